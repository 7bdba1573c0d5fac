/*
 * Holds a chapter name, a showType string and the list of sub-chapter records under it.
 */
package com.garbenor.dianxuntong.modle;

import java.util.ArrayList;

/**
 * A chapter of the exam subjects with its sub-chapters.
 */
public class PalmChapterTitleInfo {

	private String name;
	private String showType;
	/**
	 * The getter returns the stored list itself, so edits made through it change this chapter; it
	 * is null until set.
	 */
	private ArrayList<PalmChapterChildInfo> subitems;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public ArrayList<PalmChapterChildInfo> getSubitems() {
		return subitems;
	}

	public void setSubitems(ArrayList<PalmChapterChildInfo> subitems) {
		this.subitems = subitems;
	}
}
