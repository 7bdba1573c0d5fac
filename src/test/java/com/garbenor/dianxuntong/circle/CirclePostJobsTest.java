/*
 * Posts a mood through CircleEditMoodActivity. The editor opens with one camera photo path, and a
 * second photo is added through the album picker result. Text is typed, a friend is reminded
 * through the member picker result, and Sina sharing is switched on before the title's right
 * button submits. A Shares listener registered with ShareUtils records each share callback. Once
 * the editor finishes, the test finds my mood in the server State and checks its text, the
 * reminder, both uploaded photos, the friend's notice and the share record.
 */
package com.garbenor.dianxuntong.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.garbenor.core.NameObject;
import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.ShareUtils;
import com.garbenor.dianxuntong.TestServer;
import com.garbenor.dianxuntong.activity.CircleEditMoodActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import stubserver.State;

/** Post a mood with text, two photos and a reminded friend, shared to Sina as well. */
public class CirclePostJobsTest extends CircleTest {

	/** The shares the share service reported, as platform name and text. */
	static class Shares implements PlatformActionListener {
		/**
		 * Each callback appends "platform:detail"; a completed share adds the platform name and
		 * the shared text. This lets the whole list be compared as one string.
		 */
		final List<String> done = new ArrayList<String>();

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
			done.add(platform.getName() + ":" + result.get("text"));
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			done.add(platform.getName() + ":error");
		}

		@Override
		public void onCancel(Platform platform, int action) {
			done.add(platform.getName() + ":cancel");
		}
	}

	/**
	 * Writes an 8x8 JPEG into the activity's cache directory and returns its absolute path, giving
	 * the editor a real file to load and upload.
	 */
	static String jpeg(Activity a, String name) throws Exception {
		File f = new File(a.getCacheDir(), name);
		FileOutputStream os = new FileOutputStream(f);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
		os.close();
		return f.getAbsolutePath();
	}

	@Test
	public void postMood() throws Exception {
		AppTestSupport.startServers();
		final String me = AppTestSupport.newUser("发布者");
		String friend = AppTestSupport.newUser("被提醒");
		CircleTestSupport.friends(me, friend);
		AppTestSupport.login(me);
		Shares shares = new Shares();
		ShareUtils.addListener(shares);

		// the camera's shot opens the editor (as the feed's "photograph" does)
		ArrayList<String> paths = new ArrayList<String>();
		// A throwaway activity supplies a cache directory before the editor exists.
		paths.add(jpeg(Robolectric.buildActivity(Activity.class).get(), "shot.jpg"));
		CircleEditMoodActivity a = open(CircleEditMoodActivity.class, new Intent().putStringArrayListExtra("paths", paths));
		// a second photo from the album
		a.findViewById(R.id.user_image_view02).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The second image slot and dialog item 1 start the album picker. It is answered with one
		// NameObject under "pics".
		Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
		ArrayList<NameObject> pics = new ArrayList<NameObject>();
		pics.add(new NameObject(jpeg(a, "album.jpg")));
		shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("pics", pics));
		((EditText) a.findViewById(R.id.content)).setText("新柜台布置好了");
		// remind a friend
		a.findViewById(R.id.layoutRemind).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, CircleTestSupport.chosen(friend));
		// also share to Sina
		a.findViewById(R.id.ivSina).performClick();
		CircleTestSupport.clickTitleRight(a);

		final State s = TestServer.state();
		// The editor finishing marks the post as submitted.
		AppTestSupport.waitUntil(() -> a.isFinishing());
		State.Mood m = null;
		synchronized (s) {
			// Keeps the last of my moods found; this user posts only one.
			for (State.Mood x : s.moods.values()) {
				if (x.userId.equals(me)) {
					m = x;
				}
			}
		}
		assertEquals("新柜台布置好了", m.content);
		assertEquals(friend, m.remind);
		JSONArray photos = new JSONArray(m.pics);
		assertEquals(2, photos.length());
		// The second photo's "pic" URL, stripped of scheme and host, is the stub's file key, which
		// must hold bytes.
		String key = photos.getJSONObject(1).getString("pic").replaceFirst("^http://[^/]+/", "");
		assertTrue(s.files.get(key).data.length > 0);
		assertEquals(1, CircleTestSupport.notices(friend));
		// Exactly one share, completed, carrying the mood's text.
		assertEquals("[SinaWeibo:新柜台布置好了]", shares.done.toString());
		ShareUtils.removeListener(shares);
	}
}
