/*
 * Runs a splash screen that shows cached ad images and then opens the guide pager or the next
 * screen. Each cached ad is shown by a delayed handler message, one second apart, and the last
 * message schedules doOpenDxt. doOpenDxt shows the three-page guide on first start, or while an ad
 * page is open, and otherwise opens MainActivity or LoginActivity and finishes. A GET_OPEN_IMGES
 * event is pushed at the same time, and its non-empty result replaces the ad cache in
 * SharedPreferences.
 */
package com.garbenor.dianxuntong.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.testin.agent.TestinAgent;
import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.httprunner.ActZone_Week;
import com.garbenor.dianxuntong.modle.ExamInfoItem;
import com.garbenor.im.ui.XBaseActivity;
import com.dallanix.oa.util.MyAnimation;

import java.util.ArrayList;
import java.util.List;

public class StartActivity extends XBaseActivity {

	/**
	 * Set when an ad page is opened from the splash image and cleared in onActivityResult; while
	 * it is set, doOpenDxt shows the guide pager instead of leaving.
	 */
	protected boolean hasLaunch;
	DisplayMetrics dm = new DisplayMetrics();
	/** 图片 */
	private ImageView imgOpen;
	/**
	 * Ads read from the cache in onCreate; handler messages index into it by arg1.
	 */
	private ArrayList<ExamInfoItem> mList;
	private ArrayList<ExamInfoItem> mListOpenImages;
	private ImageView imgUp;
	private ViewPager pager;
	private MyPagerAdapter adapter;
	public SharedPreferences adsp;

	/**
	 * Counts successful ad bitmap loads in the handler and is never reset.
	 */
	public int adspNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TestinAgent.init(this, "YOUR_TESTIN_APP_KEY", "Test");

		setContentView(R.layout.activity_start);
		pager = (ViewPager) findViewById(R.id.pager);

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				setPage(arg0);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		imgOpen = (ImageView) findViewById(R.id.img_open);
		// The runner and listener are set up before the push; the result reaches onEventRunEnd,
		// which caches it for the next getImgs call.
		mEventManager
				.registerEventRunner(DXTEventCode.GET_OPEN_IMGES, new ActZone_Week());
		addAndManageEventListener(DXTEventCode.GET_OPEN_IMGES);
		pushEvent(DXTEventCode.GET_OPEN_IMGES);
		dismissXProgressDialog();
		mList = getImgs();

		// With no cached ads the image is hidden and doOpenDxt runs after one second. Otherwise
		// one message per ad is queued: with three ads they fire at 1000, 2000 and 3000 ms, and
		// the last one schedules doOpenDxt at 4000 ms.
		if (mList.size() == 0) {
			doDXT(1);
			imgOpen.setVisibility(View.GONE);
		} else {
			for (int i = 0; i < mList.size(); i++) {
				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = i;
				handler.sendMessageDelayed(msg, 1000 + i * 1000);
			}
		}
		imgOpen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is set only once an ad bitmap has loaded, so earlier clicks do nothing;
				// an ad whose url is "none" opens no page.
				if (v.getTag() instanceof ExamInfoItem) {
					ExamInfoItem examInfoItem = (ExamInfoItem) v.getTag();
					if (!examInfoItem.getUrl().equals("none")) {
						hasLaunch = true;
						ProgressWebViewActivity.launchForResult(StartActivity.this,
								DXTUtils.addUrlCommonParams(examInfoItem.getUrl()),
								examInfoItem.getTit());
					}
				}
			}
		});
	}

	/**
	 * Animates both children of the selected page and hides those of its neighbours, so a page
	 * animates again when it is revisited.
	 */
	private void setPage(int pageIndex) {
		startAnimation(getImageView(pageIndex, 0), 0);
		startAnimation(getImageView(pageIndex, 1), 1);
		setViewGone(getImageView(pageIndex - 1, 0));
		setViewGone(getImageView(pageIndex - 1, 1));
		setViewGone(getImageView(pageIndex + 1, 0));
		setViewGone(getImageView(pageIndex + 1, 1));
	}

	/**
	 * Returns null for a page the adapter has not created yet, including indexes -1 and 3 at the
	 * ends.
	 */
	private ImageView getImageView(int index, int childIndex) {

		RelativeLayout view = (RelativeLayout) ((MyPagerAdapter) pager.getAdapter())
				.getmMapPosToView().get(index);
		ImageView iv = null;
		if (view != null) {
			iv = (ImageView) view.getChildAt(childIndex);
		}
		return iv;
	}

	private void setViewGone(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Type 1 slides left to right and any other type right to left; the duration is set on the
	 * shared MyAnimation object on every call.
	 */
	private void startAnimation(View view, int type) {
		if (view != null) {
			TranslateAnimation ta;
			if (type == 1) {
				ta = MyAnimation.leftToRight;
			} else {
				ta = MyAnimation.rightToLeft;
			}
			ta.setDuration(1000);
			view.startAnimation(ta);
			view.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Reads the entries written by setImgs; a missing size gives an empty list, and a missing url
	 * key gives null.
	 */
	private ArrayList<ExamInfoItem> getImgs() {
		ArrayList<ExamInfoItem> eIList = new ArrayList<ExamInfoItem>();
		SharedPreferences sp = getSharedPreferences("open-dxt-ad",
				Context.MODE_PRIVATE);
		int imgsSize = sp.getInt("imgs-size", 0);
		if (imgsSize > 0) {
			for (int i = 0; i < imgsSize; i++) {
				ExamInfoItem examInfoItem = new ExamInfoItem();
				examInfoItem.setImageUrl(sp.getString("img-urls-" + i, null));
				examInfoItem.setUrl(sp.getString("urls-" + i, null));
				eIList.add(examInfoItem);
			}
		}
		return eIList;
	}

	/**
	 * Stores the count under imgs-size and the pairs under indexed keys; entries above a smaller
	 * new count stay stored but are not read, because getImgs stops at the count.
	 */
	protected void setImgs(List<ExamInfoItem> eIList) {
		SharedPreferences sp = getSharedPreferences("open-dxt-ad",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("imgs-size", eIList.size());
		for (int i = 0; i < eIList.size(); i++) {
			edit.putString("img-urls-" + i, eIList.get(i).getImageUrl());
			edit.putString("urls-" + i, eIList.get(i).getUrl());
		}
		edit.commit();
	}

	/**
	 * Defaults to true until setFirst writes false, which happens the first time the guide is
	 * shown.
	 */
	protected boolean isFirst() {
		SharedPreferences sp = getSharedPreferences("startapp-dxt",
				Context.MODE_PRIVATE);
		return sp.getBoolean("isfirststartapp", true);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mHasTitle = false;
	}

	@Override
	protected void onDestroy() {
		removeEventListener(DXTEventCode.GET_OPEN_IMGES);
		// Drops every pending ad message and delayed doOpenDxt runnable so that none runs after
		// the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// An empty or failed result leaves the existing cache unchanged.
		if (event.getEventCode() == DXTEventCode.GET_OPEN_IMGES
				&& event.isSuccess()) {
			mListOpenImages = (ArrayList<ExamInfoItem>) event
					.getReturnParamAtIndex(0);
			if (mListOpenImages.size() > 0) {
				setImgs(mListOpenImages);
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Loads the ad at index arg1 and shows it; a failed load leaves the previous image on
			// screen.
			case 0: {
				int height = dm.widthPixels;
				Bitmap bitmap = DXTApplication.loadBitmap(
						mList.get(msg.arg1).getImageUrl(), null);
				if (bitmap != null) {
					imgOpen.setImageBitmap(bitmap);
					imgOpen.setTag(mList.get(msg.arg1));
					if (adsp == null) {
						adsp = getSharedPreferences("dxt-ad",Context.MODE_PRIVATE);
					}
					// hasad is written true only when this counter equals the list size. Any
					// failed load writes false.
					adspNum++;
					if(adspNum==mList.size()){
						adsp.edit().putBoolean("hasad", true).commit();
					}
				} else {
					if (adsp == null) {
						adsp = getSharedPreferences("dxt-ad",
								Context.MODE_PRIVATE);
					}
					adsp.edit().putBoolean("hasad", false).commit();
				}
				// The last ad schedules the next screen whether or not its bitmap loaded.
				if (msg.arg1 == mList.size() - 1) {
					doDXT(1);
				}
			}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Delay is i seconds, so doDXT(1) runs doOpenDxt after 1000 ms.
	 */
	private void doDXT(int i) {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				doOpenDxt();
			}
		}, i * 1000);
	}

	protected void doOpenDxt() {
		// The guide branch keeps this activity open; the other branch leaves it and starts the
		// update check.
		if (isFirst() || hasLaunch) {
			adapter = new MyPagerAdapter();
			pager.setAdapter(adapter);
			pager.setVisibility(View.VISIBLE);
			// onPageSelected does not fire for the first page, so page 0 is animated here; posting
			// it defers the call until the pager has had a chance to create its views.
			handler.post(new Runnable() {
				@Override
				public void run() {
					setPage(0);
				}
			});
			setFirst();
		} else {
			if (DXTApplication.isCanLogin()) {
				MainActivity.launch(StartActivity.this, "null");
			} else {
				LoginActivity.launch(StartActivity.this);
			}
			// 启动后立马检查更新
			AndroidEventManager.getInstance().pushEvent(
					DXTEventCode.HTTP_CheckVersion);
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result for request code 2014 clears hasLaunch and reruns doOpenDxt, which then
		// leaves for the main or login screen unless this is still the first start.
		if(requestCode==2014){
			hasLaunch = false;
			doOpenDxt();
		}
	}

	protected void setFirst() {
		SharedPreferences sp = getSharedPreferences("startapp-dxt",
				Context.MODE_PRIVATE);
		sp.edit().putBoolean("isfirststartapp", false).commit();
	}

	/**
	 * Keeps each created page in a SparseArray and reuses it, so pages are hidden and shown again
	 * rather than rebuilt.
	 */
	private class MyPagerAdapter extends PagerAdapter implements View.OnClickListener {

		private SparseArray<View> mMapPosToView = new SparseArray<View>();

		public SparseArray<View> getmMapPosToView() {
			return mMapPosToView;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only hides the page; the view stays in the container and the cache.
			mMapPosToView.get(position).setVisibility(View.GONE);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The cached view is returned directly, which is why isViewFromObject compares
			// identity.
			View v = mMapPosToView.get(position);
			if (v == null) {
				v = getView(position);
				mMapPosToView.put(position, v);
				if (v.getParent() == null) {
					container.addView(v);
				}
			}
			// Only the third page reacts to a click.
			if (2 == position) {
				v.setOnClickListener(this);
			} else {
				v.setOnClickListener(null);
			}
			v.setVisibility(View.VISIBLE);
			return v;
		}

		protected View getView(int nPos) {
			View view = LayoutInflater.from(StartActivity.this).inflate(
					R.layout.open_image, null);
			ImageView imgPic = (ImageView) view.findViewById(R.id.img_pic);
			ImageView imgWord = (ImageView) view.findViewById(R.id.img_word);
			if (0 == nPos) {
				view.setBackgroundResource(R.drawable.guide_2);
				imgPic.setImageResource(R.drawable.open_right_1);
				imgWord.setImageResource(R.drawable.open_left_1);
			} else if (1 == nPos) {
				view.setBackgroundResource(R.drawable.guide_3);
				imgPic.setImageResource(R.drawable.open_right_2);
				imgWord.setImageResource(R.drawable.open_left_2);
			} else if (2 == nPos) {
				view.setBackgroundResource(R.drawable.guide_4);
				imgPic.setImageResource(R.drawable.open_right_3);
				imgWord.setImageResource(R.drawable.open_left_3);
			}
			return view;
		}

		@Override
		public void onClick(View v) {
			// Leaving from the guide always goes to login and starts the update check.
			LoginActivity.launch(StartActivity.this);
			// 引导界面点击登录之后检查更新
			AndroidEventManager.getInstance().pushEvent(
					DXTEventCode.HTTP_CheckVersion);
			finish();
		}
	};
}
