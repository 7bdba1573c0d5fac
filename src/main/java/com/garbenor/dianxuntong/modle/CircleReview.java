/*
 * Holds one review entry: its id, the writing user's id, picture, role and name, an info text, a
 * time, and the id and name of the user it replies to. JsonParseUtils fills the fields from a JSON
 * object. The empty constructor instead leaves them null for the setters.
 */
package com.garbenor.dianxuntong.modle;

import com.garbenor.utils.JsonParseUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleReview implements Serializable {
 private static final long serialVersionUID=1;
 private String common_id,user_id;
 private String upic,role,uname,info;
 /**
  * Time stays a string here, unlike the long used in CircleFriend.Comment, so callers get it back
  * unconverted.
  */
 private String time;
 /**
  * Both stay null for an entry that names no replied-to user.
  */
 private String reply_user_id,reply_user_name;
 public CircleReview(JSONObject jo) throws JSONException{
	 JsonParseUtils.parse(jo, this);
 }
 public CircleReview(){
	 
 }
 public String getCommon_id() {
	return common_id;
}
public String getUser_id() {
	return user_id;
}
public String getUpic() {
	return upic;
}
public String getRole() {
	return role;
}
public String getUname() {
	return uname;
}
public String getInfo() {
	return info;
}
public String getTime() {
	return time;
}
public String getReply_user_id() {
	return reply_user_id;
}
public String getReply_user_name() {
	return reply_user_name;
}
public void setCommon_id(String common_id) {
	this.common_id = common_id;
}
public void setUser_id(String user_id) {
	this.user_id = user_id;
}
public void setUpic(String upic) {
	this.upic = upic;
}
public void setRole(String role) {
	this.role = role;
}
public void setUname(String uname) {
	this.uname = uname;
}
public void setInfo(String info) {
	this.info = info;
}
public void setTime(String time) {
	this.time = time;
}
public void setReply_user_id(String reply_user_id) {
	this.reply_user_id = reply_user_id;
}
public void setReply_user_name(String reply_user_name) {
	this.reply_user_name = reply_user_name;
}
 
	
}
