/*
 * Drives the learning-centre screens under Robolectric the way a user would: each test creates and
 * logs in a fresh user, builds an activity, clicks its views and follows the Intents the app
 * starts. started and next take the next started Intent from the application shadow and build its
 * activity, and embedded waits for a child of an ActivityGroup page. page fetches the URL a
 * WebView was told to load, while links, link and answer pull hrefs and form submissions out of
 * that HTML, so the web flows can be followed by calling shouldOverrideUrlLoading. Results are
 * checked against page text and against the server's State. Asynchronous loads are awaited with
 * AppTestSupport.waitUntil.
 */
package com.garbenor.dianxuntong.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallanix.three.activity.DrugHealthManagerActivity;
import com.dallanix.three.activity.ExamViewPagerActivity;
import com.dallanix.three.activity.HundredTeacherActivity;
import com.dallanix.three.activity.PalmViewPagerActivity;
import com.dallanix.three.activity.PositionTrainingActivity;
import com.dallanix.three.activity.StudyActivity;
import com.garbenor.dianxuntong.AppTest;
import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.TestServer;
import com.garbenor.dianxuntong.activity.AudioPlayActivity;
import com.garbenor.dianxuntong.activity.DXTInfoDetailActivity;
import com.garbenor.dianxuntong.activity.DocsGridActivity;
import com.garbenor.dianxuntong.activity.MainActivity;
import com.garbenor.dianxuntong.activity.PalmChapterInfoActivity;
import com.garbenor.dianxuntong.activity.PalmChapterInfoListActivity;
import com.garbenor.dianxuntong.activity.PalmExamActivity;
import com.garbenor.dianxuntong.activity.PalmExamInfoActivity;
import com.garbenor.dianxuntong.activity.PalmExamInfoListActivity;
import com.garbenor.dianxuntong.activity.PalmMyBangActivity;
import com.garbenor.dianxuntong.activity.PalmMyCountActivity;
import com.garbenor.dianxuntong.activity.PalmMyExamActivity;
import com.garbenor.dianxuntong.activity.PalmPharmacistActivity;
import com.garbenor.dianxuntong.activity.PalmPracticeDetailActivity;
import com.garbenor.dianxuntong.activity.PalmPracticeExDetailActivity;
import com.garbenor.dianxuntong.activity.PalmTrainingActivity;
import com.garbenor.dianxuntong.activity.PalmTrainingDetailActivity;
import com.garbenor.dianxuntong.activity.ProgressWebViewActivity;
import com.garbenor.dianxuntong.activity.ProgressWebViewCollectActivity;
import com.garbenor.dianxuntong.activity.ProgressWebViewNoMoreActivity;
import com.garbenor.dianxuntong.activity.ProgressWebViewNoTitleActivity;
import com.garbenor.dianxuntong.activity.SingleDrugClassActivity;
import com.garbenor.dianxuntong.activity.TabMoreActivity;
import com.garbenor.dianxuntong.activity.VideoPlayActivity;
import com.garbenor.dianxuntong.modle.ExamInfoItem;
import com.garbenor.dianxuntong.modle.PalmTrainingTitleInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** The learning centre (tab 0), its training, exams and practice. */
public class LearnJobsTest extends AppTest {

	/**
	 * pharmacistTrack expects these two strings as the eclass and sub extras when the east track's
	 * first subject is opened.
	 */
	static final String EAST = "中药";
	static final String SUBJECT = "执业中药师：中药学专业知识（一）";

	/** A new user, logged in; returns its id. */
	static String user() throws Exception {
		// The servers are started, then the user is created and then logged in, in that order. The
		// returned id is the key myExams uses for the user's entries in State.
		AppTestSupport.startServers();
		String id = AppTestSupport.newUser("小学");
		AppTestSupport.login(id);
		return id;
	}

	/** The learning centre as the main screen starts it (tab 0, no extras), for a new user. */
	static StudyActivity study() throws Exception {
		user();
		// setup() drives the activity through create, start and resume, so its views exist and its
		// first loads have begun.
		return Robolectric.buildActivity(StudyActivity.class).setup().get();
	}

	/** The intent of the activity the app started last. */
	static Intent started(Class<?> cls) {
		// getNextStartedActivity removes the Intent from the queue, so each call checks a new
		// start. The waits below use peekNextStartedActivity, which leaves the Intent in place for
		// this call.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing started, expected " + cls.getSimpleName(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The activity the app started last, created from its intent. */
	static <T extends Activity> T next(Class<T> cls) {
		// Built from the started Intent so the target sees the same extras the app put in.
		return Robolectric.buildActivity(cls, started(cls)).setup().get();
	}

	/** A page as the WebView loads it (Robolectric's WebView loads nothing): GET through the proxy. */
	static String page(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// A non-200 reply fails the test with the URL as the message.
		assertEquals(url, 200, c.getResponseCode());
		InputStream is = c.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at end of stream, which ends the loop.
		for (int n; (n = is.read(buf)) > 0;) {
			bos.write(buf, 0, n);
		}
		// Decoded only after all bytes are collected, so a multi-byte character split between two
		// reads is still decoded whole.
		return bos.toString("UTF-8");
	}

	/** The links of a page (href, entities undone). */
	static List<String> links(String html) {
		List<String> list = new ArrayList<String>();
		// Only double-quoted href values are matched.
		Matcher m = Pattern.compile("href=\"([^\"]*)\"").matcher(html);
		while (m.find()) {
			// &amp; is undone last so an escaped entity stays literal: "&amp;lt;" becomes "&lt;",
			// not "<".
			list.add(m.group(1).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
		}
		return list;
	}

	/**
	 * Returns the first link, in page order, that starts with the prefix. If none does, the error
	 * includes the whole page.
	 */
	static String link(String html, String prefix) {
		for (String l : links(html)) {
			if (l.startsWith(prefix)) {
				return l;
			}
		}
		throw new AssertionError("no link " + prefix + " in " + html);
	}

	/** What the page's form sends: its action with the hidden fields and the answers given. */
	static String answer(String html, String... answers) throws Exception {
		// Only the first form's action is used.
		Matcher action = Pattern.compile("<form action=\"([^\"]*)\"").matcher(html);
		assertTrue(action.find());
		// For example, action "/x", a hidden field id=5 and answers q1,A build "/x?id=5&a_q1=A&";
		// the trailing & is left in place.
		StringBuilder sb = new StringBuilder(action.group(1)).append('?');
		// Matches a hidden input only when its attributes appear in exactly the order type, name,
		// value.
		Matcher m = Pattern.compile("type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(html);
		while (m.find()) {
			sb.append(m.group(1)).append('=').append(URLEncoder.encode(m.group(2), "UTF-8")).append('&');
		}
		// Answers come in pairs of question name and choice, and each is sent as a_name=choice
		// without URL encoding. An odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < answers.length; i += 2) {
			sb.append("a_").append(answers[i]).append('=').append(answers[i + 1]).append('&');
		}
		return sb.toString();
	}

	/** Whether a TextView under v shows the text. */
	static boolean shows(View v, String text) {
		// The view's whole text must equal the given text; a match on part of the text does not
		// count.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		// Searches children depth first, and the first match anywhere in the tree returns true.
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (shows(g.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	static WebView webView(Activity a) {
		return (WebView) a.findViewById(R.id.wv);
	}

	/** The embedded activity of an ActivityGroup page, once started. */
	static Activity embedded(final ActivityGroup group, final String id) {
		// The child activity appears only after the group starts it, so this waits until the local
		// activity manager knows the id.
		AppTestSupport.waitUntil(() -> group.getLocalActivityManager().getActivity(id) != null);
		return group.getLocalActivityManager().getActivity(id);
	}

	/** Clicks the first cell of the grid row of an expandable list's group. */
	static void clickChild(ExpandableListView list, int group) {
		ExpandableListAdapter a = list.getExpandableListAdapter();
		// Child 0 of each group is a GridView. Its first cell is built fresh (convertView null),
		// and that cell's own click handler is fired.
		GridView grid = (GridView) a.getChildView(group, 0, true, null, list);
		grid.getAdapter().getView(0, null, grid).performClick();
	}

	/** Clicks a row (below the list's header rows, as the pull-down list has). */
	static void clickItem(AdapterView<?> list, int pos) {
		// Headers are added only for a ListView. With one header, pos 0 clicks adapter position 1;
		// a GridView uses pos as it is.
		int at = pos + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
		list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
	}

	/** The rows of a list less its header and footer rows. */
	static int rows(ListView list) {
		// Gives -1 while there is no adapter yet, so a wait like rows(list) == 2 keeps polling
		// instead of throwing.
		return list.getAdapter() == null ? -1
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static void clickDialogButton1() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		((Button) d.findViewById(R.id.dialog_btn1)).performClick();
		AppTestSupport.waitUntil(() -> true);
	}

	/** The embedded PalmExamActivity of a track (east or west) in the pharmacist pager, loaded. */
	static PalmExamActivity track(StudyActivity study, boolean east) {
		// The pharmacist-training entry opens the pager; its embedded pages are keyed "1" for the
		// east track and "0" for the west.
		study.findViewById(R.id.layout_pharmacist_training).performClick();
		PalmViewPagerActivity pager = next(PalmViewPagerActivity.class);
		final PalmExamActivity exam = (PalmExamActivity) embedded(pager, east ? "1" : "0");
		// Waits until the subject list has an adapter, meaning its groups are loaded before
		// callers read or click them.
		AppTestSupport.waitUntil(() -> ((ExpandableListView) exam.findViewById(R.id.exlist)).getExpandableListAdapter() != null);
		return exam;
	}

	/** The pharmacist screen of the first east subject, as the track's grid opens it. */
	static PalmPharmacistActivity pharmacist() throws Exception {
		PalmExamActivity exam = track(study(), true);
		// Group 0 is the track's subject group, and its first grid cell opens the pharmacist
		// screen.
		clickChild((ExpandableListView) exam.findViewById(R.id.exlist), 0);
		return next(PalmPharmacistActivity.class);
	}

	@Test
	public void studyHome() throws Exception {
		user();
		final MainActivity main = AppTestSupport.launchMain();
		// tabHost is static, so the tab is switched on the class. Tab 0 holds StudyActivity.
		MainActivity.tabHost.setCurrentTab(0);
		AppTestSupport.waitUntil(() -> main.getLocalActivityManager().getCurrentActivity() instanceof StudyActivity);
		StudyActivity study = (StudyActivity) main.getLocalActivityManager().getCurrentActivity();
		final ListView likes = (ListView) study.findViewById(R.id.lv);
		final GridView teachers = (GridView) study.findViewById(R.id.grid_teacher);
		// Waits for both home lists to finish loading their 5 entries before the first teacher is
		// checked.
		AppTestSupport.waitUntil(() -> rows(likes) == 5
				&& teachers.getAdapter() != null && teachers.getAdapter().getCount() == 5);
		assertEquals("王教授", ((ExamInfoItem) teachers.getAdapter().getItem(0)).getTit());
		clickItem(likes, 0);
		started(DXTInfoDetailActivity.class);
	}

	@Test
	public void famousTeacher() throws Exception {
		StudyActivity study = study();
		study.findViewById(R.id.layout_more_teacher).performClick();
		HundredTeacherActivity teachers = next(HundredTeacherActivity.class);
		final GridView grid = (GridView) teachers.findViewById(R.id.grid_teacher);
		AppTestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
		// Position 1 picks the second teacher; a GridView has no header offset.
		clickItem(grid, 1);
		Intent it = started(ProgressWebViewActivity.class);
		assertEquals("知名讲师~陈老师", it.getStringExtra("title"));
		// The page must be fetched separately to check what the teacher's link points at.
		assertTrue(page(it.getStringExtra("url")).contains("讲授中药鉴定与炮制"));
	}

	@Test
	public void positionTraining() throws Exception {
		StudyActivity study = study();
		study.findViewById(R.id.layout_salesclerk_training).performClick();
		PositionTrainingActivity training = next(PositionTrainingActivity.class);
		final ListView list = (ListView) training.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> rows(list) == 2);
		// The filter applies at once: the list drops from 2 rows to 1 with no wait.
		training.findViewById(R.id.btn_training_high).performClick();
		assertEquals(1, rows(list));
		clickItem(list, 0);
		Intent it = started(ProgressWebViewActivity.class);
		assertEquals("关联用药推荐", it.getStringExtra("title"));
		assertTrue(page(it.getStringExtra("url")).contains("维生素C"));
	}

	@Test
	public void featuredTraining() throws Exception {
		StudyActivity study = study();
		study.findViewById(R.id.layout_feature_training).performClick();
		PalmTrainingActivity training = next(PalmTrainingActivity.class);
		final ExpandableListView groups = (ExpandableListView) training.findViewById(R.id.exlist);
		AppTestSupport.waitUntil(() -> groups.getExpandableListAdapter() != null);
		assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
		clickChild(groups, 0);
		PalmTrainingDetailActivity detail = next(PalmTrainingDetailActivity.class);
		// The URL the detail screen's WebView was told to load; page fetches it to check the
		// content.
		String url = shadowOf(webView(detail)).getLastLoadedUrl();
		assertTrue(url, page(url).contains("按疗程用药"));
		final ExpandableListView syllabus = (ExpandableListView) detail.findViewById(R.id.exlist);
		AppTestSupport.waitUntil(() -> syllabus.getExpandableListAdapter() != null);
		assertEquals(2, syllabus.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void pharmacistTrack() throws Exception {
		PalmExamActivity east = track(study(), true);
		ExpandableListView groups = (ExpandableListView) east.findViewById(R.id.exlist);
		// the track's subject group, then the exam centre
		ExpandableListAdapter a = groups.getExpandableListAdapter();
		// The subject group comes first and the exam centre last, whatever lies between them.
		assertEquals("考试练习系统", ((PalmTrainingTitleInfo) a.getGroup(0)).getCname());
		assertEquals("考试中心", ((PalmTrainingTitleInfo) a.getGroup(a.getGroupCount() - 1)).getCname());
		clickChild(groups, 0);
		Intent it = started(PalmPharmacistActivity.class);
		assertEquals(EAST, it.getStringExtra("eclass"));
		assertEquals(SUBJECT, it.getStringExtra("sub"));
		// Built from the Intent already taken by started, since next would look for another start.
		PalmPharmacistActivity pharmacist = Robolectric.buildActivity(PalmPharmacistActivity.class, it).setup().get();
		assertTrue(shows(pharmacist.getWindow().getDecorView(), "中药学专业知识（一）"));
	}

	@Test
	public void chapterPractice() throws Exception {
		PalmPharmacistActivity pharmacist = pharmacist();
		pharmacist.findViewById(R.id.layout_practice_chapter).performClick();
		// Peeking waits for the start without taking the Intent, so next() below can still read
		// it.
		AppTestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		PalmChapterInfoActivity chapters = next(PalmChapterInfoActivity.class);
		// The first chapter's list is the embedded page "0".
		PalmChapterInfoListActivity first = (PalmChapterInfoListActivity) embedded(chapters, "0");
		ListView sections = (ListView) first.findViewById(R.id.lv);
		assertEquals(2, rows(sections));
		// Opens the second section; its page must hold that section's topic and not the first
		// section's.
		clickItem(sections, 1);
		PalmPracticeDetailActivity practice = next(PalmPracticeDetailActivity.class);
		String html = page(shadowOf(webView(practice)).getLastLoadedUrl());
		assertTrue(html.contains("配伍关系"));
		assertFalse(html.contains("四气"));
	}

	@Test
	public void randomMockAndDrill() throws Exception {
		PalmPharmacistActivity pharmacist = pharmacist();
		String me = com.garbenor.im.IMKernel.getLocalUser();
		pharmacist.findViewById(R.id.layout_practice_random).performClick();
		String random = page(shadowOf(webView(next(PalmPracticeDetailActivity.class))).getLastLoadedUrl());
		// Splitting on the marker gives one more piece than there are markers, so subtracting 1
		// counts 4 questions.
		assertEquals(4, random.split("class=\"q\"").length - 1);

		pharmacist.findViewById(R.id.layout_doctor_exam).performClick();
		PalmPracticeDetailActivity exam = next(PalmPracticeDetailActivity.class);
		// a harmless slip: back in the middle of the exam asks first, and cancel stays in it
		exam.onBackPressed();
		// Pressing back mid-exam shows this dialog. The click on dialog_btn2 below dismisses it,
		// and the exam stays open.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(shows(ask.getWindow().getDecorView(), "\n" + exam.getString(R.string.sure_exit_exam)));
		((Button) ask.findViewById(R.id.dialog_btn2)).performClick();
		assertFalse(exam.isFinishing());
		WebView wv = webView(exam);
		String html = page(shadowOf(wv).getLastLoadedUrl());
		// Four answers for q1 to q4. The result must show 75 and the server must log q3 as an
		// error, so in this exam the answer A given to q3 is the wrong one.
		String sent = answer(html, "q1", "A", "q2", "B", "q3", "A", "q4", "B");
		// Calling the client directly stands in for the form submit, so the app reacts as it would
		// to the WebView navigating there.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, sent);
		AppTestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		String result = page(started(ProgressWebViewActivity.class).getStringExtra("url"));
		assertTrue(result, result.contains("得分：75"));
		State s = TestServer.state();
		// The first exam record of this user holds the score the result page showed.
		assertEquals(75, s.examRecords.get(me).get(0).getInt("score"));
		assertTrue(s.examErrors.get(me).contains("q3"));

		pharmacist.findViewById(R.id.layout_practice_strengthen).performClick();
		WebView drills = webView(next(ProgressWebViewNoTitleActivity.class));
		// Follows the drill link from the strengthening page's HTML; the app answers by starting
		// PalmPracticeExDetailActivity.
		shadowOf(drills).getWebViewClient().shouldOverrideUrlLoading(drills,
				link(page(shadowOf(drills).getLastLoadedUrl()), "http://www.portal.example:9099/svc/impage/baseexam.html"));
		String drill = page(started(PalmPracticeExDetailActivity.class).getStringExtra("url"));
		assertTrue(drill.contains("生物碱"));
		assertTrue(page(answer(drill, "q1", "A")).contains("答对"));
	}

	@Test
	public void answerCollectShareAttachments() throws Exception {
		PalmPharmacistActivity pharmacist = pharmacist();
		String me = com.garbenor.im.IMKernel.getLocalUser();
		pharmacist.findViewById(R.id.layout_doctor_exam).performClick();
		final PalmPracticeDetailActivity exam = next(PalmPracticeDetailActivity.class);
		WebView wv = webView(exam);
		// the page hands the question shown to the app, which collects it
		Object js = shadowOf(wv).getJavascriptInterface("inter_info");
		// The interface object is found by its JavaScript name. setAccessible lets the method be
		// called by reflection even if it or its class is not public.
		Method m = js.getClass().getDeclaredMethod("question_info", String.class);
		m.setAccessible(true);
		m.invoke(js, "{\"id\":\"q2\",\"eclass\":\"中药\"}");
		// Collecting happens asynchronously, so the test waits for the success toast before
		// reading the server's favourites.
		AppTestSupport.waitUntil(() -> exam.getString(R.string.add_collect_sucess).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(TestServer.state().favors.get(me + "#exam").contains("q2"));

		String html = page(shadowOf(wv).getLastLoadedUrl());
		// These answers must score 25, unlike the 75 in randomMockAndDrill.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, answer(html, "q1", "B", "q2", "A", "q3", "D", "q4", "B"));
		AppTestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		String result = page(started(ProgressWebViewActivity.class).getStringExtra("url"));
		assertTrue(result.contains("得分：25"));
		// share the score
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, link(result, "share::"));
		// The share link opens a dialog; it is dismissed so the next dialog check sees a new one.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		// the corrections' attachments: off wifi the app asks first
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, link(result, "mp3::"));
		// Confirms the prompt; only then is the audio player started.
		clickDialogButton1();
		Intent audioIntent = started(AudioPlayActivity.class);
		// The player receives a list of URLs, and the first one is the attachment's file.
		assertEquals("http://files.example:9099/learn/siqi.mp3", audioIntent.getStringArrayListExtra("urls").get(0));
		assertEquals("四气讲解", audioIntent.getStringExtra("name"));
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, link(result, "video::"));
		clickDialogButton1();
		assertEquals("http://files.example:9099/learn/wuwei.mp4", started(VideoPlayActivity.class).getStringExtra("path"));
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, link(result, "pics::"));
		clickDialogButton1();
		DocsGridActivity docs = next(DocsGridActivity.class);
		GridView grid = (GridView) docs.findViewById(R.id.grid_images);
		assertEquals(2, grid.getAdapter().getCount());
	}

	@Test
	public void examNews() throws Exception {
		PalmExamActivity east = track(study(), true);
		ExpandableListView groups = (ExpandableListView) east.findViewById(R.id.exlist);
		// Expanding the last group, the exam centre, is what opens ExamViewPagerActivity; no cell
		// is clicked.
		groups.expandGroup(groups.getExpandableListAdapter().getGroupCount() - 1);
		ExamViewPagerActivity center = next(ExamViewPagerActivity.class);
		SingleDrugClassActivity news = (SingleDrugClassActivity) embedded(center, "0");
		final ListView list = (ListView) news.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> rows(list) >= 2);
		// The centre's second page, "1", is the user's own exam screen.
		assertTrue(embedded(center, "1") instanceof PalmMyExamActivity);
	}

	@Test
	public void myExams() throws Exception {
		String me = user();
		State s = TestServer.state();
		// Seeded under the State lock before the app starts, so every page below reads these
		// entries for this user.
		synchronized (s) {
			s.favors.put(me + "#exam", new java.util.LinkedHashSet<String>(java.util.Arrays.asList("q1")));
			s.examErrors.put(me, new java.util.LinkedHashSet<String>(java.util.Arrays.asList("q4")));
			List<JSONObject> recs = new ArrayList<JSONObject>();
			// Two emulation records scoring 75 and 100: 2 exams, mean 87.5 shown as 88, best 100.
			recs.add(new JSONObject().put("eclass", EAST).put("subclass", SUBJECT).put("type", "emulation").put("total", 4)
					.put("right", 3).put("score", 75).put("time", 1L));
			recs.add(new JSONObject().put("eclass", EAST).put("subclass", SUBJECT).put("type", "emulation").put("total", 4)
					.put("right", 4).put("score", 100).put("time", 2L));
			s.examRecords.put(me, recs);
		}
		final MainActivity main = AppTestSupport.launchMain();
		// Tab 4 holds TabMoreActivity, which links to the user's exam screen.
		MainActivity.tabHost.setCurrentTab(4);
		AppTestSupport.waitUntil(() -> main.getLocalActivityManager().getCurrentActivity() instanceof TabMoreActivity);
		main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.user_exam_id).performClick();
		PalmMyExamActivity my = next(PalmMyExamActivity.class);
		my.findViewById(R.id.layout_exam_collection).performClick();
		// The collection page shows favourite q1, the error page shows q4, and the record page
		// shows the second record as 100 out of 4/4.
		assertTrue(page(started(ProgressWebViewNoMoreActivity.class).getStringExtra("url")).contains("中药的四气是指"));
		my.findViewById(R.id.layout_exam_error).performClick();
		assertTrue(page(started(ProgressWebViewActivity.class).getStringExtra("url")).contains("生物碱多具有的性质是"));
		my.findViewById(R.id.layout_exam_record).performClick();
		assertTrue(page(started(ProgressWebViewCollectActivity.class).getStringExtra("url")).contains("100分（4/4）"));
		my.findViewById(R.id.layout_exam_count).performClick();
		String report = page(started(ProgressWebViewCollectActivity.class).getStringExtra("url"));
		assertTrue(report, report.contains("考试 2 次</td><td>平均 88 分</td><td>最高 100 分"));
		// the statistics pages report on me too
		PalmMyCountActivity counts = Robolectric.buildActivity(PalmMyCountActivity.class).setup().get();
		String practice = page(shadowOf(webView(embedded(counts, "0"))).getLastLoadedUrl());
		assertTrue(practice, practice.contains("考试 2 次</td><td>平均 88 分</td><td>最高 100 分"));
		my.findViewById(R.id.layout_exam_bang).performClick();
		PalmMyBangActivity bang = next(PalmMyBangActivity.class);
		assertNotNull(embedded(bang, "0"));
	}

	@Test
	public void examInformation() throws Exception {
		user();
		PalmMyExamActivity my = Robolectric.buildActivity(PalmMyExamActivity.class).setup().get();
		my.findViewById(R.id.layout_exam_info).performClick();
		PalmExamInfoActivity info = next(PalmExamInfoActivity.class);
		// Page "0" is the sign-up list and page "1" the pass list; each has to load its rows.
		PalmExamInfoListActivity signup = (PalmExamInfoListActivity) embedded(info, "0");
		final ListView list = (ListView) signup.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> rows(list) >= 2);
		PalmExamInfoListActivity passBook = (PalmExamInfoListActivity) embedded(info, "1");
		final ListView list2 = (ListView) passBook.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> rows(list2) >= 1);
		clickItem(list, 0);
		started(DXTInfoDetailActivity.class);
	}

	@Test
	public void drugUseConsultant() throws Exception {
		StudyActivity study = study();
		String me = com.garbenor.im.IMKernel.getLocalUser();
		study.findViewById(R.id.layout_consultant_training).performClick();
		DrugHealthManagerActivity consultant = next(DrugHealthManagerActivity.class);
		consultant.findViewById(R.id.btn_jkzx_in).performClick();
		WebView home = webView(next(ProgressWebViewActivity.class));
		// Following the sign-up link registers the user on the server, and the app opens a page
		// confirming it.
		shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home,
				link(page(shadowOf(home).getLastLoadedUrl()), "http://www.practice-host.example:9099/portal/impage/consultants/signup.jsp"));
		AppTestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertTrue(page(started(ProgressWebViewActivity.class).getStringExtra("url")).contains("你已报名"));
		// The server's consultants set now holds this user's IM id.
		assertTrue(TestServer.state().consultants.contains(me));
		consultant.findViewById(R.id.btn_jkzx_sign).performClick();
		// The invitation page names the user created in user().
		assertTrue(page(started(ProgressWebViewActivity.class).getStringExtra("url")).contains("小学 邀请你"));
		consultant.findViewById(R.id.btn_jkzx_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void foodSafety() throws Exception {
		StudyActivity study = study();
		study.findViewById(R.id.layout_center_training).performClick();
		Intent it = started(ProgressWebViewActivity.class);
		// page() fails on any non-200 reply, so fetching here checks that the URL can be loaded.
		assertEquals(study.getString(R.string.title_study_food_safty), it.getStringExtra("title"));
		page(it.getStringExtra("url"));
	}
}
