/*
 * Shows one customer's contact card and lets the user edit or delete it, depending on whether the
 * current user may change it. onCreate reads the customer and a public id from the launching
 * intent and decides the edit permission. It then fills the views, and registers a post runner
 * that takes the shared map field under one event code. The save and delete buttons fill that map
 * and push the event. onEventRunEnd then returns RESULT_OK with saveCustomer to the caller and
 * closes. Gender, relation, department and birthday are picked through dialogs or a child screen
 * rather than typed.
 */
package com.dallanix.oa.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.ShowSearchResult;
import com.garbenor.dianxuntong.httprunner.PostParamsRunner;
import com.garbenor.dianxuntong.modle.Customer;
import com.garbenor.im.IMKernel;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.view.MyDialog;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Screen for a single Customer; start it through luanch so the "customer" and "publicid" extras
 * that onCreate needs are present.
 */
public class CompanyManagerMyContactsdataActivity extends XBaseActivity implements View.OnClickListener{

	private int mYear;
	private int mMonth;
	private int mDay;
	private Button Btn_hold;
	private Button Btn_del;
	private Button Btn_addfriend;
	private EditText mycontacts_Brithday = null;
	private EditText mycontacts_Name;
	private TextView mycontacts_Department;
	private EditText mycontacts_Urlw;
	private EditText mycontacts_Site;
	private EditText mycontacts_Hobby;
	private EditText mycontacts_Phone;
	private EditText mycontacts_Movephone;
	private ImageView mycontacts_Movephone_call, mycontacts_phone_call;
	private EditText mycontacts_Mail;
	private EditText mycontacts_Fax;
	private EditText mycontacts_Weibo;
	private EditText mycontacts_Wechat;
	private EditText mycontacts_Remark;
	/**
	 * cspeoid holds the staff id returned by the department picker and stays null until one is
	 * chosen; Gend and mRelation hold the codes sent on save.
	 */
	private String cspeoid, Gend, mRelation;
	private TextView mycontacts_Gender, mycontacts_Relation;
	private Customer customer;
	private String useid = IMKernel.getLocalUser();
	/**
	 * Parameter map handed to PostParamsRunner in onCreate; onClick fills it before each
	 * pushEvent, and it is never cleared between pushes.
	 */
	private HashMap<String,String>map=new HashMap<String ,String>();
	private Customer saveCustomer;
	private String publicid;
	/**
	 * True when the customer's creator id equals the local user or the public id; it controls
	 * focusability and the save/delete buttons.
	 */
	private boolean canEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		Bundle bundle = getIntent().getExtras();
		// Both extras must be present: a missing bundle or customer throws at getCreatorid, and a
		// null creator id throws at equals.
		customer = (Customer)bundle.getSerializable("customer");
		publicid = bundle.getString("publicid");
		String cid = customer.getCreatorid();
		String usid = IMKernel.getLocalUser();
		canEdit = cid.equals(usid) || cid.equals(publicid);
		// Order matters: setDateTime writes today's date into the birthday field and setData then
		// overwrites it with the stored birth. Reversing them would show today instead of the
		// saved birthday.
		initView();
		setDateTime();
		setData();
		// Resets the picker fields to today, so the date dialog opens on today rather than on the
		// stored birthday.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		addTextButtonInTitleRight(R.string.tab_myconstractkeep);
		// The same map instance that onClick fills is given to the runner for this event code.
		mEventManager.registerEventRunner(DXTEventCode.XML_Newcontactsdata2, new PostParamsRunner(map));
		addAndManageEventListener(DXTEventCode.XML_Newcontactsdata2);
	}
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// Only the contact-data event is handled here, and it serves both save (action EDIT) and
		// delete (action DEL).
		if(event.getEventCode() == DXTEventCode.XML_Newcontactsdata2){
			if (event.isSuccess()) {
				mToastManager.show("操作成功");
				Intent intent = new Intent();
				// On a delete that follows no save, saveCustomer is still null, so the extra
				// carries null.
				intent.putExtra("saveCustomer", saveCustomer);
				setResult(RESULT_OK, intent);
				finish();
			}else{
				mToastManager.show("操作失败,请检查网络！");
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 1112 is the request code used when the department view launches the team-people
			// picker; the picker returns the staff name for display and the staff id for the save
			// request.
			case 1112:
				Bundle b = data.getExtras();
				String cspeoname = b.getString("vSTAFFNAME");
				mycontacts_Department.setText(cspeoname);
				cspeoid = b.getString("vSTAFFID");
				break;
			default:
				break;
			}
		}
	}
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		// Opens the notes screen for this customer, passing its name and id together with the
		// public id and local user.
		CompanyManagerContactsnotesActivity.luanch(this, publicid, useid, customer.getCname(), customer.getId());
	}

	@Override
	protected void onDestroy() {
		removeEventListener(DXTEventCode.XML_Newcontactsdata2);
		super.onDestroy();
	}

	private void initView() {
		mycontacts_Relation = (TextView) findViewById(R.id.mycontacts_relation);
		mycontacts_Brithday = (EditText) findViewById(R.id.mycontacts_brithday);
		mycontacts_Gender = (TextView) findViewById(R.id.mycontacts_gender);
		mycontacts_Movephone_call = (ImageView) findViewById(R.id.mycontacts_movephone_call);
		mycontacts_phone_call = (ImageView) findViewById(R.id.mycontacts_phone_call);
		// The call icon appears only when the stored cellphone is non-null. The click dials
		// whatever text the field holds at that moment, so edits made before tapping are dialled.
		if(customer.getCellphone()!= null){
			mycontacts_Movephone_call.setVisibility(View.VISIBLE);
			mycontacts_Movephone_call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// mycontacts_Movephone is assigned further down in this method, but the
					// listener reads it only when clicked, by which time it is set.
					Intent phoneIntent = new Intent("android.intent.action.CALL");  
					phoneIntent.setAction(Intent.ACTION_CALL); 
					phoneIntent.setData(Uri.parse("tel:"+mycontacts_Movephone.getText().toString()));
					startActivity(phoneIntent);
				}
			});
		}else{
			mycontacts_Movephone_call.setVisibility(View.GONE);
		}
		mycontacts_Name = (EditText) findViewById(R.id.mycontacts_name);
		mycontacts_Department = (TextView) findViewById(R.id.mycontacts_department);
		mycontacts_Urlw = (EditText) findViewById(R.id.mycontacts_urlw);
		mycontacts_Site = (EditText) findViewById(R.id.mycontacts_site);
		mycontacts_Hobby = (EditText) findViewById(R.id.mycontacts_hobby);
		mycontacts_Phone = (EditText) findViewById(R.id.mycontacts_phone);
		mycontacts_Movephone = (EditText) findViewById(R.id.mycontacts_movephone);		
		if(customer.getTel()!= null){
			mycontacts_phone_call.setVisibility(View.VISIBLE);
			mycontacts_phone_call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent phoneIntent = new Intent("android.intent.action.CALL");  
					phoneIntent.setAction(Intent.ACTION_CALL); 
					phoneIntent.setData(Uri.parse("tel:"+mycontacts_Phone.getText().toString()));
					startActivity(phoneIntent);
				}
			});
		}else{
			mycontacts_phone_call.setVisibility(View.GONE);
		}
		mycontacts_Mail = (EditText) findViewById(R.id.mycontacts_mail);
		mycontacts_Fax = (EditText) findViewById(R.id.mycontacts_fax);
		mycontacts_Weibo = (EditText) findViewById(R.id.mycontacts_weibo);
		mycontacts_Wechat = (EditText) findViewById(R.id.mycontacts_wechat);
		mycontacts_Remark = (EditText) findViewById(R.id.mycontacts_remark);
		Btn_hold = (Button) findViewById(R.id.mycontacts_hold);
		Btn_del = (Button) findViewById(R.id.mycontacts_del);
		Btn_addfriend = (Button) findViewById(R.id.mycontacts_addfriend);
		Btn_hold.setOnClickListener(this);
		Btn_del.setOnClickListener(this);
		Btn_addfriend.setOnClickListener(this);
		// Adding a friend searches by cellphone, so the button is hidden when there is none.
		if(customer.getCellphone() == null){
			Btn_addfriend.setVisibility(View.GONE);
		}
		// Read-only mode stops every field from taking focus and hides save and delete. Only edit
		// mode attaches the pickers for department, gender, relation and birthday.
		if( !this.canEdit){
			mycontacts_Name.setFocusable(false);
			mycontacts_Name.setFocusableInTouchMode(false);
			mycontacts_Urlw.setFocusable(false);
			mycontacts_Urlw.setFocusableInTouchMode(false);
			mycontacts_Site.setFocusable(false);
			mycontacts_Site.setFocusableInTouchMode(false);
			mycontacts_Hobby.setFocusable(false);
			mycontacts_Hobby.setFocusableInTouchMode(false);
			mycontacts_Phone.setFocusable(false);
			mycontacts_Phone.setFocusableInTouchMode(false);
			mycontacts_Movephone.setFocusable(false);
			mycontacts_Movephone.setFocusableInTouchMode(false);
			mycontacts_Mail.setFocusable(false);
			mycontacts_Mail.setFocusableInTouchMode(false);
			mycontacts_Fax.setFocusable(false);
			mycontacts_Fax.setFocusableInTouchMode(false);
			mycontacts_Weibo.setFocusable(false);
			mycontacts_Weibo.setFocusableInTouchMode(false);
			mycontacts_Wechat.setFocusable(false);
			mycontacts_Wechat.setFocusableInTouchMode(false);
			mycontacts_Remark.setFocusable(false);
			mycontacts_Remark.setFocusableInTouchMode(false);
			mycontacts_Department.setFocusable(false);
			mycontacts_Department.setFocusableInTouchMode(false);
			mycontacts_Gender.setFocusable(false);
			mycontacts_Gender.setFocusableInTouchMode(false);
			mycontacts_Brithday.setFocusable(false);
			mycontacts_Brithday.setFocusableInTouchMode(false);
			Btn_hold.setVisibility(View.GONE);
			Btn_del.setVisibility(View.GONE);
		}else{
			mycontacts_Department.setOnClickListener(this);
			mycontacts_Gender.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(CompanyManagerMyContactsdataActivity.this);
					// Items come from the mGender array field; the chosen label is written back
					// and later turned into a code by onClick.
					builder.setItems(mGender, new DialogInterface.OnClickListener() {  
						public void onClick(DialogInterface dialog, int which) {  
							mycontacts_Gender.setText(mGender[which]);
						}  
					});  
					builder.create().show();
				}
			});
			initializeViews();
			mycontacts_Relation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(CompanyManagerMyContactsdataActivity.this);
					// The checked item is always index 0, whatever relation is currently shown;
					// the chosen label is later mapped to a code by its position in mItems.
					builder.setSingleChoiceItems(mItems, 0, new DialogInterface.OnClickListener(){             
						public void onClick(DialogInterface dialog, int whichButton)    		    {    
							//点击后的处理事件             
							mycontacts_Relation.setText(mItems[whichButton]);   		         
							dialog.dismiss();   		    		
						}   
					});
					builder.create().show();
				}
			});
		}
	}

	private void setData() {
		mycontacts_Name.setText(customer.getCname());
		mycontacts_Department.setText(customer.getStaffname());
		mycontacts_Urlw.setText(customer.getWebsite());
		mycontacts_Site.setText(customer.getAddress());
		mycontacts_Brithday.setText(customer.getBirth());
		// Integer.parseInt throws NumberFormatException if the stored gender is null or not
		// numeric. Codes other than 0 and 1 leave the gender view unchanged, and this local int
		// shadows the mGender array field.
		int mGender = Integer.parseInt(customer.getGender());
		if(mGender == 0){
			mycontacts_Gender.setText("男");
		}else if(mGender == 1){
			mycontacts_Gender.setText("女");
		}
		mycontacts_Hobby.setText(customer.getHobby());
		mycontacts_Phone.setText(customer.getTel());
		mycontacts_Movephone.setText(customer.getCellphone());
		mycontacts_Mail.setText(customer.getEmail());
		mycontacts_Fax.setText(customer.getFax());
		mycontacts_Weibo.setText(customer.getWeibo());
		mycontacts_Wechat.setText(customer.getWeixin());
		// Relation codes 0 to 3 match the positions in mItems, so a stored "2" shows 核心客户, which
		// onClick maps back to "2". Other numbers leave the view unchanged, and non-numeric text
		// throws.
		int mRelation = Integer.parseInt(customer.getRelative());
		if(mRelation == 0){
			mycontacts_Relation.setText("未定义");
		}else if (mRelation == 1){
			mycontacts_Relation.setText("潜力客户");
		}else if (mRelation == 2){
			mycontacts_Relation.setText("核心客户");
		}else if (mRelation == 3){
			mycontacts_Relation.setText("VIP客户");
		}
		mycontacts_Remark.setText(customer.getRemark());
	}
	/**
	 * Label order fixes the codes: index 0 is 男 and is sent as "0", index 1 is 女 and is sent as
	 * "1".
	 */
	final  String[] mGender={"男","女"};  
	final  String [] mItems={"未定义","潜力客户","核心客户","VIP客户"};

	/**
	 * Starts this screen for a result under requestId; on success the caller receives RESULT_OK
	 * with a "saveCustomer" extra.
	 */
	public static void luanch(
			Activity activity, Customer customer, String publicid, int requestId) {
		Intent intent = new Intent(activity,
				CompanyManagerMyContactsdataActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("customer", customer);	
		bundle.putString("publicid", publicid);	
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, requestId);
	}
	// 点击生日时通过Handler弹出日期选择框  
	private void initializeViews() {  
		// The click posts a message instead of calling showDialog directly; the handler then opens
		// the date dialog.
		mycontacts_Brithday.setOnClickListener(new EditText.OnClickListener() {  
			@Override  
			public void onClick(View v) {  
				Message msg = new Message();  
				msg.what = SHOW_DATAPICK;  
				dateandtimeHandler.sendMessage(msg);  
			}  
		});  
	}  
	private static final int SHOW_DATAPICK = 0;  
	private static final int DATE_DIALOG_ID = 1;  

	/**
	 * Created when the activity is constructed, so it is bound to that thread's looper; it only
	 * reacts to SHOW_DATAPICK.
	 */
	Handler dateandtimeHandler = new Handler() {  
		public void handleMessage(Message msg) {  
			switch (msg.what) {  
			case SHOW_DATAPICK:  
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
		updateDateDisplay();  
	}  
	// 更新时间  
	private void updateDateDisplay() {  
		// Formats as year-month-day with two-digit month and day. Calendar months start at zero,
		// so month index 2 with day 7 prints 03 and 07.
		mycontacts_Brithday.setText(new StringBuilder().append(mYear).append("-")  
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))  
				.append("-").append((mDay < 10) ? "0" + mDay : mDay));  
	}  

	// 日期监听事件   
	private DatePickerDialog.OnDateSetListener mDateSetListener = 
			new DatePickerDialog.OnDateSetListener() {  

		// Stores the picked date so both the text field and the next opening of the dialog use it.
		public void onDateSet(DatePicker view, int year, int monthOfYear,  
				int dayOfMonth) {  
			mYear = year;  
			mMonth = monthOfYear;  
			mDay = dayOfMonth;  
			updateDateDisplay();  
		}  
	};  

	// 点击button后显示日期组件  
	@Override  
	protected Dialog onCreateDialog(int id) 
	{  
		// Only DATE_DIALOG_ID yields a dialog; any other id returns null.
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
	protected void onPrepareDialog(int id, Dialog dialog) 
	{  
		switch (id) {  
		case DATE_DIALOG_ID:  
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);  
			break;  
		}  
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		// Supplies the layout, back button and title that the base activity applies during
		// creation; initView depends on this layout for its findViewById calls.
		ba.mActivityLayoutId = R.layout.activity_companymanagermycontactsdata;
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.tab_myconstract;
	}

	@Override
	public void onClick(View v) {
		if(Btn_addfriend == v){
			String phone = customer.getCellphone();
			ShowSearchResult.lunchActivity(this, phone, ShowSearchResult.SearchType_member);
		}else if(Btn_hold == v){
			// The EDIT request sends every field as text. vSTAFFID is added only when the
			// department picker returned an id, and vID names the customer being changed.
			saveCustomer = new Customer();
			map.put("action", "EDIT");
			map.put("vCNAME", mycontacts_Name.getText().toString());
			map.put("vUSERID", customer.getUserid());
			map.put("vCREATORID", useid);
			map.put("vSTAFFNAME", mycontacts_Department.getText().toString());
			if(cspeoid != null){
				map.put("vSTAFFID", cspeoid);
			}
			map.put("vTEL", mycontacts_Phone.getText().toString());
			map.put("vADDRESS", mycontacts_Site.getText().toString());
			map.put("vREMARK", mycontacts_Remark.getText().toString());
			map.put("vWEBSITE",mycontacts_Urlw.getText().toString());
			map.put("vBIRTH",mycontacts_Brithday.getText().toString());
			saveCustomer.setName(mycontacts_Name.getText().toString());
			saveCustomer.setName(customer.getUserid());
			saveCustomer.setName(useid);
			saveCustomer.setName(mycontacts_Department.getText().toString());
			if(cspeoid != null){
				saveCustomer.setName(cspeoid);
			}else{
				saveCustomer.setName(customer.getStaffid());
			}
			saveCustomer.setName(mycontacts_Phone.getText().toString());
			saveCustomer.setName(mycontacts_Site.getText().toString());
			saveCustomer.setName(mycontacts_Remark.getText().toString());
			saveCustomer.setName(mycontacts_Urlw.getText().toString());
			saveCustomer.setName(mycontacts_Brithday.getText().toString());
			// getText returns a CharSequence that is compared with a String. If it matches neither
			// label, Gend keeps its earlier value, which is null on the first save.
			if(mycontacts_Gender.getText().equals("男")){
				Gend ="0";
			}else if (mycontacts_Gender.getText().equals("女")){
				Gend ="1";
			}
			map.put("vGENDER", Gend);
			map.put("vHOBBY",mycontacts_Hobby.getText().toString());
			map.put("vCELLPHONE",mycontacts_Movephone.getText().toString());
			map.put("vFAX",mycontacts_Fax.getText().toString());
			map.put("vEMAIL",mycontacts_Mail.getText().toString());
			map.put("vWEIBO",mycontacts_Weibo.getText().toString());
			map.put("vWEIXIN",mycontacts_Wechat.getText().toString());
			// Maps the displayed relation label to its code in mItems order; when no label
			// matches, mRelation keeps its previous value.
			if(mycontacts_Relation.getText().equals("未定义")){
				mRelation ="0";
			}else if (mycontacts_Relation.getText().equals("潜力客户")){
				mRelation ="1";
			}else if (mycontacts_Relation.getText().equals("核心客户")){
				mRelation ="2";
			}else if (mycontacts_Relation.getText().equals("VIP客户")){
				mRelation ="3";
			}
			map.put("vRELATIVE",mRelation);
			map.put("vSTATE","1");
			map.put("vID", customer.getId());
			// The result arrives in onEventRunEnd, which closes the screen on success.
			pushEvent(DXTEventCode.XML_Newcontactsdata2);
		}else if(mycontacts_Department == v){
			// Opens the staff picker with request code 1112; onActivityResult fills the department
			// text and cspeoid from its reply.
			CompanyManagerTeamPeopleActivity.luanch(this, publicid, useid, 1112, false, "团队人员");
		}else if(v == Btn_del){
			MyDialog dialog = new MyDialog(this, 1);
			dialog.setTitleAndMsg("", "是否删除客户！");
			// Only confirming sends the delete. It reuses the shared map with action DEL and the
			// customer id, and other keys put by an earlier save stay in the map.
			dialog.dialogButton1(R.string.continue_go, new MyDialog.DialogButtonClickListener() {
				@Override
				public void onClick(View view) {
					map.put("action", "DEL");
					map.put("vID", customer.getId());
					pushEvent(DXTEventCode.XML_Newcontactsdata2);
				}
			});
			dialog.dialogButton2(R.string.cancel, null);
			dialog.show();
		}
	}
}
