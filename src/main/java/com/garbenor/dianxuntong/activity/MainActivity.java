package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.Event;
import com.garbenor.core.EventCode;
import com.garbenor.core.EventManager;
import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUserInfoSharePreference;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.DrugLatestNewsInfo;
import com.garbenor.dianxuntong.view.DownloadDialog;
import com.garbenor.im.IMKernel;
import com.garbenor.view.MyDialog;
import com.dallanix.three.activity.DXTActivity;
import com.dallanix.three.activity.StudyActivity;
import com.dallanix.three.activity.ToolsActivity;
import com.dallanix.three.view.IMDrawerLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The main screen: five tabs (study, tools, home, news, me), each an embedded activity. Its
 * start closes the login screens (MainActivityLaunched), logs in to IM, fetches the sensitive
 * words and the latest news ids, and shows a new version; it closes on LoginActivityLaunched.
 */
public class MainActivity extends TabActivity implements EventManager.OnEventListener {

	private static final int TAB_HOME = 2;
	private static final int TAB_MORE = 4;

	/** The drawer slots the badges fill: 圈聊 and 伙伴圈. */
	private static final int DRAWER_CHAT = 0;
	private static final int DRAWER_CIRCLE = 3;

	public static TabHost tabHost;

	/** The latest news id of each channel, by group name (XML_GetLatestNewsId). */
	public static HashMap<String, ArrayList<DrugLatestNewsInfo>> drugLatestNewMap;

	/** True once the latest news ids have been fetched. */
	public static boolean bGetDrugLatestNewsId;

	private static View sViewNewsTip;

	private static boolean sHasDrugNews;

	private AndroidEventManager mEventManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabHost = getTabHost();

		addTab(StudyActivity.class, R.string.title_study_study, R.drawable.icon_study_study);
		addTab(ToolsActivity.class, R.string.title_tool_tool, R.drawable.icon_tool_tool);
		addTab(DXTActivity.class, R.string.main_tab_home, R.drawable.icon);
		sViewNewsTip = addTab(DrugViewPagerActivity.class, R.string.title_news_news, R.drawable.icon_news_news);
		addTab(TabMoreActivity.class, R.string.tab_more, R.drawable.login_regsiter_head_norm);
		setDrugCircleTip(sHasDrugNews);

		// "tag" comes back from the personal data: it opens the "me" tab
		tabHost.setCurrentTab("tag".equals(getIntent().getStringExtra("flag")) ? TAB_MORE : TAB_HOME);

		mEventManager = AndroidEventManager.getInstance();
		mEventManager.addEventListener(EventCode.LoginActivityLaunched, this, false);
		mEventManager.addEventListener(DXTEventCode.XML_GetLatestNewsId, this, false);
		// the version check pushed at the start (StartActivity) is shown here, once
		mEventManager.addEventListener(DXTEventCode.HTTP_CheckVersion, this, true);
		mEventManager.addEventListener(DXTEventCode.PublishEmotion_PUSH, this, false);
		mEventManager.addEventListener(DXTEventCode.TalkEmotion_PUSH, this, false);
		mEventManager.addEventListener(DXTEventCode.praiseEmotion_PUSH, this, false);

		if (!IMKernel.isIMConnectionAvailable()) {
			DXTApplication.imStart();
		}
		mEventManager.pushEvent(DXTEventCode.HTTP_GetSensitive);
		mEventManager.pushEvent(DXTEventCode.XML_GetLatestNewsId);
		setFindTabTip();
		mEventManager.runEvent(DXTEventCode.MainActivityLaunched);
	}

	/**
	 * Adds a tab showing the activity clickValue (without extras); returns the red dot of its
	 * indicator.
	 */
	protected View addTab(Class<?> clickValue, int resId, int iconResId) {
		TabHost.TabSpec spec = tabHost.newTabSpec(clickValue.getName());
		View topView = LayoutInflater.from(this).inflate(R.layout.imageview_tab, null);
		((ImageView) topView.findViewById(R.id.tab_icon)).setImageResource(iconResId);
		((TextView) topView.findViewById(R.id.text)).setText(resId);
		spec.setIndicator(topView).setContent(new Intent(this, clickValue));
		tabHost.addTab(spec);
		return topView.findViewById(R.id.tip);
	}

	@Override
	public void onEventRunEnd(Event event) {
		int code = event.getEventCode();
		if (code == EventCode.LoginActivityLaunched) {
			finish();
		} else if (code == DXTEventCode.XML_GetLatestNewsId) {
			if (event.isSuccess()) {
				drugLatestNewMap = (HashMap<String, ArrayList<DrugLatestNewsInfo>>) event.getReturnParamAtIndex(0);
				bGetDrugLatestNewsId = true;
			}
		} else if (code == DXTEventCode.PublishEmotion_PUSH || code == DXTEventCode.TalkEmotion_PUSH
				|| code == DXTEventCode.praiseEmotion_PUSH) {
			setFindTabTip();
		} else if (code == DXTEventCode.HTTP_CheckVersion) {
			if (event.isSuccess() && "1".equals(event.getReturnParamAtIndex(0))) {
				showNewVersion((String) event.getReturnParamAtIndex(1), (String) event.getReturnParamAtIndex(3),
						(String) event.getReturnParamAtIndex(5), (Boolean) event.getReturnParamAtIndex(6));
			}
		}
	}

	/**
	 * Offers the new version; declining an important one logs out and closes the app.
	 */
	private void showNewVersion(String version, String content, final String url, final boolean bImportant) {
		MyDialog dialog = new MyDialog(this, 1);
		dialog.setCancelable(false);
		dialog.setTitle(getString(R.string.update_new) + " v" + version);
		dialog.setMsg(content);
		dialog.dialogButton1(R.string.update_update, new MyDialog.DialogButtonClickListener() {
			@Override
			public void onClick(View view) {
				download(url, bImportant);
			}
		});
		dialog.dialogButton2(R.string.cancel, new MyDialog.DialogButtonClickListener() {
			@Override
			public void onClick(View view) {
				declineVersion(bImportant);
			}
		});
		dialog.show();
	}

	/**
	 * Downloads the new version; a failure offers a retry.
	 */
	private void download(final String url, final boolean bImportant) {
		new DownloadDialog(this, url, new DownloadDialog.DownLoadStatusListener() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onFail() {
				MyDialog dialog = new MyDialog(MainActivity.this, 0);
				dialog.setTitleAndMsg("", "\n" + getString(R.string.re_download));
				dialog.dialogButton1(R.string.re_try, new MyDialog.DialogButtonClickListener() {
					@Override
					public void onClick(View view) {
						download(url, bImportant);
					}
				});
				dialog.dialogButton2(R.string.cancel, new MyDialog.DialogButtonClickListener() {
					@Override
					public void onClick(View view) {
						declineVersion(bImportant);
					}
				});
				dialog.show();
			}

			@Override
			public void onCancel() {
				declineVersion(bImportant);
			}
		}).show();
	}

	private void declineVersion(boolean bImportant) {
		if (bImportant) {
			IMKernel.getInstance().logout();
			mEventManager.runEvent(EventCode.LoginActivityLaunched);
		}
	}

	/**
	 * Once another screen is opened, a version check is that screen's (e.g. the settings').
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mEventManager.removeEventListener(DXTEventCode.HTTP_CheckVersion, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mEventManager.removeEventListener(EventCode.LoginActivityLaunched, this);
		mEventManager.removeEventListener(DXTEventCode.XML_GetLatestNewsId, this);
		mEventManager.removeEventListener(DXTEventCode.PublishEmotion_PUSH, this);
		mEventManager.removeEventListener(DXTEventCode.TalkEmotion_PUSH, this);
		mEventManager.removeEventListener(DXTEventCode.praiseEmotion_PUSH, this);
		if (tabHost == getTabHost()) {
			tabHost = null;
			sViewNewsTip = null;
		}
	}

	/**
	 * Opens the main screen; flag "tag" opens it on the "me" tab ("null": the home tab).
	 */
	public static void launch(Activity activity, String flag) {
		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra("flag", flag);
		activity.startActivity(intent);
	}

	/**
	 * The friends-circle badge of the drawers: the count of new comments and praise, else a dot
	 * for new posts.
	 */
	public static void setFindTabTip() {
		Context app = XApplication.getApplication();
		IMDrawerLayout.numPoints[DRAWER_CIRCLE] = DXTUserInfoSharePreference.getIntValue(app,
				DXTUserInfoSharePreference.KEY_TalkPraise, 0);
		IMDrawerLayout.points[DRAWER_CIRCLE] = DXTUserInfoSharePreference.getIntValue(app,
				DXTUserInfoSharePreference.KEY_Publish, 0);
		notifyDrawers();
	}

	/**
	 * The chat badge of the drawers: n unread messages.
	 */
	public static void setrecentchatunreadnumber(int n) {
		IMDrawerLayout.numPoints[DRAWER_CHAT] = Math.max(n, 0);
		notifyDrawers();
	}

	private static void notifyDrawers() {
		IMDrawerLayout.setLists();
		IMDrawerLayout.notifAllAdapter();
		DXTActivity.setrecentchatunreadnumber();
	}

	/**
	 * Shows or hides the red dot of the news tab.
	 */
	public static void setDrugCircleTip(boolean hasNew) {
		sHasDrugNews = hasNew;
		if (sViewNewsTip != null) {
			sViewNewsTip.setVisibility(hasNew ? View.VISIBLE : View.GONE);
		}
	}
}
