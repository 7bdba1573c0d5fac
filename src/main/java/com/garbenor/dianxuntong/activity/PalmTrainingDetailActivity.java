/*
 * Shows a training page in a WebView, with an optional right-side sliding menu that lists the
 * training outline as expandable groups of grid cells. The "url" and "title" extras set the first
 * page and heading. The "tag" extra ("r", "p" or "d") picks which outline fetch is pushed quietly.
 * The fetch result fills the menu list with every group expanded and group clicks swallowed. A
 * SubjectChanged event carries a new page url, heading and subject name: the page is loaded, the
 * cell with that name is highlighted and the menu closes. The scroll listener repaints that
 * highlight as the menu list scrolls. All listeners added in initView are removed in onDestroy.
 */
package com.garbenor.dianxuntong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.PalmTrainingAdapterRight;
import com.garbenor.dianxuntong.adapter.PalmTrainingChildAdapterRight;
import com.garbenor.dianxuntong.httprunner.Palm_GetDiversityTrainingList;
import com.garbenor.dianxuntong.httprunner.Palm_GetPharmacistTrainingList;
import com.garbenor.dianxuntong.httprunner.Palm_GetRegularTrainingList;
import com.garbenor.dianxuntong.modle.OverrideWebClient;
import com.garbenor.dianxuntong.modle.PalmTrainingChildInfo;
import com.garbenor.dianxuntong.modle.PalmTrainingTitleInfo;
import com.garbenor.dianxuntong.view.MyGridView;
import com.garbenor.dianxuntong.view.ProgressWebView;
import com.garbenor.im.ui.XBaseActivity;

import java.util.ArrayList;

/**
 * 掌上培训详情页面
 */
public class PalmTrainingDetailActivity extends XBaseActivity {

	private ProgressWebView mWebView;
	private SlidingMenu mMenu;
	private ExpandableListView mExpandableListView;
	private ArrayList<PalmTrainingTitleInfo> mGroups;
	private ArrayList<ArrayList<PalmTrainingChildInfo>> mChildren;
	private PalmTrainingAdapterRight mPalmTrainingAdapterRight;
	/**
	 * One of "r", "p" or "d"; any other value pushes no fetch, and the menu list stays empty.
	 */
	private String mTag;
	/**
	 * Name of the currently selected subject. The highlight loops compare each cell's child info
	 * name against it, and the scroll repaint is skipped while it is null.
	 */
	private String mName;
	private String mUrl;
	private String mTitle;
	/**
	 * First visible row seen by the last onScroll call. It starts at 0, so scrolling that keeps
	 * row 0 on top never repaints.
	 */
	private int mFirstVisibleItem;
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list button is added unless "noRightButton" is 1, and initView builds the sliding
		// menu only when the extra is 0 or absent, as with the four-argument launch.
		if(getIntent().getIntExtra("noRightButton", 0)!=1){
			addImageButtonInTitleRight(R.drawable.nav_icon_list);
		}
		initView();
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
	}
	
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		// Opens the sliding menu holding the outline list.
		mMenu.showMenu();
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
	private void initView(){
		//获取标题
		mTitle = getIntent().getStringExtra("title");
		// An empty title falls back to a fixed string resource; otherwise the passed title is
		// shown.
		if(mTitle.equals("")){
			mTextViewTitle.setText(getString(R.string.store_detail));
		}else{
			mTextViewTitle.setText(mTitle);
		}
		mWebView = (ProgressWebView)findViewById(R.id.wv);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setWebViewClient(new OverrideWebClient(this){	});
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);//setLoadWithOverviewMode这句是设置默认加载进来的页面自适应手机屏幕
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.enablecrossdomain();
		//获取链接
		mUrl = getIntent().getStringExtra("url");
		if(isWebUrl(mUrl)){
			mWebView.loadUrl(mUrl);
		}
		//侧滑栏
		if(getIntent().getIntExtra("noRightButton", 0)==0){
			mMenu = new SlidingMenu(this);
			mMenu.setMode(SlidingMenu.RIGHT);
			mMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			mMenu.setShadowDrawable(R.drawable.shadow);
			mMenu.setShadowWidthRes(R.dimen.shadow_width);
			mMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
			mMenu.setFadeDegree(0.35f);
			// The menu is attached before its layout is set, and the outline list is then looked
			// up by id. When no menu is built, mExpandableListView stays null and onEventRunEnd
			// skips filling it.
			mMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
			mMenu.setMenu(R.layout.frame_menu);
			mExpandableListView = (ExpandableListView)findViewById(R.id.exlist);
			mExpandableListView.setOnScrollListener(mOnScrollListener);
		}
		//监听培训列表
		mEventManager.registerEventRunner(DXTEventCode.XML_GetRegularTrainingList, new Palm_GetRegularTrainingList());
		addAndManageEventListener(DXTEventCode.XML_GetRegularTrainingList);
		mEventManager.registerEventRunner(DXTEventCode.XML_GetPharmacistTrainingList, new Palm_GetPharmacistTrainingList());
		addAndManageEventListener(DXTEventCode.XML_GetPharmacistTrainingList);
		mEventManager.registerEventRunner(DXTEventCode.XML_GetDiversityTrainingList, new Palm_GetDiversityTrainingList());
		addAndManageEventListener(DXTEventCode.XML_GetDiversityTrainingList);
		// SubjectChanged is only listened for here, never pushed, so another component must send
		// it with url, heading and name as params 0 to 2.
		addAndManageEventListener(DXTEventCode.SubjectChanged);
		mTag = getIntent().getStringExtra("tag");
		// pushEventNoProgress fetches without the progress display the list screen uses, so the
		// web page stays in view.
		if(mTag.equals("r")){
			pushEventNoProgress(DXTEventCode.XML_GetRegularTrainingList);
		}else if(mTag.equals("p")){
			pushEventNoProgress(DXTEventCode.XML_GetPharmacistTrainingList);
		}else if(mTag.equals("d")){
			pushEventNoProgress(DXTEventCode.XML_GetDiversityTrainingList);
		}
	}
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (DXTEventCode.XML_GetRegularTrainingList == event.getEventCode()
				|| DXTEventCode.XML_GetPharmacistTrainingList == event.getEventCode()
				|| DXTEventCode.XML_GetDiversityTrainingList == event.getEventCode()) {
			// The outline is only built when the menu exists, because the list view is created
			// with it.
			if (event.isSuccess() && mExpandableListView != null) {
				mChildren = new ArrayList<ArrayList<PalmTrainingChildInfo>>();
				mGroups = (ArrayList<PalmTrainingTitleInfo>) event.getReturnParamAtIndex(0);
				for (int i = 0; i < mGroups.size(); i++) {
					mChildren.add(mGroups.get(i).getSubitems());
				}
				mPalmTrainingAdapterRight = new PalmTrainingAdapterRight(this,mGroups,mChildren);
				mExpandableListView.setAdapter(mPalmTrainingAdapterRight);
				mExpandableListView.setDivider(null);
				//隐藏向下的箭头
				mExpandableListView.setGroupIndicator(null);
				//默认展开所有的组
				for (int i = 0; i < mGroups.size(); i++) {
					mExpandableListView.expandGroup(i);
				}
				//设置分组点击事件无效
				mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						return true;
					}
				});
			}
		}else if(event.getEventCode() == DXTEventCode.SubjectChanged){
			if(event.isSuccess()){
				// The three params must be, in order, the page url, the heading shown in the title
				// bar and the subject name used for highlighting.
				String url = (String)event.getParamAtIndex(0);	
				String parent = (String)event.getParamAtIndex(1);
				String name = (String)event.getParamAtIndex(2);	
				
				mTextViewTitle.setText(parent);
				if(isWebUrl(url)){
					mWebView.loadUrl(url);
				}
				mName = name;
				// Walks only the rows currently on screen: each grid row's LinearLayout cells
				// carry a ViewHolder as tag, whose text view holds the cell's child info. The cell
				// whose name equals mName gets the pressed background and all others the normal
				// one.
				for(int i =0; i<mExpandableListView.getChildCount(); ++i) {
					if(mExpandableListView.getChildAt(i) instanceof MyGridView) {
						MyGridView myGridView = (MyGridView) mExpandableListView.getChildAt(i);
						for (int j = 0; j < myGridView.getChildCount(); j++) {
							if(myGridView.getChildAt(j) instanceof LinearLayout){
								LinearLayout layout = (LinearLayout) myGridView.getChildAt(j);
								PalmTrainingChildAdapterRight.ViewHolder vh = (PalmTrainingChildAdapterRight.ViewHolder) layout.getTag();
								PalmTrainingChildInfo palmTrainingChildInfo = (PalmTrainingChildInfo) vh.text.getTag();
								if (palmTrainingChildInfo.getName().equals(mName)) {
									layout.setBackgroundResource(R.drawable.training_syllabus_press);
								} else {
									layout.setBackgroundResource(R.drawable.training_syllabus_norm);
								}
							}
						}
					}
				}
				// Slides the menu closed so the newly loaded page is visible.
				mMenu.showContent();
			}
		}
	}
	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
	/**
	 * Leaves "noRightButton" unset, which reads as 0, so the screen gets both the list button and
	 * the sliding menu.
	 */
	public static void launch(Activity activity,String url,String title,String tag) {
		Intent intent = new Intent(activity, PalmTrainingDetailActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("tag", tag);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	/**
	 * Passing 1 as noRightButton hides the list button and skips building the menu.
	 */
	public static void launch(Activity activity,String url,String title,String tag,int noRightButton) {
		Intent intent = new Intent(activity, PalmTrainingDetailActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("tag", tag);
		intent.putExtra("noRightButton", noRightButton);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeEventListener(DXTEventCode.XML_GetRegularTrainingList);
		removeEventListener(DXTEventCode.XML_GetDiversityTrainingList);
		removeEventListener(DXTEventCode.XML_GetPharmacistTrainingList);
		removeEventListener(DXTEventCode.SubjectChanged);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}
	
	
	/**
	 * Cells leaving and entering the screen are repainted by the same name test used for
	 * SubjectChanged. This keeps exactly the on-screen cell named mName marked.
	 */
	public AbsListView.OnScrollListener  mOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Repaint highlights only when the first visible row changes, because cells then show
			// different items.
			if(mFirstVisibleItem!= firstVisibleItem){
				if(mName != null){
					for(int i =0;i<mExpandableListView.getChildCount();++i){
						if(mExpandableListView.getChildAt(i) instanceof MyGridView){
							MyGridView myGridView = (MyGridView) mExpandableListView.getChildAt(i);
							for (int j = 0; j < myGridView.getChildCount(); j++) {
								if(myGridView.getChildAt(j) instanceof LinearLayout){
									LinearLayout layout = (LinearLayout) myGridView.getChildAt(j);
									PalmTrainingChildAdapterRight.ViewHolder vh = (PalmTrainingChildAdapterRight.ViewHolder) layout.getTag();
									PalmTrainingChildInfo palmTrainingChildInfo = (PalmTrainingChildInfo) vh.text.getTag();
									if (palmTrainingChildInfo.getName().equals(mName)) {
										layout.setBackgroundResource(R.drawable.training_syllabus_press);
									} else {
										layout.setBackgroundResource(R.drawable.training_syllabus_norm);
									}
								}
							}
						}
					}
				}
			}
			// Stored after the check, so the next call compares against this scroll position.
			mFirstVisibleItem = firstVisibleItem;
		}
	};
}
