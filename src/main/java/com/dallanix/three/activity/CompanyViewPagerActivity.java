/*
 * A three-tab pager screen whose tabs each embed a ShowMyPermisionSearchResult activity. setData
 * fills mClassTitle from the parallel titles and urls arrays. initAdapter supplies the view for
 * each tab by starting a child activity through the local activity manager. The title bar's right
 * button opens a summary page in ProgressWebViewActivity.
 */
package com.dallanix.three.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garbenor.core.BaseUIFactory;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.ProgressWebViewActivity;
import com.garbenor.dianxuntong.activity.ViewPagerHomeActivity;
import com.garbenor.dianxuntong.adapter.TabPageIndicatorAdapter;
import com.garbenor.dianxuntong.modle.TabCircleChildInfo;

import java.util.ArrayList;

public class CompanyViewPagerActivity extends ViewPagerHomeActivity {

	/**
	 * Puts the tab index under "position" in the intent extras and starts this activity from the
	 * given context.
	 */
	public static void launch(Context act, int position) {
		Intent intent = new Intent(act, CompanyViewPagerActivity.class);
		Bundle b = new Bundle();
		b.putInt("position", position);
		intent.putExtras(b);
		act.startActivity(intent);
	}

	/**
	 * titles[i] and urls[i] describe the same tab i, so both arrays must keep the same length and
	 * order, three entries each, to match the loop in setData.
	 */
	private String[] titles = { "已申请", "未申请", "申请中", };
	private String[] urls = {
			"http://www.app-host.example:9099/ywtx/impage/OA/api/getOaPermitList.jsp",
			"http://www.app-host.example:9099/ywtx/impage/OA/api/getOaPermitList.jsp",
			"http://www.app-host.example:9099/ywtx/impage/OA/api/getOaPermitList.jsp", };

	@Override
	protected void setContentView() {
		this.setContentView(R.layout.activity_company);
	}

	@Override
	public void setRightView(RelativeLayout mTitleRightContainer,
			BaseUIFactory factory) {
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rp.rightMargin = factory.getTitleRightImageButtonRightMargin();
		rp.topMargin = factory.getTitleRightImageButtonRightMargin();
		ImageView image = (ImageView) factory
				.createTitleRightImageButton(R.drawable.talk_add);
		mTitleRightContainer.addView(image, rp);
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The page address gets the shared common parameters before it is loaded, and the
				// title comes from a string resource.
				ProgressWebViewActivity.launch(CompanyViewPagerActivity.this,
						DXTUtils.addUrlCommonParams("http://www.app-host.example:9099/ywtx/impage/publicSummary.html"),
						getString(R.string.about_company));
			}
		});
	}

	@Override
	protected void initAdapter() {
		adapter = new TabPageIndicatorAdapter(this.getLocalActivityManager(),
				this) {

			@Override
			protected View getView(int nPos, Context context) {
				View view = null;
				// Every tab gets the same request, type 2 with an empty key, and only "position"
				// tells the tabs apart.
				Intent intent = new Intent(context,
						ShowMyPermisionSearchResult.class);
				intent.putExtra("type", 2);
				intent.putExtra("key", "");
				intent.putExtra("position", nPos);

				try {
					// The child activity is registered under the id String.valueOf(nPos), for
					// example "1" for the second tab. Its decor window becomes the page view.
					Window subActivity = CompanyViewPagerActivity.this.getLocalActivityManager()
							.startActivity(String.valueOf(nPos), intent);
					view = subActivity.getDecorView();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				// If startActivity throws a NullPointerException, the trace is printed and null is
				// returned for this page.
				return view;
			}
		};

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// position is set to 0 before super.onCreate runs, so the base class's creation code
		// already sees 0.
		position = 0;
		super.onCreate(savedInstanceState);

		mViewBack.setVisibility(View.VISIBLE);
	}

	@Override
	public void setData() {
		groupPosition = 0;
		mClassTitle = new ArrayList<TabCircleChildInfo>();
		// Builds one TabCircleChildInfo per tab, with id i, the matching title and the list
		// address. For example, i = 2 gives id 2 with the name "申请中".
		for (int i = 0; i < 3; i++) {
			TabCircleChildInfo tcc = new TabCircleChildInfo();
			tcc.setListUrl(urls[i]);
			tcc.setName(titles[i]);
			tcc.setId(i);

			mClassTitle.add(tcc);
		}
	}

	@Override
	public String setTitle() {
		return getString(R.string.title_other_qiyehao);
	}

}
