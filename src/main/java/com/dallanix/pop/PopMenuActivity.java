/*
 * Menu screen with a rolling ad banner and tiles that open web pages, the matter list, or the
 * poster editor. Ads load in two steps: onCreate pushes HTTP_getAD with the marker "old", and its
 * end pushes a second request without it. The builder tile fetches the latest poster id on a
 * worker thread and hands it to the main-thread handler, which opens PopActivity. The same handler
 * also runs the banner roll. startRoll in onResume posts a step every 4 seconds that advances from
 * currentpage and reposts itself. onPause removes the pending step.
 */
package com.dallanix.pop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.ProgressWebViewActivity;
import com.garbenor.dianxuntong.activity.WebViewActivity;
import com.garbenor.dianxuntong.adapter.MyPagerAdapter;
import com.garbenor.dianxuntong.httprunner.getAD;
import com.garbenor.im.IMKernel;
import com.garbenor.im.ui.XBaseActivity;
import com.dallanix.pop.util.HttpService;

import java.util.List;

public class PopMenuActivity extends XBaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{
	
	private LinearLayout imgPopXinshang;
	private LinearLayout imgMyPop;
	private LinearLayout imgPopJiaoCheng;
	private LinearLayout imgZhuangTi;
	private LinearLayout Layoutbuilder;
	private LinearLayout Layoutcommunity;
	private LinearLayout Layoutmtter;
	private ViewPager mViewPager;
	private MyPagerAdapter mPagerAdapter;
	/**
	 * Request url for the latest poster id, rebuilt with the current user on each click.
	 */
	private String path;
	private String userid;
	/**
	 * Number of ads loaded; the roll only advances when there are at least two.
	 */
	private int pagecount;
	/**
	 * The most recently posted roll step, kept so onPause can remove it.
	 */
	private Runnable mRunnable;
	/**
	 * Index of the page the pager last reported as selected, the base for the next roll step.
	 */
	private int currentpage;

	/**
	 * Created on the main thread, so handleMessage runs there even when the worker thread sends.
	 * Runnables posted by startRoll run directly and never reach handleMessage; only the poster-id
	 * messages do.
	 */
	private Handler handler =new Handler(){
		
		@Override
		public void handleMessage(android.os.Message msg) {
			
			dismissXProgressDialog();
			 	
			// arg1 carries the poster id parsed on the worker thread.
			PopActivity.launch(PopMenuActivity.this, userid, msg.arg1);
			PopMenuActivity.this.overridePendingTransition(
					R.anim.right_to_left_in, R.anim.right_to_left_out);			}
	
        };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
		// Read once here; onClick and the handler both use it.
		userid = IMKernel.getLocalUser();
		// The "old" marker makes onEventRunEnd push one follow-up ad request.
		pushevent("event","old");
	}
	@Override
	protected void onResume() {
		super.onResume();
		startRoll();
	}
	@Override
	protected void onPause() {
		// Each roll step posts only one successor, so removing the latest stops the whole chain.
		handler.removeCallbacks(mRunnable);//结束滚动
		super.onPause();
	}
	protected void pushevent(String ...params) {
	    mEventManager.addEventListener(DXTEventCode.HTTP_getAD, this, true);
		mEventManager.pushEvent(DXTEventCode.HTTP_getAD, params);
	}
	private void initView() {
		imgPopXinshang = (LinearLayout)findViewById(R.id.img_pop_xinshang);
		imgMyPop = (LinearLayout)findViewById(R.id.img_my_pop);
		imgPopJiaoCheng = (LinearLayout)findViewById(R.id.img_pop_jiaocheng);
		imgZhuangTi = (LinearLayout)findViewById(R.id.img_pop_zhuangti);
		Layoutbuilder=(LinearLayout)findViewById(R.id.img_pop_builder);
		Layoutcommunity=(LinearLayout)findViewById(R.id.img_pop_community);
		Layoutmtter=(LinearLayout)findViewById(R.id.img_pop_mtter);
		
		imgPopXinshang.setOnClickListener(this);
		imgMyPop.setOnClickListener(this);
		imgPopJiaoCheng.setOnClickListener(this);
		imgZhuangTi.setOnClickListener(this);
		Layoutbuilder.setOnClickListener(this);
		Layoutcommunity.setOnClickListener(this);
		Layoutmtter.setOnClickListener(this);
		mViewPager=(ViewPager)findViewById(R.id.viewpager_ad);
		mViewPager.setOnPageChangeListener(this);
		// Opens an ad's url, with common parameters added, when the clicked view's tag holds an
		// ad; views without one are ignored.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAD.AD advert = (getAD.AD) v.getTag();
				if (advert != null) {
				    WebViewActivity.launch(PopMenuActivity.this,DXTUtils.addUrlCommonParams(advert.getUrl()), getString(R.string.app_name));
				}
			}
		};
		mPagerAdapter = new MyPagerAdapter(this,listener);
	    mViewPager.setAdapter(mPagerAdapter);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mTitleTextStringId = R.string.title_tool_pop;
		attribute.mAddBackButton = true;
	}
	@SuppressWarnings("unchecked")
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if(event.getEventCode() == DXTEventCode.HTTP_getAD){
			if(event.isSuccess()){
				List<getAD.AD> list = (List<getAD.AD>) event.getReturnParamAtIndex(0);
				mPagerAdapter.ReplaceAll(list);
				// Sets how many pages exist for the roll check, and onPageSelected(0) sets
				// currentpage back to the first page.
				pagecount=list.size();
				onPageSelected(0);
			}
			// Only a request carrying "old" as its second parameter triggers a follow-up, and the
			// follow-up carries no second parameter.
			String param = (String) event.getParamAtIndex(1);
			if(!TextUtils.isEmpty(param)&&param.equals("old"))
			pushevent("event");
		}
	}
	@Override
	protected void onDestroy() {
		removeEventListener(DXTEventCode.HTTP_getAD);
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		path = "http://www.company.example:9099/ywtx/pop/api/getLatestPid.jsp?user="+userid;
		// The matter tile opens a native screen and needs neither the web view nor the poster id.
		if(v==Layoutmtter){
			MatterManageActivity.lunchActivity(this);
			return;
		}
		if(v==Layoutbuilder){
			showXProgressDialog();
			// The HTTP call runs off the main thread because Android does not allow network access
			// there.
			new Thread(){
				@Override
				public void run() {
					try {
						String result = HttpService.sendPOSTRequest(path, null);
						// The line break is removed before parsing; for example "12\r\n" becomes
						// 12.
						result = result.replace("\r\n", "");
						int pid=Integer.parseInt(result);
						// Only a non-negative id opens the editor. A negative id, a non-numeric
						// reply or any exception falls through to the dismissal below.
						if (pid>=0) {
							Message msg_s = new Message();
							msg_s.arg1 = pid;
							handler.sendMessage(msg_s);
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// no poster id: the progress dialog goes, and the editor stays closed
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissXProgressDialog();
						}
					});
				};
			}.start();
			return;
		}
		// Tiles without a title pass an empty one.
		String url="";
		String title="";
		
		if(v==Layoutcommunity){
			url="http://www.company.example/reddot_pop.html";
			title="pop社区";
			
		}else if(v==imgPopXinshang){
			url="http://www.company.example/ywtx/im/pop_view.html?header=0";

		}else if(v==imgMyPop){
			url="http://www.company.example:9099/ywtx/pop/myPop.html?header=0&user="+userid;
			
		}else if(v==imgPopJiaoCheng){
			url="http://www.company.example/ywtx/im/pop_lesson.html";
			title="pop教程";
			
		}else if(v==imgZhuangTi){
			url="http://www.company.example/ywtx/im/pop_topic.html";
			title="pop专题";
		}
		
		ProgressWebViewActivity.launch(this, url,title);
		this.overridePendingTransition(
				R.anim.right_to_left_in, R.anim.right_to_left_out);

	}
	public static void launch(Activity looklistActivity) {
		Intent it = new Intent(looklistActivity, PopMenuActivity.class);
		looklistActivity.startActivity(it);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the reverse slide of the one used when opening screens from here.
		this.overridePendingTransition(
				R.anim.left_to_right_in, R.anim.left_to_right_out);
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	@Override
	public void onPageSelected(int arg0) {
		// Kept up to date both by user swipes and by the roll's setCurrentItem calls.
		currentpage = arg0;
	}
	/** 开启滚动 */
	private void startRoll() {
		// Each step is posted 4000 ms after the previous one ran. With fewer than two ads the
		// chain ends and starts again only on the next onResume.
		handler.postDelayed(mRunnable = new Runnable() {
			@Override
			public void run() {
				if (pagecount >= 2) {
					mViewPager.setCurrentItem(currentpage + 1, true);
					startRoll();
				}
			}
		}, 4000);
	}
}
