/*
 * Shows a web page from the "url" extra under an ad carousel that scrolls by itself. onCreate
 * wires the ViewPager to MyPagerAdapter and requests ads through the event manager with the flag
 * "old". When that event ends, a successful list replaces the adapter's ads, and a flagged request
 * triggers a second request that carries only "event". The adapter reports a nearly endless page
 * count and maps each position onto the list by modulo. A runnable posted on scrollerHandler moves
 * one page every 4 seconds while there are at least two ads; it starts in onResume and is removed
 * in onPause.
 */
package com.garbenor.dianxuntong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.httprunner.getAD;
import com.garbenor.dianxuntong.modle.OverrideWebClient;
import com.garbenor.dianxuntong.view.ProgressWebView;
import com.garbenor.im.ui.XBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ProgressWebViewADActivity extends XBaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private ProgressWebView mWebView;
	private String mTitle;
	private String mUrl;

	private ViewPager mViewPager = null;
	private MyPagerAdapter mPagerAdapter = null;
	/**
	 * The pending scroll task, kept so onPause can remove the most recently posted one.
	 */
	private Runnable mRunnable = null;
	/**
	 * The index of the last selected page, set by onPageSelected; each scroll tick moves one page
	 * past it.
	 */
	private int currentpage = 0;
	/**
	 * The ad count from the last successful response; scrolling continues only while it is 2 or
	 * more.
	 */
	private int pagecount = 0;

	private Handler scrollerHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		mViewPager = (ViewPager) findViewById(R.id.viewpager_ad);
		mViewPager.setOnPageChangeListener(this);
		mPagerAdapter = new MyPagerAdapter();
		mViewPager.setAdapter(mPagerAdapter);
		// The second parameter "old" marks the first request; onEventRunEnd reads index 1 to
		// decide whether to send a follow-up request.
		pushevent("event", "old");
	}

	/**
	 * Registers this activity for HTTP_getAD before pushing, so the result reaches onEventRunEnd.
	 */
	protected void pushevent(String... params) {
		mEventManager.addEventListener(DXTEventCode.HTTP_getAD, this, true);
		mEventManager.pushEvent(DXTEventCode.HTTP_getAD, params);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mAddBackButton = true;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {

		mWebView = (ProgressWebView) findViewById(R.id.wv);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setWebViewClient(new OverrideWebClient(this) {
		});
		mWebView.setWebChromeClient(new MyWebChromeClient());
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mTitle = getIntent().getStringExtra("title");
		// A non-empty title extra fixes the header text; otherwise MyWebChromeClient shows the
		// page's own title.
		if (!mTitle.equals("")) {
			mTextViewTitle.setText(mTitle);
		}
		mUrl = getIntent().getStringExtra("url");
		mWebView.loadUrl(mUrl);
	}

	public static void launch(Activity activity, String url, String title) {
		Intent it = new Intent(activity, ProgressWebViewADActivity.class);
		it.putExtra("url", url);
		it.putExtra("title", title);
		activity.startActivity(it);
		activity.overridePendingTransition(R.anim.right_to_left_in,
				R.anim.right_to_left_out);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right_in,
				R.anim.left_to_right_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startRoll();
	}

	/**
	 * Each tick builds and posts a new runnable through startRoll and stores it in mRunnable, so
	 * removeCallbacks in onPause always targets the latest one. With fewer than two ads the chain
	 * stops, and only the next onResume starts it again.
	 */
	private void startRoll() {
		mRunnable = new Runnable() {

			@Override
			public void run() {
				if (pagecount >= 2) {
					// Selecting currentpage + 1 fires onPageSelected, which advances currentpage,
					// so the next tick moves one page further.
					mViewPager.setCurrentItem(currentpage + 1, true);
					startRoll();
				}
			}
		};
		scrollerHandler.postDelayed(mRunnable, 4000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		scrollerHandler.removeCallbacks(mRunnable);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		currentpage = arg0;
	}

	class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View v = (View) object;
			container.removeView(v);
		}

		private List<getAD.AD> mAdvertisements = new ArrayList<getAD.AD>();

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Positions run far beyond the list size; for example, with 3 ads position 7 shows ad
			// 1.
			position %= mAdvertisements.size();
			View v = getView();
			DXTApplication.setBitmapEx(v, mAdvertisements.get(position)
					.getPic(), 0);
			v.setOnClickListener(ProgressWebViewADActivity.this);
			// The tag carries the ad so onClick can read its URL.
			v.setTag(mAdvertisements.get(position));
			container.addView(v);
			return v;
		}

		protected ImageView getView() {
			ImageView imageView = (ImageView) LayoutInflater.from(
					ProgressWebViewADActivity.this).inflate(
					R.layout.adimage, null);
			return imageView;
		}

		@Override
		public int getCount() {
			// The large count lets the pager scroll forward for as long as ads exist; an empty
			// list yields no pages.
			return mAdvertisements != null && mAdvertisements.size() != 0 ? Integer.MAX_VALUE
					: 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Clears and refills the shared list, then notifies the pager so it asks for getCount and
		 * the items again.
		 */
		public void ReplaceAll(List<getAD.AD> data) {
			mAdvertisements.clear();
			mAdvertisements.addAll(data);
			notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// Only adapter images get this listener and an ad tag, so the type check and the null
		// check filter out other clicks.
		if (v instanceof ImageView) {
			getAD.AD ad = (getAD.AD) v.getTag();
			if (ad != null) {
				WebViewActivity.launch(ProgressWebViewADActivity.this,
						DXTUtils.addUrlCommonParams(ad.getUrl()),
						getString(R.string.app_name));
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.getEventCode() == DXTEventCode.HTTP_getAD) {
			if (event.isSuccess()) {
				// Return parameter 0 holds the ad list from the request.
				List<getAD.AD> date = (List<getAD.AD>) event.getReturnParamAtIndex(0);
				mPagerAdapter.ReplaceAll(date);
				pagecount = date.size();
				// Resets currentpage to 0 without moving the pager, so the next tick targets page
				// 1.
				onPageSelected(0);
			}
			// Parameter 1 is "old" only on the first request, so exactly one follow-up request is
			// sent.
			String flag = (String) event.getParamAtIndex(1);
			if (!TextUtils.isEmpty(flag) && flag.equals("old")) {
				pushevent("event");
			}
		}
	}

	public class MyWebChromeClient extends ProgressWebView.WebChromeClient {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// The page title is used only when no title was given at launch.
			if (mTitle.equals("")) {
				mTextViewTitle.setText(title);
			}
		}

	}
}
