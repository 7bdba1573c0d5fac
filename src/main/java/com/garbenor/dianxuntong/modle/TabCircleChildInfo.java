/*
 * Holds display data for one child item: a name, an image URL or resource id, a list URL, a show
 * type, and flags for news and further children. Fields are read and written through accessors.
 * Only setImgurl filters its input, by trimming it and ignoring null or empty values.
 */
package com.garbenor.dianxuntong.modle;

import java.io.Serializable;

import org.json.JSONObject;

public class TabCircleChildInfo implements Serializable{

	/**
	 * The fixed id keeps serialized data readable after fields are added; fields missing from
	 * older data load with their defaults.
	 */
	private static final long serialVersionUID = 1L;

	protected String name;
    protected String imgurl;
    protected boolean hasNews = false;
    protected String listUrl;
    protected int resId;
    protected String showtype;
    protected int Id;
	protected String rid;
    protected boolean hasMoreChild = false;
	protected int recentNewsId;//最新一条消息id

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

    public TabCircleChildInfo(){
        
    }
    /**
     * The onClick argument is stored as listUrl, and imgOrRecourceId is stored as resId. The
     * remaining fields keep their defaults, with hasNews false and recentNewsId 0.
     */
    public TabCircleChildInfo(String name,int imgOrRecourceId,String onClick,String showtype,boolean hasMoreChild){
        this.name = name;
        this.resId = imgOrRecourceId;
        this.listUrl = onClick;
        this.showtype = showtype;
        this.hasMoreChild = hasMoreChild;
    }
    
    public TabCircleChildInfo(JSONObject jo){
    	
	}
    
	public void setName(String name) {
		this.name = name;
	}
	
	public void setResId(int resId) {
		this.resId = resId;
	}
	public String getName() {
		return name;
	}
	public int getResId() {
		return resId;
	}
	public String getImgurl() {
		return imgurl;
	}
	/**
	 * A null or exactly empty argument is ignored and the previous URL is kept. Otherwise the
	 * value is trimmed: "  a.png " becomes "a.png", and a whitespace-only " " becomes "".
	 */
	public void setImgurl(String imgurl) {
		if(null != imgurl && !imgurl.equals(""))
			this.imgurl = imgurl.trim();
	}

	public String getListUrl() {
		return listUrl;
	}
	public void setListUrl(String listUrl) {
		this.listUrl = listUrl;
	}
	
	
	public boolean isHasMoreChild() {
		return hasMoreChild;
	}
	
	public String getShowtype() {
		return showtype;
	}
	public void setShowtype(String showtype) {
		this.showtype = showtype;
	}
	public void setHasMoreChild(boolean hasMoreChild) {
		this.hasMoreChild = hasMoreChild;
	}
	public boolean isHasNews() {
		return hasNews;
	}
	public void setHasNews(boolean hasNews) {
		this.hasNews = hasNews;
	}

	public int getRecentNewsId() {
		return recentNewsId;
	}

	public void setRecentNewsId(int recentNewsId) {
		this.recentNewsId = recentNewsId;
	}
}
