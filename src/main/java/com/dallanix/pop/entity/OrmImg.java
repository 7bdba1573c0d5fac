package com.dallanix.pop.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One stored layer of a poster: the picture, its placement on the canvas and the poster (popid)
 * it belongs to. Img extends it with the drawable and the touch logic.
 */
@DatabaseTable(tableName = "ormimg")
public class OrmImg {

	@DatabaseField(generatedId = true)
	protected Integer id;
	@DatabaseField(columnName = "popid")
	protected int popId;
	@DatabaseField(columnName = "viewwidth")
	protected int viewWidth;
	@DatabaseField(columnName = "userid")
	protected String userid;
	@DatabaseField(columnName = "picurl")
	protected String picUrl;
	/** 0 an ordinary layer, 1 the background, 2 a text picture. */
	@DatabaseField(columnName = "isbackground")
	protected int isBackGround;
	@DatabaseField
	protected float centerX;
	@DatabaseField
	protected float centerY;
	@DatabaseField
	protected float scaleX;
	@DatabaseField
	protected float scaleY;
	/** In radians. */
	@DatabaseField
	protected float angle;
	@DatabaseField
	protected float minX;
	@DatabaseField
	protected float maxX;
	@DatabaseField
	protected float minY;
	@DatabaseField
	protected float maxY;

	public OrmImg() {
	}

	public int getPopId() {
		return popId;
	}

	public void setPopId(int popId) {
		this.popId = popId;
	}

	public int getViewWidth() {
		return viewWidth;
	}

	public void setViewWidth(int viewWidth) {
		this.viewWidth = viewWidth;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public float getAngle() {
		return angle;
	}

	public int getIsBackGround() {
		return isBackGround;
	}

	public void setIsBackGround(int isBackGround) {
		this.isBackGround = isBackGround;
	}
}
