/*
 * Hosts an exam section as a two-tab pager built on ViewPagerHomeActivity. setData turns the
 * titles array into tab entries with ids 0 and 1. The adapter from initAdapter supplies each page
 * by starting a child activity through the local activity manager and using that window's decor
 * view. Tab 0 loads an exam info web page in SingleDrugClassActivity, and tab 1 shows
 * PalmMyExamActivity. A text button in the title bar opens the apply-to-be-a-teacher screen, and
 * onCreate shows the back view.
 */
package com.dallanix.three.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbenor.core.BaseUIFactory;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.ApplyBigVActivity;
import com.garbenor.dianxuntong.activity.PalmMyExamActivity;
import com.garbenor.dianxuntong.activity.SingleDrugClassActivity;
import com.garbenor.dianxuntong.activity.ViewPagerHomeActivity;
import com.garbenor.dianxuntong.adapter.TabPageIndicatorAdapter;
import com.garbenor.dianxuntong.modle.TabCircleChildInfo;

import java.util.ArrayList;

public class ExamViewPagerActivity extends ViewPagerHomeActivity {
	/**
	 * Tab order here must match the switch cases in getView: index 0 is the info page and index 1
	 * the statistics page.
	 */
	public String titles[] = { "考试资讯" ,"考试统计"};
	private String urls[] = { 
			"http://www.app-host.example:9099/ywtx/impage/OA/api/getOaPermitList.jsp",
			"http://www.app-host.example:9099/ywtx/impage/OA/api/getOaPermitList.jsp"
			};

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_company);
	}
	@Override
	public void setRightView(RelativeLayout title, BaseUIFactory f) {
		RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		l.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		l.rightMargin = f.getTitleRightImageButtonRightMargin();
		// The top margin reuses the factory's right-margin value.
		l.topMargin = f.getTitleRightImageButtonRightMargin();
		TextView rightView = (TextView) f.createTitleRightTextButton(R.string.i_want_be_teacher);
		title.addView(rightView, l);
//        我要做名师
		rightView.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// The button's own label text is passed on as the next screen's title.
				ApplyBigVActivity.launch(ExamViewPagerActivity.this, getString(R.string.i_want_be_teacher));		
			}
		});
	}
	@Override
	protected void initAdapter() {
		adapter = new TabPageIndicatorAdapter(getLocalActivityManager(), this) {
			
			@Override
			protected View getView(int nPos, Context context) {
				View v = null;
				Intent intent;
				// Pages are embedded activities keyed by the position string, e.g. "0" and "1"; if
				// starting one throws a NullPointerException, the trace is printed and null is
				// returned, and positions above 1 also return null.
				switch (nPos) {
				case 0:
					intent = new Intent(context, SingleDrugClassActivity.class);
					intent.putExtra("url", "http://www.app-host.example/ywtx/im/examInfo3.0.html");
					try {
						Window window = ExamViewPagerActivity.this.getLocalActivityManager().startActivity(
								String.valueOf(nPos), intent);
						v = window.getDecorView();
					} catch (NullPointerException npe) {
						npe.printStackTrace();
					}
					break;
				case 1:
					intent = new Intent(context, PalmMyExamActivity.class);
					try {
						Window window = ExamViewPagerActivity.this.getLocalActivityManager().startActivity(
								String.valueOf(nPos), intent);
						v = window.getDecorView();
					} catch (NullPointerException npe) {
						npe.printStackTrace();
					}
					break;
				default:
					break;
				}
				return v;
			}
		};
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Selects the first tab; this is assigned before super.onCreate runs.
		position=0;
		super.onCreate(savedInstanceState);
		mViewBack.setVisibility(View.VISIBLE);
	}

	@Override
	public void setData() {
		groupPosition=0;//用于指向ViewPagerHomeActivity加载第几组数据
		mClassTitle=new ArrayList<TabCircleChildInfo>();
			for (int i = 0; i < titles.length; i++) {
				TabCircleChildInfo childInfo = new TabCircleChildInfo ();
				childInfo.setName(titles[i]);
				// Each tab id equals its index, which matches nPos in getView.
				childInfo.setId(i);
				mClassTitle.add(childInfo);
			}
	}
	@Override
	public String setTitle() {
		return getString(R.string.college_myexam);
	}
	public static void launch(Context act) {
		Intent intent = new Intent(act,ExamViewPagerActivity.class );
		act.startActivity(intent);
	}

}
