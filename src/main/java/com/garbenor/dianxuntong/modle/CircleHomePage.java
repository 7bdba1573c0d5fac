/*
 * Holds one post on a user's own circle home page: its photos, like and comment counts, a public
 * flag and two display flags. It is built from server JSON, where JsonParseUtils fills the fields
 * and pic_list fills the photo list, or from a post id plus a photo array string, or empty. The
 * time is stored as a raw long but is returned only as display text from
 * DXTUtils.getHomePageTimeShow. Screens set isShowTime and isAdd through their setters to mark
 * which entries show a time and which stand for adding a new post.
 */
package com.garbenor.dianxuntong.modle;

import android.text.TextUtils;

import com.garbenor.core.PicUrlObject;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.utils.JsonParseUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleHomePage implements Serializable{

	private static final long serialVersionUID = 1L;
	private boolean isShowTime;//是否显示时间
	private boolean isAdd;//是否是添加一个新动态
	private String mood_id;
	private String content;
	/**
	 * Starts empty rather than null so both parsing constructors can append to it.
	 */
	private List<Photo> photos=new ArrayList<CircleHomePage.Photo>();
	private String remind;//提醒哪些人
	private String city;//地点
	private long time;
	private boolean is_praise;
	private int praise_num = 0;
	private int comm_num = 0;
	/**
	 * Starts as public until JSON or setIs_public changes it.
	 */
	private boolean is_public=true;//是否公开 true是公开 false是私有
	
	public CircleHomePage() {
	}
	
	/**
	 * Parses photos the same way as CircleFriend: a null or empty string, or exactly "[]", gives
	 * no photos, and each array entry must be a JSON object or the cast fails.
	 */
	public CircleHomePage(String mood_id, String pic) throws JSONException{
		this.mood_id = mood_id;
		if (!TextUtils.isEmpty(pic) && !pic.equals("[]")) {
			JSONArray jarr = new JSONArray(pic);
			for (int i = 0; i < jarr.length(); i++) {
				photos.add(new Photo((JSONObject) jarr.opt(i)));
			}
		}
	}

	public CircleHomePage(JSONObject jo) throws JSONException{
		JsonParseUtils.parse(jo, this);
		// pic_list is read after the scalar fields, into the list created at field initialization.
		JsonParseUtils.parseArrays(jo, photos, "pic_list", Photo.class);
	}

	public String getMood_id() {
		return mood_id;
	}
	public String getContent() {
		return content;
	}
	public List<Photo> getPhotos() {
		return photos;
	}
	public String getRemind() {
		return remind;
	}
	public String getCity() {
		return city;
	}
	public void setTime(long time){
		this.time=time;
	}
	/**
	 * Returns formatted text rather than the stored long, so setTime takes a long while getTime
	 * gives back a String.
	 */
	public String getTime() {
		return DXTUtils.getHomePageTimeShow(time);
	}
	public boolean isIspraise() {
		return is_praise;
	}
	public int getPraise_num() {
		return praise_num;
	}
	public int getComm_num() {
		return comm_num;
	}
	
	public boolean isAdd() {
		return isAdd;
	}

	public boolean isIs_public() {
		return is_public;
	}

	public void setAdd(boolean isAdd) {
		this.isAdd = isAdd;
	}
	
	public boolean isShowTime() {
		return isShowTime;
	}
	public void setMood_id(String mood_id) {
		this.mood_id = mood_id;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setPhotos(List<Photo> photos) {
		this.photos = photos;
	}
	public void setRemind(String remind) {
		this.remind = remind;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setIspraise(boolean ispraise) {
		this.is_praise = ispraise;
	}
	public void setPraise_num(int praise_num) {
		this.praise_num = praise_num;
	}
	public void setComm_num(int comm_num) {
		this.comm_num = comm_num;
	}

	public void setIs_public(boolean is_public) {
		this.is_public = is_public;
	}

	public void setShowTime(boolean isShowTime) {
		this.isShowTime = isShowTime;
	}

	/**
	 * Unlike CircleFriend.Photo, this one can be built only from JSON and has no setter for the
	 * thumbnail. Its full URL goes to the base class's mPicUrl only when the pic key is present.
	 */
	public static class Photo extends PicUrlObject{
		private static final long serialVersionUID = 1L;
		private String thumb_pic;

		public Photo(JSONObject jo) throws JSONException{
			super(null);
			if(jo.has("pic")){
				mPicUrl = jo.getString("pic");
			}
			if(jo.has("thumb_pic")){
				thumb_pic=jo.getString("thumb_pic");
			}
		}
		public String getThumb_pic() {
			return thumb_pic;
		}

	}
	 
}
