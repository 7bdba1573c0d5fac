/*
 * Shows the user's friends-circle block list in a grid and lets the user add users to it or remove
 * them. initView requests the current list, and onEventRunEnd fills the shared list field and
 * appends two pseudo entries, "add" and "delete", as the last tiles. Tapping "add" opens a member
 * picker; onActivityResult sends each picked user in its own HTTP_EditBlackList request. Tapping
 * "delete" enters a removal mode in which tapped users move into deleteitemlist until the
 * title-bar button sends them all in one request. After each change to list, onResume is called to
 * rebuild the adapter from it.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.BlackFirendCircleAdapter;
import com.garbenor.dianxuntong.modle.FriendsRoleListUser;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.SystemUtils;

import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//不看他的新动态

public class TabMoreSystemSetDontSeeHerFriendsCircleActivity extends XBaseActivity{
	private GridView gridview;
	private TextView gridview_text;
	private BlackFirendCircleAdapter adapter;
	/**
	 * Blocked users shown in the grid; outside removal mode its last two entries are the "add" and
	 * "delete" tiles, and the code that strips or restores them relies on that position.
	 */
	private List<FriendsRoleListUser> list;
	/**
	 * Reused buffer of every user id in list, tiles included, handed to the member picker.
	 */
	private List<String> haveuseridlist;
	/**
	 * Title-bar confirm button; made visible only once a user has been tapped in removal mode.
	 */
	private View btnview;
	/**
	 * Users taken off the grid in the current removal round, waiting for the confirm button.
	 */
	private List<FriendsRoleListUser> deleteitemlist;
	
	 AdapterView.OnItemClickListener itemlistenner;

	@Override
	protected void onCreate(Bundle bn) {
		super.onCreate(bn);
		btnview=addTextButtonInTitleRight(R.string.more_ok);
		btnview.setVisibility(View.GONE);
		initView();
		
		AdapterView.OnItemClickListener itemlistenner= new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int intdex,long longdex)
			{
				FriendsRoleListUser FRUser = list.get(intdex);
				String  user_id=FRUser.getUser_id();
				// The tile's id picks the action: the add tile, the delete tile, or a real user.
				if(user_id=="add")
				{
					// Rebuilt on every tap so the ids match the grid at that moment.
					haveuseridlist.clear();
					for( FriendsRoleListUser user:list)
					{
						haveuseridlist.add(user.getUser_id()); 
					}
					SelectMember.selectMemberForResult(TabMoreSystemSetDontSeeHerFriendsCircleActivity.this, 0, haveuseridlist);

				}else if(user_id=="delete")
				{
					//判断列表是否有选择
					if((list.size()==2)&&(list.contains(new FriendsRoleListUser("add", "", ""))&&list.contains(new FriendsRoleListUser("delete", "", "")))){
						Toast.makeText(getApplicationContext(), "黑名单没用用户哟", Toast.LENGTH_SHORT).show();
					}else
					{
						
						// Sets the show flag on every entry, then drops the two trailing tiles;
						// later taps detect removal mode from the missing tiles.
						for( FriendsRoleListUser user: list)
						{
							user.setShow(true);
						}
						//删除头像
						list.remove(list.size()-1);
						list.remove(list.size()-1);

						//刷新
						deleteitemlist.clear();
						onResume();
					}
				}else
				{
					
					// With neither tile present the screen is in removal mode and the tap removes
					// that user; otherwise it opens that user's circle page.
					if(!(list.contains(new FriendsRoleListUser("add", "", ""))||list.contains(new FriendsRoleListUser("delete", "", ""))))
					{
						btnview.setVisibility(View.VISIBLE);
						
						//删除
						FriendsRoleListUser deleteitem = list.get(intdex);
						// Removal is only local here; the server is told when the confirm button
						// is pressed.
						deleteitemlist.add(deleteitem);
						
						list.remove(deleteitem);
						onResume();
						
					}else
					{
						CircleHomePageActivity.launch(TabMoreSystemSetDontSeeHerFriendsCircleActivity.this, list.get(intdex).getUser_id());
					}

				}
				
			}
		};
		
		gridview.setOnItemClickListener(itemlistenner);		

		
	}
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mTitleTextStringId=R.string.blackfriendscircle;
		ba.mAddBackButton=true;
		ba.mActivityLayoutId = R.layout.activity_tabmoresystemsetdontletheseemyfriendscircle;
	}	

	@Override
	protected void onTitleRightButtonClicked(View v) {
		//删除黑名单 确定
		String user_id_str="";
		for(FriendsRoleListUser deleteuser:deleteitemlist)
		{
			user_id_str+=deleteuser.getUser_id()+",";
		}
		// Drops the trailing comma, e.g. ids 12 and 34 give "12,34," and then "12,34".
		user_id_str=user_id_str.substring(0, user_id_str.length()-1);
		Map< String , String>mmaapp =new HashMap<String , String>();
		mmaapp.put("action", "2");
		mmaapp.put("user_id", user_id_str);
		//1CRM黑名单2、朋友圈黑名单
		mmaapp.put("type", "2");
		
		// Action 2 removes users, while onActivityResult sends action 1 to add them.
		this.pushEvent(DXTEventCode.HTTP_EditBlackList, mmaapp);
		//刷新
		for( FriendsRoleListUser SYuser: list)
		{
			// Clearing the show flag leaves removal mode.
			SYuser.setShow(false);
		}
		//添加头像
		list.add(new FriendsRoleListUser("add", "", ""));
		// The tiles go back at the end so the next taps are recognised as normal mode again.
		list.add(new FriendsRoleListUser("delete", "", ""));
		btnview.setVisibility(View.GONE);
		onResume();		
	}
	
	private void initView() {
		list= new ArrayList<FriendsRoleListUser>();
		deleteitemlist =new ArrayList<FriendsRoleListUser>();
		adapter = new BlackFirendCircleAdapter(this);

		haveuseridlist = new ArrayList<String>();
		
		gridview = (GridView) this.findViewById(R.id.gridviewid);
		gridview_text=(TextView) this.findViewById(R.id.gridview_textid);
		gridview_text.setText(R.string.noseeherfriends);
		Map<String,String> map =new HashMap<String,String >();
		//1 crm列表 2朋友圈
		map.put("type", "2");
		// The result arrives in onEventRunEnd under the same event code.
		this.pushEvent(DXTEventCode.HTTP_EditUserRoleList, map);
	}
	@Override
	protected void onResume() {
		// Serves as the screen's refresh: it empties the adapter, copies list into it and
		// reattaches it, so it is called after each change to list.
		super.onResume();
		adapter.clear();
		adapter.addAll(list);
		gridview.setAdapter(adapter);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if(event.getEventCode()==DXTEventCode.HTTP_EditUserRoleList)
		{
			if(event.isSuccess())
			{
				if(event.getReturnParamAtIndex(0)!=null)
				{
					//获取的列表
					list.addAll(((List<FriendsRoleListUser>)event.getReturnParamAtIndex(0)));

				}
				
				//添加头像
				list.add(new FriendsRoleListUser("add", "", ""));
				// Appended after the loaded users so the tiles stay last.
				list.add(new FriendsRoleListUser("delete", "", ""));

				adapter.addAll(list);
				gridview.setAdapter(adapter);
			}else
			{
				Toast.makeText(getApplicationContext(), "数据获取失败", Toast.LENGTH_SHORT).show();
				
				//添加头像
				list.add(new FriendsRoleListUser("add", "", ""));

				// After a failed load only the add tile was appended, so no delete tile is
				// offered.
				adapter.addAll(list);
				gridview.setAdapter(adapter);
			}
		}
		
		// Each blacklist request gets its own toast, so adding several users shows one toast per
		// request.
		if(event.getEventCode()==DXTEventCode.HTTP_EditBlackList)
		{
			if(event.isSuccess())
			{
				Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_SHORT).show();
			}else
			{
				Toast.makeText(getApplicationContext(), "操作失败", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	public static void launch(Activity activity){
		Intent intent = new Intent(activity, TabMoreSystemSetDontSeeHerFriendsCircleActivity.class);
		activity.startActivity(intent);
	}
	

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		// data is null when the picker returns without a result, and then nothing changes.
		if(data!=null)
		{
			try {
				//返回 添加好友
				List<TabConstractActivity.ConstractItem> lists= (List<TabConstractActivity.ConstractItem>) SystemUtils.byteArrayToObject(data.getByteArrayExtra("data"));
				// Tiles are removed first so new users land before them and the tiles can be
				// re-appended at the end.
				list.remove(new FriendsRoleListUser("delete", "", ""));
				list.remove(new FriendsRoleListUser("add", "", ""));

				for(TabConstractActivity.ConstractItem cons :lists)
				{
					FriendsRoleListUser FRuser =new FriendsRoleListUser(cons.getUser_id(), cons.getPic(), cons.getName());
					// Users already in the list are skipped, so they are neither duplicated nor
					// sent again.
					if(!list.contains(FRuser))
					{
						list.add(FRuser);
						Map< String , String>mmap =new HashMap<String , String>();
						mmap.put("action", "1");
						mmap.put("user_id", FRuser.getUser_id());
						//1CRM黑名单2、朋友圈黑名单
						mmap.put("type", "2");
						
						this.pushEvent(DXTEventCode.HTTP_EditBlackList, mmap);

					}
				}

				//刷新 头像
				
				list.add(new FriendsRoleListUser("add", "", ""));
				// No adapter refresh is needed here, because Android calls onResume right after
				// onActivityResult and that redraws the grid.
				list.add(new FriendsRoleListUser("delete", "", ""));
	
			} catch (StreamCorruptedException e) {
				// Deserialising happens before the tiles are removed, so a failure there leaves
				// list as it was.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}		
	}
}
