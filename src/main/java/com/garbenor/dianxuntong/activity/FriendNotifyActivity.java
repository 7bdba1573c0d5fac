/*
 * Shows one list that merges stored friend-verification messages with phone-book contacts who are
 * not yet friends, and handles accepting requests or sending new ones. The contact list arrives
 * from the HTTP_MatchBook event, and onEventRunEnd routes each finished event: it runs filter to
 * drop existing friends, then update to rebuild the list. update reads the "friendverify" messages
 * from the database, keeps only the newest per user, and places them as the first section, with
 * the remaining contacts as the second. Each request's state is a VerifyNotify stored as the
 * message's extra object, written back with updateDB, so a rebuild reads the same state.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbenor.adapter.SectionAdapter;
import com.garbenor.adapter.SetBaseAdapter;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.EventCode;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTVCardProvider;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.CommonBaseAdapter;
import com.garbenor.dianxuntong.adapter.ViewHolder;
import com.garbenor.dianxuntong.modle.ContactItem;
import com.garbenor.im.IMKernel;
import com.garbenor.im.RecentChatManager;
import com.garbenor.im.XMessage;
import com.garbenor.im.db.DBReadMessageCountParam;
import com.garbenor.im.db.DBReadMessageParam;
import com.garbenor.im.ui.IMGlobalSetting;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.SystemUtils;
import com.garbenor.view.MyDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;

public class FriendNotifyActivity extends XBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	
	private ListView listView = null;
	private FriendNotifyAdapter adapter = null;
	private CommonBaseAdapter contactsAdapter = null;
	private MySectionAdapter sectionAdapter = new MySectionAdapter();
	private ArrayList<ContactItem> mContacts;
	private String tempUserId;
	private String tempUserName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Resets the unread counter of the "friendverify" recent chat as soon as the screen opens.
		RecentChatManager.getInstance().clearUnreadMessageCount(RecentChatManager.getInstance().getRecentChat("friendverify"));//清除未读消息数
		
		super.onCreate(savedInstanceState);
		
		addImageButtonInTitleRight(R.drawable.nav_icon_refresh);
		listView = (ListView) findViewById(R.id.lv);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		// Works with onItemLongClick, which stores the pressed item and returns false so the long
		// press goes on to open this context menu.
		registerForContextMenu(listView);
		
		adapter = new FriendNotifyAdapter();
		
		contactsAdapter = new CommonBaseAdapter<ContactItem>();
		
		addAndManageEventListener(DXTEventCode.HandleFriendVerify);
		// The list is first built only when this fetch succeeds, because update is called from the
		// HTTP_MatchBook branch of onEventRunEnd.
		pushEvent(DXTEventCode.HTTP_MatchBook);
	}

	
	public static void lunchActivity(Activity act){
		act.startActivity(new Intent(act,FriendNotifyActivity.class));
	}
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if(event.getEventCode() == DXTEventCode.HandleFriendVerify){
			String fromUserId = (String) event.getParamAtIndex(0);
			handpassverify(fromUserId);
		}else if(event.getEventCode() == EventCode.IM_AddFriendConfirm){
			if(event.isSuccess()){
				// Index 1 is the XMessage that onClick passed as the second argument when pushing
				// IM_AddFriendConfirm.
				XMessage xmf = (XMessage) event.getParamAtIndex(1);
				// After confirming the other user's request, an add request is also sent back to
				// that user.
				mEventManager.pushEvent(EventCode.IM_AddFriendApply,xmf.getUserId(),xmf.getUserName());
				mToastManager.show(R.string.toast_confirmsuccess);
				// The new state is written to the database because update rebuilds rows from
				// stored messages, so an in-memory change alone would be lost.
				VerifyNotify state = (VerifyNotify) xmf.getExtObj();
				state.verifyState = VerifyNotify.ADD;
				xmf.setExtObj(state);
				xmf.updateDB();
				adapter.notifyDataSetChanged();
			}
		}else if(event.getEventCode() == DXTEventCode.HTTP_MatchBook){
			if(event.isSuccess()){
				mContacts = (ArrayList<ContactItem>) event.getReturnParamAtIndex(0);
				filter();
				update();
			}
		}else if(event.getEventCode() == EventCode.IM_AddFriendApply){
			if(event.isSuccess()){
				mToastManager.show(R.string.toast_addfriendsuccess);
				filter();
				update();
			}else{
				// tempUserId is set only when a request was sent from a contact row, so the
				// failure dialog knows which user to save a waiting row for.
				if(tempUserId != null){
					handleAddFriendApplyEvent(event, FriendNotifyActivity.this, tempUserId,tempUserName);
				}
			}
			
		}
	}
	
	/**
	 * Drops matched contacts who are already friends; they are gathered first and removed after
	 * the loop, so the list is not changed while its iterator is in use.
	 */
	private void filter(){
		if(mContacts == null){
			return;
		}
		ArrayList<ContactItem> delList = new ArrayList<ContactItem>();
		Iterator<ContactItem> i = mContacts.iterator();
		while(i.hasNext()){
			ContactItem c = i.next();
			if(IMKernel.getInstance().isFriend(c.getUser_id())){
				delList.add(c);
			}
		}
		mContacts.removeAll(delList);
	}
	
	/**
	 * Marks every still-pending (NOT) request from the given user as ADD, stores each change, then
	 * rebuilds the list.
	 */
	protected void handpassverify(String userid){
		  Iterator<XMessage> i = adapter.getAllItem().iterator();
		  while (i.hasNext()) {  
			  XMessage temp = i.next();
			  // A message whose row was never shown has no state yet; like setValue, it counts as NOT.
			  if(temp.getExtObj() == null){
				  temp.setExtObj(new VerifyNotify());
			  }
			  VerifyNotify state = (VerifyNotify) temp.getExtObj();
			  if(temp.getUserId().equals(userid) && VerifyNotify.NOT.equals(state.verifyState)){
				  if(temp.getExtObj() instanceof VerifyNotify){
					  state.verifyState = VerifyNotify.ADD;
					  temp.setExtObj(state);
					  temp.updateDB();
				  }
			  }
		  } 
		update();
	}
	
	protected void sort(List<XMessage> list) {
		Collections.sort(list, new comparator());
	}

	private void update(){
		// 清空原来的adapter
		listView.setAdapter(null);
		sectionAdapter.clear();
		
		DBReadMessageCountParam countparam = new DBReadMessageCountParam(2, "friendverify");
		mEventManager.runEvent(EventCode.DB_ReadMessageCount, countparam);
		
		DBReadMessageParam messageparam = new DBReadMessageParam("friendverify", 2);
		// With no stored notifications left, the recent-chat entry for them is removed as well.
		if(countparam.mReturnCount == 0){ 
			RecentChatManager.getInstance().deleteRecentChat("friendverify");
		}
		// Asks for every stored message, with the read position at count minus one; for example, a
		// count of 5 reads 5 messages from position 4.
		messageparam.mReadCount = countparam.mReturnCount;
		messageparam.mReadPosition = messageparam.mReadCount -1;
		messageparam.mMessages = new ArrayList<XMessage>();
		mEventManager.runEvent(EventCode.DB_ReadMessage, messageparam);
		
		// Sorting newest first makes the first message seen per user the newest one. For example,
		// with user A at times 300 and 100, the 300 message is kept and the 100 message is deleted
		// from the database.
		sort(messageparam.mMessages);
		HashMap<String, XMessage> notify = new HashMap<String, XMessage>();
		for(XMessage item : messageparam.mMessages){
			if(notify.containsKey(item.getUserId())){
				mEventManager.runEvent(EventCode.DB_DeleteMessage, "friendverify",item.getId());
			}else{
				notify.put(item.getUserId(), item);
			}
		}
		// HashMap values come back in no set order, so the survivors are sorted again.
		messageparam.mMessages = new ArrayList<XMessage>(notify.values());
		sort(messageparam.mMessages);
		
		adapter.replaceAll(messageparam.mMessages);
		sectionAdapter.addSection(adapter);
		
		// Removes contacts who already have a notification row, so each person appears only once
		// across the two sections.
		ArrayList<ContactItem> delList = new ArrayList<ContactItem>();
		for(XMessage xm : messageparam.mMessages){//去重 
			if(mContacts != null){
			Iterator<ContactItem> i2 = mContacts.iterator();
			while(i2.hasNext()){
				ContactItem c = i2.next();
				if(xm.getUserId().equals(c.getUser_id())){
					delList.add(c);
					}
				}
			}
		}
		if(mContacts != null){
			mContacts.removeAll(delList);
		}
		
		// When no contacts have arrived, contactsAdapter is not refilled and keeps whatever it
		// already held.
		if(mContacts != null){
			contactsAdapter.replaceAll(mContacts);
		}
		contactsAdapter.setOnBaseAdaperInterface(mCommonAdaperInterface);
		// Notifications form the first section and contacts the second, and the positions given to
		// onItemClick index into this combined order.
		sectionAdapter.addSection(contactsAdapter);
		
		listView.setAdapter(sectionAdapter);
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Requests that are waiting, added or already added open the read-only profile, while NOT
		// or REFUSE rows open the verify screen for the message.
		if(sectionAdapter.getItem(position) instanceof XMessage){
			XMessage msgMessage = (XMessage) sectionAdapter.getItem(position);
			if(msgMessage.getExtObj() instanceof VerifyNotify){
				VerifyNotify state = (VerifyNotify) msgMessage.getExtObj();
				if(state.verifyState.equals(VerifyNotify.WAITADD) || state.verifyState.equals(VerifyNotify.ADD) 
						|| state.verifyState.equals(VerifyNotify.HASEADD)){
					UserDetailinfoActivity.lunchActvity_Look(this,msgMessage.getUserId());
				}else{
					UserDetailinfoActivity.lunchActvity_Verify(this,msgMessage);
				}
			}
		}else if(sectionAdapter.getItem(position) instanceof ContactItem){
			ContactItem contactItem = (ContactItem) sectionAdapter.getItem(position);
			UserDetailinfoActivity.lunchActvity_Look(this, contactItem.getUser_id());
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		Object object = parent.getItemAtPosition(position);
		if (object != null) {
			if (object instanceof XMessage) {
				XMessage recentChat = (XMessage) object;
				setTag(recentChat);
			}else if(object instanceof ContactItem){
				ContactItem  contactItem = (ContactItem) object;
				setTag(contactItem);
			}
		}
		return false;
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Id 1 is the delete entry that onCreateContextMenu adds for both row types.
		if (item.getItemId() == 1) {
			Object tag = getTag();
			if (tag != null) {
				if (tag instanceof XMessage) {
					XMessage recentChat = (XMessage) tag;
					
					// The message is deleted from storage and from the adapter; once the adapter
					// is empty, the recent-chat entry goes too.
					mEventManager.runEvent(EventCode.DB_DeleteMessage,
							"friendverify",
							recentChat.getId());
					adapter.deleteItem(recentChat);
					
					if(adapter.getCount() == 0){
						RecentChatManager.getInstance().deleteRecentChat("friendverify");
					}
				}else if(tag instanceof ContactItem){
					ContactItem recentChat = (ContactItem) tag;
					// A contact is removed only from the in-memory list, and then the whole list
					// is rebuilt.
					mContacts.remove(recentChat);
					update();
				}
			}
		}
		return super.onContextItemSelected(item);
	}


	@Override
	public void onClick(View v) {
			if (v.getId() == R.id.accept) {
				// NotifyViewHolder tags the button with the message only for NOT rows, and
				// MyViewHolder tags it with a ContactItem.
				if (v.getTag() instanceof XMessage) {
					XMessage message = (XMessage) v.getTag();
					VerifyNotify state = (VerifyNotify) message.getExtObj();
					if (VerifyNotify.NOT.equals(state.verifyState)) {
						pushEvent(EventCode.IM_AddFriendConfirm,
								message.getUserId(), message);
					}
				}else if(v.getTag() instanceof ContactItem){
					ContactItem c = (ContactItem) v.getTag();
					pushEvent(EventCode.IM_AddFriendApply,c.getUser_id(),c.getRealname());
					
					// Remembered for handleAddFriendApplyEvent in case the apply event fails.
					tempUserId = c.getUser_id();
					tempUserName = c.getRealname();
				}

			}
	}
	
	/**
	 * Holds a request's state. It is kept as a message's extra object and written with the
	 * message, and it starts as NOT.
	 */
	public static class VerifyNotify implements Serializable{

		private static final long serialVersionUID = 1L;
		
		 public static final String NOT  = "NOT";//未验证
		 public static final String ADD = "ADD"; //添加为好友
		 public static final String REFUSE = "REFUSE"; //拒绝添加好友
		  public static final String WAITADD = "WAITADD";// 等待同意添加好友
		  public static final String HASEADD = "HASEADD"; //已经添加为好友
		  
		  public String verifyState = NOT;
	}
	
	/**
	 * Renders the notification rows; mListObject is the item list inherited from SetBaseAdapter.
	 */
	private class FriendNotifyAdapter extends SetBaseAdapter<XMessage> {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NotifyViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.adapter_friendverify, null);
				viewHolder = new NotifyViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (NotifyViewHolder) convertView.getTag();
				for(XMessage xm : mListObject){
					if(IMKernel.getInstance().isFriend(xm.getUserId())){
						viewHolder.stateTextView.setText(R.string.main_chat_add);
					}
				}
			}
			// setValue sets the content, state text and button for each listed state, which
			// replaces what a recycled view showed before.
			viewHolder.setValue((XMessage) getItem(position));
			return convertView;
		}
		
		/**
		 * Removes the row in memory only; callers delete the stored message themselves.
		 */
		public void deleteItem(XMessage msg) {
			mListObject.remove(msg);
			notifyDataSetChanged();
		}
	}
	
	private class NotifyViewHolder {
		ImageView headImageView = null;
		TextView nameTextView = null;
		TextView contentTextView = null;
		TextView stateTextView = null;
		Button button = null;

		public NotifyViewHolder(View view) {
			headImageView = (ImageView) view.findViewById(R.id.head);
			nameTextView = (TextView) view.findViewById(R.id.name);
			contentTextView = (TextView) view.findViewById(R.id.content);
			stateTextView = (TextView) view.findViewById(R.id.state);
			button = (Button) view.findViewById(R.id.accept);
			button.setOnClickListener(FriendNotifyActivity.this);
		}

		public void setValue(XMessage message) {
			headImageView.setBackgroundColor(Color.rgb(243, 240, 233));
			DXTVCardProvider.getInstance().setAvatar(headImageView,
					message.getUserId(),false);
			nameTextView.setText(message.getUserName());

			// A message that has no state yet gets a default NOT state, so a newly received
			// request shows the accept button.
			if (message.getExtObj() == null) {
				message.setExtObj(new VerifyNotify());
			}
			
			// With no verification text, the wording depends on the direction: a request sent by
			// this user names the other user, and an incoming one uses the generic text.
			if (TextUtils.isEmpty(message.getContent())) {
				if(message.isFromSelf()){//自己添加别人
					contentTextView.setText(getString(R.string.addfriend_request_other,message.getUserName()));
				}else{
					contentTextView.setText(R.string.addfriend_request);
				}
			} else {
				contentTextView.setText(getString(R.string.addfriend_verifymsg)
						+ message.getContent());
			}
			if (message.getExtObj() instanceof VerifyNotify) {
				VerifyNotify state = (VerifyNotify) message.getExtObj();
				// Only pending rows show the button and carry the message as its tag; every other
				// state hides the button and shows a grey state label.
				if (VerifyNotify.NOT.equals(state.verifyState)) {// 未验证
					stateTextView.setVisibility(View.GONE);
					button.setVisibility(View.VISIBLE);
					button.setTag(message);
				} else if (VerifyNotify.ADD.equals(state.verifyState)) {// 添加为好友
					stateTextView.setVisibility(View.VISIBLE);
					button.setVisibility(View.GONE);
					stateTextView.setText(R.string.main_chat_add);
					stateTextView.setTextColor(Color.rgb(125, 125, 125));
					if(message.isFromSelf()){//自己添加别人
						contentTextView.setText(getString(R.string.addfriend_request_other,message.getUserName()));
					}else{
						contentTextView.setText(R.string.addfriend_request);
					}
				} else if (VerifyNotify.REFUSE.equals(state.verifyState)) {// 拒绝添加好友
					stateTextView.setVisibility(View.VISIBLE);
					button.setVisibility(View.GONE);
					stateTextView.setText(R.string.main_chat_refuse);
					stateTextView.setTextColor(Color.rgb(125, 125, 125));
				} else if (VerifyNotify.WAITADD.equals(state.verifyState)) {// 等待同意添加好友
					stateTextView.setVisibility(View.VISIBLE);
					button.setVisibility(View.GONE);
					stateTextView.setText(R.string.main_chat_untreated);
					stateTextView.setTextColor(Color.rgb(125, 125, 125));
					contentTextView.setText(getString(R.string.addfriend_request_other,message.getUserName()));
				}else if (VerifyNotify.HASEADD.equals(state.verifyState)) {// 已经添加为好友
					stateTextView.setVisibility(View.VISIBLE);
					button.setVisibility(View.GONE);
					stateTextView.setText(R.string.main_chat_add);
					stateTextView.setTextColor(Color.rgb(125, 125, 125));
					
					// The wording here is the reverse of the ADD branch: a request sent by this
					// user gets the generic text.
					if(message.isFromSelf()){//自己添加别人
						contentTextView.setText(R.string.addfriend_request);
					}else{
						contentTextView.setText(getString(R.string.addfriend_request_other,message.getUserName()));
					}
					
				}
				
			}
		}

		
	}

	/**
	 * Lets CommonBaseAdapter build the contact rows from the same layout as the notification rows.
	 */
	CommonBaseAdapter.CommonBaseAdaperInterface mCommonAdaperInterface = new CommonBaseAdapter.CommonBaseAdaperInterface(){

		@Override
		public View createItemView() {
			return LayoutInflater.from(FriendNotifyActivity.this).inflate(R.layout.adapter_friendverify, null);
		}

		@Override
		public ViewHolder createItemHolder(View view) {
			return new MyViewHolder(view);
		}

		@Override
		public boolean checkeCreateNewView(View convertView) {
			// Asks for a new view when there is none to reuse, or when the recycled view's tag is
			// a TextView.
			return convertView == null || convertView.getTag() instanceof TextView;
		}
		
	};
	
	public class MyViewHolder extends ViewHolder{
		ImageView headImageView;
		TextView nameTextView ;
		TextView contentTextView ;
		TextView stateTextView ;
		Button button ;
		
		public MyViewHolder(View view){
			super(view);
			headImageView  = (ImageView) view.findViewById(R.id.head);
			nameTextView = (TextView) view.findViewById(R.id.name);
			contentTextView = (TextView) view.findViewById(R.id.content);
			stateTextView = (TextView) view.findViewById(R.id.state);
			button  = (Button) view.findViewById(R.id.accept);
			button.setOnClickListener(FriendNotifyActivity.this);
		}
		/**
		 * Turns the shared row layout into a contact row: the button becomes an add button tagged
		 * with the contact, and the state label is hidden.
		 */
		@Override
		public void updateView(Object data) {
			ContactItem c = (ContactItem) data;
			
			DXTApplication.setBitmapEx(headImageView, c.getPic(), R.drawable.avatar_user);
			nameTextView.setText(c.getName());
			contentTextView.setText(getString(R.string.phone_contacts,c.getRealname()));
			button.setText(R.string.main_chat_add_to);
			button.setTag(c);
			stateTextView.setVisibility(View.GONE);
		}
	}
	
	public class MySectionAdapter extends SectionAdapter{
		@Override
		public int getViewTypeCount() {
			// ListView rejects a view-type count below one, so when there are no sections the
			// count is raised to 1.
			int n = super.getViewTypeCount();
			if(n <= 0){
				n = 1;
			}
			return n;
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		
		// The tag was set by onItemLongClick just before the menu opens, and both row types get
		// the same delete entry, with id 1.
		Object object = getTag();
		if (object != null && object instanceof XMessage) {
			XMessage recentChat = (XMessage) object;
			menu.setHeaderTitle(recentChat.getUserName());
			menu.add(0, 1, 0, R.string.delete_record);
		}else if(object != null && object instanceof ContactItem){
			ContactItem recentChat = (ContactItem) object;
			menu.setHeaderTitle(recentChat.getName());
			menu.add(0, 1, 0, R.string.delete_record);
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	/**
	 * Orders messages newest first by comparing boxed send times; for example, 300 sorts before
	 * 100.
	 */
	private class comparator implements Comparator<XMessage>{
		@Override
		public int compare(XMessage lhs, XMessage rhs) {
			return Long.valueOf(rhs.getSendTime()).compareTo(Long.valueOf(lhs.getSendTime()));
		}
	}


	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.tab_constractnewfriend;
		// Supplies the layout that holds R.id.lv, which onCreate looks up after super.onCreate.
		ba.mActivityLayoutId = R.layout.activity_commonlist;
	}


	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		// The refresh button added in onCreate fetches the contact matches again, and the result
		// is handled in onEventRunEnd.
		pushEvent(DXTEventCode.HTTP_MatchBook);
	}


	/**
	 * Handles a failed add request: error 405 shows a cannot-add toast, and 407 asks for a
	 * verification message. Other XMPP error codes show nothing, while a missing error or any
	 * other exception shows the disconnect toast.
	 */
	public void handleAddFriendApplyEvent(final Event event, final Context context, final String userid, final String userName){
		if(!event.isSuccess()){
			Exception e = event.getFailException();
			if(e != null && e instanceof XMPPException){
				XMPPError error = ((XMPPException)e).getXMPPError();
				if(error != null){
					if(error.getCode() == 405){
						mToastManager.show(R.string.toast_cannot_add_friend);
					}else if(error.getCode() == 407){
						final MyDialog dialog = new MyDialog(context, 1);
						dialog.setTitle(getString(R.string.add_friend_verify_dialog_title), 14.0F);
						dialog.setMsg(getString(R.string.add_friend_verify_dialog_message), 13.0F);
						dialog.dialogEdittext("");
						// The verification message is limited to 50 characters.
						SystemUtils.addEditTextLengthFilter(dialog.getEtInput(), 50);
						dialog.dialogButton1(R.string.send, new MyDialog.DialogButtonClickListener(){

							@Override
							public void onClick(View view) {
								// Index 0 of the original event is the user id that onClick pushed
								// with IM_AddFriendApply.
								FriendNotifyActivity.this.pushEvent(EventCode.IM_AddFriendVerify, event.getParamAtIndex(0), dialog.getEditText());
								// Saves a local WAITADD row in the "friendverify" group, so after
								// update the request shows as waiting. It uses from-type 2, the
								// same value the reads in update pass.
								XMessage xm = IMGlobalSetting.msgFactory.createXMessage(XMessage.buildMessageId(), XMessage.TYPE_TEXT);
								xm.setFromType(2);
								xm.setGroupId("friendverify");
								xm.setUserId(userid);
								xm.setUserName(userName);
								xm.setFromSelf(false);
								xm.setSendTime(System.currentTimeMillis());
								VerifyNotify vn = new VerifyNotify();
								vn.verifyState = VerifyNotify.WAITADD;
								xm.setExtObj(vn);

								FriendNotifyActivity.this.mEventManager.runEvent(EventCode.DB_SaveMessage, xm);
								
								FriendNotifyActivity.this.update();
							}});
						dialog.dialogButton2(R.string.cancel, null);
						dialog.show();
					}
				}else{
					mToastManager.show(R.string.toast_disconnect);
				}
			}else{
				mToastManager.show(R.string.toast_disconnect);
			}
		}
	}
	
}
