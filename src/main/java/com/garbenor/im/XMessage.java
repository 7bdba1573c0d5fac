/*
 * Represents one chat message whose stored fields are mirrored, key by key, into a ContentValues
 * map that a database write can use directly; the Cursor constructor rebuilds the fields from a
 * saved row. Status flags are packed as bits into one extension int. The download url and the
 * thumb url share one column, joined by a newline. updateDB hands the message to the event manager
 * under DB_SaveMessage. Subclasses supply getFilePath, which isFileExists relies on.
 */
package com.garbenor.im;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.EventCode;
import com.garbenor.im.db.DBColumns;
import com.garbenor.im.messageprocessor.FileMessageDownloadProcessor;
import com.garbenor.im.messageprocessor.FileMessageUploadProcessor;
import com.garbenor.im.messageprocessor.PhotoMessageUploadProcessor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.UUID;

/**
 * One chat message. Every stored field is also kept in mContentValues under its DBColumns name,
 * so saving is writing mContentValues to the chat's table.
 */
public abstract class XMessage {

	/**
	 * Message kinds, stored in the message type column and returned by getType.
	 */
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_VOICE = 2;
	public static final int TYPE_PHOTO = 3;
	public static final int TYPE_VIDEO = 4;
	public static final int TYPE_FILE = 5;
	public static final int TYPE_LOCATION = 6;
	public static final int TYPE_TIME = 8;
	public static final int TYPE_PROMPT = 10;

	/**
	 * Chat kinds; isFromGroup treats every value other than FROMTYPE_SINGLE as a group, so
	 * discussion messages are also keyed by group id.
	 */
	public static final int FROMTYPE_SINGLE = 1;
	public static final int FROMTYPE_GROUP = 2;
	public static final int FROMTYPE_DISCUSSION = 3;

	/** Bits of the extension column. */
	protected static final int EXT_SENDED = 1;
	/**
	 * Each flag is a distinct power of two, so each can be set or cleared alone; a message that
	 * was sent and succeeded holds 1 | 2 = 3.
	 */
	protected static final int EXT_SENDSUCCESS = 2;
	protected static final int EXT_UPLOADSUCCESS = 4;
	protected static final int EXT_DOWNLOADED = 8;

	/** Joins the download url and the thumb url in the url column. */
	private static final String URL_SPLIT = "\n";

	/**
	 * Filled only by the constructor taking an id and by the setters; the Cursor constructor
	 * leaves it empty, so after loading it holds only fields changed since.
	 */
	protected ContentValues mContentValues = new ContentValues();

	protected String mId;
	protected int mType;
	/**
	 * Not read from the cursor or put in the map, so a loaded message stays single until
	 * setFromType is called.
	 */
	protected int mFromType = FROMTYPE_SINGLE;
	protected String mUserId;
	protected String mUserName;
	/**
	 * Group id and name live only in memory; their setters do not touch the map.
	 */
	protected String mGroupId;
	protected String mGroupName;
	protected String mContent;
	protected boolean mFromSelf;
	protected long mSendTime;
	protected int mExtension;
	protected String mDownloadUrl;
	protected String mThumbDownloadUrl;
	protected long mSize;
	protected String mDisplayName;
	protected String mExtString;
	protected Object mExtObj;

	/**
	 * Transfer progress, kept only in memory and never persisted.
	 */
	protected int mUploadPercentage;
	protected int mDownloadPercentage;

	/**
	 * Seeds the map with id and type so that both are written even if no setter runs.
	 */
	public XMessage(String strId, int nType) {
		mId = strId;
		mType = nType;
		mContentValues.put(DBColumns.Message.COLUMN_MESSAGEID, strId);
		mContentValues.put(DBColumns.Message.COLUMN_MESSAGETYPE, nType);
	}

	/**
	 * Every column except the ext-object one is read without checking its index, so the query must
	 * select them; the ext-object column is optional.
	 */
	public XMessage(Cursor cursor) {
		mId = cursor.getString(cursor.getColumnIndex(DBColumns.Message.COLUMN_MESSAGEID));
		mType = cursor.getInt(cursor.getColumnIndex(DBColumns.Message.COLUMN_MESSAGETYPE));
		mUserId = cursor.getString(cursor.getColumnIndex(DBColumns.Message.COLUMN_USERID));
		mUserName = cursor.getString(cursor.getColumnIndex(DBColumns.Message.COLUMN_USERNAME));
		mContent = cursor.getString(cursor.getColumnIndex(DBColumns.Message.COLUMN_CONTENT));
		// Booleans are stored as 1 or 0, matching setFromSelf.
		mFromSelf = cursor.getInt(cursor.getColumnIndex(DBColumns.Message.COLUMN_FROMSELF)) == 1;
		mSendTime = cursor.getLong(cursor.getColumnIndex(DBColumns.Message.COLUMN_SENDTIME));
		mExtension = cursor.getInt(cursor.getColumnIndex(DBColumns.Message.COLUMN_EXTENSION));
		// One stored string becomes both the download url and the thumb url; see setUrls.
		setUrls(cursor.getString(cursor.getColumnIndex(DBColumns.Message.COLUMN_URL)));
		mSize = cursor.getLong(cursor.getColumnIndex(DBColumns.Message.COLUMN_SIZE));
		mDisplayName = cursor.getString(cursor.getColumnIndex(DBColumns.Message.COLUMN_DISPLAY));
		mExtString = cursor.getString(cursor.getColumnIndex(DBColumns.Message.COLUMN_EXTSTRING));
		int index = cursor.getColumnIndex(DBColumns.Message.COLUMN_EXTOBJ);
		if (index >= 0) {
			mExtObj = bytesToObject(cursor.getBlob(index));
		}
	}

	/** A new unique message id. */
	public static String buildMessageId() {
		// A random UUID with its dashes removed, leaving 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	public String getId() {
		return mId;
	}

	public int getType() {
		return mType;
	}

	public int getFromType() {
		return mFromType;
	}

	public void setFromType(int nFromType) {
		mFromType = nFromType;
	}

	public boolean isFromGroup() {
		return mFromType != FROMTYPE_SINGLE;
	}

	/** The chat this message belongs to: the group for group chats, else the other user. */
	public String getOtherSideId() {
		// For example, a group message with group id g1 and user id u7 returns g1.
		return isFromGroup() ? mGroupId : mUserId;
	}

	public String getUserId() {
		return mUserId;
	}

	public void setUserId(String strUserId) {
		mUserId = strUserId;
		mContentValues.put(DBColumns.Message.COLUMN_USERID, strUserId);
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String strUserName) {
		mUserName = strUserName;
		mContentValues.put(DBColumns.Message.COLUMN_USERNAME, strUserName);
	}

	public String getGroupId() {
		return mGroupId;
	}

	public void setGroupId(String strGroupId) {
		mGroupId = strGroupId;
	}

	public String getGroupName() {
		return mGroupName;
	}

	public void setGroupName(String strGroupName) {
		mGroupName = strGroupName;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String strContent) {
		mContent = strContent;
		mContentValues.put(DBColumns.Message.COLUMN_CONTENT, strContent);
	}

	public boolean isFromSelf() {
		return mFromSelf;
	}

	public void setFromSelf(boolean bFromSelf) {
		mFromSelf = bFromSelf;
		mContentValues.put(DBColumns.Message.COLUMN_FROMSELF, bFromSelf ? 1 : 0);
	}

	public long getSendTime() {
		return mSendTime;
	}

	public void setSendTime(long lTime) {
		mSendTime = lTime;
		mContentValues.put(DBColumns.Message.COLUMN_SENDTIME, lTime);
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public void setDisplayName(String strName) {
		mDisplayName = strName;
		mContentValues.put(DBColumns.Message.COLUMN_DISPLAY, strName);
	}

	public String getExtString() {
		return mExtString;
	}

	public void setExtString(String str) {
		mExtString = str;
		mContentValues.put(DBColumns.Message.COLUMN_EXTSTRING, str);
	}

	public Object getExtObj() {
		return mExtObj;
	}

	public void setExtObj(Object obj) {
		mExtObj = obj;
		// A value that is not Serializable, null included, stores a null blob while the field
		// still holds the object.
		mContentValues.put(DBColumns.Message.COLUMN_EXTOBJ, objectToBytes(obj));
	}

	public long getFileSize() {
		return mSize;
	}

	public void setFileSize(long size) {
		mSize = size;
		mContentValues.put(DBColumns.Message.COLUMN_SIZE, size);
	}

	private void setExtensionBit(int bit, boolean b) {
		// With mExtension 1, setting bit 2 gives 3, and then clearing bit 1 gives 2; the whole int
		// is rewritten to the map each time.
		mExtension = b ? (mExtension | bit) : (mExtension & ~bit);
		mContentValues.put(DBColumns.Message.COLUMN_EXTENSION, mExtension);
	}

	/** Marks the send as finished (successful or not). */
	public void setSended() {
		// No method clears this bit once it is set.
		setExtensionBit(EXT_SENDED, true);
	}

	public boolean isSended() {
		return (mExtension & EXT_SENDED) != 0;
	}

	public void setSendSuccess(boolean b) {
		setExtensionBit(EXT_SENDSUCCESS, b);
	}

	public boolean isSendSuccess() {
		return (mExtension & EXT_SENDSUCCESS) != 0;
	}

	public void setUploadSuccess(boolean b) {
		setExtensionBit(EXT_UPLOADSUCCESS, b);
	}

	public boolean isUploadSuccess() {
		return (mExtension & EXT_UPLOADSUCCESS) != 0;
	}

	public void setDownloaded(boolean b) {
		setExtensionBit(EXT_DOWNLOADED, b);
	}

	public boolean isDownloaded() {
		return (mExtension & EXT_DOWNLOADED) != 0;
	}

	private void setUrls(String s) {
		if (s != null) {
			// "a\nb" gives download a and thumb b; "\nb" gives a null download and thumb b, since
			// emptyToNull turns the empty part into null.
			int i = s.indexOf(URL_SPLIT);
			if (i >= 0) {
				mDownloadUrl = emptyToNull(s.substring(0, i));
				mThumbDownloadUrl = emptyToNull(s.substring(i + 1));
			} else {
				// With no separator, only the download url is set and the thumb url keeps its
				// current value.
				mDownloadUrl = emptyToNull(s);
			}
		}
	}

	private static String emptyToNull(String s) {
		return TextUtils.isEmpty(s) ? null : s;
	}

	private void putUrls() {
		// The separator is always written and nulls become empty strings, so a thumb of t alone is
		// stored as "\nt", which setUrls reads back as a null download.
		mContentValues.put(DBColumns.Message.COLUMN_URL, (mDownloadUrl == null ? "" : mDownloadUrl)
				+ URL_SPLIT + (mThumbDownloadUrl == null ? "" : mThumbDownloadUrl));
	}

	/** The download url of the photo, voice, video or file this message carries. */
	public String getDownloadUrl() {
		return mDownloadUrl;
	}

	public void setDownloadUrl(String url) {
		mDownloadUrl = url;
		putUrls();
	}

	public String getThumbDownloadUrl() {
		return mThumbDownloadUrl;
	}

	public void setThumbDownloadUrl(String url) {
		mThumbDownloadUrl = url;
		putUrls();
	}

	/**
	 * The photo, voice, video and file accessors all share the same two url fields.
	 */
	public String getPhotoDownloadUrl() {
		return mDownloadUrl;
	}

	public void setPhotoDownloadUrl(String url) {
		setDownloadUrl(url);
	}

	public String getThumbPhotoDownloadUrl() {
		return mThumbDownloadUrl;
	}

	public void setThumbPhotoDownloadUrl(String url) {
		setThumbDownloadUrl(url);
	}

	public String getVoiceDownloadUrl() {
		return mDownloadUrl;
	}

	public void setVoiceDownloadUrl(String url) {
		setDownloadUrl(url);
	}

	public String getVideoDownloadUrl() {
		return mDownloadUrl;
	}

	public void setVideoDownloadUrl(String url) {
		setDownloadUrl(url);
	}

	public String getVideoThumbDownloadUrl() {
		return mThumbDownloadUrl;
	}

	public void setVideoThumbDownloadUrl(String url) {
		setThumbDownloadUrl(url);
	}

	public String getFileDownloadUrl() {
		return mDownloadUrl;
	}

	public void setFileDownloadUrl(String url) {
		setDownloadUrl(url);
	}

	/** Voice and video length, kept in the size column. */
	public int getVoiceSeconds() {
		// The size column doubles as a length in seconds, cast down to int.
		return (int) mSize;
	}

	public void setVoiceSeconds(int seconds) {
		setFileSize(seconds);
	}

	public int getVideoSeconds() {
		return (int) mSize;
	}

	public void setVideoSeconds(int seconds) {
		setFileSize(seconds);
	}

	public String getPhotoFilePath() {
		// Each path is derived from this message by IMFilePathManager rather than stored on it.
		return IMFilePathManager.getInstance().getMessagePhotoFilePath(this);
	}

	public String getThumbPhotoFilePath() {
		return IMFilePathManager.getInstance().getMessagePhotoThumbFilePath(this);
	}

	public String getVoiceFilePath() {
		return IMFilePathManager.getInstance().getMessageVoiceFilePath(this);
	}

	public String getVideoFilePath() {
		return IMFilePathManager.getInstance().getMessageVideoFilePath(this);
	}

	public String getVideoThumbFilePath() {
		return IMFilePathManager.getInstance().getMessageVideoThumbFilePath(this);
	}

	/** The local path of a file message. */
	public abstract String getFilePath();

	/** Copies the recorded video to this message's own video path. */
	public void setVideoFilePath(String path) {
		// The copy result is ignored, and copyFile does nothing when the source already equals the
		// video path.
		copyFile(path, getVideoFilePath());
	}

	public boolean isFileExists() {
		String path = getFilePath();
		// A null path counts as missing.
		return path != null && new File(path).exists();
	}

	/** Location messages keep "latitude,longitude" in the ext string. */
	public void setLocation(double latitude, double longitude) {
		// For example, 1.5 and 2.25 are stored as "1.5,2.25".
		setExtString(latitude + "," + longitude);
	}

	public String[] getLocation() {
		// Returns the parts as strings, such as ["1.5", "2.25"], which callers must parse.
		return mExtString == null ? null : mExtString.split(",");
	}

	public boolean isPhotoUploading() {
		// Asks the processors on each call instead of reading a stored flag.
		return PhotoMessageUploadProcessor.getInstance().isUploading(this);
	}

	public boolean isFileUploading() {
		return FileMessageUploadProcessor.getInstance().isUploading(this);
	}

	public boolean isFileDownloading() {
		return FileMessageDownloadProcessor.getInstance().isDownloading(this);
	}

	public int getFileUploadPercentage() {
		return mUploadPercentage;
	}

	public void setUploadPercentage(int percentage) {
		mUploadPercentage = percentage;
	}

	public int getFileDownloadPercentage() {
		return mDownloadPercentage;
	}

	public void setDownloadPercentage(int percentage) {
		mDownloadPercentage = percentage;
	}

	/** The values to write to the database. */
	public ContentValues getContentValues() {
		// Returns the map itself, not a copy, so any change a caller makes to it changes what gets
		// saved.
		return mContentValues;
	}

	/** Writes the changed fields back to the database. */
	public void updateDB() {
		AndroidEventManager.getInstance().runEvent(EventCode.DB_SaveMessage, this);
	}

	@Override
	public boolean equals(Object o) {
		// Equality depends only on the id, and a message with a null id equals nothing, not even
		// itself.
		return o instanceof XMessage && mId != null && mId.equals(((XMessage) o).mId);
	}

	@Override
	public int hashCode() {
		// Returns 0 for a null id, so it stays consistent with equals.
		return mId == null ? 0 : mId.hashCode();
	}

	protected static byte[] objectToBytes(Object obj) {
		// Anything not Serializable, including null, yields null and no bytes.
		if (!(obj instanceof Serializable)) {
			return null;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			// Closing flushes the object stream so the byte array is complete before it is read.
			oos.close();
			return bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	protected static Object bytesToObject(byte[] bytes) {
		// Null or empty input yields null, and so does any failure while reading the object.
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
			return ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	protected static boolean copyFile(String src, String dst) {
		// Refuses to copy when either path is null or the source is the destination, returning
		// false.
		if (src == null || dst == null || src.equals(dst)) {
			return false;
		}
		File fileDst = new File(dst);
		File parent = fileDst.getParentFile();
		if (parent != null) {
			// Creates the destination's missing parent directories before the output stream opens.
			parent.mkdirs();
		}
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new FileInputStream(src);
			os = new FileOutputStream(fileDst);
			byte[] buf = new byte[8192];
			int n;
			// Copies in 8 KB chunks until read returns no more bytes.
			while ((n = is.read(buf)) > 0) {
				os.write(buf, 0, n);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Both streams are closed here whatever the outcome, and errors while closing are
			// ignored.
			try {
				if (is != null) is.close();
				if (os != null) os.close();
			} catch (Exception e) {
			}
		}
	}
}
