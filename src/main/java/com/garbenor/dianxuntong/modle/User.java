/*
 * Builds a user profile from a JSON object. Each key is read only when present, so an absent key
 * leaves its field at null or false. The user id goes to the PicUrlObject superclass, and the
 * picture URL is kept in its inherited mPicUrl field. The boolean sex flag is turned into a shared
 * Sex instance on each getSex call. A value of the wrong JSON type makes the matching getter throw
 * JSONException, which propagates out of the constructor.
 */
package com.garbenor.dianxuntong.modle;

import com.garbenor.core.PicUrlObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User extends PicUrlObject{

	private static final long serialVersionUID = 1L;

	private String role,realname,name,nichen;
	private boolean sex;//true为男，false为女
	private String area;//用'+'连接，如“上海+上海“
	private String sign;
	private List<String> dynamic;
	private String code;//用户id，主要用来区分自己和好友...
	private String background;
	private String phonenum;
	private boolean isFriendStar;//是否是好友星标联系人
	private String bind_public;//是否已绑定公家账号  “1”已绑定
	public String getNichen() {
		return nichen;
	}

	public void setNichen(String nichen) {
		this.nichen = nichen;
	}

	public boolean isFriendStar() {
		return isFriendStar;
	}

	public void setFriendStar(boolean friendStar) {
		isFriendStar = friendStar;
	}

	/**
	 * Only the id is set here, so sex stays false and getSex reports FEMALE until setSex(true) is
	 * called.
	 */
	public User(String id) {
		super(id);
	}
	
	public User(JSONObject jo) throws JSONException{
		// A missing user_id key passes "" to the superclass as the id.
		super(jo.has("user_id")?jo.getString("user_id"):"");
		if(jo.has("role"))
			role = jo.getString("role");
		// A JSON null picture is skipped, so mPicUrl keeps whatever the superclass constructor
		// left in it.
		if(jo.has("pic") && !jo.isNull("pic"))
			mPicUrl = jo.getString("pic");
		if(jo.has("realname"))
			realname = jo.getString("realname");
		// Both name and nichen start with the same value. Later, setName changes only name and
		// setNichen changes only nichen.
		if(jo.has("name")){
			name = jo.getString("name");
			nichen= jo.getString("name");
		}
			
		// Only the string "1" sets true; "2", "0" or any other text leaves the user female in
		// getSex.
		if(jo.has("sex"))
			sex = "1".equals(jo.getString("sex"));
		if(jo.has("area"))
			area = jo.getString("area");
		if(jo.has("sign") && !jo.isNull("sign"))
			sign = jo.getString("sign");
		// Elements are copied in array order through getString, and each call builds a fresh list.
		if(jo.has("dynamic")){
			dynamic = new ArrayList<String>();
			JSONArray jsonarray = jo.getJSONArray("dynamic");
			final int n = jsonarray.length();
			for (int s = 0; s < n; s++) {
				dynamic.add(jsonarray.getString(s));
			}
		}
		if(jo.has("code"))
			code = jo.getString("code");
		if(jo.has("background"))
			background = jo.getString("background");
		if(jo.has("phone"))
			phonenum=jo.getString("phone");
		if(jo.has("isFriendStar"))//是否是星标联系人  true为是，false为不是
			isFriendStar=jo.getBoolean("isFriendStar");

		if(jo.has("bind_public"))//是否已绑定公家账号  “1”已绑定
			bind_public =jo.getString("bind_public");
	}

	public String getBind_public() {
		return bind_public;
	}

	public void setBind_public(String bind_public) {
		this.bind_public = bind_public;
	}

	public String getRole() {
		return role;
	}

	public String getPic() {
		return mPicUrl;
	}

	public String getRealname() {
		return realname;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Maps true to 1 and then MALE, and false to 2 and then FEMALE.
	 */
	public Sex getSex() {
		return Sex.valueOf(sex?1:2);
	}

	public String getArea() {
		return area;
	}

	public String getSign() {
		return sign;
	}

	public List<String> getDynamic() {
		return dynamic;
	}

	public String getCode() {
		return code;
	}

	public String getBackground() {
		return background;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setPic(String pic) {
		mPicUrl = pic;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public void setSex(boolean sex) {
		this.sex = sex;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setDynamic(List<String> dynamic) {
		this.dynamic = dynamic;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getPhonenum() {
		return phonenum;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}
}
