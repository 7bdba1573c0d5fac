package com.garbenor.core;

/**
 * Told on the main thread when the bitmap of a URL has been downloaded into the cache; call
 * XApplication.loadBitmap(url, null) then to get it.
 */
public interface UrlBitmapDownloadCallback {

	public void onBitmapDownloadSuccess(String url);
}
