/*
 * Keeps two SQLite databases: one for the current local user and one shared, opened lazily. Each
 * holds an objects table keyed by id and class name, whose rows are Java-serialised blobs. Each
 * chat's messages sit in a table named from the chat id in the user database; those tables are
 * counted, read in pages or dropped here, and DBRunner maps event codes onto these methods. The
 * user database is reopened whenever the local user changes, so callers should fetch it through
 * getUserDatabase each time rather than keep a reference, which may have been closed.
 */
package com.garbenor.im.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbenor.core.Event;
import com.garbenor.core.EventManager;
import com.garbenor.core.IDObject;
import com.garbenor.im.XMessage;
import com.garbenor.im.folder.FileItem;
import com.garbenor.im.ui.IMGlobalSetting;
import com.garbenor.im.IMKernel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * The library's database: a store of serialisable objects by id and class, and the message
 * tables (one per chat). Each local user has a database of their own; the shared one holds what
 * does not depend on the user.
 */
public class XDB {

	/**
	 * open creates this table in both databases, so the object reads and writes below never meet a
	 * missing table.
	 */
	private static final String TABLE_OBJECTS = "xdbobjects";

	private static XDB sInstance;

	private SQLiteDatabase mUserDB;
	/**
	 * The user mUserDB was opened for; compared with the current local user to decide when to
	 * switch files.
	 */
	private String mUserDBOwner;
	private SQLiteDatabase mSharedDB;

	/**
	 * Synchronized so two threads calling at once cannot create two instances.
	 */
	public static synchronized XDB getInstance() {
		if (sInstance == null) {
			sInstance = new XDB();
		}
		return sInstance;
	}

	/** The database of the logged-in user (or of nobody before a login). */
	public synchronized SQLiteDatabase getUserDatabase() {
		String user = IMKernel.getLocalUser();
		if (user == null) {
			// A null user becomes an empty string so that the equals test below never gets a null
			// argument.
			user = "";
		}
		// Reopens when the user changes: a switch from user u1 to u2 closes xim_u1.db and opens
		// xim_u2.db, and any reference to the old database is then closed.
		if (mUserDB == null || !user.equals(mUserDBOwner)) {
			if (mUserDB != null) {
				mUserDB.close();
			}
			mUserDB = open("xim_" + user + ".db");
			mUserDBOwner = user;
		}
		return mUserDB;
	}

	private synchronized SQLiteDatabase getSharedDatabase() {
		if (mSharedDB == null) {
			mSharedDB = open("xim.db");
		}
		return mSharedDB;
	}

	private SQLiteDatabase open(String name) {
		File file = IMKernel.getInstance().getContext().getDatabasePath(name);
		// The databases directory may not exist yet, and openOrCreateDatabase cannot create a file
		// in a missing directory.
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		// IF NOT EXISTS makes reopening an existing database harmless.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_OBJECTS
				+ " (id TEXT, class TEXT, data BLOB, PRIMARY KEY(id, class))");
		return db;
	}

	/** Reads the object of the class stored under the id, or null. */
	@SuppressWarnings("unchecked")
	public <T> T readById(String id, Class<?> cls, boolean bShared) {
		if (id == null) {
			return null;
		}
		SQLiteDatabase db = bShared ? getSharedDatabase() : getUserDatabase();
		// The class name is part of the key, so the same id stored for two classes gives two
		// separate rows.
		Cursor c = db.query(TABLE_OBJECTS, new String[] { "data" }, "id=? AND class=?",
				new String[] { id, cls.getName() }, null, null, null);
		try {
			if (c.moveToFirst()) {
				ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(c.getBlob(0)));
				return (T) ois.readObject();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the early return inside the try.
			c.close();
		}
		return null;
	}

	/** Stores the object under its id and class, replacing an earlier one. */
	public void updateOrInsert(IDObject obj, boolean bShared) {
		SQLiteDatabase db = bShared ? getSharedDatabase() : getUserDatabase();
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			oos.close();
			ContentValues cv = new ContentValues();
			cv.put("id", obj.getId());
			cv.put("class", obj.getClass().getName());
			cv.put("data", bos.toByteArray());
			// With the primary key (id, class), REPLACE overwrites an earlier row for the same
			// pair. Failures are only printed, so the caller cannot tell that nothing was stored.
			db.insertWithOnConflict(TABLE_OBJECTS, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The quoted name of the message table of a chat. */
	public static String getMessageTableName(String chatId) {
		// Removes double quotes from the chat id and wraps the name in quotes, so the result can
		// go straight into SQL text; a chat id of ab"c gives "msg_abc".
		return "\"msg_" + chatId.replace("\"", "") + "\"";
	}

	public boolean hasTable(String quotedName) {
		// sqlite_master stores the bare name, so the quotes added by getMessageTableName are cut
		// off; this expects a name made by that method.
		String name = quotedName.substring(1, quotedName.length() - 1);
		Cursor c = getUserDatabase().rawQuery(
				"SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[] { name });
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/** The number of stored messages of a chat. */
	public synchronized int readMessageCount(String chatId) {
		String table = getMessageTableName(chatId);
		// A chat with no table has never stored a message, so this counts as zero rather than an
		// error.
		if (!hasTable(table)) {
			return 0;
		}
		Cursor c = getUserDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/** Fills param.mMessages with the messages param asks for, oldest first. */
	public synchronized void readMessages(DBReadMessageParam param) {
		// A list the caller passes in is appended to, not cleared.
		if (param.mMessages == null) {
			param.mMessages = new ArrayList<XMessage>();
		}
		String table = getMessageTableName(param.mId);
		// Returns with the list empty, or unchanged, when nothing is asked for or the chat has no
		// table.
		if (param.mReadCount <= 0 || !hasTable(table)) {
			return;
		}
		// Positions index rows in autoid order, not autoid values. With position 49 and count 20,
		// start is 30, count is 20, and rows 30 to 49 are read. With position 5 and count 20,
		// start is clamped to 0 and count becomes 6.
		int start = Math.max(0, param.mReadPosition - param.mReadCount + 1);
		int count = param.mReadPosition - start + 1;
		Cursor c = getUserDatabase().rawQuery("SELECT * FROM " + table + " ORDER BY "
				+ DBColumns.Message.COLUMN_AUTOID + " LIMIT ? OFFSET ?",
				new String[] { String.valueOf(count), String.valueOf(start) });
		try {
			while (c.moveToNext()) {
				// The app's factory builds each message from the current row.
				XMessage m = IMGlobalSetting.msgFactory.createXMessage(c);
				// The from type and group id come from the request, not the row; single chats get
				// no group id.
				m.setFromType(param.mFromType);
				if (param.mFromType != XMessage.FROMTYPE_SINGLE) {
					m.setGroupId(param.mId);
				}
				param.mMessages.add(m);
			}
		} finally {
			c.close();
		}
	}

	/** Deletes one message of a chat, or the whole chat when messageId is null. */
	public synchronized void deleteMessage(String chatId, String messageId) {
		String table = getMessageTableName(chatId);
		if (!hasTable(table)) {
			return;
		}
		if (messageId == null) {
			// A null message id drops the whole table; the next save through MessageSaveRunner
			// creates it again.
			getUserDatabase().execSQL("DROP TABLE " + table);
		} else {
			// Deletes by message id; an id with no row deletes nothing.
			getUserDatabase().delete(table, DBColumns.Message.COLUMN_MESSAGEID + "=?", new String[] { messageId });
		}
	}

	/** Records a file saved to the user's folder. */
	public synchronized void saveToFolder(FileItem item) {
		SQLiteDatabase db = getUserDatabase();
		// Created on first use. With path as the primary key and REPLACE below, saving the same
		// path again overwrites its row.
		db.execSQL("CREATE TABLE IF NOT EXISTS folder (path TEXT PRIMARY KEY, username TEXT, type INTEGER, fromself INTEGER, time INTEGER)");
		ContentValues cv = new ContentValues();
		cv.put("path", item.mPath);
		cv.put("username", item.mUserName);
		cv.put("type", item.mType);
		cv.put("fromself", item.mIsFromSelf ? 1 : 0);
		cv.put("time", item.mTime);
		db.insertWithOnConflict("folder", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** DB_ReadMessage, DB_ReadMessageCount, DB_DeleteMessage and DB_SaveToFolder. */
	public static class DBRunner implements EventManager.OnEventRunner {

		/**
		 * Each runner is built for one event code, and that code picks which XDB method runs.
		 */
		private final int mCode;

		public DBRunner(int code) {
			mCode = code;
		}

		@Override
		public void onEventRun(Event event) throws Exception {
			XDB xdb = getInstance();
			if (mCode == com.garbenor.core.EventCode.DB_ReadMessage) {
				xdb.readMessages((DBReadMessageParam) event.getParamAtIndex(0));
			} else if (mCode == com.garbenor.core.EventCode.DB_ReadMessageCount) {
				DBReadMessageCountParam p = (DBReadMessageCountParam) event.getParamAtIndex(0);
				p.mReturnCount = xdb.readMessageCount(p.mId);
			} else if (mCode == com.garbenor.core.EventCode.DB_DeleteMessage) {
				// A null second param drops the whole chat instead of deleting one message.
				xdb.deleteMessage((String) event.getParamAtIndex(0), (String) IMKernel.getParam(event, 1));
			} else if (mCode == com.garbenor.core.EventCode.DB_SaveToFolder) {
				xdb.saveToFolder((FileItem) event.getParamAtIndex(0));
			}
			// Success is set whenever no exception was thrown, also for a code none of the
			// branches matches; exceptions pass up to the event manager.
			event.setSuccess(true);
		}
	}
}
