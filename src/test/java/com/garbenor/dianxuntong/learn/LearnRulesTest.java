package com.garbenor.dianxuntong.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.dallanix.three.activity.StudyActivity;
import com.garbenor.dianxuntong.AppTest;
import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.TestServer;
import com.garbenor.dianxuntong.activity.PalmPharmacistActivity;
import com.garbenor.dianxuntong.activity.PalmPracticeDetailActivity;
import com.garbenor.dianxuntong.modle.DrugCircleInfoItem;
import com.garbenor.im.IMKernel;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The rules the learning-centre jobs rest on. */
public class LearnRulesTest extends AppTest {

	/**
	 * "Everyone likes" shows five at a time: each refresh of the same list brings the next five,
	 * and once all were shown it says so.
	 */
	@Test
	public void everyoneLikesRotatesByFive() throws Exception {
		final StudyActivity study = LearnJobsTest.study();
		List<String> all = new ArrayList<String>();
		String feed = LearnJobsTest.page("http://www.portal.example/portal/im/newsRecommend.html");
		Matcher m = Pattern.compile("<tit>([^<]*)</tit>").matcher(feed);
		while (m.find()) {
			all.add(m.group(1));
		}
		assertTrue(all.size() >= 6);
		final ListView list = (ListView) study.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> LearnJobsTest.rows(list) == 5);
		assertEquals(all.get(0), first(list));
		String done = "今天资讯已经更新完毕，多谢关注！";
		for (int k = 1; k <= all.size() / 5; k++) {
			final String want = all.get(5 * k % all.size());
			study.onRefresh(null);
			AppTestSupport.waitUntil(() -> want.equals(first(list)));
		}
		// all were shown: the screen says the news is done for today
		assertEquals(done, ShadowToast.getTextOfLatestToast());
	}

	private static String first(ListView list) {
		return ((DrugCircleInfoItem) list.getAdapter().getItem(list.getHeaderViewsCount())).getTitle();
	}

	/** A question the server doesn't know is not collected: the app says the collect failed. */
	@Test
	public void collectUnknownQuestionFails() throws Exception {
		PalmPharmacistActivity pharmacist = LearnJobsTest.pharmacist();
		pharmacist.findViewById(R.id.layout_practice_random).performClick();
		final PalmPracticeDetailActivity practice = LearnJobsTest.next(PalmPracticeDetailActivity.class);
		WebView wv = LearnJobsTest.webView(practice);
		Object js = shadowOf(wv).getJavascriptInterface("inter_info");
		Method m = js.getClass().getDeclaredMethod("question_info", String.class);
		m.setAccessible(true);
		m.invoke(js, "{\"id\":\"q999\",\"eclass\":\"中药\"}");
		AppTestSupport.waitUntil(() -> practice.getString(R.string.add_collect_fail).equals(ShadowToast.getTextOfLatestToast()));
		Set<String> favors = TestServer.state().favors.get(IMKernel.getLocalUser() + "#exam");
		assertTrue(favors == null || favors.isEmpty());
	}
}
