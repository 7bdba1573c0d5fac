package com.dallanix.pop.ormlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local "constracts" table that caches the contact book. The columns follow
 * TabConstractActivity.ConstractItem, in the order its cursor reads them.
 */
public class SQLiteHelper extends SQLiteOpenHelper {

	public SQLiteHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS constracts (_id INTEGER PRIMARY KEY, user_id TEXT, "
				+ "name TEXT, pic TEXT, type TEXT, imid TEXT, permissiontype INTEGER, "
				+ "constracttype INTEGER, user TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS constracts");
		onCreate(db);
	}
}
