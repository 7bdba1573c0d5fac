/*
 * Exercises the contribution screen and the list of one's own contributions. Helpers build the
 * screen with a channel tag, write a small document file and answer the screen's file-chooser
 * request with a FileInfo list under "ResultData". One test checks the empty-title refusal, adds a
 * camera photo and a document, submits and checks the server record and its stored files. The
 * other submits two contributions, registers an activity that views msword files so the attachment
 * intent resolves, then opens an attachment and deletes a row.
 */
package com.garbenor.dianxuntong.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.garbenor.core.FilePaths;
import com.garbenor.dianxuntong.AppTest;
import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.TestServer;
import com.garbenor.dianxuntong.activity.MyTouGaoActivity;
import com.garbenor.dianxuntong.activity.TougaoActivity;
import com.garbenor.dianxuntong.file.FileInfo;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Submitting a contribution (text, a photo, a Word document) and my contributions. */
public class MeContributionTest extends AppTest {

	static List<Map<String, String>> contributions(String user) {
		// Filters the server's shared contribution list down to one user's records.
		List<Map<String, String>> mine = new ArrayList<Map<String, String>>();
		try {
			for (Map<String, String> doc : TestServer.state().contributions) {
				if (doc.get("user").equals(user)) {
					mine.add(doc);
				}
			}
		} catch (Exception e) {
			// Rewrapping as an unchecked error lets waitUntil lambdas call this helper.
			throw new AssertionError(e);
		}
		return mine;
	}

	/** The contribution screen as a news pager's "投稿" title opens it (the channel name as tag). */
	static TougaoActivity contribute(String tag) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TougaoActivity.class);
		// The tag extra becomes the contribution's "type" on the server.
		i.putExtra("tag", tag);
		return Robolectric.buildActivity(TougaoActivity.class, i).setup().get();
	}

	static File word(String name) throws Exception {
		File doc = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(doc)) {
			// The content is short UTF-8 text; the tests check only its upload and its ".doc"
			// name.
			out.write("稿件正文".getBytes("UTF-8"));
		}
		return doc;
	}

	/** Picks the Word file in the file chooser the screen opened (request 22). */
	static void chooseFile(Activity a, File doc) {
		// Taking the started intent lets receiveResult route the reply back under the same request
		// code.
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		ArrayList<FileInfo> chosen = new ArrayList<FileInfo>();
		FileInfo fi = new FileInfo();
		fi.setPath(doc.getAbsolutePath());
		fi.setName(doc.getName());
		chosen.add(fi);
		Bundle b = new Bundle();
		// The chooser's reply is a serializable ArrayList of FileInfo under "ResultData".
		b.putSerializable("ResultData", chosen);
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtras(b));
	}

	/** A title, a photo from the camera and a Word document go up; the server keeps them. */
	@Test
	public void submitAContribution() throws Exception {
		final String id = MeSupport.loggedIn("小邓");
		final TougaoActivity t = contribute("行业资讯");
		MeSupport.clickText(t.getWindow().getDecorView(), t.getString(R.string.commit));
		// With an empty title the commit only shows this toast and sends nothing.
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());

		((EditText) t.findViewById(R.id.contributionetid)).setText("夏季中暑用药提醒");
		GridView gv = (GridView) t.findViewById(R.id.contributiongridview);
		// Item 0 of the empty grid is the add-picture tile; the dialog's first item is the camera.
		shadowOf(gv).performItemClick(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// A picture file is written at the camera save path before the capture result arrives.
		MeMoreTest.writePicture(FilePaths.getCameraSaveFilePath());
		MeMoreTest.answer(t, "android.media.action.IMAGE_CAPTURE");
		// Two grid entries: the new photo and the add tile.
		assertEquals(2, gv.getAdapter().getCount());

		MeSupport.click(t, R.id.contributionwordid);
		chooseFile(t, word("中暑用药.doc"));
		MeSupport.clickText(t.getWindow().getDecorView(), t.getString(R.string.commit));
		AppTestSupport.waitUntil(() -> contributions(id).size() == 1);
		Map<String, String> doc = contributions(id).get(0);
		assertEquals("夏季中暑用药提醒", doc.get("title"));
		assertEquals("行业资讯", doc.get("type"));
		JSONArray pics = new JSONArray(doc.get("pics"));
		assertEquals(1, pics.length());
		for (String url : new String[] { pics.getJSONObject(0).getString("pic"), doc.get("url") }) {
			assertTrue(url, TestServer.state().files.containsKey(url.substring(url.indexOf('/', 7) + 1)));
		}
		// A successful submit closes the screen.
		AppTestSupport.waitUntil(() -> t.isFinishing());
	}

	/** My contributions list what I sent; the attachment opens in an office app; one is deleted. */
	@Test
	public void myContributions() throws Exception {
		MeSupport.loggedIn("小田");
		for (String title : new String[] { "社区药店的慢病管理", "处方外流的机遇" }) {
			if (title.startsWith("处方")) {
				Thread.sleep(1000); // the records are told apart by their second
			}
			// Each contribution goes through a fresh screen built with the same tag.
			TougaoActivity t = contribute("药店经营");
			((EditText) t.findViewById(R.id.contributionetid)).setText(title);
			MeSupport.click(t, R.id.contributionwordid);
			chooseFile(t, word(title + ".doc"));
			MeSupport.clickText(t.getWindow().getDecorView(), t.getString(R.string.commit));
			// Waiting for the screen to finish makes sure the upload completed before the next one
			// starts.
			AppTestSupport.waitUntil(() -> t.isFinishing());
		}
		ComponentName office = new ComponentName("com.example.office", "com.example.office.ViewDoc");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(office);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("application/msword");
		filter.addDataScheme("file");
		// Without an activity matching ACTION_VIEW for application/msword file URIs, the
		// attachment intent would have nothing to resolve to.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(office, filter);

		MeSupport.click(MeSupport.me(), R.id.user_mytougao_id);
		MyTouGaoActivity mine = MeSupport.next(MyTouGaoActivity.class);
		final ListView lv = (ListView) mine.findViewById(R.id.mytougaolistviewid);
		assertEquals(2, lv.getAdapter().getCount());
		assertTrue(MeSupport.find(lv, "处方外流的机遇") != null);

		shadowOf(lv).performItemClick(0);
		// Tapping a row opens a menu whose first item opens the attachment.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(office, open.getComponent());
		// The attachment is handed over as a file URI ending in ".doc".
		assertTrue(open.getData().getPath().endsWith(".doc"));

		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		MeCollectionTest.okInLatestDialog();
		// The count drops at once after confirming, with no polling.
		assertEquals(1, lv.getAdapter().getCount());
	}
}
