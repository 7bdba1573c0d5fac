/*
 * Holds one middle-level title: its text and colour, read by ParentAdapter for the title row, and
 * its ChildNandM rows, which are shown under the title while it is open. A null row list shows the
 * title with no rows beneath it even when it is opened.
 */
package com.dallanix.oa.util;

import java.util.ArrayList;

/**
 * The middle level of the three-level list: a titled group of ChildNandM rows.
 */
public class ChildEntity {

	private String groupName;
	private int groupColor;
	private ArrayList<String> childNames;
	private ArrayList<ChildNandM> childNandM;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getGroupColor() {
		return groupColor;
	}

	public void setGroupColor(int groupColor) {
		this.groupColor = groupColor;
	}

	public void setChildNames(ArrayList<String> childNames) {
		this.childNames = childNames;
	}

	public ArrayList<ChildNandM> getChildNandM() {
		return childNandM;
	}

	public void setChildNandM(ArrayList<ChildNandM> childNandM) {
		this.childNandM = childNandM;
	}
}
