package com.garbenor.core;

import android.content.Context;

import java.io.File;
import java.security.MessageDigest;

/**
 * Where the framework keeps its files: all under the app's external cache folder (its internal
 * cache when there is no external storage). The app's subclass adds its own paths.
 */
public class FilePaths {

	/** The photo a chosen picture is cropped or copied to. */
	public static String getPictureChooseFilePath() {
		return getCachePath() + File.separator + "choose" + File.separator + "choose.jpg";
	}

	/** The photo the camera writes. */
	public static String getCameraSaveFilePath() {
		return getCachePath() + File.separator + "camera" + File.separator + "camera.jpg";
	}

	/** A scratch file, e.g. a compressed copy of a picture before it is uploaded. */
	public static String getTemporarySaveFilePath() {
		return getCachePath() + File.separator + "temp" + File.separator + "temp.jpg";
	}

	/**
	 * Where the file downloaded from url is cached: the SHA-1 of the url, keeping the url's
	 * extension (".gif" stays ".gif").
	 */
	public static String getUrlFileCachePath(String url) {
		String name = sha1(url);
		int slash = url.lastIndexOf('/');
		int dot = url.lastIndexOf('.');
		if (dot > slash && url.length() - dot <= 5) {
			name += url.substring(dot).toLowerCase();
		}
		return getCachePath() + File.separator + "urlfile" + File.separator + name;
	}

	private static String getCachePath() {
		Context ctx = XApplication.getApplication();
		File dir = ctx.getExternalCacheDir();
		if (dir == null) {
			dir = ctx.getCacheDir();
		}
		return dir.getAbsolutePath();
	}

	private static String sha1(String s) {
		try {
			byte[] bytes = MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(s.hashCode());
		}
	}
}
