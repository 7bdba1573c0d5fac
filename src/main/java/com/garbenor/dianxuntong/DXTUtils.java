package com.garbenor.dianxuntong;

import OssClient.Helper;
import OssClient.HttpHandler.Task;
import OssClient.HttpMethod;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.EventCode;
import com.garbenor.core.XApplication;
import com.garbenor.im.IMContact;
import com.garbenor.im.IMKernel;
import com.garbenor.utils.FileHelper;
import com.garbenor.utils.HttpUtils;
import com.garbenor.utils.SystemUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The app's helpers: the common URL params, the file store (OSS), share pictures and time texts.
 */
public class DXTUtils {

	/** The file store: bucket and host the uploads go to. */
	private static final String OSS_BUCKET = "ywtx";
	private static final String OSS_HOST = "http://oss.files.example/";
	private static final String AccessKeyId = "YOUR_ACCESS_KEY_ID";
	private static final String AccessKeySecret = "YOUR_ACCESS_KEY_SECRET";

	/**
	 * The params every request to the app's servers carries: user=<the logged-in IM user id>.
	 * The result always holds a '?', so callers may append "&x=y".
	 */
	public static String addUrlCommonParams(String url) {
		String sep = url.indexOf('?') < 0 ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&");
		if (url.contains("?user=") || url.contains("&user=")) {
			return url.indexOf('?') < 0 ? url + "?" : url;
		}
		String user = IMKernel.getLocalUser();
		return url + sep + "user=" + encodeParam(user == null ? "" : user);
	}

	/** The friends of the IM roster by id. */
	@SuppressWarnings("unchecked")
	public static HashMap<String, IMContact> getContacts() {
		HashMap<String, IMContact> map = new HashMap<String, IMContact>();
		Collection<IMContact> contacts = (Collection<IMContact>) AndroidEventManager.getInstance()
				.runEvent(EventCode.IM_GetFriendList).getReturnParamAtIndex(0);
		if (contacts != null) {
			for (IMContact c : contacts) {
				map.put(c.getId(), c);
			}
		}
		return map;
	}

	/** The app icon as a PNG file for shares. */
	public static String getIconPath() {
		String path = cachePath("icon", "icon.png");
		if (!FileHelper.isFileExists(path)) {
			Context ctx = XApplication.getApplication();
			Bitmap bmp = BitmapFactory.decodeResource(ctx.getResources(), ctx.getApplicationInfo().icon);
			if (bmp == null) {
				bmp = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
				bmp.eraseColor(Color.rgb(0x2a, 0x8c, 0xd8));
			}
			FileHelper.saveBitmapToFile(path, bmp);
		}
		return path;
	}

	/** The picture at imgUrl (from the bitmap cache) as the share file; the icon when it isn't loaded. */
	public static String getSharePicPath(String imgUrl) {
		Bitmap bmp = TextUtils.isEmpty(imgUrl) ? null : XApplication.loadBitmap(imgUrl, null);
		if (bmp == null) {
			return getIconPath();
		}
		String path = cachePath("share", "share.png");
		FileHelper.saveBitmapToFile(path, bmp);
		return path;
	}

	/** A share picture showing an exam score. */
	public static String getScorePath(Context context, String score) {
		Bitmap bmp = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.rgb(0x2a, 0x8c, 0xd8));
		Canvas canvas = new Canvas(bmp);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(72);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(context.getString(R.string.dxtutils_score, score), 120, 145, paint);
		String path = cachePath("score", "score.png");
		FileHelper.saveBitmapToFile(path, bmp);
		return path;
	}

	/** URL-encodes the characters a URL can't carry (non-ASCII, spaces), keeping its structure. */
	public static String encode(String url) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c > 0x7f || c == ' ') {
				int end = Character.isHighSurrogate(c) && i + 1 < url.length()
						&& Character.isLowSurrogate(url.charAt(i + 1)) ? i + 2 : i + 1;
				sb.append(encodeParam(url.substring(i, end)).replace("+", "%20"));
				i = end - 1;
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** time in seconds: "just now", "n minutes ago", "n hours ago", "yesterday HH:mm", else the date. */
	public static String getTimeShow(long time, boolean bFullDate) {
		long ms = time * 1000;
		if (bFullDate) {
			return format("yyyy-MM-dd HH:mm", ms);
		}
		Context ctx = XApplication.getApplication();
		long diff = System.currentTimeMillis() - ms;
		if (diff < 60 * 1000L) {
			return ctx.getString(R.string.dxtutils_just_now);
		}
		if (diff < 3600 * 1000L) {
			return ctx.getString(R.string.dxtutils_minutes_ago, (int) (diff / 60000));
		}
		int days = daysAgo(ms);
		if (days == 0) {
			return ctx.getString(R.string.dxtutils_hours_ago, (int) (diff / 3600000));
		}
		if (days == 1) {
			return ctx.getString(R.string.dxtutils_yesterday, format("HH:mm", ms));
		}
		return format(isThisYear(ms) ? "MM-dd HH:mm" : "yyyy-MM-dd", ms);
	}

	/** time in seconds, for a user's mood list: "today", "yesterday", else the date. */
	public static String getHomePageTimeShow(long time) {
		long ms = time * 1000;
		int days = daysAgo(ms);
		Context ctx = XApplication.getApplication();
		if (days == 0) {
			return ctx.getString(R.string.dxtutils_today);
		}
		if (days == 1) {
			return ctx.getString(R.string.dxtutils_yesterday, "").trim();
		}
		return format(isThisYear(ms) ? "MM-dd" : "yyyy-MM-dd", ms);
	}

	/** time in seconds, for comments and circle messages. */
	public static String getCircleMoodTimeShow(long time) {
		return getTimeShow(time, false);
	}

	/** Player position in ms as mm:ss. */
	public static String toTime(int millis) {
		int s = millis / 1000;
		return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
	}

	/**
	 * A VIEW intent for a received file; type is the file store's type code
	 * (1 txt, 2 doc, 3 picture, 4 audio, 5 pdf, 6 xls, 7 zip, 8 video, 9 ppt, 10 chm, 11 apk).
	 */
	public static Intent getOpentFileIntent(int type, String path) {
		String mime;
		switch (type) {
		case 1: mime = "text/plain"; break;
		case 2: mime = "application/msword"; break;
		case 3: mime = "image/*"; break;
		case 4: mime = "audio/*"; break;
		case 5: mime = "application/pdf"; break;
		case 6: mime = "application/vnd.ms-excel"; break;
		case 7: mime = "application/zip"; break;
		case 8: mime = "video/*"; break;
		case 9: mime = "application/vnd.ms-powerpoint"; break;
		case 10: mime = "application/x-chm"; break;
		case 11: mime = "application/vnd.android.package-archive"; break;
		default: mime = "*/*";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), mime);
		return intent;
	}

	/** The view drawn into a bitmap (laid out first when it isn't attached). */
	public static Bitmap getViewBitmap(View view) {
		if (view.getWidth() == 0) {
			int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			view.measure(spec, spec);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bmp));
		return bmp;
	}

	/** The activity's window as a bitmap. */
	public static Bitmap printScreen(Activity activity) {
		return getViewBitmap(activity.getWindow().getDecorView());
	}

	/** The pages of the ad pager: one picture each. */
	public static List<View> initViews(Activity activity) {
		int[] ads = { R.drawable.ad_1, R.drawable.ad_2, R.drawable.ad_3, R.drawable.ad_4, R.drawable.ad_5,
				R.drawable.ad_6, R.drawable.ad_7 };
		List<View> views = new ArrayList<View>();
		for (int res : ads) {
			ImageView iv = new ImageView(activity);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(res);
			views.add(iv);
		}
		return views;
	}

	/** Opens the picture in a photo editor; the edited picture comes back as the result's data. */
	public static void launchAviary(Activity activity, String path, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/** True when a network is connected. */
	public static boolean detect(Activity activity) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Downloads a file-store object to savePath with a signed GET. Returns false on failure or
	 * cancel (no partial file is left).
	 */
	public static boolean DownFileFromAliyun(String url, String savePath, HttpUtils.ProgressRunnable progress,
			Handler handler, AtomicBoolean cancel) {
		File file = new File(savePath);
		File tmp = new File(savePath + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = openOss(url, HttpMethod.GET.toString(), "");
			if (conn.getResponseCode() / 100 != 2) {
				return false;
			}
			FileHelper.checkOrCreateDirectory(savePath);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(tmp);
			boolean done;
			try {
				done = copy(is, os, conn.getContentLength(), progress, handler, cancel);
			} finally {
				is.close();
				os.close();
			}
			if (!done) {
				tmp.delete();
				return false;
			}
			file.delete();
			return tmp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			tmp.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Uploads the file to the file store with a signed PUT under its unique key (a folder by file
	 * type, see OSSFilePaths) and returns its URL, or null on failure or cancel.
	 */
	public static String UploadFileToAliyun(String path, HttpUtils.ProgressRunnable progress, Handler handler,
			AtomicBoolean cancel) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		String ext = Task.getExtention(path);
		String key = DXTFilePaths.OSSFilePaths.getUploadFileUniqueSavePath(path);
		String url = OSS_HOST + key;
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.US));
		HttpURLConnection conn = null;
		try {
			conn = openOss(url, "PUT", type == null ? "application/octet-stream" : type);
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(file.length());
			OutputStream os = conn.getOutputStream();
			InputStream is = new FileInputStream(file);
			boolean done;
			try {
				done = copy(is, os, file.length(), progress, handler, cancel);
			} finally {
				is.close();
			}
			if (!done) {
				return null;
			}
			os.close();
			return conn.getResponseCode() / 100 == 2 ? url : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** A connection with the file store's Date and Authorization headers. */
	private static HttpURLConnection openOss(String url, String method, String contentType) throws Exception {
		String resource = "/" + OSS_BUCKET + new URL(url).getPath();
		String date = Helper.getGMTDate();
		HttpURLConnection conn = (HttpURLConnection) new URL(escape(url)).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(60000);
		conn.setRequestMethod(method);
		conn.setRequestProperty("Date", date);
		if (!TextUtils.isEmpty(contentType)) {
			conn.setRequestProperty("Content-Type", contentType);
		}
		conn.setRequestProperty("Authorization",
				Task.generateAuthorization(AccessKeyId, AccessKeySecret, method, "", contentType, date, "", resource));
		return conn;
	}

	/**
	 * The URL with the non-ASCII characters of its query percent-encoded (UTF-8), as Android's
	 * HTTP stack sends them (the POP text editor and the drug pickers put raw text into their URLs).
	 */
	public static String escape(String url) throws IOException {
		int q = url.indexOf('?');
		if (q < 0) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url.substring(0, q));
		for (int i = q; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c < 0x80) {
				sb.append(c);
			} else {
				int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
				for (byte b : url.substring(i, end).getBytes("UTF-8")) {
					sb.append('%').append(String.format("%02X", b & 0xff));
				}
				i = end - 1;
			}
		}
		return sb.toString();
	}

	/** Copies with progress; false when cancelled. */
	private static boolean copy(InputStream is, OutputStream os, long total, HttpUtils.ProgressRunnable progress,
			Handler handler, AtomicBoolean cancel) throws Exception {
		byte[] buf = new byte[8192];
		long done = 0;
		int n;
		while ((n = is.read(buf)) != -1) {
			if (cancel != null && cancel.get()) {
				return false;
			}
			os.write(buf, 0, n);
			done += n;
			if (progress != null && total > 0) {
				progress.setPercentage((int) (done * 100 / total));
				if (handler != null) {
					handler.post(progress);
				}
			}
		}
		return true;
	}

	private static String cachePath(String folder, String name) {
		return SystemUtils.getExternalCachePath(XApplication.getApplication()) + File.separator + folder
				+ File.separator + name;
	}

	private static String format(String pattern, long ms) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ms));
	}

	/** Calendar days between then and today. */
	private static int daysAgo(long ms) {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(ms);
		Calendar now = Calendar.getInstance();
		int days = 0;
		while (then.get(Calendar.YEAR) < now.get(Calendar.YEAR)
				|| then.get(Calendar.DAY_OF_YEAR) < now.get(Calendar.DAY_OF_YEAR)) {
			then.add(Calendar.DAY_OF_YEAR, 1);
			days++;
			if (days > 1) {
				break;
			}
		}
		return days;
	}

	private static boolean isThisYear(long ms) {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(ms);
		return then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
	}

	private static String encodeParam(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
