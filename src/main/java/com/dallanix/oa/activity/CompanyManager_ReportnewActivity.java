/*
 * Form for composing and submitting a new report. onCreate reads the ids, wires the views, sets
 * the date field to today, and registers a Postreport runner under XML_Myreport with the map
 * field. The submit button checks the required fields, fills that same map and pushes the event.
 * The title-right panel picks the report type 0, 1 or 2 and relabels the two text areas. The
 * reviewer and recipients are picked in CompanyManagerTeamPeopleActivity under request codes 1112
 * and 1212. On success, onEventRunEnd uploads tapView's items against the returned object id and
 * closes the screen.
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
import com.garbenor.dianxuntong.httprunner.Postreport;
import com.garbenor.im.ui.XBaseActivity;
import com.dallanix.oa.view.TapView;

import java.util.Calendar;
import java.util.HashMap;

public class CompanyManager_ReportnewActivity extends XBaseActivity implements
		View.OnClickListener {

	private EditText mtoday, mtomor;
	private TextView mdata, mrepeo, msendpeo, dreport, wreport, mreport,
			big, small,tv;
	private TapView tapView;
	private Button mbtn;
	private String mrepeoid, msendpeoid;
	/**
	 * Read once when the activity is constructed and sent as the creator name.
	 */
	private String usename = DXTApplication.getLocalUser().getName();
	/**
	 * The same instance is given to Postreport in onCreate and filled only when the form is
	 * submitted.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();
	public String publicid;
	public String userid;
	/**
	 * Sent as vFTYPE; dreport, wreport and mreport set it to "0", "1" and "2".
	 */
	private String type = "0";
	private String objectName = "未命名";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		publicid = getIntent().getStringExtra("publicid");
		userid = getIntent().getStringExtra("userid");
		// Keeps the title-right button so the chosen type's label can be shown on it.
		tv=(TextView) addTextButtonInTitleRight(R.string.report_stat , R.drawable.more_arrow_down_white);
		contactsDialog = (LinearLayout) findViewById(R.id.contactsdialog);
		inView();
		inDate();
		setDateTime();
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mEventManager.registerEventRunner(DXTEventCode.XML_Myreport,
				new Postreport(map));
		addAndManageEventListener(DXTEventCode.XML_Myreport);
	}

	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.getEventCode() == DXTEventCode.XML_Myreport) {
			if (event.isSuccess()) {
				String objectid = (String) event.getReturnParamAtIndex(0);
				// Upload uses the server's object id from return index 0, then the screen closes.
				tapView.upload(objectid);
				finish();
				mToastManager.show("操作成功");
			} else {
				// On failure the screen stays open, so the user can submit again.
				mToastManager.show("操作失败,请检查网络！");
			}
		}
	}
	private LinearLayout contactsDialog;
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		if (contactsDialog.getVisibility() == View.GONE) {
			contactsDialog.setVisibility(View.VISIBLE);
		} else {
			contactsDialog.setVisibility(View.GONE);
		}
	}
	
	
	private void inView() {
		mbtn = (Button) findViewById(R.id.report_sure);
		mtoday = (EditText) findViewById(R.id.report_today);
		mtomor = (EditText) findViewById(R.id.report_tomor);
		mrepeo = (TextView) findViewById(R.id.report_repeo);
		msendpeo = (TextView) findViewById(R.id.report_sendpeo);
		dreport = (TextView) findViewById(R.id.dreport);
		wreport = (TextView) findViewById(R.id.wreport);
		mreport = (TextView) findViewById(R.id.mreport);
		small = (TextView) findViewById(R.id.smallreport);
		big = (TextView) findViewById(R.id.bigreport);
		mdata = (TextView) findViewById(R.id.report_day);
		tapView = (TapView) findViewById(R.id.tapview_task);
		// tapView is bound to this report form with the "new" mode before any upload.
		tapView.setView(this, publicid, "report",
				objectName, userid, "report", "new");
	}

	private void inDate() {
		mbtn.setOnClickListener(this);
		mrepeo.setOnClickListener(this);
		msendpeo.setOnClickListener(this);
		dreport.setOnClickListener(this);
		wreport.setOnClickListener(this);
		mreport.setOnClickListener(this);
		initializeViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		tapView.onPause();
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mActivityLayoutId = R.layout.activity_companymanager__reportnew;
		attribute.mAddBackButton = true;
		attribute.mTitleTextStringId = R.string.new_report;
	}

	public static void luanch(Activity activity, String publicid,
			String userid, int requestId) {
		Intent intent = new Intent(activity,
				CompanyManager_ReportnewActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		intent.putExtra("publicid", publicid);
		intent.putExtra("userid", userid);
		activity.startActivityForResult(intent, requestId);
	}

	public void onClick(View v) {
		// Each type button swaps the labels of the two text areas, shows the type on the title
		// button and hides the panel.
		if (v == dreport) {
			small.setText("今日总结");
			big.setText("明日计划");
			tv.setText(R.string.report_stat);
			type = "0";
			contactsDialog.setVisibility(View.GONE);
		}
		if (v == wreport) {
			small.setText("本周总结");
			big.setText("下周计划");
			tv.setText(R.string.report_stat2);
			type = "1";
			contactsDialog.setVisibility(View.GONE);
		}
		if (v == mreport) {
			small.setText("本月总结");
			big.setText("下月计划");
			tv.setText(R.string.report_stat3);
			type = "2";
			contactsDialog.setVisibility(View.GONE);
		}
		if (v == mrepeo) {
			// The picked reviewer comes back through onActivityResult under request code 1112.
			CompanyManagerTeamPeopleActivity.luanch(this, publicid, userid,
					1112, true,"责任人");
		}
		if (v == msendpeo) {
			CompanyManagerTeamPeopleActivity.luanch(this, publicid, userid,
					1212, false,"参与人");
		}
		if (v == mbtn) {
			// Checks run in order and only the first empty field is reported; recipients are
			// optional.
			if (TextUtils.isEmpty(mtoday.getText().toString())) {
				mToastManager.show("今日总结不能为空");
			} else if (TextUtils.isEmpty(mtomor.getText().toString())) {
				mToastManager.show("明日计划不能为空");
			} else if (TextUtils.isEmpty(mrepeo.getText().toString())) {
				mToastManager.show("批阅人不能为空");
			} else {
				map.put("action", "ADD");
				map.put("vUSERID", publicid);
				map.put("vCREATORID", userid);
				map.put("vCREATORNAME", usename);
				map.put("vFTYPE", type);
				// Both text areas are joined with a "|||||" separator, for example "a" and "b"
				// give "a|||||b".
				map.put("vCONTENT", mtoday.getText().toString() + "|||||"
						+ mtomor.getText().toString());
				// vSENDTO is added only after a recipient pick, but vSENDTONAMES is always sent,
				// even if empty.
				if (msendpeoid != null) {
					map.put("vSENDTO", msendpeoid);
				}
				map.put("vSENDTONAMES", msendpeo.getText().toString());
				map.put("vSTATE", "1");
				map.put("vFDATE", mdata.getText().toString());
				String taskreponid = mrepeoid;
				if (!TextUtils.isEmpty(taskreponid)) {
					// Expects an id string that starts with a separator and contains a comma; it
					// keeps the text between the first character and the last comma, for example
					// ",12,34," becomes "12,34".
					taskreponid = taskreponid.substring(1,
							taskreponid.lastIndexOf(","));
				}
				map.put("vAUDITORID", taskreponid);
				map.put("vAUDITORNAME", mrepeo.getText().toString());
				pushEvent(DXTEventCode.XML_Myreport);
				Intent intent = new Intent();
				// The OK result is set before the server replies, so the caller sees RESULT_OK
				// once this screen finishes.
				this.setResult(RESULT_OK, intent);
			}

		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1112:
				// Both pickers return the name in vSTAFFNAME and the id in vSTAFFID.
				Bundle b = data.getExtras();
				String cspeoname = b.getString("vSTAFFNAME");
				mrepeo.setText(cspeoname);
				mrepeoid = b.getString("vSTAFFID");
				break;
			case 1212:
				Bundle b1 = data.getExtras();
				String cspeoname1 = b1.getString("vSTAFFNAME");
				msendpeo.setText(cspeoname1);
				msendpeoid = b1.getString("vSTAFFID");
				break;
			}
		}
	}

	// 定义常量
	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;
	// 日期
	private int mYear;
	private int mMonth;
	private int mDay;

	private void initializeViews() {
		mdata.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A tap on the date sends SHOW_DATAPICK to the handler, which opens the date
				// dialog.
				Message msg = new Message();
				msg.what = SHOW_DATAPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});

	}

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
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// Stores the picked date and rewrites the date field, which is later sent as vFDATE.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay();
	}

	private void updateDateDisplay() {
		// Month is zero-based and gets 1 added; month and day are padded to two digits, for
		// example month index 2 and day 5 give "-03-05".
		this.mdata.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-").append((mDay < 10) ? "0" + mDay : mDay));

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			// The dialog is created only once per id; onPrepareDialog then sets it to the stored
			// date each time it opens.
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the listener and releases tapView before the base cleanup.
		removeEventListener(DXTEventCode.XML_Myreport);
		tapView.onDistory();
		super.onDestroy();
	}
}
