/*
 * Gathers the fields of one item to be saved as a favorite: a text chat, picture, audio clip,
 * location or push. Each setter fills only the fields its kind uses and overwrites the type code
 * the constructor was given. Fields that the chosen setter does not touch keep their earlier
 * value, which is null on a fresh object.
 */
package com.garbenor.dianxuntong.modle;

public class AddCollection {
	/**
	 * Type codes 1 to 5, which the setters store in CollectionType.
	 */
	public static int Type_TextChat=1;
	public static int Type_Picture=2;
	public static int Type_Audio=3;
	public static int Type_Location=4;
	public static int Type_Push=5;
	private String uid;
	private String content;
	private String second;
	private String url;
	private String thumb_pic;
	private String vediopic;
	private int CollectionType;
	private Double la,lo;//经纬度
	public AddCollection(int ListType){
		this.CollectionType=ListType;
	}
	public void setLocation(String where,Double la,Double Lo,String uid){
		this.content=where;
		this.la=la;
		this.lo	=Lo;
		this.uid=uid;
		this.CollectionType=Type_Location;
	}
	public void setChatText(String chat,String uid){
		this.content=chat;
		this.uid=uid;
		this.CollectionType=Type_TextChat;
	}
	public void setPicture(String pic,String thumb_pic,String uid){
		this.url=pic;
		this.thumb_pic=thumb_pic;
		this.uid=uid;
		this.CollectionType=Type_Picture;
	}
	/**
	 * The audio address goes into url, the same field setPicture writes, so only the type code
	 * tells the two apart.
	 */
	public void setAuido(String audio,String second,String uid){
		this.url=audio;
		this.uid=uid;
		this.second=second;
		this.CollectionType=Type_Audio;
	}
	/**
	 * A push item carries just its id in content and leaves uid as it was.
	 */
	public void setPush(String pushid){//收藏的类型给push
		this.content=pushid;
		this.CollectionType=Type_Push;
	}
	public int getCollectionType() {
		return CollectionType;
	}
	
	public String getUid() {
		return uid;
	}
	public String getContent() {
		return content;
	}
	public String getUrl() {
		return url;
	}
	public String getThumb_pic() {
		return thumb_pic;
	}
	public String getSecond() {
		return second;
	}
	public String getVediopic() {
		return vediopic;
	}
	public Double getLa() {
		return la;
	}
	public Double getLo() {
		return lo;
	}
	
}
