/*
 * Holds one circle user's profile as a serializable value: id, name, pictures, cover, signature, a
 * friend flag and a new-message count. The JSON constructor lets JsonParseUtils fill the fields
 * from a server object. The empty constructor leaves the strings null, the flag false and the
 * count zero until the setters are called. Both pic and upic hold a picture value and are read
 * separately.
 */
package com.garbenor.dianxuntong.modle;

import com.garbenor.utils.JsonParseUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleFriendUser implements Serializable{

	/**
	 * 同事圈的朋友
	 */
	private static final long serialVersionUID = 1L;
	private String user_id;
	private String name;
	private String pic;
	private String cover;
	private String sign;//签名
	private boolean is_friend;
	private int newmsg;
	private String upic;
	
	public CircleFriendUser(JSONObject jo) throws JSONException{
		JsonParseUtils.parse(jo, this);
	}
	public CircleFriendUser() {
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
	public String getCover() {
		return cover;
	}
	public String getSign() {
		return sign;
	}
	public int getNewmsg() {
		return newmsg;
	}
	public String getUpic() {
		return upic;
	}
	/**
	 * Stays false unless the JSON or setIs_friend sets it.
	 */
	public boolean isIs_friend() {
		return is_friend;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public void setIs_friend(boolean is_friend) {
		this.is_friend = is_friend;
	}
	public void setNewmsg(int newmsg) {
		this.newmsg = newmsg;
	}
	public void setUpic(String upic) {
		this.upic = upic;
	}
	
}
