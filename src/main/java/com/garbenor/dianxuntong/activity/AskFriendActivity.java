/*
 * Lets the user pick one contact to receive an item, which is a picture path or URL, a Notice, or
 * card text, read from the intent extras that one of the launch overloads sets. A pull-down
 * refresh fires the HTTP_BookList event, and its result is turned into BlackItems, sorted by the
 * pinyin of each name and handed to the adapter. Typing in the search box filters the full sorted
 * list by name, going through FriendContacter and back. Tapping a row opens a confirm dialog whose
 * text and send action depend on which extra is set, and the activity finishes after sending.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.DXTVCardProvider;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.CommonBaseAdapter;
import com.garbenor.dianxuntong.adapter.ViewHolder;
import com.garbenor.dianxuntong.im.DXTIMSystem;
import com.garbenor.dianxuntong.modle.BlackItem;
import com.garbenor.dianxuntong.modle.FriendContacter;
import com.garbenor.dianxuntong.modle.Notice;
import com.garbenor.im.IMContact;
import com.garbenor.utils.PinyinUtils;
import com.garbenor.view.MyDialog;
import com.garbenor.view.PulldownableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the adapter's view factory, the row click listener and the search box's text
 * watcher.
 */
public class AskFriendActivity extends PullDownloadRefreshActivity implements CommonBaseAdapter.CommonBaseAdaperInterface,
	View.OnClickListener, TextWatcher{

	/**
	 * Set only when started through the Notice overload of launch, and read only when a row is
	 * confirmed.
	 */
	private Notice notice;
	private String mPicPath;
	/**
	 * Card text from the three-argument launch overload; together with notice and mPicPath it
	 * chooses the dialog text and the send call.
	 */
	private String mCardInfo;
	private ListView mBlackList;
	private CommonBaseAdapter mCommonBaseAdapter = new CommonBaseAdapter<>();
	/**
	 * Full sorted contact list from the last successful refresh; filtering reads it but never
	 * changes it, so clearing the search restores every row.
	 */
	private List<BlackItem> mListBlackItems = new ArrayList<BlackItem>();
	/**
	 * Replaced by the event's returned list on each successful refresh.
	 */
	private List<TabConstractActivity.ConstractItem> mListConstractItems = new ArrayList<TabConstractActivity.ConstractItem>();
	private EditText mEditSearchInput;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		registerEditTextForClickOutSideHideIMM(mEditSearchInput);
		// The extras are read only when a row is confirmed, so reading them after initView is
		// enough.
		if(getIntent().hasExtra("picPath")){
			mPicPath = getIntent().getStringExtra("picPath");
		}
		if(getIntent().hasExtra("notice")){
			notice  = (Notice) getIntent().getSerializableExtra("notice");
		}
		if(getIntent().hasExtra("cardInfo")){
			mCardInfo = getIntent().getStringExtra("cardInfo");
		}
	}
	
	private void initView() {
		mListView.setDivider(getResources().getDrawable(R.drawable.course_list_line));
		mCommonBaseAdapter.setOnBaseAdaperInterface(this);
		mEditSearchInput = (EditText) findViewById(R.id.blacklist_search_input);
		mBlackList = (ListView) findViewById(R.id.lv);
		mBlackList.setAdapter(mCommonBaseAdapter);
		mBlackList.setOnItemClickListener(this);
		mEditSearchInput.addTextChangedListener(this);
	}
	
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute baseAttribute) {
		super.onInitAttribute(baseAttribute);
		baseAttribute.mTitleTextStringId = R.string.tab_chat_selectmember;
		baseAttribute.mAddBackButton = true;
	}
	
	public static void launch(Activity activity,String picPath){
		Intent intent = new Intent(activity, AskFriendActivity.class);
		intent.putExtra("picPath", picPath);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	
	
	public static void launch(Activity activity,Notice notice){
		Intent intent = new Intent(activity, AskFriendActivity.class);
		intent.putExtra("notice", notice);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	
	
	/**
	 * The second string is never stored; it gives this overload a signature distinct from the
	 * picture-path one, which also takes a single String.
	 */
	public static void launch(Activity activity,String cardInfo,String ext){
		Intent intent = new Intent(activity, AskFriendActivity.class);
		intent.putExtra("cardInfo", cardInfo);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll:
			// The row's BlackItem, attached as the tag in MyViewHolder.updateView.
			final BlackItem bi = (BlackItem) v.getTag();
			MyDialog dialog = new MyDialog(this, 1);
			// Notice and card share the send prompt; a picture uses the send prompt when it is an
			// http URL and the ask prompt for a local path; with no extra set the dialog gets no
			// message.
			if(notice!=null||mCardInfo!=null){
				dialog.setTitleAndMsg("", getString(R.string.is_send,bi.getName()));
			}else{
				if(!TextUtils.isEmpty(mPicPath)){
					if(mPicPath.contains("http://")){
						dialog.setTitleAndMsg("", getString(R.string.is_send,bi.getName()));
					}else{
						dialog.setTitleAndMsg("", getString(R.string.is_ask,bi.getName()));
					}
				}
			}
				
			// This button finishes the whole activity, not just the dialog.
			dialog.dialogButton1(R.string.back, new MyDialog.DialogButtonClickListener() {
				@Override
				public void onClick(View view) {
					AskFriendActivity.this.finish();
					overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
				}
			});
			dialog.dialogButton2(R.string.sure, new MyDialog.DialogButtonClickListener() {
				@Override
				public void onClick(View view) {
					if(notice!=null||mCardInfo!=null){
						// Notice is sent only when card and picture are both absent; for example,
						// after launch(activity, notice) only notice is set, so sendNotice runs.
						if(mCardInfo==null&&mPicPath==null){
							DXTIMSystem.sendNotice(bi.getUser_id(), bi.getName(), notice);
							mToastManager.show(R.string.toast_hasshare);
							finish();
						}else{
							// Card is sent only when picture and notice are both absent.
							if(mPicPath==null&&notice==null){
								DXTIMSystem.sendCardMsg(bi.getUser_id(), bi.getName(), mCardInfo);
								mToastManager.show(R.string.tab_chat_sendsuccess);
								finish();
							}
						}
					}else{
						if(!TextUtils.isEmpty(mPicPath)){
							// An http URL is forwarded as a picture message; a local path instead
							// opens a single chat with that contact to ask for help with the
							// picture.
							if(mPicPath.contains("http://")){
								DXTIMSystem.sendPicUrl(bi.getUser_id(),bi.getName(),mPicPath);
								mToastManager.show(R.string.tab_chat_sendsuccess);
							}else{
								DXTSingleChatActivity.launch_Help(AskFriendActivity.this, bi.getUser_id(),bi.getName(), mPicPath);
								mToastManager.show(R.string.toast_askhelpsuccess);
							}
							finish();
						}
					}
				}		
			});
			dialog.show();
			break;

		default:
			break;
		}
	}
	

	@Override
	public View createItemView() {
		return LayoutInflater.from(this).inflate(R.layout.adapter_blacklistitem, null);
	}

	@Override
	public ViewHolder createItemHolder(View view) {
		return new MyViewHolder(view);
	}

	@Override
	public boolean checkeCreateNewView(View convertView) {
		// A new row view is inflated only when there is no view to recycle.
		return convertView == null;
	}
	
	@Override
	public void onStartRun(PulldownableListView view) {
		// The result arrives in onRefreshEventEnd.
		pushEventRefresh(DXTEventCode.HTTP_BookList);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onRefreshEventEnd(Event event) {
		super.onRefreshEventEnd(event);
		if (event.getEventCode() == DXTEventCode.HTTP_BookList) {
			if (event.isSuccess()) {
				// Both lists are emptied before the returned list replaces mListConstractItems; on
				// a failed event nothing is touched and the old rows stay.
				if(mListConstractItems.size()>0){
					mListConstractItems.clear();
				}
				if(mListBlackItems.size()>0){
					mListBlackItems.clear();
				}
				// The contact list is the third returned parameter of the event.
				mListConstractItems = (List<TabConstractActivity.ConstractItem>) event.getReturnParamAtIndex(2);
				for(TabConstractActivity.ConstractItem ci:mListConstractItems){
					BlackItem blackItem = new BlackItem();
					blackItem.setUser_id(ci.getUser_id());
					// The contact's pic becomes the avatar thumbnail field.
					blackItem.setAvatar_thumb(ci.getPic());
					blackItem.setName(ci.getName());
					mListBlackItems.add(blackItem);
				}
				mListBlackItems = orderBlackList(mListBlackItems);
				// The adapter gets the full sorted list here; the search text is applied again
				// only on the next text change.
				mCommonBaseAdapter.replaceAll(mListBlackItems);
			}
		}
	}

	public class MyViewHolder extends ViewHolder {

		private ImageView headPic;
		private TextView name;
		private LinearLayout ll;

		public MyViewHolder(View view) {
			super(view);
			ll = (LinearLayout) view.findViewById(R.id.ll);
			headPic = (ImageView) view.findViewById(R.id.headpic);
			name = (TextView) view.findViewById(R.id.name);
			// Each row's click goes to the activity's onClick, under case R.id.ll.
			ll.setOnClickListener(AskFriendActivity.this);
		}
		@Override
		public void updateView(Object data) {
			if(data instanceof BlackItem){
				final BlackItem blackItem = (BlackItem)data;
				DXTVCardProvider.getInstance().setAvatar(headPic, blackItem.getUser_id());
				HashMap<String, IMContact> map = DXTUtils.getContacts();
				// A name from the contact map, keyed by user id, takes priority over the name
				// stored in the item.
				if(map!=null&&map.size()>0&&map.get(blackItem.getUser_id())!=null){
					name.setText(map.get(blackItem.getUser_id()).getName());
				}else{
					name.setText(blackItem.getName());
				}
				ll.setTag(blackItem);
				
			}
		}
	}
	
	/**
	 * Copies user_id, name and avatar_thumb through a JSONObject into a FriendContacter; if a put
	 * throws, null is added for that entry, so the output always has the input's size.
	 */
	protected ArrayList<FriendContacter> blackItemsToFriendContacters( List<BlackItem> bis){
		ArrayList<FriendContacter> friendContacters = new ArrayList<FriendContacter>();
		if(bis.size()>0){
			for(int i=0;i<bis.size();i++){
				JSONObject jsonObject = new JSONObject();
				FriendContacter friendContacter = null;
				try {
					jsonObject.put("user_id", bis.get(i).getUser_id());
					jsonObject.put("name", bis.get(i).getName());
					jsonObject.put("avatar_thumb", bis.get(i).getAvatar_thumb());
					friendContacter = new FriendContacter(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				friendContacters.add(friendContacter);
			}
		}
		return friendContacters;
	}
	
	
	/**
	 * Reverse of blackItemsToFriendContacters; the contacter's id becomes user_id, and empty input
	 * gives an empty list.
	 */
	protected ArrayList<BlackItem> friendContactersToBlackItems( List<FriendContacter> fcs){
		ArrayList<BlackItem> blackItems = new ArrayList<BlackItem>();
		if(fcs.size()>0){
			for(int i=0;i<fcs.size();i++){
				JSONObject jsonObject = new JSONObject();
				BlackItem blackItem = null;
				try {
					jsonObject.put("user_id", fcs.get(i).getId());
					jsonObject.put("name", fcs.get(i).getName());
					jsonObject.put("avatar_thumb", fcs.get(i).getAvatar_thumb());
					blackItem = new BlackItem(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				blackItems.add(blackItem);
			}
		}
		return blackItems;
	}
	
	/**
	 * Orders by the pinyin of each name with String.compareTo, so Chinese names sort by their
	 * romanization, ascending.
	 */
	class NameComparator implements Comparator<BlackItem> {
		@Override
		public int compare(BlackItem item1, BlackItem item2) {
			String str1 = PinyinUtils.getPinyin(item1.getName());// 汉字转换成拼音
			String str2 = PinyinUtils.getPinyin(item2.getName());
			return str1.compareTo(str2);
		}
	}
	
	/**
	 * With empty search text the given list itself is returned; otherwise it is a new list of the
	 * items for which nameFilter returns true.
	 */
	protected List<FriendContacter> searchFilter(List<FriendContacter> items) {
		String filtername = mEditSearchInput.getText().toString();
		if (!TextUtils.isEmpty(filtername)) {
			List<FriendContacter> filters = new ArrayList<FriendContacter>();
			for (FriendContacter t : items) {
				if (nameFilter(t, filtername)) {
					filters.add(t);
				}
			}
			items = filters;
		}
		return items;
	}
	
	protected void updateViewByFilter() {
		// Filters always start from the full sorted list, so deleting characters widens the result
		// again.
		ArrayList<FriendContacter> friendContacters = blackItemsToFriendContacters(mListBlackItems);
		List<FriendContacter> blackListNew = null;
		if(friendContacters!=null){
			blackListNew =  searchFilter(friendContacters);
			mCommonBaseAdapter.replaceAll(friendContactersToBlackItems(blackListNew));
		}
	}
	
	/**
	 * Sorts in place and returns the same list; null is passed through unchanged.
	 */
	protected List<BlackItem> orderBlackList(List<BlackItem> users) {
		if (users != null) {
			Collections.sort(users, new NameComparator());
		}
		return users;
	}
	
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every edit reruns the filter over the full list.
		updateViewByFilter();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Slides out in the opposite direction to the launch animation.
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the registration in onCreate.
		unregisterEditTextForClickOutSideHideIMM(mEditSearchInput);
	}
	
	
}
