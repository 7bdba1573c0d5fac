/*
 * A form screen for adding a contact. Its fields are filled from typed text, pick lists, a date
 * picker and a team-member picker, and the save button turns them into request parameters. The
 * save button writes these values into the shared map, which was handed to a PostParamsRunner when
 * the screen was created, and then pushes the XML_Newcontactsdata event. When that event ends,
 * onEventRunEnd either returns RESULT_OK to the caller and closes the screen, or shows a failure
 * toast. The birthday field shows today's date at first and changes through a DatePickerDialog
 * created by showDialog.
 */
package com.dallanix.oa.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.httprunner.PostParamsRunner;
import com.garbenor.dianxuntong.modle.Customer;
import com.garbenor.im.IMKernel;
import com.garbenor.im.ui.XBaseActivity;

import java.util.Calendar;
import java.util.HashMap;

public class CompanyMangermyContactsnewdataAcivity extends XBaseActivity {
	private TextView tv;
	private TextView mycontacts_Department;
	private TextView mycontacts_Relation;
	private TextView mycontacts_Gender;
	private EditText mycontacts_Name;
	private EditText mycontacts_Urlw;
	private EditText mycontacts_Site;
	private EditText mycontacts_Hobby;
	private EditText mycontacts_Phone;
	private EditText mycontacts_Movephone;
	private EditText mycontacts_Mail;
	private EditText mycontacts_Fax;
	private EditText mycontacts_Weibo;
	private EditText mycontacts_Wechat;
	private EditText mycontacts_Remark;

	private Button Btn_holdadd;
	private EditText mycontacts_Brithday = null;
	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;
	/**
	 * Only index 0 is sent as vGENDER "0"; any other text, including the field's initial text, is
	 * sent as "1".
	 */
	final String[] mGender = { "男", "女" };
	/**
	 * The position of each label is the vRELATIVE code the save button sends, from "0" to "3".
	 */
	final String[] mItems = { "未定义", "潜力客户", "核心客户", "VIP客户" };
	/**
	 * Staff id returned by the team-member picker; it stays empty and is sent as an empty vSTAFFID
	 * until a member is picked.
	 */
	private String cspeoid = "";
	/**
	 * Birthday shown in the field and used to seed the picker; mMonth is zero-based, as Calendar
	 * and DatePicker use it.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private Customer saveCustomer;
	private String useid = IMKernel.getLocalUser();
	private String publicid;
	/**
	 * One map instance for the whole screen: it is given to the runner in onCreate and refilled on
	 * every save click.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView runs after super.onCreate, and the views it looks up come from the layout set
		// in onInitAttribute.
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		publicid=intent.getStringExtra("publicid");
		initView();
		initializeViews();
		setDateTime();
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mycontacts_Gender.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						CompanyMangermyContactsnewdataAcivity.this);
				builder.setItems(mGender, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						mycontacts_Gender.setText(mGender[which]);
					}
				});
				builder.create().show();
			}
		});
		mycontacts_Relation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						CompanyMangermyContactsnewdataAcivity.this);
				// Item 0 is pre-checked, and a tap both sets the text and dismisses the dialog, so
				// no confirm button is needed.
				builder.setSingleChoiceItems(mItems, 0,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								mycontacts_Relation.setText(mItems[whichButton]);
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		});
		// The runner is registered once with the map itself, so a save click has to fill the map
		// before it pushes this event.
		mEventManager.registerEventRunner(DXTEventCode.XML_Newcontactsdata,
				new PostParamsRunner(map)); 
		addAndManageEventListener(DXTEventCode.XML_Newcontactsdata);
	}
	protected void onDestroy() {
		// Pairs with addAndManageEventListener in onCreate, so that no callbacks reach this screen
		// after it is destroyed.
		removeEventListener(DXTEventCode.XML_Newcontactsdata);
		super.onDestroy();
	};
	// 操作成功后返回
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		int eventcode = event.getEventCode();
		if (eventcode == DXTEventCode.XML_Newcontactsdata) {
			// On failure the form stays open with its input intact, so the user can press save
			// again.
			if (event.isSuccess()) {
				mToastManager.show("操作成功");
				Intent intent = new Intent();
				intent.putExtra("saveCustomer", saveCustomer);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				mToastManager.show(
						"操作失败,请检查网络！");
			}
		}
	}

	private void initView() {
		mycontacts_Relation = (TextView) findViewById(R.id.mycontacts_relation);
		mycontacts_Brithday = (EditText) findViewById(R.id.mycontacts_brithday);
		mycontacts_Gender = (TextView) findViewById(R.id.mycontacts_gender);
		mycontacts_Name = (EditText) findViewById(R.id.mycontacts_name);
		mycontacts_Department = (TextView) findViewById(R.id.mycontacts_department);
		mycontacts_Department.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1112 brings the picked member back through onActivityResult as
				// vSTAFFNAME and vSTAFFID.
				CompanyManagerTeamPeopleActivity.luanch(CompanyMangermyContactsnewdataAcivity.this, publicid, useid, 1112, false, "选择团队人员");
			}
		});
		mycontacts_Urlw = (EditText) findViewById(R.id.mycontacts_urlw);
		mycontacts_Site = (EditText) findViewById(R.id.mycontacts_site);
		mycontacts_Hobby = (EditText) findViewById(R.id.mycontacts_hobby);
		mycontacts_Phone = (EditText) findViewById(R.id.mycontacts_phone);
		mycontacts_Movephone = (EditText) findViewById(R.id.mycontacts_movephone);
		mycontacts_Mail = (EditText) findViewById(R.id.mycontacts_mail);
		mycontacts_Fax = (EditText) findViewById(R.id.mycontacts_fax);
		mycontacts_Weibo = (EditText) findViewById(R.id.mycontacts_weibo);
		mycontacts_Wechat = (EditText) findViewById(R.id.mycontacts_wechat);
		mycontacts_Remark = (EditText) findViewById(R.id.mycontacts_remark);
		Btn_holdadd = (Button) findViewById(R.id.mycontacts_holdadd);
		Btn_holdadd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				map.put("vCNAME", mycontacts_Name.getText().toString());
				// A blank name stops the save before any event is pushed.
				if(TextUtils.isEmpty(mycontacts_Name.getText().toString())){
					mToastManager.show("名字不能为空");
					return;
				}
				map.put("action", "ADD");
				map.put("vUSERID", publicid);
				map.put("vCREATORID", useid);
				map.put("vSTAFFNAME", mycontacts_Department.getText().toString());
				map.put("vSTAFFID", cspeoid);
				map.put("vTEL", mycontacts_Phone.getText().toString());
				map.put("vADDRESS", mycontacts_Site.getText().toString());
				map.put("vREMARK", mycontacts_Remark.getText().toString());
				map.put("vWEBSITE", mycontacts_Urlw.getText().toString());
				map.put("vBIRTH", mycontacts_Brithday.getText().toString());
				map.put("vGENDER",
						mycontacts_Gender.getText().toString().equals("男") ? "0"
								: "1");
				map.put("vHOBBY", mycontacts_Hobby.getText().toString());
				map.put("vCELLPHONE", mycontacts_Movephone.getText().toString());
				map.put("vFAX", mycontacts_Fax.getText().toString());
				map.put("vEMAIL", mycontacts_Mail.getText().toString());
				map.put("vWEIBO", mycontacts_Weibo.getText().toString());
				map.put("vWEIXIN", mycontacts_Wechat.getText().toString());
				String mRelation="0";
				// Any text that matches none of the three labels, such as the first item, keeps
				// the default code "0".
				if (mycontacts_Relation.getText().equals("潜力客户"))
					mRelation="1";
				else if (mycontacts_Relation.getText().equals("核心客户"))
					mRelation="2";
				else if (mycontacts_Relation.getText().equals("VIP客户"))
					mRelation = "3";
				map.put("vRELATIVE", mRelation);
				// "0"为未定义，1"为潜力客户，"2"为核心客户，"3"为VIP客户
				map.put("vSTATE", "1");
				// onEventRunEnd closes the screen once the save succeeded.
				pushEvent(DXTEventCode.XML_Newcontactsdata);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, and the department picker is the only screen started
		// for a result here. A result without extras leaves the department and cspeoid unchanged.
		switch (resultCode) {
		case RESULT_OK:
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				String cspeoname = bundle.getString("vSTAFFNAME");
				mycontacts_Department.setText(cspeoname);
				cspeoid = bundle.getString("vSTAFFID");
			}
			break;

		default:
			break;
		}

	}

	private void initializeViews() {
		mycontacts_Brithday.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The birthday tap does not open the dialog directly; it posts SHOW_DATAPICK to
				// dateandtimeHandler, which calls showDialog.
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
				// showDialog builds the dialog through onCreateDialog the first time only, then
				// reuses it and passes it through onPrepareDialog.
				showDialog(DATE_DIALOG_ID);
				break;
			}
		}
	};

	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		// Fills the birthday field with today's date, so vBIRTH is never empty unless the user
		// clears the text.
		updateDateDisplay();
	}

	private void updateDateDisplay() {
		// Produces year-MM-DD with zero padding. For example, mMonth 2 and mDay 5 give "-03-05"
		// after the year, and mMonth 11 and mDay 25 give "-12-25".
		mycontacts_Brithday.setText(new StringBuilder()
				.append(mYear)
				.append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-").append((mDay < 10) ? "0" + mDay : mDay));
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The picker's month is also zero-based, so the +1 in updateDateDisplay still applies.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			// The dialog is created once with the current date fields; any later showing gets its
			// date from onPrepareDialog.
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// The cached dialog is reset to mYear, mMonth and mDay each time, so it always opens on
		// the date the field currently shows.
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		// These attributes set the back button, the form layout and the title before the views are
		// looked up.
		attribute.mAddBackButton = true;
		attribute.mActivityLayoutId = R.layout.activity_companymangermycontactsnewdata;
		attribute.mTitleTextStringId = R.string.tab_myconstract;
	}
	public static void luanch(Activity activity,String publicid, String useid,int requestId){
		Intent intent = new Intent(activity, CompanyMangermyContactsnewdataAcivity.class);
		intent.putExtra("publicid", publicid);
		intent.putExtra("useid", useid);
		// The caller receives the RESULT_OK intent, with its saveCustomer extra, in its own
		// onActivityResult under requestId.
		activity.startActivityForResult(intent, requestId);
	}
	
}
