/*
 * Overrides the inherited table-creation SQL so each message table built from a given name also
 * has a filetype TEXT column and a notice BLOB column.
 */
package com.garbenor.dianxuntong.db;

import com.garbenor.im.db.MessageSaveRunner;

public class DXTMessageSaveRunner extends MessageSaveRunner{

	@Override
	protected String createTableSql(String strTableName) {
		return "CREATE TABLE " + strTableName + " (autoid INTEGER PRIMARY KEY AUTOINCREMENT, messageid TEXT, messagetype INTEGER, userid TEXT, username TEXT, content TEXT, fromself INTEGER, sendtime INTEGER, extension INTEGER, url TEXT, size INTEGER, bubbleid TEXT, display TEXT, extstring TEXT, filetype TEXT, notice BLOB, extobj BLOB);";
	}
	
}
