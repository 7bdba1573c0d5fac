/*
 * Carries one product line as strings: its own id, mid, the userid, product id and name, spec,
 * quantity, price, amount and remarks. It is Serializable, so a whole line can be written and read
 * back with Java serialization. Setters store values unchecked and getters return them as stored.
 */
package com.garbenor.dianxuntong.modle;

import java.io.Serializable;

/**
 * A product line of an OA sale order.
 */
public class Commodity implements Serializable {

	/**
	 * Fixed serialization version; changing it makes instances serialized under the old value
	 * unreadable by this class.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String mid;
	private String userid;
	private String prodid;
	private String prodname;
	private String spec;
	/**
	 * Quantity, price and amount stay text, so any arithmetic needs parsing first, and nothing
	 * here ties amt to qty and price.
	 */
	private String qty;
	private String price;
	private String amt;
	private String remarks;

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

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getProdid() {
		return prodid;
	}

	public void setProdid(String prodid) {
		this.prodid = prodid;
	}

	public String getProdname() {
		return prodname;
	}

	public void setProdname(String prodname) {
		this.prodname = prodname;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAmt() {
		return amt;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
}
