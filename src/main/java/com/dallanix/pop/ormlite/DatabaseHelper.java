package com.dallanix.pop.ormlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.dallanix.pop.entity.OrmImg;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	
	private static final String TAG = "DatabaseHelper";
	private static final String DATABASE_NAME = "OrmLit.db";
	private static final int DATABASE_VERSION = 2;
	public static final String DATABASE_PATH = Environment.getExternalStorageDirectory() + "/POP/popOrmLit.db";

	private Dao<OrmImg, Integer> OrmImgDao = null;
	private RuntimeExceptionDao<OrmImg, Integer> OrmImgRuntimeDao = null;
	

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		Log.i("info", "DatabaseHelper   DatabaseHelper");
	}
	public DatabaseHelper(Context context,String dbname,SQLiteDatabase.CursorFactory factory,int version) {
		super(context, dbname, factory, version);
		Log.i("sqlit", "DatabaseHelper   DatabaseHelper");
	}
	

    private SQLiteDatabase externalDatabase = null;

    // The database is always opened from the fixed external storage path
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        return openExternalDatabase();
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        return openExternalDatabase();
    }

    private synchronized SQLiteDatabase openExternalDatabase() {
        if (externalDatabase == null || !externalDatabase.isOpen()) {
            externalDatabase = SQLiteDatabase.openDatabase(DATABASE_PATH, null, SQLiteDatabase.OPEN_READWRITE);
        }
        return externalDatabase;
    }
	
	/**
	 * This is called when the database is first created. Usually you should call createTable statements here to create
	 * the tables that will store your data.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		Log.i("sqlit", "DatabaseHelper   onCreate");
		try {
			int k=TableUtils.createTableIfNotExists(connectionSource, OrmImg.class);
			Log.i("sqlit", "DatabaseHelper   onCreate"+k);
			OrmImgDao = getOrmImgDao();
			OrmImgRuntimeDao = getOrmImgDataDao();
		} catch (SQLException e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * This is called when your application is upgraded and it has a higher version number. This allows you to adjust
	 * the various data to match the new version number.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			TableUtils.dropTable(connectionSource, OrmImg.class, true);
			// after we drop the old databases, we create the new ones
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
		}
	}

	private Dao<OrmImg, Integer> getOrmImgDao() throws SQLException {
		Log.i("info", "DatabaseHelper   getOrmImgDao");
		if (OrmImgDao == null) {
			OrmImgDao = getDao(OrmImg.class);
		}
		return OrmImgDao;
	}
	
	
	/**
	 * Returns the RuntimeExceptionDao (Database Access Object) version of a Dao for our OrmImg class. It will
	 * create it or just give the cached value. RuntimeExceptionDao only throws RuntimeExceptions.
	 */
	public RuntimeExceptionDao<OrmImg, Integer> getOrmImgDataDao() {
		Log.i("info", "DatabaseHelper   getOrmImgDataDao");
		if (OrmImgRuntimeDao == null) {
			OrmImgRuntimeDao = getRuntimeExceptionDao(OrmImg.class);
		}
		return OrmImgRuntimeDao;
	}
	
	/**
	 * Close the database connections and clear the cached runtime DAO.
	 */
	@Override
	public void close() {
		super.close();
		synchronized (this) {
			if (externalDatabase != null) {
				externalDatabase.close();
				externalDatabase = null;
			}
		}
		OrmImgRuntimeDao = null;
	}
	
	
}
