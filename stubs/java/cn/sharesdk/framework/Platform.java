// Stand-in for the share service SDK's platform (cn.sharesdk.framework.Platform).
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * One share target (WeChat, Moments, Weibo, QZone). share() hands the content to the service on
 * a worker thread and reports the result to the listener on the main thread (its callers show
 * toasts and start requests there): onComplete with the shared fields, or onError when there is
 * nothing to share.
 */
public abstract class Platform {

	public static final int ACTION_SHARE = 9;

	private final Context mContext;
	private PlatformActionListener mListener;

	protected Platform(Context context) {
		mContext = context;
	}

	public abstract String getName();

	public Context getContext() {
		return mContext;
	}

	/** Forgets the account the user logged in with; the stand-in service keeps none. */
	public void removeAccount() {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	public void share(final ShareParams sp) {
		final PlatformActionListener listener = mListener;
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread("share-" + getName()) {
			@Override
			public void run() {
				final HashMap<String, Object> result = sp.toMap();
				if (listener == null) {
					return;
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						if (result.get("text") == null && result.get("title") == null && result.get("imageUrl") == null
								&& result.get("imagePath") == null && result.get("imageData") == null) {
							listener.onError(Platform.this, ACTION_SHARE, new IllegalArgumentException("nothing to share"));
						} else {
							listener.onComplete(Platform.this, ACTION_SHARE, result);
						}
					}
				});
			}
		}.start();
	}

	@Override
	public String toString() {
		return getName();
	}

	/** What a share carries; each platform reads the fields it supports. */
	public static class ShareParams {
		public String text;
		public String title;
		public String titleUrl;
		public String url;
		public String imageUrl;
		public String imagePath;
		public Bitmap imageData;
		public String site;
		public String siteUrl;
		public int shareType;

		HashMap<String, Object> toMap() {
			HashMap<String, Object> m = new HashMap<String, Object>();
			m.put("text", text);
			m.put("title", title);
			m.put("titleUrl", titleUrl);
			m.put("url", url);
			m.put("imageUrl", imageUrl);
			m.put("imagePath", imagePath);
			m.put("imageData", imageData);
			m.put("site", site);
			m.put("siteUrl", siteUrl);
			m.put("shareType", shareType);
			return m;
		}
	}
}
