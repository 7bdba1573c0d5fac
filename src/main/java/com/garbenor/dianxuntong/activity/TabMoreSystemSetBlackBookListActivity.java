/*
 * Shows the user's blacklist with a search box that filters it by name. Each resume starts a
 * refresh: GetBlackMember_IM returns the blocked user ids, which are joined with commas and sent
 * as HTTP_GetBlackUserList. That reply fills ylist with the full set. updatelistview copies into
 * glist the items whose name contains the search text and hands them to the adapter. Typing in the
 * box runs updatelistview again on the current ylist without a new request.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.BlackUserAdapter;
import com.garbenor.dianxuntong.modle.BlackUserItem;
import com.garbenor.dianxuntong.view.AutoHideInputMethodPullToRefreshListView;
import com.garbenor.view.PulldownableListView;

import java.util.ArrayList;
import java.util.List;

public class TabMoreSystemSetBlackBookListActivity extends
		PullDownloadRefreshActivity implements View.OnClickListener{

	private EditText editText;
	private ImageView leftsearchtag;
	private TextView middlesearchtag;
	private ImageView edittextright;
	private TextView cancle;
	private BlackUserAdapter blackUserAdapter=new BlackUserAdapter(this);
	private ListView listView;
	
	/**
	 * Full blacklist from the last successful HTTP_GetBlackUserList reply.
	 */
	List<BlackUserItem> ylist = new ArrayList<BlackUserItem>();
	/**
	 * Filtered subset of ylist that is on screen; list item positions index into it.
	 */
	List<BlackUserItem> glist = new ArrayList<BlackUserItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		
		// Paired with the unregister call in onDestroy so that the keyboard hides on taps outside
		// the search box only while this activity lives.
		registerEditTextForClickOutSideHideIMM(editText);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterEditTextForClickOutSideHideIMM(editText);
	}
	@Override
	protected void onInitAttribute(BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mTitleTextStringId = R.string.blackphonelist;
		ba.mAddBackButton=true;
	}
	
    private void initView()
    {
    	
    	editText=(EditText)findViewById(R.id.blacklistedittext_id);
    	leftsearchtag=(ImageView)findViewById(R.id.blacklistleftsearchtagid);
        middlesearchtag=(TextView)findViewById(R.id.blacklistmiddlesearchtagid);
        edittextright=(ImageView)findViewById(R.id.blacklistedittextright_id);
        cancle=(TextView)findViewById(R.id.blacklistcancle_id);
        listView=(ListView)findViewById(R.id.lv);
        
        
        ((AutoHideInputMethodPullToRefreshListView) mListView).SetEditText(editText);
        
        
        
        //文本改变事件
        editText.addTextChangedListener(new TextWatcher() {
			
			
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// The clear icon is visible only while the box holds text.
				if(s.length()>0)
				{
					edittextright.setVisibility(View.VISIBLE);
				}
				else
				{
					edittextright.setVisibility(View.GONE);
				}
				
				glist.clear();
				
				//更新列表
				updatelistview();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
        
        //获取焦点
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				leftsearchtag.setVisibility(View.VISIBLE);
				middlesearchtag.setVisibility(View.GONE);
				cancle.setVisibility(View.VISIBLE);
			}
		});
        
        editText.setOnClickListener(this);
    	edittextright.setOnClickListener(this);
    	cancle.setOnClickListener(this);
    	
    	
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// glist is indexed with position minus one, so the first filtered entry is
				// expected at list row 1.
				UserDetailinfoActivity.lunchActvity_Look(TabMoreSystemSetBlackBookListActivity.this, glist.get(position-1).getUser_id());
		
				onResume();
		
			}

		});
    }
	
    @Override
    protected void onResume()
    {
    	super.onResume();
    	// Every return to this screen, including coming back from a user's details, reloads the
    	// blacklist from the server.
    	onStartRun((PulldownableListView) listView);
    }
    
	@Override
	public void onClick(View view) {
		if(view==editText)
		{
			//获取焦点
			 editText.setFocusableInTouchMode(true);
			 editText.requestFocus();
		    InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);  
			inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
		}
		else if(view==edittextright)
		{
			//清空editText
			editText.setText("");
			
		}else if(view==cancle)
		{
			//取消焦点
			editText.setFocusable(false);
			editText.setText("");
			leftsearchtag.setVisibility(View.GONE);
			middlesearchtag.setVisibility(View.VISIBLE);
			edittextright.setVisibility(View.GONE);
			cancle.setVisibility(View.GONE);
		
		}
	
		
	}
	
	@Override
	public void onStartRun(PulldownableListView view) {
		//黑名单列表
		    pushEventRefresh(DXTEventCode.GetBlackMember_IM, null);
		
	}

	@Override
	protected void onRefreshEventEnd(Event event) {
		super.onRefreshEventEnd(event);
		   if(event.getEventCode() == DXTEventCode.GetBlackMember_IM)
		  {
			  if(event.isSuccess())
			  {
				  if(event.getReturnParamAtIndex(0)!=null)
				  {
					  // Ids are joined with a trailing comma, which is then cut off, e.g.
					  // ["12","34"] gives "12,34," and then "12,34". An empty list leaves the
					  // string empty, so the screen clears ylist and shows nothing instead of
					  // making the second request.
					  List<String> blackfriendslist=(ArrayList<String>) event.getReturnParamAtIndex(0);
					  String blackusersid_str="";
					  for (String str : blackfriendslist) {
						  blackusersid_str+=str+",";
					   }
				      
					// 再检查一遍是否为空
					if (!blackusersid_str.equals("")) {
						// 去掉最后一个','号
						blackusersid_str = blackusersid_str.substring(0,blackusersid_str.length() - 1);
						pushEvent(DXTEventCode.HTTP_GetBlackUserList,"1", blackusersid_str);
						}else
								{
									ylist.clear();
									updatelistview();
								}
				  }
		}else{
				Toast.makeText(getApplicationContext(), "获取成员失败", Toast.LENGTH_SHORT).show();
			}
	
		}
		
		
	}
	@Override
	 public void onEventRunEnd(Event event) {
	 super.onEventRunEnd(event);
	 if(event.getEventCode()==DXTEventCode.HTTP_GetBlackUserList)
	 {
		 if(event.isSuccess())
		  {
			  // ylist is cleared even when the reply carries no list, so a null payload shows an
			  // empty blacklist.
			  ylist.clear();
			  if(event.getReturnParamAtIndex(0)!=null)
			  {
			  //获取成员列表
			  ylist.addAll((List<BlackUserItem>) event.getReturnParamAtIndex(0));
			  }
			 
				  updatelistview();
		  }
		  else
		  {
			  Toast.makeText(getApplicationContext(), "获取成员失败", Toast.LENGTH_SHORT).show();
		  }
	 }
	}
	
	
	public void updatelistview()
	{
		glist.clear();
		for(BlackUserItem item:ylist)
  	   { 
			 // Matching is a case-sensitive substring test. An empty search string is contained in
			 // every name, so all of ylist is shown, e.g. text "an" keeps names that contain "an".
			 if(item.getName().contains(editText.getText().toString()))
		       {
		 	      glist.add(item);
		       }
		 }
			//更新列表信息
		    blackUserAdapter.clear();
			blackUserAdapter.addAll(glist);
		    // The adapter is rebuilt from glist and set again on each filter pass.
		    listView.setAdapter(blackUserAdapter);
	}
	
	
	
	 public static void launch(Activity activity) {
			Intent intent = new Intent(activity, TabMoreSystemSetBlackBookListActivity.class);
			activity.startActivity(intent);
		}
}
