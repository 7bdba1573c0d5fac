/*
 * Shows the user's collected items, text and pictures, in a paged list with a search box, single
 * delete and clear-all. Loading goes through the BottomLoadActivity hooks. onStartRun requests a
 * first page with the current search key and onBottomLoad requests the next page. A refresh result
 * replaces the adapter's items and a bottom-load result appends to them. Two view providers render
 * type "1" text items and type "2" picture items, each labelled today, yesterday or a date. Delete
 * and clear-all both push Get_DeleteCollection, and a successful result reloads the list. Tapping
 * the title flips Collection's tab flag and the arrow icon.
 */
package com.garbenor.dianxuntong.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbenor.adapter.MenuItemAdapter;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.CollectionAdapter;
import com.garbenor.dianxuntong.adapter.ViewHolder;
import com.garbenor.dianxuntong.view.AutoHideInputMethodScrollBottomLoadListView;
import com.garbenor.im.ExpressionCoding;
import com.garbenor.view.MyDialog;
import com.garbenor.view.PulldownableListView;
import com.garbenor.view.ScrollBottomLoadListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CircleCollectionActivity extends BottomLoadActivity implements View.OnClickListener,View.OnFocusChangeListener,TextWatcher{

	private TextView icon,canle;
	private ImageView clean,lefticon;
	private EditText search;
	/**
	 * Shared by both view holders and formatDayBefore; same-day checks compare the formatted
	 * strings, so time of day is ignored.
	 */
	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	CollectionAdapter adapter = new CollectionAdapter(this);
	
	/**
	 * Calendar.add rolls over months and years, so the first day of a month yields the last day of
	 * the month before.
	 */
	private String formatDayBefore(Date day){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(day);
		calendar.add(Calendar.DATE, -1);
		return simpleDateFormat.format(calendar.getTime());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		
		search = (EditText) findViewById(R.id.search);
		search.addTextChangedListener(this);
		search.setOnFocusChangeListener(this);
		((AutoHideInputMethodScrollBottomLoadListView)mListView).SetEditText(search);
		
		clean = (ImageView) findViewById(R.id.clean);
		// Hidden until the search text holds a non-space character; afterTextChanged toggles it.
		clean.setVisibility(View.GONE);
		clean.setOnClickListener(this);
		
		lefticon = (ImageView) findViewById(R.id.lefticon);
		icon = (TextView) findViewById(R.id.icon);
		canle = (TextView) findViewById(R.id.canle);
		canle.setOnClickListener(this);
		// The cancel button and the left icon only appear once the search box gains focus; see
		// onFocusChange.
		canle.setVisibility(View.GONE);
		lefticon.setVisibility(View.GONE);
		
		mTextViewTitle.setOnClickListener(this);
		String title = getString(R.string.mycollection,getString(R.string.collection_circle));
		SpannableString msp = new SpannableString(title);  
		// Text from index 4 to the end is drawn at size 20; the title must be at least 4
		// characters long, or setSpan throws.
		msp.setSpan(new AbsoluteSizeSpan(20), 4, title.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTextViewTitle.setText(msp);
		mTextViewTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.nav_icon_down, 0);
		// Both events are handled in onEventRunEnd.
		addAndManageEventListener(DXTEventCode.CollectionTabChanged);
		addAndManageEventListener(DXTEventCode.Get_DeleteCollection);
		
		// One provider is registered for type "1" items and one for type "2" items.
		adapter.addIMMessageViewProvider(new TextViewCollectionProvider());
		adapter.addIMMessageViewProvider(new PicViewCollectionProvider());
		
		mListView.setAdapter(adapter);
		
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				Context context = getDialogContext();
				final AlertDialog.Builder builder = new AlertDialog.Builder(context);
				MenuItemAdapter menudapter = new MenuItemAdapter(context);
				menudapter.addItem(new MenuItemAdapter.MenuItem(getResources().getColor(R.color.white), R.string.delete));
				menudapter.addItem(new MenuItemAdapter.MenuItem(getResources().getColor(R.color.white), R.string.cancel));
				builder.setAdapter(menudapter, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 is the Delete entry; Cancel (1) only closes the dialog.
						if(which == 0){
						HashMap<String, String> map = new HashMap<String, String>();
						// The list position is shifted down by one before the adapter lookup, the
						// same offset onItemClick uses.
						map.put("collect_id", ((com.garbenor.dianxuntong.modle.Collection) adapter.getItem(position-1)).getCollect_id());
						pushEvent(DXTEventCode.Get_DeleteCollection,map);
					}
					}
				});
				builder.create().show();
				return true;
			}
		});
		
		addTextButtonInTitleRight(R.string.friendcircle_clean);
	}
	
	
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		MyDialog dialog = new MyDialog(this,1);
		dialog.setTitleAndMsg("", "\n"+getString(R.string.clear_collection_sure));
		dialog.dialogButton1(android.R.string.ok, new MyDialog.DialogButtonClickListener() {
			
			@Override
			public void onClick(View view) {
				HashMap<String, String> map = new HashMap<String, String>();
				// The map has no collect_id, unlike the single delete; on success a returned size
				// of 0 shows the "cleared" toast.
				pushEvent(DXTEventCode.Get_DeleteCollection,map);
			}
		});
		dialog.dialogButton2(android.R.string.cancel, null);
		dialog.show();
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mActivityLayoutId = R.layout.activity_circlecolletion;
		ba.mAddBackButton = true;
	}
	
	@Override
	protected RelativeLayout.LayoutParams onCreateTitleTextViewLayoutParams() {
		RelativeLayout.LayoutParams rlLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT ,RelativeLayout.LayoutParams.MATCH_PARENT); 
		rlLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		return rlLayout;
	}
	
	@Override
	public void onClick(View v) {
		if(v == mTextViewTitle){
			// The arrow follows whatever Collection.getTabVisible() returns after the toggle: down
			// when false, up when true.
			Collection.setTabVisible();
			 if(!Collection.getTabVisible()){
				   mTextViewTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.nav_icon_down, 0);
			   }else{
			    mTextViewTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.nav_icon_up, 0);
			   }
		}else if(v == clean){
			// Setting the text fires afterTextChanged, which hides this icon and restarts the list
			// run.
			search.setText("");
			}else if(v == canle){
			canle.setVisibility(View.GONE);
			icon.setVisibility(View.VISIBLE);
			lefticon.setVisibility(View.GONE);
			// Returns the search area to its idle look; clearing the text also triggers a reload
			// with an empty key.
			search.setFocusable(false);
			search.setText("");
		}
	}
	

	@Override
	public void afterTextChanged(Editable s) {
		// All spaces are stripped, the same way the request builders normalise the key, so "a b"
		// and "ab" behave alike.
		String key = s.toString().trim().replace(" ", "");
		if(!TextUtils.isEmpty(key)){
			clean.setVisibility(View.VISIBLE);
		}else{
			clean.setVisibility(View.GONE);
		}
		// Every edit restarts the list's run, so results follow the typed key.
		mListView.startRun();
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus changes nothing; only the cancel button restores the idle state.
		if(hasFocus){
			lefticon.setVisibility(View.VISIBLE);
			icon.setVisibility(View.GONE);
			canle.setVisibility(View.VISIBLE);
		}
	}

	

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if(event.getEventCode() == DXTEventCode.CollectionTabChanged){
			String name = (String) event.getParamAtIndex(0);
			// Only reacts when the first event parameter is InformationActivity's class name; it
			// then resets the title and sets the tab flag to false.
			if(name.equals(InformationActivity.class.getName())){
				String title = getString(R.string.mycollection,getString(R.string.collection_circle));
				SpannableString msp = new SpannableString(title);  
				msp.setSpan(new AbsoluteSizeSpan(20), 4, title.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mTextViewTitle.setText(msp);
				Collection.setTabVisible(false);
				 if(!Collection.getTabVisible()){
					   mTextViewTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.nav_icon_down, 0);
				   }else{
				    mTextViewTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.nav_icon_up, 0);
				   }
			}
		}else if(event.getEventCode() == DXTEventCode.Get_DeleteCollection){
			if(event.isSuccess()){
				// Any successful delete, single or clear-all, reloads the first page.
				onStartRun(mListView);
				// The first return value must be an Integer; the toast shows only when it is 0.
				int size = (Integer) event.getReturnParamAtIndex(0);
				if(size == 0){
					mToastManager.show(R.string.clear_collection_success);
				}
			}
		}
	}
	

	@Override
	public void onBottomLoad(ScrollBottomLoadListView listView) {
		// Same arguments as onStartRun except the last, which comes from mHttpPageParam.getLast().
		pushEventRefresh(DXTEventCode.HTTP_GetCollect, search.getText().toString().trim().replaceAll(" ", ""),"0","0",mHttpPageParam.getLast());
	}

	@Override
	public void onStartRun(PulldownableListView listView) {
		// Passes "10" where the bottom load passes the paging value.
		pushEventRefresh(DXTEventCode.HTTP_GetCollect, search.getText().toString().trim().replaceAll(" ", ""),"0","0","10");
	}
	
	@Override
	protected void onBottomLoadEventEnd(Event event) {
		super.onBottomLoadEventEnd(event);
		if(event.isSuccess()){
			adapter.addAllItem((List)event.getReturnParamAtIndex(0));
		}
	}
	
	@Override
	protected void onRefreshEventEnd(Event event) {
		super.onRefreshEventEnd(event);
		if(event.isSuccess()){
			// Cleared first so that a refresh replaces the items instead of adding to them.
			adapter.clear();
			adapter.addAllItem((List)event.getReturnParamAtIndex(0));
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Type "2" opens the picture screen with the large picture, type "1" opens the text
		// detail; any other type does nothing.
		final com.garbenor.dianxuntong.modle.Collection item = (com.garbenor.dianxuntong.modle.Collection) adapter.getItem(position-1);
		if("2".equals(item.getType())){
			MyPictureActivity.launch(this, "", item.getBig_pic(),item);
		}else if("1".equals(item.getType())){
			CollecttextDetailActivity.launch(this, item);
		}
	}
	
	class TextViewCollectionProvider implements CollectionAdapter.CollectionViewProvider{

		@Override
		public boolean acceptHandle(com.garbenor.dianxuntong.modle.Collection collection) {
			return "1".equals(collection.getType());
		}

		@Override
		public View getView(com.garbenor.dianxuntong.modle.Collection collection, View convertView,
				ViewGroup parent) {
			TextViewHolder viewHolder = null;
			// The holder is created once per inflated view and read back from the tag when the
			// view is reused.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_text,null);
				viewHolder = new TextViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (TextViewHolder) convertView.getTag();
			}
			viewHolder.updateView(collection);
			return convertView;
		}
		
		
		
		class TextViewHolder extends ViewHolder {
			private ImageView head;
			private TextView name,time,content;

			public TextViewHolder(View view) {
				super(view);
				head = (ImageView) view.findViewById(R.id.head);
				name = (TextView) view.findViewById(R.id.name);
				time = (TextView) view.findViewById(R.id.time);
				content = (TextView) view.findViewById(R.id.content);
			}

			@Override
			public void updateView(Object data) {
				com.garbenor.dianxuntong.modle.Collection item = (com.garbenor.dianxuntong.modle.Collection) data;
				DXTApplication.setBitmapEx(head, item.getPic(), R.drawable.chat_head_norm);
				name.setText(item.getName());
				// The stored time is in seconds, so "1" becomes 1000 ms; a non-numeric value makes
				// Long.valueOf throw NumberFormatException.
				long mills = Long.valueOf(item.getTime())*1000;
				 Date olday = new Date(mills);
				 Date today = new Date(System.currentTimeMillis());
				 // The full date, including the year, is compared. Older dates are
				 // shown as yyyy-MM-dd.
				 if(simpleDateFormat.format(today).equals(simpleDateFormat.format(olday))){
					 time.setText(getString(R.string.today));
				 }else if(formatDayBefore(today).equals(simpleDateFormat.format(olday))){
					 // Matches only when the item's date equals today's date minus one calendar
					 // day.
					 time.setText(getString(R.string.yesterday));
				 }else{
					 time.setText(simpleDateFormat.format(olday));
				 }
				 // Text content is run through ExpressionCoding.spanMessage before it is shown,
				 // not set as plain text.
				 content.setText(ExpressionCoding.spanMessage(getApplicationContext(), item.getContent(), 0.7f, 0));
			}
			
		}
		
		
	}
	
	class PicViewCollectionProvider implements CollectionAdapter.CollectionViewProvider{

		@Override
		public boolean acceptHandle(com.garbenor.dianxuntong.modle.Collection Collection) {
			return "2".equals(Collection.getType());
		}

		@Override
		public View getView(com.garbenor.dianxuntong.modle.Collection Collection, View convertView,
				ViewGroup parent) {
			PicViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_pic,null);
				viewHolder = new PicViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (PicViewHolder) convertView.getTag();
			}
			viewHolder.updateView(Collection);
			return convertView;
		}
		
		
		class PicViewHolder extends ViewHolder{
			private ImageView head,content;
			private TextView name,time;
			public PicViewHolder(View view) {
				super(view);
				head = (ImageView) view.findViewById(R.id.head);
				name = (TextView) view.findViewById(R.id.name);
				time = (TextView) view.findViewById(R.id.time);
				content = (ImageView) view.findViewById(R.id.content);
			}

			@Override
			public void updateView(Object data) {
				com.garbenor.dianxuntong.modle.Collection item = (com.garbenor.dianxuntong.modle.Collection) data;
				DXTApplication.setBitmapEx(head, item.getPic(), R.drawable.chat_head_norm);
				name.setText(item.getName());
				// Same seconds-to-milliseconds conversion and day labelling as the text holder.
				long mills = Long.valueOf(item.getTime())*1000;
				 Date olday = new Date(mills);
				 Date today = new Date(System.currentTimeMillis());
				 if(simpleDateFormat.format(today).equals(simpleDateFormat.format(olday))){
					 time.setText(getString(R.string.today));
				 }else if(formatDayBefore(today).equals(simpleDateFormat.format(olday))){
					 time.setText(getString(R.string.yesterday));
				 }else{
					 time.setText(simpleDateFormat.format(olday));
				 }
				// The thumbnail URL is loaded with a default picture as placeholder.
				DXTApplication.setBitmapEx(content, item.getThumb_pic(),R.drawable.default_pic_126);
			}
			
		}
	}
	

}
