package com.garbenor.dianxuntong.modle;

/**
 * An activity-zone entry shown in the tools pager.
 */
public class ActZoneInfoItem {

	private String imgUrl;
	private String tit;
	private String url;

	public String getImgUrl() {
		return imgUrl;
	}

	public String getTit() {
		return tit;
	}

	public String getUrl() {
		return url;
	}
}
