package com.dallanix.pop.ormlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallanix.pop.entity.PopMaterial;

/**
 * The local "popmatters" table: the materials a user has downloaded, one row per material and
 * user. Columns in order: id, code (category), image path, thumbnail path, user.
 */
public class PopSQLiteHelper extends SQLiteOpenHelper {

	public PopSQLiteHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A material downloaded again by the same user replaces nothing and adds no second row.
		db.execSQL("CREATE TABLE IF NOT EXISTS popmatters (" + PopMaterial.ID + " TEXT, "
				+ PopMaterial.CODE + " TEXT, " + PopMaterial.IMAGE_PATH + " TEXT, "
				+ PopMaterial.THUMB_PATH + " TEXT, user TEXT, UNIQUE (" + PopMaterial.ID
				+ ", user) ON CONFLICT IGNORE)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS popmatters");
		onCreate(db);
	}
}
