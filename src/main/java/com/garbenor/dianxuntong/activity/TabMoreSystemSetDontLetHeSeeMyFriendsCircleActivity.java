/*
 * Screen for editing a grid of users sent as request type "3". initView pushes
 * HTTP_EditUserRoleList, and the reply fills list with those users followed by two placeholder
 * items whose ids are "add" and "delete". Tapping "add" opens SelectMember; chosen users come back
 * in onActivityResult, and each new one is sent through HTTP_EditBlackList with action "1".
 * Tapping "delete" removes the placeholders to enter delete mode, where tapped users move into
 * deleteitemlist; confirm sends their ids with action "2" and restores the placeholders. After
 * each change, onResume redraws the grid from list.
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

public class TabMoreSystemSetDontLetHeSeeMyFriendsCircleActivity extends XBaseActivity {
	private GridView gridview;
	private TextView gridview_text;
	/**
	 * Confirm button in the title bar. It is shown only after a user has been removed in delete
	 * mode.
	 */
	private View btnview;
	/**
	 * the gridview data: users from server plus the add and delete items
	 */
	private List<FriendsRoleListUser> list;
	/**
	 * the users removed from the gridview, sent to the server on confirm
	 */
	private List<FriendsRoleListUser> deleteitemlist;
	private BlackFirendCircleAdapter adapter;
	/**
	 * the user ids passed to selectmember
	 */
	private List<String> haveuseridlist; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		btnview = addTextButtonInTitleRight(R.string.more_ok);
		btnview.setVisibility(View.GONE);
		initView();
		AdapterView.OnItemClickListener itemlistenner = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int intdex, long longdex) {
				FriendsRoleListUser FRUser = list.get(intdex);
				String user_id = FRUser.getUser_id();
				// "add" and "delete" are the placeholder items at the end of the grid
				if (user_id == "add") {		
					// The ids of every grid item, including both placeholders, are passed to
					// SelectMember as the ids already present.
					haveuseridlist.clear();
					for (FriendsRoleListUser user : list) {
						haveuseridlist.add(user.getUser_id());
					}
					SelectMember.selectMemberForResult(TabMoreSystemSetDontLetHeSeeMyFriendsCircleActivity.this, 0, haveuseridlist);
				}else if (user_id == "delete") {
					// When only the two placeholders remain, there is nobody to delete, so a toast
					// is shown instead of entering delete mode.
					if (list.size() == 2 && list.contains(new FriendsRoleListUser("add", "", "")) && list.contains(new FriendsRoleListUser("delete", "", ""))) {
						Toast.makeText(getApplicationContext(), "黑名单没用用户哟", Toast.LENGTH_SHORT).show();
					}else {
						for(FriendsRoleListUser user : list){
							user.setShow(true);
						}
						// The two placeholders are always the last items of list, so removing the
						// last two drops them. Their absence is what the tap branch below treats
						// as delete mode.
						list.remove(list.size()-1);
						list.remove(list.size()-1);
						deleteitemlist.clear();
						// onResume is called directly to redraw the grid from the changed list.
						onResume();
					}
				}else {
					// While either placeholder is present the grid is in normal mode, and a tap
					// opens that user's circle page. Otherwise the tap removes the user from the
					// grid and queues it for deletion.
					if (list.contains(new FriendsRoleListUser("add", "", ""))||list.contains(new FriendsRoleListUser("delete", "", ""))) {
						CircleHomePageActivity.launch(TabMoreSystemSetDontLetHeSeeMyFriendsCircleActivity.this, list.get(intdex).getUser_id());
					}else {
						btnview.setVisibility(View.VISIBLE);
						FriendsRoleListUser deleteitem = list.get(intdex);
						deleteitemlist.add(deleteitem);
						list.remove(deleteitem);
						onResume();
					}
				}
			}
		} ;
		gridview.setOnItemClickListener(itemlistenner);
	}
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mTitleTextStringId = R.string.blackfriendscircle;
		ba.mAddBackButton = true;
	}
	@Override
	protected void onTitleRightButtonClicked(View v) {
		// Joins the queued ids with commas and drops the trailing one; for example, ids 7 and 9
		// give "7,9".
		String user_id_str = "";
		for (FriendsRoleListUser deleteuser : deleteitemlist) {
			user_id_str +=( deleteuser.getUser_id()+",");
		}
		user_id_str = user_id_str.substring(0, user_id_str.length()-1);
		
		Map<String,String> mmaapp = new HashMap<String, String>();
		mmaapp.put("action", "2");
		mmaapp.put("user_id", user_id_str);
		mmaapp.put("type", "3");		
		pushEvent(DXTEventCode.HTTP_EditBlackList,mmaapp);
		
		// Leaves delete mode by putting the placeholders back at the end and hiding the confirm
		// button. The grid is updated before the server replies.
		for (FriendsRoleListUser SYuser : list) {
			SYuser.setShow(false);
		}
		list.add(new FriendsRoleListUser("add", "", ""));
		list.add(new FriendsRoleListUser("delete", "", ""));
		btnview.setVisibility(View.GONE);
		onResume();
	};
	
	private void initView() {
		list = new ArrayList<FriendsRoleListUser>();
		/**
		 * deleteitemlist collects the users removed from list by itemlistenner when clicked
		 */
		deleteitemlist = new ArrayList<FriendsRoleListUser>();
		adapter = new BlackFirendCircleAdapter(TabMoreSystemSetDontLetHeSeeMyFriendsCircleActivity.this);
		/**
		 * user ids passed to selectmember
		 */
		haveuseridlist = new ArrayList<String>();
		
		gridview = (GridView) findViewById(R.id.gridviewid);
		gridview_text = (TextView) findViewById(R.id.gridview_textid);
		gridview_text.setText(R.string.noseemyfriends);
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "3");
		pushEvent(DXTEventCode.HTTP_EditUserRoleList,map);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Clears and refills the adapter so it shows exactly what list holds.
		adapter.clear();
		adapter.addAll(list);
		gridview.setAdapter(adapter);
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.getEventCode() == DXTEventCode.HTTP_EditUserRoleList) {
			if (event.isSuccess()) {
				if (event.getReturnParamAtIndex(0) != null) {
					list.addAll((List<FriendsRoleListUser>) event.getReturnParamAtIndex(0));
				}
				list.add(new FriendsRoleListUser("add", "", ""));
				list.add(new FriendsRoleListUser("delete", "", ""));
				// The reply can arrive after onResume has already run with an empty list, so the
				// adapter is filled here.
				adapter.addAll(list);
				gridview.setAdapter(adapter);
				
			}else {
				Toast.makeText(getApplicationContext(), "数据获取失败", Toast.LENGTH_SHORT).show();
				// On failure only the "add" placeholder is appended, so the delete item is not
				// offered.
				list.add(new FriendsRoleListUser("add", "", ""));
				adapter.addAll(list);
				gridview.setAdapter(adapter);
			}
		}
		if (event.getEventCode() == DXTEventCode.HTTP_EditBlackList) {
			if (event.isSuccess()) {
				Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(getApplicationContext(), "操作失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	public static void launch(Activity activity){
		Intent intent = new Intent(activity, TabMoreSystemSetDontLetHeSeeMyFriendsCircleActivity.class);
		activity.startActivity(intent);
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			try {
				// The picker returns its selection as a serialized byte array in the "data" extra.
				// If deserializing throws, the exception is caught below before list is changed.
				List<TabConstractActivity.ConstractItem> lists = (List<TabConstractActivity.ConstractItem>) SystemUtils.byteArrayToObject(data.getByteArrayExtra("data"));
				// The placeholders are taken out so that new users are inserted ahead of them,
				// then appended again at the end.
				list.remove(new FriendsRoleListUser("add", "", ""));
				list.remove(new FriendsRoleListUser("delete", "", ""));
				
				for (TabConstractActivity.ConstractItem cons : lists) {
					FriendsRoleListUser FRuser = new  FriendsRoleListUser(cons.getUser_id(), cons.getPic() , cons.getName());
					// Users already in list are skipped, so one action-"1" request is pushed for
					// each newly chosen user.
					if (!list.contains(FRuser)) {
						list.add(FRuser);
						Map<String,String> mmap = new HashMap<String, String>();
						mmap.put("action", "1");
						mmap.put("user_id", FRuser.getUser_id());
						mmap.put("type", "3");
						pushEvent(DXTEventCode.HTTP_EditBlackList,mmap);	
					}
				}
				list.add(new FriendsRoleListUser("add", "", ""));
				list.add(new FriendsRoleListUser("delete", "", ""));
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
