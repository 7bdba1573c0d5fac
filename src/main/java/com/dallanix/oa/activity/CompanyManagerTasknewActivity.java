/*
 * Screen for creating a task: the user types a name, description and remark, picks a client and
 * people through other activities started for result, and picks an end date with a date dialog.
 * The shared `map` is handed to a `PostTaskRunner` in `inView`. The save click fills that same map
 * and pushes `XML_Newtaskdata`. `onEventRunEnd` then passes the returned object id to the
 * `TapView` and closes the screen.
 */
package com.dallanix.oa.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.httprunner.PostTaskRunner;
import com.garbenor.im.IMKernel;
import com.garbenor.im.ui.XBaseActivity;
import com.dallanix.oa.view.TapView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class CompanyManagerTasknewActivity extends XBaseActivity implements View.OnClickListener {
	private EditText mtaskname,mtaskms,mtaskremark;//task相关信息
	private TextView mtaskcontacts,mtaskrepon,mtaskpeople,mtaskday;
	private Button mtaskholdadd;
	public String publicid;
	private TapView tapView;
	/**
	 * Both user fields are read when the activity object is constructed, before `onCreate`, so the
	 * local user must already be available at that point.
	 */
	private String useid = IMKernel.getLocalUser();
	private String usename = DXTApplication.getLocalUser().getName();
	/**
	 * Filled only from picker results in `onActivityResult`; they stay null until the matching
	 * picker returns `RESULT_OK`.
	 */
	private String mtaskreponid,mtaskpeopleid,mtaskcontactsid;
	/**
	 * One map is kept for the activity's lifetime and refilled on each save, which is why optional
	 * keys are removed when their fields are empty rather than left from a prior save.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();
	/**
	 * Initial object name given to the `TapView` until the user types a task name.
	 */
	private String objectName="未命名";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		publicid = getIntent().getStringExtra("publicid");
		inView();
		setDateTime();
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}


	private void inView() {
		mtaskname = (EditText) findViewById(R.id.task_name);
		mtaskms = (EditText) findViewById(R.id.task_ms);
		mtaskcontacts = (TextView) findViewById(R.id.task_contacts);
		mtaskrepon = (TextView) findViewById(R.id.task_repon);
		mtaskpeople = (TextView) findViewById(R.id.task_people);
		mtaskday = (TextView) findViewById(R.id.task_day);
		mtaskremark = (EditText) findViewById(R.id.task_remark);
		mtaskholdadd = (Button) findViewById(R.id.task_holdadd);
		mtaskcontacts.setOnClickListener(this);
		mtaskrepon.setOnClickListener(this);
		mtaskpeople.setOnClickListener(this);
		mtaskholdadd.setOnClickListener(this);
		tapView = (TapView) findViewById(R.id.tapview_task);
		// Must run after `publicid` is read in `onCreate`, since the view is bound to that id.
		tapView.setView(this, publicid, "task", objectName, useid, "task", "new");
		mtaskname.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps the `TapView` object name equal to the task name as it is typed.
				tapView.setObjectName(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		initializeViews();
		// The runner is built with the `map` object itself; `onClick` puts the request fields into
		// that same object just before `pushEvent`.
		mEventManager.registerEventRunner(DXTEventCode.XML_Newtaskdata,new PostTaskRunner(map));
		addAndManageEventListener(DXTEventCode.XML_Newtaskdata);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		tapView.onPause();
	}


	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mActivityLayoutId = R.layout.activity_companymanagertasknew;
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.tab_newtaskclass;

	}
	
	
		/**
		 * Starts this screen for a result; on save it sets `RESULT_OK` with an empty intent.
		 */
		public static void luanch(Activity activity,String publicid,String useid, int requestId) {
		Intent intent = new Intent(activity, CompanyManagerTasknewActivity.class);
		intent.putExtra("publicid", publicid);
		intent.putExtra("useid", useid);
		activity.startActivityForResult(intent, requestId);
         }
	
	@Override
	public void onClick(View v) {
		if(v == mtaskcontacts){
			// Each request code here must match a case in `onActivityResult`, or the picked value
			// is never shown or stored.
			CompanyManagerTaskchosctmeActivity.luanch(this, publicid,useid, 1216, true,"关联客户");
		}else if(v == mtaskrepon){
			CompanyManagerTeamPeopleActivity.luanch(this, publicid,useid, 1112, true,"责任人");
		}else if(v==mtaskpeople){
			CompanyManagerTeamPeopleActivity.luanch(this, publicid,useid, 1212, false,"参与人");
		}else if(v==mtaskholdadd){
			// Creation timestamp for the request and for the remark prefix.
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
			String date = sDateFormat.format(new Date());
			// Fields are checked in order and only the first empty one is reported; the client and
			// remark are optional.
			if(TextUtils.isEmpty(mtaskname.getText().toString())){
				mToastManager.show("项目名称不能为空");
			}else if(TextUtils.isEmpty(mtaskms.getText().toString())){
				mToastManager.show("项目描述不能为空");
			}else if(TextUtils.isEmpty(mtaskrepon.getText().toString())){
				mToastManager.show("请选择责任人");
			}else if(TextUtils.isEmpty(mtaskpeople.getText().toString())){
				mToastManager.show("请选择参与人");
			}else{
				map.put("action", "ADD");
				map.put("vUSERID", publicid);
				map.put("vCREATORID", useid);
				map.put("vMNAME", mtaskname.getText().toString());
				map.put("vCONTENT", mtaskms.getText().toString());
				map.put("vCREATORNAME", usename);
				String taskreponid = mtaskreponid;
				if(!TextUtils.isEmpty(taskreponid)){
					// Drops the first character and everything from the last comma onward, so
					// `",12,34,"` becomes `"12,34"`. The picked id string must contain a comma
					// here, or `lastIndexOf` gives -1 and `substring` throws.
					taskreponid = taskreponid.substring(1, taskreponid.lastIndexOf(","));
				}
				map.put("vSTAFFID", taskreponid);
				map.put("vSTAFFNAME", mtaskrepon.getText().toString());
				// The client is optional; when none is picked, its keys are cleared so an earlier
				// save's client is not resent.
				if(TextUtils.isEmpty(mtaskcontacts.getText()) == false){
					map.put("vCLIENTID", mtaskcontactsid);
					map.put("vCLIENTNAME", mtaskcontacts.getText().toString());
				}else{
					map.remove("vCLIENTID");
					map.remove("vCLIENTNAME");
				}
					map.put("vCREW", mtaskpeople.getText().toString());
					map.put("vSTATE", "0");
					map.put("vCREATEDATE", date);
					map.put("vENDDATE", mtaskday.getText().toString());
					if(TextUtils.isEmpty(mtaskremark.getText().toString()) == false){
						// The remark is stored with an `"@@"` marker, the creation time and the
						// creator's name on the first line, and the typed text after a newline.
						map.put("vREMARK", "@@"+date+usename+"\n"+mtaskremark.getText().toString());
					}else{
						map.remove("vREMARK");
					}
					// The request runs as an event; the screen stays open until `onEventRunEnd`
					// reports success, so a failed post can be retried.
					pushEvent(DXTEventCode.XML_Newtaskdata);
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
			}
		}
	}
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);	
		if(event.getEventCode() == DXTEventCode.XML_Newtaskdata){
			if(event.isSuccess()){
				// The first return value is taken as the new task's id and is used to upload the
				// `TapView` content against it.
				String objectid = (String) event.getReturnParamAtIndex(0);
				tapView.upload(objectid);
				finish();
				mToastManager.show("操作成功");
			}else{
				mToastManager.show("操作失败,请检查网络！");
		  }
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {//处理选择的客户和人员
			// Cancelled pickers leave the current selections unchanged. With `RESULT_OK`, the
			// result intent is assumed to carry extras.
			if(resultCode==RESULT_OK){
				switch(requestCode){
				case 1216://关联客户
				{
					Bundle b=data.getExtras();
					String clientname= b.getString("vCLIENTNAME"); 
					mtaskcontacts.setText(clientname);
					mtaskcontactsid = b.getString("vCLIENTID"); 
			     }
					break;
					// Only the display name and raw id string are kept here; the id is trimmed
					// later, at save time.
					case 1112://责任人
						
					{
						Bundle b=data.getExtras();
						String cspeoname= b.getString("vSTAFFNAME"); 
						mtaskrepon.setText(cspeoname);
						mtaskreponid = b.getString("vSTAFFID");
						
					}
					break;
					case 1212://参与人
						
					{
						Bundle b=data.getExtras();
						String cspeoname= b.getString("vSTAFFNAME"); 
						mtaskpeople.setText(cspeoname);
						mtaskpeopleid = b.getString("vSTAFFID");
					}
					break;
				}
			}
		}
	
	
	private void initializeViews() {
		// The click posts a message instead of opening the dialog directly; the handler then calls
		// `showDialog`.
		mtaskday.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_DATAPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});
		
	}
	
	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * `monthOfYear` is zero-based, like `Calendar.MONTH`, and is stored as is; only
	 * `updateDateDisplay` adds 1.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};
	// 处理日期和时间控件的Handler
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
	// 获取当前的日期
	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay();
	}

	// 更新日期显示
	private void updateDateDisplay() {
		// Produces `yyyy-MM-dd` with zero padding, e.g. month 2 (March) and day 5 give `"-03-05"`;
		// this text is sent as `vENDDATE`.
		mtaskday.setText(new StringBuilder().append(mYear).append("-")
				.append(mMonth + 1 < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-")
				.append((mDay < 10) ? "0" + mDay : mDay));
	}

	/**
	 * With `showDialog`, this creation step runs once per id; other ids return null.
	 */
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

	/**
	 * Runs before every display of the managed dialog, so it reopens on the last chosen date
	 * rather than the one it was created with.
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}
	
	 /**
	  * The event listener is removed and the `TapView` is released before the base class tears
	  * down the activity.
	  */
	 @Override
	  protected void onDestroy() {
		  removeEventListener(DXTEventCode.XML_Newtaskdata);
		  tapView.onDistory();
		  super.onDestroy();
	  }
}
