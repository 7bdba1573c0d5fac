/*
 * Shows a contact book as an alphabetically sorted, searchable list and collects the picked
 * contacts into a horizontal strip. Once onCreate has read the launch extras, it requests
 * HTTP_BookList. onEventRunEnd receives the list, locks existing group members or the uid contact,
 * pre-selects the ids in lists, and calls updata to sort the list and build the letter index. Row
 * and strip clicks keep each item's selected flag, the strip and the ensure label in step. The
 * strip always ends with an "add" placeholder, so its count minus one is the number picked. Ensure
 * either returns the selection as a result, creates a group chat or adds members to the group in
 * groupid.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.adapter.SetBaseAdapter;
import com.garbenor.core.BaseActivity.BaseAttribute;
import com.garbenor.core.Event;
import com.garbenor.core.EventCode;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.DXTVCardProvider;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.TabConstractActivity.ConstractItem;
import com.garbenor.dianxuntong.adapter.CommonBaseAdapter;
import com.garbenor.dianxuntong.adapter.CommonBaseAdapter.CommonBaseAdaperInterface;
import com.garbenor.dianxuntong.adapter.ViewHolder;
import com.garbenor.dianxuntong.view.AutoHideInputMethodListView;
import com.garbenor.dianxuntong.view.HorizontalListView;
import com.garbenor.dianxuntong.view.SectionIndexerView;
import com.garbenor.dianxuntong.view.SectionIndexerView.OnSectionListener;
import com.garbenor.im.IMContact;
import com.garbenor.im.IMGroup;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.PinyinUtils;
import com.garbenor.utils.SystemUtils;

import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectMember extends XBaseActivity implements OnFocusChangeListener, OnSectionListener, CommonBaseAdaperInterface,TextWatcher, OnClickListener{
	/**
	 * Maps an uppercase letter, or "#" for all non-letter names, to the position of its first row
	 * in the sorted list; getFirstPY rebuilds it.
	 */
	private HashMap<String, Integer> firstPyToPosition = new HashMap<String, Integer>();
	private EditText search;
	private HorizontalListView hlv;
	private AutoHideInputMethodListView lv;
	private CommonBaseAdapter mCommonBaseAdapter;
	private HorizontalAdapter mHorizontalAdapter;
	/**
	 * Stays null until HTTP_BookList succeeds, so typing before then filters nothing.
	 */
	private List<ConstractItem> allUser;
	private TextView canle;
	private TextView icon;
	private ImageView lefticon;
	private ImageView clean;
	/**
	 * Static; onCreate only uses it as the default when the intent lacks "selected".
	 */
	private static boolean isselected = false;
	private Button ensure;
	private TextView searchresult;
	private SectionIndexerView si;
	private TextView promt;
	private List<String> firstpy;
	private String groupid;
	private String uid;
	/**
	 * The contact for uid, or an item built from uid when the book lacks it; it is added to the
	 * strip only while ensure builds the id list.
	 */
	private ConstractItem user;
	private boolean canselectzero=false;
	/**
	 * A value of zero or less means no limit, because the check in onClick needs maxnumber>0.
	 */
	private int maxnumber;
	private static boolean canchange = true;
	/**
	 * Contact ids to pre-select, read from a serialized byte array.
	 */
	private List<String> lists;
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		groupid = getIntent().getStringExtra("id");
		uid = getIntent().getStringExtra("uid");
		isselected = getIntent().getBooleanExtra("selected", isselected);
		canchange = getIntent().getBooleanExtra("canchange", canchange);
		canselectzero =getIntent().getBooleanExtra("selectzero", false);
		maxnumber = getIntent().getIntExtra("maxnumber", 0);
		if(getIntent().hasExtra("lists")){
			try {
				// If deserialization throws, lists stays null and nothing is pre-selected.
				lists=(List<String>) SystemUtils.byteArrayToObject(getIntent().getByteArrayExtra("lists"));
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		mCommonBaseAdapter = new CommonBaseAdapter<MyViewHolder>();
		// The activity itself supplies the row views and holders through createItemView and
		// createItemHolder.
		mCommonBaseAdapter.setOnBaseAdaperInterface(this);
		try {
			// If building the placeholder JSON throws, mHorizontalAdapter stays null.
			mHorizontalAdapter = new HorizontalAdapter();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		initControl();
		// The result arrives in onEventRunEnd, which fills allUser and the list.
		pushEvent(DXTEventCode.HTTP_BookList);
	}
	private void initControl(){
		search = (EditText) findViewById(R.id.search);
		search.addTextChangedListener(this);
		search.setOnFocusChangeListener(this);
		clean = (ImageView) findViewById(R.id.clean);
		clean.setVisibility(View.GONE);
		clean.setOnClickListener(this);
		lefticon = (ImageView) findViewById(R.id.lefticon);
		icon = (TextView) findViewById(R.id.icon);
		canle = (TextView) findViewById(R.id.canle);
		canle.setOnClickListener(this);
		canle.setVisibility(View.GONE);
		lefticon.setVisibility(View.GONE);
		searchresult = (TextView) findViewById(R.id.searchresult);
		lv = (AutoHideInputMethodListView) findViewById(R.id.lv);
		lv.SetEditText(search);
		si = (SectionIndexerView) findViewById(R.id.si);
		promt = (TextView) findViewById(R.id.promt);
		ensure = (Button) findViewById(R.id.ensure);
		ensure.setOnClickListener(this);
		hlv =(HorizontalListView) findViewById(R.id.hlv);
		si.setOnSectionListener(this);
		si.setTextViewPrompt(promt);
		lv.setAdapter(mCommonBaseAdapter);
		hlv.setAdapter(mHorizontalAdapter);
		// The label's count is the number of picked contacts, zero before anything loads.
		ensure.setText(getString(R.string.tab_chatselectmember_ensure,0));
	}
	@Override
	protected void onInitAttribute(BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mTitleTextStringId = R.string.tab_chat_selectmember;
		attribute.mAddBackButton = true;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only the focused state is handled here; the canle click restores the icons.
		if(hasFocus){
			lefticon.setVisibility(View.VISIBLE);
			icon.setVisibility(View.GONE);
			canle.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	@Override
	public void afterTextChanged(Editable s) {
		// Removing every space lets a key typed as "zh ang" match the joined pinyin "zhang".
		String key = s.toString().trim().replace(" ", "");
		if(!TextUtils.isEmpty(key)){
			clean.setVisibility(View.VISIBLE);
		}else{
			clean.setVisibility(View.GONE);
		}
		if(allUser!=null){
			// Each change filters the full list again, so deleting characters brings back hidden
			// rows.
			updata(onFilterItems(allUser));
		}
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.head){
			ConstractItem itemContacter = (ConstractItem) v.getTag();
			UserDetailinfoActivity.lunchActvity_Look(this, itemContacter.getUser_id());
		}else if(v.getId() == R.id.name || v.getId() == R.id.check){
			ConstractItem data = (ConstractItem) v.getTag();
			if(data.canchange){
				// The placeholder makes getCount()-1 the number picked. With maxnumber 3 and three
				// picked, the count is 4 and 4-1>=3 blocks a fourth pick. Unchecking is never
				// blocked, because !data.selected is false for it.
				if(!data.selected&&maxnumber>0&&mHorizontalAdapter.getCount()-1>=maxnumber){
					mToastManager.show(getString(R.string.maxselect,maxnumber));
					return;
				}
				data.selected = !data.selected;
				if(data.selected){
					mHorizontalAdapter.addItem(data);
				}else{
					mHorizontalAdapter.deleteItem(data);
				}
				mCommonBaseAdapter.notifyDataSetChanged();
				ensure.setText(getString(R.string.tab_chatselectmember_ensure,mHorizontalAdapter.getCount() - 1));
			}
		}
		if(v == ensure&&(mHorizontalAdapter.getCount()>1||canselectzero)){
			// the trailing "add" placeholder is taken out while the selection is used
			ConstractItem addItem = mHorizontalAdapter.getAllItem().remove(mHorizontalAdapter.getCount()-1);
			// Putting user first adds the uid contact to the ids; every path except the result
			// path takes it out and puts the placeholder back.
			if(user!=null){
				mHorizontalAdapter.getAllItem().add(0, user);
			}
			List<String> useridList = new ArrayList<String>();
			StringBuilder nameBuffer = new StringBuilder();
			if(TextUtils.isEmpty(groupid)){
				// Without a local user, the strip is restored and nothing is sent.
				if(DXTApplication.getLocalUser() == null){
					if(user!=null){
						mHorizontalAdapter.getAllItem().remove(user);
					}
					mHorizontalAdapter.getAllItem().add(addItem);
					return;
				}
				// The group name is the local user plus up to three picked names. With local "A"
				// and picks B, C, D, E this gives "A,B,C,D,", and the last comma is cut when the
				// event is pushed.
				nameBuffer.append(DXTApplication.getLocalUser().getName()+",");
				int n = 1;
				for(ConstractItem item : mHorizontalAdapter.getAllItem()){
					// Only items with a non-empty id count; the placeholder was already removed.
					if(!TextUtils.isEmpty(item.getUser_id())){
						useridList.add(item.getUser_id());
						if(n <= 3 && !TextUtils.isEmpty(item.getName())){
							nameBuffer.append(item.getName()+",");
							n++;
						}
					}
				}
			}else{
				// Adding to an existing group needs only the ids, not a name.
				for(ConstractItem item : mHorizontalAdapter.getAllItem()){
					if(!TextUtils.isEmpty(item.getUser_id())){
						useridList.add(item.getUser_id());
					}
				}
			}
			// In result mode the strip list, including user when set, is sent back serialized as
			// "data", and the activity finishes without restoring the placeholder.
			if(isselected){
				Intent data = new Intent();
				try {
					data.putExtra("data", SystemUtils.objectToByteArray(mHorizontalAdapter.getAllItem()));
				} catch (IOException e) {
					e.printStackTrace();
				}
				setResult(RESULT_OK, data);
				finish();
				return;
			}
			if(user!=null){
				mHorizontalAdapter.getAllItem().remove(user);
			}
			// The placeholder goes back at the end so the count-minus-one rule holds if the event
			// fails and the screen stays.
			mHorizontalAdapter.getAllItem().add(addItem);
			mHorizontalAdapter.notifyDataSetChanged();
			if(TextUtils.isEmpty(groupid)){
				// nameBuffer always holds at least the local name and a comma here, so cutting the
				// last character leaves a name.
				pushEvent(DXTEventCode.IM_CreateGroupChat,nameBuffer.subSequence(0, nameBuffer.length() - 1),useridList);
			}else{
				pushEvent(EventCode.IM_AddGroupChatMember, groupid, useridList);
			}
		}
		if(v == clean){
			// Clearing the text calls afterTextChanged, which shows the full list again.
			search.setText("");
		}else if(v == canle){
			canle.setVisibility(View.GONE);
			icon.setVisibility(View.VISIBLE);
			lefticon.setVisibility(View.GONE);
			search.setFocusable(false);
			search.setText("");
			lv.hideINputMethod();
		}
	}
	private void updata(List<ConstractItem> users){
		// searchresult is shown only when the filter leaves no rows.
		if(users.size() == 0){
			searchresult.setVisibility(View.VISIBLE);
		}else{
			searchresult.setVisibility(View.GONE);
		}
		// orderUser sorts the passed list in place, so getFirstPY then records positions that
		// match the adapter rows.
		mCommonBaseAdapter.replaceAll(orderUser(users));
		getFirstPY(users);
		firstpy = new ArrayList<String>();
		// Sections are always the 26 letters 'A' to 'Z' plus "#", whatever the list contains;
		// onSectionSelected ignores letters that have no row.
		for (int i = 65; i <= 90; i++) {
			firstpy.add(String.valueOf((char)i));
		}
		firstpy.add("#");
		si.setSections(firstpy);
	}
	protected List<ConstractItem> orderUser(List<ConstractItem> users) {
		for(ConstractItem constractItem : users ){	
			// A remark name from the contacts map overwrites the item's name for good, and the
			// later sort and search both use that name.
			HashMap<String, IMContact> map = DXTUtils.getContacts();
			IMContact contact = map == null ? null : map.get(constractItem.getUser_id());
			String remarkName = contact == null ? null : contact.getName();
			if(!TextUtils.isEmpty(remarkName)){
				constractItem.setName(remarkName);
			}
		}
		Collections.sort(users, new comparator());
		return users;
	}
	/**
	 * Names whose pinyin starts with A to Z come first, ordered by pinyin; all others follow, also
	 * ordered by pinyin. For "Li" against "123" only the first is a letter, so compare returns -1
	 * and "Li" sorts first.
	 */
	class comparator implements Comparator<ConstractItem>{
		@Override
		public int compare(ConstractItem item1, ConstractItem item2) {
			String firstP = PinyinUtils.getPinyin(item1.getName()).toUpperCase();
			String secondP = PinyinUtils.getPinyin(item2.getName()).toUpperCase();
			boolean firstLetter = firstP.length() > 0 && 'A' <= firstP.charAt(0) && 'Z' >= firstP.charAt(0);
			boolean secondLetter = secondP.length() > 0 && 'A' <= secondP.charAt(0) && 'Z' >= secondP.charAt(0);
			if(secondLetter){
				if(firstLetter){
					return firstP.compareTo(secondP);
				}
				return 1;
			}else{
				return firstLetter ? -1 : firstP.compareTo(secondP);
			}
		}
	}
	protected void getFirstPY(List<ConstractItem> users) {
		List<String> py = new ArrayList<String>();
		firstPyToPosition.clear();
		if (users == null) {
			return;
		}
		for (ConstractItem user : users) {
			String string = PinyinUtils.getFirstSpell(user.getName()).toUpperCase();
			// Only the first name for each first spelling is recorded; because the list is sorted,
			// that name is the top row of its section.
			if (!py.contains(string)) {
				py.add(string);
			} else {
				continue;
			}
			
			// 获取第一次出现当前大写字母或#的周联系人index
			int firstChar = (int) string.toCharArray()[0];
			if (firstChar <= 90 && firstChar >= 65) {				
				firstPyToPosition.put(string, users.indexOf(user));
			}else if(!firstPyToPosition.containsKey("#")){
				firstPyToPosition.put("#", users.indexOf(user));			
			}
		}
}
	/**
	 * These launchers set the static flags before starting, so every instance sees the values from
	 * the most recent launch, except isselected and canchange, which are also passed in the intent.
	 */
	public static void lunchActivity(Activity activity,String defaultid,String uid){
		// defaultid is the group to add members to; when it is empty, ensure creates a new group
		// chat and uid is locked in as a member.
		isselected = false;
		Intent intent = new Intent(activity, SelectMember.class);
		intent.putExtra("id", defaultid);
		intent.putExtra("uid", uid);
		intent.putExtra("selected", false);
		activity.startActivity(intent);
	}
	public static void selectMemberForResult(Activity activity,String groupid,int requestcode,int maxnumber){
		// Result mode with a limit and no pre-selected ids.
		isselected = true;
		Intent intent = new Intent(activity, SelectMember.class);
		intent.putExtra("selected", true);
		intent.putExtra("id", groupid);
		intent.putExtra("maxnumber", maxnumber);
		activity.startActivityForResult(intent,requestcode);
	}
	public static void selectMemberForResult(Activity activity,String groupid,int requestcode,int maxnumber,List<String> lists,boolean canselectzero){
		// Pre-selected ids stay removable and go into the strip, so they are part of the returned
		// selection.
		isselected = true;
		Intent intent = new Intent(activity, SelectMember.class);
		intent.putExtra("selected", true);
		intent.putExtra("id", groupid);
		intent.putExtra("selectzero", canselectzero);
		intent.putExtra("maxnumber", maxnumber);
		try {
			canchange = true;
			intent.putExtra("canchange", true);
			intent.putExtra("lists", SystemUtils.objectToByteArray(lists));
		} catch (IOException e) {
			e.printStackTrace();
		}
		activity.startActivityForResult(intent,requestcode);
	}
	public static void selectMemberForResult(Activity activity,int requestcode,List<String> lists){
		// Pre-selected ids are checked but locked and kept out of the strip, so the result lists
		// only new picks. No "id" is sent, so groupid is null.
		isselected = true;
		Intent intent = new Intent(activity, SelectMember.class);
		intent.putExtra("selected", true);
		try {
			canchange = false;
			intent.putExtra("canchange", false);
			intent.putExtra("lists", SystemUtils.objectToByteArray(lists));
		} catch (IOException e) {
			e.printStackTrace();
		}
		activity.startActivityForResult(intent,requestcode);
	}
	protected List<ConstractItem> onFilterItems(List<ConstractItem> items) {
		// Returns the input list itself when the key is empty, or a new list of the matching items
		// otherwise.
		String key = search.getText().toString().trim().replace(" ", "");
		if(TextUtils.isEmpty(key)){
			clean.setVisibility(View.GONE);
		}else{
			clean.setVisibility(View.VISIBLE);
			List<ConstractItem> newitems = new ArrayList<ConstractItem>();
			for(ConstractItem t : items){
				if(containKey(t.getName(), key)){
					newitems.add(t);
				}
			}
			items = newitems;
		}
		return items;
	}
	
	/**
	 * Matches on either the pinyin or the raw name, ignoring case: name "Anna" with key "NN" gives
	 * true. An empty name or key always gives false.
	 */
	protected boolean containKey(String name,String key){
		boolean contain = false;
		if(!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(key)){
			String pinyinName = PinyinUtils.getPinyin(name).toLowerCase(Locale.getDefault());
			key = key.toLowerCase(Locale.getDefault());
			if(pinyinName.contains(key)||name.toLowerCase(Locale.getDefault()).contains(key)){
				contain = true;
			}
		}
		return contain;
	}
	@Override
	public View createItemView() {
		return LayoutInflater.from(this).inflate(R.layout.adapter_selectmember, null);
	}
	@Override
	public ViewHolder createItemHolder(View view) {
		return new MyViewHolder(view);
	}
	@SuppressWarnings("unchecked")
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if(event.getEventCode() == DXTEventCode.HTTP_BookList){
			if(event.isSuccess()){
				// The book list is return parameter 2 of the event.
				allUser = (List<ConstractItem>) event.getReturnParamAtIndex(2);
				if(!TextUtils.isEmpty(groupid)){
					// Runs synchronously to load the group, whose members are then checked and
					// locked. They are not added to the strip, so they are not sent again.
					IMGroup group = (IMGroup) mEventManager.runEvent(
							DXTEventCode.IM_GetGroup, groupid).getReturnParamAtIndex(
							0);
					if (group != null) {
						for(IMContact item : group.getMembers()){
							for (ConstractItem i : allUser) {
								if (i.getUser_id().equals(item.getId())) {
									i.canchange = false;
									i.selected = true;
									break;
								}
							}
						}
					}
				}else if(!TextUtils.isEmpty(uid)){
					// The uid contact is checked and locked; if the book lacks it, a new item is
					// built from uid with its name loaded.
					for (ConstractItem i : allUser) {
						if (i.getUser_id().equals(uid)) {
							i.canchange = false;
							i.selected = true;
							user = i;
							break;
						}
					}
					if(user == null){
						user = new ConstractItem();
						user.setUser_id(uid);
						user.setName(DXTVCardProvider.getInstance().loadUserName(uid));
					}
				}
				if(lists!=null){
					List<ConstractItem> cons=new ArrayList<ConstractItem>();
					for(String id:lists){
						for (ConstractItem i : allUser) {
							if (i.getUser_id().equals(id)) {
								// canchange decides whether pre-selected ids can be toggled and
								// whether they join the strip. Ids that are not in allUser are
								// skipped.
								i.canchange = canchange;
								i.selected = true;
								if(canchange){
									mHorizontalAdapter.addItem(i);
								}
								break;
							}
						}
					}
					ensure.setText(getString(R.string.tab_chatselectmember_ensure,mHorizontalAdapter.getCount() - 1));
				}
				updata(allUser);
			}
		}else if(event.getEventCode() == DXTEventCode.IM_CreateGroupChat){
			if(event.isSuccess()){
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("group_id", (String) event.getReturnParamAtIndex(0));
				// Parameter 0 is the name pushed at creation; the group id comes back as return
				// parameter 0. The name is then saved, and the chat opens.
				params.put("name", (String) event.getParamAtIndex(0));
				pushEvent(DXTEventCode.HTTP_EditGroup, params);
				DXTGroupChatActivity.launch(this, (String) event.getReturnParamAtIndex(0), (String)event.getParamAtIndex(0));
				finish();
			}
		}else if(event.getEventCode() == EventCode.IM_AddGroupChatMember){
			if(event.isSuccess()){
				finish();
			}
		}
	}
	/**
	 * Each row stores its item as the tag on the head, name and check views, so onClick can find
	 * the item that was tapped.
	 */
	public class MyViewHolder extends com.garbenor.dianxuntong.adapter.ViewHolder{
		private ImageView head;
		private ImageView tip;
		private TextView name;
		private ImageView check;
		public MyViewHolder(View view) {
			super(view);
			head = (ImageView) view.findViewById(R.id.head);
			tip = (ImageView) view.findViewById(R.id.tip);
			name = (TextView) view.findViewById(R.id.name);
			check = (ImageView) view.findViewById(R.id.check);
			head.setOnClickListener(SelectMember.this);
			name.setOnClickListener(SelectMember.this);
			check.setOnClickListener(SelectMember.this);
			check.setVisibility(View.VISIBLE);
		}
		@Override
		public void updateView(Object data) {
			ConstractItem itemContacter = (ConstractItem) data;
			if(itemContacter != null){
				DXTVCardProvider.getInstance().setAvatar(head, itemContacter.getUser_id());
				HashMap<String, IMContact> map = DXTUtils.getContacts();
				// A name from the contacts map wins over the item's own name.
				if(map!= null&& map.size()>0 && map.get(itemContacter.getUser_id())!=null){
					name.setText(map.get(itemContacter.getUser_id()).getName());
				}else{
					name.setText(itemContacter.getName());
				}
				if(itemContacter.selected){
					check.setImageResource(R.drawable.more_shopping_checked);
				}else{
					check.setImageResource(R.drawable.more_shopping_unchecked);
				}
				head.setTag(itemContacter);
				name.setTag(itemContacter);
				check.setTag(itemContacter);
			}
		}
	}
	@Override
	public void onSectionSelected(SectionIndexerView view, int section) {
		// Scrolls to the first row of the chosen section only when that letter has one.
		if(firstPyToPosition!=null&&firstpy!=null&&firstPyToPosition.containsKey(firstpy.get(section))){
			lv.setSelection(firstPyToPosition.get(firstpy.get(section)));
		}
	}
	/**
	 * The picked contacts, with the placeholder kept last by addItem. Tapping an avatar removes it
	 * and unchecks the row.
	 */
	private class HorizontalAdapter extends SetBaseAdapter<ConstractItem> implements OnClickListener{
		public HorizontalAdapter() throws JSONException {
			// placeholder item with id "0" shows the "add" icon at the end of the list
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("user_id", "0");
			mListObject.add(new ConstractItem(jsonObject));
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectMember.this).inflate(R.layout.adapter_addmember, null);
				viewHolder = new ViewHolder();
				viewHolder.headImage = (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			ConstractItem item = (ConstractItem) getItem(position);
			viewHolder.headImage.setBackgroundColor(Color.rgb(240, 240, 240));
			viewHolder.headImage.setOnClickListener(this);
			viewHolder.headImage.setTag(item);
			if ("0".equals(item.getUser_id())) {
				viewHolder.headImage.setImageResource(R.drawable.talk_contacts_add);
			}else{
				DXTVCardProvider.getInstance().setAvatar(viewHolder.headImage, item.getUser_id());
			}
			return convertView;
		}
		
		@Override
		public void onClick(View v) {
			ConstractItem item = (ConstractItem) v.getTag();
			// The placeholder's tag has id "0", so tapping it does nothing.
			if(item!= null && !"0".equals(item.getUser_id())){
				deleteItem(item);
				item.selected = false;
				mCommonBaseAdapter.notifyDataSetChanged();
				ensure.setText(getString(R.string.tab_chatselectmember_ensure,mHorizontalAdapter.getCount() - 1));
			}
		}
		public void addItem(ConstractItem item){
			// Inserting at size-1 keeps the placeholder last: [A, +] plus B gives [A, B, +].
			mListObject.add(mListObject.size()-1, item);
			notifyDataSetChanged();
			hlv.resetPosition();
		}
		public void deleteItem(ConstractItem item){
			mListObject.remove(item);
			notifyDataSetChanged();
			hlv.resetPosition();
		}
		private class ViewHolder{
			public ImageView headImage;
		}
		
	}
	@Override
	public boolean checkeCreateNewView(View convertView) {
		// A new row view is made only when there is none to reuse.
		return convertView == null;
	}
}
