package com.garbenor.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.UUID;

/**
 * Device, bitmap and small conversion helpers.
 */
public class SystemUtils {

	public static int dipToPixel(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The app's cache folder on external storage, or the internal one when there is none.
	 */
	public static String getExternalCachePath(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Shows the picture file in the view, scaled down to the screen; a file that can't be read
	 * or doesn't fit in memory leaves the view as it was.
	 */
	public static void safeSetImageBitmap(ImageView view, String path) {
		int size = view.getContext().getResources().getDisplayMetrics().widthPixels;
		BitmapFactory.Options op = new BitmapFactory.Options();
		if (computeSampleSize(op, path, size, size * size) == -1) {
			return;
		}
		try {
			Bitmap bmp = BitmapFactory.decodeFile(path, op);
			if (bmp != null) {
				view.setImageBitmap(bmp);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the picture's bounds and sets op.inSampleSize so that the decoded bitmap keeps its
	 * shorter side near minSideLength and has at most maxNumOfPixels pixels; then clears
	 * inJustDecodeBounds so op is ready for decoding. Returns the sample size, or -1 when the
	 * file is not a readable picture.
	 */
	public static int computeSampleSize(BitmapFactory.Options op, String path, int minSideLength,
			int maxNumOfPixels) {
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, op);
		op.inJustDecodeBounds = false;
		int w = op.outWidth;
		int h = op.outHeight;
		if (w <= 0 || h <= 0) {
			return -1;
		}
		int sample = 1;
		while (Math.min(w, h) / (sample * 2) >= minSideLength
				|| (long) (w / sample) * (h / sample) > maxNumOfPixels) {
			sample *= 2;
		}
		op.inSampleSize = sample;
		return sample;
	}

	/**
	 * Writes the picture at srcPath, shrunk to fit reqWidth x reqHeight (0: kept at its size), as a
	 * JPEG at dstPath (destination first; both may be the same file). False when the source can't
	 * be decoded or written.
	 */
	public static boolean compressBitmapFile(String dstPath, String srcPath, int reqWidth, int reqHeight) {
		BitmapFactory.Options op = new BitmapFactory.Options();
		boolean fit = reqWidth > 0 && reqHeight > 0;
		if (computeSampleSize(op, srcPath, fit ? Math.min(reqWidth, reqHeight) : Integer.MAX_VALUE,
				fit ? reqWidth * reqHeight : Integer.MAX_VALUE) == -1) {
			return false;
		}
		try {
			Bitmap bmp = BitmapFactory.decodeFile(srcPath, op);
			if (bmp == null) {
				return false;
			}
			float scale = !fit ? 1f : Math.min(1f, Math.min((float) reqWidth / bmp.getWidth(), (float) reqHeight / bmp.getHeight()));
			if (scale < 1f) {
				bmp = Bitmap.createScaledBitmap(bmp, Math.max(1, (int) (bmp.getWidth() * scale)),
						Math.max(1, (int) (bmp.getHeight() * scale)), true);
			}
			FileHelper.checkOrCreateDirectory(dstPath);
			java.io.FileOutputStream os = new java.io.FileOutputStream(dstPath);
			try {
				return bmp.compress(Bitmap.CompressFormat.JPEG, 80, os);
			} finally {
				os.close();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * A frame of the video, scaled so that its longer side is size pixels; null when the video
	 * gives none.
	 */
	public static Bitmap getVideoThumbnail(String videoPath, int size) {
		Bitmap bmp = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
		if (bmp == null) {
			return null;
		}
		float scale = (float) size / Math.max(bmp.getWidth(), bmp.getHeight());
		return Bitmap.createScaledBitmap(bmp, Math.max(1, (int) (bmp.getWidth() * scale)),
				Math.max(1, (int) (bmp.getHeight() * scale)), true);
	}

	public static byte[] objectToByteArray(Object obj) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeObject(obj);
		oos.close();
		return bos.toByteArray();
	}

	public static Object byteArrayToObject(byte[] data) throws IOException, ClassNotFoundException {
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
		try {
			return ois.readObject();
		} finally {
			ois.close();
		}
	}

	/**
	 * True when the active network is Wi-Fi.
	 */
	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * True for a non-empty run of the digits 0-9.
	 */
	public static boolean isNum(String text) {
		return text != null && text.matches("[0-9]+");
	}

	public static boolean isEmail(String text) {
		return text != null && text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/**
	 * Adds a maximum length to the edit text, keeping its other filters.
	 */
	public static void addEditTextLengthFilter(EditText editText, int maxLength) {
		InputFilter[] old = editText.getFilters();
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = new InputFilter.LengthFilter(maxLength);
		editText.setFilters(filters);
	}

	/**
	 * The app's version name, or "" when it can't be read.
	 */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	public static void copyToClipBoard(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	/**
	 * A random id made on the first call and kept in the app's preferences, so it stays the same
	 * for this installation.
	 */
	public static String getDeviceUUID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
		String uuid = sp.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			sp.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}
}
