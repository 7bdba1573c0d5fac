/*
 * Edits one sales bill handed over by the intent. The bill can be changed and submitted only by
 * its creator while its state is "0"; anyone else gets a read-only view. `onCreate` binds the
 * views, fills them from the bill, picks the title button label, wires the date picker and
 * registers a `PostSlaeRunner` on the shared `map`. Typing a fee recomputes the total as sales
 * amount plus fee. The goods list (78), client picker (1216) and receiver picker (1212) return
 * values through `onActivityResult`. Save posts EDIT with state "0", and the title button posts
 * the same fields with state "1"; both then finish with `RESULT_OK`.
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.httprunner.PostSlaeRunner;
import com.garbenor.dianxuntong.modle.Salemanager;
import com.garbenor.im.ui.XBaseActivity;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Calls `inView` and `inData` in that order, since `inData` writes to the views `inView` looks up.
 */
public class CompanyManager_SaleReviseActivity extends XBaseActivity implements
		View.OnClickListener {

	private TextView sale_check;
	private TextView contactsname;
	private TextView saleget_peo;
	private TextView sale_creatpeo;
	private TextView sale_putdate;
	private EditText sale_remark;
	private TextView sale_allmoney;
	private EditText sale_addmoney;
	private TextView sale_beall;
	private TextView sale_keep;
	/**
	 * Parameters for `XML_Saleoa`; shared with the runner and overwritten key by key on each save
	 * or submit.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();
	private String publicid;
	private String userid;
	/**
	 * Bill code and bill id, copied from the bill in `onCreate` and sent as `vBILLCODE` and `vID`.
	 */
	private String num;
	private String numid;
	/**
	 * Client id and receiver ids picked in child screens; they stay null until a pick returns, and
	 * the bill's own ids are sent instead.
	 */
	private String mtaskcontactsid;
	private String mtaskpeopleid;
	private Salemanager objchuan;
	private String state;
	/**
	 * Title-right button; it gets a click listener only when the bill is editable, and `onClick`
	 * compares against it.
	 */
	private View tv;
	private String type;
	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;
	/**
	 * Date shown in the picker; `mMonth` is zero-based as in `Calendar`.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		publicid = getIntent().getStringExtra("publicid");
		userid = getIntent().getStringExtra("userid");
		type = getIntent().getStringExtra("type");
		objchuan = (Salemanager) bundle.getSerializable("objchuan");
		num = objchuan.getBillcode();
		numid = objchuan.getId();
		inView();
		inData();
		state = objchuan.getState();
		// Editable means the current user created the bill and its state is "0"; `inView` and
		// `initializeViews` test the same condition.
		if (userid.equals(objchuan.getCreatorid()) && "0".equals(state)) {
			tv = addTextButtonInTitleRight(R.string.commit_result);
			tv.setOnClickListener(this);
		} else {
			tv = addTextButtonInTitleRight(R.string.commit_resulted);
		}
		initializeViews();
		// Runs after inData; the date field shows today only when the bill has no stored date.
		// vTRADEDATE sends whatever the field shows.
		if (TextUtils.isEmpty(objchuan.getFdate())) {
			setDateTime();
		}
		// These values are overwritten with today after `setDateTime`, so the picker always opens
		// on today even when the field shows the stored date.
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		// The `type` extra is handed to the runner along with the shared map.
		mEventManager.registerEventRunner(DXTEventCode.XML_Saleoa,
				new PostSlaeRunner(map, type));
		addAndManageEventListener(DXTEventCode.XML_Saleoa);

	}

	private void inView() {
		contactsname = (TextView) findViewById(R.id.sale_contactsname);
		saleget_peo = (TextView) findViewById(R.id.saleget_peo);
		sale_creatpeo = (TextView) findViewById(R.id.sale_creatpeo);
		sale_putdate = (TextView) findViewById(R.id.sale_putdate);
		sale_remark = (EditText) findViewById(R.id.sale_remark);
		sale_allmoney = (TextView) findViewById(R.id.sale_allmoney);
		sale_addmoney = (EditText) findViewById(R.id.sale_addmoney);
		sale_beall = (TextView) findViewById(R.id.sale_beall);
		sale_check = (TextView) findViewById(R.id.sale_check);
		sale_keep = (TextView) findViewById(R.id.sale_keep);
		// The goods list opens for everyone, including read-only viewers.
		sale_check.setOnClickListener(this);
		if (userid.equals(objchuan.getCreatorid())
				&& "0".equals(objchuan.getState())) {
			contactsname.setOnClickListener(this);
			saleget_peo.setOnClickListener(this);
			sale_keep.setOnClickListener(this);
		} else {
			// Read-only viewers get no save button, and the remark and fee fields cannot take
			// focus.
			sale_keep.setVisibility(View.INVISIBLE);
			sale_remark.setFocusable(false);
			sale_remark.setFocusableInTouchMode(false);
			sale_addmoney.setFocusable(false);
			sale_addmoney.setFocusableInTouchMode(false);
		}
	}

	private void inData() {
		contactsname.setText(objchuan.getClientname());
		saleget_peo.setText(objchuan.getReceivenames());
		sale_creatpeo.setText(objchuan.getCreatorname());
		sale_putdate.setText(objchuan.getFdate());
		sale_remark.setText(objchuan.getRemarks());
		sale_allmoney.setText(objchuan.getSaleamt());
		sale_addmoney.setText(objchuan.getFeeamt());
		sale_beall.setText(objchuan.getTotalamt());
		// Recomputes the total on every fee edit and rejects a second decimal point.
		sale_addmoney.addTextChangedListener(new TextWatcher() {
			boolean delPoint = false;

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				String input = arg0.toString();
				// Counts dots by length difference, e.g. "1.2.3" (5 chars) minus "123" (3 chars)
				// gives 2.
				int charCount = input.length() - input.replace(".", "").length();
				if (charCount > 1) {
					mToastManager.show("请输入数字");
					delPoint = true;
				} else {
					delPoint = false;
				}

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Deletes the character just before the cursor, i.e. the extra dot typed last.
				// That deletion fires the watcher again, and this time `delPoint` ends false.
				if (delPoint) {
					int end = sale_addmoney.getSelectionEnd();
					arg0.delete(end - 1, end);
				}
				// An empty amount counts as 0, and so does a fee of just "." or empty, so "100.0"
				// plus "5.5" shows "105.5". `Double.parseDouble` throws on any other non-numeric
				// text.
				String all = sale_allmoney.getText().toString();
				String add = sale_addmoney.getText().toString();
				if (TextUtils.isEmpty(all)) {
					all = "0";
				}
				double j = Double.parseDouble(all);
				if (TextUtils.isEmpty(add) || ".".equals(add)) {
					add = "0";
				}
				double i = Double.parseDouble(add);
				double valeu = i + j;
				String value_s = valeu + "";
				sale_beall.setText(value_s);
			}

		});
	}

	private void initializeViews() {
		if (userid.equals(objchuan.getCreatorid())
				&& "0".equals(objchuan.getState())) {
			// Only an editable bill lets the date field open the picker.
			sale_putdate.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The click only sends `SHOW_DATAPICK` to `dateandtimeHandler`, which
							// then calls `showDialog`.
							Message msg = new Message();
							msg.what = SHOW_DATAPICK;
							dateandtimeHandler.sendMessage(msg);
						}
					});
		}
	}

	/**
	 * `SHOW_DATAPICK` opens dialog `DATE_DIALOG_ID`; all other messages are ignored.
	 */
	Handler dateandtimeHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK:
				showDialog(DATE_DIALOG_ID);
				break;
			default:
				break;
			}
		}
	};

	// 显示日期
	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		updateDateDisplay();
	}

	// 更新显示的日期
	private void updateDateDisplay() {
		// Writes year-month-day with the zero-based month shifted up and both parts zero-padded,
		// so `mMonth` 0 and `mDay` 7 give "01" and "07".
		sale_putdate.setText(new StringBuilder()
				.append(mYear)
				.append("-")
				.append(
						(mMonth + 1) < 10 ? "0" + (mMonth + 1)
								: (mMonth + 1))
				.append("-").append(
						mDay < 10 ? "0" + mDay : mDay));
	}

	// 日期监听
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The picked date replaces the stored fields and is shown at once.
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
			// `onCreateDialog` builds the picker once; `onPrepareDialog` resets it to the current
			// fields before each showing.
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		}
		return null;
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
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mActivityLayoutId = R.layout.activity_companymanager__salerevise;
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.tab_salerev;

	}

	/**
	 * The bill travels as a Serializable under "objchuan"; `RESULT_OK` comes back under
	 * `requestId` after a save or submit.
	 */
	public static void luanch(Activity activity, Salemanager objchuan,
			String publicid, String userid, int requestId, String type) {
		Intent intent = new Intent(activity,
				CompanyManager_SaleReviseActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("objchuan", objchuan);
		intent.putExtras(bundle);
		intent.putExtra("publicid", publicid);
		intent.putExtra("userid", userid);
		intent.putExtra("type", type);
		activity.startActivityForResult(intent, requestId);
	}

	@Override
	public void onClick(View v) {
		if (v == sale_check) {
			// Request 78 returns the goods sum as "monetals".
			CompanyManager_CommodityActivity.luanch(this, num, publicid, userid,
					numid, state, 78);
		}
		if (v == contactsname) {
			// Request 1216 returns the chosen client's name and id.
			CompanyManagerTaskchosctmeActivity.luanch(this, publicid, userid,
					1216, true, "关联客户");
		}
		if (v == saleget_peo) {
			// Request 1212 returns the chosen receivers' names and ids.
			CompanyManagerTeamPeopleActivity.luanch(this, publicid, userid, 1212, false, "接收人");
		}
		if (v == sale_keep) {
			// Save keeps the bill in state "0". Each field comes from the screen, and for client
			// and receivers a new pick wins over the bill's stored ids.
			map.put("action", "EDIT");
			map.put("vID", numid);

			map.put("vBILLCODE", num);
			map.put("vTRADEDATE", sale_putdate.getText().toString());
			map.put("vUSERID", publicid);
			if (TextUtils.isEmpty(mtaskcontactsid)) {
				map.put("vCLIENTID", objchuan.getClientid());
			} else {
				map.put("vCLIENTID", mtaskcontactsid);
			}
			map.put("vCLIENTNAME", contactsname.getText().toString());
			if (TextUtils.isEmpty(mtaskpeopleid)) {
				if(!TextUtils.isEmpty(objchuan.getReceiveids())) {
					map.put("vRECEIVEIDS", objchuan.getReceiveids());
				} else {
					map.put("vRECEIVEIDS", "");
				}
			} else {
				map.put("vRECEIVEIDS", mtaskpeopleid);
			}
			map.put("vCREATORID", objchuan.getCreatorid());
			if (!TextUtils.isEmpty(saleget_peo.getText().toString())) {
				map.put("vRECEIVENAMES", saleget_peo.getText().toString());
			} else {
				map.put("vRECEIVENAMES", "");
			}
			map.put("vCREATORNAME", objchuan.getCreatorname());
			map.put("vSALEAMT", sale_allmoney.getText().toString());
			if (!TextUtils.isEmpty(sale_addmoney.getText().toString())) {
				map.put("vFEEAMT", sale_addmoney.getText().toString());
			} else {
				map.put("vFEEAMT", "");
			}
			map.put("vTOTALAMT", sale_beall.getText().toString());
			map.put("vSTATE", "0");
			if (TextUtils.isEmpty(sale_remark.getText().toString())) {
				map.put("vREMARKS", "");
			} else {
				map.put("vREMARKS", sale_remark.getText().toString());
			}
			// With no client name, only a toast is shown and the screen stays open; the filled map
			// entries stay until overwritten.
			if (TextUtils.isEmpty(contactsname.getText().toString())) {
				mToastManager.show("请选择客户");
			} else {
				pushEvent(DXTEventCode.XML_Saleoa);
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}

		}
		// Submit sends the same fields as save but with state "1", after first running the base
		// title-button handling.
		if (v == tv) {
			super.onTitleRightButtonClicked(v);
			map.put("action", "EDIT");
			map.put("vID", numid);

			map.put("vBILLCODE", num);
			map.put("vTRADEDATE", sale_putdate.getText().toString());
			map.put("vUSERID", publicid);
			if (TextUtils.isEmpty(mtaskcontactsid)) {
				map.put("vCLIENTID", objchuan.getClientid());
			} else {
				map.put("vCLIENTID", mtaskcontactsid);
			}
			map.put("vCLIENTNAME", contactsname.getText().toString());
			if (TextUtils.isEmpty(mtaskpeopleid)) {
				if(!TextUtils.isEmpty(objchuan.getReceiveids())) {
					map.put("vRECEIVEIDS", objchuan.getReceiveids());
				} else {
					map.put("vRECEIVEIDS", "");
				}
			} else {
				map.put("vRECEIVEIDS", mtaskpeopleid);
			}
			map.put("vCREATORID", objchuan.getCreatorid());
			if (!TextUtils.isEmpty(saleget_peo.getText().toString())) {
				map.put("vRECEIVENAMES", saleget_peo.getText().toString());
			} else {
				map.put("vRECEIVENAMES", "");
			}
			map.put("vCREATORNAME", objchuan.getCreatorname());
			map.put("vSALEAMT", sale_allmoney.getText().toString());
			if (!TextUtils.isEmpty(sale_addmoney.getText().toString())) {
				map.put("vFEEAMT", sale_addmoney.getText().toString());
			} else {
				map.put("vFEEAMT", "");
			}
			map.put("vTOTALAMT", sale_beall.getText().toString());
			map.put("vSTATE", "1");
			if (TextUtils.isEmpty(sale_remark.getText().toString())) {
				map.put("vREMARKS", "");
			} else {
				map.put("vREMARKS", sale_remark.getText().toString());
			}
			if (TextUtils.isEmpty(contactsname.getText().toString())) {
				mToastManager.show("请选择客户");
			} else {
				pushEvent(DXTEventCode.XML_Saleoa);
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any cancelled result is ignored, and for `RESULT_OK` the extras are read without null
		// checks.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			
			case 1212:
				Bundle b1 = data.getExtras();
				String cspeoname1 = b1.getString("vSTAFFNAME");
				saleget_peo.setText(cspeoname1);
				mtaskpeopleid = b1.getString("vSTAFFID");
				break;
				case 1216:
					Bundle b2 = data.getExtras();
					String clientname = b2.getString("vCLIENTNAME");
					contactsname.setText(clientname);
					mtaskcontactsid = b2.getString("vCLIENTID");
					break;
				case 78:
					Bundle b3 = data.getExtras();
					String monetals = b3.getString("monetals");
					if (TextUtils.isEmpty(monetals)) {
						monetals = "0";
					}
					// Running the goods sum through `parseDouble` normalizes it, so "12" is shown
					// as "12.0"; the total is then recomputed as in the fee watcher.
					double valeuold = Double.parseDouble(monetals);
					String valeuold_s = valeuold + "";
					sale_allmoney.setText(valeuold_s);
					String all = sale_allmoney.getText().toString();
					String add = sale_addmoney.getText().toString();
					if (TextUtils.isEmpty(all)) {
						all = "0";
					}
					double j = Double.parseDouble(all);
					if (TextUtils.isEmpty(add) || ".".equals(add)) {
						add = "0";
					}
					double i = Double.parseDouble(add);
					double valeu = i + j;
					String value_s = valeu + "";
					sale_beall.setText(value_s);
					break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the listener added in `onCreate`.
		removeEventListener(DXTEventCode.XML_Saleoa);
		super.onDestroy();
	}
}
