/*
 * Serializable record of one product's stock movements. All eleven fields are kept as strings: the
 * ids, the product name, the purchase, purchase-return, sales, sales-return, allotment and
 * stock-count figures, and the remarks. The full constructor assigns them in declaration order.
 * The no-argument constructor leaves every field null until the setters fill it.
 */
package com.garbenor.dianxuntong.modle;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes the serialized form's id from the class
 * structure, and that id changes when fields or methods change.
 */
public class DrugsCommodity implements Serializable {

	private String id;

	private String mid;

	private String userid;

	private String prod;// 商品名称

	/**
	 * Quantities are held as text, so any arithmetic on them needs parsing first and may meet
	 * empty or non-numeric values.
	 */
	private String purin;// 进货

	private String purrtn;// 退货

	private String saleout;// 销货

	private String salertn;// 销货退回

	private String allot;// 调拨

	private String checks;// 盘存

	private String remarks;// 备注

	/**
	 * The argument order matches the field order. Since every argument is a String, swapped
	 * arguments still compile, for example purin and purrtn.
	 */
	public DrugsCommodity(String id, String mid, String userid, String prod,
			String purin, String purrtn, String saleout, String salertn,
			String allot, String checks, String remarks) {
		this.id = id;
		this.mid = mid;
		this.userid = userid;
		this.prod = prod;
		this.purin = purin;
		this.purrtn = purrtn;
		this.saleout = saleout;
		this.salertn = salertn;
		this.allot = allot;
		this.checks = checks;
		this.remarks = remarks;
	}

	public DrugsCommodity() {
		super();

	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getProd() {
		return prod;
	}

	public void setProd(String prod) {
		this.prod = prod;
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

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

}
