/*
 * Edits a job seeker's profile (name, gender, birth date, phone, education, years of experience,
 * intro) and posts it. The incoming JobMyDataInfo is the one record every path shares; if none was
 * passed, the first edit creates a new one. Text and choice rows open EditTextActivity or
 * SingleChooseItemActivity with a per-field request code, and onActivityResult writes the returned
 * string into the record and redraws through updateUI, while the inline DatePicker writes the
 * birth date directly. The title-bar button runs checkInfo and pushes XML_PostMyData with the
 * record only if it passes; a successful run finishes the screen and a failed one shows a toast.
 * The age is kept as a birth time in milliseconds inside a string and shown as whole years.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.httprunner.Advertise_PostMyDataRunner;
import com.garbenor.dianxuntong.modle.JobMyDataInfo;
import com.garbenor.dianxuntong.modle.NameObjectInfo;
import com.garbenor.im.ui.XBaseActivity;

import java.util.ArrayList;
import java.util.Calendar;

public class JobMyDataEditActivity extends XBaseActivity implements View.OnClickListener{
	private final static String 			INFONAME = "info";
	private final static String 			TITLENAME = "title";
	public final static String 			RESULTDATA = "ResultData";
	
	/**
	 * Each request code takes the next value of the shared application counter when this class
	 * initialises, so the six codes differ from one another; their actual numbers depend on how
	 * many codes were taken before.
	 */
	public final static int 			ResutlName 		= ++DXTApplication.OnActivityResultCode; 
	public final static int 			ResutlSex 		= ++DXTApplication.OnActivityResultCode; 
	public final static int 			ResutlPhone 	= ++DXTApplication.OnActivityResultCode; 
	public final static int 			ResutlEducation = ++DXTApplication.OnActivityResultCode; 
	public final static int 			ResutlExperience = ++DXTApplication.OnActivityResultCode; 
	public final static int 			ResutlIntro 	= ++DXTApplication.OnActivityResultCode; 
	
	private Activity 			activity; 
	
	private TextView 			textName;
	private TextView 			textAge;
	private TextView 			textSex;
	private TextView 			textPhoneNo;
	private TextView 			textEducation;
	private TextView 			textExperience;
	private TextView 			textIntro;
	
	private DatePicker 			datePicker;
	
	private JobMyDataInfo 		info;
	/**
	 * Holds the chosen birth date: the picker listener sets its fields and the stored age is read
	 * back as its millisecond time.
	 */
	private Calendar cal = Calendar.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		addTextButtonInTitleRight(R.string.complete);
		info = (JobMyDataInfo)getIntent().getSerializableExtra(INFONAME);
		// The stored age is parsed as epoch milliseconds only when it is exactly 11 characters
		// long; any other value, or a missing record, seeds the calendar with the current time.
		if(info!=null&&info.getAge().length()==11){
			cal.setTimeInMillis(Long.parseLong(info.getAge()));
		}else{
			cal.setTimeInMillis(System.currentTimeMillis());
		}
		
		// init must run before updateUI, because updateUI writes into the text views that init
		// looks up.
		init();
		
		updateUI();
		
		// The runner is registered and the listener added here so that the push from the title
		// button is executed and its end reported to onEventRunEnd.
		mEventManager.registerEventRunner(DXTEventCode.XML_PostMyData, new Advertise_PostMyDataRunner());
		addAndManageEventListener(DXTEventCode.XML_PostMyData);
	}
	
	private void init(){
		findViewById(R.id.nameItem).setOnClickListener(this);
		findViewById(R.id.sexItem).setOnClickListener(this);
		findViewById(R.id.ageItem).setOnClickListener(this);
		findViewById(R.id.phoneItem).setOnClickListener(this);
		findViewById(R.id.educationItem).setOnClickListener(this);
		findViewById(R.id.experienceItem).setOnClickListener(this);
		findViewById(R.id.introItem).setOnClickListener(this);
		
		datePicker = (DatePicker)findViewById(R.id.datePicker);
		textName = (TextView)findViewById(R.id.name);
		textAge = (TextView)findViewById(R.id.age);
		textSex = (TextView)findViewById(R.id.sex);
		textPhoneNo = (TextView)findViewById(R.id.phoneNo);
		textEducation = (TextView)findViewById(R.id.education);
		textExperience = (TextView)findViewById(R.id.experience);
		textIntro = (TextView)findViewById(R.id.intro);
		
		// The picker starts hidden and only the age row shows it; its start date is fixed and is
		// not taken from cal.
		datePicker.setVisibility(View.GONE);
		datePicker.init(1980, 5, 2, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// Each date change creates the record if needed and overwrites its age with the
				// new birth time, so the age row updates live without a result round trip.
				cal.set(year, monthOfYear, dayOfMonth);
				if(info==null)
					info = new JobMyDataInfo();
				info.setAge(cal.getTimeInMillis()+"");
				setUIAge(cal.getTimeInMillis());
			}
		});
		
	}
	
	
	private void updateUI(){
		if(info==null)
			return;
		textName.setText(info.getName());
		updateUIAge(info.getAge());
		textSex.setText(info.getGender());
		// The phone is shown only when its decimal form has exactly 11 digits; an unset phone of 0
		// gives "0", of length 1, so the field stays blank.
		textPhoneNo.setText((info.getPhone()+"").length()==11?info.getPhone()+"":"");
		textEducation.setText(info.getEducation());
		// Experience is shown through a formatted string resource and only when set, so a null
		// value leaves the row as it was.
		if(info.getExperience()!=null)
			textExperience.setText(getString(R.string.jobdata_experience,info.getExperience()));
		textIntro.setText(info.getIntro());
	}
	
	private void updateUIAge(String age){
		// A null age leaves the age view untouched; any other value must be numeric or parseLong
		// throws.
		if(age==null) return;
		setUIAge(Long.parseLong(age));
	}
	
	// shows the whole years elapsed since the given time in millis
	private void setUIAge(long age){
		// Uses 365-day years and integer division: a gap of 946,080,000,000 ms is 10,950 days and
		// shows as 30, while a future time gives a negative value and the view is left as it was.
		age = (System.currentTimeMillis()- age)/1000/3600/24/365;
		if(age<0){
			return ;
		}else{
			textAge.setText(age+"");
		}
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute baseAttribute) {
		super.onInitAttribute(baseAttribute);
		baseAttribute.mHasTitle = true;
		baseAttribute.mAddBackButton = true;
		baseAttribute.mTitleText = getIntent().getStringExtra(TITLENAME);
		baseAttribute.mActivityLayoutId = R.layout.activity_jobpersonaldataedit;
	}
	
	@Override
	public void onClick(View v) {
		// Creating the record here lets the choosers and later result handling call its getters
		// without a null check.
		if(info==null){
			info = new JobMyDataInfo();
		}
		// While the picker is visible, any row click only hides it and returns, so the tapped row
		// does not open until a second click.
		if(datePicker.getVisibility()==View.VISIBLE){
			datePicker.setVisibility(View.INVISIBLE);
			return;
		}
		
		switch (v.getId()) {
		case R.id.nameItem:
			// Each editor call passes this screen's request code and the field's current value;
			// the edited text comes back under RESULTDATA in onActivityResult.
			EditTextActivity.launch(activity, getString(R.string.editTitle_name), getString(R.string.name), InputType.TYPE_CLASS_TEXT, false,8, ResutlName, info.getName());
			break;
		case R.id.sexItem:
			SingleChooseItemActivity.launch(activity, getGender(info.getGender()), ResutlSex , getString(R.string.sex));
			break;
		case R.id.ageItem:
			datePicker.setVisibility(View.VISIBLE);
			
			break;
		case R.id.phoneItem:
			// A phone of 0 or less is passed as an empty string so the editor starts blank.
			EditTextActivity.launch(activity, getString(R.string.phoneNo), getString(R.string.phoneNo), InputType.TYPE_CLASS_PHONE, false, 11, ResutlPhone, info.getPhone()>0?info.getPhone()+"":"");
			break;
		case R.id.experienceItem:
			EditTextActivity.launch(activity, getString(R.string.workExperience), getString(R.string.workExperience), InputType.TYPE_CLASS_NUMBER, false, 2, ResutlExperience, info.getExperience());
			break;
		case R.id.educationItem:
			SingleChooseItemActivity.launch(activity, getEducationList(info.getEducation()), ResutlEducation , getString(R.string.education));
			break;
		case R.id.introItem:
			EditTextActivity.launch(activity, getString(R.string.jobdata_myintro), getString(R.string.jobdata_myintro), InputType.TYPE_CLASS_TEXT, true, 200, ResutlIntro, info.getIntro());
			break;
		}
	}
	
	private ArrayList<NameObjectInfo> getEducationList(String education){
		// Builds one NameObjectInfo per entry of the education array and marks as selected the
		// entry equal to the current value; a null value is compared as the empty string.
		if(education==null)education="";
		String[] arrays = getResources().getStringArray(R.array.arrays_education);
		ArrayList<NameObjectInfo> eduList = new ArrayList<NameObjectInfo>();
		for(String s :arrays){
			NameObjectInfo info =new NameObjectInfo();
			info.setName(s);
			info.setSelected(s.equals(education));
			eduList.add(info);
		}
		return eduList;
	}
	
	/**
	 * Same construction as getEducationList but over the sexes array, so the chooser opens with
	 * the current gender ticked.
	 */
	private ArrayList<NameObjectInfo> getGender(String gender){
		if(gender==null)gender="";
		String[] arrays = getResources().getStringArray(R.array.sexes);
		ArrayList<NameObjectInfo> eduList = new ArrayList<NameObjectInfo>();
		for(String s :arrays){
			NameObjectInfo info =new NameObjectInfo();
			info.setName(s);
			info.setSelected(s.equals(gender));
			eduList.add(info);
		}
		return eduList;
	}
	
	public static void launch(Activity act,JobMyDataInfo info,String titleName){
		Intent i = new Intent(act , JobMyDataEditActivity.class);
		Bundle b = new Bundle();
		// The record travels in a Bundle merged into the intent's extras, while the title is a
		// plain string extra; onCreate and onInitAttribute read both back under the same keys.
		b.putSerializable(INFONAME, info);
		i.putExtra(TITLENAME, titleName);
		i.putExtras(b);
		act.startActivity(i);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are applied. The request code picks the field for the returned
		// string, and a null string changes nothing but still triggers a redraw.
		if(resultCode==RESULT_OK){
			String res = data.getStringExtra(RESULTDATA);
			Log.v("TAG", res);
			if(info==null){
				info = new JobMyDataInfo();
			}
			if(requestCode==ResutlName&&res!=null){
				info.setName(res);
			}else if(requestCode==ResutlIntro&&res!=null){
				info.setIntro(res);
			}else if(requestCode==ResutlPhone&&res!=null){
				// The phone result is parsed as a long, so it must hold digits only or parseLong
				// throws.
				info.setPhone(Long.parseLong(res));
			}else if(requestCode==ResutlSex&&res!=null){
				info.setGender(res);
			}else if(requestCode==ResutlExperience&&res!=null){
				info.setExperience(res);
			}else if(requestCode==ResutlEducation&&res!=null){
				info.setEducation(res);
			}
			updateUI();
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isProcess = true;
		// Back first hides an open picker and consumes the key; only
		// otherwise does the normal back handling run.
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_UP){
			if(datePicker.getVisibility()==View.VISIBLE){
				datePicker.setVisibility(View.GONE);
			}else isProcess = super.dispatchKeyEvent(event);
		}else isProcess = super.dispatchKeyEvent(event);
		return isProcess;
	}
	
	private boolean checkInfo(){
		boolean result = false;
		// Checks run in this order and stop at the first missing field, showing that field's
		// toast; a missing record reports the name message.
		if(info==null)
			mToastManager.show(R.string.null_name);
		else if(info.getName()==null||info.getName().isEmpty())
			mToastManager.show(R.string.null_name);
		else if(info.getEducation()==null||info.getEducation().isEmpty())
			mToastManager.show(R.string.null_education);
		else if(info.getExperience()==null||info.getExperience().isEmpty())
			mToastManager.show(R.string.null_experience);
		else if(info.getGender()==null||info.getGender().isEmpty())
			mToastManager.show(R.string.null_sex);
		else if(info.getIntro()==null||info.getIntro().isEmpty())
			mToastManager.show(R.string.null_intro);
		else if(info.getPhone()<=0)
			mToastManager.show(R.string.null_phone);
		else if(info.getAge()==null||info.getAge().isEmpty()){
			mToastManager.show("请选择 年龄");
		}
		else {
			// the age is kept as the birth date in millis: checked in whole years, as setUIAge shows it
			long age = (System.currentTimeMillis() - Long.parseLong(info.getAge()))/1000/3600/24/365;
			// Ages from 12 to 65 whole years inclusive pass; a birth time that works out to 11
			// whole years is rejected, and 12 is accepted.
			if(age<12||age>65){
				mToastManager.show("请选择正确的年龄");
			}else {
				result = true;
			}
		}
		return result;
			
	}
	
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		if(checkInfo()){
			pushEvent(DXTEventCode.XML_PostMyData, info);
		}
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// A failed run shows a generic toast and keeps the screen open so the user can submit
		// again; success closes it.
		if(!event.isSuccess())
			mToastManager.show(R.string.noSuchOperation);
		else {
			finish();
		}
	};
	
	
}
