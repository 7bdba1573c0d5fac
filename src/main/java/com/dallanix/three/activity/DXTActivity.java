/*
 * Runs the home tab, which holds a grid of channel tiles with red "new" dots, a short news list
 * and a popup of chat actions. onCreate registers event runners and pushes requests, restores the
 * cached media list, and builds the grid from a comma-separated channel string. Every reply comes
 * back through onEventRunEnd. Red-dot counts from the server are compared with counts saved in the
 * "OaRedInfo" preferences, and the results are written into hasNewMap, which GridViewAdapter reads
 * when it draws tiles. News replies fill the list three items at a time and can post a
 * notification. While the activity is resumed, a Handler asks for news again every five minutes.
 */
package com.dallanix.three.activity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.EventCode;
import com.garbenor.core.UrlBitmapDownloadCallback;
import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUserInfoSharePreference;
import com.garbenor.dianxuntong.DXTVCardProvider;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.AddActivity;
import com.garbenor.dianxuntong.activity.CircleEditMoodActivity;
import com.garbenor.dianxuntong.activity.DXTInfoDetailActivity;
import com.garbenor.dianxuntong.activity.MainActivity;
import com.garbenor.dianxuntong.activity.ProgressWebViewActivity;
import com.garbenor.dianxuntong.activity.SelectMember;
import com.garbenor.dianxuntong.activity.SweepActivity;
import com.garbenor.dianxuntong.activity.TabConstractActivity;
import com.garbenor.dianxuntong.adapter.GuseeYouLikeAdapter;
import com.garbenor.dianxuntong.httprunner.Drug_GetOneListRunner;
import com.garbenor.dianxuntong.httprunner.GetMediaNews;
import com.garbenor.dianxuntong.httprunner.GetRedDoitRunner;
import com.garbenor.dianxuntong.modle.CompanyPermission;
import com.garbenor.dianxuntong.modle.DXTInfo;
import com.garbenor.dianxuntong.modle.DrugCircleInfoItem;
import com.garbenor.dianxuntong.modle.MediaNews;
import com.garbenor.dianxuntong.modle.TabCircleChildInfo;
import com.garbenor.dianxuntong.modle.User;
import com.garbenor.im.IMKernel;
import com.garbenor.im.RecentChat;
import com.garbenor.im.RecentChatManager;
import com.garbenor.im.XMessage;
import com.garbenor.im.ui.IMGlobalSetting;
import com.garbenor.utils.FileHelper;
import com.garbenor.utils.SystemUtils;
import com.dallanix.three.util.DXTAddViewUtil;
import com.dallanix.three.util.LoginHelper;
import com.dallanix.three.view.IMDrawerLayout;
import com.dallanix.three.view.MySlidingMenu;
import com.dallanix.three.view.UserDefinedView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class DXTActivity extends PullToRefreshScrollViewHasListActivity implements
		View.OnClickListener {
	/**
	 * Static so other classes can reach the drawer; initView replaces both each time it runs, and
	 * onClick reaches viewLeft through the class name.
	 */
	public static MySlidingMenu menuLeft;
	public static IMDrawerLayout viewLeft;

	/**
	 * Latest "all" count from the server. It is written to spRedDoit as seen only when the first
	 * grid tile is tapped.
	 */
	private int newRedDoit;
	private int recordRedDoit;
	private HashMap<String, ArrayList<TabCircleChildInfo>> mapMoreChild;
	private GridViewAdapter gridViewAdapter;
	/**
	 * The adapter holds this same list object, and setChannels clears and refills it in place, so
	 * the adapter never has to be rebuilt.
	 */
	private ArrayList<String> gridViewPositionList;
	private GridView gvAdd;
	private ImageView imgWeel, imgWaterpool;
	private ImageView imgRedDoit;
	private SharedPreferences myChannelSp;
	private SharedPreferences spRedDoit;
	private SharedPreferences myMedias;
	private SharedPreferences newUser;

	private List<MediaNews> list;
	private NotificationManager mNotificationManager;
	private SharedPreferences myPermissionCompany;
	private ArrayList<CompanyPermission> CompanyPermissionItems;
	private LinearLayout dialog;
	private TextView startgroupchat;
	private TextView startchat;
	private TextView addfriend;
	private TextView scan;
	private View photoshare;
	/**
	 * Set when photo sharing is chosen and cleared in onPictureChoosed, so only that one picture
	 * opens the mood editor.
	 */
	private boolean isEdite;
	/**
	 * An instance field, so it starts false for each new activity and the first recent-chat push
	 * in onCreate happens once per instance.
	 */
	private boolean hasOpen;

	private ListView lvPushNews;
	private String IN = "neibu";
	private String DRUG_SHOP = "yaodian";
	private String OUT = "waibu";
	private static ImageView imbbackButton;
	private ImageView titleRightButton;
	/**
	 * Keys are tile names or company imids, and a true value shows a red dot. The map is shared by
	 * reference with GridViewAdapter, which adds company imids to it.
	 */
	private HashMap<String, Boolean> hasNewMap = new HashMap<String, Boolean>();
	private Handler scrollerHandler = new Handler();
	/**
	 * Keeps the runnable most recently posted by startRoll so that onPause removes the pending
	 * one.
	 */
	private Runnable mRunnable;
	private GuseeYouLikeAdapter<DrugCircleInfoItem> mSingleCoursewareDetailAdapter;
	private ArrayList<DrugCircleInfoItem> youLikeList;
	/**
	 * Counts refreshes in a row whose first title matched firstItem; each match means the list was
	 * rotated by three more items.
	 */
	private int getNewCount;
	private ArrayList<DrugCircleInfoItem> mInfoList;
	/**
	 * Head of the list as it arrived from the server. Rotation does not change it, so later
	 * replies are compared against the original head.
	 */
	private DrugCircleInfoItem firstItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSingleCoursewareDetailAdapter = new GuseeYouLikeAdapter<DrugCircleInfoItem>(
				this);
		// addListener needs gvAdd, imgWeel, imgWaterpool and viewLeft to be assigned by initView
		// already; otherwise it throws NullPointerException.
		mListView.setAdapter(mSingleCoursewareDetailAdapter);
		addListener();
		// Builds the ids of "otherpublic" recent chats with that prefix removed, keeping the
		// trailing comma. For example, ids otherpublic12 and otherpublic7 give "12,7,".
		StringBuffer sb = new StringBuffer();
		for (RecentChat r : getData()) {
			sb.append(r.getId().replace("otherpublic", "") + ",");
		}
		pushEvent(DXTEventCode.HTTP_GetBlackUserList, "1", sb.toString());
		// Each runner is registered before its listener and before the first push of that code, so
		// the event has a handler. The news event and the guess-you-like event get separate
		// Drug_GetOneListRunner instances.
		mEventManager.registerEventRunner(DXTEventCode.XML_Get_Media,
				new GetMediaNews());
		addAndManageEventListener(DXTEventCode.XML_Get_Media);

		mEventManager.registerEventRunner(
				DXTEventCode.XML_Get_Guess_You_Like,
				new Drug_GetOneListRunner());
		addAndManageEventListener(DXTEventCode.XML_Get_Guess_You_Like);
		pushEvent(DXTEventCode.XML_Get_Guess_You_Like,
				IMKernel.getLocalUser());
		mEventManager.registerEventRunner(DXTEventCode.XML_Get_DXT_NEWS,
				new Drug_GetOneListRunner());
		addAndManageEventListener(DXTEventCode.XML_Get_DXT_NEWS);

		mEventManager.registerEventRunner(
				DXTEventCode.XML_Get_Company_Red_Doit, new GetRedDoitRunner());
		addAndManageEventListener(DXTEventCode.XML_Get_Company_Red_Doit);
		// Last counts the user has seen: key "all" for the pushed tile, plus one key per company
		// imid.
		spRedDoit = getSharedPreferences("OaRedInfo", MODE_PRIVATE);
		myMedias = getSharedPreferences("my-medias", MODE_PRIVATE);
		myPermissionCompany = getSharedPreferences("dxt-my-pc",
				MODE_PRIVATE);
		pushEvent(DXTEventCode.HTTP_BookList);
		addAndManageEventListener(DXTEventCode.HTTP_BookList);
		// Reads back the cache written in onEventRunEnd under indexed keys (my-mediasid0,
		// my-mediasicon0, and so on). When the size is 0, list stays null and
		// DXTAddViewUtil.mediaList keeps its current value. This has to come before setAdapter,
		// which passes that static list to the adapter.
		int size = myMedias.getInt("size", 0);
		if (size > 0) {
			list = new ArrayList<MediaNews>();
			for (int i = 0; i < size; i++) {
				MediaNews mediaNews = new MediaNews();
				mediaNews.setId(myMedias.getInt("my-mediasid" + i, 0));
				mediaNews.setIcon(myMedias.getString("my-mediasicon" + i, ""));
				mediaNews.setName(myMedias.getString("my-mediasname" + i, ""));
				mediaNews.setUrl(myMedias.getString("my-mediasurl" + i, ""));
				list.add(mediaNews);
			}
			DXTAddViewUtil.mediaList = list;
		}

		// Pushed after the cache is restored; a successful reply replaces both the cache and the
		// static list.
		pushEvent(DXTEventCode.XML_Get_Media);
		addAndManageEventListener(EventCode.RecentChatChanged);
		setAdapter();
		push(5);
		// Opens the detail screen only for rows whose item has a URL.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					DrugCircleInfoItem item = (DrugCircleInfoItem) parent
							.getItemAtPosition(position);
					if (item.getUrl() != null) {
						DXTInfoDetailActivity.launch(DXTActivity.this, item);
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}

			}
		});
		// Sends the current recent chats once, so listeners get the state as it stands when the
		// screen opens.
		if (!hasOpen) {
			pushEvent(DXTEventCode.RecentChatChanged, RecentChatManager
					.getInstance().getAllRecentChat());
			hasOpen = true;
		}
	}

	/**
	 * Posts a runnable after 300000 ms (five minutes) that asks for news and then calls startRoll
	 * again, so the chain keeps going until onPause removes it. Each call replaces mRunnable, so
	 * the removal targets the newest post.
	 */
	private void startRoll() {
		scrollerHandler.postDelayed(
				mRunnable = new Runnable() {

					@Override
					public void run() {
						pushEvent(DXTEventCode.XML_Get_DXT_NEWS,
								IMKernel.getLocalUser());
						dismissXProgressDialog();
						startRoll();
					}
				}, 300000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startRoll();
		dismissXProgressDialog();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the pending runnable is removed; a news request that has already been pushed still
		// finishes and is delivered.
		scrollerHandler.removeCallbacks(mRunnable);
	}

	@Override
	protected void onDestroy() {
		removeEventListener(EventCode.RecentChatChanged);
		removeEventListener(DXTEventCode.XML_Get_Media);
		removeEventListener(DXTEventCode.XML_Get_Guess_You_Like);
		removeEventListener(DXTEventCode.XML_Get_Company_Red_Doit);
		Log.i("ywtx", "DXTActivity distory");
		// mNotificationManager is set only once sendNoticfy has run. cancelAll also clears the
		// news notification posted under id 4.
		if (mNotificationManager != null) {
			mNotificationManager.cancelAll();
		}
		super.onDestroy();
	}

	private void push(int i) {
		switch (i) {
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onEventRunEnd(Event event) {
		// Each branch checks one event code. Every branch except the book list runs only on
		// success.
		super.onEventRunEnd(event);
		if (event.isSuccess()
				&& event.getEventCode() == DXTEventCode.XML_Get_Media) {
			// Saves the list under indexed keys with "size" written first. If the previous list
			// was longer, its extra keys stay behind, but reads stop at "size".
			list = (ArrayList<MediaNews>) event.getReturnParamAtIndex(0);
			DXTAddViewUtil.mediaList = list;
			myMedias = getSharedPreferences("my-medias", MODE_PRIVATE);
			SharedPreferences.Editor mymediaEdit = myMedias.edit();
			mymediaEdit.putInt("size", list.size());
			for (int i = 0; i < list.size(); i++) {
				mymediaEdit.putInt("my-mediasid" + i, list.get(i).getId());
				mymediaEdit.putString("my-mediasicon" + i, list.get(i)
						.getIcon());
				mymediaEdit.putString("my-mediasname" + i, list.get(i)
						.getName());
				mymediaEdit.putString("my-mediasurl" + i, list.get(i).getUrl());
			}
			mymediaEdit.commit();

		} else if (event.isSuccess()
				&& event.getEventCode() == DXTEventCode.XML_Get_Company_Red_Doit) {
			// Example: stored 3 and server 5 marks the pushed tile as new. This branch only ever
			// sets true; tapping position 0 clears the flag and saves newRedDoit as seen.
			HashMap<String, Integer> map = (HashMap<String, Integer>) event
					.getReturnParamAtIndex(0);
			newRedDoit = map.get("all");
			recordRedDoit = spRedDoit.getInt("all", 0);
			if (recordRedDoit < newRedDoit) {
				hasNewMap.put("other_qiyehao", true);
				gridViewAdapter.notifyDataSetChanged();
			}
		} else if (event.isSuccess()
				&& event.getEventCode() == DXTEventCode.XML_Get_Child_Company_Red_Doit) {
			// Stored statically for DXTAddViewUtil. Only keys already in hasNewMap are checked,
			// and getView adds company imids there, so a company gets its dot after the grid has
			// drawn it. Putting a value for an existing key is not a structural change to a
			// HashMap, so updating entries while iterating the key set does not throw.
			HashMap<String, Integer> map = (HashMap<String, Integer>) event
					.getReturnParamAtIndex(0);
			DXTAddViewUtil.RedDotMap = map;
			Set<String> keys = hasNewMap.keySet();
			for (String key : keys) {
				Integer newRedDoit = map.get(key);
				if (newRedDoit == null) {
					continue;	// the per-company reply has no count for this tile
				}
				// Example: stored 2 and server 2 gives false; stored 2 and server 4 gives true.
				int recordRedDoit = spRedDoit.getInt(key, 0);
				if (recordRedDoit < newRedDoit) {
					hasNewMap.put(key, true);
				} else {
					hasNewMap.put(key, false);
				}
			}
			gridViewAdapter.notifyDataSetChanged();
		} else if (event.isSuccess()
				&& event.getEventCode() == DXTEventCode.XML_Get_DXT_NEWS) {
			ArrayList<DrugCircleInfoItem> dxtNewsList = (ArrayList<DrugCircleInfoItem>) event
					.getReturnParamAtIndex(0);
			// An empty reply leaves the shown rows, mInfoList and firstItem unchanged.
			if (dxtNewsList.isEmpty()) {
				return;
			}
			// The newest item's URL is compared with the one stored under "my-dxt-news", and a
			// notification is posted only when it changes. The URL is stored first so the same
			// item is not announced twice. The guess-you-like branch writes the same key, so an
			// item it has already seen is not announced here.
			String url = dxtNewsList.get(0).getUrl();
			SharedPreferences mydxtnews = getSharedPreferences("my-dxt-news",
					Context.MODE_PRIVATE);
			String oldUrl = mydxtnews.getString("url", "");
			if (!url.equals(oldUrl)) {
				mydxtnews.edit().putString("url", url).commit();
				setNotification(dxtNewsList.get(0));
			}
			ArrayList<DrugCircleInfoItem> showList = new ArrayList<DrugCircleInfoItem>();
			// Shows at most the first three items.
			for (int i = 0; i < 3 && i < dxtNewsList.size(); i++) {
				showList.add(dxtNewsList.get(i));
			}
			mSingleCoursewareDetailAdapter.replaceAll(showList);
			// Recomputes the list height, since the list sits inside a scroll view and has to be
			// tall enough for all its rows.
			DXTAddViewUtil.setListViewHeightBasedOnChildren(mListView, 90);
			// A fresh news list resets the rotation state used by pull-to-refresh.
			getNewCount = 0;
			mInfoList = new ArrayList<DrugCircleInfoItem>(dxtNewsList);
			firstItem = mInfoList.get(0);
		} else if (event.isSuccess()
				&& event.getEventCode() == DXTEventCode.XML_Get_Guess_You_Like) {

			youLikeList = (ArrayList<DrugCircleInfoItem>) event
					.getReturnParamAtIndex(0);
			if (youLikeList.isEmpty()) {
				mPullRefreshScrollView.onRefreshComplete();
				return;
			}
			String url = youLikeList.get(0).getUrl();
			SharedPreferences mydxtnews = getSharedPreferences("my-dxt-news",
					Context.MODE_PRIVATE);
			String oldUrl = mydxtnews.getString("url", "");
			if (!url.equals(oldUrl)) {
				mydxtnews.edit().putString("url", url).commit();
			}

			// When the head title is unchanged, the first three items are moved to the end, so
			// A..F becomes D,E,F,A,B,C and the next three items show. mInfoList is not empty here,
			// because it was copied from a non-empty reply.
			if (firstItem != null
					&& firstItem.getTitle().equals(youLikeList.get(0).getTitle())) {
				for (int i = 0; i < 3; i++) {
					DrugCircleInfoItem item = mInfoList.get(0);
					mInfoList.remove(0);
					mInfoList.add(mInfoList.size(), item);
				}
				getNewCount++;
			} else {
				getNewCount = 0;
				mInfoList = new ArrayList<DrugCircleInfoItem>(youLikeList);
				firstItem = mInfoList.get(0);
			}
			// Integer division gives the number of full pages: 10 items give 3, so the toast shows
			// once three rotations in a row have happened. With fewer than three items the
			// quotient is 0, so the toast shows on every refresh.
			if (youLikeList.size() / 3 <= getNewCount) {
				mToastManager.show("今天资讯已经更新完毕，多谢关注！");
			}
			ArrayList<DrugCircleInfoItem> showList = new ArrayList<DrugCircleInfoItem>();
			for (int i = 0; i < 3 && i < mInfoList.size(); i++) {
				showList.add(mInfoList.get(i));
			}
			mSingleCoursewareDetailAdapter.replaceAll(showList);
			DXTAddViewUtil.setListViewHeightBasedOnChildren(mListView, 120);
			// The list is hidden and shown again 100 ms later, then a refresh is fired on the
			// scroll view.
			mListView.setVisibility(View.GONE);
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mListView.setVisibility(View.VISIBLE);
					mPullRefreshScrollView.onRefresh();
				}
			}, 100);
			// Ends the pull indicator at once, before the delayed runnable runs.
			mPullRefreshScrollView.onRefreshComplete();
		} else if (event.getEventCode() == (DXTEventCode.HTTP_BookList)) {
			if (event.isSuccess()) {
				// Index 0 holds the office (admin) item and index 1 holds the contact list.
				TabConstractActivity.ConstractItem office = (TabConstractActivity.ConstractItem) event
						.getReturnParamAtIndex(0);
				List<TabConstractActivity.ConstractItem> list = (List<TabConstractActivity.ConstractItem>) event
						.getReturnParamAtIndex(1);
				// For each contact, saves the chat-room picture and updates the user record built
				// from a JSON object with user_id, pic and name. Errors are caught per item, so
				// one bad entry does not stop the loop.
				for (TabConstractActivity.ConstractItem item : list) {
					DXTVCardProvider.getInstance().saveChatRoomPic(
							item.getUser_id(), item.getPic());
					try {

						JSONObject j = new JSONObject();
						j.put("user_id", item.getUser_id());
						j.put("pic", item.getPic());
						j.put("name", item.getName());
						User user = new User(j);
						DXTVCardProvider.getInstance().UpdataUser(user);

					} catch (Exception e) {
					}
				}
				DXTVCardProvider.getInstance().saveChatRoomPic(
						office.getUser_id(), office.getPic());
				try {

					JSONObject j = new JSONObject();
					j.put("user_id", office.getUser_id());
					j.put("pic", office.getPic());
					j.put("name", office.getName());
					User user = new User(j);
					DXTVCardProvider.getInstance().UpdataUser(user);

				} catch (Exception e) {
				}
				// The admin id and name are stored app-wide for later use.
				DXTUserInfoSharePreference.setStringValue(
						DXTApplication.getApplication(),
						DXTUserInfoSharePreference.KEY_AdminId,
						office.getUser_id());
				DXTUserInfoSharePreference.setStringValue(
						DXTApplication.getApplication(),
						DXTUserInfoSharePreference.KEY_AdminName,
						office.getName());
				// The flag is keyed by the local user id, so the two welcome messages are inserted
				// once per user on this device.
				if (!DXTUserInfoSharePreference.getBoolValue(this,
						IMKernel.getLocalUser(), false)) {
					onReceiveDefaultMessage(office,
							getString(R.string.team_default_msg1));
					onReceiveDefaultMessage(office,
							getString(R.string.team_default_msg2));
					DXTUserInfoSharePreference.setBoolValue(this,
							IMKernel.getLocalUser(), true);
				}
			}
		}

	}

	/**
	 * Builds an incoming text message that looks as if the office user sent it. It saves the
	 * message and updates the recent chats through runEvent, then broadcasts it with pushEvent.
	 */
	protected void onReceiveDefaultMessage(TabConstractActivity.ConstractItem item, String text) {
		XMessage xm = IMGlobalSetting.msgFactory.createXMessage(
				XMessage.buildMessageId(), 1);
		xm.setFromType(1);
		xm.setSendTime(System.currentTimeMillis());
		xm.setContent(text);
		xm.setFromSelf(false);
		xm.setUserId(item.getUser_id());
		xm.setUserName(item.getName());
		AndroidEventManager mEventManager = AndroidEventManager.getInstance();
		mEventManager.runEvent(EventCode.DB_SaveMessage, xm);
		mEventManager.runEvent(EventCode.HandleRecentChat, xm);
		mEventManager.pushEvent(EventCode.IM_ReceiveMessage, xm);

	}

	/**
	 * Keeps only the recent chats whose id marks them as "otherpublic" accounts.
	 */
	protected List<RecentChat> getData() {
		List<RecentChat> recentChats = new ArrayList<RecentChat>();
		for (RecentChat chat : RecentChatManager.getInstance()
				.getAllRecentChat()) {
			if (isotherpublic(chat)) {
				recentChats.add(chat);
			}
		}
		return recentChats;
	}

	/**
	 * Substring match, so the marker can appear anywhere in the id.
	 */
	public boolean isotherpublic(RecentChat rc) {
		if (rc.getId().contains("otherpublic")) {
			return true;
		}
		return false;
	}

	private void addListener() {
		mTextViewTitle.setOnClickListener(this);
		imbbackButton.setOnClickListener(this);
		gvAdd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is treated as the pushed tile ("other_qiyehao", first in the default
				// channel string). Tapping it saves the server count as seen.
				if (position == 0) {
					// 推送过来的
					spRedDoit.edit().putInt("all", newRedDoit).commit();
					hasNewMap.put("other_qiyehao", false);
				} else {
					// 企业号下面子菜单
					if (((UserDefinedView) view).getName().contains("company_")) {
						String imid = ((UserDefinedView) view)
								.getImid(((UserDefinedView) view).getName());
						hasNewMap.put(imid, false);
					}
				}
				((UserDefinedView) view).onClick(null);
				// After the tile runs its own click action, the grid is redrawn with the cleared
				// dot and the action popup is hidden.
				gridViewAdapter.notifyDataSetChanged();

				dialog.setVisibility(View.GONE);
			}
		});
		imgWeel.setOnClickListener(this);
		imgWaterpool.setOnClickListener(this);
		viewLeft.btnDrawerHid.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 频道管理
		switch (requestCode) {
		// Result from channel management. A new channel string is applied, saved for this user,
		// and the grid is redrawn. Per-company red dots are requested again even when the result
		// was cancelled.
		case 10112:
			if (resultCode == RESULT_OK && data != null) {
				// 返回 重新获取频道 写入缓存 显示 刷新
				DXTAddViewUtil.myChannel = data.getStringExtra("myChannel");
				setChannels(DXTAddViewUtil.myChannel);
				if (myChannelSp == null) {
					myChannelSp = getSharedPreferences("dxt-31-channel",
							MODE_PRIVATE);
				}
				myChannelSp.edit()
						.putString("31-channel" + IMKernel.getLocalUser(),
								DXTAddViewUtil.myChannel).commit();
				gridViewAdapter.notifyDataSetChanged();
			}
			pushEvent(DXTEventCode.XML_Get_Child_Company_Red_Doit);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPictureChoosed(String filePath, String displayName) {
		super.onPictureChoosed(filePath, displayName);
		// Copies the chosen picture into a "camera" folder under the external cache, named by the
		// current time in milliseconds.
		File filedir = new File(SystemUtils.getExternalCachePath(XApplication
				.getApplication())
				+ java.io.File.separator + "camera");
		File file = new File(filedir.getAbsolutePath() + java.io.File.separator
				+ System.currentTimeMillis() + ".jpg");
		FileHelper.copyFile(file.getAbsolutePath(), filePath);
		// Only a pick started from photo sharing opens the mood editor, and the flag is reset so
		// later picks do not.
		if (isEdite) {
			isEdite = false;
			ArrayList<String> paths = new ArrayList<String>();
			paths.add(file.getAbsolutePath());
			CircleEditMoodActivity.launch(this, paths);
		}
	}

	private void setAdapter() {
		// Falls back to the default tile set when this user has no saved channel string.
		myChannelSp = getSharedPreferences("dxt-31-channel", MODE_PRIVATE);
		DXTAddViewUtil.myChannel = myChannelSp.getString("31-channel"
				+ IMKernel.getLocalUser(),
				"other_qiyehao,tool_sweep,data_data,tool_commomdrugs,tool_dm,add_add");
		gridViewPositionList = new ArrayList<String>();
		// The adapter is built around the empty list and filled by setChannels, after the red-dot
		// requests have been pushed.
		gridViewAdapter = new GridViewAdapter(this, gridViewPositionList,
				DXTAddViewUtil.mediaList, hasNewMap);
		pushEvent(DXTEventCode.XML_Get_Company_Red_Doit);
		pushEvent(DXTEventCode.XML_Get_Child_Company_Red_Doit);
		gvAdd.setAdapter(gridViewAdapter);
		setChannels(DXTAddViewUtil.myChannel);
	}

	/**
	 * Splits the string into tiles: "a,b,c" gives three. String.split drops trailing empty
	 * strings, so "a,b," gives two. The grid height is then recomputed for the new tile count.
	 */
	private void setChannels(String myChannel) {
		gridViewPositionList.clear();
		final String[] myChannels = myChannel.split(",");
		for (int i = 0; i < myChannels.length; i++) {
			gridViewPositionList.add(myChannels[i]);
		}
		gridViewAdapter.notifyDataSetChanged();
		DXTAddViewUtil.setGridViewHeight(gvAdd);
	}

	/**
	 * Keeps references to the activity's tile list and hasNewMap, so changes the activity makes
	 * show up on the next redraw.
	 */
	class GridViewAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<String> gridViewNameList;
		private List<MediaNews> mediaList;
		private HashMap<String, Boolean> hasNewMap;

		public GridViewAdapter(Context context,
				ArrayList<String> gridViewNameList, List<MediaNews> mediaList,
				HashMap<String, Boolean> hasNewMap) {
			this.context = context;
			this.gridViewNameList = gridViewNameList;
			this.mediaList = mediaList;
			this.hasNewMap = hasNewMap;
		}

		@Override
		public int getCount() {
			return gridViewNameList.size();
		}

		@Override
		public Object getItem(int position) {
			return gridViewNameList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored and a new tile is built on every call.
			UserDefinedView uDefineView = new UserDefinedView(context,
					gridViewNameList.get(position), null);
			Boolean b = hasNewMap.get(gridViewNameList.get(position));
			if (b != null && b) {
				uDefineView.setHasNew(true);
			} else {
				// If the tile name itself is not flagged, a company tile is looked up by its imid.
				// A missing or false imid is stored as false, which is how company keys enter
				// hasNewMap for the per-company reply to update.
				if (gridViewNameList.get(position).contains("company_")) {
					String imid = uDefineView
							.getImid(gridViewNameList.get(position));
					if (hasNewMap.get(imid) != null && hasNewMap.get(imid) == true) {
						uDefineView.setHasNew(true);
					} else {
						hasNewMap.put(imid, false);
					}
				}
			}
			return uDefineView;
		}
	}

	@Override
	protected RelativeLayout.LayoutParams onCreateTitleTextViewLayoutParams() {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// The title fills the parent with 50 px margins on the left and right.
		layoutParams.setMargins(50, 0, 50, 0);
		return layoutParams;
	}

	@Override
	public void initView() {
		super.initView();
		dialog = (LinearLayout) findViewById(R.id.dialog);

		startgroupchat = (TextView) findViewById(R.id.startgroupchat);
		startchat = (TextView) findViewById(R.id.startchat);
		addfriend = (TextView) findViewById(R.id.addfriend);
		scan = (TextView) findViewById(R.id.scan);
		photoshare = (TextView) findViewById(R.id.photoshare);
		// The action popup starts hidden and is toggled by the title's right button.
		dialog.setVisibility(View.GONE);

		startgroupchat.setOnClickListener(this);
		startchat.setOnClickListener(this);
		addfriend.setOnClickListener(this);
		scan.setOnClickListener(this);
		photoshare.setOnClickListener(this);

		mTextViewTitle.setText("签到有奖");
		titleRightButton = (ImageView) addImageButtonInTitleRight(R.drawable.nav_icon_add);
		imgWeel = (ImageView) findViewById(R.id.img_dxt_weel);
		imgWaterpool = (ImageView) findViewById(R.id.img_dxt_say);
		imgRedDoit = (ImageView) findViewById(R.id.img_red_doit);
		gvAdd = (GridView) findViewById(R.id.grid_dxt_add);
		lvPushNews = (ListView) findViewById(R.id.lv);

		menuLeft = new MySlidingMenu(this);
		// The sliding menu is attached to the parent (hosting) activity. Tapping the drawer's head
		// image switches MainActivity's tab host to tab 4.
		menuLeft.attachToActivity(this.getParent(), 1);
		viewLeft = new IMDrawerLayout(this,
				new IMDrawerLayout.HeadImageListener() {

					@Override
					public void headImageOnClick() {
						MainActivity.tabHost.setCurrentTab(4);
					}
				});
		menuLeft.setMenu(viewLeft);
		menuLeft.setTouchModeAbove(1);
	}

	@Override
	protected void onStart() {
		menuLeft.setTouchModeAbove(1);
		super.onStart();
	}

	protected void closeDrawerlayout() {
		menuLeft.showContent();
	}

	@Override
	protected void onTitleRightButtonClicked(View v) {
		if (dialog.getVisibility() == View.GONE) {
			dialog.setVisibility(View.VISIBLE);
		} else {
			dialog.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the menu is open, any key closes it and is consumed. Otherwise the key goes to the
		// parent activity.
		if (menuLeft.isMenuShowing()) {
			menuLeft.showContent();
			return true;
		}
		return getParent().onKeyDown(keyCode, event);
	}

	@Override
	protected View onCreateBackButton() {
		// The back button is replaced by an image that opens the left menu, and its unread state
		// is set right away.
		imbbackButton = new ImageView(this);
		setrecentchatunreadnumber();
		return imbbackButton;
	}

	/**
	 * Static so other code can refresh the badge. It sums numPoints[i] + points[i] over the length
	 * of numPoints. For example, numPoints {0,2} and points {0,1} give 3, which shows the
	 * red-point icon. It does nothing before the button exists.
	 */
	public static void setrecentchatunreadnumber() {
		int n = 0;
		for (int i = 0; i < IMDrawerLayout.numPoints.length; i++) {
			n = n + IMDrawerLayout.numPoints[i] + IMDrawerLayout.points[i];
		}
		if (imbbackButton != null) {
			if (n == 0) {
				imbbackButton
						.setImageResource(R.drawable.title_jiaoliu_nopoint1);
			} else {
				imbbackButton
						.setImageResource(R.drawable.title_jiaoliu_redpoint1);
			}
		}
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		// Must be set before the base class reads the attributes.
		ba.mAddBackButton = true;
		super.onInitAttribute(ba);
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		super.onRefresh(refreshView);
		pushEvent(DXTEventCode.XML_Get_Guess_You_Like,
				IMKernel.getLocalUser());
	}

	@Override
	public void onClick(View v) {
		if (v == mTextViewTitle) {
			// Opens the sign-in web page only when the login check passes and a local user id
			// exists.
			if (LoginHelper.check("haslogin", this)) {
				if (IMKernel.getLocalUser() != null) {
					String url = "http://app.example:9099/portal/impage/act/signin/index.jsp?user="
							+ IMKernel.getLocalUser();
					String title = "签到有奖";
					ProgressWebViewActivity.launch(DXTActivity.this, url, title);
				} else {
					mToastManager.show("请重新登录");

				}
			}

		} else if (v == imbbackButton) {
			// The drawer list is refreshed before the menu opens, so it shows current data.
			DXTActivity.viewLeft.drawerListViewAdapter.notifyDataSetChanged();
			menuLeft.showMenu();
		} else if (v == imgWeel) {
			WealActivity.launch(this);
		} else if (v == imgWaterpool) {

			// 跳转到水池网页
			String url = "http://app.example:9099/portal/impage/tutan/index2.jsp?user="
					+ IMKernel.getLocalUser();
			String title = getString(R.string.waterpool);
			ProgressWebViewActivity.launch(DXTActivity.this, url, title);
		} else if (v == viewLeft.btnDrawerHid) {
			closeDrawerlayout();
		} else if (v == startchat) {
			TabConstractActivity.launch(this);
		} else if (v == startgroupchat) {
			SelectMember.lunchActivity(this, "", "");
		} else if (v == addfriend) {
			AddActivity.lunchActivity(this);
		} else if (v == scan) {
			SweepActivity
					.launch(this,
							"扫描包装上的条形码，药品治疗疾病、联合用药推荐、配伍禁忌、质量安全、说明书一目了然");
		} else if (v == photoshare) {
			// Set before the camera starts so that onPictureChoosed knows to open the editor.
			isEdite = true;
			launchCamera(false, false);
		}
		// Runs after every branch, so any click handled here hides the popup.
		dialog.setVisibility(View.GONE);
	}

	@Override
	protected void onCameraResult(Intent data) {
		if (mIsCameraVideo) {
			// When the video result has no data URI, the newest row in MediaStore (sorted by
			// date_added, newest first) is taken as the recorded video.
			if (data.getData() == null) {
				Cursor cursor;
				// 查询最新添加的视频文件的路径和时长
				cursor = managedQuery(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						new String[] { "_data", // 视频文件的路径
								"duration" }, // 视频的时长
						null, null, "date_added DESC");
				if (cursor != null && cursor.moveToFirst()) {
					String videoPath = cursor.getString(cursor
							.getColumnIndex("_data"));
					long duration = cursor.getLong(cursor
							.getColumnIndex("duration"));
					onVideoChoose(videoPath, duration);
				}
			} else {
				onVideoChooseResult(data);
			}
		} else {
			handleCameraPhotoResult(mIsChoosePhotoCrop);
		}
	}

	/**
	 * A bitmap returned right away sends the notification at once. Otherwise the download callback
	 * sends it once the bitmap can be loaded. Both paths post under the same id, so a second post
	 * replaces the first.
	 */
	public void setNotification(final DrugCircleInfoItem drugCircleInfoItem) {
		Bitmap largeIcon = DXTApplication.loadSmallBitmap(
				drugCircleInfoItem.getImgUrl(), new UrlBitmapDownloadCallback() {
					@Override
					public void onBitmapDownloadSuccess(String url) {
						Bitmap largeIconbit = DXTApplication.loadSmallBitmap(
								url, null);
						if (largeIconbit != null) {
							sendNoticfy(drugCircleInfoItem);
						}
					}
				});
		if (largeIcon != null) {
			sendNoticfy(drugCircleInfoItem);
		}
	}

	@SuppressLint("NewApi")
	protected void sendNoticfy(DrugCircleInfoItem drugCircleInfoItem) {
		CharSequence tickerText = drugCircleInfoItem.getTitle();
		long when = System.currentTimeMillis();
		int icon = R.drawable.icon;
		Bitmap bit = DXTApplication.loadSmallBitmap(drugCircleInfoItem.getImgUrl(), null);
		Notification notification = new Notification(icon, tickerText, when);
		notification.iconLevel = 1;
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notification.setLatestEventInfo(this, drugCircleInfoItem.getTitle(),
				drugCircleInfoItem.getContent(),
				getPendingIntent(drugCircleInfoItem));
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		if (notification.contentView != null && bit != null) {
			notification.contentView.setImageViewBitmap(android.R.id.icon, bit);
		}
		mNotificationManager.notify(4, notification);
	}

	/**
	 * Wraps the item's title and URL in a DXTInfo under "info". Request code 0 with the same
	 * target means later calls match the earlier PendingIntent; FLAG_UPDATE_CURRENT swaps in the
	 * newest extras, and FLAG_ONE_SHOT lets it be sent only once.
	 */
	private PendingIntent getPendingIntent(
			DrugCircleInfoItem drugCircleInfoItem) {
		Intent intent = new Intent(IMKernel.getInstance()
				.getContext(), DXTInfoDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle b = new Bundle();
		DXTInfo info=new DXTInfo();
		info.setTitle(drugCircleInfoItem.getTitle());
		info.setUrl(drugCircleInfoItem.getUrl());
		b.putSerializable("info", info);
		intent.putExtras(b);
		return PendingIntent.getActivity(IMKernel.getInstance().getContext(), 0,
				intent, PendingIntent.FLAG_ONE_SHOT
						| PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
