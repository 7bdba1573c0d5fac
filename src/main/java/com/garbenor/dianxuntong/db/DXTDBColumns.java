/*
 * Extends the inherited Message column-name constants with file-type and notice column names.
 */
package com.garbenor.dianxuntong.db;

import com.garbenor.im.db.DBColumns;

public class DXTDBColumns extends DBColumns{
	public static class DXTMessage extends Message{
		public static final String COLUMN_FILETYPE = "filetype";
		public static final String COLUMN_NOTICE = "notice";
	}
}
