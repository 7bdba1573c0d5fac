/*
 * Robolectric tests for approval forms on a staff company's home. They list my requests and those
 * waiting for me, create a request with a picture and an approver, approve a request with a
 * remark, and end an approved leave. Each test starts from a home opened by OaTaskTest.home and
 * seeds forms through Oa.add. It waits on the expandable list, then drives the request screens.
 * The map that Oa.add returns is read again after screen actions, and its state, auditorid and
 * auremark entries are seen to change, so the tests poll it directly for the server's updates.
 */
package com.garbenor.dianxuntong.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.dallanix.oa.activity.CompanyManagerAuditActivity;
import com.dallanix.oa.activity.CompanyManagerAudit_newActivity;
import com.dallanix.oa.activity.CompanyManagerAuidt_reviseActivity;
import com.dallanix.oa.activity.CompanyManagerTeamPeopleActivity;
import com.garbenor.core.AndroidEventManager;
import com.garbenor.dianxuntong.AppTest;
import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.TestServer;
import com.garbenor.dianxuntong.activity.ChoosePictureForOneActivity;
import com.garbenor.dianxuntong.activity.CompanyManagerActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Approval requests: my list, a new one with a picture, approving one. */
public class OaAuditTest extends AppTest {

	/**
	 * Runs after every test, so activities one test opened are shut before the next test starts.
	 */
	@After
	public void closeScreens() {
		Oa.closeAll();
	}

	@Test
	public void listMyRequests() throws Exception {
		CompanyManagerActivity home = OaTaskTest.home("蒋药师");
		// The logged-in user's id is read from the home's "userId" extra, so seeded forms can name
		// this user as creator or auditor.
		String me = home.getIntent().getStringExtra("userId");
		// Two forms are seeded: one created by me, and one naming me as auditor. They should land
		// in separate groups, mine as group 0 and pending-for-me as group 1.
		Oa.add("form", "userid", Oa.STAFF, "creatorid", me, "creatorname", "蒋药师", "ftype", "出差申请", "content",
				"去杭州参加药交会", "state", "0", "auditorids", "10001", "auditornames", "张明", "createdate",
				"2024-05-08 10:00:00");
		Oa.add("form", "userid", Oa.STAFF, "creatorid", "10003", "creatorname", "王店员", "ftype", "请假申请",
				"content", "请假一天", "state", "0", "auditorids", me, "auditornames", "蒋药师", "createdate",
				"2024-05-09 10:00:00");
		Oa.click(home, R.id.imgv_my_apply);
		CompanyManagerAuditActivity audits = Oa.next(home);
		ExpandableListView lv = Oa.find(audits, ExpandableListView.class);
		// Both groups must be present before group and child views are built, because the helpers
		// index into the adapter directly.
		AppTestSupport.waitUntil(() -> lv.getExpandableListAdapter() != null
				&& lv.getExpandableListAdapter().getGroupCount() == 2);
		assertEquals("我的申请", groupText(lv, 0));
		assertEquals("去杭州参加药交会", childText(lv, 0, 0, R.id.auditcten));
		assertEquals("待我审批", groupText(lv, 1));
		assertEquals("请假一天", childText(lv, 1, 0, R.id.auditcten));
	}

	@Test
	public void newRequestWithPicture() throws Exception {
		CompanyManagerActivity home = OaTaskTest.home("沈药师");
		Oa.click(home, R.id.imgv_my_apply);
		CompanyManagerAuditActivity audits = Oa.next(home);
		Oa.clickText(audits, audits.getString(R.string.audit_add));
		CompanyManagerAudit_newActivity request = Oa.next(audits);

		Oa.click(request, R.id.auidt_name);
		// Item 1 of the form type dialog sets the type that is asserted next.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("出差申请", Oa.text(request, R.id.auidt_name));
		Oa.type(request, R.id.auidt_cont, "去杭州拜访经销商");
		// no approver yet: refused
		Oa.click(request, R.id.audit_newpush);
		// The submit is refused before any approver is chosen, and the refusal is shown as a
		// toast.
		assertEquals("审批人不能为空", ShadowToast.getTextOfLatestToast());

		// a picture from the album (the test uploads the chosen file to the url the picker gets): the request shows it
		Oa.click(request, R.id.btAlbum);
		Intent album = shadowOf(request).getNextStartedActivity();
		assertEquals(ChoosePictureForOneActivity.class.getName(), album.getComponent().getClassName());
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ticket.png");
		// The file is seven bytes long, starting with the PNG signature bytes. That length is
		// checked again on the stored upload at the end.
		Files.write(photo.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
		// Stands in for the picker finishing. The test pushes HTTP_PostResume itself, with the
		// upload url the picker was given and the local file path.
		AndroidEventManager.getInstance().pushEvent(DXTEventCode.HTTP_PostResume,
				album.getStringExtra("url"), photo.getPath(), "");
		GridView pics = (GridView) request.findViewById(R.id.grid_images);
		// The grid shows the picture once the upload result reaches the request screen.
		AppTestSupport.waitUntil(() -> pics.getAdapter() != null && pics.getAdapter().getCount() == 1);

		Oa.click(request, R.id.auidt_auidtpeo);
		CompanyManagerTeamPeopleActivity people = Oa.next(request);
		ExpandableListView staff = Oa.find(people, ExpandableListView.class);
		AppTestSupport.waitUntil(() -> staff.getExpandableListAdapter() != null
				&& staff.getExpandableListAdapter().getGroupCount() > 0);
		// The approver is ticked in the staff list and confirmed with ysebtn, and back returns to
		// the request screen.
		OaTaskTest.pick(staff, "张明");
		Oa.click(people, R.id.ysebtn);
		Oa.back(people);

		Oa.click(request, R.id.audit_newpush);
		AppTestSupport.waitUntil(() -> request.isFinishing());
		Map<String, String> f = Oa.last("form", "content", "去杭州拜访经销商");
		assertEquals("出差申请", f.get("ftype"));
		assertEquals("0", f.get("state"));
		// The approver list must include the id of the person picked in the staff list.
		assertTrue(f.get("auditorids"), f.get("auditorids").contains("10001"));
		String pic = f.get("pic");
		// The picture is stored as a file-server URL. The part after the prefix is the key under
		// which the test server keeps the seven uploaded bytes.
		assertTrue(pic, pic.startsWith("http://files.example:9099/"));
		String key = pic.substring("http://files.example:9099/".length());
		assertEquals(7, TestServer.state().files.get(key).data.length);
	}

	@Test
	public void approveRequest() throws Exception {
		CompanyManagerActivity home = OaTaskTest.home("韩药师");
		String me = home.getIntent().getStringExtra("userId");
		Map<String, String> f = Oa.add("form", "userid", Oa.STAFF, "creatorid", "10003", "creatorname", "王店员",
				"ftype", "申购申请", "content", "申购血压计两台", "state", "0", "auditorids", me, "auditornames", "韩药师",
				"createdate", "2024-05-10 10:00:00");
		Oa.click(home, R.id.imgv_my_apply);
		CompanyManagerAuditActivity audits = Oa.next(home);
		ExpandableListView lv = Oa.find(audits, ExpandableListView.class);
		// The wait also requires a child in group 1, because the click below opens group 1's first
		// child.
		AppTestSupport.waitUntil(() -> lv.getExpandableListAdapter() != null
				&& lv.getExpandableListAdapter().getGroupCount() == 2
				&& lv.getExpandableListAdapter().getChildrenCount(1) > 0);
		Oa.clickChild(lv, 1, 0);
		CompanyManagerAuidt_reviseActivity audit = Oa.next(audits);
		assertEquals("申购血压计两台", Oa.text(audit, R.id.auidt_cont));

		// the approver's remark, then pass
		Oa.type(audit, R.id.auidt_newrmpeo, "同意，注意比价");
		Oa.click(audit, R.id.auidt_nrmupeo);
		// Saving the remark is its own request, so the test waits for it on the form map before it
		// taps a verdict.
		AppTestSupport.waitUntil(() -> f.containsKey("auremark") && f.get("auremark").contains("注意比价"));
		Oa.clickText(audit, "未通过");
		Oa.clickText(audit, "通过");
		assertTrue(audit.isFinishing());
		// After the verdict the form's state becomes "1" and the approver's id is recorded, and
		// both happen asynchronously.
		AppTestSupport.waitUntil(() -> "1".equals(f.get("state")) && f.get("auditorid") != null);
		assertEquals(me, f.get("auditorid"));
		// the remark was sent once
		assertEquals(f.get("auremark").indexOf("注意比价"), f.get("auremark").lastIndexOf("注意比价"));
	}

	@Test
	public void endApprovedLeave() throws Exception {
		CompanyManagerActivity home = OaTaskTest.home("杨药师");
		String me = home.getIntent().getStringExtra("userId");
		// The seeded form is already approved, with state "1" and an auditor set, so the screen
		// offers ending the leave.
		Map<String, String> f = Oa.add("form", "userid", Oa.STAFF, "creatorid", me, "creatorname", "杨药师",
				"ftype", "请假申请", "content", "请假半天", "state", "1", "auditorids", "10001", "auditornames", "张明",
				"auditorid", "10001", "auditorname", "张明", "createdate", "2024-05-11 10:00:00");
		Oa.click(home, R.id.imgv_my_apply);
		CompanyManagerAuditActivity audits = Oa.next(home);
		ExpandableListView lv = Oa.find(audits, ExpandableListView.class);
		AppTestSupport.waitUntil(() -> lv.getExpandableListAdapter() != null
				&& lv.getExpandableListAdapter().getGroupCount() > 0);
		// Group 0 holds my own requests, and this seeded form is the only one there.
		Oa.clickChild(lv, 0, 0);
		CompanyManagerAuidt_reviseActivity audit = Oa.next(audits);
		// the leave ends (销假): the approver stays
		Oa.click(audit, R.id.audit_address);
		// Confirming in the dialog sends the request. The state then becomes "3", while the
		// recorded auditor id stays unchanged.
		Oa.clickInDialog(ShadowDialog.getLatestDialog(), audit.getString(R.string.continue_go));
		AppTestSupport.waitUntil(() -> "3".equals(f.get("state")));
		assertEquals("10001", f.get("auditorid"));
	}

	private static String groupText(ExpandableListView lv, int group) {
		// Builds a fresh group view from a null convertView and reads its grname text.
		return ((TextView) lv.getExpandableListAdapter().getGroupView(group, false, null, lv)
				.findViewById(R.id.grname)).getText().toString();
	}

	private static String childText(ExpandableListView lv, int group, int child, int id) {
		// Builds the child view through Oa.child and reads the text view with the given id.
		return ((TextView) Oa.child(lv, group, child).findViewById(id)).getText().toString();
	}
}
