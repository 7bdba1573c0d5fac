package com.garbenor.core;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.garbenor.library.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The framework's Application: reachable from anywhere through getApplication(), and the cache
 * of the bitmaps the app shows by URL. A URL's file is downloaded by the HTTP_DownloadBitmap
 * runner into FilePaths.getUrlFileCachePath(url) and decoded from there.
 */
public class XApplication extends Application implements EventManager.OnEventListener {

	private static XApplication sApplication;

	private static final LruCache<String, Bitmap> sBitmapCache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	/** The URLs being downloaded, with the callbacks waiting for each. */
	private static final Map<String, List<UrlBitmapDownloadCallback>> sMapUrlToCallbacks = new HashMap<String, List<UrlBitmapDownloadCallback>>();

	public XApplication() {
		sApplication = this;
	}

	public static XApplication getApplication() {
		return sApplication;
	}

	public static int getScreenWidth() {
		return sApplication.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return sApplication.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * The bitmap of url (a web URL or a local file path) if it is cached, else null. A web URL
	 * not cached yet is downloaded; cb, if any, is told on the main thread when it is.
	 */
	public static Bitmap loadBitmap(String url, UrlBitmapDownloadCallback cb) {
		return loadBitmap(url, cb, 0, 0);
	}

	/**
	 * As loadBitmap, decoded at about a quarter of the screen width.
	 */
	public static Bitmap loadSmallBitmap(String url, UrlBitmapDownloadCallback cb) {
		int size = getScreenWidth() / 4;
		return loadBitmap(url, cb, size, size);
	}

	/**
	 * Shows url's bitmap on v (its image for an ImageView, else its background): the default
	 * resource (if not 0) until the download ends.
	 */
	public static void setBitmapEx(View v, String url, int defaultResId) {
		setBitmapEx(v, url, 0, 0, defaultResId);
	}

	/**
	 * As setBitmapEx, the bitmap decoded at about width x height.
	 */
	public static void setBitmapEx(final View v, final String url, final int width, final int height, int defaultResId) {
		v.setTag(R.id.tag_bitmap_url, url);
		Bitmap bmp = loadBitmap(url, new UrlBitmapDownloadCallback() {
			@Override
			public void onBitmapDownloadSuccess(String u) {
				if (u.equals(v.getTag(R.id.tag_bitmap_url))) {
					Bitmap b = loadBitmap(u, null, width, height);
					if (b != null) {
						setViewBitmap(v, b);
					}
				}
			}
		}, width, height);
		if (bmp != null) {
			setViewBitmap(v, bmp);
		} else if (defaultResId != 0) {
			if (v instanceof ImageView) {
				((ImageView) v).setImageResource(defaultResId);
			} else {
				v.setBackgroundResource(defaultResId);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private static void setViewBitmap(View v, Bitmap b) {
		if (v instanceof ImageView) {
			((ImageView) v).setImageBitmap(b);
		} else {
			v.setBackgroundDrawable(new BitmapDrawable(v.getResources(), b));
		}
	}

	private static Bitmap loadBitmap(String url, UrlBitmapDownloadCallback cb, int width, int height) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		String key = width + "x" + height + ":" + url;
		Bitmap bmp = sBitmapCache.get(key);
		if (bmp != null && !bmp.isRecycled()) {
			return bmp;
		}
		boolean isWeb = url.startsWith("http://") || url.startsWith("https://");
		String path = isWeb ? FilePaths.getUrlFileCachePath(url) : url;
		if (new File(path).isFile()) {
			bmp = decode(path, width, height);
			if (bmp != null) {
				sBitmapCache.put(key, bmp);
				return bmp;
			}
		}
		if (isWeb) {
			download(url, path, cb);
		}
		return null;
	}

	private static void download(String url, String path, UrlBitmapDownloadCallback cb) {
		boolean start = false;
		synchronized (sMapUrlToCallbacks) {
			List<UrlBitmapDownloadCallback> callbacks = sMapUrlToCallbacks.get(url);
			if (callbacks == null) {
				callbacks = new ArrayList<UrlBitmapDownloadCallback>();
				sMapUrlToCallbacks.put(url, callbacks);
				start = true;
			}
			if (cb != null) {
				callbacks.add(cb);
			}
		}
		if (start) {
			new File(path).getParentFile().mkdirs();
			AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_DownloadBitmap, sApplication,
					url, path, null, null, null);
		}
	}

	/**
	 * Decoded with the largest power-of-two sample size that keeps it at least width x height
	 * (full size when they are 0).
	 */
	private static Bitmap decode(String path, int width, int height) {
		BitmapFactory.Options op = new BitmapFactory.Options();
		if (width > 0 && height > 0) {
			op.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, op);
			int sample = 1;
			while (op.outWidth / (sample * 2) >= width && op.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
			op = new BitmapFactory.Options();
			op.inSampleSize = sample;
		}
		try {
			return BitmapFactory.decodeFile(path, op);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * Ends the downloads started by loadBitmap: on success their callbacks are told; a failed
	 * download leaves no partial file behind.
	 */
	@Override
	public void onEventRunEnd(Event event) {
		if (event.getEventCode() == EventCode.HTTP_DownloadBitmap) {
			String url = (String) event.getParamAtIndex(0);
			List<UrlBitmapDownloadCallback> callbacks;
			synchronized (sMapUrlToCallbacks) {
				callbacks = sMapUrlToCallbacks.remove(url);
			}
			if (callbacks == null) {
				return;
			}
			if (event.isSuccess()) {
				for (UrlBitmapDownloadCallback cb : callbacks) {
					cb.onBitmapDownloadSuccess(url);
				}
			} else {
				new File((String) event.getParamAtIndex(1)).delete();
			}
		}
	}
}
