/*
 * Mutable serializable record of one purchase or sale entry. It holds a bill code and date, the
 * creator and recipients, and six figure fields: purin, purrtn, saleout, salertn, allot and
 * checks. It also carries a state, a creation date, remarks and the key and size pair. Every value
 * is a string that its setter stores unchanged.
 */
package com.garbenor.dianxuntong.modle;

import java.io.Serializable;

/**
 * An OA purchase/sale record; key and size label its group.
 */
public class DrugSale implements Serializable {

	/**
	 * Fixed serialization version; changing it stops earlier serialized records from loading.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String billcode;
	private String fdate;
	private String userid;
	private String creatorid;
	private String creatorname;
	/**
	 * receiveids and receivenames are two separate strings; nothing here keeps the id list and the
	 * name list aligned, so whoever sets one should set the other in the same order.
	 */
	private String receiveids;
	private String receivenames;
	/**
	 * The six figure fields are text, so sums or comparisons need parsing, and an unset field is
	 * null, not zero.
	 */
	private String purin;
	private String purrtn;
	private String saleout;
	private String salertn;
	private String allot;
	private String checks;
	private String state;
	/**
	 * createdate and fdate are distinct strings; neither is parsed or compared here.
	 */
	private String createdate;
	private String remarks;
	/**
	 * key and size are supplied from outside and are not computed from the record's own fields.
	 */
	private String key;
	private String size;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBillcode() {
		return billcode;
	}

	public void setBillcode(String billcode) {
		this.billcode = billcode;
	}

	public void setFdate(String fdate) {
		this.fdate = fdate;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setCreatorid(String creatorid) {
		this.creatorid = creatorid;
	}

	public String getCreatorname() {
		return creatorname;
	}

	public void setCreatorname(String creatorname) {
		this.creatorname = creatorname;
	}

	public void setReceiveids(String receiveids) {
		this.receiveids = receiveids;
	}

	public String getReceivenames() {
		return receivenames;
	}

	public void setReceivenames(String receivenames) {
		this.receivenames = receivenames;
	}

	public String getPurin() {
		return purin;
	}

	public void setPurin(String purin) {
		this.purin = purin;
	}

	public String getPurrtn() {
		return purrtn;
	}

	public void setPurrtn(String purrtn) {
		this.purrtn = purrtn;
	}

	public String getSaleout() {
		return saleout;
	}

	public void setSaleout(String saleout) {
		this.saleout = saleout;
	}

	public String getSalertn() {
		return salertn;
	}

	public void setSalertn(String salertn) {
		this.salertn = salertn;
	}

	public String getAllot() {
		return allot;
	}

	public void setAllot(String allot) {
		this.allot = allot;
	}

	public String getChecks() {
		return checks;
	}

	public void setChecks(String checks) {
		this.checks = checks;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
