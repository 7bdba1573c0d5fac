/*
 * Info item that extends DXTInfo with a parent id. The five-argument constructor fills the
 * inherited time, title, content, source and image URL fields directly.
 */
package com.garbenor.dianxuntong.modle;

public class DrugCircleInfoItem extends DXTInfo {

	private String parentId; // 父级id
	public DrugCircleInfoItem(String title,String content,String time,String whereFrom,String imgUrl){
		super();
		this.time = time;
		this.title = title;
		this.content = content;
		this.whereFrom = whereFrom;
		this.imgUrl = imgUrl;
	}

	public DrugCircleInfoItem() {
		super();

	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

}
