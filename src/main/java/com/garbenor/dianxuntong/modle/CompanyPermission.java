/*
 * Mutable holder for one permission record. It stores an integer permission type, a circle id and
 * circle type, a message, a staff flag, a Titles object and an imid string. Each field is read and
 * written through its own getter and setter, with no checks and no defaults beyond Java's zero,
 * false and null.
 */
package com.garbenor.dianxuntong.modle;

public class CompanyPermission {
	
	private int permissionType;
	private String pubid;// 圈子ID
	private String message;// 消息内容
	private boolean isStaff;
	private int pubtype;// 圈子类型
	private Titles titles;
	private String imid;
	
	public int getPermissionType() {
		return permissionType;
	}
	public void setPermissionType(int permissionType) {
		this.permissionType = permissionType;
	}
	public String getPubid() {
		return pubid;
	}
	public void setPubid(String pubid) {
		this.pubid = pubid;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public boolean isStaff() {
		return isStaff;
	}
	/**
	 * Because the field is named isStaff, the accessor pair is isStaff() and setStaff(boolean), as
	 * the boolean bean convention gives.
	 */
	public void setStaff(boolean isStaff) {
		this.isStaff = isStaff;
	}
	public int getPubtype() {
		return pubtype;
	}
	public void setPubtype(int pubtype) {
		this.pubtype = pubtype;
	}
	public Titles getTitles() {
		return titles;
	}
	public void setTitles(Titles titles) {
		this.titles = titles;
	}
	public String getImid() {
		return imid;
	}
	public void setImid(String imid) {
		this.imid = imid;
	}

}
