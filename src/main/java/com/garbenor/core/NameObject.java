package com.garbenor.core;

import android.text.TextUtils;

import java.io.Serializable;

public class NameObject extends IDObject implements Comparable<NameObject>,Serializable {

	private static final long serialVersionUID = 1L;
	private boolean isOriginal;
    protected String mName;
    
    public NameObject(String id) {
		super(id);
	}
    
    public NameObject(String id,String name) {
    	super(id);
    	mName = name;
    }

    /**
     * A null name reads as an empty string.
     */
    public String getName() {
        return mName == null ? "" : mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    /**
     * Empty names sort first. Equal names, or two empty names, are ordered by id, so only an
     * object with the same id gives 0. Sorted sets therefore keep entries with equal names.
     */
    @Override
    public int compareTo(NameObject another) {
        String strNameL = getName();
        String strNameR = another.getName();

        int nRet;
        if (TextUtils.isEmpty(strNameL)) {
            nRet = TextUtils.isEmpty(strNameR) ? 0 : -1;
        } else if (TextUtils.isEmpty(strNameR)) {
            nRet = 1;
        } else {
            nRet = strNameL.compareTo(strNameR);
        }
        if (nRet == 0) {
            nRet = String.valueOf(getId()).compareTo(String.valueOf(another.getId()));
        }

        return nRet;
    }


    public boolean isOriginal() {
        return isOriginal;
    }

    public void setOriginal(boolean isOriginal) {
        this.isOriginal = isOriginal;
    }
    
}
