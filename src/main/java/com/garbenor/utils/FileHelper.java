package com.garbenor.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File chores on plain paths. Failures are logged, not thrown.
 */
public class FileHelper {

	/**
	 * Copies the file at srcPath to dstPath (destination first), creating the destination's
	 * folder and replacing any file there.
	 */
	public static void copyFile(String dstPath, String srcPath) {
		checkOrCreateDirectory(dstPath);
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new FileInputStream(srcPath);
			os = new FileOutputStream(dstPath);
			byte[] buf = new byte[8192];
			int n;
			while ((n = is.read(buf)) != -1) {
				os.write(buf, 0, n);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(is);
			close(os);
		}
	}

	public static void deleteFile(String path) {
		if (path != null) {
			File f = new File(path);
			if (f.exists()) {
				f.delete();
			}
		}
	}

	/**
	 * Deletes the folder with everything in it.
	 */
	public static void deleteFolder(String path) {
		if (path != null) {
			deleteRecursive(new File(path));
		}
	}

	private static void deleteRecursive(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursive(child);
			}
		}
		f.delete();
	}

	/**
	 * Makes sure the folder that holds the file path exists: "/a/b/c.jpg" creates "/a/b".
	 */
	public static void checkOrCreateDirectory(String filePath) {
		File parent = new File(filePath).getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
	}

	public static boolean isFileExists(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * Writes the bitmap to the path, as PNG when the path ends with ".png" and JPEG otherwise.
	 */
	public static void saveBitmapToFile(String path, Bitmap bmp) {
		if (bmp == null) {
			return;
		}
		checkOrCreateDirectory(path);
		OutputStream os = null;
		try {
			os = new FileOutputStream(path);
			if (path.toLowerCase().endsWith(".png")) {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
			} else {
				bmp.compress(Bitmap.CompressFormat.JPEG, 90, os);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(os);
		}
	}

	static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}
}
