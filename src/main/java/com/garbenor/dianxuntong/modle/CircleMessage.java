/*
 * Holds one circle notice record: its id and type, a user's id, name and picture, a post id with
 * that post's picture and content, an info text and a time. JsonParseUtils fills every field in
 * the only constructor, and with no setters the values stay fixed afterwards.
 */
package com.garbenor.dianxuntong.modle;

import com.garbenor.utils.JsonParseUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleMessage implements Serializable {
 private static final long serialVersionUID=1;
 private String mood_notice_id,type;
 private String user_id,name,pic;
 private String mood_id,info;
 private String mood_pic,content;
 /**
  * Time is kept as a raw long and returned unformatted.
  */
 private long time;
 public CircleMessage(JSONObject jo) throws JSONException{
	 JsonParseUtils.parse(jo, this);
 }
	public String getMood_notice_id() {
		return mood_notice_id;
	}
	public String getType() {
		return type;
	}
	public String getMood_id() {
		return mood_id;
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
	public String getInfo() {
		return info;
	}
	
	public long getTime() {
		return time;
	}
	public String getMood_pic() {
		return mood_pic;
	}
	public String getContent() {
		return content;
	}

}
