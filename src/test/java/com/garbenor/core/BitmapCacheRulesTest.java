/*
 * Checks the picture cache on a URL that is not cached yet. The first loadBitmap call returns null
 * and hands the URL and a target path to whatever runner is registered for HTTP_DownloadBitmap.
 * Here that runner writes a 4×4 PNG to the path. Once the main looper is idled, the callback gets
 * the URL, the file exists, and a second loadBitmap decodes it without asking the runner again.
 */
package com.garbenor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * XApplication.loadBitmap: a URL not cached is downloaded by the HTTP_DownloadBitmap runner into
 * FilePaths.getUrlFileCachePath(url); the callback is told, and loadBitmap then returns it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XApplication.class)
public class BitmapCacheRulesTest {

	@Test
	public void urlBitmapIsDownloadedThroughTheEventThenCached() throws Exception {
		// Each URL the runner is asked for is recorded here. The final size of 1 proves that the
		// second loadBitmap was served from the file and never reached the runner.
		final List<String> urls = new ArrayList<String>();
		AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_DownloadBitmap,
				new EventManager.OnEventRunner() {
					@Override
					public void onEventRun(Event event) throws Exception {
						urls.add((String) event.getParamAtIndex(0));
						// Param 0 is the URL and param 1 is the cache path. A real PNG must be
						// written there so that the later loadBitmap can decode it to a non-null
						// Bitmap.
						Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
						FileOutputStream out = new FileOutputStream((String) event.getParamAtIndex(1));
						b.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.close();
						event.setSuccess(true);
					}
				});
		final String url = "http://files.example/a/pic.png";
		final List<String> told = new ArrayList<String>();
		Bitmap first = XApplication.loadBitmap(url, new UrlBitmapDownloadCallback() {
			@Override
			public void onBitmapDownloadSuccess(String u) {
				told.add(u);
			}
		});
		// Nothing is cached yet, so the call only starts the download and returns null.
		assertNull(first);
		// Up to 500 rounds of 10 ms each, so about 5 s. Each round idles the main looper so the
		// callback can be delivered, and the loop stops as soon as told has an entry.
		for (int i = 0; i < 500 && told.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(url, told.get(0));
		assertEquals(url, urls.get(0));
		assertEquals(true, new File(FilePaths.getUrlFileCachePath(url)).isFile());
		// A null callback is accepted here because the file is already cached.
		assertNotNull(XApplication.loadBitmap(url, null));
		assertEquals(1, urls.size());
	}
}
