/*
 * Plain holder of three strings, id, ypmc and pwyp, each stored exactly as set with no checks.
 */
package com.garbenor.dianxuntong.modle;

/**
 * A drug of the hot compatibility list.
 */
public class YWPWJJlm {

	private String id;
	private String ypmc;
	private String pwyp;

	public void setId(String id) {
		this.id = id;
	}

	public String getYpmc() {
		return ypmc;
	}

	public void setYpmc(String ypmc) {
		this.ypmc = ypmc;
	}

	public String getPwyp() {
		return pwyp;
	}

	public void setPwyp(String pwyp) {
		this.pwyp = pwyp;
	}
}
