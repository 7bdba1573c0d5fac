/*
 * Drives the OA report and sales screens in Robolectric and checks both the toasts shown and the
 * rows the test server stores. Each test opens an OA home (through OaTaskTest.home, or for the
 * drug store a direct launch), taps into a list screen and then a form, and waits with
 * AppTestSupport.waitUntil because saves finish asynchronously. The tests rely on the maps
 * returned by Oa.add showing later server-side changes, so a wait on a seeded row's field sees the
 * app's update. The @After hook closes the screens after every test.
 */
package com.garbenor.dianxuntong.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.dallanix.oa.activity.CompangManager_CommodityNewitemActivity;
import com.dallanix.oa.activity.CompangMannager_DrugsCommodityNewitemActivity;
import com.dallanix.oa.activity.CompanyManagerTaskchosctmeActivity;
import com.dallanix.oa.activity.CompanyManagerTeamPeopleActivity;
import com.dallanix.oa.activity.CompanyManager_CommodityActivity;
import com.dallanix.oa.activity.CompanyManager_Commodity_itemActivity;
import com.dallanix.oa.activity.CompanyManager_ReportActivity;
import com.dallanix.oa.activity.CompanyManager_ReportnewActivity;
import com.dallanix.oa.activity.CompanyManager_ReportreviseActivity;
import com.dallanix.oa.activity.CompanyManager_SaleReviseActivity;
import com.dallanix.oa.activity.CompanyManager_Salenew_drugsActivity;
import com.dallanix.oa.activity.CompanyManger_DrugSalesActivity;
import com.dallanix.oa.activity.CompanyManger_SalesActivity;
import com.dallanix.oa.activity.CompanyManna_choseDrugsActivity;
import com.dallanix.oa.activity.CompanyMannager_SaleNewActivity;
import com.garbenor.dianxuntong.AppTest;
import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.CompanyManagerActivity;
import com.garbenor.dianxuntong.activity.CompanyManagerDrugShopActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Work reports (write, review), sales bills with their items, the drug store's daily records. */
public class OaReportSaleTest extends AppTest {

	@After
	public void closeScreens() {
		// Runs after every test, including failed ones, so screens left mid-flow do not carry over
		// into the next scenario.
		Oa.closeAll();
	}

	@Test
	public void writeReport() throws Exception {
		// The user id read from the home intent is the creatorid that the saved report is looked
		// up by afterwards.
		CompanyManagerActivity home = OaTaskTest.home("吕药师");
		String me = home.getIntent().getStringExtra("userId");
		Oa.click(home, R.id.imgv_report);
		CompanyManager_ReportActivity reports = Oa.next(home);
		Oa.clickText(reports, reports.getString(R.string.audit_add));
		CompanyManager_ReportnewActivity report = Oa.next(reports);
		// This report type is what produces ftype 1 in the stored row checked below.
		Oa.click(report, R.id.wreport);
		Oa.type(report, R.id.report_today, "本周拜访12家药店");
		Oa.type(report, R.id.report_tomor, "下周跟进3家新店");
		// no reviewer yet: refused
		Oa.click(report, R.id.report_sure);
		// Saving before a reviewer is chosen must stop at a toast and store nothing.
		assertEquals("批阅人不能为空", ShadowToast.getTextOfLatestToast());

		Oa.click(report, R.id.report_repeo);
		CompanyManagerTeamPeopleActivity people = Oa.next(report);
		ExpandableListView staff = Oa.find(people, ExpandableListView.class);
		// The picker loads its department groups asynchronously, and pick fails if the name is not
		// yet listed, so the groups must be present first.
		AppTestSupport.waitUntil(() -> staff.getExpandableListAdapter() != null
				&& staff.getExpandableListAdapter().getGroupCount() > 0);
		OaTaskTest.pick(staff, "张明");
		Oa.click(people, R.id.ysebtn);
		Oa.back(people);
		Oa.click(report, R.id.report_sure);
		// Oa.last declares a checked exception that the lambda may not throw, so it is rethrown as
		// an AssertionError and the wait fails loudly instead of hiding it.
		AppTestSupport.waitUntil(() -> {
			try {
				return Oa.last("report", "creatorid", me) != null;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		Map<String, String> r = Oa.last("report", "creatorid", me);
		assertEquals("1", r.get("ftype"));
		// The auditor id comes from the person picked in the staff list, not from the logged-in
		// writer.
		assertEquals("10001", r.get("auditorid"));
		// The two text fields are stored as one content string: the first field, then five pipes,
		// then the second field.
		assertEquals("本周拜访12家药店|||||下周跟进3家新店", r.get("content"));
	}

	@Test
	public void reviewReport() throws Exception {
		CompanyManagerActivity home = OaTaskTest.home("施药师");
		String me = home.getIntent().getStringExtra("userId");
		// Seeds a pending report (state 1) by another writer with the logged-in user as auditor,
		// so it appears in this user's list for review.
		Map<String, String> r = Oa.add("report", "userid", Oa.STAFF, "creatorid", "10003", "creatorname", "王店员",
				"ftype", "0", "content", "拜访两家诊所|||||整理客户资料", "state", "1", "auditorid", me, "auditorname",
				"施药师", "fdate", "2024-05-10");
		Oa.click(home, R.id.imgv_report);
		CompanyManager_ReportActivity reports = Oa.next(home);
		ExpandableListView lv = Oa.find(reports, ExpandableListView.class);
		AppTestSupport.waitUntil(() -> lv.getExpandableListAdapter() != null
				&& lv.getExpandableListAdapter().getGroupCount() == 1);
		Oa.clickChild(lv, 0, 0);
		CompanyManager_ReportreviseActivity review = Oa.next(reports);
		// The review screen splits the stored content at the five-pipe separator back into the two
		// fields.
		assertEquals("拜访两家诊所", Oa.text(review, R.id.report_today));
		assertEquals("整理客户资料", Oa.text(review, R.id.report_tomor));
		// the reviewer passes it
		Oa.clickText(review, review.getString(R.string.report_notpass));
		Oa.clickText(review, "通过");
		assertTrue(review.isFinishing());
		AppTestSupport.waitUntil(() -> "2".equals(r.get("state")));

		// the writer deletes one of her own
		Map<String, String> mine = Oa.add("report", "userid", Oa.STAFF, "creatorid", me, "creatorname", "施药师",
				"ftype", "2", "content", "本月完成销售任务|||||下月开拓新区域", "state", "1", "auditorid", "10001",
				"auditorname", "张明", "fdate", "2024-05-31");
		// With the user's own report seeded, the list now holds two groups, and the own report is
		// the first child of the second group.
		Oa.click(home, R.id.imgv_report);
		CompanyManager_ReportActivity reports2 = Oa.next(home);
		ExpandableListView lv2 = Oa.find(reports2, ExpandableListView.class);
		AppTestSupport.waitUntil(() -> lv2.getExpandableListAdapter() != null
				&& lv2.getExpandableListAdapter().getGroupCount() == 2);
		Oa.clickChild(lv2, 1, 0);
		CompanyManager_ReportreviseActivity own = Oa.next(reports2);
		assertEquals("本月完成销售任务", Oa.text(own, R.id.report_today));
		// Deleting removes this user's only report, because the first seeded report's creatorid is
		// another user, so the lookup by creatorid becomes null.
		Oa.click(own, R.id.report_del);
		AppTestSupport.waitUntil(() -> {
			try {
				return Oa.last("report", "creatorid", me) == null;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// The seeded row did get an id, so the null lookup above comes from the delete and not
		// from a row that was never stored.
		assertTrue(mine.get("id") != null);
	}

	@Test
	public void newSale() throws Exception {
		CompanyManagerActivity home = OaTaskTest.home("孔药师");
		String me = home.getIntent().getStringExtra("userId");
		// Seeds a customer owned by this user so the customer picker has a row to choose.
		Oa.add("client", "userid", Oa.STAFF, "cname", "严主任", "staffid", me, "creatorid", me, "state", "1");
		Oa.click(home, R.id.imgv_record);
		CompanyManger_SalesActivity sales = Oa.next(home);
		Oa.clickText(sales, sales.getString(R.string.main_chat_add_to));
		CompanyMannager_SaleNewActivity sale = Oa.next(sales);
		// no customer: refused
		Oa.click(sale, R.id.sale_keep);
		// The bill cannot be saved until a customer is chosen.
		assertEquals("请选择客户", ShadowToast.getTextOfLatestToast());

		Oa.click(sale, R.id.sale_contactsname);
		CompanyManagerTaskchosctmeActivity customers = Oa.next(sale);
		ListView lv = (ListView) customers.findViewById(R.id.lv);
		// row returns null until the customer list has loaded the matching name, so the wait
		// guards the click that follows.
		AppTestSupport.waitUntil(() -> OaCompanyTest.row(lv, R.id.chosename, "严主任") != null);
		OaCompanyTest.row(lv, R.id.chosename, "严主任").findViewById(R.id.onlychose).performClick();
		Oa.click(customers, R.id.chosey);
		Oa.back(customers);
		assertEquals("严主任", Oa.text(sale, R.id.sale_contactsname));
		// The first save creates the bill row; that map is kept so the later save can be watched
		// updating its total.
		Oa.click(sale, R.id.sale_keep);
		AppTestSupport.waitUntil(() -> {
			try {
				return Oa.last("sale", "creatorid", me) != null;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		Map<String, String> bill = Oa.last("sale", "creatorid", me);

		// a commodity: 10 at 18.5
		Oa.click(sale, R.id.sale_check);
		CompangManager_CommodityNewitemActivity item = Oa.next(sale);
		Oa.click(item, R.id.sale_contactsname);
		CompanyManna_choseDrugsActivity drugs = Oa.next(item);
		ListView dl = (ListView) drugs.findViewById(R.id.lv);
		// The drug list also loads asynchronously; the same null-until-loaded wait applies before
		// ticking the drug.
		AppTestSupport.waitUntil(() -> OaCompanyTest.row(dl, R.id.chosename, "华康阿莫西林") != null);
		OaCompanyTest.row(dl, R.id.chosename, "华康阿莫西林").findViewById(R.id.onlychose).performClick();
		Oa.click(drugs, R.id.chosey);
		Oa.back(drugs);
		// a lone point counts as nothing yet
		Oa.type(item, R.id.sale_num, ".");
		// a total of eight digits keeps them all
		Oa.type(item, R.id.sale_num, "20000");
		Oa.type(item, R.id.sale_onemoeny, "999");
		// 20000 times 999 is 19980000, eight digits before the point, shown in full with two
		// decimals.
		assertEquals("19980000.00", Oa.text(item, R.id.sale_allmoney));
		// The item actually kept: 10 at 18.5, which is 185.
		Oa.type(item, R.id.sale_num, "10");
		Oa.type(item, R.id.sale_onemoeny, "18.5");
		Oa.clickText(item, item.getString(R.string.oa_sure));
		Oa.back(item);
		// Back on the bill, the same total of 185 is shown as 185.0, not in the item screen's
		// two-decimal form.
		assertEquals("185.0", Oa.text(sale, R.id.sale_allmoney));
		Oa.click(sale, R.id.sale_keep);
		// The second save writes the total into the bill row from the first save and stores the
		// item as a saledetail row whose mid is the bill's id.
		AppTestSupport.waitUntil(() -> "185.0".equals(bill.get("saleamt")));
		assertEquals("严主任", bill.get("clientname"));
		Map<String, String> d = Oa.last("saledetail", "mid", bill.get("id"));
		assertEquals("华康阿莫西林", d.get("prodname"));
		assertEquals("10", d.get("qty"));
		// The spec was never typed; it comes with the drug chosen in the picker.
		assertEquals("0.25g*24粒", d.get("spec"));
	}

	@Test
	public void editAndCommitSale() throws Exception {
		CompanyManagerActivity home = OaTaskTest.home("曹药师");
		String me = home.getIntent().getStringExtra("userId");
		// Using today's date puts the seeded bill in the current month group of the list.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Seeds an uncommitted bill (state 0) for 2 at 18.5, which is 37.0, plus one matching
		// detail row linked by mid.
		Map<String, String> bill = Oa.add("sale", "userid", Oa.STAFF, "billcode", "XS20240510001", "clientid",
				"4201", "clientname", "华主任", "tradedate", today, "fdate", today, "saleamt", "37.0", "feeamt", "0",
				"totalamt", "37.0", "creatorid", me, "creatorname", "曹药师", "state", "0");
		Map<String, String> d = Oa.add("saledetail", "mid", bill.get("id"), "userid", Oa.STAFF, "prodid", "4401",
				"prodname", "华康阿莫西林", "qty", "2", "price", "18.5", "amt", "37.0");
		Oa.click(home, R.id.imgv_record);
		CompanyManger_SalesActivity sales = Oa.next(home);
		ExpandableListView lv = (ExpandableListView) sales.findViewById(R.id.eList);
		AppTestSupport.waitUntil(() -> lv.getExpandableListAdapter() != null
				&& lv.getExpandableListAdapter().getGroupCount() == 1);
		// month, then customer, then the bill
		lv.expandGroup(0);
		// Inside the single month group, child 0 is the customer row and child 1 is the bill under
		// it.
		Oa.child(lv, 0, 0).performClick();
		Oa.child(lv, 0, 1).performClick();
		CompanyManager_SaleReviseActivity revise = Oa.next(sales);
		assertEquals("华主任", Oa.text(revise, R.id.sale_contactsname));

		// its items: 2 become 4
		Oa.click(revise, R.id.sale_check);
		CompanyManager_CommodityActivity items = Oa.next(revise);
		ListView il = (ListView) items.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> OaCompanyTest.row(il, R.id.itemsc, "华康阿莫西林") != null);
		// The header count is the list position of the first data row, so this taps the only item
		// whatever headers the list carries.
		il.performItemClick(null, il.getHeaderViewsCount(), 0);
		CompanyManager_Commodity_itemActivity item = Oa.next(items);
		Oa.type(item, R.id.sale_num, ".");
		// A lone point is read as quantity zero, so zero times 18.5 shows 0.00.
		assertEquals("0.00", Oa.text(item, R.id.sale_allmoney));
		Oa.type(item, R.id.sale_num, "4");
		Oa.clickText(item, item.getString(R.string.oa_sure));
		AppTestSupport.waitUntil(() -> "4".equals(d.get("qty")));
		// 4 times 18.5 is 74.0; the amount is compared as a number, so the string format of the
		// stored value does not matter.
		assertEquals(74.0, Double.parseDouble(d.get("amt")), 0.001);

		// committed
		Oa.clickText(revise, revise.getString(R.string.commit_result));
		assertTrue(revise.isFinishing());
		AppTestSupport.waitUntil(() -> "1".equals(bill.get("state")));
	}

	@Test
	public void salesOfThreeMonths() throws Exception {
		CompanyManagerActivity home = OaTaskTest.home("严药师");
		String me = home.getIntent().getStringExtra("userId");
		// Three bills for one customer on dates in three different months; the list groups by
		// month, so it must show three groups.
		for (String day : new String[] { "2024-03-08", "2024-04-08", "2024-05-08" }) {
			Oa.add("sale", "userid", Oa.STAFF, "clientid", "4201", "clientname", "华主任", "tradedate", day,
					"fdate", day, "saleamt", "10.0", "creatorid", me, "creatorname", "严药师", "state", "0");
		}
		Oa.click(home, R.id.imgv_record);
		CompanyManger_SalesActivity sales = Oa.next(home);
		ExpandableListView lv = (ExpandableListView) sales.findViewById(R.id.eList);
		AppTestSupport.waitUntil(() -> lv.getExpandableListAdapter() != null
				&& lv.getExpandableListAdapter().getGroupCount() == 3);
	}

	@Test
	public void drugStoreDailyRecord() throws Exception {
		// Logs in under the shop company, so the drug-shop home is launched directly instead of
		// through OaTaskTest.home, which opens the staff company.
		String me = Oa.loginAt("金店员", Oa.SHOP, true);
		Activity caller = Oa.caller();
		CompanyManagerDrugShopActivity.launch(caller, Oa.SHOP + "otherpublic", "益民大药房", 6, Oa.SHOP,
				Oa.titles(me, Oa.SHOP));
		CompanyManagerDrugShopActivity home = Oa.next(caller);
		assertEquals("进销存日报", Oa.text(home, R.id.tv_name_record));
		Oa.click(home, R.id.imgv_record);
		CompanyManger_DrugSalesActivity records = Oa.next(home);
		Oa.clickText(records, records.getString(R.string.audit_add));
		CompanyManager_Salenew_drugsActivity record = Oa.next(records);
		// The first field is stored as purin and the second field (sgo) is the one checked for the
		// item below; the record row gets a billcode starting with RB_.
		Oa.type(record, R.id.cgo, "120");
		Oa.type(record, R.id.sgo, "86");
		Oa.click(record, R.id.sale_sure);
		AppTestSupport.waitUntil(() -> {
			try {
				return Oa.last("salerec", "creatorid", me) != null;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		Map<String, String> rec = Oa.last("salerec", "creatorid", me);
		assertEquals("120", rec.get("purin"));
		assertTrue(rec.get("billcode").startsWith("RB_"));

		// an item of the day
		AppTestSupport.waitUntil(() -> "操作成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The success toast from the record save is awaited first, and the item then links to that
		// record through mid, the record's id.
		Oa.click(record, R.id.drugsale_check);
		CompangMannager_DrugsCommodityNewitemActivity item = Oa.next(record);
		Oa.type(item, R.id.drugsalename, "益民布洛芬");
		Oa.type(item, R.id.sgo, "30");
		Oa.click(item, R.id.sale_sure);
		AppTestSupport.waitUntil(() -> {
			try {
				return Oa.last("salerecprod", "mid", rec.get("id")) != null;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// The item screen's sgo field is stored as saleout on the item row.
		assertEquals("30", Oa.last("salerecprod", "mid", rec.get("id")).get("saleout"));

		// one record a day: a second new one is refused
		Oa.clickText(records, records.getString(R.string.audit_add));
		CompanyManager_Salenew_drugsActivity again = Oa.next(records);
		Oa.type(again, R.id.cgo, "5");
		Oa.click(again, R.id.sale_sure);
		AppTestSupport.waitUntil(() -> "今日已生成报表！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
