package com.garbenor.dianxuntong.modle;

/**
 * A chat background of the catalogue; showtag marks the chosen one.
 */
public class BackGroundListUser {

	private String pic;
	private String thumbpic;
	private boolean showtag;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getThumbpic() {
		return thumbpic;
	}

	public void setThumbpic(String thumbpic) {
		this.thumbpic = thumbpic;
	}

	public boolean getShowtag() {
		return showtag;
	}

	public void setShowtag(boolean showtag) {
		this.showtag = showtag;
	}
}
