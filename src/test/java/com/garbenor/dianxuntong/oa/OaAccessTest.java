/*
 * Robolectric tests for the company screens, run against the test server. The screens covered are
 * the tabbed companies list, the access request form, a staff company's home and an outside
 * company's web module tiles. Each test logs a user in, opens an activity through an Intent or a
 * launch method, and polls with waitUntil until the asynchronous loads reach the views. It then
 * checks the views, the started intents, or the rows that Oa.last reads back from the server. The
 * helpers companies, row and get are shared by the tests.
 */
package com.garbenor.dianxuntong.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dallanix.three.activity.CompanyViewPagerActivity;
import com.dallanix.three.activity.RequestPermissionActivity;
import com.dallanix.three.activity.ShowMyPermisionSearchResult;
import com.garbenor.dianxuntong.AppTest;
import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.TestServer;
import com.garbenor.dianxuntong.activity.CompanyManagerActivity;
import com.garbenor.dianxuntong.activity.CompanyManagerOutActivity;
import com.garbenor.dianxuntong.activity.DXTSingleChatActivity;
import com.garbenor.dianxuntong.activity.ProgressWebViewActivity;
import com.garbenor.dianxuntong.activity.TabConstractActivity.ConstractItem;
import com.garbenor.dianxuntong.modle.Notice;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The list of companies, asking for access, a company's OA home and its web modules. */
public class OaAccessTest extends AppTest {

	/**
	 * Runs after every test, so activities one test opened are shut before the next test starts.
	 */
	@After
	public void closeScreens() {
		Oa.closeAll();
	}

	@Test
	public void browseAndSearchCompanies() throws Exception {
		Oa.loginAt("周药师", Oa.STAFF, true);
		// the companies screen (grid tile "企业号"), its first tab: the companies I may enter, a
		// red dot on one with news
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CompanyViewPagerActivity.class);
		i.putExtra("position", 1);
		CompanyViewPagerActivity pager = Oa.open(CompanyViewPagerActivity.class, i);
		// The tab activities are created inside the pager's LocalActivityManager after it opens,
		// so the test waits for the one under id "0" to exist before casting it.
		AppTestSupport.waitUntil(() -> pager.getLocalActivityManager().getActivity("0") != null);
		ShowMyPermisionSearchResult mine = (ShowMyPermisionSearchResult) pager.getLocalActivityManager().getActivity("0");
		ListView lv = (ListView) mine.findViewById(R.id.lv);
		// Waits for both the row and its news dot. row subtracts the header count, so adding
		// getHeaderViewsCount back gives the adapter index for getView. For example, with one
		// header and the item at adapter index 3, row returns 2 and getView is asked for 3. Each
		// poll builds a fresh view from a null convertView.
		AppTestSupport.waitUntil(() -> row(lv, "华康医药") >= 0 && lv.getAdapter()
				.getView(row(lv, "华康医药") + lv.getHeaderViewsCount(), null, lv).findViewById(R.id.img_news)
				.getVisibility() == View.VISIBLE);
		// The company shown on the other tab is absent here, so the tabs do not overlap.
		assertEquals(-1, row(lv, "瑞丰医疗"));

		// the tab of the others, searched
		ShowMyPermisionSearchResult others = companies(1);
		ListView lv1 = (ListView) others.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> row(lv1, "瑞丰医疗") >= 0);
		assertEquals(-1, row(lv1, "华康医药"));
		// Typing the query and tapping lefticon reloads the list. The test waits for the
		// non-matching company to leave before it asserts that the match is present.
		Oa.type(others, R.id.search, "和信");
		Oa.click(others, R.id.lefticon);
		AppTestSupport.waitUntil(() -> row(lv1, "瑞丰医疗") < 0);
		assertTrue(row(lv1, "和信制药") >= 0);
	}

	@Test
	public void requestAccess() throws Exception {
		AppTestSupport.startServers();
		// A newly created user has no permit row yet, so the null check after the first submit can
		// only pass if nothing was sent.
		String me = AppTestSupport.newUser("吴药师");
		AppTestSupport.login(me);
		ShowMyPermisionSearchResult others = companies(1);
		ListView lv = (ListView) others.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> row(lv, "华康医药") >= 0);
		// performItemClick takes a position that counts headers, so the header count is added back
		// to the index that row returns.
		lv.performItemClick(null, row(lv, "华康医药") + lv.getHeaderViewsCount(), 0);
		RequestPermissionActivity request = Oa.next(others);
		// this company asks for a remark: without it the form is not sent
		AppTestSupport.waitUntil(() -> "请填写所在门店及工号".equals(String.valueOf(
				((EditText) request.findViewById(R.id.et_remark)).getHint())));
		Oa.type(request, R.id.et_name, "吴敏");
		Oa.type(request, R.id.et_company, "仁心大药房");
		Oa.type(request, R.id.et_position, "药师");
		Oa.type(request, R.id.et_department, "门店");
		Oa.type(request, R.id.et_phone, "13900001111");
		Oa.click(request, R.id.btn_submit);
		// Every field except the remark is filled. The toast together with the missing permit row
		// shows that validation stops the submit before any request.
		assertEquals("请完善资料", ShadowToast.getTextOfLatestToast());
		assertEquals(null, Oa.last("permit", "userid", me));

		Oa.type(request, R.id.et_remark, "静安店 工号0123");
		Oa.click(request, R.id.btn_submit);
		// The submit is asynchronous, so the success toast is awaited before the screen and the
		// stored row are checked.
		AppTestSupport.waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(request.isFinishing());
		Map<String, String> p = Oa.last("permit", "userid", me);
		// The stored request carries the company id, state "0" and the remark exactly as typed.
		assertEquals("31001", p.get("pubid"));
		assertEquals("0", p.get("state"));
		assertEquals("静安店 工号0123", p.get("remark"));
		// back in the list, the company is no longer offered
		Oa.back(request);
		// The others tab is still alive under the request screen. After going back it reloads, and
		// the company that was just requested drops out.
		AppTestSupport.waitUntil(() -> row(lv, "华康医药") < 0);

		// it now waits for the company
		ShowMyPermisionSearchResult waiting = companies(2);
		ListView lv2 = (ListView) waiting.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> row(lv2, "华康医药") >= 0);
	}

	@Test
	public void openCompanyHome() throws Exception {
		String me = Oa.loginAt("郑药师", Oa.STAFF, true);
		Activity caller = Oa.caller();
		// The home is launched directly, without the companies list. The company id is the owner
		// id with the "otherpublic" suffix, and the module titles come from Oa.titles for this
		// user and owner.
		CompanyManagerActivity.launch(caller, Oa.STAFF + "otherpublic", "华康医药", 6, Oa.STAFF,
				Oa.titles(me, Oa.STAFF));
		CompanyManagerActivity home = Oa.next(caller);
		assertEquals("产品介绍", Oa.text(home, R.id.tv_name_product));
		assertEquals("我的客户", Oa.text(home, R.id.tv_name_clints));
		// red dots on the modules with records, the company's notices below
		AppTestSupport.waitUntil(() -> home.findViewById(R.id.tv_number_product).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, home.findViewById(R.id.tv_number_task).getVisibility());
		ListView notices = (ListView) home.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> notices.getAdapter() != null && notices.getAdapter().getCount() > 0);
		assertEquals("五月销售培训安排", ((Notice) notices.getAdapter().getItem(0)).getTitle());

		// opening a module clears its dot
		Oa.click(home, R.id.imgv_product);
		assertEquals(View.GONE, home.findViewById(R.id.tv_number_product).getVisibility());
		shadowOf(home).getNextStartedActivity();
		// chat with the company
		Oa.click(home, R.id.img_back_to_im);
		Intent chat = shadowOf(home).getNextStartedActivity();
		assertEquals(DXTSingleChatActivity.class.getName(), chat.getComponent().getClassName());
	}

	@Test
	public void companyWebModules() throws Exception {
		String me = Oa.loginAt("冯药师", Oa.OUT, false);
		// a link sent beside a module's name leaves the name as it is
		JSONArray companies = TestServer.state().list("oa_companies");
		for (int i = 0; i < companies.length(); i++) {
			if (companies.getJSONObject(i).getString("ownerid").equals(Oa.OUT)) {
				companies.getJSONObject(i).getJSONObject("titles").getJSONObject("out").put("name8Url", "http://www.oa-portal.example/bonus.jsp");
			}
		}
		Activity caller = Oa.caller();
		CompanyManagerOutActivity.launch(caller, Oa.OUT + "otherpublic", "和信制药", 6, Oa.OUT, Oa.titles(me, Oa.OUT));
		CompanyManagerOutActivity home = Oa.next(caller);
		// The module name still reads as before, even though a URL was added beside it.
		assertEquals("奖励活动", Oa.text(home, R.id.tv_name_award_action));
		assertEquals("积分兑换", Oa.text(home, R.id.tv_name_point_convent));
		// tiles and heads are paired by index; each tile must open a web page whose body names
		// that heading.
		int[] tiles = { R.id.imgv_award_action, R.id.imgv_showcase, R.id.imgv_product_training,
				R.id.imgv_point_convent, R.id.imgv_bbs };
		String[] heads = { "奖励活动", "公司橱窗", "产品培训", "积分兑换", "论坛" };
		for (int i = 0; i < tiles.length; i++) {
			Oa.click(home, tiles[i]);
			Intent web = shadowOf(home).getNextStartedActivity();
			assertEquals(ProgressWebViewActivity.class.getName(), web.getComponent().getClassName());
			// Fetches the page the web view would load and checks that it names both the company
			// and the module.
			String page = get(web.getStringExtra("url"));
			assertTrue(page, page.contains("和信制药") && page.contains(heads[i]));
		}
	}

	/** The list of companies of a tab (0 mine, 1 others, 2 waiting), as the companies screen opens it. */
	private static ShowMyPermisionSearchResult companies(int tab) {
		// The tab activity is opened on its own, outside the pager, with the tab number passed in
		// the position extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowMyPermisionSearchResult.class);
		intent.putExtra("type", 2);
		intent.putExtra("key", "");
		intent.putExtra("position", tab);
		return Oa.open(ShowMyPermisionSearchResult.class, intent);
	}

	/** The index of the company among the list's items (headers not counted), or -1. */
	private static int row(ListView lv, String name) {
		ListAdapter a = lv.getAdapter();
		// A null adapter, before the first load, counts as not found. Items that are not
		// ConstractItem, such as header entries of a wrapping adapter, are skipped.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) instanceof ConstractItem && name.equals(((ConstractItem) a.getItem(i)).getName())) {
				// For example, with two headers and the match at adapter index 5, this returns 3.
				return i - lv.getHeaderViewsCount();
			}
		}
		return -1;
	}

	/**
	 * Downloads the body as one string. The \A delimiter matches only at the start of input, so
	 * next() returns the whole text. An empty body makes next() throw NoSuchElementException.
	 */
	private static String get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream is = c.getInputStream(); Scanner sc = new Scanner(is, StandardCharsets.UTF_8.name())) {
			return sc.useDelimiter("\\A").next();
		}
	}
}
