/*
 * Robolectric tests for a company's notices and a staff member's customers. A staff user reads a
 * notice through its web page, which is recorded as read, and the company's own account then
 * publishes a new one. A customer is added, refused saves and edits are shown to keep their
 * screens open, and a text follow-up note is filed before the customer is deleted. Each step waits
 * for the server round trip and checks the stored row through Oa.last. The row helper from
 * OaCompanyTest is reused for the notes list.
 */
package com.garbenor.dianxuntong.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dallanix.oa.activity.CompanyManagerContactsnotesActivity;
import com.dallanix.oa.activity.CompanyManagerMyContactsActivity;
import com.dallanix.oa.activity.CompanyManagerMyContactsdataActivity;
import com.dallanix.oa.activity.CompanyManagerNewnoticesMainActivity;
import com.dallanix.oa.activity.CompanyManagerNoticeActivity;
import com.dallanix.oa.activity.CompanyManagernotesFileupActivity;
import com.dallanix.oa.activity.CompanyMangermyContactsnewdataAcivity;
import com.dallanix.three.activity.CompanyViewPagerActivity;
import com.dallanix.three.activity.DXTActivity;
import com.dallanix.three.activity.ShowMyPermisionSearchResult;
import com.garbenor.dianxuntong.AppTest;
import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.TestServer;
import com.garbenor.dianxuntong.drug.Drug;
import com.garbenor.dianxuntong.activity.CompanyManagerActivity;
import com.garbenor.dianxuntong.activity.MainActivity;
import com.garbenor.dianxuntong.activity.TabConstractActivity.ConstractItem;
import com.garbenor.dianxuntong.activity.ProgressWebViewActivity;
import com.garbenor.dianxuntong.modle.Customer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The company's notices (read, publish), my customers and their follow-up notes. */
public class OaNoticeClientTest extends AppTest {

	/**
	 * Runs after every test, so activities one test opened are shut before the next test starts.
	 */
	@After
	public void closeScreens() {
		Oa.closeAll();
	}

	@Test
	public void readAndPublishNotices() throws Exception {
		CompanyManagerActivity home = OaTaskTest.home("袁药师");
		String me = home.getIntent().getStringExtra("userId");
		Oa.click(home, R.id.imgv_notice);
		CompanyManagerNoticeActivity notices = Oa.next(home);
		ExpandableListView lv = Oa.find(notices, ExpandableListView.class);
		AppTestSupport.waitUntil(() -> lv.getExpandableListAdapter() != null
				&& lv.getExpandableListAdapter().getGroupCount() > 0);
		// The first child of group 0 is the seeded notice that is asserted here.
		assertEquals("五一假期值班安排", ((TextView) Oa.child(lv, 0, 0).findViewById(R.id.itemsc)).getText().toString());
		// staff may read, not publish
		assertTrue(notices.findViewById(R.id.newnotices_add).getVisibility() != android.view.View.VISIBLE);
		Oa.clickChild(lv, 0, 0);
		Intent web = shadowOf(notices).getNextStartedActivity();
		assertEquals(ProgressWebViewActivity.class.getName(), web.getComponent().getClassName());
		// The url already carries a query, so the user goes on after "&". The test server then
		// records the read under the owner id, a "#", and the user id.
		String page = get(web.getStringExtra("url") + "&user=" + me);
		assertTrue(page, page.contains("五一期间各部门轮流值班"));
		assertTrue(TestServer.state().oaRead.get(Oa.STAFF + "#" + me).contains("4601"));

		// the company's own account logs in: 企业号 → 华康医药 → 通知公告 → 发布
		AppTestSupport.login(Oa.STAFF);
		MainActivity main = AppTestSupport.launchMain();
		Drug.tile(Drug.tab(main, 2, DXTActivity.class), "other_qiyehao");
		CompanyViewPagerActivity pager = Oa.open(CompanyViewPagerActivity.class,
				Drug.nextIntent(CompanyViewPagerActivity.class));
		// The first tab's activity is created inside the pager after it opens, so the test waits
		// for it before casting.
		AppTestSupport.waitUntil(() -> pager.getLocalActivityManager().getActivity("0") != null);
		ShowMyPermisionSearchResult mine = (ShowMyPermisionSearchResult) pager.getLocalActivityManager().getActivity("0");
		ListView companies = (ListView) mine.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> Drug.items(companies, ConstractItem.class).stream()
				.anyMatch(c -> "华康医药".equals(c.getName())));
		Drug.clickItem(companies, v -> Oa.findText(v, "华康医药"));
		CompanyManagerActivity company = Oa.next(mine);
		Oa.click(company, R.id.imgv_notice);
		CompanyManagerNoticeActivity own = Oa.next(company);
		Oa.click(own, R.id.newnotices_add);
		CompanyManagerNewnoticesMainActivity publish = Oa.next(own);
		Oa.type(publish, R.id.newnotices_head, "六月新品培训");
		Oa.type(publish, R.id.newnotices_remark, "六月五日下午两点总部三楼");
		Oa.click(publish, R.id.newnotices_type);
		// Position 0 of the type dialog's list is chosen, and it is stored as ftype "0".
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		Oa.click(publish, R.id.newnotices_state);
		// Position 1 of the state dialog sets the label asserted next, and it is stored as state
		// "1".
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		assertEquals("公开", Oa.text(publish, R.id.newnotices_state));
		Oa.click(publish, R.id.newnotices_holdadd);
		AppTestSupport.waitUntil(() -> {
			try {
				return Oa.last("notify", "title", "六月新品培训") != null;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		Map<String, String> n = Oa.last("notify", "title", "六月新品培训");
		assertEquals(Oa.STAFF, n.get("userid"));
		assertEquals("0", n.get("ftype"));
		assertEquals("1", n.get("state"));
		Drug.close(main);
	}

	@Test
	public void customersAndNotes() throws Exception {
		CompanyManagerActivity home = OaTaskTest.home("鲁药师");
		String me = home.getIntent().getStringExtra("userId");
		Oa.click(home, R.id.imgv_clints);
		CompanyManagerMyContactsActivity customers = Oa.next(home);
		Oa.clickText(customers, customers.getString(R.string.main_chat_add_to));
		CompanyMangermyContactsnewdataAcivity add = Oa.next(customers);
		// a customer needs a name
		Oa.click(add, R.id.mycontacts_holdadd);
		// An empty name is refused by the screen itself, and only a toast is shown.
		assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
		// a save the server refuses keeps the screen open
		Oa.type(add, R.id.mycontacts_name, " ");
		Oa.click(add, R.id.mycontacts_holdadd);
		AppTestSupport.waitUntil(() -> "操作失败,请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());
		Oa.type(add, R.id.mycontacts_name, "韦医生");
		Oa.type(add, R.id.mycontacts_movephone, "13911112222");
		Oa.type(add, R.id.mycontacts_site, "上海市长宁区");
		Oa.click(add, R.id.mycontacts_holdadd);
		AppTestSupport.waitUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> c = Oa.last("client", "creatorid", me);
		assertEquals("韦医生", c.get("cname"));
		assertEquals("13911112222", c.get("cellphone"));
		// Writes birth straight into the returned record, and the card later shows it. This shows
		// the map is the server's stored row.
		c.put("birth", "1980-05-06");

		// listed again, opened, a text note added
		Oa.back(add);
		// After going back, the customers activity opened earlier is the list again.
		CompanyManagerMyContactsActivity list = customers;
		ListView lv = (ListView) list.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> position(lv, "韦医生") >= 0);
		// position counts headers, so it goes straight to performItemClick.
		lv.performItemClick(null, position(lv, "韦医生"), 0);
		CompanyManagerMyContactsdataActivity card = Oa.next(list);
		assertEquals("1980-05-06", Oa.text(card, R.id.mycontacts_brithday));
		// an edit the server refuses keeps the card open
		Oa.type(card, R.id.mycontacts_name, " ");
		Oa.click(card, R.id.mycontacts_hold);
		AppTestSupport.waitUntil(() -> "操作失败,请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(card.isFinishing());
		Oa.type(card, R.id.mycontacts_name, "韦医生");
		Oa.clickText(card, card.getString(R.string.tab_myconstractkeep));
		CompanyManagerContactsnotesActivity notes = Oa.next(card);
		Oa.clickText(notes, notes.getString(R.string.main_chat_add_to));
		// Choosing the "文字" option starts a text note rather than another kind.
		Oa.clickText(notes, "文字");
		CompanyManagernotesFileupActivity note = Oa.next(notes);
		Oa.type(note, R.id.fileupedit, "电话回访，下周送样品");
		Oa.click(note, R.id.filehold);
		AppTestSupport.waitUntil(() -> {
			try {
				// The note is stored under the customer's server id.
				return Oa.last("clientevent", "clientid", c.get("id")) != null;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		Map<String, String> e = Oa.last("clientevent", "clientid", c.get("id"));
		// A text note is stored with ftype "0".
		assertEquals("0", e.get("ftype"));
		assertEquals("电话回访，下周送样品", e.get("content"));
		Oa.back(note);
		ListView nl = (ListView) notes.findViewById(R.id.lv);
		// The notes list reloads after going back, and the new note's text appears in a row's
		// edtcon view.
		AppTestSupport.waitUntil(() -> OaCompanyTest.row(nl, R.id.edtcon, "电话回访，下周送样品") != null);

		// deleted
		Oa.click(card, R.id.mycontacts_del);
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Confirming in the dialog sends the delete. The test then waits until no customer row
		// remains for this user.
		Oa.clickInDialog(confirm, card.getString(R.string.continue_go));
		AppTestSupport.waitUntil(() -> {
			try {
				return Oa.last("client", "creatorid", me) == null;
			} catch (Exception ex) {
				throw new AssertionError(ex);
			}
		});
	}

	/** The list position of the customer (headers counted), or -1. */
	private static int position(ListView lv, String name) {
		// Customer items are matched by cname. Other items, such as a wrapping adapter's headers,
		// are skipped, and a null adapter gives -1.
		ListAdapter a = lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) instanceof Customer && name.equals(((Customer) a.getItem(i)).getCname())) {
				return i;
			}
		}
		return -1;
	}

	private static String get(String url) throws Exception {
		// Downloads the body as one string. The \A delimiter matches only at the start of input,
		// so next() returns the whole text.
		try (InputStream is = new URL(url).openStream(); Scanner sc = new Scanner(is, StandardCharsets.UTF_8.name())) {
			return sc.useDelimiter("\\A").next();
		}
	}
}
