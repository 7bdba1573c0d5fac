/*
 * Shows the user's friends and group chats in a sectioned, searchable list and sends one piece of
 * shared content to the row the user confirms. A launch overload stores one of three things in the
 * intent: score text with a picture path, a notice, or a message. onCreate copies whichever extras
 * exist into fields, and the confirm dialog in onItemClick picks the send call from which of them
 * are set. Pulling the list starts an HTTP_BookList refresh. Its friends are renamed from IM
 * contacts, sorted by NameComparator, and shown by update(), or by filter() while the search box
 * holds text. update() also fills tagToPosition, which the letter indexer uses to scroll.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.adapter.SectionAdapter;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.DXTVCardProvider;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.TabConstractActivity.ConstractItem;
import com.garbenor.dianxuntong.adapter.CommonBaseAdapter;
import com.garbenor.dianxuntong.adapter.SectionBarAdapter;
import com.garbenor.dianxuntong.adapter.ViewHolder;
import com.garbenor.dianxuntong.im.DXTIMMessage;
import com.garbenor.dianxuntong.im.DXTIMSystem;
import com.garbenor.dianxuntong.modle.MessageShare;
import com.garbenor.dianxuntong.modle.Notice;
import com.garbenor.dianxuntong.view.AutoHideInputMethodPullToRefreshListView;
import com.garbenor.dianxuntong.view.SectionIndexerView;
import com.garbenor.dianxuntong.view.SectionIndexerView.OnSectionListener;
import com.garbenor.im.IMContact;
import com.garbenor.im.IMKernel;
import com.garbenor.im.XMessage;
import com.garbenor.utils.PinyinUtils;
import com.garbenor.view.MyDialog;
import com.garbenor.view.PulldownableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class ChooseFriendWithGroupActivity extends PullDownloadRefreshActivity
		implements OnFocusChangeListener, TextWatcher, OnClickListener,OnSectionListener{
	
	/**
	 * Friends from the last successful HTTP_BookList refresh, sorted in place by orderUser; null
	 * until that event succeeds, which update() and filter() check before use.
	 */
	private List<ConstractItem> mListFriends;	
	private ImageView clean;// 清除按钮
	private EditText search;	
	private TextView promt;
	/**
	 * Indexer labels A to Z followed by "#", 27 entries built in updateSectionView;
	 * onSectionSelected indexes into this list with the indexer's position.
	 */
	private List<String> firstpy;// 首字母集合	
	private SectionIndexerView mSectionIndexerView;
	/**
	 * Refilled after each successful refresh with each friend's user id mapped to itself.
	 */
	private HashMap<String, String> mMapIdToFriend = new HashMap<String, String>();
	/**
	 * Holds the title-bar and item sub-adapters; update() and filter() clear and refill it after
	 * detaching it from the list.
	 */
	private CFSectionAdapter mSectionAdapter = new CFSectionAdapter();
	/**
	 * Friends grouped by first-letter tag, rebuilt by update().
	 */
	HashMap<String, List<ConstractItem>> tagToDatas = new HashMap<String, List<ConstractItem>>();
	/**
	 * Tag to the list row of that tag's title bar, read by onSectionSelected for setSelection.
	 */
	HashMap<String, Integer> tagToPosition = new HashMap<String, Integer>();
	/**
	 * Tags in order of first appearance among the sorted friends, which is also the order their
	 * sections are added.
	 */
	List<String> tagsList = new ArrayList<String>();
	/**
	 * Group chats re-read from the IM layer on each successful refresh; update() reads its size
	 * whenever friends exist, so it must be non-null then.
	 */
	private List<ConstractItem> mListGroups;
	private TextView searchresult;
	private ImageView lefticon;
	private TextView icon;
	private TextView canle;
	/**
	 * Picture path and score text; both must be non-null to take the score branch when sending,
	 * and the literal string "null" as the path selects the no-picture send.
	 */
	private String mPicPath;
	private String mScoreInfo;
	/**
	 * Used for sending only when mPicPath, mScoreInfo and message are all null; message likewise
	 * needs the other three null.
	 */
	private Notice notice;
	private MessageShare message;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read after initView; an absent extra leaves its field null, and an extra put
		// with a null value passes hasExtra but still yields null.
		super.onCreate(savedInstanceState);
		initView();
		// Paired with the unregister call in onDestroy.
		registerEditTextForClickOutSideHideIMM(search);
		if(this.getIntent().hasExtra("picPath")){
			mPicPath = this.getIntent().getStringExtra("picPath");
		}
		if(this.getIntent().hasExtra("scoreInfo")){
			mScoreInfo =this.getIntent().getStringExtra("scoreInfo");
		}
		if(this.getIntent().hasExtra("notice")){
			notice =(Notice) this.getIntent().getSerializableExtra("notice");
		}
		if(this.getIntent().hasExtra("message")){
			message = (MessageShare) this.getIntent().getSerializableExtra("message");
		}
	}
	
	private void initView() {
		search = (EditText) findViewById(R.id.search);
		search.addTextChangedListener(this);
		search.setOnFocusChangeListener(this);
		((AutoHideInputMethodPullToRefreshListView) mListView).SetEditText(search);
		clean = (ImageView) this.findViewById(R.id.clean);
		// The clear button stays hidden until afterTextChanged sees a non-empty key; cancel and
		// the left icon appear only once onFocusChange reports focus.
		clean.setVisibility(View.GONE);
		clean.setOnClickListener(this);
		mSectionIndexerView = (SectionIndexerView) findViewById(R.id.si);
		promt = (TextView) findViewById(R.id.promt);
		mSectionIndexerView.setOnSectionListener(this);
		mSectionIndexerView.setTextViewPrompt(promt);
		lefticon = (ImageView) findViewById(R.id.lefticon);
		icon = (TextView) findViewById(R.id.icon);
		canle = (TextView) findViewById(R.id.canle);
		canle.setOnClickListener(this);
		canle.setVisibility(View.GONE);
		lefticon.setVisibility(View.GONE);
		searchresult = (TextView)findViewById(R.id.searchresult);
		// Indexer labels are set up here so the indexer has sections before any data arrives.
		updateSectionView();
	}
	
	/**
	 * Sets the title string and asks the base activity for a back button.
	 */
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mTitleTextStringId = R.string.tab_chat_select;
		ba.mAddBackButton = true;
	}
	
	/**
	 * Opens the picker to share score text with a picture path; the path may be the string "null",
	 * which the send code treats as no picture. Each launch plays a right-to-left slide that
	 * onBackPressed and the dialog's back button reverse.
	 */
	public static void launch(Activity context,String scoreInfo,String path){
		Intent intent  = new Intent(context,ChooseFriendWithGroupActivity.class);
		intent.putExtra("scoreInfo", scoreInfo);
		intent.putExtra("picPath", path);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	
	/**
	 * Opens the picker to share a notice; only the notice extra is set, so the notice branch of
	 * the send logic applies.
	 */
	public static void launch(Activity context,Notice notice){
		Intent intent  = new Intent(context,ChooseFriendWithGroupActivity.class);
		intent.putExtra("notice", notice);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	
	/**
	 * Opens the picker to share an existing chat message, whose type chooses the send call.
	 */
	public static void launch(Activity context,MessageShare message){
		Intent intent = new Intent(context,ChooseFriendWithGroupActivity.class);
		intent.putExtra("message", message);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}

	/**
	 * The clicked position is shifted down by one before the adapter lookup, so position 0 does
	 * nothing, as do rows whose adapter item is not a ConstractItem.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(position-1 >= 0){
			if (mSectionAdapter.getItem(position-1) instanceof ConstractItem) {
				final ConstractItem data = (ConstractItem) mSectionAdapter.getItem(position-1);
				// Type 7 rows use the one-to-one DXTIMSystem calls and type 8 rows the matching
				// Group calls; rows of other types do nothing.
				if(data.getConstracttype() == 7){
					MyDialog dialog = new MyDialog(ChooseFriendWithGroupActivity.this, 1);
					dialog.setTitleAndMsg("",getString(R.string.is_send,data.getName()));
					// The back button closes the picker with the reverse slide and sends nothing.
					dialog.dialogButton1(R.string.back, new MyDialog.DialogButtonClickListener() {
						@Override
						public void onClick(View v) {
							ChooseFriendWithGroupActivity.this.finish();
							ChooseFriendWithGroupActivity.this.overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
						}
					});
					dialog.dialogButton2(R.string.sure, new MyDialog.DialogButtonClickListener() {						
						@Override
						public void onClick(View v) {
							// Score text wins when picture path and score text are both set.
							// Notice and message each need the other three fields null, so a mix
							// such as notice plus message matches no branch, sends nothing and
							// does not finish.
							if(mPicPath!=null&&mScoreInfo!=null){
								if (mPicPath.equals("null")) {
									String[] ss= mScoreInfo.split("  split  ");
									if (ss[1].contains("http://")) {
										DXTIMSystem.sendScoreMsgNoPic(data.getUser_id(), data.getName(), ss[1]);
									}else{
										DXTIMSystem.sendScoreMsgNoPic(data.getUser_id(), data.getName(), ss[1]+ss[2]);
									}
								}else {
									DXTIMSystem.sendScoreMsg(data.getUser_id(), data.getName(), mPicPath, mScoreInfo);
								}
								// Score and notice shares push Share_Success; the message branch
								// below shows a different toast and pushes no event.
								mToastManager.show(R.string.toast_hasshare);
								pushEvent(DXTEventCode.Share_Success);
								finish();
							} else if(notice!=null&&mPicPath==null&&mScoreInfo==null&& message==null){
								DXTIMSystem.sendNotice(data.getUser_id(), data.getName(), notice);
								mToastManager.show(R.string.toast_hasshare);
								pushEvent(DXTEventCode.Share_Success);
								finish();
							}else if(message != null&&mPicPath==null&&mScoreInfo==null&&notice==null){
								// The message type picks the send call; a type matching none of
								// the five sends nothing but still shows the success toast and
								// finishes.
								if (message.getType() == XMessage.TYPE_TEXT) {
									DXTIMSystem.sendScoreMsgNoPic(data.getUser_id(), data.getName(), message.getText());
								} else if(message.getType() == XMessage.TYPE_PHOTO){
									DXTIMSystem.sendPicPath(data.getUser_id(), data.getName(), message.getPicPath());
								} else if (message.getType() == DXTIMMessage.TYPE_NEW) {
									DXTIMSystem.sendNotice(data.getUser_id(), data.getName(), message.getNotice());
								}else if (message.getType() == DXTIMMessage.TYPE_SCORE) {
									DXTIMSystem.sendScoreMsg(data.getUser_id(), data.getName(), message.getPicPath(), message.getScoreInfo());
								}else if(message.getType() == DXTIMMessage.TYPE_IDCARD){
									DXTIMSystem.sendCardMsg(data.getUser_id(), data.getName(), message.getCardInfo());
								}
								mToastManager.show(R.string.sharemessagesuccess);
								finish();
							}
						}
					});
					dialog.show();
				}else if(data.getConstracttype() == 8){
					
					DialogInterface.OnClickListener onDialogClickListener = new DialogInterface.OnClickListener(){
						
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							if(which == DialogInterface.BUTTON_POSITIVE){
								ChooseFriendWithGroupActivity.this.finish();
								ChooseFriendWithGroupActivity.this.overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
							}else if(which == DialogInterface.BUTTON_NEGATIVE){
								if(mPicPath!=null&&mScoreInfo!=null){
									if (mPicPath.equals("null")) {
										String[] ss= mScoreInfo.split("  split  ");
										if (ss[1].contains("http://")) {
											DXTIMSystem.sendScoreMsgNoPicGroup(data.getUser_id(), data.getName(), ss[1]);
										}else{
											DXTIMSystem.sendScoreMsgNoPicGroup(data.getUser_id(), data.getName(), ss[1]+ss[2]);
										}
									}else {
										DXTIMSystem.sendScoreMsgGroup(data.getUser_id(), data.getName(), mPicPath, mScoreInfo);
									}
									mToastManager.show(R.string.toast_hasshare);
									pushEvent(DXTEventCode.Share_Success);
									finish();
								} else if(notice!=null&&mPicPath==null&&mScoreInfo==null&& message==null){
									DXTIMSystem.sendNoticeGroup(data.getUser_id(), data.getName(), notice);
									mToastManager.show(R.string.toast_hasshare);
									pushEvent(DXTEventCode.Share_Success);
									finish();
								}else if(message != null&&mPicPath==null&&mScoreInfo==null&&notice==null){
									if (message.getType() == XMessage.TYPE_TEXT) {
										DXTIMSystem.sendScoreMsgNoPicGroup(data.getUser_id(), data.getName(), message.getText());
									} else if(message.getType() == XMessage.TYPE_PHOTO){
										DXTIMSystem.sendPicPathGroup(data.getUser_id(), data.getName(), message.getPicPath());
									} else if (message.getType() == DXTIMMessage.TYPE_NEW) {
										DXTIMSystem.sendNoticeGroup(data.getUser_id(), data.getName(), message.getNotice());
									}else if (message.getType() == DXTIMMessage.TYPE_SCORE) {
										DXTIMSystem.sendScoreMsgGroup(data.getUser_id(), data.getName(), message.getPicPath(), message.getScoreInfo());
									}else if(message.getType() == DXTIMMessage.TYPE_IDCARD){
										DXTIMSystem.sendCardMsgGroup(data.getUser_id(), data.getName(), message.getCardInfo());
									}
									mToastManager.show(R.string.sharemessagesuccess);
									finish();
								}
							}
						}
					};
					// Same dialog as the type 7 case, with the group prompt text.
					MyDialog dialog = new MyDialog(ChooseFriendWithGroupActivity.this, 1);
					dialog.setTitleAndMsg("",getString(R.string.is_sendgroup,data.getName()));
					dialog.dialogButton1(R.string.back, new MyDialog.DialogButtonClickListener() {
						@Override
						public void onClick(View v) {
							ChooseFriendWithGroupActivity.this.finish();
							ChooseFriendWithGroupActivity.this.overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
						}
					});
					dialog.dialogButton2(R.string.sure, new MyDialog.DialogButtonClickListener() {						
						@Override
						public void onClick(View v) {
							// Mirrors the one-to-one logic using the Group send variants, with the
							// same split precondition on mScoreInfo.
							if(mPicPath!=null&&mScoreInfo!=null){
								if (mPicPath.equals("null")) {
									String[] ss= mScoreInfo.split("  split  ");
									if (ss[1].contains("http://")) {
										DXTIMSystem.sendScoreMsgNoPicGroup(data.getUser_id(), data.getName(), ss[1]);
									}else{
										DXTIMSystem.sendScoreMsgNoPicGroup(data.getUser_id(), data.getName(), ss[1]+ss[2]);
									}
								}else {
									DXTIMSystem.sendScoreMsgGroup(data.getUser_id(), data.getName(), mPicPath, mScoreInfo);
								}
								mToastManager.show(R.string.toast_hasshare);
								pushEvent(DXTEventCode.Share_Success);
								finish();
							} else if(notice!=null&&mPicPath==null&&mScoreInfo==null&& message==null){
								DXTIMSystem.sendNoticeGroup(data.getUser_id(), data.getName(), notice);
								mToastManager.show(R.string.toast_hasshare);
								pushEvent(DXTEventCode.Share_Success);
								finish();
							}else if(message != null&&mPicPath==null&&mScoreInfo==null&&notice==null){
								if (message.getType() == XMessage.TYPE_TEXT) {
									DXTIMSystem.sendScoreMsgNoPicGroup(data.getUser_id(), data.getName(), message.getText());
								} else if(message.getType() == XMessage.TYPE_PHOTO){
									DXTIMSystem.sendPicPathGroup(data.getUser_id(), data.getName(), message.getPicPath());
								} else if (message.getType() == DXTIMMessage.TYPE_NEW) {
									DXTIMSystem.sendNoticeGroup(data.getUser_id(), data.getName(), message.getNotice());
								}else if (message.getType() == DXTIMMessage.TYPE_SCORE) {
									DXTIMSystem.sendScoreMsgGroup(data.getUser_id(), data.getName(), message.getPicPath(), message.getScoreInfo());
								}else if(message.getType() == DXTIMMessage.TYPE_IDCARD){
									DXTIMSystem.sendCardMsgGroup(data.getUser_id(), data.getName(), message.getCardInfo());
								}
								mToastManager.show(R.string.sharemessagesuccess);
								finish();
							}
						}
					});
					dialog.show();
				}
				
			}
		}
		
	}
	
	
	public class CFSectionAdapter extends SectionAdapter {

		public CFSectionAdapter() {
			super();
		}

		@Override
		public int getItemViewType(int position) {
			// A base type of 0 is reported as 1, so those rows share one recycling pool with type
			// 1 rows.
			int n = super.getItemViewType(position);
			if (n == 0) {
				n = 1;
			}
			return n;
		}

		@Override
		public int getViewTypeCount() {
			// ListView rejects a view-type count below one, so an empty adapter still reports one.
			int n = super.getViewTypeCount();
			if (n <= 0) {
				n = 1;
			}
			return n;
		}

		/**
		 * Sums getCount over every section except the last, which gives the row where the last
		 * section starts. Sections of 1, 3, 1 and 5 rows give 5, and zero or one section gives 0.
		 */
		public int getFriendFisrtP() {
			int nCount = 0, nIndex;
			int nAdapterCount = mListAdapter.size();
			for (nIndex = 0; nIndex < nAdapterCount - 1; nIndex++)
				nCount += mListAdapter.get(nIndex).getCount();
			return nCount;
		}
	}
	/**
	 * Pull-to-refresh requests the book list; the result comes back through onOneRefreshEventEnd.
	 */
	@Override
	public void onStartRun(PulldownableListView view) {
		pushEventRefresh(DXTEventCode.HTTP_BookList);
	}
	
	/**
	 * Builds the sort key for NameComparator. Chars above 128 become their first lowercase
	 * toneless pinyin reading followed by "\n", and other chars are copied as they are. The result
	 * is then trimmed and upper-cased, and a char with no reading (null array) is dropped.
	 * Example: two Han characters read "li" and "ming" give "li\nming\n", which becomes
	 * "LI\nMING"; "Tom" gives "TOM" with no separator.
	 */
	private String getAllSpell(String hanzi) { // 传入字符串 return全拼
		char[] strarray = hanzi.toCharArray();
		StringBuilder strbuilder = new StringBuilder();
		HanyuPinyinOutputFormat hanyupinyinoutputformat = new HanyuPinyinOutputFormat();
		hanyupinyinoutputformat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		hanyupinyinoutputformat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (int i = 0; i < strarray.length; i++) {
			if (strarray[i] > 128) {// 汉字
				try {
					String[] hz_to_py = PinyinHelper.toHanyuPinyinStringArray(
							strarray[i], hanyupinyinoutputformat);
					if (hz_to_py != null)
						strbuilder.append(hz_to_py[0] + "\n");
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					// On a bad format combination the char is skipped and its stack frames are
					// logged as one concatenated string.
					StringBuilder errorstr = new StringBuilder();
					StackTraceElement[] stackTraceElement = e.getStackTrace();
					for (int i1 = 0; i1 < stackTraceElement.length; i1++) {
						errorstr.append(stackTraceElement[i1].getFileName());
						errorstr.append(stackTraceElement[i1].getClassName());
						errorstr.append(stackTraceElement[i1].getMethodName());
						errorstr.append(stackTraceElement[i1].getLineNumber());
					}
					Log.i("hanzitopinyin_excepsion",
							errorstr.toString());
				}
			} else {
				strbuilder.append(strarray[i]);
			}
		}
		String result_str = strbuilder.toString().trim();
		return result_str.toUpperCase(Locale.getDefault());
	}

	@Override
	protected void onOneRefreshEventEnd(Event event) {
		super.onOneRefreshEventEnd(event);
		// Only HTTP_BookList results are handled here; other events get the superclass handling
		// alone.
		if (event.getEventCode() == DXTEventCode.HTTP_BookList) {
			if (event.isSuccess()) {
				// Friends come from return index 2 of the event. Each name is replaced by the IM
				// contact name when one exists for that user id, and this happens before sorting
				// so the order follows the displayed name.
				mListFriends = (List<ConstractItem>) event
						.getReturnParamAtIndex(2);
				HashMap<String,IMContact> map=DXTUtils.getContacts();
				for (ConstractItem i : mListFriends) {
					if(map!=null&&map.size()>0&&map.get(i.getUser_id())!=null){
						i.setName(map.get(i.getUser_id()).getName());
					}
				}
				orderUser(mListFriends);
				// Groups are re-read and sorted on each refresh.
				mListGroups = TabConstractActivity.getGroupContatctFromIM();
				orderUser(mListGroups);
				// The rebuild follows the search box with spaces removed: an empty key shows the
				// full list, otherwise the filtered one, so a refresh keeps the current search.
				String key = search.getText().toString().trim().replace(" ","");
				if (TextUtils.isEmpty(key)) {
					update();
				} else {
					filter(key);
				}
				// Rebuilt after the list so the map matches the latest friends.
				mMapIdToFriend.clear();
				for (ConstractItem item : mListFriends)
					mMapIdToFriend.put(item.getUser_id(), item.getUser_id());
			}
		}
	}
	
	
	/**
	 * True when the lower-cased key appears in the lower-cased pinyin of src or in lower-cased src
	 * itself; a null or empty src or key gives false. Example: key "Ab" becomes "ab" and matches
	 * src "Abel" directly.
	 */
	public static boolean containKey(String src, String key) {
		if (TextUtils.isEmpty(src) || TextUtils.isEmpty(key))
			return false;
		String pinyin = PinyinUtils.getPinyin(src).toLowerCase(Locale.getDefault());
		key = key.toLowerCase(Locale.getDefault());
		return pinyin.contains(key)
				|| src.toLowerCase(Locale.getDefault()).contains(key);
	}

	/**
	 * An empty key returns the same list instance; otherwise a new list keeps, in input order, the
	 * items whose name passes containKey.
	 */
	public static List<ConstractItem> FilterItems(List<ConstractItem> items,
			String key) {
		if (TextUtils.isEmpty(key) == false) {
			List<ConstractItem> filters = new ArrayList<ConstractItem>();
			for (ConstractItem t : items) {
				if (containKey(t.getName(), key)) {
					filters.add(t);
				}
			}
			items = filters;
		}
		return items;
	}
	
	/**
	 * Builds the search view: a group section and a friend section, each a title bar plus its
	 * matches, and each added only when it has matches. No letter sections are built, and
	 * tagToPosition keeps whatever the last update() set.
	 */
	protected void filter(String key) {
		if (TextUtils.isEmpty(key)) {
			update();
		} else {
			// The adapter is detached before its sections are cleared and re-added, so the list
			// does not draw it mid-rebuild.
			mListView.setAdapter(null);
			mSectionAdapter.clear();
			if (mListGroups != null && mListGroups.size() > 0) {
				List<ConstractItem> group = FilterItems(mListGroups, key);
				if (group.size() > 0) {
					SectionBarAdapter sectionBarAdapter = new SectionBarAdapter();
					sectionBarAdapter.setTitleNameString(getString(R.string.tab_constractgroupchat));
					mSectionAdapter.addSection(sectionBarAdapter);
					CommonBaseAdapter itemAdapter = new CommonBaseAdapter<ConstractItem>();
					itemAdapter.addAllItem(group);
					itemAdapter
							.setOnBaseAdaperInterface(mCommonAdaperInterface);
					mSectionAdapter.addSection(itemAdapter);
				}
			}
			if (mListFriends != null && mListFriends.size() > 0) {
				// Friend names are refreshed from IM contacts again here, changing mListFriends in
				// place before matching.
				HashMap<String,IMContact> map=DXTUtils.getContacts();
				for (ConstractItem i : mListFriends) {
					if(map!=null&&map.size()>0&&map.get(i.getUser_id())!=null){
						i.setName(map.get(i.getUser_id()).getName());
					}
				}
				List<ConstractItem> friends = FilterItems(mListFriends, key);
				if (friends.size() > 0) {
					SectionBarAdapter sectionBarAdapter = new SectionBarAdapter();
					sectionBarAdapter.setTitleNameString(getString(R.string.tab_constractfriend));
					mSectionAdapter.addSection(sectionBarAdapter);
					CommonBaseAdapter itemAdapter1 = new CommonBaseAdapter<ConstractItem>();
					itemAdapter1.addAllItem(friends);
					itemAdapter1
							.setOnBaseAdaperInterface(mCommonAdaperInterface);
					mSectionAdapter.addSection(itemAdapter1);
				}
			}
			// With no section added, the "no result" view is shown.
			if (mSectionAdapter.getCount() == 0) {
				searchresult.setVisibility(View.VISIBLE);
			} else {
				searchresult.setVisibility(View.GONE);
			}
			mListView.setAdapter(mSectionAdapter);
		}
	}
	
	/**
	 * Full list: a group section first, then one title bar plus item section per first-letter tag
	 * of the friends, recording the row each tag's bar lands on for the indexer.
	 */
	protected void update() {
		searchresult.setVisibility(View.GONE);
		mListView.setAdapter(null);
		mSectionAdapter.clear();
		if (mListGroups != null && mListGroups.size() > 0) {
			SectionBarAdapter groupSectionBarAdapter = new SectionBarAdapter();
			groupSectionBarAdapter.setTitleNameString(getString(R.string.tab_constractgroupchat));
			mSectionAdapter.addSection(groupSectionBarAdapter);
			CommonBaseAdapter groupItemAdapter = new CommonBaseAdapter<ConstractItem>();
			groupItemAdapter.addAllItem(mListGroups);
			groupItemAdapter.setOnBaseAdaperInterface(mCommonAdaperInterface);
			mSectionAdapter.addSection(groupItemAdapter);
		}
		tagToDatas.clear();
		tagToPosition.clear();
		tagsList.clear();
		if (mListFriends != null && mListFriends.size() > 0) {
			for (ConstractItem data : mListFriends) {
				// A first spell outside 'A' (65) to 'Z' (90), such as a digit, is filed under "#";
				// getFirstSpell must return a non-empty string or the [0] index throws.
				String first = PinyinUtils.getFirstSpell(data.getName());
				if (first.toCharArray()[0] > 90 || first.toCharArray()[0] < 65) {
					first="#";
				}
				List<ConstractItem> items = tagToDatas.get(first);
				if (items == null) {
					items = new ArrayList<ConstractItem>();
					tagToDatas.put(first, items);
					// A provisional start row computed when the tag first appears; the loop below
					// overwrites it using the same counting.
					int n = 0;
					for (String tag : tagsList) {
						List<ConstractItem> ds = tagToDatas.get(tag);
						n += ds.size() + 1;
					}
					tagToPosition.put(first, n + 2 + mListGroups.size()); // 该字母分区在列表中的起始位置
					tagsList.add(first);
				}
				items.add(data);
			}
			// Rows are counted from 2 plus the group count, with the group title bar taking one of
			// the two. Each tag then advances by its item count plus its own bar. Example: 3
			// groups, tag A with 2 friends and B with 1: A starts at row 5 and B at 8.
			int pos = 2 + mListGroups.size();
			for (String tag : tagsList) {
				List<ConstractItem> ds = tagToDatas.get(tag);
				tagToPosition.put(tag, pos);
				pos += ds.size() + 1;
				SectionBarAdapter sectionBarAdapter = new SectionBarAdapter();
				sectionBarAdapter.setTitleNameString(tag);
				CommonBaseAdapter itemAdapter = new CommonBaseAdapter<ConstractItem>();
				itemAdapter.replaceAll(ds);
				itemAdapter.setOnBaseAdaperInterface(mCommonAdaperInterface);
				// The title bar is added before its items so the bar sits at the row stored in
				// tagToPosition.
				mSectionAdapter.addSection(sectionBarAdapter);
				mSectionAdapter.addSection(itemAdapter);
			}
		}
		mListView.setAdapter(mSectionAdapter);
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// Spaces are removed anywhere in the key, so "a b" searches for "ab"; the clear button
		// shows exactly when a key remains.
		String key = s.toString().trim().replace(" ", "");
		if (TextUtils.isEmpty(key) == false) {
			clean.setVisibility(View.VISIBLE);
			filter(key);
		} else {
			clean.setVisibility(View.GONE);
			update();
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
	public void onBackPressed() {
		super.onBackPressed();
		// Reverses the slide played by launch.
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the registration in onCreate.
		unregisterEditTextForClickOutSideHideIMM(search);
	}

	/**
	 * Sorts in place; a null list is left alone.
	 */
	protected void orderUser(List<ConstractItem> users) {
		if (users != null) {
			Collections.sort(users, new NameComparator());
		}
	}
	
	/**
	 * 65 to 90 are 'A' to 'Z', followed by "#", which matches the tags update() produces.
	 */
	protected void updateSectionView() {
		firstpy = new ArrayList<String>();
		for (int i = 65; i <= 90; i++) {
			firstpy.add(String.valueOf((char) i));
		}
		firstpy.add("#");
		mSectionIndexerView.setSections(firstpy);
	}
	
	/**
	 * Orders by the first pinyin syllable from getAllSpell; when those are equal, the names' first
	 * raw characters decide. Both branches return at index 0, so later syllables are not compared.
	 * Names must be non-empty for toCharArray()[0]. Example: "ZHANG..." against "LI..." returns a
	 * positive value, so the "LI" name sorts first.
	 */
	class NameComparator implements Comparator<ConstractItem> {

		@Override
		public int compare(ConstractItem object1, ConstractItem object2) {
			Character qchar = object1.getName().toCharArray()[0];
			Character hchar = object2.getName().toCharArray()[0];
			String firstP = getAllSpell(object1.getName());
			String secondP = getAllSpell(object2.getName());
			// Splits on runs of newlines into syllables; ASCII runs stay as one piece.
			String firstStrArray[] = firstP.split("\n{1,}");
			String secondStrArray[] = secondP.split("\n{1,}");
			if (firstStrArray.length >= secondStrArray.length) {
				for (int i = 0; i < secondStrArray.length; i++) {

					if (i == 0 && firstStrArray[i].compareTo(secondStrArray[i]) == 0) {
						return qchar.compareTo(hchar);
					} else {
						if (firstStrArray[i].compareTo(secondStrArray[i]) != 0) {
							return firstStrArray[i].compareTo(secondStrArray[i]);
						} else {
							if (i == secondStrArray.length - 1) {
								return (firstStrArray[i].compareTo(secondStrArray[i]) == 0 ? 0 : 1);
							}
						}
					}
				}
			} else {
				for (int i = 0; i < firstStrArray.length; i++) {

					if (i == 0 && firstStrArray[i].compareTo(secondStrArray[i]) == 0) {
						return qchar.compareTo(hchar);
					} else {
						if (firstStrArray[i].compareTo(secondStrArray[i]) != 0) {
							return firstStrArray[i].compareTo(secondStrArray[i]);
						} else {
							if (i == firstStrArray.length - 1) {
								return (firstStrArray[i].compareTo(secondStrArray[i]) == 0 ? 0 : -1);
							}
						}
					}
				}
			}
			return 0;
		}
	}
	
	/**
	 * Row factory shared by every item sub-adapter that update() and filter() create.
	 */
	CommonBaseAdapter.CommonBaseAdaperInterface mCommonAdaperInterface = new CommonBaseAdapter.CommonBaseAdaperInterface() {
		@Override
		public View createItemView() {
			return LayoutInflater.from(ChooseFriendWithGroupActivity.this).inflate(R.layout.adapter_friendcontacter, null);
		}

		@Override
		public ViewHolder createItemHolder(View view) {
			return new MyViewHolder(view);
		}

		@Override
		public boolean checkeCreateNewView(View convertView) {
			// A recycled view whose tag is a TextView is not reused as an item row, so a fresh row
			// is inflated.
			if (convertView == null || convertView.getTag() instanceof TextView) {
				return true;
			}
			return false;
		}
	};
	
	/**
	 * Binds a ConstractItem row, taking avatar and name from sources that depend on the item type.
	 */
	public class MyViewHolder extends ViewHolder{
		private ImageView head;
		private TextView news;
		private TextView name;
		private TextView content;
		
		public MyViewHolder(View view) {
			super(view);
			head = (ImageView) view.findViewById(R.id.head);
			news = (TextView) view.findViewById(R.id.news);
			name = (TextView) view.findViewById(R.id.name);
			content = (TextView) view.findViewById(R.id.content);
			content.setVisibility(View.GONE);
		}

		@Override
		public void updateView(Object data) {
			ConstractItem item = (ConstractItem) data;
			if (item!=null) {
				// Visibility and background are reset on each bind because rows are recycled.
				content.setVisibility(View.GONE);
				news.setVisibility(View.GONE);
				head.setBackgroundColor(Color.WHITE);
				if (item.getConstracttype()==7) {
					// Type 7: the avatar comes from the vcard provider, and the name from IM
					// contacts when an entry exists, else from the vcard provider.
					DXTVCardProvider.getInstance().setAvatar(head, item.getUser_id());
					HashMap<String,IMContact> map=DXTUtils.getContacts();
					if(map!=null&&map.size()>0&&map.get(item.getUser_id())!=null){
						name.setText(map.get(item.getUser_id()).getName());
					}else{
						DXTVCardProvider.getInstance().setName(name, item.getUser_id());
					}
				}else if (item.getConstracttype()==8) {
					// Group avatars are file paths in a per-user preferences file named from the
					// local user plus "$grouphead", keyed by the group's user id. An empty entry
					// or a missing file falls back to the default group icon.
					SharedPreferences groupheadshared = getSharedPreferences(IMKernel.getLocalUser()+"$grouphead",MODE_PRIVATE);
					if (groupheadshared!=null&&!groupheadshared.getString(item.getUser_id(), "").equals("")) {
						File file = new File(groupheadshared.getString(item.getUser_id(), ""));
						if (file.exists()) {
							head.setImageBitmap(BitmapFactory.decodeFile(groupheadshared.getString(item.getUser_id(), "")));
						}else {
							head.setImageResource(R.drawable.addressbook_head_group_norm);
						}
					}
					else {
					head.setImageResource(R.drawable.addressbook_head_group_norm);//列表组头像
					}
					name.setText(item.getName());
				}else {
					// Other types get the default head, and the name text keeps whatever the
					// recycled row held.
					head.setImageResource(R.drawable.chat_head_norm);
				}
			}
		}
	}

	@Override
	public void onSectionSelected(SectionIndexerView view, int nIndex) {
		// nIndex indexes firstpy; a letter with no friends has no tagToPosition entry, so
		// selecting it does nothing.
		String str = firstpy.get(nIndex);
		if (tagToPosition.containsKey(str)) {
			mListView.setSelection(tagToPosition.get(str));
		}
	}

	@Override
	public void onClick(View v) {
		if(v == clean){
			// Emptying the text fires afterTextChanged, which hides the clear button and rebuilds
			// the full list.
			search.setText("");
		}else if(v==canle){
			// Reverses the state set by onFocusChange, makes the search box unfocusable, empties
			// it and hides the keyboard.
			canle.setVisibility(View.GONE);
			icon.setVisibility(View.VISIBLE);
			lefticon.setVisibility(View.GONE);
			search.setFocusable(false);
			search.setText("");
			((AutoHideInputMethodPullToRefreshListView) mListView).hideINputMethod();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus changes the header; losing focus leaves the icons as they are until
		// cancel is clicked.
		if(hasFocus){
			lefticon.setVisibility(View.VISIBLE);
			icon.setVisibility(View.GONE);
			canle.setVisibility(View.VISIBLE);
		}
	}

}
