// Stand-in for the image library's loader (net.tsz.afinal.FinalBitmap).
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.bitmap.download.Downloader;
import net.tsz.afinal.bitmap.download.SimpleDownloader;

/**
 * Loads images into views: the bytes come from the configured Downloader on a worker thread, the
 * decoded bitmaps are kept in a memory cache by address.
 */
public class FinalBitmap {

	private static FinalBitmap sInstance;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private final LruCache<String, Bitmap> mCache;
	private Downloader mDownloader = new SimpleDownloader();

	private FinalBitmap(Context context) {
		int kb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mCache = new LruCache<String, Bitmap>(kb) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return Math.max(1, value.getByteCount() / 1024);
			}
		};
	}

	/** The one loader of the process. */
	public static synchronized FinalBitmap create(Context context) {
		if (sInstance == null) {
			sInstance = new FinalBitmap(context.getApplicationContext());
		}
		return sInstance;
	}

	public FinalBitmap configDownlader(Downloader downloader) {
		mDownloader = downloader;
		return this;
	}

	/** Shows the image of uri in the view: from the cache at once, else once it is downloaded. */
	public void display(final ImageView view, final String uri) {
		Bitmap cached = mCache.get(uri);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		view.setTag(uri);
		final Downloader downloader = mDownloader;
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				byte[] bytes = downloader.download(uri);
				final Bitmap bmp = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				if (bmp == null) {
					return;
				}
				mCache.put(uri, bmp);
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						// the view may have been reused for another address meanwhile
						if (uri.equals(view.getTag())) {
							view.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}
}
