package com.dallanix.pop.entity;

import java.io.Serializable;

/**
 * A poster material (picture) of one category, with its image and thumbnail paths. The static
 * names are the columns of the local "popmatters" table.
 */
public class PopMaterial implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String ID = "id";
	/** The category (material name) column. */
	public static final String CODE = "code";
	public static final String IMAGE_PATH = "imagepath";
	public static final String THUMB_PATH = "thumbpath";

	private String id;
	private String materialName;
	private String imagePath;
	private String thumbPath;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMaterialName() {
		return materialName;
	}

	public void setMaterialName(String materialName) {
		this.materialName = materialName;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}
}
