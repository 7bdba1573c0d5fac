/*
 * Plain serializable holder for one sale order's fields, filled through its setters and read back
 * through its getters; it does no parsing, checks or arithmetic of its own. Every value, dates and
 * amounts included, is kept as the raw String it was given, so a field never set reads back as
 * null.
 */
package com.garbenor.dianxuntong.modle;

import java.io.Serializable;

/**
 * An OA sale order of a client company; key and name label its group.
 */
public class Salemanager implements Serializable {

	/**
	 * Fixed at 1 so that objects serialized under the current field layout read back while that
	 * layout stays compatible; changing a field's type or removing a field can break reading older
	 * data.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String billcode;
	private String fdate;
	private String userid;
	private String clientid;
	private String clientname;
	private String creatorid;
	private String creatorname;
	/**
	 * receiveids and receivenames are single strings; this class neither splits them nor keeps
	 * them in step with each other.
	 */
	private String receiveids;
	private String receivenames;
	/**
	 * The three amounts are independent strings: totalamt is stored as given and is never worked
	 * out here from saleamt and feeamt, so a caller that changes one must set the others itself.
	 */
	private String saleamt;
	private String feeamt;
	private String totalamt;
	private String state;
	private String createdate;
	private String tradedate;
	private String remarks;
	private String key;
	private String name;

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

	public String getFdate() {
		return fdate;
	}

	public void setFdate(String fdate) {
		this.fdate = fdate;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getClientid() {
		return clientid;
	}

	public void setClientid(String clientid) {
		this.clientid = clientid;
	}

	public String getClientname() {
		return clientname;
	}

	public void setClientname(String clientname) {
		this.clientname = clientname;
	}

	public String getCreatorid() {
		return creatorid;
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

	public String getReceiveids() {
		return receiveids;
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

	public String getSaleamt() {
		return saleamt;
	}

	public void setSaleamt(String saleamt) {
		this.saleamt = saleamt;
	}

	public String getFeeamt() {
		return feeamt;
	}

	public void setFeeamt(String feeamt) {
		this.feeamt = feeamt;
	}

	public String getTotalamt() {
		return totalamt;
	}

	public void setTotalamt(String totalamt) {
		this.totalamt = totalamt;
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

	public void setTradedate(String tradedate) {
		this.tradedate = tradedate;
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

	public void setName(String name) {
		this.name = name;
	}
}
