/*
 * Checks that poster layers survive a round trip through the app's ORMLite DatabaseHelper in a
 * Robolectric database. Four rows are written for two users and three posters, read back by user
 * with their placement fields, and then one poster's rows are deleted by popid. tearDown releases
 * the helper so the next test starts without it.
 */
package com.dallanix.pop.entity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dallanix.pop.ormlite.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/**
 * Rule behind saving a poster: each layer is an OrmImg row tagged with popid and userid; the
 * editor reads a user's rows back with their placement and replaces a poster by deleting its popid.
 */
@RunWith(RobolectricTestRunner.class)
public class PosterLayerStoreTest {

	@After
	public void tearDown() {
		// Pairs with getHelper in the test; OpenHelperManager counts uses and closes the helper
		// when they are all released.
		OpenHelperManager.releaseHelper();
	}

	@Test
	public void layersAreStoredReadByUserAndDeletedByPoster() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// As PopActivity.onCreate: create the database file at its fixed path, then open it.
		File file = new File(DatabaseHelper.DATABASE_PATH);
		// Parent directories are made first, because opening the database does not create them.
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		new DatabaseHelper(context).onCreate(db);
		// Closed so the helper opens the same file with its own connection.
		db.close();
		RuntimeExceptionDao<OrmImg, Integer> dao = OpenHelperManager.getHelper(context,
				DatabaseHelper.class).getOrmImgDataDao();

		// Poster 3 has two u1 layers (the first is the background), poster 5 has one u1 layer and
		// poster 7 one u2 layer.
		dao.create(layer(3, "u1", "/sdcard/a.jpg", 1));
		dao.create(layer(3, "u1", "/sdcard/b.jpg", 0));
		dao.create(layer(5, "u1", "/sdcard/c.jpg", 0));
		dao.create(layer(7, "u2", "/sdcard/d.jpg", 0));

		List<OrmImg> mine = dao.queryBuilder().where().eq("userid", "u1").query();
		assertEquals(3, mine.size());
		// The query has no ORDER BY, so taking a.jpg as the first row relies on rows coming back
		// in insertion order.
		OrmImg first = mine.get(0);
		assertEquals(3, first.getPopId());
		assertEquals(640, first.getViewWidth());
		assertEquals("/sdcard/a.jpg", first.getPicUrl());
		assertEquals(1, first.getIsBackGround());
		// A delta of 0 asks for exact values; 120, 1.5 and 0.25 are exact in binary floating
		// point.
		assertEquals(120f, first.getCenterX(), 0f);
		assertEquals(1.5f, first.getScaleY(), 0f);
		assertEquals(0.25f, first.getAngle(), 0f);

		DeleteBuilder<OrmImg, Integer> deleteBuilder = dao.deleteBuilder();
		// The delete matches popid only, across users: it removes a.jpg and b.jpg and leaves c.jpg
		// for u1 and d.jpg for u2.
		deleteBuilder.where().eq("popid", 3);
		deleteBuilder.delete();
		List<OrmImg> left = dao.queryBuilder().where().eq("userid", "u1").query();
		assertEquals(1, left.size());
		assertEquals("/sdcard/c.jpg", left.get(0).getPicUrl());
		assertEquals(1, dao.queryBuilder().where().eq("userid", "u2").query().size());
	}

	/**
	 * Some fields go through setters and others are set directly. Every row shares the same
	 * placement values, so reading any one row back checks the round trip.
	 */
	private OrmImg layer(int popid, String userid, String picUrl, int isBackGround) {
		OrmImg img = new OrmImg();
		img.setPopId(popid);
		img.setViewWidth(640);
		img.setIsBackGround(isBackGround);
		img.userid = userid;
		img.picUrl = picUrl;
		img.centerX = 120f;
		img.centerY = 200f;
		img.scaleX = 1.5f;
		img.scaleY = 1.5f;
		img.angle = 0.25f;
		return img;
	}
}
