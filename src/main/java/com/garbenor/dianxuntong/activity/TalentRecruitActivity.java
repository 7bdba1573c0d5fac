/*
 * Shows a job-listing web page with a drop-down list of job classes under the title, plus a strip
 * that shows resume upload progress. Job classes arrive through the XML_GetJobClass event pushed
 * in onCreate. Tapping the title, or touching or navigating the web view while the list is open,
 * toggles the visiable flag that drives both the list's visibility and the title arrow. Choosing a
 * class loads its id as a URL, and the web client's loadUrl hook opens a separate web activity.
 * Upload progress events expand the strip with an animated task, and a cancel event collapses it.
 */
package com.garbenor.dianxuntong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.NameObject;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.ResumeFilePostManager;
import com.garbenor.dianxuntong.adapter.JobClassAdapter;
import com.garbenor.dianxuntong.httprunner.Advertise_GetJobClassRunner;
import com.garbenor.dianxuntong.modle.OverrideWebClient;
import com.garbenor.dianxuntong.modle.TabCircleChildInfo;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *  人才招聘类(找工作投简历)
 *
 */
public class TalentRecruitActivity extends XBaseActivity implements View.OnClickListener, View.OnTouchListener {
    private Context context;
    private WebView wv;
    private String url;
    private ListView jocClassLv;
    private List<NameObject> jobClassList;
    private JobClassAdapter jobClassAdapter;
    /**
     * Title taps are ignored while this is true; in this file it is only ever set to false.
     */
    private boolean isLoading;//控制标题是否可以被点击
    /**
     * True while the job class list is shown; onTitleClick is the only place that changes it after
     * init.
     */
    private boolean visiable;
    private ProgressBar pb;
    private LinearLayout pbView;
    /**
     * Non-null from the first progress event until a collapse animation finishes. setMyProgress
     * uses this to decide whether to start the expand animation.
     */
    private MAsyncTask loadTaskAnimation;
    /**
     * Full height of the progress strip in pixels, converted from 45dp so the animation steps
     * scale with screen density.
     */
    private int pbViewHeight;
    private ArrayList<TabCircleChildInfo> titleRightList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addTextButtonInTitleRight(R.string.advertise_myrequest);
        pbViewHeight = SystemUtils.dipToPixel(this, 45);
        init();
        initwebView();
        // The runner is registered before the event is pushed a few lines below; pushing first
        // would leave XML_GetJobClass without a runner.
        mEventManager.registerEventRunner(DXTEventCode.XML_GetJobClass, new Advertise_GetJobClassRunner());
        addAndManageEventListener(DXTEventCode.Post_ResumeChange);
        addAndManageEventListener(DXTEventCode.Post_ResumeCancle);
        addAndManageEventListener(DXTEventCode.XML_GetJobClass);
        pushEventNoProgress(DXTEventCode.XML_GetJobClass);
        ResumeFilePostManager.getCurrentState();
    }

    @Override
    protected void onTitleRightButtonClicked(View v) {
        super.onTitleRightButtonClicked(v);
        AdvertiseMyPagerActivity.launch(TalentRecruitActivity.this, titleRightList, getString(R.string.advertise_myrequest));
    }

    private void init() {
        // Must run before setTitle and before the title button can be tapped, because
        // onTitleRightButtonClicked passes titleRightList on.
        geTtitleRightList();
        setTitle();
        pbView = (LinearLayout) findViewById(R.id.pbArea);
        pb = (ProgressBar) findViewById(R.id.pb);
        jobClassList = new ArrayList<NameObject>();
        url = "http://www.app-host.example:9099/app/impage/recruitment.jsp";
        context = TalentRecruitActivity.this;
        visiable = false;
        isLoading = false;
        wv = (WebView) findViewById(R.id.webView);
        jocClassLv = (ListView) findViewById(R.id.lv);
        // mTextViewTitle and mButtonBack are created by the base class from onInitAttribute, so
        // they exist by the time init runs from onCreate.
        mTextViewTitle.setOnClickListener(TalentRecruitActivity.this);
        jobClassAdapter = new JobClassAdapter(this) {
            @Override
            public void clickItem(NameObject no) {
                // The list is open whenever an item can be chosen, so this toggle closes it and
                // sets the chosen class name as the title; a null item just toggles.
                onTitleClick(no == null ? null : no.getName());
                if (no != null) {
                    wv.loadUrl(DXTUtils.addUrlCommonParams(no.getId()));
                }
            }
        };
        jocClassLv.setAdapter(jobClassAdapter);
        mButtonBack.setOnClickListener(TalentRecruitActivity.this);
        // INVISIBLE rather than GONE keeps the list's layout space while it is hidden.
        jocClassLv.setVisibility(View.INVISIBLE);
        wv.setOnTouchListener(this);
    }

    private void geTtitleRightList() {
        // Builds the two entries, profile and applications, that the right title button hands to
        // AdvertiseMyPagerActivity.
        titleRightList = new ArrayList<TabCircleChildInfo>();
        TabCircleChildInfo info = new TabCircleChildInfo();
        info.setName(getString(R.string.title_myData));
        info.setListUrl("http://www.app-host.example:9099/app/imAPI/hrResumeInfo.jsp");
        titleRightList.add(info);
        TabCircleChildInfo info1 = new TabCircleChildInfo();
        info1.setName(getString(R.string.title_myRequestJob));
        info1.setListUrl("http://www.app-host.example:9099/app/imAPI/hrApplyList.jsp");
        titleRightList.add(info1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initwebView() {
        WebSettings ws = wv.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setAllowFileAccess(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        wv.requestFocus();
        wv.loadUrl(DXTUtils.addUrlCommonParams(url));
        ws.setDomStorageEnabled(true);
        wv.setWebChromeClient(new WebChromeClient());
        // The dialog shown here is dismissed only by onPageFinished in the client set just below.
        showXProgressDialog();
        wv.setWebViewClient(new OverrideWebClient(this) {
            @Override
            public void onPageFinished(WebView view, String url) {
                dismissXProgressDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // While the class list is open, any navigation closes the list and is blocked by
                // returning true, so a tap meant to dismiss the list does not follow a link.
                if (visiable) {
                    onTitleClick(null);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            protected void loadUrl(WebView view, String url, String name) {
                // Falls back to the job-detail string as the title when no name is supplied.
                ProgressWebViewActivity.launch(TalentRecruitActivity.this, url, name == null ? context.getString(R.string.jobDetail) : name);
            }

        });

    }

    protected void onTitleClick(String name) {
        // With no classes loaded, visiable is forced true so the toggle below makes it false,
        // keeping the empty list hidden however often the title is tapped.
        if (jobClassList == null || jobClassList.size() == 0) {
            visiable = true;
        }
        visiable = !visiable;
        if (name != null) {
            mTextViewTitle.setText(name);
        }
        setTitle();
        jocClassLv.setVisibility(visiable ? View.VISIBLE : View.INVISIBLE);
    }

    private void setTitle() {
        mTextViewTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, visiable ? R.drawable.nav_icon_up2 : R.drawable.nav_icon_down2, 0);
    }

    @Override
    protected TextView onCreateTitleTextView(int nResId) {

        TextView textView = (TextView) LayoutInflater.from(this).inflate(mBaseAttribute.mTitleTextLayoutId, null);
        try {
            // setText with a resource id throws for an id that does not resolve; the exception is
            // swallowed and the view is returned without text.
            textView.setText(nResId);
        } catch (Exception e) {
        }
        return textView;

    }

    @Override
    protected RelativeLayout.LayoutParams onCreateTitleTextViewLayoutParams() {
        RelativeLayout.LayoutParams rlLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rlLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        return rlLayout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mEventManager.removeEventListener(DXTEventCode.XML_GetJobClass, this);
        mEventManager.removeEventListener(DXTEventCode.Post_ResumeChange, this);
    }

    @Override
    protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
        super.onInitAttribute(ba);
        ba.mHasTitle = true;
        ba.mAddBackButton = true;
        ba.mTitleTextStringId = R.string.advertise_allJob;
        ba.mActivityLayoutId = R.layout.activity_talentrecruit;
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.getEventCode() == DXTEventCode.XML_GetJobClass) {
            if (event.isSuccess()) {
                jobClassList = (List<NameObject>) event.getReturnParamAtIndex(0);
                // Items are appended, so a second successful response would add the classes again
                // next to the first set.
                jobClassAdapter.addAll(jobClassList);
            }
        } else if (event.getEventCode() == DXTEventCode.Post_ResumeChange) {
            // Parameter 0 is a Long progress value, cast to int for the progress bar.
            long per = (Long) event.getParamAtIndex(0);
            setMyProgress(per);
        } else if (event.getEventCode() == DXTEventCode.Post_ResumeCancle) {
            dismissUploadProgress();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mButtonBack) {
            onBackPressed();
        }
        // Back and title are checked separately, so a view that is neither does nothing.
        if (!isLoading && v == mTextViewTitle) {
            onTitleClick(null);
        }
    }

    private void showUploadProgress() {
        loadTaskAnimation = new MAsyncTask();
        loadTaskAnimation.execute(pbViewHeight);
    }


    private void dismissUploadProgress() {
        if (loadTaskAnimation != null) {
            // A new task collapses the strip from full height. loadTaskAnimation is cleared only
            // when that task ends, so progress events arriving meanwhile update the bar without
            // re-expanding it.
            new MAsyncTask().execute(-pbViewHeight);
        }
    }


    private void setMyProgress(long per) {
        // Only the first progress event starts the expand animation; later events just move the
        // bar.
        if (loadTaskAnimation == null) {
            showUploadProgress();
            pb.setProgress((int) per);
            pbView.setVisibility(View.VISIBLE);
        } else {
            pb.setProgress((int) per);
        }

    }

    /**
     * Animates the upload progress area's height in ten steps; a negative
     * height collapses it and clears the running animation afterwards.
     */
    private class MAsyncTask extends AsyncTask<Object, Object, Object> {
        LinearLayout.LayoutParams lp;

        @Override
        protected Object doInBackground(Object... params) {
            // A positive value expands the strip to that height and a negative one collapses it
            // from that height down to zero.
            int param = (Integer) params[0];
            for (int i = 1; i <= 10; i++) {
                try {
                    Thread.sleep(50);
                    // Heights grow in tenths, e.g. with 135 px: 13, 27, ..., 135. For -135 they
                    // run -121, -108, ..., 0, and the sign is dropped when applied.
                    publishProgress(param > 0 ? param * i / 10 : (10 - i) * param / 10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return param;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            int value = (Integer) values[0];
            // Each task creates its own layout params on the first step and then only changes
            // their height.
            if (lp == null) {
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, value > 0 ? value : -value);
            } else {
                lp.height = value > 0 ? value : -value;
            }
            pbView.setLayoutParams(lp);
        }


        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Only the collapse task clears loadTaskAnimation, so the next progress event starts a
            // fresh expansion.
            if ((Integer) result < 0) {
                Log.v("TAG", "result:" + result);
                loadTaskAnimation = null;
            }
        }


    }

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, TalentRecruitActivity.class);
        activity.startActivity(intent);
        // The transition is set on the caller's parent, so the caller must be hosted inside a
        // parent activity or getParent returns null here.
        activity.getParent().overridePendingTransition(R.anim.right_to_left_in,
                R.anim.right_to_left_out);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse slide of the one set in launch.
        overridePendingTransition(R.anim.left_to_right_in,
                R.anim.left_to_right_out);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        if (v == wv) {
            // A touch on the web view while the list is open only closes the list; returning false
            // still lets the web view handle the touch.
            if (visiable) {
                onTitleClick(null);
            } else {
                result = super.onTouchEvent(event);
            }
        } else {
            result = super.onTouchEvent(event);
        }
        return result;

    }
}
