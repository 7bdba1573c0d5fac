/*
 * Tests recruitment and job-seeking screens. Helpers open the recruitment web page by intent, walk
 * from "Me" to the job categories, pick a class, pull résumé links from the page the job list's
 * web view loaded, open the "mine" pager and answer edit screens' result requests. A résumé link
 * is fed to the web view client's shouldOverrideUrlLoading as a tap would; a popup then offers
 * camera or album, and ResumePostEditActivity receives the chosen job ids in its IDS extra.
 * Results are checked against the server's jobApplications and resumes maps.
 */
package com.garbenor.dianxuntong.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garbenor.core.FilePaths;
import com.garbenor.dianxuntong.AppTest;
import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.TestServer;
import com.garbenor.dianxuntong.activity.AdvertiseMyPagerActivity;
import com.garbenor.dianxuntong.activity.EditTextActivity;
import com.garbenor.dianxuntong.activity.JobMyDataActivity;
import com.garbenor.dianxuntong.activity.JobMyDataEditActivity;
import com.garbenor.dianxuntong.activity.MyRequestJobAcitivity;
import com.garbenor.dianxuntong.activity.PubWebViewActivity;
import com.garbenor.dianxuntong.activity.ResumePostEditActivity;
import com.garbenor.dianxuntong.activity.TalentRecruitActivity;
import com.garbenor.dianxuntong.file.FileInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.State;

/** Recruitment pages, job classes, my résumé, applying with a résumé, my applications. */
public class MeJobsTest extends AppTest {

	/** The recruitment page as the home grid's "recruit" tile opens it. */
	static PubWebViewActivity recruitPage() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PubWebViewActivity.class);
		// As browseRecruitmentPages asserts, this appends "?user=" and the logged-in user's id to
		// the page address.
		i.putExtra("url", DXTUtils.addUrlCommonParams("http://www.app-host.example:9099/ywtx/impage/recruit/index.jsp"));
		i.putExtra("title", RuntimeEnvironment.getApplication().getString(R.string.title_other_recruit));
		return Robolectric.buildActivity(PubWebViewActivity.class, i).setup().get();
	}

	static List<Map<String, String>> applications(String id) {
		try {
			List<Map<String, String>> l = TestServer.state().jobApplications.get(id);
			// A user with no applications has no key, so an empty list stands in and size checks
			// inside waitUntil work before the first application.
			return l == null ? new ArrayList<Map<String, String>>() : l;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void clickInPopup(int id) {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup's content view holds the camera, album and file choices looked up by id.
		pop.getContentView().findViewById(id).performClick();
		AppTestSupport.waitUntil(() -> true);
	}

	@Test
	public void browseRecruitmentPages() throws Exception {
		String id = MeSupport.loggedIn("小方");
		PubWebViewActivity page = recruitPage();
		// The page is loaded into the web view; the test reads the address it was given.
		String url = shadowOf((WebView) page.findViewById(R.id.wv)).getLastLoadedUrl();
		assertEquals("http://www.app-host.example:9099/ywtx/impage/recruit/index.jsp?user=" + id, url);
		assertTrue(MeSupport.fetch(url).contains("小方"));
	}

	/** From a job list the entry's résumé link asks for photos: one shot and one document go with the application. */
	@Test
	public void applyWithAResume() throws Exception {
		final String id = MeSupport.loggedIn("小蒋");
		WebView wv = (WebView) jobList("店长").findViewById(R.id.webView);
		// Calling the client directly is how a tap on the résumé link reaches the app.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, resumeLink(wv));
		// The camera choice opens the résumé edit screen, which then waits for the capture result.
		clickInPopup(R.id.camera);
		ResumePostEditActivity edit = MeSupport.next(ResumePostEditActivity.class);
		MeMoreTest.writePicture(FilePaths.getCameraSaveFilePath());
		MeMoreTest.answer(edit, "android.media.action.IMAGE_CAPTURE");

		android.widget.GridView gv = (android.widget.GridView) edit.findViewById(R.id.gv);
		// Two grid entries: the captured photo and the add tile.
		assertEquals(2, gv.getAdapter().getCount());
		// Position 1 is now the add tile, which opens the same popup.
		shadowOf(gv).performItemClick(1);
		clickInPopup(R.id.chooseFromfile);
		// The document only needs to exist when the chooser's reply is delivered below.
		File doc = new File(RuntimeEnvironment.getApplication().getCacheDir(), "简历.doc");
		try (FileOutputStream out = new FileOutputStream(doc)) {
			out.write("个人简历".getBytes("UTF-8"));
		}
		Intent asked = shadowOf(edit).getNextStartedActivityForResult().intent;
		ArrayList<FileInfo> chosen = new ArrayList<FileInfo>();
		FileInfo fi = new FileInfo();
		fi.setPath(doc.getAbsolutePath());
		fi.setName(doc.getName());
		chosen.add(fi);
		Bundle b = new Bundle();
		b.putSerializable("ResultData", chosen);
		// The reply mirrors MeContributionTest.chooseFile, but the file sits in the internal
		// cache.
		shadowOf(edit).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtras(b));
		// Three entries: photo, document and add tile.
		assertEquals(3, gv.getAdapter().getCount());

		MeSupport.clickText(edit.getWindow().getDecorView(), edit.getString(R.string.send));
		AppTestSupport.waitUntil(() -> applications(id).size() == 1);
		Map<String, String> a = applications(id).get(0);
		// 503 is the job of the page's first résumé link.
		assertEquals("503", a.get("pos_id"));
		// The attachments' URLs are joined by commas, one per file: photo and document.
		String[] urls = a.get("resume_url").split(",");
		assertEquals(2, urls.length);
		for (String u : urls) {
			assertTrue(u, TestServer.state().files.containsKey(u.substring(u.indexOf('/', 7) + 1)));
		}
	}

	/** The job categories, as "Me"'s 我的求职 opens them. */
	static TalentRecruitActivity jobs() throws Exception {
		MeSupport.click(MeSupport.meTab(), R.id.user_toemploy_id);
		return MeSupport.next(TalentRecruitActivity.class);
	}

	/** The job list of a class, as a user picks the class from the title's list. */
	static TalentRecruitActivity jobList(String cname) throws Exception {
		final TalentRecruitActivity jobs = jobs();
		final ListView classes = (ListView) jobs.findViewById(R.id.lv);
		// The class list loads asynchronously; exactly one class is expected.
		AppTestSupport.waitUntil(() -> classes.getAdapter().getCount() == 1);
		// Clicking the "all jobs" title text reveals the class list.
		MeSupport.clickText(jobs.getWindow().getDecorView(), jobs.getString(R.string.advertise_allJob));
		View row = classes.getAdapter().getView(0, null, classes);
		// The row is built directly from the adapter, and the view holding the class name takes
		// the click.
		MeSupport.find(row, cname).performClick();
		return jobs;
	}

	/** The first résumé link of the page a job list's web view shows. */
	static String resumeLink(WebView wv) throws Exception {
		java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=\"(resume[^\"]*)\"")
				.matcher(MeSupport.fetch(shadowOf(wv).getLastLoadedUrl()));
		assertTrue(link.find());
		// The page escapes quotes in the href, so &quot; is turned back:
		// resume::{&quot;ids&quot;:&quot;503&quot;} becomes resume::{"ids":"503"}.
		return link.group(1).replace("&quot;", "\"");
	}

	/** My data and my applications, as the job categories' title button opens them. */
	static AdvertiseMyPagerActivity mine() throws Exception {
		// The job categories' right title button opens the pager.
		MeSupport.clickRightOfTitle(jobs());
		return MeSupport.next(AdvertiseMyPagerActivity.class);
	}

	/** A class's job list; a résumé goes to the job whose link is tapped, each time. */
	@Test
	public void browseJobCategories() throws Exception {
		MeSupport.loggedIn("小韩");
		WebView wv = (WebView) jobList("店长").findViewById(R.id.webView);
		String url = shadowOf(wv).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://www.app-host.example:9099/app/imAPI/hrJobList.jsp?type=2"));
		assertTrue(MeSupport.fetch(url).contains("门店店长"));
		// The page's own link and a hand-built link for 501 each open a fresh edit screen.
		for (String link : new String[] { resumeLink(wv), "resume::{\"ids\":\"501\"}" }) {
			shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, link);
			clickInPopup(R.id.album);
			// Each tap sends its link's own id, not one left from the earlier tap.
			assertEquals(link.contains("501") ? "501" : "503", MeSupport.nextIntent(ResumePostEditActivity.class).getStringExtra(ResumePostEditActivity.IDS));
		}
	}

	/** My data shows my résumé; the editor opens it with its values, and a changed field is saved. */
	@Test
	public void viewAndEditMyResume() throws Exception {
		String id = MeSupport.loggedIn("小曹");
		Map<String, String> saved = new java.util.LinkedHashMap<String, String>();
		String[] values = { "name", "曹明", "gender", "男", "age", "641520000000", "phone", "13912345678",
				"experience", "5", "education", "本科", "intro", "五年药店经验" };
		for (int i = 0; i < values.length; i += 2) {
			saved.put(values[i], values[i + 1]);
		}
		// The seeded résumé is what the data tab and the editor read.
		TestServer.state().resumes.put(id, saved);
		final AdvertiseMyPagerActivity pager = mine();
		// Child "0" of the pager is the data tab; it may not exist until the pager has started it.
		AppTestSupport.waitUntil(() -> pager.getLocalActivityManager().getActivity("0") instanceof JobMyDataActivity);
		final JobMyDataActivity data = (JobMyDataActivity) pager.getLocalActivityManager().getActivity("0");
		AppTestSupport.waitUntil(() -> "曹明".equals(MeSupport.text(data, R.id.name)));
		// born in 1990: the age shows in years
		assertTrue(MeSupport.text(data, R.id.genderAndAge), MeSupport.text(data, R.id.genderAndAge).matches("男\t\\d\\d"));

		// The bottom button opens the editor filled with the saved values.
		MeSupport.click(data, R.id.bottomBtn);
		JobMyDataEditActivity edit = MeSupport.next(JobMyDataEditActivity.class);
		assertEquals("曹明", MeSupport.text(edit, R.id.name));
		MeSupport.click(edit, R.id.introItem);
		Intent ask = shadowOf(edit).getNextStartedActivityForResult().intent;
		// The editor asks EditTextActivity for a result; the test builds that activity from the
		// same intent.
		EditTextActivity intro = Robolectric.buildActivity(EditTextActivity.class, ask).setup().get();
		((android.widget.EditText) intro.findViewById(R.id.editText)).setText("八年药店经验");
		MeSupport.clickText(intro.getWindow().getDecorView(), intro.getString(R.string.complete));
		// Its result code and intent are passed back to the editor as the system would.
		shadowOf(edit).receiveResult(ask, shadowOf(intro).getResultCode(), shadowOf(intro).getResultIntent());
		MeSupport.clickText(edit.getWindow().getDecorView(), edit.getString(R.string.complete));
		// Saving closes the editor; the server's résumé now holds the changed intro and the
		// unchanged name.
		AppTestSupport.waitUntil(() -> edit.isFinishing());
		Map<String, String> resume = TestServer.state().resumes.get(id);
		assertEquals("曹明", resume.get("name"));
		assertEquals("八年药店经验", resume.get("intro"));
	}

	/** The résumé editor takes an age of 12 to 65 years only; a birth date too recent is refused. */
	@Test
	public void resumeAgeMustBe12To65() throws Exception {
		String id = MeSupport.loggedIn("小潘");
		// A null data argument opens an empty form titled for filling in.
		JobMyDataEditActivity.launch(MeSupport.me(), null, "填写资料");
		JobMyDataEditActivity edit = MeSupport.next(JobMyDataEditActivity.class);
		answer(edit, R.id.nameItem, "潘婷");
		answer(edit, R.id.sexItem, "女");
		answer(edit, R.id.phoneItem, "13912345679");
		answer(edit, R.id.educationItem, "大专");
		answer(edit, R.id.experienceItem, "1");
		answer(edit, R.id.introItem, "熟悉中药");
		MeSupport.clickText(edit.getWindow().getDecorView(), edit.getString(R.string.complete));
		// Every field but the age was answered, so the age check is the one that fails.
		assertEquals("请选择 年龄", ShadowToast.getTextOfLatestToast());
		MeSupport.click(edit, R.id.ageItem);
		((android.widget.DatePicker) edit.findViewById(R.id.datePicker)).updateDate(2020, 0, 1);
		MeSupport.clickText(edit.getWindow().getDecorView(), edit.getString(R.string.complete));
		assertEquals("请选择正确的年龄", ShadowToast.getTextOfLatestToast());
		// A refused age stores nothing on the server.
		assertTrue(!TestServer.state().resumes.containsKey(id));
	}

	/** Taps the item, and the screen it opens answers with the value. */
	static void answer(Activity edit, int item, String value) {
		MeSupport.click(edit, item);
		Intent asked = shadowOf(edit).getNextStartedActivityForResult().intent;
		// The value comes back under JobMyDataEditActivity.RESULTDATA, as the item's screen would
		// return it.
		shadowOf(edit).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra(JobMyDataEditActivity.RESULTDATA, value));
	}

	/** My applications list the jobs I applied for; one, then two are chosen and the résumé is sent again. */
	@Test
	public void myApplicationsAndResendingTheResume() throws Exception {
		final String id = MeSupport.loggedIn("小彭");
		State s = TestServer.state();
		// Two applications, for positions 501 and 504, are seeded under the state's monitor.
		synchronized (s) {
			List<Map<String, String>> l = new ArrayList<Map<String, String>>();
			for (String pos : new String[] { "501", "504" }) {
				Map<String, String> a = new java.util.LinkedHashMap<String, String>();
				a.put("pos_id", pos);
				a.put("resume_url", "http://oss.files.example/r.doc");
				l.add(a);
			}
			s.jobApplications.put(id, l);
		}
		final AdvertiseMyPagerActivity pager = mine();
		// Child "1" of the pager is the applications tab.
		AppTestSupport.waitUntil(() -> pager.getLocalActivityManager().getActivity("1") instanceof MyRequestJobAcitivity);
		final MyRequestJobAcitivity list = (MyRequestJobAcitivity) pager.getLocalActivityManager().getActivity("1");
		final ListView lv = (ListView) list.findViewById(R.id.lv);
		// Rows show the positions' job names as the server describes them.
		AppTestSupport.waitUntil(() -> MeSupport.find(lv, "营业员") != null && MeSupport.find(lv, "驻店药师") != null);
		MeSupport.click(list, R.id.btnBottom);
		// Sending with nothing selected only shows the "no job chosen" toast.
		assertEquals(list.getString(R.string.nochooseJob), ShadowToast.getTextOfLatestToast());

		// getChildAt counts visible children including headers, so this is the first data row; it
		// belongs to 504, as the next assert shows.
		View first = lv.getChildAt(lv.getHeaderViewsCount());
		first.findViewById(R.id.selector).performClick();
		MeSupport.click(list, R.id.btnBottom);
		clickInPopup(R.id.album);
		Intent resend = MeSupport.nextIntent(ResumePostEditActivity.class);
		assertEquals("504", resend.getStringExtra(ResumePostEditActivity.IDS));
		// another one chosen as well: the résumé goes to both
		lv.getChildAt(lv.getHeaderViewsCount() + 1).findViewById(R.id.selector).performClick();
		MeSupport.click(list, R.id.btnBottom);
		clickInPopup(R.id.album);
		// With both rows selected, the ids come joined by a comma, 504 then 501.
		assertEquals("504,501", MeSupport.nextIntent(ResumePostEditActivity.class).getStringExtra(ResumePostEditActivity.IDS));
	}
}
