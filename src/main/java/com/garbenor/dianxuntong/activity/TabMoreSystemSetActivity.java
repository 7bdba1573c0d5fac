/*
 * Shows the system settings screen, sending each taps either to a sub-screen's launch method or to
 * an event pushed through the base activity's pushEvent. Server replies come back through
 * onEventRunEnd, which updates the two toggles and shows a toast on failure. For "check for
 * update" it builds the update dialog, which leads to showDownloadDialog. The two toggles keep
 * their last requested or confirmed value in addmebyallowme and tenpicture. mIsImportant carries
 * the mandatory-update flag from the version reply to the download dialog's cancel handler.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.Event;
import com.garbenor.core.EventCode;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.view.DownloadDialog;
import com.garbenor.im.IMKernel;
import com.garbenor.im.VerifyType;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.SystemUtils;
import com.garbenor.view.MyDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TabMoreSystemSetActivity extends XBaseActivity
		implements View.OnClickListener{

	private TextView accountinfo;//账号资料
	private TextView newinfonotice;//通知提示
	private CheckedTextView addmeneedmyallow;//加我需要我允许
	/**
	 * Verify setting most recently requested by a tap; applied to the checkbox once
	 * IM_SetVerifyType succeeds.
	 */
	private boolean addmebyallowme;
	private TextView brtkwdpyq;//不让他看我的朋友圈
	private TextView bktdpyq;//不看她的朋友圈
	private CheckedTextView allowtenpicture;//允许陌生人看十张照片
	/**
	 * Last value the server returned for the ten-picture option; a tap sends its inverse.
	 */
	private boolean tenpicture;
    private TextView blackphonelist;//黑名单
	private TextView chatbackground;//聊天背景
	private TextView help;//帮助
	private LinearLayout update;//检查更新
	private TextView about;//关于
	private TextView guide;// 新手教程
	private TextView versiont;
	private Button mbtnclosephonelist;//关闭通讯录
	
	private Button mBtnLogout; 
	
	/**
	 * Set from the version-check reply; when true, cancelling the download logs the user out.
	 */
	private boolean mIsImportant = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
		
	}
	
	@Override
	protected void onInitAttribute(BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mTitleTextStringId = R.string.user_systemset;
		ba.mAddBackButton = true;
	}
	
	private void initView()
	{
		accountinfo=(TextView)findViewById(R.id.systemset_accountinfomation_id);
        newinfonotice=(TextView)findViewById(R.id.systemset_newinfomationtoinform_id);
        addmeneedmyallow=(CheckedTextView)findViewById(R.id.systemset_addmeneedmyallow_id);
        brtkwdpyq=(TextView)findViewById(R.id.systemset_Donotlethimseemycircleoffriends_id);
        bktdpyq=(TextView)findViewById(R.id.systemset_Donotseehimcircleoffriends_id);
        allowtenpicture=(CheckedTextView)findViewById(R.id.systemset_allowstrangetosee_id);
        blackphonelist=(TextView)findViewById(R.id.systemset_blackaddressbook_id);
        chatbackground=(TextView)findViewById(R.id.systemset_chatbackground_id);
        help=(TextView)findViewById(R.id.systemset_help);
        update=(LinearLayout)findViewById(R.id.update);
        about=(TextView)findViewById(R.id.systemset_about_id);
        guide=(TextView)findViewById(R.id.systemset_guide_id);
        versiont = (TextView)findViewById(R.id.version);
        
        mbtnclosephonelist=(Button)findViewById(R.id.systemset_closeaddressbook_btn_id);
        mBtnLogout   =   (Button)findViewById(R.id.systemset_logout_btn_id);
        
        //账号信息
        accountinfo.setOnClickListener(this);
        //新消息通知
        newinfonotice.setOnClickListener(this);
        //加我需要我允许
        addmeneedmyallow.setOnClickListener(this);
        //请求服务器
        pushEvent(DXTEventCode.IM_GetVerifyType, null);
        //不让他看我的朋友
        brtkwdpyq.setOnClickListener(this);
        //不看她的朋友圈
        bktdpyq.setOnClickListener(this);
        //允许陌生人看10照片
        allowtenpicture.setOnClickListener(this);
        //初始化查看头十大照片
        Map<String, String>param=new HashMap<String, String>();
        // Sending an empty is_open value asks for the current setting without choosing one; the
        // reply is handled like any other HTTP_EditLookTenPicture result.
        param.put("is_open", "");//初始化是否查看图片
        pushEvent(DXTEventCode.HTTP_EditLookTenPicture, param);
        //黑名单
        blackphonelist.setOnClickListener(this);
        //聊天背景
        chatbackground.setOnClickListener(this);
        //帮助
        help.setOnClickListener(this);
        //关于
        about.setOnClickListener(this);
        //新手引导
        guide.setOnClickListener(this);
        //关闭通讯录
        mbtnclosephonelist.setOnClickListener(this);
        //退出登陆
        mBtnLogout.setOnClickListener(this);
        //检查更新
        update.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on each resume from the installed package's version name, e.g. "v" plus the
		// version name.
		versiont.setText("v"+SystemUtils.getVersionName(this));
	}
	
	@Override
	public void onClick(View v) {
		     //账号信息
	        if(v==accountinfo)
	        {
	        	TabMoreSystemSetAccountInfoActivity.launch(this);
	        }
	        
	        else if(v==newinfonotice)
	        {
	       TabMoreSystemSetNewInfoNoticeActivity.launch(this);
	        	
	        	
	        }
	        else if(v==addmeneedmyallow)
	        {
	        	//加我需要我允许
	        	if(addmeneedmyallow.isChecked())
	        	{
	        	  pushEvent(DXTEventCode.IM_SetVerifyType, VerifyType.TYPE_NONE);
	        	  addmebyallowme=false;
	        	}
	        	else
	        	{
	        	  pushEvent(DXTEventCode.IM_SetVerifyType, VerifyType.TYPE_AUTH);
	        	  addmebyallowme=true;
	        	}
	        	
	        }
	        else if(v==brtkwdpyq)
	        {
	        	 TabMoreSystemSetDontLetHeSeeMyFriendsCircleActivity.launch(this);
	        }
	        else if(v==bktdpyq)
	        {
	        	//不看她
	        	 TabMoreSystemSetDontSeeHerFriendsCircleActivity.launch(this);
	        }
	        else if(v==allowtenpicture)
	        {
	        	//允许陌生人看头10照片
	        	Map<String, String>param=new HashMap<String, String>();
	        	// The checkbox is not flipped here; tenpicture false sends "1", true sends "0",
	        	// and the reply value then sets both tenpicture and the checkbox.
	        	if(tenpicture==false)
	        	{
	        		 param.put("is_open", "1");
	        	}
	        	else
	        	{
	        		param.put("is_open", "0");
	        	}
	        	 pushEvent(DXTEventCode.HTTP_EditLookTenPicture, param);
	        	
	        }
	        else if(v==blackphonelist)
	        {
	        	TabMoreSystemSetBlackBookListActivity.launch(this);
	        }
	       else if(v==chatbackground)
	       {
		       TabMoreSystemSetBackGroundActivity.launch(this);
	      
	       } else if(v==help)
           {
    	       TabMoreHelpActivity.launch(this);
           
           }else if(v==about)
           {
        	    TabMoreAboutActivity.launch(this);
           }		
	       else if(v==guide)
	       {
	    	   TabMoreGuideActivity.launch(this);
	       }
	       else if(v==mbtnclosephonelist)
	       {
	    	   MyDialog dialog = new MyDialog(this, 0);
	    	   dialog.setTitleAndMsg("","\n"+getString(R.string.closeproject));
	    	   dialog.dialogButton1(android.R.string.ok,new MyDialog.DialogButtonClickListener() {
					
					@Override
					public void onClick(View view) {
						// Confirming closes the whole application instead of only this screen.
						DXTApplication.Exit();// 退出程序
					}
				});
	    	   dialog.dialogButton2(android.R.string.cancel,null);
	    	   dialog.show();
	    	   
	       }
	       else if(v==mBtnLogout)
	       {
	    	  MyDialog dialog = new MyDialog(this, 1);
	    	  dialog.setTitleAndMsg("", "\n" + getString(R.string.sure_logout));
	    	  dialog.dialogButton1(android.R.string.ok,new MyDialog.DialogButtonClickListener() {
				@Override
				public void onClick(View view) {
					// Cleared before logging out. This activity starts LoginActivity itself and
					// then finishes explicitly.
					mDestroyWhenLoginActivityLaunch = false;
					DXTApplication.loginOut();
					LoginActivity.launch(TabMoreSystemSetActivity.this);
					finish();
				}
			  });
	    	  dialog.dialogButton2(android.R.string.cancel,null);
	    	  dialog.show();
	       }
	       else if(v==update)
	       {
	    	   pushEvent(DXTEventCode.HTTP_CheckVersion);
	       }
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		//请求陌生人查看照片
	    if(event.getEventCode()==DXTEventCode.HTTP_EditLookTenPicture)
	    {
	    	if(event.isSuccess())
	    	{
	    		// The reply's first value is a Boolean and becomes the new state of the option.
	    		tenpicture=(Boolean)event.getReturnParamAtIndex(0);
	    		allowtenpicture.setChecked(tenpicture);
	    	}
	    	else
	    	{
	    		Toast.makeText(getApplicationContext(), "操作失败", Toast.LENGTH_SHORT).show();
	    	}
	    }
	    
	    if (event.getEventCode() == DXTEventCode.IM_GetVerifyType) {
			if (event.isSuccess()) {
				VerifyType verifyType = (VerifyType) event.getReturnParamAtIndex(0);
				// Only TYPE_NONE shows as unchecked; any other verify type shows as checked.
				if(verifyType.equals(VerifyType.TYPE_NONE)){
					addmeneedmyallow.setChecked(false);
				}else{
					addmeneedmyallow.setChecked(true);
				}
				
			}
			else
	    	{
	    		Toast.makeText(getApplicationContext(), "操作失败", Toast.LENGTH_SHORT).show();
	    	}
		} else if(event.getEventCode() == DXTEventCode.IM_SetVerifyType){
			//获取服务器返回信息
			if(event.isSuccess()){
				if(addmeneedmyallow.isChecked()){
					addmeneedmyallow.setChecked(addmebyallowme);
				}else{
					addmeneedmyallow.setChecked(addmebyallowme);
				}
			}else{
				Toast.makeText(getApplicationContext(), "操作失败", Toast.LENGTH_SHORT).show();
			}
		}
	    
	    else if(event.getEventCode()==DXTEventCode.HTTP_CheckVersion)
		 {
			  
			 if(event.isSuccess())
			 {
	        	  String versionno = (String) event.getReturnParamAtIndex(0);
	        	 
	        	  // A first value of "1" means a newer version exists. Values 1 to 6 are then read
	        	  // as version, title, content, publish time in seconds, download URL and the
	        	  // important flag.
	        	  if("1".equals(versionno))
	        	  {
	        		  final String version=(String)event.getReturnParamAtIndex(1);
	        		  String title=(String)event.getReturnParamAtIndex(2);
	        		  String content=(String)event.getReturnParamAtIndex(3);
	        		  String time = (String)event.getReturnParamAtIndex(4);
	        		  final String url=(String)event.getReturnParamAtIndex(5);
	        		  final boolean is_important = (Boolean) event.getReturnParamAtIndex(6);
	        		  mIsImportant = is_important;
	        		  
	        		  // The time string is in seconds, so it is multiplied by 1000 for Date.
	        		  // getYear is years since 1900 and getMonth is zero-based, which is why 1900
	        		  // and 1 are added before formatting as year.month.day.
	        		  Date date = new Date(Long.valueOf(time) * 1000);
	        		  String time_tmp = String.format(Locale.getDefault(), "%d.%02d.%02d", date.getYear()+1900,date.getMonth()+1, date.getDate());
	        		  
	        		  MyDialog dialog = new MyDialog(this, 1);
	        		  // Not cancelable, so the user must pick update or cancel, and a mandatory
	        		  // update cannot be skipped by tapping outside.
	        		  dialog.setCancelable(false);
	        		  dialog.setTitle(getResources().getString(R.string.update_new) + " v" + version);
	        		  dialog.setMsg(getResources().getString(R.string.update_new_time)+" "+time_tmp+"\n"+content);
	        		  dialog.dialogButton1(R.string.update_update, new MyDialog.DialogButtonClickListener() {
						  @Override
						  public void onClick(View view) {
							  showDownloadDialog(url);
							  
						  }
						 });
	        		  dialog.dialogButton2(R.string.cancel,new MyDialog.DialogButtonClickListener() {
						  @Override
						  public void onClick(View view) {
							  // When the update is mandatory, cancelling logs out of IM, fires
							  // LoginActivityLaunched and closes this screen.
							  if (is_important) {
								 IMKernel.getInstance().logout();
								 AndroidEventManager.getInstance().runEvent(EventCode.LoginActivityLaunched);
								  finish();
							  }
						  }
					  });
	        		  dialog.show();
					 
	        	  }
	        	  else
	        	  {
	        		  mToastManager.show(R.string.update_already_new);
	        		 
	        	  }
			 }
		 }
	}
	
	/**
	 * Opens the download dialog for url. On failure it offers a retry that calls this method again
	 * with the same url. On cancel it repeats the mandatory-update logout using mIsImportant,
	 * since the version reply's local flag is not in scope here.
	 */
	public void showDownloadDialog(final String url){
		  new DownloadDialog(this, url,  new DownloadDialog.DownLoadStatusListener() {
			
			@Override
			public void onSuccess() {
			}
			
			@Override
			public void onFail() {
				MyDialog dialog = new MyDialog(TabMoreSystemSetActivity.this, 0);
				dialog.setTitleAndMsg("", "\n" + getString(R.string.re_download));
				dialog.dialogButton1(R.string.re_try,
						new MyDialog.DialogButtonClickListener() {

							@Override
							public void onClick(View view) {
								TabMoreSystemSetActivity.this.showDownloadDialog(url);
							}

						});
				dialog.dialogButton2(android.R.string.cancel,null);
				dialog.show();
			}
			
			@Override
			public void onCancel() {
				if(mIsImportant){
					 IMKernel.getInstance().logout();
					 AndroidEventManager.getInstance().runEvent(EventCode.LoginActivityLaunched);
					  finish();
				}
				
			}
		}).show();
	}

	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, TabMoreSystemSetActivity.class);
		activity.startActivity(intent);
	}
}
