/*
 * Shows paged search results for either members or public accounts in the list provided by
 * BottomLoadActivity. The search key and type arrive as intent extras, and CurrentSearchType
 * decides which event code and parameters are used for a pull-down refresh and for bottom loading.
 * A finished refresh replaces the adapter contents, while a finished bottom load appends to them.
 * Tapping a row opens the user detail screen or the public-account screen, depending on the same
 * type.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.adapter.SetBaseAdapter;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.TabConstractActivity.ConstractItem;
import com.garbenor.view.PulldownableListView;
import com.garbenor.view.ScrollBottomLoadListView;

import java.util.List;

public class ShowSearchResult extends BottomLoadActivity {

	/**
	 * Holds the rows shown in mListView. It is attached in onCreate after super.onCreate has set
	 * up the list.
	 */
	AddFriendAdapter addFriendAdapter = new AddFriendAdapter();
	
	/**
	 * Type values compared against CurrentSearchType. Any other value, such as the default 0,
	 * sends no requests and ignores clicks.
	 */
	public static int SearchType_member= 1;
	public static int SearchType_public = 2;
	

	/**
	 * Static, so every open instance reads whichever value was written last, by lunchActivity,
	 * onCreate or onResume.
	 */
	private static int CurrentSearchType = 0;

	/**
	 * Search text sent with every request. It stays empty when the intent has no "key" extra.
	 */
	String key = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Key and type are read before super.onCreate, so they are already set for anything the
		// base setup triggers.
		if(getIntent().hasExtra("key"))
			key = getIntent().getStringExtra("key");

		CurrentSearchType = getIntent().getIntExtra("type", 0);
		
		super.onCreate(savedInstanceState);
		mListView.setAdapter(addFriendAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reading on resume restores this instance's own type after another instance has
		// overwritten the shared static.
		CurrentSearchType = getIntent().getIntExtra("type", 0);
	}
    
	public static void lunchActivity(Activity ac,String key,int type){

		// The static is written at once, before the new activity exists. onCreate then writes the
		// same value again from the "type" extra.
		CurrentSearchType = type;
		Intent intent = new Intent(ac,ShowSearchResult.class);
		intent.putExtra("key", key);
		intent.putExtra("type", type);
		ac.startActivity(intent);
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mAddBackButton = true;
		attribute.mTitleTextStringId = R.string.tab_chat_searchresult;
		// Uses the shared scroll-bottom-load list layout, which is where mListView comes from.
		attribute.mActivityLayoutId = R.layout.activity_commonscrollbottomloadlist;
	}
	
	private class AddFriendAdapter extends SetBaseAdapter<ConstractItem>{

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if(convertView == null){
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_friendcontacter, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Rows are set fully on every call, because a recycled view may still show another
			// row's values.
			viewHolder.setValue((ConstractItem)getItem(position));
			return convertView;
		}
		
		private class ViewHolder {
			
			private ImageView head;
			private TextView name;
			private TextView content;
			
			public ViewHolder(View view) {
				head = (ImageView)view.findViewById(R.id.head);
				name = (TextView)view.findViewById(R.id.name);
				content = (TextView) view.findViewById(R.id.content);
				// The content line is never used in this list, so it is hidden both here and again
				// in setValue.
				content.setVisibility(View.GONE);
			}
			
			public void setValue(ConstractItem item){
				DXTApplication.setBitmapEx(head, item.getPic(),R.drawable.talk_head_norm);
				name.setText(item.getName());
				// Ids starting with "vip" get a red name, two trailing spaces and the VIP icon.
				// Any other id, like ids starting with "pub", gets black text and no icon.
				if(item.getUser_id().startsWith("vip")){
					name.setText(item.getName()+"  ");
					name.setTextColor(getResources().getColor(R.color.red));
					name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.talk_icon_vip, 0);
				}else if(item.getUser_id().startsWith("pub")){
					name.setText(item.getName());
					name.setTextColor(getResources().getColor(R.color.black_black));
					name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}else{
					name.setTextColor(getResources().getColor(R.color.black_black));
					name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
				content.setVisibility(View.GONE);
			}
		}
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List position 0 is skipped and the other positions are shifted down by one. For example,
		// list position 3 maps to adapter item 2.
		if(position-1>=0){
			ConstractItem user = (ConstractItem) addFriendAdapter.getItem(position-1);
			if(CurrentSearchType == SearchType_member)
				UserDetailinfoActivity.lunchActvity_Look(this, user.getUser_id());
			if(CurrentSearchType == SearchType_public)
				PublicInfoActivity.lunch(this, user.getUser_id());
		}
	}

	@Override
	public void onBottomLoad(ScrollBottomLoadListView listView) {
		// Member search sends key, the last page marker from mHttpPageParam and "20". Public
		// search sends an extra "0" before the page marker.
		if(CurrentSearchType == SearchType_member)
			pushEventLoad(DXTEventCode.HTTP_SearchUser,key,mHttpPageParam.getLast(),"20");
		else if(CurrentSearchType == SearchType_public)
			pushEventLoad(DXTEventCode.HTTP_SearchPublic,key,"0",mHttpPageParam.getLast(),"20");
	}

	@Override
	public void onStartRun(PulldownableListView view) {
		// A refresh starts from "0" instead of mHttpPageParam.getLast(). Public search sends "2"
		// where bottom load sends "0".
		if(CurrentSearchType == SearchType_member)
			pushEventRefresh(DXTEventCode.HTTP_SearchUser,key,"0","20");
		else if(CurrentSearchType == SearchType_public)
			pushEventRefresh(DXTEventCode.HTTP_SearchPublic,key,"2","0","20");
	}

	@Override
	protected void onRefreshEventEnd(Event event) {
		super.onRefreshEventEnd(event);
		if(event.isSuccess()){
		    // The result list is read from return parameter 0. A failed event leaves the current
		    // rows unchanged.
		    addFriendAdapter.replaceAll((List<ConstractItem>)event.getReturnParamAtIndex(0) );
		}
	}
	@Override
	protected void onBottomLoadEventEnd(Event event) {
		super.onBottomLoadEventEnd(event);
		if(event.isSuccess()){
			// Appends the next page after the existing rows instead of replacing them.
			addFriendAdapter.addAll((List<ConstractItem>)event.getReturnParamAtIndex(0) );
		}
	}
}
