/*
 * Pairs a boolean flag mIsFromSelf with a string mPublicInfo through plain accessors. A new
 * instance starts with false and null.
 */
package com.garbenor.dianxuntong.modle;

/**
 * 聊天对象
 */
public class RecentChatObj {
    private boolean mIsFromSelf;
    private String mPublicInfo;

    public boolean ismIsFromSelf() {
        return mIsFromSelf;
    }

    public void setmIsFromSelf(boolean mIsFromSelf) {
        this.mIsFromSelf = mIsFromSelf;
    }

    public String getmPublicInfo() {
        return mPublicInfo;
    }

    public void setmPublicInfo(String mPublicInfo) {
        this.mPublicInfo = mPublicInfo;
    }
}
