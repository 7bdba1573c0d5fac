package com.dallanix.oa.util;

import java.util.ArrayList;

/**
 * The top level of the three-level list: a titled group with a record count and its ChildEntity
 * groups.
 */
public class ParentEntity {

	private String groupName;
	private int groupColor;
	private String groupCount;
	private ArrayList<ChildEntity> childs;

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

	public String getGroupCount() {
		return groupCount;
	}

	public void setGroupCount(String groupCount) {
		this.groupCount = groupCount;
	}

	public ArrayList<ChildEntity> getChilds() {
		return childs;
	}

	public void setChilds(ArrayList<ChildEntity> childs) {
		this.childs = childs;
	}
}
