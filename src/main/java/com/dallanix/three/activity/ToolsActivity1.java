/*
 * Shows a tools screen: a row of shortcut tiles that open search, scanner and web pages, above an
 * ad banner that rolls by itself. Creating the activity pushes an ad request through the event
 * manager, and onEventRunEnd loads the returned ads into MyPagerAdapter and sets pagecount. The
 * banner only rolls while the activity is resumed: onResume starts a delayed runnable,
 * onPageSelected keeps currentpage in step with it, and onPause removes it. Taps on tiles, the
 * search box and ad images all go to onClick. Most screen changes then run a slide transition on
 * the parent activity when there is one.
 */
package com.dallanix.three.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.DrugSearchViewPagerActivity;
import com.garbenor.dianxuntong.activity.LHYYSCActivity;
import com.garbenor.dianxuntong.activity.ProgressWebViewActivity;
import com.garbenor.dianxuntong.activity.ShowWebViewActivity;
import com.garbenor.dianxuntong.activity.SweepActivity;
import com.garbenor.dianxuntong.activity.WebViewActivity;
import com.garbenor.dianxuntong.adapter.ViewHolder;
import com.garbenor.dianxuntong.httprunner.getAD;
import com.garbenor.dianxuntong.modle.ActZoneInfoItem;
import com.garbenor.dianxuntong.modle.TabCircleChildInfo;
import com.garbenor.dianxuntong.modle.TabCircleTitelInfo;
import com.dallanix.pop.PopMenuActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class ToolsActivity1 extends PullToRefreshScrollViewActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private LinearLayout imgDrugs, imgHerb, imgIllness, imgBuilder, imgTaboo, imgSweep, imgGSP, imgDM;
    private EditText etKey;
    private LinearLayout imgSearch,imgPop;
    private LinearLayout imgALLy;
    private SharedPreferences myDM;
    private ViewPager mViewPager = null;
    private MyPagerAdapter mPagerAdapter = null;
    /**
     * Entries for MyViewHolder and mOnItemClickListener. The shown code never fills this list.
     */
    private List<ActZoneInfoItem> mListActs = new ArrayList<ActZoneInfoItem>();
    /**
     * Cleared when an XML_GetCommerDrugs event ends and never refilled here.
     */
    private HashMap<Integer, TabCircleTitelInfo> mapGroup;
    /**
     * Replaced by the first return value of a successful XML_GetCommerDrugs event.
     */
    private HashMap<Integer, ArrayList<TabCircleChildInfo>> mapChild;
    private HashMap<String, ArrayList<TabCircleChildInfo>> mapMoreChild;

    /**
     * Holds the most recently posted roll runnable, so onPause can cancel the pending one.
     */
    private Runnable mRunnable = null;
    /**
     * Last selected pager position, written by onPageSelected. It can grow far past the ad count
     * because the adapter reports Integer.MAX_VALUE pages.
     */
    private int currentpage = 0;
    /**
     * Ad count from the last successful load. The banner rolls only when this is at least 2.
     */
    private int pagecount = 0;
    private Handler scrollerHandler = new Handler();


    @SuppressLint("UseSparseArrays")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapGroup = new HashMap<>();
        mapChild = new HashMap<>();
        mapMoreChild = new HashMap<String, ArrayList<TabCircleChildInfo>>();
        // The "old" second parameter makes onEventRunEnd push one more ad request after this one
        // ends.
        pushevent("event", "old");

    }

    protected void pushevent(String... msgs) {
        // Registers for HTTP_getAD before pushing, so this activity gets onEventRunEnd for the
        // request.
        mEventManager.addEventListener(DXTEventCode.HTTP_getAD, this, true);
        mEventManager.pushEvent(DXTEventCode.HTTP_getAD, msgs);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        super.onRefresh(refreshView);
        // Ends the pull-to-refresh animation 1.5 seconds after the pull. Nothing here waits for a
        // reload.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullRefreshScrollView.onRefreshComplete();
            }
        }, 1500);
    }

    Handler handler = new Handler();

    @Override
    public void initView() {
        super.initView();
        mViewPager = (ViewPager) findViewById(R.id.viewpager_ad);
        mViewPager.setOnPageChangeListener(this);
        mPagerAdapter = new MyPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);

        imgDrugs = (LinearLayout) findViewById(R.id.img_drugs);
        imgDrugs.setOnClickListener(this);
        imgHerb = (LinearLayout) findViewById(R.id.img_herb);
        imgHerb.setOnClickListener(this);

        imgIllness = (LinearLayout) findViewById(R.id.img_illness);
        imgIllness.setOnClickListener(this);

        imgBuilder = (LinearLayout) findViewById(R.id.img_bulider);
        imgBuilder.setOnClickListener(this);
        imgTaboo = (LinearLayout) findViewById(R.id.img_taboo);
        imgTaboo.setOnClickListener(this);

        imgSweep = (LinearLayout) findViewById(R.id.img_sweep);
        imgSweep.setOnClickListener(this);

        imgGSP = (LinearLayout) findViewById(R.id.img_gsp);
        imgGSP.setOnClickListener(this);

        imgDM = (LinearLayout) findViewById(R.id.img_dm);
        imgDM.setOnClickListener(this);

        etKey = (EditText) findViewById(R.id.et_search_key);
        // Unfocusable, so a tap goes to onClick and opens the search screen instead of the
        // keyboard. Any text already present is passed along.
        etKey.setFocusable(false);
        etKey.setOnClickListener(this);
        imgSearch = (LinearLayout) findViewById(R.id.layout_search);
        imgSearch.setOnClickListener(this);

    }

    @Override
    protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
        super.onInitAttribute(attribute);
        attribute.mTitleTextStringId = R.string.title_tool_tool;
    }

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, ToolsActivity1.class);
        activity.startActivity(intent);
        // The transition runs on the parent activity, so this launch expects a caller hosted
        // inside a parent.
        activity.getParent().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startRoll();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses and slide transitions go through the parent activity when hosted.
        Activity parent = getParent();
        return parent != null ? parent.onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
    }

    /**
     * 定时滚屏
     */
    private void startRoll() {
        // Reposts itself every 4000 ms while pagecount is at least 2. With 0 or 1 ads the runnable
        // ends without reposting, and rolling waits for the next onResume. Each call replaces
        // mRunnable, so onPause cancels only the latest post.
        scrollerHandler.postDelayed(mRunnable = new Runnable() {

            @Override
            public void run() {
                if (pagecount >= 2) {
                    // Moves one page forward with animation. With the endless count, position 5 on
                    // 3 ads goes to 6, which shows ad 0.
                    mViewPager.setCurrentItem(currentpage + 1, true);
                    startRoll();
                }
            }
        }, 4000);
    }

    @Override
    protected void onDestroy() {
        // Drops the XML_GetActZoneList listener before the base class tears down.
        removeEventListener(DXTEventCode.XML_GetActZoneList);
        super.onDestroy();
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
    public void onPageSelected(int paramInt) {
        // Called by the pager and also directly after new ads arrive, which resets the roll to
        // start from 0.
        currentpage = paramInt;
    }

    @Override
    public void onClick(View v) {
        // Targets are matched by object identity against the views bound in initView.
        if (v == imgDrugs) {
            ProgressWebViewActivity.launch(this, DXTUtils.addUrlCommonParams("http://www.medtools.example:9099/app/impage/drugCombination/medicineSearch.jsp"), getString(R.string.title_tool_drugs));
        } else if (v == imgSearch || v == etKey) {
            DrugSearchViewPagerActivity.launch(this, etKey.getText().toString());
        } else if (v == imgDM) {
            DMActivity.launch(this);
        } else if (v == imgHerb) {
            LHYYSCActivity.launch(this, "http://www.medtools.example:9099/app/impage/herbs/herbsList.xml", R.string.college_contribution);
        } else if (v == imgBuilder) {
            PopMenuActivity.launch(this);
        } else if (v == imgGSP) {

            GSPRZActivity.launch(this);
        } else if (v == imgSweep || v == imgTaboo || v == imgIllness) {
            String hint = "扫描包装上的条形码，药品治疗疾病、联合用药推荐、配伍禁忌、质量安全、说明书一目了然";
            SweepActivity.launch(this, hint);
        } else if (v instanceof ImageView) {
            // instantiateItem stores the ad on the page's tag, so the click can recover its URL.
            getAD.AD ad = (getAD.AD) v.getTag();
            if (ad != null) {
                WebViewActivity.launch(this, DXTUtils.addUrlCommonParams(ad.getUrl()), getString(R.string.app_name));
            }
            // Ad banners open without the slide transition
            return;
        }
        Activity host = getParent() != null ? getParent() : this;
        host.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
    }


    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.getEventCode() == DXTEventCode.HTTP_getAD) {
            if (event.isSuccess()) {
                // Return value 0 is the parsed ad list. Its size becomes pagecount, which gates
                // rolling.
                List<getAD.AD> ads = (List<getAD.AD>) event.getReturnParamAtIndex(0);
                mPagerAdapter.ReplaceAll(ads);
                pagecount = ads.size();
                onPageSelected(0);
            }
            // Parameter 1 is the second string given to pushevent. The follow-up request passes
            // only "event", so it carries no "old" marker to repeat on.
            String type = (String) event.getParamAtIndex(1);
            if (!TextUtils.isEmpty(type)) {
                if (type.equals("old")) {
                    pushevent("event");
                }
            }        } else if (event.getEventCode() == DXTEventCode.XML_GetCommerDrugs) {
            if (event.isSuccess()) {
                // mapGroup is cleared along with mapChild but is not refilled.
                mapGroup.clear();
                mapChild.clear();
                mapChild.putAll((HashMap) event.getReturnParamAtIndex(0));
            } else {
                // Shown only when the commerce-drugs event fails. The maps are left unchanged
                // then.
                mToastManager.show("药店圈图标解析失败");
            }
        }
    }

    /**
     * Presents the ad list as an endless strip of ImageView pages by mapping each position back
     * onto the list with a modulo.
     */
    class MyPagerAdapter extends PagerAdapter {

        private List<getAD.AD> mAdvertisements = new ArrayList<getAD.AD>();

        @Override
        public int getCount() {
            // Integer.MAX_VALUE lets the pager keep scrolling forward forever. An empty list
            // reports 0 so the modulo in instantiateItem never divides by zero.
            return mAdvertisements == null || mAdvertisements.size() == 0 ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View v = (View) object;
            container.removeView(v);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Wraps the position into the list, e.g. 3 ads and position 7 give index 1.
            int p = position % mAdvertisements.size();
            View v = getView();
            DXTApplication.setBitmapEx(v, mAdvertisements.get(p).getPic(), 0);
            // Pages share the activity's click listener and are told apart by their ImageView type
            // and AD tag.
            v.setOnClickListener(ToolsActivity1.this);
            v.setTag(mAdvertisements.get(p));
            container.addView(v);
            return v;
        }

        protected ImageView getView() {
            return (ImageView) LayoutInflater.from(ToolsActivity1.this).inflate(R.layout.adimage, null);
        }

        /**
         * Copies the given ads into this adapter's own list, so later changes to the caller's list
         * do not reach the pager.
         */
        public void ReplaceAll(List<getAD.AD> ads) {
            mAdvertisements.clear();
            mAdvertisements.addAll(ads);
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every live page on
            // notifyDataSetChanged, so pages show the new ads.
            return POSITION_NONE;
        }
    }

    /**
     * Binds an ActZoneInfoItem to a row holding a title and an image. The item is also stored on
     * the row's layout for the click listener.
     */
    public class MyViewHolder extends ViewHolder {
        private TextView actName;
        private ImageView actImageView;
        private RelativeLayout ll;

        public RelativeLayout getLl() {
            return ll;
        }

        public MyViewHolder(View view) {
            super(view);
            ll = (RelativeLayout) view.findViewById(R.id.ll);
            actName = (TextView) view.findViewById(R.id.chapter_name);
            actImageView = (ImageView) view.findViewById(R.id.image_chapter_iv);
            actImageView.setVisibility(View.VISIBLE);
        }

        @Override
        public void updateView(Object data) {
            if (data instanceof ActZoneInfoItem) {
                ActZoneInfoItem item = (ActZoneInfoItem) data;
                actName.setText(item.getTit());
                // The image is loaded only when the item has a URL. Otherwise the view keeps
                // whatever image it had.
                if (!TextUtils.isEmpty(item.getImgUrl())) {
                    DXTApplication.setBitmapEx(actImageView, item.getImgUrl(), 0);
                }
                // Read back by mOnItemClickListener to find the clicked item.
                ll.setTag(item);
            }
        }
    }

    android.widget.AdapterView.OnItemClickListener mOnItemClickListener = new android.widget.AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row view's tag is expected to be a MyViewHolder, and its layout's tag the item
            // set in updateView.
            MyViewHolder holder = (MyViewHolder) view.getTag();
            ActZoneInfoItem item = (ActZoneInfoItem) holder.getLl().getTag();
            // Items titled with the act_show string open in ShowWebViewActivity. All others open
            // in ProgressWebViewActivity, both with the common URL parameters added.
            if (item.getTit().equals(getString(R.string.act_show))) {
                ShowWebViewActivity.launch(ToolsActivity1.this, DXTUtils.addUrlCommonParams(item.getUrl()), item.getTit());
            } else {
                ProgressWebViewActivity.launch(ToolsActivity1.this, DXTUtils.addUrlCommonParams(item.getUrl()), item.getTit());
            }

        }
    };
}
