/*
 * Gives the column names of a chat's message rows, so the save runner's update by message id,
 * XDB's ordering and deleting, and other code that reads rows use the same names.
 */
package com.garbenor.im.db;

/**
 * Column names of the message tables.
 */
public class DBColumns {

	/**
	 * These names must match the columns in MessageSaveRunner.createTableSql; renaming one here
	 * alone breaks queries on tables that already exist.
	 */
	public static class Message {
		public static final String COLUMN_AUTOID = "autoid";
		public static final String COLUMN_MESSAGEID = "messageid";
		public static final String COLUMN_MESSAGETYPE = "messagetype";
		public static final String COLUMN_USERID = "userid";
		public static final String COLUMN_USERNAME = "username";
		public static final String COLUMN_CONTENT = "content";
		public static final String COLUMN_FROMSELF = "fromself";
		public static final String COLUMN_SENDTIME = "sendtime";
		public static final String COLUMN_EXTENSION = "extension";
		public static final String COLUMN_URL = "url";
		public static final String COLUMN_SIZE = "size";
		public static final String COLUMN_BUBBLEID = "bubbleid";
		public static final String COLUMN_DISPLAY = "display";
		public static final String COLUMN_EXTSTRING = "extstring";
		public static final String COLUMN_EXTOBJ = "extobj";
	}
}
