/*
 * Shows circle notification messages in a list that loads more rows at the bottom, paging by
 * offset and size through HTTP_GetMessages events. onCreate asks for the first page at offset 0,
 * and onBottomLoad asks for the next page from the offset that the last response returned.
 * onEventRunEnd replaces or appends rows depending on the offset the request was sent with.
 * Deletion goes through HTTP_DeleteMessages: a long press deletes one message by its notice id,
 * and the title button clears all of them after a confirmation. The result handler then updates
 * the adapter locally.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.garbenor.adapter.MenuItemAdapter;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUserInfoSharePreference;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.CircleMessagesAdapter;
import com.garbenor.dianxuntong.modle.CircleMessage;
import com.garbenor.view.MyDialog;
import com.garbenor.view.PulldownableListView;
import com.garbenor.view.ScrollBottomLoadListView;

import java.util.List;

public class CircleMessagesListActivity extends BottomLoadActivity implements CircleMessagesAdapter.OnChildViewClickListener, AdapterView.OnItemLongClickListener{

	private CircleMessagesAdapter mCircleMessagesAdapter;
	/**
	 * offset is the paging position returned by the last successful fetch and starts at 0; size is
	 * the page length of 15, sent with every fetch.
	 */
	private int offset = 0,size = 15;
	
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the value is already in place while the base class
		// runs its creation; the first page is requested explicitly further down.
		mIsCreateRefresh = false;
		super.onCreate(savedInstanceState);
		
		addTextButtonInTitleRight(R.string.friendcircle_clean);
		
		mCircleMessagesAdapter = new CircleMessagesAdapter(this, this);
		mListView.setCanRun(false);
		mListView.setAdapter(mCircleMessagesAdapter);
		mListView.setIsAutoLoad(false);
		
		mListView.setOnItemLongClickListener(this);
		
		setNoResultTextId(R.string.friendcircle_nomessage);
		
		// Offset 0 marks this as a first-page load, so the result handler replaces the adapter
		// contents rather than appending.
		pushEvent(DXTEventCode.HTTP_GetMessages,0,size);
		addAndManageEventListener(DXTEventCode.HTTP_GetMessages);
		addAndManageEventListener(DXTEventCode.HTTP_DeleteMessages);
		
		// Opening the list resets the stored KEY_TalkPraise count to 0 and refreshes the find-tab
		// tip to match.
		DXTUserInfoSharePreference.setIntValue(DXTApplication.getApplication(), DXTUserInfoSharePreference.KEY_TalkPraise, 0);
		MainActivity.setFindTabTip();
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute baseAttribute) {
		super.onInitAttribute(baseAttribute);
		baseAttribute.mAddBackButton = true;
		baseAttribute.mTitleTextStringId = R.string.friendcircle_messagelist;
	}
	
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		List<CircleMessage> list = mCircleMessagesAdapter.getAllItem();
		// The clear-all confirmation appears only when the adapter holds at least one message;
		// with a null or empty list the click does nothing.
		if(list!=null&&list.size()>0){
			showDeleteDialogMessage();
		}
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
        final int code = event.getEventCode();
        if(code == DXTEventCode.HTTP_GetMessages){
        	if(event.isSuccess()){
        		// Return values come in a fixed order: has-more flag, next offset, then the page
        		// list; the casts depend on that order.
        		boolean hasmore = (Boolean)event.getReturnParamAtIndex(0);
        		offset = (Integer)event.getReturnParamAtIndex(1);
        		List<CircleMessage> list = (List<CircleMessage>)event.getReturnParamAtIndex(2);
        		// Parameter 0 is the offset the request was pushed with. For example, the first
        		// load pushes 0 and its list replaces everything; if the server then returns
        		// offset 15, a bottom load pushes 15 and its list is appended.
        		int oldoffset = (Integer)event.getParamAtIndex(0);
        		if(oldoffset==0){
        			mCircleMessagesAdapter.replaceAll(list);
        			if(list.size()==0){
        				mListView.setText(null);
        			}
        		}else{
        			mCircleMessagesAdapter.addAll(list);
        		}
        		mListView.hasMoreLoad(hasmore);
        	}
        }else if(code == DXTEventCode.HTTP_DeleteMessages){
        	if(event.isSuccess()){
        		// A single delete pushes the message's notice id as parameter 0; an empty or
        		// missing id is handled as the clear-all case in the else branch.
        		String mood_notice_id = (String)event.getParamAtIndex(0);
        		if(!TextUtils.isEmpty(mood_notice_id)){
        			List<CircleMessage> list = mCircleMessagesAdapter.getAllItem();
        			for(CircleMessage circleMessage:list){
        				if(circleMessage.getMood_notice_id().equals(mood_notice_id)){
        					list.remove(circleMessage);
        					// Leaving the loop right after the removal keeps the for-each iterator
        					// from advancing over the list it just modified.
        					break;
        				}
        			}
        			mCircleMessagesAdapter.notifyDataSetChanged();
        		}else{
        			mCircleMessagesAdapter.clear();
        		}
        	}
        }
	}

	@Override
	public void onBottomLoad(ScrollBottomLoadListView arg0) {
		// Continues from the offset stored by the last successful fetch.
		pushEvent(DXTEventCode.HTTP_GetMessages,offset,size);
	}

	@Override
	public void onStartRun(PulldownableListView arg0) {

	}

	@Override
	public void onChildViewClicked(BaseAdapter adapter, Object object,
			int id, View view) {
		// The clicked child view carries its CircleMessage as a tag, and its user id picks the
		// home page to open.
		CircleMessage circleMessage = (CircleMessage) view.getTag();
		CircleHomePageActivity.launch(this, circleMessage.getUser_id());
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		super.onItemClick(parent, view, position, id);
		Object o = parent.getItemAtPosition(position);
		// Only rows backed by a CircleMessage open the mood details; other rows are ignored.
		if(o!=null&&o instanceof CircleMessage){
			CircleMessage circleMessage = (CircleMessage) o;
			CircleMoodDetailsActivity.launch(this, circleMessage.getMood_id());
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Object o = parent.getItemAtPosition(position);
		if(o!=null&&o instanceof CircleMessage){
			final CircleMessage circleMessage = (CircleMessage) o;
			showDeleteDialog(circleMessage);
			// Returning true consumes the long press, so no item click follows it.
			return true;
		}
		return false;
	}
	
	private void showDeleteDialogMessage(){
		MyDialog dialog = new MyDialog(this, 1);
		dialog.setTitleAndMsg("",getString(R.string.friendcircle_deletallmessage));
		dialog.dialogButton1(getString(R.string.sure), new MyDialog.DialogButtonClickListener() {

			@Override
			public void onClick(View view) {
				// The confirmed clear-all request carries no notice id, which the result handler
				// treats as deleting every message.
				pushEvent(DXTEventCode.HTTP_DeleteMessages);
			}
		});
		dialog.dialogButton2(getString(R.string.cancel), null);
		dialog.show();
	}
	
	private void showDeleteDialog(final CircleMessage circleMessage){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		MenuItemAdapter adapter = new MenuItemAdapter(this);
		adapter.addItem(new MenuItemAdapter.MenuItem(0, R.string.friendcircle_deletemessage));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The menu has a single item at position 0, so which == 0 is the delete choice.
				if(which==0){
					pushEvent(DXTEventCode.HTTP_DeleteMessages,circleMessage.getMood_notice_id());
				}
			}
		});
		builder.create().show();
	}
	
	public static void launch(Activity activity){
		Intent intent = new Intent(activity,CircleMessagesListActivity.class);
		activity.startActivity(intent);
	}
	
}
