/*
 * Shows a two-tab exam pager with an auto-scrolling advert banner above it. onCreate sends an
 * advert request marked "old"; when it ends, onEventRunEnd loads any returned adverts and sends
 * one follow-up request without the marker. While the activity is resumed, a handler moves the
 * banner one page every 4 seconds as long as there are at least two adverts, and onPause cancels
 * this. Each tab hosts a PalmExamActivity started through the local activity manager.
 */
package com.dallanix.three.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.Event;
import com.garbenor.core.EventManager;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.PalmExamActivity;
import com.garbenor.dianxuntong.activity.WebViewActivity;
import com.garbenor.dianxuntong.adapter.MyPagerAdapter;
import com.garbenor.dianxuntong.adapter.TabPageIndicatorAdapter;
import com.garbenor.dianxuntong.httprunner.getAD;
import com.garbenor.dianxuntong.modle.TabCircleChildInfo;

import java.util.ArrayList;
import java.util.List;

public class PalmViewPagerActivity extends ExamViewPagerActivity implements EventManager.OnEventListener,
		ViewPager.OnPageChangeListener {
	private ViewPager mADViewPager;
	private MyPagerAdapter mPagerAdapter;
	private int pagecount;
	private int currentpage;
	protected AndroidEventManager mEventManager = AndroidEventManager.getInstance();
	private Handler handler = new Handler();
	private Runnable mRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mADViewPager = (ViewPager) findViewById(R.id.viewpager_ad);
		mADViewPager.setVisibility(View.VISIBLE);
		mADViewPager.setOnPageChangeListener(this);
		// The "old" marker makes onEventRunEnd send exactly one follow-up request.
		pushevent("event", "old");
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each banner page carries its advert as the view tag; a click with no tag does
				// nothing, and otherwise the URL gets the common parameters before it opens.
				getAD.AD advertisement = (getAD.AD) v.getTag();
				if (advertisement != null) {
					WebViewActivity.launch(PalmViewPagerActivity.this,
							DXTUtils.addUrlCommonParams(advertisement.getUrl()),
							getString(R.string.app_name));
				}
			}
		};
		mPagerAdapter = new MyPagerAdapter(this, listener);
		mADViewPager.setAdapter(mPagerAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startRoll();
	}

	@Override
	protected void onPause() {
		// Stops the pending roll while the screen is hidden; onResume starts a new one.
		handler.removeCallbacks(mRunnable);
		super.onPause();
	}

	private void startRoll() {
		mRunnable = new Runnable() {

			@Override
			public void run() {
				// With fewer than two adverts the runnable does not repost itself, so rolling
				// stops until the next onResume. Otherwise it moves past the page last reported to
				// onPageSelected and schedules the next step.
				if (pagecount >= 2) {
					mADViewPager.setCurrentItem(currentpage + 1, true);
					startRoll();
				}
			}
		};
		handler.postDelayed(mRunnable, 4000);
	} 
	protected void pushevent(String... params) {
		// Adds the listener again on every push before sending the request with the given params.
		mEventManager.addEventListener(DXTEventCode.HTTP_getAD, this, true);
		mEventManager.pushEvent(DXTEventCode.HTTP_getAD, params);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_palmviewpager);
	}

	@Override
	protected void initAdapter() {
		adapter = new TabPageIndicatorAdapter(
				getLocalActivityManager(), this) {
			@Override
			protected View getView(int nPos, Context context) {
				// Tab 0 starts an exam tagged "west" and every other position one tagged "east",
				// each under its position as the activity id. The hosted window's decor view
				// becomes the page, and if a NullPointerException is thrown the page is null.
				View v = null;
				Intent intent = new Intent(context, PalmExamActivity.class);
				if (nPos == 0) {
					intent.putExtra("tag", "west");
				} else {
					intent.putExtra("tag", "east");
				}
				intent.putExtra("title", "no");
				try {
					Window window = PalmViewPagerActivity.this.getLocalActivityManager().startActivity(
							String.valueOf(nPos), intent);
					v = window.getDecorView();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				return v;
			}
		};
	}

	@Override
	public void setData() {
		// Exactly two tabs are defined, and their ids 0 and 1 match the positions used in getView.
		titles = new String[] {
				getString(R.string.college_west),
				getString(R.string.college_east) };
		groupPosition = 0;
		mClassTitle = new ArrayList<TabCircleChildInfo>();
		for (int i = 0; i < 2; i++) {
			TabCircleChildInfo childInfo = new TabCircleChildInfo();
			childInfo.setName(titles[i]);
			childInfo.setId(i);
			mClassTitle.add(childInfo);
		}
	}
 
	@Override
	public String setTitle() {
		return getString(R.string.title_study_practice);
	}

	public static void launch(Context act) {
		Intent intent = new Intent(act, PalmViewPagerActivity.class);
		act.startActivity(intent);
	}

	@Override
	public void onEventRunEnd(Event evt) {
		if (evt.getEventCode() == DXTEventCode.HTTP_getAD) {
			if (evt.isSuccess()) {
				// A successful result replaces every banner page, stores the count the roll
				// checks, and resets the tracked page to 0.
				List<getAD.AD> list = (List<getAD.AD>) evt.getReturnParamAtIndex(0);
				mPagerAdapter.ReplaceAll(list);
				pagecount = list.size();
				onPageSelected(0);
			}
			// The follow-up request carries no "old" marker, so its result starts no further
			// request. The follow-up is sent even when the first request failed.
			String param = (String) evt.getParamAtIndex(1);
			if (!TextUtils.isEmpty(param) && param.equals("old")) {
				pushevent("event");
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Keeps the page index the auto-roll advances from, whether the page was changed by a
		// swipe or by the roll itself.
		currentpage = arg0;
	}
}
