/*
 * Shows the signed-in user's contact book as one sectioned list: fixed entry rows, the official
 * and public-account rows, starred friends, then friends grouped under the first letter of their
 * pinyin, with a letter index bar and a search box. onCreate loads official, gsps, friendlist and
 * friendstarlist from the local "constracts" table for the local user and builds the list with
 * update(). A pull-down refresh requests the book and attention lists through the event manager,
 * and onOneRefreshEventEnd rewrites the table and rebuilds the list. Typing switches between
 * update() and filter(key); both clear and refill the shared sectionAdapter and reattach it to
 * mListView. update() also fills tagToPosition, which onSectionSelected uses to jump to a letter.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.adapter.SectionAdapter;
import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.EventCode;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTVCardProvider;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.CommonBaseAdapter;
import com.garbenor.dianxuntong.adapter.SectionBarAdapter;
import com.garbenor.dianxuntong.adapter.ViewHolder;
import com.garbenor.dianxuntong.modle.Titles;
import com.garbenor.dianxuntong.view.AutoHideInputMethodPullToRefreshListView;
import com.garbenor.dianxuntong.view.SectionIndexerView;
import com.garbenor.im.IMContact;
import com.garbenor.im.IMGroup;
import com.garbenor.im.IMKernel;
import com.garbenor.im.RecentChat;
import com.garbenor.im.RecentChatManager;
import com.garbenor.utils.JsonParseUtils;
import com.garbenor.utils.PinyinUtils;
import com.garbenor.view.PulldownableListView;
import com.dallanix.pop.ormlite.SQLiteHelper;
import com.dallanix.three.view.IMDrawerLayout;
import com.dallanix.three.view.MySlidingMenu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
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

import org.json.JSONObject;

/**
 * The activity is its own search-box listener (focus, text, click) and letter-index listener;
 * mListView and the refresh hooks it overrides come from PullDownloadRefreshActivity.
 */
public class TabConstractActivity extends PullDownloadRefreshActivity implements View.OnFocusChangeListener, TextWatcher, View.OnClickListener, SectionIndexerView.OnSectionListener {
	/**
	 * Single adapter reused for every rebuild; update() and filter() detach it from the list,
	 * clear it, add fresh sections and attach it again.
	 */
	MySectionAdapter sectionAdapter = new MySectionAdapter();
	private SectionIndexerView si;
	private TextView promt;
	private ImageView lefticon;
	private TextView icon;
	private TextView canle;
	private EditText search;
	/**
	 * Group chats read from IM on each load; passed whole to GroupList when the group-chat entry
	 * is tapped.
	 */
	private List<ConstractItem> groupList;
	private ImageView clean;
	/**
	 * Replaced by the list in a successful HTTP_Attentionlist result.
	 */
	private List<ConstractItem> attention;
	/**
	 * Used as a set of friend user ids (key equals value); filter() checks it so a recent-chat
	 * peer already in friendlist is not added twice.
	 */
	private HashMap<String, String> mapIdToFriend = new HashMap<String, String>();
	/**
	 * IM contacts by id, refilled by initIMContact before each network refresh; their names
	 * replace server names for friends and starred friends.
	 */
	private HashMap<String, IMContact> mapIdToIMContact = new HashMap<String, IMContact>();
	private List<ConstractItem> gsps;
	private List<ConstractItem> friendlist;
	private List<ConstractItem> friendstarlist;
	/**
	 * The single office-type entry; if several stored rows have that type, the last one read wins.
	 */
	private ConstractItem official;
	/**
	 * Section labels for the index bar: "A" to "Z" then "#", so a section index from the bar is
	 * also an index into this list.
	 */
	private List<String> firstpy;
	/**
	 * Running value for the _id column, incremented by insert() and reset to 0 before the table is
	 * refilled.
	 */
	private int i;
	/**
	 * Set when the local table gave at least one row; onStartRun then ends the next refresh
	 * without a network request and clears it.
	 */
	private boolean hasUpdate;
	private TextView searchresult;
	private SQLiteHelper dbHelper;
	private Cursor cursor;
	private SQLiteDatabase db;
	
	// 最近会话记录
	List<RecentChat> recentChats;
	/**
	 * Letter to the friends whose name starts with it, rebuilt by update().
	 */
	HashMap<String, List<ConstractItem>> tagToDatas = new HashMap<String, List<ConstractItem>>();
	/**
	 * Letter to the list position of its section bar, already shifted by the list's one-row
	 * offset, for onSectionSelected.
	 */
	HashMap<String, Integer> tagToPosition = new HashMap<String, Integer>();
	/**
	 * Letters in the order they were first met in friendlist; also the order their sections are
	 * added.
	 */
	List<String> tagsList = new ArrayList<String>();
	private static String DB_NAME = "myconstants.db";
	private static int DB_VERSION = 1;
	/**
	 * Cached unread count of the "friendverify" chat, reread only when needupdate is true.
	 */
	private int newcount = 0;
	private boolean needupdate = true;
	// 首字母对应开始位置
	private HashMap<String, Integer> firstPyToPosition = new HashMap<String, Integer>();
	/**
	 * Supplies the row layout and holder for every CommonBaseAdapter section built here.
	 */
	CommonBaseAdapter.CommonBaseAdaperInterface mcommonAdaperInterface = new CommonBaseAdapter.CommonBaseAdaperInterface() {

		@Override
		public View createItemView() {
			return LayoutInflater.from(TabConstractActivity.this).inflate(R.layout.adapter_friendcontacter, null);
		}

		@Override
		public ViewHolder createItemHolder(View view) {
			return new MyViewHolder(view);
		}

		@Override
		public boolean checkeCreateNewView(View convertView) {
			// A recycled view is reused only if it exists and its tag is not a TextView; for
			// example a view whose tag is a TextView forces a new adapter_friendcontacter row.
			if (convertView == null || convertView.getTag() instanceof TextView) {
				return true;
			}
			return false;
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Views must be found before updateSectionView and the database load, since both touch si,
        // search and the list.
        super.onCreate(savedInstanceState);
        addImageButtonInTitleRight(R.drawable.nav_icon_add_user);

		search = (EditText) findViewById(R.id.search);
		search.addTextChangedListener(this);
		search.setOnFocusChangeListener(this);
		((AutoHideInputMethodPullToRefreshListView) mListView).SetEditText(search);
		clean = (ImageView) findViewById(R.id.clean);
		// The clear button stays hidden until afterTextChanged sees non-empty text.
		clean.setVisibility(View.GONE);
		clean.setOnClickListener(this);
		si = (SectionIndexerView) findViewById(R.id.si);
		promt = (TextView) findViewById(R.id.promt);
		si.setOnSectionListener(this);
		si.setTextViewPrompt(promt);
		lefticon = (ImageView) findViewById(R.id.lefticon);
		icon = (TextView) findViewById(R.id.icon);
		canle = (TextView) findViewById(R.id.canle);
		canle.setOnClickListener(this);
		canle.setVisibility(View.GONE);
		lefticon.setVisibility(View.GONE);
		searchresult = (TextView) findViewById(R.id.searchresult);
		// Fills the index bar with firstpy; si must already be set.
		updateSectionView();

		// Results for these codes arrive in onEventRunEnd.
		addAndManageEventListener(EventCode.IM_GroupChatListChanged);
		addAndManageEventListener(EventCode.HandleRecentChat);
		addAndManageEventListener(EventCode.RecentChatChanged);
		addAndManageEventListener(EventCode.UnreadMessageCountChanged);
		addAndManageEventListener(DXTEventCode.ContactsChanged);

		// 作为菜单显示
		MySlidingMenu menuLeft = new MySlidingMenu(this);
		// Attaches a sliding menu whose content is the IMDrawerLayout built below.
		menuLeft.attachToActivity(this, 1);
		
		IMDrawerLayout viewLeft = new IMDrawerLayout(this, new IMDrawerLayout.HeadImageListener() {
			@Override
			public void headImageOnClick() {
				// Tapping the head image switches MainActivity's tab host to index 4 and closes
				// this screen.
				MainActivity.tabHost.setCurrentTab(4);
				finish();
			}
		});
		menuLeft.setMenu(viewLeft);
		menuLeft.setTouchModeAbove(1);
		// Snapshot of recent chats that getfriendRecentChats filters; RecentChatChanged replaces
		// it.
		recentChats = RecentChatManager.getInstance().getAllRecentChat();
		try {
			dbHelper = new SQLiteHelper(this, DB_NAME, null, DB_VERSION);
			db = dbHelper.getWritableDatabase();
			String sql = ConstractItem.USER + "=?";
			// Selects only rows whose user column equals the local user, so each signed-in account
			// reads its own contacts.
			cursor = db.query("constracts", null, sql, new String[] { String.valueOf(IMKernel.getLocalUser()) }, null, null, null);
			cursor.moveToFirst();
			official = new ConstractItem();
			gsps = new ArrayList<TabConstractActivity.ConstractItem>();
			friendlist = new ArrayList<TabConstractActivity.ConstractItem>();
			friendstarlist = new ArrayList<TabConstractActivity.ConstractItem>();
			// Reading stops at the end of the cursor or at the first row whose column 1 is null.
			while (!cursor.isAfterLast() && (cursor.getString(1) != null)) {
				ConstractItem constractItem = new ConstractItem();
				// Columns are read by index, so these reads depend on the table's column order,
				// not on the names insert() writes.
				constractItem.setId(cursor.getString(0));
				constractItem.setUser_id(cursor.getString(1));
				constractItem.setName(cursor.getString(2));
				constractItem.setPic(cursor.getString(3));
				constractItem.setType(cursor.getString(4));
				constractItem.setImid(cursor.getString(5));
				constractItem.setPermissionType(cursor.getInt(6));
				constractItem.setConstractType(cursor.getInt(7));
				// office replaces official, gsp goes to gsps, friend to friendlist, and every
				// other type, starred friends included, to friendstarlist.
				switch (constractItem.getConstracttype()) {
				case ConstractItem.office:
					official = constractItem;
					break;
				case ConstractItem.gsp:
					gsps.add(constractItem);
					break;
				case ConstractItem.friend:
					friendlist.add(constractItem);
					break;
				default:
					friendstarlist.add(constractItem);
					break;
				}
				cursor.moveToNext();
				// Set once per row read, so it ends true only if the loop ran at least once.
				hasUpdate = true;
			}
			cursor.close();
			// Both friend lists are sorted with comparator before any section is built.
			orderUser(friendlist);
			orderUser(friendstarlist);
			groupList = getGroupContatctFromIM();
			search.getText().toString().trim().replace(" ", "");
			// With no stored rows the list is not built here; it is built once a book-list refresh
			// succeeds.
			if (hasUpdate) {
				update();
				// Keeps the friend id set in step with the friendlist just loaded.
				mapIdToFriend.clear();
				for (ConstractItem item : friendlist) {
					mapIdToFriend.put(item.getUser_id(), item.getUser_id());
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			DB_VERSION++;
			dbHelper.onUpgrade(db, --DB_VERSION, DB_VERSION);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the left-to-right transition after the activity finishes.
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cursor was closed after loading; only the database handle remains open.
		if (db != null) {
			db.close();
		}
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mTitleTextStringId = R.string.tab_constract;
		ba.mAddBackButton = true;
	}

	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		// The title-bar add button opens AddActivity.
		AddActivity.lunchActivity(this);
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View cell, int position, long id) {
		// The adapter index is position - 1, so list position 0 never maps to an item, and section
		// bars fail the instanceof check and do nothing.
		if (position - 1 >= 0 && (sectionAdapter.getItem(position - 1) instanceof ConstractItem)) {
			ConstractItem data = (ConstractItem) sectionAdapter.getItem(position - 1);
			// Each type code opens its own screen: entry rows open list screens, contacts and
			// groups open detail or chat screens.
			if (data.constracttype == ConstractItem.newfriend) {// 新朋友
				FriendNotifyActivity.lunchActivity(this);
			} else if (data.constracttype == ConstractItem.groupchat) {// 群
				GroupList.lunchActivity(this, groupList);
			}else if(data.constracttype == ConstractItem.friend||
					data.constracttype == ConstractItem.friendstart){//联系人
				UserDetailinfoActivity.lunchActvity_Look(this, data.getUser_id());
			}else if(data.constracttype == ConstractItem.group){//群聊
				DXTGroupChatActivity.launch(this, data.getUser_id(), data.getName());
			}else
				// 服务号管理
				if (data.constracttype == ConstractItem.office || data.constracttype == ConstractItem.gsp) {
					DXTSingleChatActivity.launch(this, data.getUser_id(), data.getName(),4,"");
				}else
					// 公众号管理
					if (data.constracttype == ConstractItem.publicchat) {
						PublicMember.lunch(this, "pub");
					}else// VIP公众号管理
					if (data.constracttype == ConstractItem.bigv) {
						PublicMember.lunch(this, "vip");
					}else// 官方公众号管理
					if(data.constracttype == ConstractItem.gfpublicchat){
						// The official public-account screen also receives the gsps list.
						PublicMember.lunch(this, "gf",gsps);
					}
		}
	}
	
	/*
	 * 通过下拉刷新请求服务器，更新数据
	 */
	@Override
	public void onStartRun(PulldownableListView aListView) {
		// A pull right after a successful local load only ends the refresh and clears hasUpdate;
		// the next pull goes to the server.
		if (!hasUpdate) {
			// IM contacts are gathered before the request so onOneRefreshEventEnd can swap in
			// their names.
			initIMContact();
			pushEventRefresh(DXTEventCode.HTTP_BookList);
			//获取关注的公众号列表Id
			pushEventRefresh(DXTEventCode.HTTP_Attentionlist,"0");
			// The dialog is dismissed in onOneRefreshEventEnd when the HTTP_BookList result
			// arrives, successful or not.
			showXProgressDialog();
		} else {
			mListView.endRun();
			hasUpdate = false;
		}
	}

	/**
	 * 获取群聊列表的条目
	 */
	public static List<ConstractItem> getGroupContatctFromIM() {
		// Runs the event in place and takes its first return value as the group collection; a null
		// collection gives an empty list.
		Collection<IMGroup> groups = (Collection<IMGroup>) AndroidEventManager.getInstance()
				.runEvent(DXTEventCode.IM_GetGroupChatList).getReturnParamAtIndex(0);
		List<ConstractItem> groupcontacter = new ArrayList<ConstractItem>();
		if (groups != null) {
			for (IMGroup item : groups) {
				// Only id, name and the group type are set, which is all onItemClick and
				// MyViewHolder read for groups.
				ConstractItem i = new ConstractItem();
				i.setUser_id(item.getId());
				i.setName(item.getName());
				i.setConstractType(ConstractItem.group);
				groupcontacter.add(i);
			}
		}
		return groupcontacter;
	}

	public void initIMContact() {
		// 从IM里面获取联系人
		mapIdToIMContact.clear();
		// Reads the IM friend list the same way as getGroupContatctFromIM; a null result leaves
		// the map empty.
		Collection<IMContact> contacts = (Collection<IMContact>) AndroidEventManager.getInstance()
				.runEvent(DXTEventCode.IM_GetFriendList).getReturnParamAtIndex(0);
		if (contacts != null) {
			for (IMContact item : contacts) {
				mapIdToIMContact.put(item.getId(), item);
			}
		}
	}

	/**
	 * 获取最新的消息数量
	 */
	protected int getNewFriendNum() {
		// Reads the "friendverify" chat only when needupdate is set; later calls return the cached
		// value. A missing chat counts as 0.
		if (needupdate) {
			needupdate = false;
			RecentChat recentChat = RecentChatManager.getInstance().getRecentChat("friendverify");
			if (recentChat == null) {
				newcount = 0;
			}else
			newcount = recentChat.getUnreadMessageCount();
			return newcount;
		}
		return newcount;
	}

	@Override
	protected void onOneRefreshEventEnd(Event aEvent) {
		super.onOneRefreshEventEnd(aEvent);
		// Return values 0 to 3 are the office entry, gsps, friends and starred friends, in that
		// order.
		if (aEvent.getEventCode() == DXTEventCode.HTTP_BookList) {
			if (aEvent.isSuccess()) {
				official = (ConstractItem) aEvent.getReturnParamAtIndex(0);
				gsps = (List<ConstractItem>) aEvent.getReturnParamAtIndex(1);
				friendlist = (List<ConstractItem>) aEvent.getReturnParamAtIndex(2);
				friendstarlist = (List<ConstractItem>) aEvent.getReturnParamAtIndex(3);
				// Every row of the table is removed before the fresh lists are inserted; i
				// restarts at 0 so the new _id values run 0, 1, 2 and on.
				db.delete("constracts", null, null);
				i = 0;
				insert(official);
				for (ConstractItem i : gsps) {
					insert(i);
				}
				for (ConstractItem i : friendlist) {
					// A friend known to IM is stored and shown under the IM name instead of the
					// server name.
					if (mapIdToIMContact.size() > 0 && mapIdToIMContact.get(i.getUser_id()) != null) {
						// 使用IM中的备注名称
						i.setName(mapIdToIMContact.get(i.getUser_id()).getName());
					}
					insert(i);
				}
				for (ConstractItem i : friendstarlist) {
					if (mapIdToIMContact.size() > 0 && mapIdToIMContact.get(i.getUser_id()) != null) {
						//收到星友列表的时候 获取跟我的备注的名称
						i.setName(mapIdToIMContact.get(i.getUser_id()).getName());
					}
					insert(i);
				}
				// Sorting happens after the names are replaced, so the order follows the names
				// that are shown.
				orderUser(friendlist);
				orderUser(friendstarlist);
				groupList = getGroupContatctFromIM();
				
				// Rebuilds with the current search text still applied, so a refresh during a
				// search keeps the filtered view.
				String key = search.getText().toString().trim().replace(" ", "");
				if (TextUtils.isEmpty(key)) {
					update();
				} else {
					filter(key);
				}
				// Refreshes the friend id set from the new friendlist.
				mapIdToFriend.clear();
				for (ConstractItem item : friendlist) {
					mapIdToFriend.put(item.getUser_id(), item.getUser_id());
				}
			}
			dismissXProgressDialog();
		} else
			//关注列表
			if (aEvent.getEventCode() == DXTEventCode.HTTP_Attentionlist) {
				if (aEvent.isSuccess()) {
					attention = (List<ConstractItem>) aEvent.getReturnParamAtIndex(0);
				}
		}
	}

	/**
	 * Writes one contact row for the local user. Example: after i is reset, official gets _id 0
	 * and the first gsp gets _id 1.
	 */
	private void insert(ConstractItem constractItem) {
		ContentValues values = new ContentValues();
		values.put(ConstractItem.ID, i++);
		values.put(ConstractItem.USER_ID, constractItem.getUser_id());
		values.put(ConstractItem.NAME, constractItem.getName());
		values.put(ConstractItem.PIC, constractItem.getPic());
		values.put(ConstractItem.TYPE, constractItem.getType());
		values.put(ConstractItem.IMID, constractItem.getImid());
		values.put(ConstractItem.PERMISSIONTYPE, constractItem.getPermissionType());
		values.put(ConstractItem.CONSTRACTTYPE, constractItem.getConstracttype());
		// The user column ties the row to the local user, which is what onCreate's query selects
		// on.
		values.put(ConstractItem.USER, IMKernel.getLocalUser());
		// SQLiteDatabase.insert returns the new row id, or -1 on failure; the value is only
		// logged.
		long a = db.insert("constracts", "", values);
		Log.i("ywtx", "insert******:" + a);
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// Group or contact changes start a pull-down refresh, posted to the list view's queue
		// instead of started inside this callback.
		if (event.getEventCode() == EventCode.IM_GroupChatListChanged || event.getEventCode() == DXTEventCode.ContactsChanged) {
			mListView.post(new Runnable() {
				@Override
				public void run() {
					mListView.startRun();
				}
			});
		} else
		if (event.getEventCode() == EventCode.RecentChatChanged) {
			recentChats = (List<RecentChat>) event.getParamAtIndex(0);
		}

		// 新朋友未读数变化时刷新
		if (event.getEventCode() == EventCode.UnreadMessageCountChanged) {
			// A null chat or the "friendverify" chat invalidates the cached count and redraws, so
			// the new-friend badge reads it again.
			RecentChat recentChat = (RecentChat) event.getParamAtIndex(0);
			if (recentChat == null) {
				needupdate = true;
				sectionAdapter.notifyDataSetChanged();
			} else if ("friendverify".equals(recentChat.getId())) {
				needupdate = true;
				sectionAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Section adapter that keeps view type 0 out of use and reports at least one view type.
	 */
	public class MySectionAdapter extends SectionAdapter {

		public int getItemViewType(int position) {
			int type = super.getItemViewType(position);
			// Type 0 from the base adapter is reported as 1; any other type passes through.
			return type == 0 ? 1 : type;
		}

		public int getViewTypeCount() {
			int count = super.getViewTypeCount();
			// Android adapters must report at least one view type, so 0 becomes 1.
			return count > 0 ? count : 1;
		}

		/**
		 * Sums the item counts of all sections except the last. Example: sections of sizes 3, 1, 2
		 * and 5 give 6; one or no section gives 0.
		 */
		public int getFriendFisrtP() {
			int nCount = 0;
			int nAdapterCount = mListAdapter.size();
			for (int nIndex = 0; nIndex < nAdapterCount - 1; ++nIndex) {
				nCount += mListAdapter.get(nIndex).getCount();
			}

			return nCount;
		}
	}

	protected void updateSectionView() {
		firstpy = new ArrayList<String>();
		// Char codes 65 to 90 are 'A' to 'Z', giving 26 letters; "#" is added as the 27th entry.
		for (int a = 65; a <= 90; a++) {
			firstpy.add(String.valueOf((char) a));
		}
		firstpy.add("#");
		si.setSections(firstpy);
	}

	// 搜索过滤
	public static List<ConstractItem> FilterItems(List<ConstractItem> items, String key) {
		// An empty key returns the same list object; otherwise a new list of matching items in
		// their original order.
		if (!TextUtils.isEmpty(key)) {
			List<ConstractItem> filters = new ArrayList<ConstractItem>();
			for (ConstractItem t : items) {
				if (containKey(t.name, key)) {
					filters.add(t);
				}
			}
			items = filters;
		}
		return items;
	}

	protected void orderUser(List<ConstractItem> users) {
		// Sorts in place; a null list is ignored.
		if (users != null) {
			Collections.sort(users, new comparator());
		}
	}

	/**
	 * Contact row model shared by the table, the list sections and the screens it is passed to;
	 * Serializable so lists of it can be passed on.
	 */
	public static class ConstractItem implements Serializable {

		public boolean selected = false;
		public boolean canchange = true;
		/**
		 * Type codes kept in constracttype; onItemClick and MyViewHolder choose behaviour by them,
		 * and onCreate sorts stored rows by them.
		 */
		public final static int office = 1;
		public final static int newfriend = 2;// 新朋友
		public final static int groupchat = 3;
		public final static int gsp = 4;
		public final static int publicchat = 5;
		public final static int bigv = 6;
		public final static int friend = 7;
		public final static int group = 8;
		public final static int publicmember = 9;// 公众号会员
		public final static int bigvmember = 10;// 大VVIP会员
		public final static int myfensi = 11; // 我的粉丝
		public final static int gfpublicchat = 12;// 官方公众号
		public final static int friendstart = 17;// 星标朋友

		private static final long serialVersionUID = 1L;
		/**
		 * Column names of the "constracts" table used by insert() and the user query; USER is the
		 * only one not final.
		 */
		public static final String ID = "_id";
		public static final String USER_ID = "user_id";
		public static final String NAME = "name";
		public static final String PIC = "pic";
		public static final String TYPE = "type";
		public static final String IMID = "imid";
		public static final String TITLES = "titles";
		public static final String PERMISSIONTYPE = "permissiontype";
		public static final String CONSTRACTTYPE = "constracttype";
		public static final String SIGN = "sign";// 签名
		public static String USER = "user";

		private String _id; // data_id
		private String user_id; // 用户id
		private String name; // 用户名
		private String pic; // 头像url
		private String type;
		private String imid;
		private Titles titles;
		private int permissionType;
		private int constracttype;
		private String sign; // 签名
		private boolean hasNew; // 是否有新的消息

		public String getId() {
			return _id;
		}

		public void setId(String id) {
			this._id = id;
		}

		public boolean isHasNew() {
			return hasNew;
		}

		public void setHasNew(boolean isHasNew) {
			this.hasNew = isHasNew;
		}

		public Titles getTitles() {
			return titles;
		}

		public void setTitles(Titles titles) {
			this.titles = titles;
		}
	
		public int getPermissionType() {
			return permissionType;
		}
	
		public void setPermissionType(int permissionType) {
			this.permissionType = permissionType;
		}

		public ConstractItem() {
		}

		public ConstractItem(JSONObject jsonObject) {
			// Delegates filling of this instance to JsonParseUtils.parse with the given JSON
			// object.
			JsonParseUtils.parse(jsonObject, this);
		}

		public void setConstractType(int type) {
			this.constracttype = type;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public String getType() {
			return type;
		}

		public String getUser_id() {
			return user_id;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getName() {
			return name;
		}

		public String getPic() {
			return pic;
		}

		public String getSign() {
			return sign;
		}

		public int getConstracttype() {
			return constracttype;
		}

		public String getImid() {
			return imid;
		}

		public void setImid(String imid) {
			this.imid = imid;
		}

	}

	// 获取绑定的公众号列表
	public List<ConstractItem> getBindPublic() {
		return new ArrayList<ConstractItem>();
	}
	
	// 获取一般朋友列表：在聊天列表中
	public List<RecentChat> getfriendRecentChats(){
		List<RecentChat> temRecentChats = new ArrayList<RecentChat>();
		// Keeps chats whose activity type is 1 and that TabTalkActivity.isgeneralFriend accepts; a
		// null or empty snapshot gives an empty list.
		if (recentChats != null && recentChats.size() > 0) {
			for (RecentChat recentChat : recentChats) {
				if (recentChat.getActivityType() == 1 && TabTalkActivity.isgeneralFriend(recentChat)) {
					temRecentChats.add(recentChat);
				}
			}
		}
		return temRecentChats;
	}
	
	

	/**
	 * Builds the search result: the office and gsp matches without a header, then group chats,
	 * bound public accounts and members each under their own header. Starred friends are not among
	 * the searched lists.
	 */
	protected void filter(String key) {
		if (TextUtils.isEmpty(key)) {
			update();
		} else {
			// The adapter is detached before it is cleared and refilled, then attached again at
			// the end.
			mListView.setAdapter(null);
			sectionAdapter.clear();
			CommonBaseAdapter<ConstractItem> itemAdapter1 = new CommonBaseAdapter<TabConstractActivity.ConstractItem>();
			itemAdapter1.setOnBaseAdaperInterface(mcommonAdaperInterface);
			if ((official != null) && containKey(official.name, key)) {
				itemAdapter1.addItem(official);
			}
			if (gsps != null && gsps.size() > 0) {
				List<ConstractItem> group = FilterItems(gsps, key);
				itemAdapter1.addAllItem(group);
			}
			// The first block is added only if the office entry or some gsp matched.
			if (itemAdapter1.getCount() > 0) {
				sectionAdapter.addSection(itemAdapter1);
			}

			if (groupList != null && groupList.size() > 0) {
				List<ConstractItem> group = FilterItems(groupList, key);
				if (group.size() > 0) {
					SectionBarAdapter sectionBarAdapter = new SectionBarAdapter();
					sectionBarAdapter.setTitleNameString(getString(R.string.tab_constractgroupchat));
					sectionAdapter.addSection(sectionBarAdapter);
					CommonBaseAdapter<ConstractItem> itemAdapter2 = new CommonBaseAdapter<TabConstractActivity.ConstractItem>();
					itemAdapter2.addAllItem(group);
					itemAdapter2.setOnBaseAdaperInterface(mcommonAdaperInterface);
					sectionAdapter.addSection(itemAdapter2);
				}
			}
			
			List<ConstractItem> bindpublic = getBindPublic();	
			if (bindpublic != null && bindpublic.size() > 0) {
				List<ConstractItem> group = FilterItems(bindpublic, key);
				if (group.size() > 0) {
					SectionBarAdapter sectionBarAdapter = new SectionBarAdapter();
					sectionBarAdapter.setTitleNameString(getString(R.string.tab_constractmyfensi));
					sectionAdapter.addSection(sectionBarAdapter);
					CommonBaseAdapter<ConstractItem> itemAdapter2 = new CommonBaseAdapter<TabConstractActivity.ConstractItem>();
					itemAdapter2.addAllItem(group);
					itemAdapter2.setOnBaseAdaperInterface(mcommonAdaperInterface);
					sectionAdapter.addSection(itemAdapter2);
				}

			}
			
			List<RecentChat> temfriend  = getfriendRecentChats();	
			// Runs when there are friends or friend-type recent chats; combin gets friendlist
			// first, then chat peers not already friends. Example: friends A and B plus peer X
			// give A, B, X before filtering.
			if ((friendlist != null && friendlist.size() > 0)||temfriend.size()>0) {
				List<ConstractItem> combin = new ArrayList<ConstractItem>();
				if (temfriend!=null) {
					for(RecentChat item:temfriend){
						// Peers already in friendlist are skipped so a person is not listed twice.
						if (!mapIdToFriend.containsKey(item.getId())) {
							ConstractItem data = new ConstractItem();
							data.setUser_id(item.getId());
							data.setName(item.getName());
							data.setConstractType(ConstractItem.friend);
							combin.add(data);
						}
					}
				}
				if (friendlist!=null) {
					combin.addAll(0,friendlist);
				}
				combin = FilterItems(combin, key);
				if (combin.size() > 0) {
					SectionBarAdapter sectionBarAdapter = new SectionBarAdapter();
					sectionBarAdapter.setTitleNameString(getString(R.string.tab_constractmember));
					sectionAdapter.addSection(sectionBarAdapter);
					CommonBaseAdapter<ConstractItem> itemAdapter2 = new CommonBaseAdapter<TabConstractActivity.ConstractItem>();
					itemAdapter2.addAllItem(combin);
					itemAdapter2.setOnBaseAdaperInterface(mcommonAdaperInterface);
					sectionAdapter.addSection(itemAdapter2);
				}
			}
				// The "no result" text is shown only when no section at all was added.
				if (sectionAdapter.getCount() == 0) {
				searchresult.setVisibility(View.VISIBLE);
			} else {
				searchresult.setVisibility(View.GONE);
			}
			mListView.setAdapter(sectionAdapter);

		}
	}

	/**
	 * True when the lowercased pinyin of name or the lowercased name contains the lowercased key.
	 * Example: name "Tom", key "OM" matches through "tom". An empty or null name or key gives
	 * false.
	 */
	public static boolean containKey(String name, String key) {
		boolean flag = false;
		if (!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(key)) {
			String pinyin = PinyinUtils.getPinyin(name).toLowerCase(Locale.getDefault());
			String fixKey = key.toLowerCase(Locale.getDefault());
			if (pinyin.contains(fixKey) || name.toLowerCase(Locale.getDefault()).contains(fixKey)) {
				flag = true;
			}
		}
		return flag;
	}
	
	// 不过滤 搜索框
	protected void update() {
		searchresult.setVisibility(View.GONE);
		int viewtypeIndex = 0;
		mListView.setAdapter(null);
		sectionAdapter.clear();
		CommonBaseAdapter<ConstractItem> itemAdapter1 = new CommonBaseAdapter<TabConstractActivity.ConstractItem>();
		if (official != null) {
			itemAdapter1.addItem(official);
			// Each row or bar added before the letter sections adds one to viewtypeIndex.
			viewtypeIndex++;
		}
		ConstractItem newfriend = new ConstractItem();
		newfriend.setConstractType(ConstractItem.newfriend);
		itemAdapter1.addItem(newfriend);
		viewtypeIndex++;
		ConstractItem groupchat = new ConstractItem();
		groupchat.setConstractType(ConstractItem.groupchat);
		itemAdapter1.addItem(groupchat);
		viewtypeIndex++;
		itemAdapter1.setOnBaseAdaperInterface(mcommonAdaperInterface);
		sectionAdapter.addSection(itemAdapter1);

		SectionBarAdapter sectionBarAdapter1 = new SectionBarAdapter();
		// An untitled bar separates the entry rows from the public-account rows.
		sectionBarAdapter1.setTitleNameString("");
		sectionAdapter.addSection(sectionBarAdapter1);
		viewtypeIndex++;
		CommonBaseAdapter<ConstractItem> itemAdapter2 = new CommonBaseAdapter<TabConstractActivity.ConstractItem>();

		ConstractItem gfpublicchat = new ConstractItem();
		gfpublicchat.setConstractType(ConstractItem.gfpublicchat);
		ConstractItem publicchat = new ConstractItem();
		publicchat.setConstractType(ConstractItem.publicchat);
		itemAdapter2.addItem(gfpublicchat);
		viewtypeIndex++;
		itemAdapter2.addItem(publicchat);
		viewtypeIndex++;
		itemAdapter2.setOnBaseAdaperInterface(mcommonAdaperInterface);
		sectionAdapter.addSection(itemAdapter2);
		if (friendstarlist != null && friendstarlist.size() > 0) {
			SectionBarAdapter sectionBarAdapterStar = new SectionBarAdapter();
			sectionBarAdapterStar.setTitleNameString(getString(R.string.star_friend));
			sectionAdapter.addSection(sectionBarAdapterStar);
			viewtypeIndex++;
			CommonBaseAdapter<ConstractItem> itemAdapterStar = new CommonBaseAdapter<TabConstractActivity.ConstractItem>();
			itemAdapterStar.addAllItem(friendstarlist);
			itemAdapterStar.setOnBaseAdaperInterface(mcommonAdaperInterface);
			sectionAdapter.addSection(itemAdapterStar);
			// Example: official present and two starred friends give 3 entry rows, 1 bar, 2 public
			// rows, 1 star bar and 2 starred rows, so viewtypeIndex is 9.
			viewtypeIndex+=friendstarlist.size();
		}

		tagToDatas.clear();
		tagToPosition.clear();
		tagsList.clear();
		if (friendlist != null && friendlist.size() > 0) {
			for (ConstractItem data : friendlist) {
				String first = PinyinUtils.getFirstSpell(data.getName());
				// A first spell outside 'A' to 'Z' goes under "#"; getFirstSpell must return at
				// least one character here.
				if((first.toCharArray()[0]>'Z')||(first.toCharArray()[0]<'A')){
					first = "#";
				}
				List<ConstractItem> items = tagToDatas.get(first);
				if (items == null) {
					items = new ArrayList<ConstractItem>();
					tagToDatas.put(first, items);
					int n = 0;
					for (String tag : tagsList) {
						List<ConstractItem> ds = tagToDatas.get(tag);
						// Each earlier letter takes its friends plus one bar row.
						n += ds.size() + 1; 
					}
					// Example with viewtypeIndex 9: the first letter gets 0 + 9 + 1 = 10; if it
					// holds 3 friends, the next letter gets 4 + 9 + 1 = 14. The +1 matches the
					// one-row offset onItemClick subtracts.
					tagToPosition.put(first, n + viewtypeIndex + 1);
					tagsList.add(first);
				}
				items.add(data);
			}
			// Sections follow tagsList, the first-seen order of letters in the sorted friendlist.
			for (String tag : tagsList) {
				List<ConstractItem> ds = tagToDatas.get(tag);
				SectionBarAdapter sectionBarAdapter2 = new SectionBarAdapter();
				sectionBarAdapter2.setTitleNameString(tag);
				CommonBaseAdapter<ConstractItem> itemAdapter3 = new CommonBaseAdapter<TabConstractActivity.ConstractItem>();
				itemAdapter3.replaceAll(ds);
				itemAdapter3.setOnBaseAdaperInterface(mcommonAdaperInterface);
				sectionAdapter.addSection(sectionBarAdapter2);
				sectionAdapter.addSection(itemAdapter3);
			}
		}
		mListView.setAdapter(sectionAdapter);
	}

	
	/**
	 * Binds one contact row; updateView resets the reused views first, since rows are recycled
	 * across types.
	 */
	public class MyViewHolder extends ViewHolder {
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
			if (item != null) {
				// Hides the signature and badge and resets the head background before each bind,
				// so a recycled row keeps nothing from its last item.
				content.setVisibility(View.GONE);
				news.setVisibility(View.GONE);
				head.setBackgroundColor(Color.WHITE);
				if (item.constracttype == ConstractItem.office || item.constracttype == ConstractItem.gsp
						|| item.constracttype == ConstractItem.publicmember || item.constracttype == ConstractItem.bigvmember) {
					// Office, gsp and member rows load their picture from the item, with
					// chat_head_norm as the fallback image.
					DXTApplication.setBitmapEx(head, item.pic, R.drawable.chat_head_norm);
					name.setText(item.name);
				} else if (item.constracttype == ConstractItem.newfriend) { // 新朋友
					head.setImageResource(R.drawable.addressbook_head_newfriend);
					name.setText(R.string.tab_constractnewfriend);
					// The badge shows the unread count, capped as "99+". Example: 7 shows "7", 120
					// shows "99+". Calls after the first use the cached count.
					if (getNewFriendNum() > 0) {
						news.setVisibility(View.VISIBLE);
						if ((getNewFriendNum() <= 99)) {
							news.setText("" + getNewFriendNum());
						} else {
							news.setText("99+");
						}
					}

				} else if (item.constracttype == ConstractItem.groupchat) { // 群聊
					head.setImageResource(R.drawable.addressbook_head_group);
					name.setText(R.string.tab_constractgroupchat);
				} 
				else  if(item.constracttype == ConstractItem.gfpublicchat){
					head.setImageResource(R.drawable.talk_head_guanfang);
					name.setText(R.string.tab_gfconstractpublic);
				}
				else if (item.constracttype == ConstractItem.publicchat) {// 企业号
					head.setImageResource(R.drawable.talk_head_public);
					name.setText(R.string.title_other_qiyehao);
				} 
				else if (item.constracttype == ConstractItem.friend
						|| item.constracttype == ConstractItem.friendstart) {// 一般朋友、星标朋友
					// The name comes from the item, else from the IM contact's name, else from
					// DXTVCardProvider for that user id.
					DXTVCardProvider.getInstance().setAvatar(head, item.user_id);
					if (!TextUtils.isEmpty(item.getName())) {
						name.setText(item.getName());
					}else{
						if (mapIdToIMContact.size() > 0 && mapIdToIMContact.get(item.user_id) != null) {// 从IM获取备注名称
							String remark = mapIdToIMContact.get(item.user_id).getName();
							name.setText(remark);
						}else{
							DXTVCardProvider.getInstance().setName(name, item.user_id);
						}
					}
					if (!TextUtils.isEmpty(item.sign)) {
						content.setVisibility(View.VISIBLE);
						content.setText(item.sign);
					}
				} else if (item.constracttype == ConstractItem.group) {// 群
					head.setImageResource(R.drawable.addressbook_head_group_norm);
					name.setText(item.name);
				} else {
					// Unlisted types get the default head and keep whatever name the recycled view
					// already held.
					head.setImageResource(R.drawable.chat_head_norm);
				}
			}
		}
	}

	/**
	 * Orders contacts by the pinyin tokens of their names, with the raw first character deciding
	 * when the first tokens match.
	 */
	class comparator implements Comparator<ConstractItem> {
		public int compare(ConstractItem left, ConstractItem right) {
			int result = 0;
			// Both names must be non-null. An empty name uses '\0' as its first character.
			Character qchar = left.name.length() > 0 ? left.name.charAt(0) : '\0';
			Character hchar = right.name.length() > 0 ? right.name.charAt(0) : '\0';

			// getAllSpell gives uppercase pinyin with a newline after each Chinese character's
			// reading, while other characters are kept unchanged and unseparated.
			String firstp = getAllSpell(left.name);
			
			String secondp = getAllSpell(right.name);
			
			String[] strarray = firstp.split("\n{1,}");

			String[] strarray1 = secondp.split("\n{1,}");
			// Compares token by token over the shorter array; the first differing token decides.
			// If every shared token is equal, the result is 0.
			if (strarray.length >= strarray1.length) {
				for (int index = 0; index < strarray1.length; index++) {
					// When the first tokens are equal but the raw first characters differ, those
					// characters decide; otherwise later tokens are compared.
					if (index == 0 && (strarray[index].compareTo(strarray1[index]) == 0) && qchar.compareTo(hchar) != 0) {
						result = qchar.compareTo(hchar);
						break;
					}
					if (strarray[index].compareTo(strarray1[index]) != 0) {
						result = strarray[index].compareTo(strarray1[index]);
						break;
					} else if (index == strarray1.length - 1) {
						result =  strarray[index].compareTo(strarray1[index]) != 0 ? 1 : 0;
						break;
					}
				}
			} else {
				for (int index = 0; index < strarray.length; index++) {
					if (index == 0 && (strarray[index].compareTo(strarray1[index]) == 0) && qchar.compareTo(hchar) != 0) {
						result = qchar.compareTo(hchar);
						break;
					}
					if (strarray[index].compareTo(strarray1[index]) != 0) {
						result = strarray[index].compareTo(strarray1[index]);
						break;
					} else if (index == strarray.length - 1) {
						result = strarray[index].compareTo(strarray1[index]) != 0 ? -1 : 0;
						break;
					}
				}
			}
			return result;
		}
	}

	@Override
	public void onSectionSelected(SectionIndexerView view, int section) {
		// The section index from the bar selects a letter in firstpy; a letter with no friends
		// leaves the list where it is.
		String tag = firstpy.get(section);
		if (tagToPosition.containsKey(tag)) {
			mListView.setSelection(tagToPosition.get(tag));
		}
		
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus shows the search-mode icons and cancel button; losing focus changes
		// nothing, and the cancel button restores them.
		if (hasFocus) {
			lefticon.setVisibility(View.VISIBLE);
			icon.setVisibility(View.GONE);
			canle.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Spaces are removed anywhere in the text, so "t om" searches for "tom"; empty text
		// rebuilds the full list.
		String key = s.toString().trim().replace(" ", "");
		if (!TextUtils.isEmpty(key)) {
			clean.setVisibility(View.VISIBLE);
			filter(key);
		} else {
			clean.setVisibility(View.GONE);
			update();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == clean) {
			// Clearing the text fires afterTextChanged, which hides the clear button and calls
			// update().
			search.setText("");
		} else if (v == canle) {
			canle.setVisibility(View.GONE);
			icon.setVisibility(View.VISIBLE);
			lefticon.setVisibility(View.GONE);
			// Makes the box unfocusable before clearing it, so the input method can be hidden.
			search.setFocusable(false);// 失去焦点
			search.setText("");
			((AutoHideInputMethodPullToRefreshListView) mListView).hideINputMethod();
		}

	}
	
	
	/*
	 * 获取汉字串的拼音，英文字符不变
	 */
    private String getAllSpell(String chines){
      // Builds the sort key: characters above code 128 become their pinyin reading plus a newline,
      // every other character is kept, and the result is trimmed and uppercased.
      char[] strarray = chines.toCharArray();
      StringBuilder strbuilder = new StringBuilder();
      HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
      format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
      format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
      int index = 0;
      while(index < strarray.length){
    	if(strarray[index] > 128){
	        //提取汉字的拼音
	        try {
		        String[] hz_to_py = PinyinHelper.toHanyuPinyinStringArray(strarray[index], format);
		        // A character with no pinyin reading is dropped; only the first returned reading
		        // is used.
		        if(hz_to_py != null){
		                  strbuilder.append(hz_to_py[0] + "\n");
		        }
	        }catch (BadHanyuPinyinOutputFormatCombination e) {
	        		// On a bad output format the stack frames are joined into one string and
	        		// logged, and the character is skipped.
	        		StringBuilder errorstr = new StringBuilder();
	        		StackTraceElement[] stackTraceElement = e.getStackTrace();
		            for (int i = 0; i < stackTraceElement.length; i++) {
		            	errorstr.append(stackTraceElement[i].getFileName());
		            	errorstr.append(stackTraceElement[i].getClassName());
		            	errorstr.append(stackTraceElement[i].getMethodName());
		            	errorstr.append(stackTraceElement[i].getLineNumber());
		            }
	        		Log.i("hanzitopinyin_excepsion", errorstr.toString());
	          }
    	  }else{
    		  strbuilder.append(strarray[index]);
    	  }
    	  index++;  
      }
      return strbuilder.toString().trim().toUpperCase(Locale.getDefault());
    }
    
	public static void launch(Activity aActivity) {
		// Starts this activity from the given activity with an explicit intent and no extras.
		Intent intent = new Intent();
		intent.setClass(aActivity, TabConstractActivity.class);
		aActivity.startActivity(intent);
	}

}
