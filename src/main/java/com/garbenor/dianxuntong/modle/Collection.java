/*
 * Holds one saved favorite item read from server JSON: id and type, the owner's id, name and
 * picture, content, several image URLs, coordinates and audio fields. JsonParseUtils fills
 * everything in the only constructor, and there are no setters.
 */
package com.garbenor.dianxuntong.modle;

import com.garbenor.utils.JsonParseUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class Collection implements Serializable {
	private String time;
	/**
	 * The type is kept as a string here, while AddCollection uses int codes.
	 */
	private String collect_id,type;
	private String user_id,name,pic;
	private String content,big_pic,thumb_pic,notice_pic;
	/**
	 * Coordinates are strings here, while AddCollection holds them as Double.
	 */
	private String lat,lng;
	private String radio,radiotime;
	public Collection(JSONObject jsonObject){
		JsonParseUtils.parse(jsonObject, this);
	}
	public String getCollect_id() {
		return collect_id;
	}
	public String getType() {
		return type;
	}
	
	public String getUser_id() {
		return user_id;
	}
	public String getName() {
		return name;
	}
	public String getPic() {
		return pic;
	}
	public String getContent() {
		return content;
	}
	
	public String getTime() {
		return time;
	}
	public String getBig_pic() {
		return big_pic;
	}
	public String getThumb_pic() {
		return thumb_pic;
	}
	public String getRadio() {
		return radio;
	}
	public String getRadiotime() {
		return radiotime;
	}
	public String getLat() {
		return lat;
	}
	public String getLng() {
		return lng;
	}
	public String getNotice_pic() {
		return notice_pic;
	}
	
    
}
