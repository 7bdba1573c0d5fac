/*
 * Training title that groups a name, an icon, a description, a free flag and its list of
 * PalmTrainingChildInfo subitems. The three-argument constructor stores the caller's list
 * reference itself, so later changes to that list show here. desrc stays null and isfree stays
 * false until set.
 */
package com.garbenor.dianxuntong.modle;

import java.util.ArrayList;

public class PalmTrainingTitleInfo {
	
	private String cname;
	private String icon;
	private String desrc;
	private boolean isfree;
	private ArrayList<PalmTrainingChildInfo> subitems;


	public ArrayList<PalmTrainingChildInfo> getSubitems() {
		return subitems;
	}

	public void setSubitems(ArrayList<PalmTrainingChildInfo> subitems) {
		this.subitems = subitems;
	}

	public String getCname() {
		return cname;
	}

	public PalmTrainingTitleInfo(String cname,String icon,ArrayList<PalmTrainingChildInfo> subitems) {
		super();
		this.cname = cname;
		this.icon = icon;
		this.subitems = subitems;
	}

	public PalmTrainingTitleInfo() {
		super();
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * The getter isFree pairs with the setter setIsfree; their case differs from each other and
	 * from the field isfree.
	 */
	public boolean isFree() {
		return isfree;
	}

	public void setIsfree(boolean isfree) {
		this.isfree = isfree;
	}

	public String getDesrc() {
		return desrc;
	}

	public void setDesrc(String desrc) {
		this.desrc = desrc;
	}

}
