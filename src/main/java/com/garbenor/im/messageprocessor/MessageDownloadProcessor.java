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
 * Downloads a received message's file (HTTP_DownloadBitmap) to its local path. Each processor
 * is the runner of an event code of its own, pushed with (message, thumb only); the listeners
 * of getEventCode() hear of each finished download.
 */
public abstract class MessageDownloadProcessor implements EventManager.OnEventRunner, EventManager.OnEventListener {

	private final int mEventCode = IMEventCode.next();
	private final Map<String, AtomicBoolean> mMapIdToCancel = new ConcurrentHashMap<String, AtomicBoolean>();

	protected MessageDownloadProcessor() {
		AndroidEventManager.getInstance().registerEventRunner(mEventCode, this);
		AndroidEventManager.getInstance().addEventListener(mEventCode, this, false);
	}

	public int getEventCode() {
		return mEventCode;
	}

	/** Downloads the message's file, or only its thumb picture. */
	public void requestDownload(XMessage m, boolean bThumb) {
		if (mMapIdToCancel.containsKey(key(m, bThumb))) {
			return;
		}
		mMapIdToCancel.put(key(m, bThumb), new AtomicBoolean());
		AndroidEventManager.getInstance().pushEvent(mEventCode, m, bThumb);
	}

	public void stopDownload(XMessage m, boolean bThumb) {
		AtomicBoolean cancel = mMapIdToCancel.get(key(m, bThumb));
		if (cancel != null) {
			cancel.set(true);
		}
	}

	public boolean isDownloading(XMessage m) {
		return mMapIdToCancel.containsKey(key(m, false)) || mMapIdToCancel.containsKey(key(m, true));
	}

	private static String key(XMessage m, boolean bThumb) {
		return bThumb ? m.getId() + "thumb" : m.getId();
	}

	protected abstract String getDownloadUrl(XMessage m, boolean bThumb);

	protected abstract String getSavePath(XMessage m, boolean bThumb);

	@Override
	public void onEventRun(Event event) throws Exception {
		XMessage m = (XMessage) event.getParamAtIndex(0);
		boolean bThumb = Boolean.TRUE.equals(event.getParamAtIndex(1));
		String url = getDownloadUrl(m, bThumb);
		if (url == null) {
			return;
		}
		Event e = AndroidEventManager.getInstance().runEvent(EventCode.HTTP_DownloadBitmap, url,
				getSavePath(m, bThumb), null, null, mMapIdToCancel.get(key(m, bThumb)));
		event.setSuccess(e.isSuccess());
	}

	/** The download ended; a full download that succeeded marks the message downloaded. */
	@Override
	public void onEventRunEnd(Event event) {
		XMessage m = (XMessage) event.getParamAtIndex(0);
		boolean bThumb = Boolean.TRUE.equals(event.getParamAtIndex(1));
		mMapIdToCancel.remove(key(m, bThumb));
		if (!bThumb && event.isSuccess()) {
			m.setDownloaded(true);
			m.updateDB();
		}
	}
}
