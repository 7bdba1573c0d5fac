/*
 * Serializable chapter subitem that holds a subtitle and the id of its parent title. The
 * constructors and setters only assign, so an instance made with the no-argument constructor keeps
 * null fields until they are set.
 */
package com.garbenor.dianxuntong.modle;

import java.io.Serializable;

public class PalmChapterChildInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String subitem;//小标题
	private String parent;//父级标题id


	public PalmChapterChildInfo() {
		super();
	}

	public PalmChapterChildInfo(String subitem,String parent) {
		super();
		this.subitem = subitem;
		this.parent = parent;
	}

	public String getParent() {
		return parent;
	}


	public String getSubitem() {
		return subitem;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}


	public void setSubitem(String subitem) {
		this.subitem = subitem;
	}



}
