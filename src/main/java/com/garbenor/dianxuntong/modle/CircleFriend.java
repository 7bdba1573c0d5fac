/*
 * Holds one post in the circle feed together with its photos, likes and comments, so it can be
 * serialized as a whole. One constructor builds it from a server JSON object: JsonParseUtils fills
 * the scalar fields, and the pic_list, praise_list and comm_list arrays fill the three lists. The
 * other builds it from a post id plus a JSON array string of photos. The nested Praise, Photo and
 * Comment types each parse their own JSON entry. isNeedPost, isShowAll and reviewContent are kept
 * beside the server fields and changed through their setters.
 */
package com.garbenor.dianxuntong.modle;

import android.text.TextUtils;

import com.garbenor.core.NameObject;
import com.garbenor.core.PicUrlObject;
import com.garbenor.utils.JsonParseUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleFriend implements Serializable{

	private static final long serialVersionUID = 1L;
	private String mood_id;
	private String user_id;
	private String name;
	private String pic;
	private String content;
	/**
	 * The lists start empty rather than null so the constructors can append to them. The setters
	 * can replace them with any list.
	 */
	private List<Photo> photos=new ArrayList<CircleFriend.Photo>();
	private String remind;//提醒哪些人
	private String city;//地点
	private long time;
	private boolean is_praise;//是否点赞
	private boolean is_delete;
	/**
	 * Counts start at zero until JSON or a setter supplies them.
	 */
	private int praise_num = 0;
	private int comm_num = 0;
	private List<Praise> praises=new ArrayList<CircleFriend.Praise>();
	private List<Comment> comments=new ArrayList<CircleFriend.Comment>();
	private String reviewContent;
	private boolean isNeedPost = true;// 用于标识是新增数据还是从服务器加载的数据,但这时有些数据，用id是区分不出这两类数据的
	private boolean isShowAll = true;// 用于标记动态的状态,是否显示全部
	/**
	 * Builds a post from an id and a photo array string. For example,
	 * [{"pic":"a.jpg","thumb_pic":"b.jpg"}] yields one Photo with both URLs. A null or empty
	 * string, or exactly "[]", leaves the list empty. Text that is not a JSON array throws
	 * JSONException. The pic field itself stays unset.
	 */
	public CircleFriend(String mood_id, String pic) throws JSONException{
		this.mood_id = mood_id;
		if (!TextUtils.isEmpty(pic) && !pic.equals("[]")) {
			JSONArray jarr = new JSONArray(pic);
			for (int i = 0; i < jarr.length(); i++) {
				// Every entry must be a JSON object, because any other value fails this cast.
				photos.add(new Photo((JSONObject) jarr.opt(i)));
			}
		}
	}

	/**
	 * The lists are filled after the scalar fields, into the empty lists created at field
	 * initialization.
	 */
	public CircleFriend(JSONObject jo) throws JSONException {
		JsonParseUtils.parse(jo, this);
		JsonParseUtils.parseArrays(jo, photos, "pic_list", Photo.class);
		JsonParseUtils.parseArrays(jo, praises, "praise_list", Praise.class);
		JsonParseUtils.parseArrays(jo, comments, "comm_list", Comment.class);
	}

	public boolean isNeedPost() {
		return isNeedPost;
	}

	public void setNeedPost(boolean isNeedPost) {
		this.isNeedPost = isNeedPost;
	}

	public boolean isShowAll() {
		return isShowAll;
	}

	public void setShowAll(boolean isShowAll) {
		this.isShowAll = isShowAll;
	}

	public String getReviewContent() {
		return reviewContent;
	}

	public void setReviewContent(String reviewContent) {
		this.reviewContent = reviewContent;
	}

	/**
	 * Returns the same flag as isIs_delete.
	 */
	public boolean is_delete() {
		return is_delete;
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
	public String getContent() {
		return content;
	}
	/**
	 * Returns the live list, so a caller's changes show up in this post.
	 */
	public List<Photo> getPhotos() {
		return photos;
	}
	public String getRemind() {
		return remind;
	}
	public String getCity() {
		return city;
	}
	public long getTime() {
		return time;
	}
	/**
	 * isIspraise and isIs_praise read the same flag, and setPraise and setIs_praise both write it.
	 */
	public boolean isIspraise() {
		return is_praise;
	}
	public void setPraise(boolean ispraise) {
		this.is_praise = ispraise;
	}
	public int getPraise_num() {
		return praise_num;
	}
	public int getComm_num() {
		return comm_num;
	}
	public List<Praise> getPraises() {
		return praises;
	}
	public List<Comment> getComments() {
		return comments;
	}

	public boolean isIs_delete() {
		return is_delete;
	}

	public void setIs_delete(boolean is_delete) {
		this.is_delete = is_delete;
	}
	
	public boolean isIs_praise() {
		return is_praise;
	}

	public void setIs_praise(boolean is_praise) {
		this.is_praise = is_praise;
	}

	public void setMood_id(String mood_id) {
		this.mood_id = mood_id;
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

	public void setTime(long time) {
		this.time = time;
	}

	public void setPraise_num(int praise_num) {
		this.praise_num = praise_num;
	}

	public void setComm_num(int comm_num) {
		this.comm_num = comm_num;
	}

	public void setPraises(List<Praise> praises) {
		this.praises = praises;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	/**
	 * One like on a post. The user id goes to the NameObject base, while name and pic are copied
	 * only when the JSON has those keys and otherwise stay null.
	 */
	public static class Praise extends NameObject{
		
		private static final long serialVersionUID = 1L;
		private String pic;
		public Praise(JSONObject jo) throws JSONException{
			// user_id is required, since getString throws JSONException when the key is missing.
			super(jo.getString("user_id"));
			if(jo.has("name")){
				mName=jo.getString("name");
			}
			if(jo.has("pic")){
				pic=jo.getString("pic");
			}
		}
		public Praise(String user_id){
			super(user_id);
		}
		public String getPic() {
			return pic;
		}
		public void setPic(String pic) {
			this.pic = pic;
		}
	}
	
	/**
	 * The full-size URL is kept in the base class's mPicUrl. The JSON constructor passes null to
	 * the base and then assigns mPicUrl only when pic is present.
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
		
		/**
		 * Builds a photo from a URL alone, leaving thumb_pic null.
		 */
		public Photo(String pic) {
			super(pic);
		}
		
		public String getThumb_pic() {
			return thumb_pic;
		}

		public void setThumb_pic(String thumb_pic) {
			this.thumb_pic = thumb_pic;
		}
		
	}
	
	/**
	 * One comment on a post, filled by JsonParseUtils from a JSON object or through the setters
	 * after the empty constructor. reply_user_id and reply_user_name name the person the comment
	 * is shown as replying to.
	 */
	public static class Comment implements Serializable{
		
		private static final long serialVersionUID = 1L;
		private String comm_id,mood_id;
		private String user_id;
		private String name;
		private String content;
		private String reply_user_id;//本评论需要显示的人id
		private String reply_user_name;//本评论需要显示的人name
		private String pic;
		private long time;
		
		private String reviewContent;
		public String getReviewContent() {
			return reviewContent;
		}
		public void setReviewContent(String reviewContent) {
			this.reviewContent = reviewContent;
		}
		
		public String getMood_id() {
			return mood_id;
		}
		public void setMood_id(String mood_id) {
			this.mood_id = mood_id;
		}
		
		public Comment(JSONObject jo) throws JSONException{
			JsonParseUtils.parse(jo, this);
		}
		public Comment() {
		}
		public String getComm_id() {
			return comm_id;
		}
		public String getUser_id() {
			return user_id;
		}
		public String getName() {
			return name;
		}
		public String getContent() {
			return content;
		}
		public String getReply_user_id() {
			return reply_user_id;
		}
		public String getReply_user_name() {
			return reply_user_name;
		}
		public String getPic() {
			return pic;
		}
		public long getTime() {
			return time;
		}
		public void setComm_id(String comm_id) {
			this.comm_id = comm_id;
		}
		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public void setReply_user_id(String reply_user_id) {
			this.reply_user_id = reply_user_id;
		}
		public void setReply_user_name(String reply_user_name) {
			this.reply_user_name = reply_user_name;
		}
		public void setPic(String pic) {
			this.pic = pic;
		}
		public void setTime(long time) {
			this.time = time;
		}
		
	}
	
}
