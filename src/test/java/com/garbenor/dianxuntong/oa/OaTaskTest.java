/*
 * Drives the OA task screens of the staff company in Robolectric: the grouped list and its search,
 * a new task with an owner and crew, marking a task done, saving, and a voice note. It also holds
 * helpers that OaReportSaleTest reuses: home logs a fresh user into the staff company and opens
 * its OA home, and pick ticks one person in the department-grouped staff picker. Tasks are seeded
 * as server rows with Oa.add, and tests wait on those row maps or on toasts because requests
 * complete asynchronously. firstOpenTask waits until the list shows two groups and then opens the
 * first child of the first group.
 */
package com.garbenor.dianxuntong.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dallanix.oa.activity.CompanyManagerTaskActivity;
import com.dallanix.oa.activity.CompanyManagerTaskreviseActivity;
import com.dallanix.oa.activity.CompanyManagerTasknewActivity;
import com.dallanix.oa.activity.CompanyManagerTeamPeopleActivity;
import com.garbenor.dianxuntong.AppTest;
import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.TestServer;
import com.garbenor.dianxuntong.activity.CompanyManagerActivity;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** The company's tasks: list and search, a new task, a task done, a voice note. */
public class OaTaskTest extends AppTest {

	@After
	public void closeScreens() {
		// Runs after every test, so a task screen left open by one scenario is not picked up by
		// the next.
		Oa.closeAll();
	}

	/** The staff's OA home of the staff company, for a new staff member. */
	static CompanyManagerActivity home(String name) throws Exception {
		// Callers read this user's id back from the home intent's userId extra to seed rows owned
		// by that user.
		String me = Oa.loginAt(name, Oa.STAFF, true);
		Activity caller = Oa.caller();
		CompanyManagerActivity.launch(caller, Oa.STAFF + "otherpublic", "华康医药", 6, Oa.STAFF,
				Oa.titles(me, Oa.STAFF));
		return Oa.next(caller);
	}

	@Test
	public void listAndSearchTasks() throws Exception {
		CompanyManagerActivity home = home("陈药师");
		String me = home.getIntent().getStringExtra("userId");
		// One unfinished task (state 0) and one finished task (state 1) for the user give two
		// groups, with the unfinished group first.
		Oa.add("mission", "userid", Oa.STAFF, "mname", "整理门店陈列", "content", "春季陈列", "staffid", me,
				"staffname", "陈药师", "crew", "", "state", "0", "creatorid", "10002", "creatorname", "李店长");
		Oa.add("mission", "userid", Oa.STAFF, "mname", "盘点库存", "content", "月底盘点", "staffid", me,
				"staffname", "陈药师", "crew", "", "state", "1", "creatorid", "10002", "creatorname", "李店长");
		Oa.click(home, R.id.imgv_task);
		CompanyManagerTaskActivity tasks = Oa.next(home);
		ExpandableListView lv = Oa.find(tasks, ExpandableListView.class);
		AppTestSupport.waitUntil(() -> lv.getExpandableListAdapter() != null
				&& lv.getExpandableListAdapter().getGroupCount() == 2);
		assertEquals("未完成", ((TextView) lv.getExpandableListAdapter().getGroupView(0, false, null, lv)
				.findViewById(R.id.grname)).getText().toString());
		assertEquals("整理门店陈列", childText(lv, 0, 0));
		assertEquals("盘点库存", childText(lv, 1, 0));

		// Searching narrows the list to one group with one child, and child positions then refer
		// to the filtered list, so tapping the first child opens the match.
		Oa.type(tasks, R.id.search, "盘点");
		assertEquals(1, lv.getExpandableListAdapter().getGroupCount());
		assertEquals(1, lv.getExpandableListAdapter().getChildrenCount(0));
		assertEquals("盘点库存", childText(lv, 0, 0));
		// the task tapped in the result opens
		Oa.clickChild(lv, 0, 0);
		CompanyManagerTaskreviseActivity found = Oa.next(tasks);
		assertEquals("盘点库存", Oa.text(found, R.id.task_name));
	}

	@Test
	public void tasksOfTheCrew() throws Exception {
		// 李华 (nickname 李店长) is on the company's staff; a task names her in its crew
		AppTestSupport.startServers();
		AppTestSupport.login("10002");
		// The task's owner is another person; it must still reach this user because her name is in
		// the comma-separated crew.
		Oa.add("mission", "userid", Oa.STAFF, "mname", "季度客户回访", "content", "回访连锁客户", "staffid", "10001",
				"staffname", "张明", "crew", "王芳,李华", "state", "0", "creatorid", "10001", "creatorname", "张药师");
		Activity caller = Oa.caller();
		CompanyManagerActivity.launch(caller, Oa.STAFF + "otherpublic", "华康医药", 6, Oa.STAFF,
				Oa.titles("10002", Oa.STAFF));
		CompanyManagerActivity home = Oa.next(caller);
		Oa.click(home, R.id.imgv_task);
		CompanyManagerTaskActivity tasks = Oa.next(home);
		ExpandableListView lv = Oa.find(tasks, ExpandableListView.class);
		// Only the search result is checked, so any non-empty list is enough to go on.
		AppTestSupport.waitUntil(() -> lv.getExpandableListAdapter() != null
				&& lv.getExpandableListAdapter().getGroupCount() > 0);
		Oa.type(tasks, R.id.search, "季度");
		assertEquals("季度客户回访", childText(lv, 0, 0));
	}

	@Test
	public void newTask() throws Exception {
		CompanyManagerActivity home = home("褚药师");
		Oa.click(home, R.id.imgv_task);
		CompanyManagerTaskActivity tasks = Oa.next(home);
		Oa.clickText(tasks, tasks.getString(R.string.tab_tasknew));
		CompanyManagerTasknewActivity task = Oa.next(tasks);
		Oa.type(task, R.id.task_name, "社区义诊");
		Oa.type(task, R.id.task_ms, "周六社区义诊，测血压");
		// without an owner the task is refused
		Oa.click(task, R.id.task_holdadd);
		// A task without an owner is refused with a toast and the form stays open.
		assertEquals("请选择责任人", ShadowToast.getTextOfLatestToast());

		// the owner, picked from the staff by department
		Oa.click(task, R.id.task_repon);
		CompanyManagerTeamPeopleActivity people = Oa.next(task);
		ExpandableListView staff = Oa.find(people, ExpandableListView.class);
		// The picker loads its department groups asynchronously, and pick fails if the name is not
		// listed yet.
		AppTestSupport.waitUntil(() -> staff.getExpandableListAdapter() != null
				&& staff.getExpandableListAdapter().getGroupCount() > 0);
		pick(staff, "王芳");
		Oa.click(people, R.id.ysebtn);
		Oa.back(people);
		// Returning from the picker fills the owner field with the chosen name.
		assertEquals("王芳", Oa.text(task, R.id.task_repon));
		// the participants
		Oa.click(task, R.id.task_people);
		CompanyManagerTeamPeopleActivity crew = Oa.next(task);
		ExpandableListView staff2 = Oa.find(crew, ExpandableListView.class);
		AppTestSupport.waitUntil(() -> staff2.getExpandableListAdapter() != null
				&& staff2.getExpandableListAdapter().getGroupCount() > 0);
		pick(staff2, "张明");
		pick(staff2, "李华");
		Oa.click(crew, R.id.ysebtn);
		Oa.back(crew);

		Oa.click(task, R.id.task_holdadd);
		// A successful save finishes the form; the stored row then carries the owner's id from the
		// staff list, both crew names and state 0.
		AppTestSupport.waitUntil(() -> task.isFinishing());
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> m = Oa.last("mission", "mname", "社区义诊");
		assertEquals(Oa.STAFF, m.get("userid"));
		assertEquals("10003", m.get("staffid"));
		assertEquals("王芳", m.get("staffname"));
		// The crew string is used as the failure message, and only membership is checked, not the
		// order or the separator.
		assertTrue(m.get("crew"), m.get("crew").contains("张明") && m.get("crew").contains("李华"));
		assertEquals("0", m.get("state"));
	}

	@Test
	public void completeTask() throws Exception {
		CompanyManagerActivity home = home("卫药师");
		String me = home.getIntent().getStringExtra("userId");
		// Seeds an open task owned by this user but created by someone else, with an empty remark
		// for the remark step to fill.
		Map<String, String> m = Oa.add("mission", "userid", Oa.STAFF, "mname", "回访孙主任", "content", "了解采购需求",
				"staffid", me, "staffname", "卫药师", "crew", "", "state", "0", "creatorid", "10002", "creatorname",
				"李店长", "createdate", "2024-05-02 09:00:00", "remark", "");
		CompanyManagerTaskreviseActivity task = firstOpenTask(home);
		assertEquals("回访孙主任", Oa.text(task, R.id.task_name));

		// a remark, then done (the owner may close it)
		Oa.type(task, R.id.task_newrm, "已电话沟通");
		Oa.click(task, R.id.task_nrmup);
		// The stored remark is checked with contains, so the app may store other text around the
		// typed note.
		AppTestSupport.waitUntil(() -> m.get("remark").contains("已电话沟通"));
		// Tapping the state label opens the choice; choosing done finishes the screen and sets the
		// row's state to 1.
		Oa.clickText(task, "未完成");
		Oa.clickText(task, "已完成");
		AppTestSupport.waitUntil(() -> task.isFinishing());
		AppTestSupport.waitUntil(() -> "1".equals(m.get("state")));
	}

	@Test
	public void closingADeletedTaskKeepsItOpen() throws Exception {
		CompanyManagerActivity home = home("鲍药师");
		String me = home.getIntent().getStringExtra("userId");
		Map<String, String> m = Oa.add("mission", "userid", Oa.STAFF, "mname", "盘点库存", "content", "月底盘点",
				"staffid", me, "staffname", "鲍药师", "crew", "", "state", "0", "creatorid", me, "creatorname",
				"鲍药师", "createdate", "2024-05-02 09:00:00", "remark", "");
		CompanyManagerTaskreviseActivity task = firstOpenTask(home);
		// someone deleted it meanwhile
		State s = TestServer.state();
		synchronized (s) {
			s.oa.get("mission").remove(m);
		}
		Oa.clickText(task, "未完成");
		Oa.clickText(task, "已完成");
		// The failed close shows an error toast and leaves the screen open.
		AppTestSupport.waitUntil(() -> "操作失败,请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(task.isFinishing());
	}

	@Test
	public void saveTaskKeepsCreationDate() throws Exception {
		CompanyManagerActivity home = home("蒋药师");
		String me = home.getIntent().getStringExtra("userId");
		Map<String, String> m = Oa.add("mission", "userid", Oa.STAFF, "mname", "培训新店员", "content", "讲解处方药",
				"staffid", me, "staffname", "蒋药师", "crew", "", "state", "0", "creatorid", me, "creatorname",
				"蒋药师", "createdate", "2024-05-02 09:00:00", "enddate", "2024-05-30", "remark", "");
		CompanyManagerTaskreviseActivity task = firstOpenTask(home);
		Oa.type(task, R.id.task_ms, "讲解处方药和医保");
		// Saving an edited description updates content while the original createdate stays as
		// seeded.
		Oa.click(task, R.id.task_holdadd);
		AppTestSupport.waitUntil(() -> "讲解处方药和医保".equals(m.get("content")));
		assertEquals("2024-05-02 09:00:00", m.get("createdate"));
	}

	@Test
	public void voiceNoteThatIsNotFiledSaysSo() throws Exception {
		CompanyManagerActivity home = home("韩药师");
		String me = home.getIntent().getStringExtra("userId");
		Oa.add("mission", "userid", Oa.STAFF, "mname", "整理货架", "content", "按效期排列", "staffid", me,
				"staffname", "韩药师", "crew", "", "state", "0", "creatorid", me, "creatorname", "韩药师",
				"createdate", "2024-05-02 09:00:00", "remark", "");
		CompanyManagerTaskreviseActivity task = firstOpenTask(home);
		View hold = task.findViewById(R.id.btn_tape_record);
		// A press on the record button, two seconds of main-looper time, then a release, which
		// ends the recording and triggers the upload attempt.
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// the stand-in recorder writes no sound file, so there is nothing to upload
		AppTestSupport.waitUntil(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opens the task list from the OA home, then its first open task. */
	private static CompanyManagerTaskreviseActivity firstOpenTask(CompanyManagerActivity home) throws Exception {
		// Requires the caller to have seeded an open task so that the first child of the first
		// group exists.
		Oa.click(home, R.id.imgv_task);
		CompanyManagerTaskActivity tasks = Oa.next(home);
		ExpandableListView lv = Oa.find(tasks, ExpandableListView.class);
		AppTestSupport.waitUntil(() -> lv.getExpandableListAdapter() != null
				&& lv.getExpandableListAdapter().getGroupCount() == 2);
		Oa.clickChild(lv, 0, 0);
		return Oa.next(tasks);
	}

	private static String childText(ExpandableListView lv, int group, int child) {
		// Reads the task name from the itemsc text view of the given child row.
		return ((TextView) Oa.child(lv, group, child).findViewById(R.id.itemsc)).getText().toString();
	}

	/** Ticks a person in the staff picker (groups by department). */
	static void pick(ExpandableListView staff, String name) {
		// Scans the groups and their children in order, ticks the first row whose itsoname text
		// matches and stops; a name found nowhere fails the test instead of leaving nobody ticked.
		for (int g = 0; g < staff.getExpandableListAdapter().getGroupCount(); g++) {
			for (int c = 0; c < staff.getExpandableListAdapter().getChildrenCount(g); c++) {
				android.view.View row = Oa.child(staff, g, c);
				if (name.equals(((TextView) row.findViewById(R.id.itsoname)).getText().toString())) {
					((CheckBox) row.findViewById(R.id.onlychose)).setChecked(true);
					return;
				}
			}
		}
		throw new AssertionError("no " + name + " among the staff");
	}
}
