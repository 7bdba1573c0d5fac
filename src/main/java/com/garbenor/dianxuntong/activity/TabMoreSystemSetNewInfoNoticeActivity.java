/*
 * Lets the user switch new-message notification, sound and vibration on or off. initView shows the
 * three saved preference flags. Each tap sends an HTTP_EditNewInfoNotice request carrying the
 * wanted new value. The check mark and the stored flag change only in onEventRunEnd, after the
 * request succeeds. The master switch sends all three flags at once and also enables or greys out
 * the two sub-options.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUserInfoSharePreference;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.User;
import com.garbenor.im.ui.XBaseActivity;

import java.util.HashMap;
import java.util.Map;

//新消息提醒

public class TabMoreSystemSetNewInfoNoticeActivity extends XBaseActivity implements View.OnClickListener{
	
	private CheckedTextView acceptinfonotice;
	private CheckedTextView voice;
	private CheckedTextView vibrationid;
	private TextView Tvibrationid;
	private TextView Tvoice;
	
	User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();

	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mTitleTextStringId=R.string.newinfonotice;
		ba.mAddBackButton=true;
	}	
	
	private void initView()
	{
		user=DXTApplication.getLocalUser();
		acceptinfonotice=(CheckedTextView) this.findViewById(R.id.newinfonoticeid);
		voice=(CheckedTextView) this.findViewById(R.id.voiceid);
		vibrationid=(CheckedTextView) this.findViewById(R.id.vibrationid);
		
		Tvoice =(TextView) this.findViewById(R.id.voice_id);
		Tvibrationid=(TextView) this.findViewById(R.id.vibrationid_id);
		
		// Each preference defaults to false when nothing is stored yet.
		acceptinfonotice.setChecked(DXTUserInfoSharePreference.getBoolValue(getApplicationContext(), DXTUserInfoSharePreference.KEY_NotifyOn, false));
		voice.setChecked(DXTUserInfoSharePreference.getBoolValue(getApplicationContext(), "beepon", false));
		vibrationid.setChecked(DXTUserInfoSharePreference.getBoolValue(getApplicationContext(), "vibrateon", false));
		
		acceptinfonotice.setOnClickListener(this);
		voice.setOnClickListener(this);
		vibrationid.setOnClickListener(this);

	}
	
	public static void launch(Activity activity){
		Intent intent = new Intent(activity, TabMoreSystemSetNewInfoNoticeActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// The request carries the opposite of the current state, because a CheckedTextView does
		// not toggle itself on click: unchecked means the user is turning it on, so "1" is sent.
		if(v==acceptinfonotice)
		{//is_receive_all 是否全部接受:1是 0 否   //is_open_voice是否开启声音:1是 0 否 //is_open_shake是否开启震动 :1是 0 否	
			Map< String , String>map =new HashMap< String , String>();
			if(!acceptinfonotice.isChecked())
			{
				// Turning everything on sends sound and vibration on as well and makes them
				// selectable again, before the server has answered.
				map.put("is_receive_all", "1");
				map.put("is_open_voice", "1");
				map.put("is_open_shake", "1");
				Tvoice.setTextColor(getResources().getColor(R.color.black_normal));
				Tvibrationid.setTextColor(getResources().getColor(R.color.black_normal));
				voice.setEnabled(true);
				vibrationid.setEnabled(true);
			}else
			{
				// Turning everything off sends sound and vibration off too and disables them,
				// greying their labels.
				map.put("is_receive_all", "0");
				map.put("is_open_voice", "0");
				map.put("is_open_shake", "0");
				Tvoice.setTextColor(getResources().getColor(R.color.gray));
				Tvibrationid.setTextColor(getResources().getColor(R.color.gray));
				voice.setEnabled(false);
				vibrationid.setEnabled(false);
			}
			this.pushEvent(DXTEventCode.HTTP_EditNewInfoNotice, map);
			
		}else if(v==voice)
		{
			// Only the changed flag is sent, so onEventRunEnd updates only that flag.
			Map< String , String>map =new HashMap< String , String>();
			if(!voice.isChecked()){
				map.put("is_open_voice", "1");
			}else
			{
				map.put("is_open_voice", "0");
			}
				this.pushEvent(DXTEventCode.HTTP_EditNewInfoNotice, map);

		}else if(v==vibrationid)
		{
			Map< String , String>map =new HashMap< String , String>();
			if(!vibrationid.isChecked()){
				map.put("is_open_shake", "1");
			}else
			{
				map.put("is_open_shake", "0");
			}
				this.pushEvent(DXTEventCode.HTTP_EditNewInfoNotice, map);

		}
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// A failed request shows nothing and leaves the check marks unchanged, though onClick may
		// already have enabled or disabled the sub-options.
		if(event.getEventCode()==DXTEventCode.HTTP_EditNewInfoNotice)
		{
			//成功提示
			if(event.isSuccess())
			{
				Toast.makeText(getApplicationContext(), "更改成功", Toast.LENGTH_SHORT).show();
				// Reads back the request's own parameter map rather than a response, and a key
				// that is absent was not part of this request and is left alone; e.g. tapping
				// voice off sends only is_open_voice=0, so only "beepon" and the voice check are
				// updated.
				HashMap<String, String> hashmap = (HashMap<String, String>) event.getParamAtIndex(0);
				//is_receive_all 是否全部接受:1是 0 否   //is_open_voice是否开启声音:1是 0 否 //is_open_shake是否开启震动 :1是 0 否	
				//更改全部用户的通知设置
				if(hashmap.get("is_receive_all")!=null)
				{
					// The stored flag and the check mark are set together so they stay in step.
					if(hashmap.get("is_receive_all").equals("1"))
					{
						DXTUserInfoSharePreference.setBoolValue(getApplicationContext(), "notifyon", true);
						acceptinfonotice.setChecked(true);
					}else
					{
						DXTUserInfoSharePreference.setBoolValue(getApplicationContext(), "notifyon", false);
						acceptinfonotice.setChecked(false);
					}
					
					
				}
				//声音
				if(hashmap.get("is_open_voice")!=null)
				{
					if(hashmap.get("is_open_voice").equals("1"))
					{
						DXTUserInfoSharePreference.setBoolValue(getApplicationContext(), "beepon", true);
						voice.setChecked(true);
					}else
					{
						DXTUserInfoSharePreference.setBoolValue(getApplicationContext(), "beepon", false);
						voice.setChecked(false);
					}
				}
				//震动
				if(hashmap.get("is_open_shake")!=null)
				{
					if(hashmap.get("is_open_shake").equals("1"))
					{
						DXTUserInfoSharePreference.setBoolValue(getApplicationContext(), "vibrateon", true);
						vibrationid.setChecked(true);
					}else
					{
						DXTUserInfoSharePreference.setBoolValue(getApplicationContext(), "vibrateon", false);
						vibrationid.setChecked(false);
					}
				}
			}
		}
	}

}
