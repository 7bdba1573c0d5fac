package com.garbenor.im.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.garbenor.core.Event;
import com.garbenor.core.EventManager;
import com.garbenor.im.XMessage;

/**
 * DB_SaveMessage: writes the message (param 0) to its chat's table, inserting it the first time
 * and updating the changed fields afterwards. The app supplies the table layout.
 */
public class MessageSaveRunner implements EventManager.OnEventRunner {

	@Override
	public void onEventRun(Event event) throws Exception {
		XMessage m = (XMessage) event.getParamAtIndex(0);
		if (m == null || m.getType() == XMessage.TYPE_TIME || m.getOtherSideId() == null) {
			return;
		}
		XDB xdb = XDB.getInstance();
		String table = XDB.getMessageTableName(m.getOtherSideId());
		synchronized (xdb) {
			SQLiteDatabase db = xdb.getUserDatabase();
			if (!xdb.hasTable(table)) {
				db.execSQL(createTableSql(table));
			}
			ContentValues cv = m.getContentValues();
			int n = db.update(table, cv, DBColumns.Message.COLUMN_MESSAGEID + "=?", new String[] { m.getId() });
			if (n == 0) {
				db.insert(table, null, cv);
			}
		}
		event.setSuccess(true);
	}

	/** The statement that creates a chat's message table. */
	protected String createTableSql(String strTableName) {
		return "CREATE TABLE " + strTableName + " (autoid INTEGER PRIMARY KEY AUTOINCREMENT, messageid TEXT, messagetype INTEGER, userid TEXT, username TEXT, content TEXT, fromself INTEGER, sendtime INTEGER, extension INTEGER, url TEXT, size INTEGER, bubbleid TEXT, display TEXT, extstring TEXT, extobj BLOB);";
	}
}
