/*
 * Shows the user's job profile, fetched through an Advertise_GetMyDataRunner event that is pushed
 * again on every resume. onEventRunEnd stores the returned JobMyDataInfo and fills the text views.
 * On failure it overlays a lazily built no-result view instead. The data layout stays invisible
 * until a successful result with non-null info arrives. The bottom button opens the editor with
 * the current info, which may be null.
 */
package com.garbenor.dianxuntong.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.httprunner.Advertise_GetMyDataRunner;
import com.garbenor.dianxuntong.modle.JobMyDataInfo;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.SystemUtils;

public class JobMyDataActivity extends XBaseActivity implements View.OnClickListener {
	
	protected TextView mTextViewNoResult;
	private int mNoResultTextId;
	private JobMyDataInfo  info;
	private TextView
		textName,textGenderAndAge,textPhoneNo,
		textEducation,textExperience,textIntro;
	private View dataLayout;
	private View mViewNoResult;		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The runner and listener are registered here, before onResume first pushes the event.
		mEventManager.registerEventRunner(DXTEventCode.XML_JobGetData, new Advertise_GetMyDataRunner());
		addAndManageEventListener(DXTEventCode.XML_JobGetData);
		
		// Must be set before onShowNoResultView first runs, since the overlay copies this text
		// only when it is built.
		setNoResultTextId(R.string.job_nojobdata);
		
		init();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		pushEvent(DXTEventCode.XML_JobGetData);
	}

	private void init(){
		dataLayout = findViewById(R.id.dataLayout);
		
		textName = (TextView)findViewById(R.id.name);
		textGenderAndAge = (TextView)findViewById(R.id.genderAndAge);
		textPhoneNo = (TextView)findViewById(R.id.phoneNo);
		textEducation = (TextView)findViewById(R.id.education);
		textExperience = (TextView)findViewById(R.id.experience);
		textIntro = (TextView)findViewById(R.id.intro);
		
		// INVISIBLE keeps the layout's space while hiding the empty fields until data arrives.
		dataLayout.setVisibility(View.INVISIBLE);
		
		findViewById(R.id.bottomBtn).setOnClickListener(this);
	}
	
	
	protected void setNoResultTextId(int textId) {
		mNoResultTextId = textId;
	}
	
	protected void onShowNoResultView() {
		// The first call inflates the overlay and adds it to the content once; later calls only
		// make it visible again.
		if (mViewNoResult == null) {
			mViewNoResult = LayoutInflater.from(this).inflate(
					R.layout.view_no_search_result, null);
			mTextViewNoResult = (TextView) mViewNoResult.findViewById(R.id.tv);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					XApplication.getScreenHeight() - SystemUtils.dipToPixel(this, 50));
			lp.gravity = Gravity.BOTTOM;
			mTextViewNoResult.setText(mNoResultTextId);
			this.addContentView(mViewNoResult, lp);
		} else {
			mViewNoResult.setVisibility(View.VISIBLE);
		}
	}

	protected void onDisShowResultView() {
		// Hides the overlay only if it was built and is currently visible.
		if (mViewNoResult != null && mViewNoResult.getVisibility() == View.VISIBLE) {
			mViewNoResult.setVisibility(View.INVISIBLE);
		}
	}
	
	private void updateUI(){
		// Null info leaves whatever was shown before untouched.
		if(info != null){
			dataLayout.setVisibility(View.VISIBLE);
			
			textName.setText(info.getName());
			// the age is kept as the birth time in millis: shown in whole years, as the editor shows it
			textGenderAndAge.setText(info.getGender()+"\t"+(System.currentTimeMillis()-Long.parseLong(info.getAge()))/1000/3600/24/365);
			// The phone, education and experience values are inserted into format strings rather
			// than shown alone.
			textPhoneNo.setText(getString(R.string.jobdata_phoneno, info.getPhone()));
			textEducation.setText(getString(R.string.jobdata_education, info.getEducation()));
			textExperience.setText(getString(R.string.jobdata_experience, info.getExperience()));
			textIntro.setText(info.getIntro());
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mHasTitle = false;
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if(event.getEventCode() == DXTEventCode.XML_JobGetData){
			if(event.isSuccess()){
				// The first return parameter is taken as the profile; if it is null, updateUI
				// changes nothing but the overlay is still hidden.
				info = (JobMyDataInfo) event.getReturnParamAtIndex(0);
				updateUI();
				onDisShowResultView();
				
			}else{
				// A failure keeps any previously filled data visible beneath the overlay.
				onShowNoResultView();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.bottomBtn){
			// Null info opens the editor with the "write" title, otherwise the "edit" title.
			JobMyDataEditActivity.launch(JobMyDataActivity.this, info, getString(info==null ? R.string.title_mydatawrite : R.string.title_mydataedit));
		}
	}

}
