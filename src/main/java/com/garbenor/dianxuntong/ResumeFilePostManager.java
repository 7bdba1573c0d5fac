/*
 * Uploads a list of resume files one at a time on a single-thread pool and collects each returned
 * URL in completeList. Once every file has a URL, it posts the whole set together with the ids
 * through Post_ResumeToServer. Progress, failure, completion and cancellation are broadcast as
 * events through AndroidEventManager. All state is static and shared between the workers and the
 * caller's thread, with sLock guarding the lists and totals. getInstance must run before
 * requestPosting, and requestPosting before resumePostFailedFile; stopUpload cancels queued files
 * and resets everything.
 */
package com.garbenor.dianxuntong;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.Event;
import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.modle.PicUrl;
import com.garbenor.dianxuntong.modle.ResumeItemInfo;
import com.garbenor.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class ResumeFilePostManager {
	
	/**
	 * Holds one of the UPLOAD_STATE_* values; it is volatile because pool threads and other
	 * threads both write it.
	 */
	private static volatile int curOperation = 0;
	public static final int  UPLOAD_STATE_NOPOST = 0;
	public static final int  UPLOAD_STATE_UPLOADING = 1;
	public static final int  UPLOAD_STATE_SUCESS = 2;
	public static final int  UPLOAD_STATE_FAIL = -1;
	
	/**
	 * Sizes are summed from getFileSize; addToPost rebuilds both totals on each call.
	 */
	private static long curCompleteFileSize = 0L;
	private static long allFileSize = 0L;
	
	private static AndroidEventManager mEventManager = AndroidEventManager.getInstance();
	
	private static Handler handler;
	
	private static ResumeFilePostManager sInstance ;
	
	private static List<ResumeItemInfo> postList;
	
	private static ArrayList<PicUrl> completeList;
	private static ExecutorService pool;

	/**
	 * Guards completeList, postList, the size totals and sQueued between workers and the main thread.
	 */
	private static final Object sLock = new Object();

	/**
	 * Files handed to the pool whose upload has not finished yet.
	 */
	private static final List<UploadInfo> sQueued = new ArrayList<UploadInfo>();

	/**
	 * Per-file upload state; mCancel is handed to the HTTP event so that stopUpload can flag the
	 * file.
	 */
	public static class UploadInfo{
		
		private AtomicBoolean mCancel = new AtomicBoolean();
		private HttpUtils.ProgressRunnable mRunnable;
		
		public int mUploadState;
		public String mFileType;
		public String mFilePath;
		public long mSize;
		private int lastPer;
		
		public UploadInfo(ResumeItemInfo info) {
			mFilePath = info.getFileUrl();
			mSize = info.getFileSize();
			mFileType = getFileType(info.getType());
			mUploadState = UPLOAD_STATE_NOPOST;
			// Keeps only the highest percentage reported, so getUploadPercentage never goes
			// backwards.
			mRunnable = new HttpUtils.ProgressRunnable() {
				
				@Override
				public void run() {
					int per = getPercentage();
					if (per>lastPer) {
						lastPer = per;
					}
				}
			};
		}
		
		public int getUploadPercentage() {
			return lastPer;
		}
	}
	
	/**
	 * Lazily creates the singleton together with a one-thread pool, so files upload strictly one
	 * after another in the order they were queued.
	 */
	public static ResumeFilePostManager getInstance(){
		if (sInstance == null) {
			sInstance = new ResumeFilePostManager();
			pool = Executors.newFixedThreadPool(1);
		}
		return sInstance;
	}

	/**
	 * A worker whose request is already running sees the flag after it returns and discards its
	 * result.
	 */
	public void stopUpload(){
		synchronized (sLock) {
			for (UploadInfo info : sQueued) {
				info.mCancel.set(true);
			}
			sQueued.clear();
		}
		notifyCanclePost();
	}
	
	/**
	 * Returns true while uploading or after a failure and re-broadcasts progress; in the failed
	 * state it also sends a failed completion. sInstance must already exist in those states.
	 */
	public static boolean getCurrentState(){
		boolean state = true;
		if (curOperation == UPLOAD_STATE_UPLOADING) {
			sInstance.notifyPostChange();
		}else if (curOperation == UPLOAD_STATE_FAIL) {
			sInstance.notifyPostChange();
			// 直接停止
			sInstance.notifyPostCompelete(false);
		}else {
			state = false;
		}
		return state;
	}
	
	public void requestPosting(List<ResumeItemInfo> requestList,String ids) {
		// completeList is replaced even when requestList is null.
		completeList = new ArrayList<PicUrl>();
		if (requestList != null) {
			curOperation = UPLOAD_STATE_UPLOADING;
			postList = requestList;
			notifyPostStart();
			initHandler(ids);
			addToPost(postList);
		}
	}
	
	/**
	 * Requires an earlier requestPosting. Only files not yet in completeList and not still queued
	 * are queued again.
	 */
	public void resumePostFailedFile(){
		curOperation = UPLOAD_STATE_UPLOADING;
		addToPost(postList);
	}
	
	@SuppressLint("HandlerLeak")
	private void initHandler(final String ids){
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message 2 is sent once every file has a URL. The final post runs on a new
				// thread so the handler thread is not held.
				if (msg.what == 2) {
					boolean allDone;
					synchronized (sLock) {
						allDone = completeList.size() == postList.size();
					}
					if (allDone) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								Event e = mEventManager.runEvent(DXTEventCode.Post_ResumeToServer,ids,completeList);
								curOperation = e.isSuccess()?UPLOAD_STATE_SUCESS:UPLOAD_STATE_FAIL;
								notifyPostCompelete(e.isSuccess());
							}
						}).start();
					}
				}
			}
		};
	}
	
	/**
	 * Example: files of sizes 100, 200 and 300, with the first already done, give allFileSize 600
	 * and curCompleteFileSize 100, so progress is 16. Files still in sQueued are not submitted
	 * twice. An empty list, or one that is already complete, sends message 2 at once, so the final
	 * post runs again.
	 */
	private void addToPost(final List<ResumeItemInfo> requestList){
		
		synchronized (sLock) {
			curCompleteFileSize = 0L;
			allFileSize = 0L;
			for (ResumeItemInfo item : requestList) {
				allFileSize += item.getFileSize();
				if (isItemPostComplete(item.getFileUrl())) {
					curCompleteFileSize += item.getFileSize();
					notifyPostChange();
				}else if (!isItemQueued(item.getFileUrl())) {
					UploadInfo info = new UploadInfo(item);
					sQueued.add(info);
					// The pool calls Uploader.run directly on its own thread.
					pool.execute(new Uploader(info));
				}
			}
			if (completeList.size() == postList.size()) {
				handler.sendEmptyMessage(2);
			}
		}
	}

	private boolean isItemQueued(String filePath){
		for (UploadInfo info : sQueued) {
			if (info.mFilePath.equals(filePath)) {
				return true;
			}
		}
		return false;
	}
	
	private class Uploader extends Thread{
		
		private UploadInfo ui;
		
		public Uploader(UploadInfo ui) {
			this.ui = ui;
		}
		
		@Override
		public synchronized void start() { 
			super.start();
		}
		
		@Override
		public void run() {
			if (sInstance != null) {
				PicUrl pp = new PicUrl();
				ui.mUploadState = ResumeFilePostManager.UPLOAD_STATE_UPLOADING;
				Event e = mEventManager.runEvent(DXTEventCode.HTTP_PostFile, ui.mFileType,ui.mFilePath, ui.mRunnable, XApplication.getApplication().getMainThreadHandler(), ui.mCancel);
				// If the upload was cancelled, the result is dropped without touching the shared
				// lists that stopUpload has already reset.
				if (ui.mCancel.get()) {
					return;
				}
				if (e.isSuccess()) {
					if (e.getReturnParamAtIndex(0) != null) {
						pp.setPicUrl((String) e.getReturnParamAtIndex(0));
						Log.v("TAG", "url:"+(String) e.getReturnParamAtIndex(0));
					}
					if (e.getReturnParamAtIndex(1) != null) {
						pp.setThumbUrl((String) e.getReturnParamAtIndex(1));
					}
					pp.setFilePath(ui.mFilePath);
					boolean allDone;
					synchronized (sLock) {
						sQueued.remove(ui);
						// The flag is checked again under the lock, because stopUpload may have
						// run between the first check and here.
						if (ui.mCancel.get()) {
							return;
						}
						curCompleteFileSize += ui.mSize;
						Log.v("TAG", "com_curSize:"+curCompleteFileSize+"/"+allFileSize);
						completeList.add(pp);
						allDone = completeList.size() == postList.size();
					}
					ui.mUploadState = ResumeFilePostManager.UPLOAD_STATE_SUCESS;
					// Only the file that completes the set asks for the final post, so it runs once.
					if (allDone) {
						handler.sendEmptyMessage(2);
					}
					notifyOneFilePostChanged(true,ui);
				} else {
					// Removing the failed file from sQueued lets resumePostFailedFile queue it
					// again.
					synchronized (sLock) {
						sQueued.remove(ui);
					}
					ui.mUploadState = ResumeFilePostManager.UPLOAD_STATE_FAIL;
					notifyOneFilePostChanged(false,ui);
				}
			} 
		}
	}
	
	
	private boolean isItemPostComplete(String filePath){
		boolean isComplete = false;
		for (PicUrl p : completeList) {
			if (p.getFilePath().equals(filePath)) {
				isComplete = true;
				break;
			}
		}
		return isComplete;
	}
	
	public static String getFileType(int type){
		// Type 1 maps to "1"; every other type maps to "4".
		return type==1?"1":"4";
	}
	
	private void notifyPostCompelete(boolean bSuccess){
		mEventManager.runEvent(DXTEventCode.Post_ResumeComplete,bSuccess);
		if (bSuccess) {
			notifyCanclePost();
		}
	}
	
	private void notifyPostStart(){
		notifyPostChange();
	}
	
	private void notifyCanclePost(){
		clearUpLoadInfo();
		mEventManager.runEvent(DXTEventCode.Post_ResumeCancle);
	}
	
	private void notifyPostChange(){
		// Percentage uses integer division, e.g. 250 of 1000 gives 25; a zero total reports 0.
		mEventManager.runEvent(DXTEventCode.Post_ResumeChange,allFileSize!=0?curCompleteFileSize*100/allFileSize:0L,curCompleteFileSize,allFileSize);
	}
	
	private void notifyOneFilePostChanged(boolean success,UploadInfo upLoadInfo){
		// Only the first failure sends a failed completion. After that, later successes send no
		// progress and later failures stay silent.
		if (curOperation != UPLOAD_STATE_FAIL && !success ) {
			notifyPostCompelete(success);
		}else if (curOperation != UPLOAD_STATE_FAIL && success) {
			notifyPostChange();
		}
		curOperation = success?curOperation:UPLOAD_STATE_FAIL;
	}
	
	private void clearUpLoadInfo(){
		curOperation = UPLOAD_STATE_NOPOST;
		// The lists become null, so requestPosting must run again before resumePostFailedFile or
		// getCurrentState can trigger work.
		completeList = null;
		postList = null;
		curCompleteFileSize = 0L;
		allFileSize = 0L;
	}
}
