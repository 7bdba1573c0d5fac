/*
 * Lets the user pick a background image from a list supplied by the server and shown in a grid.
 * initView requests the list; onEventRunEnd stores it in the list field, marks the entry matching
 * the local user's current background and draws the grid. A tap sends a Set_BackGround request and
 * records the tapped index. Only when that request succeeds is the entry marked, the local user's
 * background updated and saved, and the grid redrawn.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTVCardProvider;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.SystemSetBackGroundBg;
import com.garbenor.dianxuntong.modle.BackGroundListUser;
import com.garbenor.dianxuntong.modle.User;
import com.garbenor.im.ui.XBaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//设置背景

public class TabMoreSystemSetbgActivity extends XBaseActivity{
	private GridView gridView;
	private SystemSetBackGroundBg backgroundbgadapter;
	private  List<BackGroundListUser> list;
	/**
	 * Index in list of the tapped entry, read back when the Set_BackGround result arrives.
	 */
	private int click_ok;
	/**
	 * True while a Set_BackGround request is pending; taps are ignored until its result clears it,
	 * so click_ok is not overwritten mid-request.
	 */
	private boolean setting_bg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int intindex,
					long longindex) {
				if(setting_bg)
				{
					return;
				}
				//点击效果  
				for(BackGroundListUser user:list)
				{
					// All marks are cleared at once, but the grid is not redrawn until showallitem
					// runs, so the old mark stays visible while waiting.
					user.setShowtag(false);
				}
				//发送请求，本地不做处理，等待请求的回调后再刷新
				Map< String,String>map =new HashMap<String ,String>();
				map.put("pic", list.get(intindex).getPic());
				TabMoreSystemSetbgActivity.this.pushEvent(DXTEventCode.Set_BackGround, map);
				setting_bg=true;
				//记录点击
				click_ok=intindex;
			}
		});

	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mTitleTextStringId=R.string.choosebackground;
		ba.mAddBackButton=true;
	}	
	private void initView() {
		gridView=(GridView) this.findViewById(R.id.backgroundgridviewid);
		backgroundbgadapter=new SystemSetBackGroundBg(this);
		this.pushEvent(DXTEventCode.Get_BackGroundList);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		//获取背景列表/设置背景
		if(event.getEventCode()==DXTEventCode.Get_BackGroundList)
		{
			if(event.isSuccess())
			{
				if(event.getReturnParamAtIndex(0)!=null)
				{
					list=(List<BackGroundListUser>) event.getReturnParamAtIndex(0);
					
					//当前获取本机用户的背景
					User loginuser = DXTApplication.getLocalUser();
					for(BackGroundListUser user:list)
					{
							// Each pic is compared with the local user's background, so more than
							// one entry is marked only if pics repeat.
							if(user.getPic().equals(loginuser.getBackground()))
							{
								user.setShowtag(true);
							}
					}
					
					showallitem();
				}
			}else
			{
				Toast.makeText(getApplicationContext(), "获取背景图片失败", Toast.LENGTH_SHORT).show();
			}
		
		}if(event.getEventCode()==DXTEventCode.Set_BackGround)
		{
			// Cleared before the success check, so a failed request also lets the user tap again.
			setting_bg=false;
			//成功后显示处理
			if(event.isSuccess())
			{
				//刷新
				list.get(click_ok).setShowtag(true);
				//当前用户设置背景
				User uu = DXTApplication.getLocalUser();
				// Updates the in-memory local user and saves it through DXTVCardProvider so the
				// new background is kept.
				uu.setBackground(list.get(click_ok).getPic());
				DXTVCardProvider.getInstance().UpdataUser(uu);
				showallitem();
			}else
			{
				Toast.makeText(getApplicationContext(), "操作失败", Toast.LENGTH_LONG).show();
				User cur = DXTApplication.getLocalUser();
				for(BackGroundListUser user:list)
				{
					// The marks are rebuilt from the user's unchanged background, undoing the
					// clearing done in onItemClick.
					user.setShowtag(user.getPic().equals(cur.getBackground()));
				}
			}
		}
	
	}

	private void showallitem() {
		// Clearing first keeps entries from being duplicated across refreshes.
		backgroundbgadapter.clear();
		backgroundbgadapter.addAll(list);
		gridView.setAdapter(backgroundbgadapter);
	}

	public static void launch(Activity activity){
		Intent intent = new Intent(activity, TabMoreSystemSetbgActivity.class);
		activity.startActivity(intent);
	}


}
