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
import com.garbenor.dianxuntong.modle.TabCircleChildInfo;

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

/** H1-H5: recruitment pages, job classes, my résumé, applying with a résumé, my applications. */
public class MeJobsTest extends AppTest {

	/** The recruitment page as the home grid's "recruit" tile opens it. */
	static PubWebViewActivity recruitPage() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PubWebViewActivity.class);
		i.putExtra("url", DXTUtils.addUrlCommonParams("http://www.app-host.example:9099/ywtx/impage/recruit/index.jsp"));
		i.putExtra("title", RuntimeEnvironment.getApplication().getString(R.string.title_other_recruit));
		return Robolectric.buildActivity(PubWebViewActivity.class, i).setup().get();
	}

	static List<Map<String, String>> applications(String id) {
		try {
			List<Map<String, String>> l = TestServer.state().jobApplications.get(id);
			return l == null ? new ArrayList<Map<String, String>>() : l;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void clickInPopup(int id) {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(id).performClick();
		AppTestSupport.waitUntil(() -> true);
	}

	@Test
	public void h2_browseRecruitmentPages() throws Exception {
		String id = MeSupport.loggedIn("小方");
		PubWebViewActivity page = recruitPage();
		String url = shadowOf((WebView) page.findViewById(R.id.wv)).getLastLoadedUrl();
		assertEquals("http://www.app-host.example:9099/ywtx/impage/recruit/index.jsp?user=" + id, url);
		assertTrue(MeSupport.fetch(url).contains("小方"));
	}

	/** The job list of a class, as a user picks the class from the title's list. */
	static TalentRecruitActivity jobList(String cname) {
		final TalentRecruitActivity jobs = Robolectric.buildActivity(TalentRecruitActivity.class).setup().get();
		final ListView classes = (ListView) jobs.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> classes.getAdapter().getCount() == 1);
		((View) org.robolectric.util.ReflectionHelpers.getField(jobs, "mTextViewTitle")).performClick();
		View row = classes.getAdapter().getView(0, null, classes);
		MeSupport.find(row, cname).performClick();
		return jobs;
	}

	/** From a job list the entry's résumé link asks for photos: one shot and one document go with the application. */
	@Test
	public void h1_applyWithAResume() throws Exception {
		final String id = MeSupport.loggedIn("小蒋");
		WebView wv = (WebView) jobList("店长").findViewById(R.id.webView);
		java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=\"(resume[^\"]*)\"")
				.matcher(MeSupport.fetch(shadowOf(wv).getLastLoadedUrl()));
		assertTrue(link.find());
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, link.group(1).replace("&quot;", "\""));
		clickInPopup(R.id.camera);
		ResumePostEditActivity edit = MeSupport.next(ResumePostEditActivity.class);
		MeMoreTest.writePicture(FilePaths.getCameraSaveFilePath());
		MeMoreTest.answer(edit, "android.media.action.IMAGE_CAPTURE");

		android.widget.GridView gv = (android.widget.GridView) edit.findViewById(R.id.gv);
		assertEquals(2, gv.getAdapter().getCount());
		shadowOf(gv).performItemClick(1);
		clickInPopup(R.id.chooseFromfile);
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
		shadowOf(edit).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtras(b));
		assertEquals(3, gv.getAdapter().getCount());

		MeSupport.clickText(edit.getWindow().getDecorView(), edit.getString(R.string.send));
		AppTestSupport.waitUntil(() -> applications(id).size() == 1);
		Map<String, String> a = applications(id).get(0);
		assertEquals("503", a.get("pos_id"));
		String[] urls = a.get("resume_url").split(",");
		assertEquals(2, urls.length);
		for (String u : urls) {
			assertTrue(u, TestServer.state().files.containsKey(u.substring(u.indexOf('/', 7) + 1)));
		}
	}

	@Test
	public void h3_browseJobCategories() throws Exception {
		String id = MeSupport.loggedIn("小韩");
		TalentRecruitActivity jobs = jobList("店长");
		String url = shadowOf((WebView) jobs.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://www.app-host.example:9099/app/imAPI/hrJobList.jsp?type=2"));
		assertTrue(MeSupport.fetch(url).contains("门店店长"));
	}

	/** My data has no résumé yet; the editor fills it in (name through the text editor) and saves it. */
	@Test
	public void h4_viewAndEditMyResume() throws Exception {
		String id = MeSupport.loggedIn("小曹");
		ArrayList<TabCircleChildInfo> tabs = new ArrayList<TabCircleChildInfo>();
		TabCircleChildInfo mine = new TabCircleChildInfo();
		mine.setName("我的资料");
		mine.setListUrl("http://www.app-host.example:9099/app/imAPI/hrResumeInfo.jsp");
		tabs.add(mine);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AdvertiseMyPagerActivity.class);
		i.putExtra("class", tabs);
		i.putExtra("titleText", "我的求职");
		final AdvertiseMyPagerActivity pager = Robolectric.buildActivity(AdvertiseMyPagerActivity.class, i).setup().get();
		AppTestSupport.waitUntil(() -> pager.getLocalActivityManager().getActivity("0") instanceof JobMyDataActivity);
		final JobMyDataActivity data = (JobMyDataActivity) pager.getLocalActivityManager().getActivity("0");
		AppTestSupport.waitUntil(() -> MeSupport.find(data.getWindow().getDecorView(), data.getString(R.string.job_nojobdata)) != null);

		MeSupport.click(data, R.id.bottomBtn);
		JobMyDataEditActivity edit = MeSupport.next(JobMyDataEditActivity.class);
		MeSupport.click(edit, R.id.nameItem);
		Intent askName = shadowOf(edit).getNextStartedActivityForResult().intent;
		EditTextActivity name = Robolectric.buildActivity(EditTextActivity.class, askName).setup().get();
		((android.widget.EditText) name.findViewById(R.id.editText)).setText("曹明");
		MeSupport.clickText(name.getWindow().getDecorView(), name.getString(R.string.complete));
		shadowOf(edit).receiveResult(askName, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
		answer(edit, R.id.sexItem, "男");
		answer(edit, R.id.phoneItem, "13912345678");
		answer(edit, R.id.educationItem, "本科");
		answer(edit, R.id.experienceItem, "5");
		answer(edit, R.id.introItem, "五年药店经验");
		MeSupport.clickText(edit.getWindow().getDecorView(), edit.getString(R.string.complete));
		assertEquals("请选择 年龄", ShadowToast.getTextOfLatestToast());

		MeSupport.click(edit, R.id.ageItem);
		((android.widget.DatePicker) edit.findViewById(R.id.datePicker)).updateDate(1990, 4, 1);
		MeSupport.clickText(edit.getWindow().getDecorView(), edit.getString(R.string.complete));
		AppTestSupport.waitUntil(() -> edit.isFinishing());
		Map<String, String> resume = TestServer.state().resumes.get(id);
		assertEquals("曹明", resume.get("name"));
		assertEquals("五年药店经验", resume.get("intro"));
		assertEquals("13912345678", resume.get("phone"));
	}

	/** The résumé editor takes an age of 12 to 65 years only; a birth date too recent is refused. */
	@Test
	public void resumeAgeMustBe12To65() throws Exception {
		String id = MeSupport.loggedIn("小潘");
		JobMyDataEditActivity.launch(MeSupport.me(), null, "填写资料");
		JobMyDataEditActivity edit = MeSupport.next(JobMyDataEditActivity.class);
		answer(edit, R.id.nameItem, "潘婷");
		answer(edit, R.id.sexItem, "女");
		answer(edit, R.id.phoneItem, "13912345679");
		answer(edit, R.id.educationItem, "大专");
		answer(edit, R.id.experienceItem, "1");
		answer(edit, R.id.introItem, "熟悉中药");
		MeSupport.click(edit, R.id.ageItem);
		((android.widget.DatePicker) edit.findViewById(R.id.datePicker)).updateDate(2020, 0, 1);
		MeSupport.clickText(edit.getWindow().getDecorView(), edit.getString(R.string.complete));
		assertEquals("请选择正确的年龄", ShadowToast.getTextOfLatestToast());
		assertTrue(!TestServer.state().resumes.containsKey(id));
	}

	/** Taps the item, and the screen it opens answers with the value. */
	static void answer(Activity edit, int item, String value) {
		MeSupport.click(edit, item);
		Intent asked = shadowOf(edit).getNextStartedActivityForResult().intent;
		shadowOf(edit).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra(JobMyDataEditActivity.RESULTDATA, value));
	}

	/** My applications list the jobs I applied for; two are chosen and the résumé is sent again. */
	@Test
	public void h5_myApplicationsAndResendingTheResume() throws Exception {
		final String id = MeSupport.loggedIn("小彭");
		State s = TestServer.state();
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
		final MyRequestJobAcitivity list = Robolectric.buildActivity(MyRequestJobAcitivity.class).setup().get();
		final ListView lv = (ListView) list.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> MeSupport.find(lv, "营业员") != null && MeSupport.find(lv, "驻店药师") != null);
		MeSupport.click(list, R.id.btnBottom);
		assertEquals(list.getString(R.string.nochooseJob), ShadowToast.getTextOfLatestToast());

		View first = lv.getChildAt(lv.getHeaderViewsCount());
		first.findViewById(R.id.selector).performClick();
		MeSupport.click(list, R.id.btnBottom);
		clickInPopup(R.id.album);
		Intent resend = MeSupport.nextIntent(ResumePostEditActivity.class);
		assertEquals("504", resend.getStringExtra(ResumePostEditActivity.IDS));
	}
}
