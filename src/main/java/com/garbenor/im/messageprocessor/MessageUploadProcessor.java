package com.garbenor.im.messageprocessor;

import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.Event;
import com.garbenor.core.EventCode;
import com.garbenor.core.EventManager;
import com.garbenor.im.IMEventCode;
import com.garbenor.im.XMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Uploads a message's file (HTTP_PostFile), then sends the message (IM_SendMessage). Each
 * processor is the runner of an event code of its own; requestUpload pushes it with the message.
 */
public abstract class MessageUploadProcessor implements EventManager.OnEventRunner, EventManager.OnEventListener {

	private final int mEventCode = IMEventCode.next();
	private final Map<String, AtomicBoolean> mMapIdToCancel = new ConcurrentHashMap<String, AtomicBoolean>();

	protected MessageUploadProcessor() {
		AndroidEventManager.getInstance().registerEventRunner(mEventCode, this);
		AndroidEventManager.getInstance().addEventListener(mEventCode, this, false);
	}

	/** The code of this processor's uploads; its listeners hear of each finished one. */
	public int getEventCode() {
		return mEventCode;
	}

	/** Uploads the message's file and sends the message when done. */
	public void requestUpload(XMessage m) {
		if (mMapIdToCancel.containsKey(m.getId())) {
			return;
		}
		mMapIdToCancel.put(m.getId(), new AtomicBoolean());
		AndroidEventManager.getInstance().pushEvent(mEventCode, m);
	}

	public void stopUpload(XMessage m) {
		AtomicBoolean cancel = mMapIdToCancel.get(m.getId());
		if (cancel != null) {
			cancel.set(true);
		}
	}

	public boolean isUploading(XMessage m) {
		return mMapIdToCancel.containsKey(m.getId());
	}

	/** The upload type of the file (the server's folder). */
	protected abstract String getUploadType(XMessage m);

	/** The local file to upload. */
	protected abstract String getUploadFilePath(XMessage m);

	/** Keeps the uploaded file's urls in the message. */
	protected abstract void onUploaded(XMessage m, String url, String thumbUrl);

	/** Uploads the file of the message (param 0); already uploaded files are not sent again. */
	@Override
	public void onEventRun(Event event) throws Exception {
		XMessage m = (XMessage) event.getParamAtIndex(0);
		if (m.getDownloadUrl() == null) {
			Event e = upload(m, getUploadType(m), getUploadFilePath(m));
			if (!e.isSuccess()) {
				return;
			}
			onUploaded(m, (String) e.getReturnParamAtIndex(0), (String) e.getReturnParamAtIndex(1));
		}
		m.setUploadSuccess(true);
		event.setSuccess(true);
	}

	protected Event upload(XMessage m, String type, String path) {
		return AndroidEventManager.getInstance().runEvent(EventCode.HTTP_PostFile, type, path, null, null,
				mMapIdToCancel.get(m.getId()));
	}

	/** The upload ended: the message is sent, or marked failed. */
	@Override
	public void onEventRunEnd(Event event) {
		XMessage m = (XMessage) event.getParamAtIndex(0);
		mMapIdToCancel.remove(m.getId());
		if (event.isSuccess()) {
			m.updateDB();
			AndroidEventManager.getInstance().pushEvent(EventCode.IM_SendMessage, m);
		} else {
			m.setSended();
			m.setSendSuccess(false);
			m.updateDB();
		}
	}
}
