/*
 * Shows one task passed in through the launching Intent, lets the user edit its fields, append
 * remarks or mark it complete, and sends each change to the server. Every action fills the shared
 * map and calls pushEvent with XML_Newtaskdata; onEventRunEnd then shows a toast and closes the
 * screen on success. Contact and customer pickers are opened with request codes that
 * onActivityResult matches to store the chosen names and ids. The completion date is edited
 * through a DatePickerDialog opened via a Handler message.
 */
package com.dallanix.oa.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.httprunner.PostTaskRunner;
import com.garbenor.dianxuntong.modle.Taskjx;
import com.garbenor.im.ui.XBaseActivity;
import com.dallanix.oa.view.TapView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 查看与修改任务
 */
public class CompanyManagerTaskreviseActivity extends XBaseActivity implements
		OnClickListener {
	private EditText mtaskcname, mtaskcms, mtasknewrm;
	private TextView mtaskccust, mtaskcrepeo, mtaskcpeo, mtaskcladay,
			mtaskcrm, mtaskhead;
	private Button mtaskback, madd, mtaskholdadd;
	private Taskjx taskjx;
	/**
	 * String copies of the task's fields; the *id fields stay null until a picker returns, and
	 * null means the task's own ids are sent.
	 */
	private String taskid, taskcname, taskcms, taskccust, taskcrepeo, taskcpeo,
			taskcladay, taskcrm, mtaskccustid, mtaskcrepeoid, mtaskcpeoid,
			useid, publicid, createdate, creatorname, date,
			creatorid, type;
	/**
	 * Read once when the activity object is built, and used as the author name on remarks and
	 * saves.
	 */
	private String usename = DXTApplication.getLocalUser().getName();
	/**
	 * The same instance is given to PostTaskRunner at registration, so keys put before pushEvent
	 * are what each event sees; entries are never cleared between actions.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();
	private TapView tapViewForListen;
	private LinearLayout contactsDialog;
	private TextView Notok, Oked, tv;
	/**
	 * True when the task is complete or the viewer is not its creator; in that case initView locks
	 * the fields.
	 */
	private boolean canEdit;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		contactsDialog = (LinearLayout) findViewById(R.id.contactsdialog);
		taskjx = (Taskjx) getIntent().getExtras().getSerializable("taskjx");
		publicid = getIntent().getStringExtra("publicid");
		useid = getIntent().getStringExtra("useid");
		creatorid = taskjx.getCreatorid();
		type = taskjx.getState();
		// creatorid must not be null here, or equals throws.
		canEdit = "1".equals(type) || !creatorid.equals(useid);
		// Must run after type is set, since it decides whether the completion controls get
		// listeners.
		setTitleRight();

		initView();
		initializeViews();
		// setDateTime writes today's date into the end-date view and setDate then overwrites it
		// with the stored end date, so this order shows the task's real date.
		setDateTime();
		setDate();
		// 将Calendar类型定义的日期变量分解为分离的变量，并分别赋值，以便调用
		// mYear, mMonth和mDay
		Calendar c = Calendar.getInstance();
		// Resets the picker's start values to today, so the date dialog opens on today's date
		// rather than the stored one.
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		// Registered after the views are built; the runner keeps the map reference filled later in
		// onClick.
		mEventManager.registerEventRunner(DXTEventCode.XML_Newtaskdata,
				new PostTaskRunner(map));
		addAndManageEventListener(DXTEventCode.XML_Newtaskdata);

	}

	/**
	 * Adds the state text button; for a completed task Notok and Oked get no listener and so do
	 * nothing.
	 */
	private void setTitleRight() {

		Notok = (TextView) findViewById(R.id.notok);
		Oked = (TextView) findViewById(R.id.oked);
		tv = (TextView) addTextButtonInTitleRight(R.string.task_state);
		if ("1".equals(type)) {
			tv.setText("已完成");
		} else {
			tv.setText("未完成");
			Notok.setOnClickListener(this);
			Oked.setOnClickListener(this);

		}
	}

	@Override
	protected void onTitleRightButtonClicked(View btn) {
		if (!"1".equals(type)) {
			if (useid.equals(taskjx.getStaffid())) {
				super.onTitleRightButtonClicked(btn);
				if (contactsDialog.getVisibility() == View.GONE) {
					contactsDialog.setVisibility(View.VISIBLE);
				} else {
					contactsDialog.setVisibility(View.GONE);
				}
			}
		}

	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);

		if (event.getEventCode() == DXTEventCode.XML_Newtaskdata) {
			if (event.isSuccess()) {
				mToastManager.show("操作成功");
				finish();
			} else {

				mToastManager.show("操作失败,请检查网络！");
			}
		}
	}

	private void initView() {
		mtaskcname = (EditText) findViewById(R.id.task_name);
		mtaskcms = (EditText) findViewById(R.id.task_ms);
		mtaskccust = (TextView) findViewById(R.id.task_customer);
		mtaskcrepeo = (TextView) findViewById(R.id.task_repeople);
		mtaskcpeo = (TextView) findViewById(R.id.task_people);
		mtaskcladay = (TextView) findViewById(R.id.task_lastday);
		mtaskcrm = (TextView) findViewById(R.id.task_rema);
		madd = (Button) findViewById(R.id.task_nrmup);
		mtasknewrm = (EditText) findViewById(R.id.task_newrm);
		mtaskhead = (TextView) findViewById(R.id.task_head);
		mtaskback = (Button) findViewById(R.id.task_back);
		mtaskholdadd = (Button) findViewById(R.id.task_holdadd);

		madd.setOnClickListener(this);
		mtaskcladay.setOnClickListener(this);
		mtaskholdadd.setOnClickListener(this);
		mtaskback.setOnClickListener(this);

		// The "task" and "old" arguments are passed to TapView as they stand.
		tapViewForListen = (TapView) findViewById(R.id.tapview_task);
		tapViewForListen.setView(this, publicid, taskjx.getId(),
				taskjx.getMname(), useid, "task", "old");
		// When canEdit is true, name, content and contact fields lose focus and the save button is
		// hidden; otherwise the contact fields open pickers.
		if (canEdit) {

			mtaskcname.setFocusable(false);
			mtaskcname.setFocusableInTouchMode(false);
			mtaskcms.setFocusable(false);
			mtaskcms.setFocusableInTouchMode(false);
			mtaskccust.setFocusable(false);
			mtaskccust.setFocusableInTouchMode(false);
			mtaskcrepeo.setFocusable(false);
			mtaskcrepeo.setFocusableInTouchMode(false);
			mtaskcpeo.setFocusable(false);
			mtaskcpeo.setFocusableInTouchMode(false);
			mtaskholdadd.setVisibility(View.GONE);
		} else {
			mtaskccust.setOnClickListener(this);
			mtaskcrepeo.setOnClickListener(this);
			mtaskcpeo.setOnClickListener(this);

		}
		// A completed task cannot receive new remarks.
		if ("1".equals(type)) {
			madd.setVisibility(View.GONE);
			mtasknewrm.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置数据
	 */
	private void setDate() {

		// Copies the task into fields and views; taskid and createdate are reused by every later
		// request.
		taskid = taskjx.getId();
		taskcname = taskjx.getMname();
		taskcms = taskjx.getContent();
		taskccust = taskjx.getClientname();
		taskcrepeo = taskjx.getStaffname();
		taskcpeo = taskjx.getCrew();
		taskcladay = taskjx.getEnddate();
		taskcrm = taskjx.getRemark();
		creatorname = taskjx.getCreatorname();
		createdate = taskjx.getCreatedate();

		mtaskcname.setText(taskcname);
		mtaskcms.setText(taskcms);
		mtaskccust.setText(taskccust);
		mtaskcrepeo.setText(taskcrepeo);
		mtaskcpeo.setText(taskcpeo);
		mtaskcladay.setText(taskcladay);
		// Remarks are stored as entries each prefixed with "@@"; for "@@a@@b" the replace gives
		// "\na\nb" and substring(1) drops the leading newline, leaving "a\nb".
		if (taskcrm != null) {
			taskcrm = taskcrm.replace("@@", "\n");
			taskcrm = taskcrm.substring(1);
			mtaskcrm.setText(taskcrm);
		}

		// Header reads "created on <date> by <name>" using the task's own values.
		mtaskhead.setText("该任务于" + createdate + "由" + creatorname + "创建");

	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mActivityLayoutId = R.layout.activity_companymanager_taskrevise;
		attribute.mAddBackButton = true;
		attribute.mTitleTextStringId = R.string.tab_taskres;
	}

	/**
	 * The Taskjx must be Serializable; the caller receives RESULT_OK after a save or completion.
	 */
	public static void luanch(Activity lascontext, String publicid,
			String useid, Taskjx taskjx, int requestCode) {
		Intent intent = new Intent(lascontext,
				CompanyManagerTaskreviseActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("taskjx", taskjx);
		intent.putExtras(bundle);
		intent.putExtra("publicid", publicid);
		intent.putExtra("useid", useid);
		lascontext.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onClick(View v) {
		// Adds a remark: appends it to the visible list now and sends only the new entry, "@@"
		// plus timestamp, user name and text, the same format setDate splits on.
		if (v == madd) {
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd  HH:mm:ss");
			date = sDateFormat.format(new Date()); // 当前时间
			mtaskcrm.append("\n" + date + usename + "\n"
					+ mtasknewrm.getText().toString());

			map.put("action", "EDIT");
			map.put("vID", taskid);
			map.put("vREMARK", "@@" + date + usename + "\n"
					+ mtasknewrm.getText().toString());
			pushEvent(DXTEventCode.XML_Newtaskdata);

			// Cleared after pushEvent, so the text has already been copied into the map.
			mtasknewrm.setText("");
		} else if (v == mtaskback) {
			finish();
		} else if (v == mtaskccust) {
			// Request codes 1216, 1112 and 1212 are the ones onActivityResult switches on.
			CompanyManagerTaskchosctmeActivity.luanch(this, publicid, useid,
					1216, true, "关联客户");
		} else if (v == mtaskcrepeo) {
			CompanyManagerTeamPeopleActivity.luanch(this, publicid, useid,
					1112, true, "责任人");
		} else if (v == mtaskcpeo) {
			CompanyManagerTeamPeopleActivity.luanch(this, publicid, useid,
					1212, false, "参与人");
		} else if (v == mtaskholdadd) {
			// Saves the whole task with state "0"; picker results take priority over the task's
			// stored ids.
			map.put("action", "EDIT");
			map.put("vID", taskid);
			map.put("vUSERID", publicid);
			map.put("vCREATORID", useid);
			map.put("vMNAME", mtaskcname.getText().toString());
			map.put("vCONTENT", mtaskcms.getText().toString());
			map.put("vCREATORNAME", usename);
			// Picker ids carry surrounding commas; ",12," is cut by substring(1, lastIndexOf(","))
			// to "12".
			if (mtaskcrepeoid != null) {
				String taskreponid = mtaskcrepeoid;
				if (!TextUtils.isEmpty(taskreponid)) {
					taskreponid = taskreponid.substring(1,
							taskreponid.lastIndexOf(","));
				}
				map.put("vSTAFFID", taskreponid);
			} else {
				map.put("vSTAFFID", taskjx.getStaffid());
			}
			map.put("vSTAFFNAME", mtaskcrepeo.getText().toString());
			// Customer keys are sent only when the customer view shows text; an empty field leaves
			// them out.
			if (!TextUtils.isEmpty(mtaskccust.getText().toString())) {
				if (mtaskccustid != null) {
					map.put("vCLIENTID", mtaskccustid);
					map.put("vCLIENTNAME", mtaskccust.getText().toString());
				} else {
					map.put("vCLIENTID", taskjx.getClientid());
					map.put("vCLIENTNAME", taskjx.getClientname());
				}
			}
			map.put("vCREW", mtaskcpeo.getText().toString());
			map.put("vSTATE", "0");
			map.put("vCREATEDATE", createdate);
			map.put("vENDDATE", mtaskcladay.getText().toString());
			pushEvent(DXTEventCode.XML_Newtaskdata);

			Intent intent = new Intent();

			// The result is set before the event finishes, so the caller sees RESULT_OK even if
			// the request later fails.
			setResult(RESULT_OK, intent);

		} else if (v == Notok) {
			contactsDialog.setVisibility(View.GONE);

		} else if (v == Oked) {
			// Marks the task done: the label changes at once and only id and state "1" are set in
			// the map.
			contactsDialog.setVisibility(View.GONE);
			tv.setText("已完成");
			map.put("action", "EDIT");
			map.put("vID", taskid);
			map.put("vSTATE", "1");
			pushEvent(DXTEventCode.XML_Newtaskdata);
			Intent intent = new Intent();
			// As with save, onEventRunEnd finishes once the server took it.
			setResult(RESULT_OK, intent);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pickers are ignored; each case stores the display name in its view and keeps
		// the id for the next save.
		if (resultCode == RESULT_OK) {
			Bundle bundle = null;
			switch (requestCode) {
			case 1212:
				bundle = data.getExtras();
				String cpeo = bundle.getString("vSTAFFNAME");
				mtaskcpeo.setText(cpeo);
				mtaskcpeoid = bundle.getString("vSTAFFID");
				break;
			case 1112:
				bundle = data.getExtras();
				String creo = bundle.getString("vSTAFFNAME");
				mtaskcrepeo.setText(creo);
				mtaskcrepeoid = bundle.getString("vSTAFFID");
				break;
			case 1216:

				bundle = data.getExtras();
				String ccus = bundle.getString("vCLIENTNAME");
				mtaskccust.setText(ccus);
				mtaskccustid = bundle.getString("vCLIENTID");
				break;
			default:
				break;
			}
		}
	}

	// 完成日期
	private int mYear, mMonth, mDay;

	/**
	 * Id passed to showDialog; onCreateDialog and onPrepareDialog match on it.
	 */
	private static final int DATE_DIALOG_ID = 1;

	/**
	 * Runs after initView; setOnClickListener replaces the activity listener on the end-date view,
	 * so the picker opens only when canEdit is false.
	 */
	private void initializeViews() {
		if (!canEdit) {
			mtaskcladay.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = SHOW_DATAPICK;
					dateandtimeHandler.sendMessage(msg);
				}
			});
		}

	}

	private static final int SHOW_DATAPICK = 0;

	/**
	 * 
	 * 设置日期
	 */
	private void setDateTime() {
		// Its output is overwritten by setDate right after, so this mainly seeds the picker
		// values.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		updateDateDisplay();
	}

	/**
	 * 更新日期显示
	 */
	private void updateDateDisplay() {

		// The month is zero-based and both parts are padded; month index 2 and day 5 give "-03-05"
		// after the year.
		mtaskcladay.setText(new StringBuilder()
				// Month is 0 based so add 1
				.append(mYear)
				.append("-")
				.append(((mMonth + 1) < 10) ? "0" + (mMonth + 1)
						: (mMonth + 1)).append("-")
				.append((mDay < 10) ? "0" + mDay : mDay));
	}

	/**
	 * 日期控件的事件
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// Picker results update the fields and the end-date view, which the next save reads as
		// vENDDATE.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	/**
	 * Receives SHOW_DATAPICK from the end-date click and opens the date dialog.
	 */
	Handler dateandtimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK:
				showDialog(DATE_DIALOG_ID);
				break;

			}
		}
	};

	/**
	 * Called once per dialog id; later showings go through onPrepareDialog only.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		// Resyncs the reused dialog with the current values each time it is shown.
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	/**
	 * Forwards pause to the TapView so it can stop its own work.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		tapViewForListen.onPause();
	}

	@Override
	protected void onDestroy() {
		// The event listener is removed before the TapView is torn down and the base class cleans
		// up.
		removeEventListener(DXTEventCode.XML_Newtaskdata);

		tapViewForListen.onDistory();
		super.onDestroy();
	}
}
