/*
 * Shows the recent-chat list, with a search box that swaps it for a sectioned contact search, a
 * row slide that reveals pin and delete buttons, a popup action menu opened by the title-right
 * button, and a left sliding drawer. onCreate subscribes to the book-list, attention-list,
 * group-list and group-head events and then requests them. onEventRunEnd caches the results in
 * friendlist, attention, groupList and mapIdToFriend, which filter reads on each keystroke.
 * onFilterRecentChats reshapes what the base class shows: it drops friend verification and folds
 * the public-account chats into one row each. The slide animations share viewHolder and the
 * hideover/showover flags across OnItemSlide, OnListViewTouch, onAnimationEnd and
 * onChildViewClicked, so a row must finish sliding out before a list touch can slide it back.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbenor.adapter.SectionAdapter;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.EventCode;
import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUserInfoSharePreference;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.DXTVCardProvider;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.TabConstractActivity.ConstractItem;
import com.garbenor.dianxuntong.adapter.CommonBaseAdapter;
import com.garbenor.dianxuntong.adapter.MyRecentChatAdapter;
import com.garbenor.dianxuntong.adapter.MyRecentChatAdapter.MyRcViewHolder;
import com.garbenor.dianxuntong.adapter.SectionBarAdapter;
import com.garbenor.dianxuntong.adapter.ViewHolder;
import com.garbenor.dianxuntong.modle.RecentChatObj;
import com.garbenor.dianxuntong.modle.User;
import com.garbenor.dianxuntong.view.AutoHideInputMethodSlideListView;
import com.garbenor.dianxuntong.view.SlideListView;
import com.garbenor.im.IMContact;
import com.garbenor.im.IMKernel;
import com.garbenor.im.RecentChat;
import com.garbenor.im.RecentChatManager;
import com.garbenor.im.ui.simpleimpl.RecentChatActivity;
import com.garbenor.im.ui.simpleimpl.RecentChatAdapter;
import com.garbenor.utils.FileHelper;
import com.garbenor.utils.SystemUtils;
import com.dallanix.three.view.IMDrawerLayout;
import com.dallanix.three.view.MySlidingMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mListView and mAdapter come from RecentChatActivity and are cast to
 * AutoHideInputMethodSlideListView and MyRecentChatAdapter throughout, so both must be of those
 * types or the casts throw.
 */
public class TabTalkActivity extends RecentChatActivity implements
		Animation.AnimationListener, View.OnFocusChangeListener, TextWatcher,
		View.OnClickListener, SlideListView.SlideListener,
		AutoHideInputMethodSlideListView.ListViewListener {

	private ImageView lefticon, clean;
	private EditText search;
	private TextView icon, startgroupchat, startchat, addfriend, scan,
			photoshare, canle, searchresult;
	private LinearLayout dialog;
	/**
	 * A single section adapter is reused by every search; filter clears it and refills it before
	 * each use.
	 */
	MySectionAdapter sectionAdapter = new MySectionAdapter();
	private MySlidingMenu menuLeft;
	/**
	 * MENUID_GroupChat is reused below as the id of the pin/unpin context-menu item.
	 */
	protected static final int MENUID_GroupChat = 2;
	protected static final int MENUID_AddFriend = 3;
	protected static final int MENUID_Scan = 4;
	protected static final int MENUID_photoshare = 5;
	/**
	 * Holds the user ids of the last successful book list, with each value equal to its key, so it
	 * works as a set; filter uses it to skip recent-chat friends already in friendlist.
	 */
	private HashMap<String, String> mapIdToFriend = new HashMap<String, String>();

	TranslateAnimation showanimation;
	TranslateAnimation hideanimation;
	/**
	 * showover starts true so the first list touch after a slide is allowed to build and run the
	 * show animation; hideover turns true only when the hide animation ends.
	 */
	boolean showover = true;
	boolean hideover;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addImageButtonInTitleRight(R.drawable.talk_add);
		// Turns off the base class's long-press behaviour and context menu for the list.
		mListView.setOnLongClickListener(null);
		unregisterForContextMenu(mListView);

		search = (EditText) findViewById(R.id.search);
		search.addTextChangedListener(this);
		search.setOnFocusChangeListener(this);
		search.setOnClickListener(this);
		clean = (ImageView) findViewById(R.id.clean);
		clean.setVisibility(View.GONE);
		clean.setOnClickListener(this);
		lefticon = (ImageView) findViewById(R.id.lefticon);
		icon = (TextView) findViewById(R.id.icon);
		canle = (TextView) findViewById(R.id.canle);

		dialog = (LinearLayout) findViewById(R.id.dialog);
		startgroupchat = (TextView) findViewById(R.id.startgroupchat);
		startchat = (TextView) findViewById(R.id.startchat);
		addfriend = (TextView) findViewById(R.id.addfriend);
		scan = (TextView) findViewById(R.id.scan);
		photoshare = (TextView) findViewById(R.id.photoshare);
		dialog.setVisibility(View.GONE);
		startgroupchat.setOnClickListener(this);
		startchat.setOnClickListener(this);
		addfriend.setOnClickListener(this);
		scan.setOnClickListener(this);
		photoshare.setOnClickListener(this);

		menuLeft = new MySlidingMenu(this);
		menuLeft.attachToActivity(this, 1);

		IMDrawerLayout viewLeft = new IMDrawerLayout(this,
				new IMDrawerLayout.HeadImageListener() {

					@Override
					public void headImageOnClick() {
						// Tapping the drawer's head image switches the main tab host to index 4
						// and closes this activity.
						MainActivity.tabHost.setCurrentTab(4);
						finish();
					}
				});
		viewLeft.btnDrawerHid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuLeft.showContent();
			}
		});

		menuLeft.setMenu(viewLeft);
		menuLeft.setTouchModeAbove(1);
		canle.setOnClickListener(this);
		canle.setVisibility(View.GONE);
		lefticon.setVisibility(View.GONE);
		searchresult = (TextView) findViewById(R.id.searchresult);
		((AutoHideInputMethodSlideListView) mListView).SetEditText(search);
		((AutoHideInputMethodSlideListView) mListView)
				.setOnSlideListener(this);
		((AutoHideInputMethodSlideListView) mListView)
				.setmListViewListener(this);

		// The listeners are registered before the requests are pushed, so the replies reach
		// onEventRunEnd.
		addAndManageEventListener(DXTEventCode.IM_GroupChatListChanged);
		addAndManageEventListener(DXTEventCode.HTTP_BookList);
		addAndManageEventListener(DXTEventCode.HTTP_Attentionlist);
		addAndManageEventListener(DXTEventCode.GroupHeadChanged);
		pushEvent(DXTEventCode.HTTP_BookList);
		pushEvent(DXTEventCode.HTTP_Attentionlist, "0");
		// groupList is loaded right away so a search works before any IM_GroupChatListChanged
		// event arrives.
		groupList = TabConstractActivity.getGroupContatctFromIM();
		String publicId = DXTUserInfoSharePreference.getStringValue(this,
				DXTUserInfoSharePreference.KEY_BindPublicId, "");
		// An empty id or "0" counts as no bound public account, the same test used in
		// onFilterRecentChats.
		if (!TextUtils.isEmpty(publicId) && !publicId.equals("0")) {
			pushEvent(DXTEventCode.HTTP_GetPublicInfo, publicId);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		dismissXProgressDialog();
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mTitleTextStringId = R.string.tab_chat;
		ba.mAddBackButton = true;
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();

		overridePendingTransition(R.anim.left_to_right_in,
				R.anim.left_to_right_out);

	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		// While a search is shown, the list's adapter is sectionAdapter, so the clicked item is a
		// ConstractItem; otherwise the base class handles the RecentChat.
		Object object = paramAdapterView.getItemAtPosition(paramInt);
		if (object == null) {
			return;
		}
		if (object instanceof ConstractItem) {

			ConstractItem data = (ConstractItem) sectionAdapter
					.getItem(paramInt);
			// Routes by contact type: 2 opens friend notifications, 3 the group list, 7 or 17 the
			// user detail, 8 a group chat, and 1 or 4 a single chat; any other type does nothing.
			if (data.getConstracttype() == 2) {
				FriendNotifyActivity.lunchActivity(TabTalkActivity.this);
			} else if (data.getConstracttype() == 3) {
				GroupList.lunchActivity(this, groupList);
			} else if (data.getConstracttype() == 7
					|| data.getConstracttype() == 17) {
				UserDetailinfoActivity.lunchActvity_Look(this,
						data.getUser_id());
			} else if (data.getConstracttype() == 8) {
				DXTGroupChatActivity.launch(this, data.getUser_id(),
						data.getName());
            }else if(data.getConstracttype() == 1||data.getConstracttype() == 4){
                DXTSingleChatActivity.launch(this, data.getUser_id(), data.getName(),4,"");
            }
		} else {
			super.onItemClick(paramAdapterView, paramView, paramInt, paramLong);
		}
	}

	@Override
	protected void onItemClick(RecentChat rc) {
		// Before opening either public-account screen, the matching red-marker preference is
		// cleared; it is set back to "yes" by the unread-count event.
		if (((MyRecentChatAdapter) mAdapter).isbindpublic(rc)) {
			DXTUserInfoSharePreference.setStringValue(this,
					DXTUserInfoSharePreference.KEY_PublicOwnRed, "");
			PublicBind.lunch(this);
		} else if (((MyRecentChatAdapter) mAdapter).isotherpublic(rc)) {
			DXTUserInfoSharePreference.setStringValue(this,
					DXTUserInfoSharePreference.KEY_PublicOtherRed, "");
			TabTalkPublickActivity.lunch(this);
		} else {
			super.onItemClick(rc);
		}
	}

	@Override
	public void OnItemSlide(View view, int Position) {
		if (view.getTag() instanceof MyRcViewHolder) {
			RecentChat rChat = (RecentChat) mAdapter.getItem(Position);
			MyRcViewHolder mrh = (MyRcViewHolder) view.getTag();
			// Built once on the first slide and reused: it moves the row 135 dp left over 400 ms,
			// and fillAfter keeps it there; hideover is reset to false only here, when the
			// animation is first created.
			if (hideanimation == null) {
				hideanimation = new TranslateAnimation(0, -SystemUtils
						.dipToPixel(this, 135),
						0, 0);
				hideanimation.setDuration(400);
				hideanimation.setFillAfter(true);
				hideanimation.setAnimationListener(this);
				hideover = false;
			}

			((AutoHideInputMethodSlideListView) mListView).closeTouch();

			// The slid row is remembered so OnListViewTouch can slide it back and onAnimationEnd
			// or a delete click can hide its button panel.
			viewHolder = mrh;
			viewHolder.right.setVisibility(View.VISIBLE);
			// The own public-account row gets a 66 dp panel with pin only; every other row gets
			// 132 dp for pin plus delete.
			if (rChat.getId().contains("ownpublic")) {
				// the own public account entry cannot be deleted, only pinned
				viewHolder.delete.setVisibility(View.GONE);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.right
						.getLayoutParams();
				lp.width = SystemUtils.dipToPixel(this, 66);
				viewHolder.right.setLayoutParams(lp);

			} else {
				viewHolder.delete.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.right
						.getLayoutParams();
				lp.width = SystemUtils.dipToPixel(this, 132);
				viewHolder.right.setLayoutParams(lp);
			}
			// The pin button reads "repeal" for rows already pinned and "top" otherwise, matching
			// the toggle in onChildViewClicked.
			if (RecentChatManager.getInstance().isTopId(rChat.getId()))
				viewHolder.settop.setText(R.string.repeal);
			else
				viewHolder.settop.setText(R.string.top);
			viewHolder.upview.startAnimation(hideanimation);
		}

	}
	MyRcViewHolder viewHolder;

	@Override
	public void OnListViewTouch() {
		// The row slides back only when a row is open, its hide animation has finished, and no
		// show animation is still running.
		if (viewHolder != null && hideover && showover) {
			if (showanimation == null) {
				showanimation = new TranslateAnimation(-SystemUtils
						.dipToPixel(this, 135),
						0, 0, 0);
				showanimation.setDuration(400);
				showanimation.setFillAfter(true);
				showanimation.setAnimationListener(this);
				showover = false;
			}
			viewHolder.upview.startAnimation(showanimation);
		}
	}

	@Override
	public void onAnimationStart(Animation paramAnimation) {

	}

	@Override
	public void onAnimationEnd(Animation paramAnimation) {
		// Ending the show animation turns touch back on, hides the button panel and forgets the
		// row, so the next slide starts fresh.
		if (paramAnimation == hideanimation) {
			hideover = true;
		} else if (paramAnimation == showanimation) {
			((AutoHideInputMethodSlideListView) mListView).openTouch();
			showover = true;
			viewHolder.right.setVisibility(View.GONE);
			viewHolder = null;
		}
	}

	@Override
	public void onAnimationRepeat(Animation paramAnimation) {

	}

	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		// The title-right button toggles the popup action menu; list touches and the menu's own
		// buttons also close it.
		if (dialog.getVisibility() == View.GONE)
			dialog.setVisibility(View.VISIBLE);
		else
			dialog.setVisibility(View.GONE);
	}

	@Override
	public List<RecentChat> getRealTypeRecentChats(List<RecentChat> rcs) {
		// Drops every recent chat whose activity type is 2 and keeps the order of the rest.
		List<RecentChat> newRcs = new ArrayList<RecentChat>();
		for (RecentChat recentChat : rcs) {
			if (recentChat.getActivityType() != 2) {
				newRcs.add(recentChat);
			}
		}
		return newRcs;
	}

	@Override
	public void onChildViewClicked(BaseAdapter adapter, Object item,
			int viewId, View v) {
		super.onChildViewClicked(adapter, item, viewId, v);
		// Delete removes the chat from the manager, then pushes DB_DeleteMessage with its id, and
		// closes the open row; this relies on viewHolder having been set by OnItemSlide.
		if (viewId == R.id.delete) {
			RecentChat recentChat = (RecentChat) item;

			RecentChatManager.getInstance().deleteRecentChat(recentChat.getId());
			pushEvent(EventCode.DB_DeleteMessage, recentChat.getId());
			((AutoHideInputMethodSlideListView) mListView).openTouch();
			viewHolder.right.setVisibility(View.GONE);
		} else if (viewId == R.id.settop) {
			RecentChat recentChat = (RecentChat) item;

			if (RecentChatManager.getInstance().isTopId(recentChat.getId())) {
				RecentChatManager.getInstance().removeTopId(recentChat.getId());
			} else
				RecentChatManager.getInstance().addTopId(recentChat.getId());
		} else if (viewId == R.id.background) {
			MyRcViewHolder myRcViewHolder = (MyRcViewHolder) v.getTag();
			myRcViewHolder.ivNotification.setVisibility(View.GONE);
		}
	}

	/**
	 * friendlist and attention hold return parameter 2 of the last successful book-list and
	 * attention-list replies; they stay null until those replies arrive.
	 */
	private List<ConstractItem> friendlist;

	private List<ConstractItem> attention;
	private List<ConstractItem> groupList;

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.getEventCode() == DXTEventCode.HTTP_BookList) {
			if (event.isSuccess()) {
				// The id set is rebuilt from scratch on each success, so it always matches the
				// current friendlist.
				mapIdToFriend.clear();
				friendlist = (List<ConstractItem>) event.getReturnParamAtIndex(2);
				for (ConstractItem item : friendlist) {
					mapIdToFriend.put(item.getUser_id(), item.getUser_id());
				}
			}
		} else if (event.getEventCode() == DXTEventCode.HTTP_Attentionlist) {
			if (event.isSuccess()) {
				attention = (List<ConstractItem>) event.getReturnParamAtIndex(2);
			}
		} else if (event.getEventCode() == DXTEventCode.IM_GroupChatListChanged) {
			// groupList is reloaded from IM whenever the group list changes, so filter searches
			// current groups.
			groupList = TabConstractActivity.getGroupContatctFromIM();
		} else if (event.getEventCode() == DXTEventCode.GroupHeadChanged) {
			mAdapter.notifyDataSetChanged();
		} else if (event.getEventCode() == EventCode.UnreadMessageCountChanged) {
			RecentChat r = (RecentChat) event.getParamAtIndex(0);
			// The badge excludes friend verification and both kinds of public account: for
			// example, a total of 10 with 2 verification, 3 own-public and 1 other-public unread
			// shows 4.
			MainActivity.setrecentchatunreadnumber(RecentChatManager
					.getInstance().getUnreadMessageTotalCount()
					- RecentChatManager.getInstance().getUnreadMessageCount(
							"friendverify")
					- getPublicMessageNumOwn() - getPublicMessageNumOther());
			// A red-marker preference is set only when the changed chat is a public-account chat
			// that still has unread messages.
			if (r != null && r.getId().contains("ownpublic")
					&& getPublicMessageNumOwn() > 0) {
				DXTUserInfoSharePreference.setStringValue(this,
						DXTUserInfoSharePreference.KEY_PublicOwnRed, "yes");
			} else if (r != null && r.getId().contains("otherpublic")
					&& getPublicMessageNumOther() > 0) {
				DXTUserInfoSharePreference.setStringValue(this,
						DXTUserInfoSharePreference.KEY_PublicOtherRed, "yes");
			}
		} else if (event.getEventCode() == DXTEventCode.HTTP_GetPublicInfo) {
			if (event.isSuccess()) {
				String name = (String) event.getReturnParamAtIndex(0);
				String pic = (String) event.getReturnParamAtIndex(1);
				// Builds a user record with id local user plus "ownpublic" and the returned name
				// and picture, so the own public-account row can show that name and avatar through
				// the vcard provider.
				JSONObject j = new JSONObject();
				try {
					j.put("user_id", IMKernel.getLocalUser() + "ownpublic");
					j.put("pic", pic);
					j.put("name", name);
					User user = new User(j);
					DXTVCardProvider.getInstance().UpdataUser(user);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Uses substring matching, so any id containing the marker counts.
	 */
	public boolean isotherpublic(RecentChat rc) {
		return rc.getId().contains("otherpublic");
	}

	public boolean isownpublic(RecentChat rc) {
		return rc.getId().contains("ownpublic");
	}

	/**
	 * Adds up the unread counts of every recent chat whose id contains "ownpublic"; the next
	 * method does the same for "otherpublic".
	 */
	protected int getPublicMessageNumOwn() {
		int count = 0;
		for (RecentChat chat : RecentChatManager.getInstance()
				.getAllRecentChat()) {
			if (isownpublic(chat)) {
				count += RecentChatManager.getInstance().getUnreadMessageCount(
						chat.getId());
			}
		}
		return count;
	}

	protected int getPublicMessageNumOther() {
		int count = 0;
		for (RecentChat chat : RecentChatManager.getInstance()
				.getAllRecentChat()) {
			if (isotherpublic(chat)) {
				count += RecentChatManager.getInstance().getUnreadMessageCount(
						chat.getId());
			}
		}
		return count;
	}

	@Override
	protected void onPictureChoosed(String filePath, String displayName) {
		super.onPictureChoosed(filePath, displayName);
		// The picture is copied to a new file under the external cache "camera" folder, named with
		// the current time in milliseconds plus ".jpg", and that file's path, not filePath, goes
		// to the mood editor.
		File file = new File(SystemUtils.getExternalCachePath(XApplication
				.getApplication()) + File.separator + "camera");
		File chooseFile = new File(file.getAbsolutePath() + File.separator
				+ System.currentTimeMillis() + ".jpg");
		FileHelper.copyFile(chooseFile.getAbsolutePath(), filePath);

		ArrayList<String> paths = new ArrayList<String>();
		paths.add(chooseFile.getAbsolutePath());

		CircleEditMoodActivity.launch(this, paths);
	}

	// Hides friend verification and keeps a single entry for own and for other public accounts.
	@Override
	protected java.util.Collection<RecentChat> onFilterRecentChats(
			java.util.Collection<RecentChat> rcs) {
		// Works on a copy of rcs; the adapter's ownpublic and otherpublic maps are cleared and
		// refilled on every pass.
		List<RecentChat> list = new ArrayList<RecentChat>(rcs);
		boolean hasotherpublic = false;
		boolean hasownpublic = false;
		RecentChat ownlatest = null;
		((MyRecentChatAdapter) mAdapter).ownpublic.clear();
		((MyRecentChatAdapter) mAdapter).otherpublic.clear();
		List<RecentChat> removeChats = new ArrayList<RecentChat>();
		for (RecentChat r : list) {
			if (r.getId().equals("friendverify")) {
				removeChats.add(r);
			} else {
				if (((MyRecentChatAdapter) mAdapter).isbindpublic(r)) {
					// ownlatest keeps the first own-public chat seen and is only tested later to
					// decide whether a placeholder row is needed.
					if (ownlatest == null) {
						ownlatest = r;
					}
					// For a message not sent by self, anything up to the last full-width colon is
					// removed and the chat name is put in front: content "A：B：hi" with name "Bob"
					// becomes "Bob：hi".
					if (r.getExtraObj() != null
							&& !Boolean.valueOf(((RecentChatObj) r
									.getExtraObj()).ismIsFromSelf())) {
						if (r.getContent().contains("："))
							r.setContent(r.getContent().substring(
									r.getContent().lastIndexOf("：") + 1));
						r.setContent(r.getName() + "：" + r.getContent());
					}
					((MyRecentChatAdapter) mAdapter).ownpublic.put(r.getId(),
							r);
					// Every own-public chat after the first is removed from the list but still
					// recorded in the adapter's map, so one row stands for them all.
					if (hasownpublic)
						removeChats.add(r);
					hasownpublic = true;
				} else if (((MyRecentChatAdapter) mAdapter)
						.isotherpublic(r)) {
					if (r.getExtraObj() != null
							&& !Boolean.valueOf(((RecentChatObj) r
									.getExtraObj()).ismIsFromSelf())) {
						if (r.getContent().contains("："))
							r.setContent(r.getContent().substring(
									r.getContent().lastIndexOf("：") + 1));
						r.setContent(r.getName() + "：" + r.getContent());
					}
					((MyRecentChatAdapter) mAdapter).otherpublic.put(r.getId(),
							r);
					// Same collapse for other public accounts: only the first stays in the list.
					if (hasotherpublic)
						removeChats.add(r);
					hasotherpublic = true;
					
				}
			}
		}
		list.removeAll(removeChats);
		String publicId = DXTUserInfoSharePreference.getStringValue(this,
				DXTUserInfoSharePreference.KEY_BindPublicId, "");
		// If a public account is bound but no own-public chat exists, a placeholder "ownpublic"
		// row with the fans title and local avatar 5 is put at the top.
		if (!TextUtils.isEmpty(publicId) && !publicId.equals("0")
				&& ownlatest == null) {
			RecentChat recentChat = new RecentChat("ownpublic");
			recentChat.setName(getString(R.string.tab_constractmyfensi));
			recentChat.setLocalAvatar(5);
			recentChat.setContent("");
			list.add(0, recentChat);
		}

		return list;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The pin or repeal label depends on whether the item returned by getTag() is already a
		// top id; the selection handler below toggles it.
		Object object = getTag();
		if (object != null && object instanceof RecentChat) {
			if (RecentChatManager.getInstance()
					.isTopId(((RecentChat) object).getId())) {
				menu.add(0, MENUID_GroupChat, 0, R.string.repeal);
			} else
				menu.add(0, MENUID_GroupChat, 0, R.string.top);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == MENUID_GroupChat) {
			Object object = getTag();
			if (object != null && object instanceof RecentChat) {
				RecentChat recentChat = (RecentChat) object;
				if (RecentChatManager.getInstance().isTopId(recentChat.getId())) {
					RecentChatManager.getInstance().removeTopId(
							recentChat.getId());
				} else {
					RecentChatManager.getInstance().addTopId(recentChat.getId());
				}
			}
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus only shows the search-mode icons; losing focus changes nothing, and the
		// cancel button restores them.
		if (hasFocus) {
			lefticon.setVisibility(View.VISIBLE);
			icon.setVisibility(View.GONE);
			canle.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected RecentChatAdapter onCreateRecentChatAdapter() {
		return new MyRecentChatAdapter(this);
	}

	@Override
	public void afterTextChanged(Editable paramEditable) {
		// All spaces are removed, not just trimmed: " a b " gives "ab", which decides the clear
		// button and is the key for filter.
		String key = paramEditable.toString().trim().replace(" ", "");
		if (!TextUtils.isEmpty(key)) {
			clean.setVisibility(View.VISIBLE);
		} else {
			clean.setVisibility(View.GONE);
		}
		filter(key);
	}

	@Override
	public void onListViewTouch() {
		// Any touch on the list closes the popup action menu.
		dialog.setVisibility(View.GONE);
	}

	@Override
	public void beforeTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {

	}

	@Override
	public void onTextChanged(CharSequence paramCharSequence, int paramInt1,
			int paramInt2, int paramInt3) {

	}

	@Override
	public void onClick(View arg0) {

		if (arg0 == clean) {
			search.setText("");
		} else if (arg0 == canle) {
			canle.setVisibility(View.GONE);
			icon.setVisibility(View.VISIBLE);
			lefticon.setVisibility(View.GONE);
			// Cancel also makes the box non-focusable and clears it, which runs afterTextChanged
			// and restores the recent-chat adapter.
			search.setFocusable(false);
			search.setText("");
			((AutoHideInputMethodSlideListView) mListView).hideINputMethod();
		}
		else if (arg0 == startchat) {
			TabConstractActivity.launch(this);
			dialog.setVisibility(View.GONE);
		} else if (arg0 == startgroupchat) {
			SelectMember.lunchActivity(this, "", "");

			dialog.setVisibility(View.GONE);
		} else if (arg0 == addfriend) {
			AddActivity.lunchActivity(this);
			dialog.setVisibility(View.GONE);
		} else if (arg0 == scan) {
			SweepActivity.launch(this);
			dialog.setVisibility(View.GONE);
		} else if (arg0 == photoshare) {
			launchCamera(false, false);
			dialog.setVisibility(View.GONE);
		} else if (arg0 == search) {
			dialog.setVisibility(View.GONE);
		}
	}

	public class MySectionAdapter extends SectionAdapter {

		@Override
		public int getItemViewType(int position) {
			// Merges view type 0 into type 1 and keeps the type count at least 1, because ListView
			// refuses an adapter that reports fewer than one view type.
			int n = super.getItemViewType(position);
			if(n == 0) {
				n = 1;
			}
			return n;
		}
		
		@Override
		public int getViewTypeCount() {
			int n = super.getViewTypeCount();
			if(n <= 0) {
				n = 1;
			}
			return n;
		}
		
	}

	CommonBaseAdapter.CommonBaseAdaperInterface mcommonAdaperInterface = new CommonBaseAdapter.CommonBaseAdaperInterface() {

		@Override
		public View createItemView() {
			return LayoutInflater.from(TabTalkActivity.this).inflate(R.layout.adapter_friendcontacter,
					null);
		}

		@Override
		public ViewHolder createItemHolder(View createItemView) {
			return new MyViewHolder(createItemView);
		}

		@Override
		public boolean checkeCreateNewView(View convertView) {
			// A new row view is made when there is nothing to recycle or when the recycled view's
			// tag is a TextView, so such views are never reused for contact rows.
			return convertView == null || convertView.getTag() instanceof TextView;
		}

	};

	public class MyViewHolder extends ViewHolder {

		private TextView news, name, content;
		private ImageView head;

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

			// Views are recycled, so the content, news and head background are reset on every bind
			// before the type-specific branch sets them again.
			ConstractItem item = (ConstractItem) data;
			if (item != null) {
				content.setVisibility(View.GONE);
				news.setVisibility(View.GONE);
				head.setBackgroundColor(Color.WHITE);
				// Types 1, 4, 9 and 10 load the picture with a public-account default; the other
				// types listed use fixed icons and titles, and unlisted types keep only the reset
				// state.
				if (item.getConstracttype() == 1
						|| item.getConstracttype() == 4
						|| item.getConstracttype() == 9
						|| item.getConstracttype() == 10) {
					DXTApplication.setBitmapEx(head, item.getPic(),
							R.drawable.talk_head_public);
					name.setText(item.getName());
				} else if (item.getConstracttype() == 3) {
					head.setImageResource(R.drawable.addressbook_head_group);
					name.setText(R.string.tab_constractgroupchat);
				}else if(item.getConstracttype() == 5)
				{
					head.setImageResource(R.drawable.talk_head_public);
					name.setText(R.string.title_other_qiyehao);
				}
				 else if (item.getConstracttype() == 6) {
					head.setImageResource(R.drawable.addressbook_head_vip);
					name.setText(R.string.tab_constractbigv);
				} else if (item.getConstracttype() == 7
						|| item.getConstracttype() == 17) {

					DXTVCardProvider.getInstance().setAvatar(head,
							item.getUser_id());
					// A name from the local contacts map wins; otherwise the vcard provider fills
					// the name for that user id.
					HashMap<String, IMContact> map = DXTUtils.getContacts();
					if (map != null 
							&& map.size() > 0
							&&map.get(item.getUser_id()) != null) {
						name.setText(map.get(item.getUser_id()).getName());
					} else {
						DXTVCardProvider.getInstance().setName(name,
								item.getUser_id());
					}
					if (!TextUtils.isEmpty(item.getSign())) {
						content.setVisibility(View.VISIBLE);
						content.setText(item.getSign());
					}
				} else if (item.getConstracttype() == 8) {
					head.setImageResource(R.drawable.addressbook_head_group_norm);
					name.setText(item.getName());
				} else if (item.getConstracttype() == 11) {
					head.setImageResource(R.drawable.talk_head_binding);
					name.setText(R.string.tab_constractmyfensi);
				}

			}
		}

	}

	/**
	 * Ids containing "tip" or "gsp" are not treated as ordinary friends.
	 */
	public static boolean isgeneralFriend(RecentChat item) {
		return !item.getId().contains("tip") && !item.getId().contains("gsp");
	}

	/**
	 * Returns a fresh empty list, so in filter the fans section adds no rows.
	 */
	public List<ConstractItem> getBindPublic() {

		return new ArrayList<ConstractItem>();
	}

	/**
	 * Collects the adapter's recent chats with activity type 1 whose ids pass isgeneralFriend;
	 * with no items, it returns an empty list.
	 */
	public List<RecentChat> getfriendRecentChats() {
		List<RecentChat> temRecentChats = new ArrayList<RecentChat>();

		if (mAdapter.getAllItem() != null && mAdapter.getAllItem().size() > 0) {
			for (RecentChat recentChat : mAdapter.getAllItem()) {
				if (recentChat.getActivityType() == 1 && isgeneralFriend(recentChat)) {
					temRecentChats.add(recentChat);
				}
			}

		}

		return temRecentChats;
	}

	protected void filter(String key) {
		// An empty key puts back the recent-chat adapter and hides the no-result text.
		if (TextUtils.isEmpty(key.trim().replace(" ", ""))) {
			mListView.setAdapter(mAdapter);
			searchresult.setVisibility(View.GONE);
		} else {
			// The list is detached while the sections are rebuilt, and gets sectionAdapter again
			// at the end.
			mListView.setAdapter(null);
			sectionAdapter.clear();
			MyRecentChatAdapter adapter = (MyRecentChatAdapter) mAdapter;
			CommonBaseAdapter itemAdapter1 = new CommonBaseAdapter<ConstractItem>();
			itemAdapter1.setOnBaseAdaperInterface(mcommonAdaperInterface);

			// The first section has no title bar: the office entry, if its name matches, followed
			// by the matching gsps items.
			if (adapter.office != null && TabConstractActivity.containKey(adapter.office.getName(), key)) {
				itemAdapter1.addItem(adapter.office);
			}
			if (adapter.gsps != null && adapter.gsps.size() > 0) {
				List<ConstractItem> group = TabConstractActivity.FilterItems(adapter.gsps, key);
				itemAdapter1.addAllItem(group);
			}
			if (itemAdapter1.getCount() > 0)
				sectionAdapter.addSection(itemAdapter1);

			if (groupList != null && groupList.size() > 0) {
				List<ConstractItem> group = TabConstractActivity.FilterItems(groupList, key);
				if (group.size() > 0) {
					SectionBarAdapter sectionBarAdapter = new SectionBarAdapter();
					sectionBarAdapter.setTitleNameString(getString(R.string.tab_constractgroupchat));
					sectionAdapter.addSection(sectionBarAdapter);

					CommonBaseAdapter itemAdapter2 = new CommonBaseAdapter<ConstractItem>();
					itemAdapter2.addAllItem(group);
					itemAdapter2.setOnBaseAdaperInterface(mcommonAdaperInterface);
					sectionAdapter.addSection(itemAdapter2);
				}
			}
			
			List<ConstractItem> bindpublic = getBindPublic();
			if (bindpublic != null && bindpublic.size() > 0) {
				List<ConstractItem> group = TabConstractActivity.FilterItems(bindpublic, key);
				if (group.size() > 0) {
					SectionBarAdapter sectionBarAdapter = new SectionBarAdapter();
					sectionBarAdapter.setTitleNameString(getString(R.string.tab_constractmyfensi));
					sectionAdapter.addSection(sectionBarAdapter);

					CommonBaseAdapter itemAdapter2 = new CommonBaseAdapter<ConstractItem>();
					itemAdapter2.addAllItem(group);
					itemAdapter2.setOnBaseAdaperInterface(mcommonAdaperInterface);
					sectionAdapter.addSection(itemAdapter2);
				}
			}
			// Members merge friendlist with recent-chat friends missing from mapIdToFriend: with
			// friendlist [u1] and chats u1 and u2, only u2 becomes a new type-7 item, giving [u1,
			// u2] before the key filter.
			List<RecentChat> temfriend = getfriendRecentChats();
			if ((friendlist != null && friendlist.size() > 0) || temfriend.size() > 0) {
				List<ConstractItem> combin = new ArrayList<ConstractItem>();
				if (temfriend != null)
					for (RecentChat item : temfriend) {
						if (!mapIdToFriend.containsKey(item.getId())) {
							ConstractItem data = new ConstractItem();
							data.setUser_id(item.getId());
							data.setConstractType(7);
							data.setName(item.getName());
							combin.add(data);
						}
					}
				if (friendlist != null)
					combin.addAll(0, friendlist);
				combin = TabConstractActivity.FilterItems(combin, key);
				if (combin.size() > 0) {
					SectionBarAdapter sectionBarAdapter = new SectionBarAdapter();
					sectionBarAdapter.setTitleNameString(getString(R.string.tab_constractmember));
					sectionAdapter.addSection(sectionBarAdapter);
					CommonBaseAdapter itemAdapter2 = new CommonBaseAdapter<ConstractItem>();
					itemAdapter2.addAllItem(combin);
					itemAdapter2.setOnBaseAdaperInterface(mcommonAdaperInterface);
					sectionAdapter.addSection(itemAdapter2);
				}
			}
			// The no-result text shows only when no section added any row.
			if (sectionAdapter.getCount() > 0)
				searchresult.setVisibility(View.GONE);
			else
				searchresult.setVisibility(View.VISIBLE);
			mListView.setAdapter(sectionAdapter);
		}
	}

	/**
	 * Starts this activity with a plain intent and no extras.
	 */
	public static void lunch(Activity context) {
		Intent intent = new Intent(context, TabTalkActivity.class);
		context.startActivity(intent);
	}

}
