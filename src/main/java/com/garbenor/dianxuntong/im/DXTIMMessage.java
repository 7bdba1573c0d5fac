/*
 * Extends IMMessage with type codes 11 to 16, a serialized Notice and a filetype string. The
 * cursor constructor restores these from the notice and filetype columns. The setters write them
 * into mContentValues so they are stored with the message. publictype has no content-values entry
 * and exists only on the object.
 */
package com.garbenor.dianxuntong.im;

import android.database.Cursor;

import com.garbenor.dianxuntong.DXTFilePaths;
import com.garbenor.dianxuntong.modle.Notice;
import com.garbenor.im.IMMessage;
import com.garbenor.im.messageprocessor.PhotoMessageDownloadProcessor;
import com.garbenor.utils.SystemUtils;

public class DXTIMMessage extends IMMessage{
	
	public static final int TYPE_NOTICE=11;
	
	public static final int TYPE_NEW=12;
	
	public static final int TYPE_IDCARD=13;
	
	public static final int TYPE_HELP=14;
	
	public static final int TYPE_OTHER_EXPRESSION=15;
	public static final int TYPE_SCORE=16;
	
	protected int publictype;  //属于哪种扩展类型
	
	//跟类型有关，用来做模板类型
	private String filetype="";
	
	private Notice notice;
	
	public DXTIMMessage(Cursor cursor){
		super(cursor);
		// A read failure is printed and ignored. If the notice read throws, filetype is never read
		// and stays empty.
		try {
			notice=(Notice) SystemUtils.byteArrayToObject(cursor.getBlob(cursor.getColumnIndex("notice")));
			filetype=cursor.getString(cursor.getColumnIndex("filetype"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public DXTIMMessage(String strId,int nType){
		super(strId,nType);
	}

	/**
	 * The notice is turned into bytes with SystemUtils.objectToByteArray, and the cursor
	 * constructor reads those bytes back with byteArrayToObject.
	 */
	public void setNotice(Notice notice) {
		this.notice = notice;
		try {
			mContentValues.put("notice", SystemUtils.objectToByteArray(notice));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public Notice getNotice(){
		return notice;
	}
	
	public String getFiletype() {
		return filetype;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
		mContentValues.put("filetype", filetype);
	}

	/**
	 * The save location is decided in DXTFilePaths from this message.
	 */
	@Override
	public String getFilePath() {
		return DXTFilePaths.getFileSavePath(this);
	}
	
	public boolean isPhotoDownloading(){
		return PhotoMessageDownloadProcessor.getInstance().isDownloading(this);
	}
	
	
	public int getPublictype() {
		return publictype;
	}
	public void setPublictype(int publictype) {
		this.publictype = publictype;
	}
	
	
}
