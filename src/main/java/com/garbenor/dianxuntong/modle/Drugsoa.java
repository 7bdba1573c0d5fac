/*
 * Holds a product's id, name, spec and price as strings for a pick list; the public checked flag
 * starts false and callers toggle it directly to mark a choice.
 */
package com.garbenor.dianxuntong.modle;

/**
 * An OA product to choose; checked marks it.
 */
public class Drugsoa {

	private String id;
	private String prodname;
	private String spec;
	private String price;
	public boolean checked;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public void setPrice(String price) {
		this.price = price;
	}
}
