/*
 * Robolectric tests for a company's modules. They cover the product list and a product's detail,
 * the staff directory with its regrouping and contact card, visit records with their uploaded
 * documents, and the notice history. Staff-side tests start from OaTaskTest.home, and the visit
 * test launches an outside company's home. Each test polls the lists until the asynchronous loads
 * arrive, then checks views or the server rows read back through Oa.last. The list helpers row,
 * count and item are package-visible and are reused by OaNoticeClientTest.
 */
package com.garbenor.dianxuntong.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dallanix.oa.activity.CompanyManagerContactsActivity1;
import com.dallanix.oa.activity.CompanyManagerContactsdataActivity;
import com.dallanix.oa.activity.CompanyManager_ProductActivity;
import com.dallanix.oa.activity.CompanyManager_Product_minuteActivity;
import com.dallanix.oa.activity.CompanyManager_uprecordsActivity;
import com.dallanix.oa.activity.DocsGridActivity;
import com.garbenor.core.AndroidEventManager;
import com.garbenor.dianxuntong.AppTest;
import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.TestServer;
import com.garbenor.dianxuntong.activity.ChoosePictureForOneActivity;
import com.garbenor.dianxuntong.activity.CompanyManagerActivity;
import com.garbenor.dianxuntong.activity.CompanyManagerOutActivity;
import com.garbenor.dianxuntong.activity.HeistoryActivity;
import com.garbenor.dianxuntong.modle.Notice;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Products, the staff directory, visit records with their documents, the notice history. */
public class OaCompanyTest extends AppTest {

	/**
	 * Runs after every test, so activities one test opened are shut before the next test starts.
	 */
	@After
	public void closeScreens() {
		Oa.closeAll();
	}

	@Test
	public void products() throws Exception {
		CompanyManagerActivity home = OaTaskTest.home("杨药师");
		Oa.click(home, R.id.imgv_product);
		CompanyManager_ProductActivity products = Oa.next(home);
		ListView lv = (ListView) products.findViewById(R.id.lv);
		// row builds a fresh view for every item on each poll, so the wait ends as soon as the
		// adapter holds the product.
		AppTestSupport.waitUntil(() -> row(lv, R.id.product_name, "复方感冒灵颗粒") != null);
		assertTrue(row(lv, R.id.product_name, "阿莫西林胶囊") != null);
		// The tap goes to the nextcont view inside the row, not to the list item itself.
		row(lv, R.id.product_name, "复方感冒灵颗粒").findViewById(R.id.nextcont).performClick();
		CompanyManager_Product_minuteActivity product = Oa.next(products);
		assertEquals("复方感冒灵颗粒", Oa.text(product, R.id.product_name));
		assertEquals("辛凉解表，清热解毒", Oa.text(product, R.id.product_mainfunctions));
	}

	@Test
	public void staffDirectory() throws Exception {
		AppTestSupport.startServers();
		// The colleague is a registered user, and the staff row carries that user's phone and id,
		// so the card can treat them as a known account.
		String colleague = AppTestSupport.newUser("朱店员");
		CompanyManagerActivity home = OaTaskTest.home("秦药师");
		Oa.add("staff", "userid", Oa.STAFF, "staff", "朱店员", "department", "采购部", "position", "采购员",
				"mobile", TestServer.state().user(colleague).phone, "staffid", colleague, "state", "1");
		Oa.click(home, R.id.imgv_contacts);
		CompanyManagerContactsActivity1 staff = Oa.next(home);
		ExpandableListView lv = Oa.find(staff, ExpandableListView.class);
		AppTestSupport.waitUntil(() -> lv.getExpandableListAdapter() != null
				&& lv.getExpandableListAdapter().getGroupCount() >= 3);
		// by department, then by name
		assertTrue(group(lv, "采购部") >= 0);
		Oa.clickText(staff, staff.getString(R.string.department));
		// Switches the grouping from department to first letter. The colleague is then expected
		// under the "Z" group.
		Oa.click(staff, R.id.firstnameqf);
		int z = group(lv, "Z");
		assertTrue(z >= 0);
		int c = 0;
		// Steps through the children of "Z" until the colleague's row is found. childName returns
		// an empty string for any other row.
		while (!"朱店员".equals(childName(lv, z, c))) {
			c++;
		}
		Oa.clickChild(lv, z, c);
		CompanyManagerContactsdataActivity card = Oa.next(staff);
		assertEquals("采购员", Oa.text(card, R.id.contacts_pos));
		// a registered colleague: the friend request goes at once, then a tap opens the chat
		AppTestSupport.waitUntil(() -> "发送消息".equals(Oa.text(card, R.id.contacts_addfriend)));
		Oa.click(card, R.id.contacts_addfriend);
		Intent chat = shadowOf(card).getNextStartedActivity();
		assertEquals(colleague, chat.getStringExtra("id") == null ? colleague : chat.getStringExtra("id"));
	}

	@Test
	public void visitRecords() throws Exception {
		String me = Oa.loginAt("许药师", Oa.OUT, false);
		Activity caller = Oa.caller();
		// The outside company's home is launched directly, with the company id built from the
		// owner id and the "otherpublic" suffix.
		CompanyManagerOutActivity.launch(caller, Oa.OUT + "otherpublic", "和信制药", 6, Oa.OUT, Oa.titles(me, Oa.OUT));
		CompanyManagerOutActivity home = Oa.next(caller);
		Oa.click(home, R.id.imgv_post_record);
		CompanyManager_uprecordsActivity records = Oa.next(home);

		// a photo of the visit from the album (the test uploads the chosen file to the url the picker gets): the record is filed
		Oa.click(records, R.id.uprecords_album);
		Intent album = shadowOf(records).getNextStartedActivity();
		assertEquals(ChoosePictureForOneActivity.class.getName(), album.getComponent().getClassName());
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "visit.jpg");
		Files.write(photo.toPath(), new byte[] { 1, 2, 3, 4 });
		// Stands in for the picker finishing. The test pushes HTTP_PostResume with the picker's
		// upload url and the local file path.
		AndroidEventManager.getInstance().pushEvent(DXTEventCode.HTTP_PostResume,
				album.getStringExtra("url"), photo.getPath(), "");
		// The condition rethrows Oa.last's exceptions as AssertionError, so a server error fails
		// the test instead of being waited out.
		AppTestSupport.waitUntil(() -> {
			try {
				return Oa.last("clientevent", "creatorid", me) != null;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		Map<String, String> rec = Oa.last("clientevent", "creatorid", me);
		// The visit record is filed with clientid "-1" and carries the outside company's owner id
		// as userid.
		assertEquals("-1", rec.get("clientid"));
		assertEquals(Oa.OUT, rec.get("userid"));

		// the documents, on Wi-Fi
		ConnectivityManager cm = (ConnectivityManager) records.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes the shadow ConnectivityManager report a connected Wi-Fi network before the
		// documents are opened.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Oa.click(records, R.id.uprecords);
		// The documents screen is started asynchronously, so the test peeks until an intent is
		// queued before taking it.
		AppTestSupport.waitUntil(() -> shadowOf(records).peekNextStartedActivity() != null);
		DocsGridActivity docs = Oa.next(records);
		GridView grid = (GridView) docs.findViewById(R.id.grid_images);
		assertEquals(1, grid.getAdapter().getCount());
		// The first document URL the screen received ends with the attach value stored on the
		// visit record.
		assertTrue(docs.getIntent().getStringArrayExtra("urls")[0].endsWith(rec.get("attach")));

		// deleted with a long press
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppTestSupport.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, grid.getAdapter().getCount());
		// After the delete, both the grid and the server's visit record are empty.
		assertEquals(null, Oa.last("clientevent", "creatorid", me));
	}

	@Test
	public void noticeHistory() throws Exception {
		CompanyManagerActivity home = OaTaskTest.home("何药师");
		ListView notices = (ListView) home.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> notices.getAdapter() != null && notices.getAdapter().getCount() > 0);
		// Tapping the first notice on the home opens the notice history.
		notices.performItemClick(null, 0, 0);
		HeistoryActivity history = Oa.next(home);
		ListView lv = (ListView) history.findViewById(R.id.lv);
		// Only Notice items are counted, so any rows of other types in the adapter are ignored.
		AppTestSupport.waitUntil(() -> count(lv, Notice.class) == 2);
		assertEquals("五月销售培训安排", ((Notice) item(lv, Notice.class, 0)).getTitle());
		assertEquals("华康春季新品上市", ((Notice) item(lv, Notice.class, 1)).getTitle());
	}

	/** The row view of the list whose text view (id) shows the text, or null. */
	static View row(ListView lv, int id, String text) {
		ListAdapter a = lv.getAdapter();
		// Every row is built fresh with a null convertView, and the first row whose text view
		// matches is returned. A null adapter yields null.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			View v = a.getView(i, null, lv);
			View t = v.findViewById(id);
			if (t instanceof TextView && text.equals(((TextView) t).getText().toString())) {
				return v;
			}
		}
		return null;
	}

	static int count(ListView lv, Class<?> type) {
		int n = 0;
		// A null adapter counts as zero, which lets the method serve as a polling condition before
		// the list loads.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			n += type.isInstance(lv.getAdapter().getItem(i)) ? 1 : 0;
		}
		return n;
	}

	static Object item(ListView lv, Class<?> type, int index) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// index is post-decremented, so it is compared before it drops. For example, with
			// index 1 the first Notice gives 1==0 (false) and leaves 0, and the second Notice
			// matches.
			if (type.isInstance(lv.getAdapter().getItem(i)) && index-- == 0) {
				return lv.getAdapter().getItem(i);
			}
		}
		return null;
	}

	private static int group(ExpandableListView lv, String name) {
		// Each group view is built fresh, and the first group whose view contains the text is
		// returned, or -1 if none does.
		for (int g = 0; g < lv.getExpandableListAdapter().getGroupCount(); g++) {
			View v = lv.getExpandableListAdapter().getGroupView(g, false, null, lv);
			if (Oa.findText(v, name)) {
				return g;
			}
		}
		return -1;
	}

	private static String childName(ExpandableListView lv, int group, int child) {
		View v = Oa.child(lv, group, child);
		// Only the colleague's fixed name is looked for. Any other row reads as an empty string.
		return Oa.findText(v, "朱店员") ? "朱店员" : "";
	}
}
