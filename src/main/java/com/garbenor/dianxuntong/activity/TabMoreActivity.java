/*
 * Builds the "more" tab: a header with the signed-in user's avatar, name, sex icon, role label and
 * phone number, plus a list of text entries that each open another screen. initView looks up every
 * view once and registers this activity as the single click listener. onClick then compares the
 * clicked view against the stored fields to pick a destination. The header is filled in initView
 * and filled again in onResume from DXTApplication.getLocalUser(), so changes to the local user
 * made elsewhere appear when the user returns. Both passes and the click handler rely on the view
 * fields that initView assigns.
 */
package com.garbenor.dianxuntong.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTUserInfoSharePreference;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.User;
import com.garbenor.im.ui.ActivityType;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.view.RoundAngleImageView;

public class TabMoreActivity extends XBaseActivity implements View.OnClickListener{
	
	private LinearLayout mLinearlayoutpersoncentre;	
	private TextView mTextmyhomepage;
	private TextView mTextmyexam;
	private TextView mTextcollection;
	private TextView mTextMyTouGao;
	private TextView mTextmyemploy;
	private TextView mTextintegralmall;
	private TextView mTextintegralwall;
	private TextView mTextapplicationextension;
	private TextView mTextSysSetting;
	private TextView mTextfeedback;
	private TextView macceptfile;
	private TextView business;
	private TextView inside;
	
	private RoundAngleImageView roundimageview;
	private TextView nicknametext;
	private ImageView seximage;
	private TextView styletext;
	private TextView phonenum;
	
	/**
	 * Set in onResume from the application's current user; initView works from its own local
	 * variable instead.
	 */
	User localuser;
	
    @Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
	    super.onInitAttribute(ba);
	    ba.mTitleTextStringId = R.string.tab_more;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		initView();
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	private void initView(){
		User localuser = DXTApplication.getLocalUser();
		
		mLinearlayoutpersoncentre = (LinearLayout)findViewById(R.id.user_headpotrait_id);
		roundimageview = (RoundAngleImageView)findViewById(R.id.user_headimage_id);
		DXTApplication.setBitmapEx(roundimageview, localuser.getPicUrl(),
				R.drawable.login_regsiter_head_norm);
		
		nicknametext = (TextView)findViewById(R.id.user_name_id);
		nicknametext.setText(localuser.getName());
		seximage = (ImageView)findViewById(R.id.user_sex_id);
		// A sex value of 1 selects the male icon; every other value, such as 0 or 2, shows the
		// female icon.
		if (localuser.getSex().getIntValue()==1) {
			seximage.setImageResource(R.drawable.login_regsiter_icon_male);
		}else {
			seximage.setImageResource(R.drawable.login_regsiter_icon_female);
		}
		
		styletext = (TextView)findViewById(R.id.user_style_id);
		if (localuser!=null) {
			// Role codes "1" to "5" map to fixed labels. A null role or any other code, such as
			// "6" or "", sets an empty label, so a label from an earlier user never stays on
			// screen.
			String role = localuser.getRole();
			if (role==null) {
				styletext.setText("");
			}else if (role.equals("1")) {
				styletext.setText("工业");
			}else if (role.equals("2")) {
				styletext.setText("商业");
			}else if (role.equals("3")) {
				styletext.setText("药店");
			}else if (role.equals("4")) {
				styletext.setText("连锁");
			}else if (role.equals("5")) {
				styletext.setText("其他");
			}else {
				styletext.setText("");
			}
			
		}else {
			styletext.setText("");
		}
		phonenum = (TextView)findViewById(R.id.user_account_sz_id);
		phonenum.setText(localuser.getPhonenum());
		
		mTextmyhomepage = (TextView)findViewById(R.id.user_homepage_id);
		mTextmyexam = (TextView)findViewById(R.id.user_exam_id);
		mTextcollection = (TextView)findViewById(R.id.user_collect_id);
		mTextMyTouGao = (TextView) findViewById(R.id.user_mytougao_id);
		mTextmyemploy =(TextView) findViewById(R.id.user_toemploy_id);
		mTextintegralmall = (TextView) findViewById(R.id.user_integralmall_id);
		mTextintegralwall = (TextView) findViewById(R.id.user_integralwall_id);
		mTextapplicationextension = (TextView) findViewById(R.id.applicationextension_id);
		mTextSysSetting = (TextView)findViewById(R.id.user_systemset_id);
		mTextfeedback = (TextView)findViewById(R.id.user_feedback_id);
		macceptfile = (TextView)findViewById(R.id.user_acceptfile_id);
		business = (TextView) findViewById(R.id.user_business);
		inside = (TextView) findViewById(R.id.user_inside);
		
		// All entries share this activity as listener, and onClick tells them apart by reference
		// equality with these fields, so a view added here also needs a matching branch there.
		mLinearlayoutpersoncentre.setOnClickListener(this);
		mTextmyhomepage.setOnClickListener(this);
		mTextmyexam.setOnClickListener(this);
		mTextcollection.setOnClickListener(this);
		mTextMyTouGao.setOnClickListener(this);
		mTextmyemploy.setOnClickListener(this);
		mTextintegralmall.setOnClickListener(this);
		mTextintegralwall.setOnClickListener(this);
		mTextapplicationextension.setOnClickListener(this);
		mTextSysSetting.setOnClickListener(this);
		mTextfeedback.setOnClickListener(this);
		macceptfile.setOnClickListener(this);
		business.setOnClickListener(this);
		inside.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
	    if(v == mLinearlayoutpersoncentre){
	    	TabMorePersonalDataActivity.launch(this,false);
	    }else if (v == mTextmyhomepage) {
			// Re-reads the current user at click time, so the home page opened belongs to whoever
			// is signed in now.
			CircleHomePageActivity.launch(this, DXTApplication.getLocalUser().getId());
		}else if(v == mTextmyexam){
			PalmMyExamActivity.launch(this);
		}else if(v == mTextcollection){
			Collection.lunch(this);
		}else if (v == mTextMyTouGao) {
			MyTouGaoActivity.launch(this);
		}else if(v == mTextmyemploy){
			TalentRecruitActivity.launch(this);
		}else if (v == mTextintegralmall) {
			TabMoreJiFenSCActivity.launch(this);
		}else if(v ==mTextapplicationextension){
			// The promo page URL passes through DXTUtils.addUrlCommonParams before loading.
			ProgressWebViewActivity.launch(this,DXTUtils.addUrlCommonParams("http://www.portal.example/ywtx/im/appPromo.html"),getString(R.string.applicationextension));
			
			// The slide animation is requested on getParent(), the activity hosting this tab, not
			// on this activity.
			getParent().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
		}else if(v == mTextintegralwall){
			TabMoreJiFenQActivity.launch(this);
		}else if(v == mTextSysSetting){
			TabMoreSystemSetActivity.launch(this);
		}else if(v == mTextfeedback){
			
			//求助小秘书
			String singleid=DXTUserInfoSharePreference
					.getStringValue(this, DXTUserInfoSharePreference.KEY_AdminId, "");
			// The assistant's admin id comes from shared preferences with an empty default. When
			// it is missing or empty, a toast says no assistant is available; otherwise a single
			// chat opens with the stored id and name.
			if (TextUtils.isEmpty(singleid)) {
				mToastManager.show("当前没有小秘书");
			}else {
				String singlename=DXTUserInfoSharePreference
						.getStringValue(this, DXTUserInfoSharePreference.KEY_AdminName, "");
				DXTSingleChatActivity.launch(this, singleid, singlename, 4, "");
			}
			
		} else if (v == business) {
			ActivityType.launchChatActivity(this, 1, "63",
					getString(R.string.user_business));
		} else if (v == inside) {
			// The inside entry and the accept-file entry both open the same file list screen.
			FileLookActivity.lunch(this);
		} else if (v == macceptfile) {
			FileLookActivity.lunch(this);
		}
	}
	/**
	 * Runs after onCreate and on every return to this screen, rebuilding the header from the
	 * latest local user. The role mapping repeats the one in initView, and the two must be kept in
	 * step.
	 */
	protected void onResume() {
		super.onResume();
		localuser = DXTApplication.getLocalUser();
		DXTApplication.setBitmapEx(roundimageview, localuser.getPicUrl(),
				R.drawable.login_regsiter_head_norm);
		nicknametext.setText(localuser.getName());
		if (localuser.getSex().getIntValue()==1) {
			seximage.setImageResource(R.drawable.login_regsiter_icon_male);
		}else {
			seximage.setImageResource(R.drawable.login_regsiter_icon_female);
		}
		String role = localuser.getRole();
		if (role==null) {
			styletext.setText("");
		}else if (role.equals("1")) {
			styletext.setText("工业");
		}else if (role.equals("2")) {
			styletext.setText("商业");
		}else if (role.equals("3")) {
			styletext.setText("药店");
		}else if (role.equals("4")) {
			styletext.setText("连锁");
		}else if (role.equals("5")) {
			styletext.setText("其他");
		}else {
			styletext.setText("");
		}
		phonenum.setText(localuser.getPhonenum());
	}
}
