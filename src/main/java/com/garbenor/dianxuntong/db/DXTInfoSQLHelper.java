/*
 * Keeps per-user tables for saved news items and submitted drafts in one SQLite file, behind a
 * lazily built singleton whose connection, open helper and table names are static and shared. Each
 * table name joins a fixed prefix with the local user id, so user 42 gets dxtinfo42 and
 * dxttougao42. The constructor opens the file and creates the info table; the draft table is made
 * only by CreateTouGaoTB or YCreateTable. The draft methods, and the info reads and inserts, first
 * compare the user id captured in the column holders with the current one. On a change they build
 * a fresh singleton, which repoints the shared connection and table names before the query runs.
 */
package com.garbenor.dianxuntong.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garbenor.core.ToastManager;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.DXTInfo;
import com.garbenor.dianxuntong.modle.GaoZiObject;

import java.util.ArrayList;
import java.util.List;

public class DXTInfoSQLHelper {
	private static final String DB_NAME = "DianXuntong.db";
	private static final int version = 1;
	private static Context context;
	private static String TB_INFO = getTBName();
	private static String TB_TOUGAO = getTouGaoTBName();
	private static DXTInfoSQLHelper mDbInstance;
	private static DXTInfoSQL infoSql = null;
	/**
	 * Static, so every instance, including one already replaced after a user change, works on the
	 * same open connection.
	 */
	private static SQLiteDatabase db = null;
	/**
	 * Declared before the SQL string fields because those initialisers read these holders' column
	 * names; each holder also records the user id when it is built.
	 */
	private InfoName infoName = new InfoName();
	private GaoZi gaozi = new GaoZi();
	private String DXTInfoTableStr = getCreateTableString(TB_INFO);
	private String DXTTouGaoTableStr = getTouGaoCreateTableString(TB_TOUGAO);

	/**
	 * Builds the helper on the first call or after closeDB cleared it; later calls return the same
	 * instance and ignore the context they pass.
	 */
	public static DXTInfoSQLHelper getDBInstance(Context ctx) {
		if (mDbInstance == null)
			mDbInstance = new DXTInfoSQLHelper(ctx);
		return mDbInstance;
	}

	private DXTInfoSQLHelper(Context ctx) {
		context = ctx;
		infoSql = new DXTInfoSQL(context, DB_NAME, null, version);
		// Opening the file for the first time runs DXTInfoSQL.onCreate with the info statement
		// built during field initialisation.
		db = infoSql.getWritableDatabase();
		// Recomputes the table name for the current user first, so the table created next matches
		// the user id at this moment.
		changeTableName();
		CreateTable(ctx);

	}

	/** 重新拼接下表名，在userId修改后，userId修改后，需要重新拼接表名，因为分用户ID存表 */
	public void CreateTouGaoTB() {
		YchangeTableName();
		// The statement uses if not exists, so calling this again for the same user keeps the
		// existing draft table and its rows.
		YCreateTable(context);
	}

	public void CreateTable(Context ctx) {
		db.execSQL(DXTInfoTableStr);
	}

	public void YCreateTable(Context ctx) {
		db.execSQL(DXTTouGaoTableStr);
	}

	/** 重新拼接下表名 */
	public void changeTableName() {
		TB_INFO = getTBName();
		DXTInfoTableStr = getCreateTableString(TB_INFO);
	}

	/** 重新拼接下稿子表表名 */
	public void YchangeTableName() {
		TB_TOUGAO = getTouGaoTBName();
		DXTTouGaoTableStr = getTouGaoCreateTableString(TB_TOUGAO);
	}

	// 取得创建咨询表SQL语句
	private String getCreateTableString(String name) {
		// Url is unique and title is not null, so inserting an item whose url is already stored,
		// or with no title or url, fails instead of adding a row.
		return "create table " + " if not exists " + name
				+ "(" + infoName.Id
				+ " integer primary key autoincrement not null"
				+ ","
				+ infoName.Title
				+ "  varchar(200) not null"
				+ ","
				+ infoName.ImgUrl
				+ "  varchar(100) "
				+ ","
				+ infoName.Summary
				+ " varchar(500) "
				+ ","
				+ infoName.Time
				+ " varchar(200) "
				+ ","
				+ infoName.StoreTime
				+ " varchar(200)"
				+ ","
				+ infoName.WhereFrom
				+ "  varchar(200)" + "," + infoName.Url
				+ " varchar(100) unique not null" + ")";
	}

	/** 创建投稿SQL语句 */
	private String getTouGaoCreateTableString(String name) {
		// Time and destination are required and nothing is unique, so the same draft can be stored
		// twice.
		return "create table " + " if not exists " + name + "("
				+ gaozi.Id + " integer primary key autoincrement not null"
				+ "," + gaozi.Title + "  varchar(100) not null" + ","
				+ gaozi.PicUrl + "  varchar(200) " + "," + gaozi.DocUrl
				+ "  varchar(200) " + "," + gaozi.Time
				+ " varchar(100) not null" + "," + gaozi.Destination
				+ " varchar(100) not null" + ")";
	}

	// 取得表名 （属于哪一个用户）
	private static String getTBName() {
		// Also runs when the class is first loaded, to set the initial TB_INFO.
		return "dxtinfo" + DXTApplication.getLocalUser().getId();
	}

	// 取得投稿表名
	private static String getTouGaoTBName() {
		return "dxttougao" + DXTApplication.getLocalUser().getId();
	}

	/**
	 * 关闭数据库 重点：关闭后，在使用DXTInfoSQLHelper的时候，需要重新获取使用，否则使用失败
	 */
	public void closeDB() {
		// Clearing the singleton makes the next getDBInstance reopen the file; references kept
		// from before use the closed static connection until a new instance is built.
		mDbInstance = null;
		db.close();
		infoSql.close();
	}

	// /投稿表相关------------------------------------------------------------------
	/** 插入数据到投稿列表DB中 */
	public boolean insertInto_GaoZi(String title, String picUrl,
			String docURrl, String time, String destination) {
		// May swap the singleton and create the new user's draft table before the insert below
		// targets TB_TOUGAO.
		checkTouGaoUserId();
		ContentValues values = new ContentValues();
		values.clear();
		values.put(gaozi.Title, title);
		values.put(gaozi.PicUrl, picUrl);
		values.put(gaozi.DocUrl, docURrl);
		values.put(gaozi.Time, time);
		values.put(gaozi.Destination, destination);
		// Returns false when insert reports a failure.
		return db.insert(TB_TOUGAO, null, values) != -1;
	}

	/** 删除投稿表中,某一稿子 */
	public boolean delete_GaoZi(String time) {
		checkTouGaoUserId();
		// Time is not unique, so every draft with this time is removed; the result is true even
		// when no row matched.
		db.delete(TB_TOUGAO, gaozi.Time + "=?", new String[] { time });
		return true;
	}

	/** 删除投稿表中所有稿子记录 */
	public boolean deleteAll_GaoZi() {
		checkTouGaoUserId();
		db.delete(TB_TOUGAO, null, null);
		return true;
	}

	/** 拉取所有稿子 */
	public ArrayList<GaoZiObject> query_GaoZi(String id) {
		checkTouGaoUserId();
		ArrayList<GaoZiObject> list = new ArrayList<GaoZiObject>();
		String sql = "select * from " + TB_TOUGAO;
		Cursor cursor = db.rawQuery(sql, null);
		int count = cursor.getCount();
		// An empty table gives null, not an empty list; the row id is not copied into the objects.
		if (count <= 0) {
			list = null;
		} else {
			int i = 0;
			while (cursor.moveToNext()) {
				if (i >= count)
					break;
				i++;
				GaoZiObject gz = new GaoZiObject();
				gz.setTitle(cursor.getString(cursor
						.getColumnIndex(gaozi.Title)));
				gz.setPicUrl(cursor.getString(cursor
						.getColumnIndex(gaozi.PicUrl)));
				gz.setDocUrl(cursor.getString(cursor
						.getColumnIndex(gaozi.DocUrl)));
				gz.setTime(cursor.getString(cursor.getColumnIndex(gaozi.Time)));
				gz.setDestination(cursor.getString(cursor
						.getColumnIndex(gaozi.Destination)));
				list.add(gz);
			}
		}
		cursor.close();
		return list;
	}

	// 稿子表相关End，info表相关begin-------------------------------------------------------------------------

	/** 判断该url对应的资讯是否已经存在 */
	public int queryIsExist(String info_id) {
		// Counts rows whose url equals the argument, so with url unique the result is 0 or 1. No
		// user check runs, so it reads the table named at the last construction.
		Cursor cursor = db.rawQuery("select * from " + TB_INFO
				+ " where " + infoName.Url + "=?" + " order by "
				+ infoName.StoreTime + " desc",
				new String[] { String.valueOf(info_id) });
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * 依次返回数据库中存在的数据
	 */
	public ArrayList<DXTInfo> getInfoData(int startnum, int endnum) {
		checkUserId();
		ArrayList<DXTInfo> dxtInfos = new ArrayList<DXTInfo>();
		Cursor cursor = db.rawQuery("select * from " + TB_INFO
				+ " order by " + infoName.StoreTime + " desc", null);
		int count = cursor.getCount();
		// An empty table yields an empty list here, unlike getInfoDBData, which returns null.
		if (count > 0) {
			int i = 0;
			while (cursor.moveToNext()) {
				if (i >= count)
					break;
				// endnum is a count, not an end index: with startnum 10 and endnum 5, rows 0 to 9
				// are skipped, rows 10 to 14 are read, and the loop stops when i reaches 15.
				if (i < startnum) {
					i++;
					continue;
				}
				if (i >= startnum + endnum)
					break;
				i++;
				DXTInfo mDxtInfo = new DXTInfo();
				mDxtInfo.setContent(cursor.getString(cursor
						.getColumnIndex(infoName.Summary)));
				mDxtInfo.setId(cursor.getString(cursor
						.getColumnIndex(infoName.Id)));
				mDxtInfo.setImgUrl(cursor.getString(cursor
						.getColumnIndex(infoName.ImgUrl)));
				mDxtInfo.setTime(cursor.getString(cursor
						.getColumnIndex(infoName.Time)));
				mDxtInfo.setTitle(cursor.getString(cursor
						.getColumnIndex(infoName.Title)));
				mDxtInfo.setUrl(cursor.getString(cursor
						.getColumnIndex(infoName.Url)));
				mDxtInfo.setWhereFrom(cursor.getString(cursor
						.getColumnIndex(infoName.WhereFrom)));
				mDxtInfo.setId(cursor.getString(cursor
						.getColumnIndex(infoName.Id)));
				dxtInfos.add(mDxtInfo);
			}

		}
		cursor.close();
		return dxtInfos;
	}

	/**
	 * 依次返回数据库中存在的数据
	 * 
	 */
	public ArrayList<DXTInfo> getInfoDBData() {
		checkUserId();
		ArrayList<DXTInfo> dxtInfos = new ArrayList<DXTInfo>();
		Cursor cursor = db.rawQuery("select * from " + TB_INFO
				+ " order by " + infoName.StoreTime + " desc", null);
		int count = cursor.getCount();
		// Callers must check for null before iterating the result.
		if (count <= 0) {
			dxtInfos = null;
			cursor.close();
		} else {
			int i = 0;
			while (cursor.moveToNext()) {
				if (i >= count)
					break;
				i++;
				DXTInfo mDxtInfo = new DXTInfo();
				mDxtInfo.setContent(cursor.getString(cursor
						.getColumnIndex(infoName.Summary)));
				mDxtInfo.setId(cursor.getString(cursor
						.getColumnIndex(infoName.Id)));
				mDxtInfo.setImgUrl(cursor.getString(cursor
						.getColumnIndex(infoName.ImgUrl)));
				mDxtInfo.setTime(cursor.getString(cursor
						.getColumnIndex(infoName.Time)));
				mDxtInfo.setTitle(cursor.getString(cursor
						.getColumnIndex(infoName.Title)));
				mDxtInfo.setUrl(cursor.getString(cursor
						.getColumnIndex(infoName.Url)));
				mDxtInfo.setWhereFrom(cursor.getString(cursor
						.getColumnIndex(infoName.WhereFrom)));
				dxtInfos.add(mDxtInfo);
			}
			cursor.close();
		}
		return dxtInfos;
	}

	/**
	 * 保存数据信息到数据库
	 * 
	 * @param mlist
	 */
	public void insertIntoDB(List<DXTInfo> mlist) {
		checkUserId();
		// Inserting from last to first gives the list's first item the latest storeTime, so it
		// sorts first in the descending reads when the clock moved between inserts.
		for (int i = mlist.size() - 1; i >= 0; i--) {
			insertIntoDB(mlist.get(i));
		}
		// The toast shows even when some inserts failed, for example on an already stored url,
		// because their results are ignored.
		ToastManager.getInstance(context).show(
				context.getString(R.string.storeSuccess));
	}

	/**
	 * 单挑咨询保存
	 */
	public <T extends DXTInfo> long insertIntoDB(T minfo) {
		checkUserId();
		ContentValues values = new ContentValues();
		values.clear();
		values.put(infoName.ImgUrl, minfo.getImgUrl());
		// storeTime is the save moment, not the item's own time, and sets the order of both read
		// methods.
		values.put(infoName.StoreTime, String.valueOf(System
				.currentTimeMillis()));
		values.put(infoName.Summary, minfo.getContent());
		values.put(infoName.Time, minfo.getTime());
		values.put(infoName.Title, minfo.getTitle());
		values.put(infoName.Url, minfo.getUrl());
		values.put(infoName.WhereFrom, minfo.getWhereFrom());
		// Gives the new row id, or -1 when the insert fails, for example on a duplicate url or a
		// missing title.
		return db.insert(TB_INFO, null, values);
	}

	/**
	 * These deletes run no user check, so they act on the table named at the last construction.
	 */
	public void deleteItem(String id) {
		db.execSQL("delete from " + TB_INFO + " where "
				+ infoName.Id + "=?", new Object[] { id });
	}

	public void deleteItemByUrl(String url) {
		db.execSQL("delete from " + TB_INFO + " where "
				+ infoName.Url + "=?", new Object[] { String.valueOf(url) });
	}

	public void deleteAll() {
		db.execSQL("delete  from " + TB_INFO);
	}

	private class InfoName {
		public final String Title = "title";
		public final String Summary = "summary";
		public final String Time = "time";
		public final String WhereFrom = "whereFrom";
		public final String ImgUrl = "ImgUrl";
		public final String Id = "_id";
		public final String Url = "url";
		public final String StoreTime = "storeTime";
		/**
		 * Captured once per instance; checkUserId compares it with the current user to spot a
		 * switch.
		 */
		public String userId = DXTApplication.getLocalUser().getId();// 用户ID
	}

	/** 检测商用户是不是更改了，若更改了需要重新建立表 */
	private void checkUserId() {
		// On a change the helper is closed and a new singleton built; its constructor reassigns
		// the static db and TB_INFO and creates the new user's table, so the rest of this call
		// uses them.
		if (infoName == null
				|| !infoName.userId.equals(DXTApplication.getLocalUser()
						.getId())) {
			infoSql.close();
			mDbInstance = new DXTInfoSQLHelper(context);
		}
	}

	/** 检测商用户是不是更改了，若更改了需要重新建立表 */
	private void checkTouGaoUserId() {
		// Like checkUserId, but it also creates the new user's draft table, which the constructor
		// does not.
		if (gaozi == null
				|| !gaozi.userId.equals(DXTApplication.getLocalUser().getId())) {
			infoSql.close();
			mDbInstance = new DXTInfoSQLHelper(context);
			CreateTouGaoTB();
		}
	}

	private class GaoZi {
		public final String Title = "title";
		public final String PicUrl = "picUrl";
		public final String DocUrl = "docUrl";
		public final String Time = "time";
		public final String Destination = "destination";
		public final String Id = "_id";
		public final String userId = DXTApplication.getLocalUser().getId();
	}

	class DXTInfoSQL extends SQLiteOpenHelper {

		public DXTInfoSQL(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.v("TAG", "create databases!");
			// Runs only when the database file is first created; the draft table is not made here.
			db.execSQL(DXTInfoTableStr);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Re-runs the info create statement; if not exists leaves existing tables and rows
			// untouched.
			db.execSQL(DXTInfoTableStr);
		}

	}
}
