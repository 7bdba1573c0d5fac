/*
 * Holds a titled entry made of a name, an image URL and a resource id, plus two display flags.
 * showDiver starts true while hasNewMsg starts false. Only setImgUrl filters its input.
 */
package com.garbenor.dianxuntong.modle;

import java.io.Serializable;

public class TabCircleTitelInfo  implements Serializable{

    protected String name;
    protected String imgUrl;
    protected boolean showDiver = true;
    protected boolean hasNewMsg = false;
    protected int resId;
    public TabCircleTitelInfo(){
        
    }
    /**
     * The constructor stores imgurl as given, without the trim or empty check that setImgUrl
     * applies.
     */
    public TabCircleTitelInfo(String imgurl,String name,int imgOrResId){
        this.imgUrl = imgurl;
        this.name = name;
        resId = imgOrResId;
    }
    public String getImgUrl() {
      return imgUrl;
    }
    public String getName() {
      return name;
    }
    public int getResId() {
      return resId;
    }
    /**
     * Null or empty input leaves the current URL in place; any other input is trimmed before it is
     * stored.
     */
    public void setImgUrl(String imgUrl) {
        if(null != imgUrl && !imgUrl.equals(""))
          this.imgUrl = imgUrl.trim();
    }
    public void setName(String name) {
      this.name = name;
    }
    public void setResId(int resId) {
      this.resId = resId;
    }
    public boolean isShowDiver() {
        return showDiver;
    }
    public void setShowDiver(boolean showDiver) {
        this.showDiver = showDiver;
    }
    public boolean isHasNewMsg() {
        return hasNewMsg;
    }
    public void setHasNewMsg(boolean hasNewMsg) {
        this.hasNewMsg = hasNewMsg;
    }
    
}
