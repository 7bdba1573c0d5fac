/*
 * Shows a category list for one school branch above an auto-scrolling advertisement banner. The
 * branch string comes from the "tag" extra. On a pull-to-refresh run it picks the east or west
 * category request, and the returned strings fill the ListView through CommonBaseAdapter, whose
 * view callbacks this class supplies. Tapping a row opens PalmPharmacistActivity with the branch
 * and the chosen category. Ads arrive through HTTP_getAD events and feed MyPagerAdapter, and a
 * Handler loop that runs between onResume and onPause advances the banner every four seconds.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.CommonBaseAdapter;
import com.garbenor.dianxuntong.adapter.ViewHolder;
import com.garbenor.dianxuntong.httprunner.Palm_GetSubjectCategoryEast;
import com.garbenor.dianxuntong.httprunner.Palm_GetSubjectCategoryWest;
import com.garbenor.dianxuntong.httprunner.getAD;
import com.garbenor.view.PulldownableListView;

import java.util.ArrayList;
import java.util.List;

public class PalmPracticeChapterActivity extends PullDownloadRefreshActivity implements
		CommonBaseAdapter.CommonBaseAdaperInterface, ViewPager.OnPageChangeListener, View.OnClickListener {
	private ViewPager mViewPager = null;
	private MyPagerAdapter mPagerAdapter = null;

	private CommonBaseAdapter mCommonBaseAdapter = new CommonBaseAdapter();

	private List<String> mListCategorys = new ArrayList<String>();

	private String mEClass;
	private String mSubClass;

	private ListView mCategoryList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The branch string is compared against college_east and college_west in onStartRun, and
		// it is passed on unchanged when a row is clicked.
		mEClass = getIntent().getStringExtra("tag");
		// A category request can only be pushed after its runner is registered here; onDestroy
		// removes the listeners added with them.
		mEventManager.registerEventRunner(
				DXTEventCode.XML_GetSubjectsCategoryEast,
				new Palm_GetSubjectCategoryEast());
		addAndManageEventListener(DXTEventCode.XML_GetSubjectsCategoryEast);

		mEventManager.registerEventRunner(
				DXTEventCode.XML_GetSubjectsCategoryWest,
				new Palm_GetSubjectCategoryWest());
		addAndManageEventListener(DXTEventCode.XML_GetSubjectsCategoryWest);

		initView();

		// The second argument "old" is read back in onEventRunEnd, which then issues one follow-up
		// ad request.
		pushevent("", "old");

	}

	protected void pushevent(String... s) {
		// Registers this activity for the HTTP_getAD result before pushing, so onEventRunEnd
		// receives the ad list.
		mEventManager.addEventListener(DXTEventCode.HTTP_getAD, this, true);
		mEventManager.pushEvent(DXTEventCode.HTTP_getAD, s);
	}

	private void initView() {
		mCommonBaseAdapter.setOnBaseAdaperInterface(this);

		mCategoryList = (ListView) findViewById(R.id.lv);
		mCategoryList.setAdapter(mCommonBaseAdapter);
		mCategoryList.setOnItemClickListener(mOnItemClickListener);

		mViewPager = (ViewPager) findViewById(R.id.viewpager_ad);
		mViewPager.setOnPageChangeListener(this);
		mPagerAdapter = new MyPagerAdapter();
		mViewPager.setAdapter(mPagerAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeEventListener(DXTEventCode.XML_GetSubjectsCategoryEast);
		removeEventListener(DXTEventCode.XML_GetSubjectsCategoryWest);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startRoll();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the runnable stored in mRunnable is removed. Each run posts a fresh one and stores
		// it there, so this cancels the pending step until onResume starts the loop again.
		scrollerHandler.removeCallbacks(mRunnable);
	}

	private Runnable mRunnable = null;

	/**
	 * Last page index reported by onPageSelected; the scroll loop moves to currentpage + 1.
	 * Because getCount is effectively unbounded, the index keeps growing and instantiateItem maps
	 * it back onto an ad by modulo.
	 */
	private int currentpage = 0;// 当前的page

	/**
	 * Number of ads in the last successful ad result; below 2 the banner does not auto-scroll.
	 */
	private int pagecount = 0;// 图片的总数

	private Handler scrollerHandler = new Handler();

	/**
	 * 开始轮播
	 */
	private void startRoll() {
		// Each run schedules the next only while pagecount is at least 2. With zero or one ad the
		// loop ends after its first 4000 ms tick and restarts only on the next onResume.
		scrollerHandler.postDelayed(mRunnable = new Runnable() {

			@Override
			public void run() {
				if (pagecount >= 2) {
					mViewPager.setCurrentItem(currentpage + 1, true);
					startRoll();
				}
			}
		}, 4000);

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the scroll loop in step with manual swipes, so the next automatic move starts from
		// the page the user left.
		currentpage = position;
	}

	@Override
	public void onClick(View v) {
		if (v instanceof ImageView) {
			// The tag is the ad set on the page view in instantiateItem; its URL goes through
			// DXTUtils.addUrlCommonParams before it opens in WebViewActivity.
			getAD.AD ad = (getAD.AD) v.getTag();
			if (ad != null) {
				WebViewActivity.launch(PalmPracticeChapterActivity.this,DXTUtils.addUrlCommonParams(ad.getUrl()),
						getString(R.string.app_name));
			}
		}
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mHasTitle = false;
	}

	public static void launch(Activity activity, String tag) {
		Intent intent = new Intent(activity, PalmPracticeChapterActivity.class);
		intent.putExtra("tag", tag);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_to_left_in,
				R.anim.right_to_left_out);
	}

	class MyPagerAdapter extends PagerAdapter {

		/**
		 * Ads shown by the banner; ReplaceAll replaces them all at once, and the list object
		 * itself is kept.
		 */
		private List<getAD.AD> mAdvertisements = new ArrayList<getAD.AD>();

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View v = (View) object;
			container.removeView(v);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages repeat the ad list in a cycle: with 3 ads, position 7 gives 7 % 3 = 1, the
			// second ad. getCount returns 0 for an empty list, so no page is built while there are
			// no ads.
			int p = position % mAdvertisements.size();
			View v = getView();
			DXTApplication.setBitmapEx(v, mAdvertisements.get(p).getPic(), 0);
			v.setOnClickListener(PalmPracticeChapterActivity.this);
			v.setTag(mAdvertisements.get(p));
			container.addView(v);
			return v;
		}

		protected ImageView getView() {
			ImageView imageView = (ImageView) LayoutInflater.from(
					PalmPracticeChapterActivity.this).inflate(
					R.layout.adimage, null);
			return imageView;
		}

		@Override
		public int getCount() {
			// A count of Integer.MAX_VALUE lets swipes and the scroll loop keep moving right while
			// instantiateItem wraps positions back onto the list.
			return (mAdvertisements == null || mAdvertisements.size() == 0) ? 0
					: Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public void ReplaceAll(List<getAD.AD> mAdvertisements) {
			this.mAdvertisements.clear();
			this.mAdvertisements.addAll(mAdvertisements);
			notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged in ReplaceAll drop and rebuild every page,
			// so visible pages pick up the new ads.
			return POSITION_NONE;
		}

	}

	@Override
	public void onStartRun(PulldownableListView list) {
		// Picks the request by matching mEClass against the two branch strings. If it matches
		// neither, no request is pushed, and the progress dialog below is still shown.
		if (mEClass.equals(this.getString(R.string.college_east))) {
			pushEventRefresh(DXTEventCode.XML_GetSubjectsCategoryEast);
		} else if (mEClass.equals(this.getString(R.string.college_west))) {
			pushEventRefresh(DXTEventCode.XML_GetSubjectsCategoryWest);
		}
		showXProgressDialog();
	}

	@Override
	public View createItemView() {
		return LayoutInflater.from(PalmPracticeChapterActivity.this).inflate(
				R.layout.adapter_chapteritem, null);
	}

	@Override
	public ViewHolder createItemHolder(View view) {
		return new MyViewHolder(view);
	}

	@Override
	public boolean checkeCreateNewView(View convertView) {
		// A new row view is inflated only when the list offers none to recycle; recycled rows are
		// refilled through the holder's updateView.
		return convertView == null ? true : false;
	}

	public class MyViewHolder extends ViewHolder {

		private RelativeLayout ll;

		public RelativeLayout getLl() {
			return ll;
		}

		private TextView chapterName;

		public MyViewHolder(View view) {
			super(view);
			ll = (RelativeLayout) view.findViewById(R.id.ll);
			chapterName = (TextView) view.findViewById(R.id.chapter_name);
		}

		@Override
		public void updateView(Object obj) {
			if (obj instanceof String) {
				String item = (String) obj;
				chapterName.setText(item);
				// onItemClick reads back the item name stored on ll here to learn the chosen
				// category.
				ll.setTag(item);
			}

		}
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Relies on the row view's tag being the MyViewHolder built by createItemHolder.
			MyViewHolder myViewHolder = (MyViewHolder) view.getTag();
			String itemName = (String) myViewHolder.getLl().getTag();
			mSubClass = itemName;
			Log.i("ywtx", "mEClass:" + mEClass + "  mSubClass:" + mSubClass);
            PalmPharmacistActivity.launch(PalmPracticeChapterActivity.this, mEClass, mSubClass);
            // The transition is applied through getParent(), the parent activity, not through this
            // one.
            getParent().overridePendingTransition(R.anim.right_to_left_in,
        			R.anim.right_to_left_out);
		}

	};

	@Override
	protected void onRefreshEventEnd(Event event) {
		super.onRefreshEventEnd(event);

		if (event.getEventCode() == DXTEventCode.XML_GetSubjectsCategoryEast
				|| event.getEventCode() == DXTEventCode.XML_GetSubjectsCategoryWest) {
			// On failure this method leaves the list and the dialog as they are. On success,
			// result 0 is cast to ArrayList<String> and replaces the adapter's contents.
			if (event.isSuccess()) {
				dismissXProgressDialog();
				mListCategorys = (ArrayList<String>) event
						.getReturnParamAtIndex(0);
				mCommonBaseAdapter.replaceAll(mListCategorys);
			}
		}
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.getEventCode() == DXTEventCode.HTTP_getAD) {
			if (event.isSuccess()) {
				List<getAD.AD> list = (List<getAD.AD>) event.getReturnParamAtIndex(0);
				mPagerAdapter.ReplaceAll(list);
				pagecount = list.size();
				// Resetting currentpage to 0 makes the next automatic step go to page 1 of the
				// rebuilt pager.
				onPageSelected(0);
			}
			// The flag is checked whether or not the request succeeded, so the follow-up is pushed
			// even after a failed first request. Only the call from onCreate carries "old"; the
			// follow-up is pushed with no arguments.
			String flag = (String) event.getParamAtIndex(1);
			if (!TextUtils.isEmpty(flag) && flag.equals("old")) {
				pushevent();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right_in,
				R.anim.left_to_right_out);
	}
}
