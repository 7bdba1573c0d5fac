/*
 * Shows well-known teachers in a grid. onCreate registers XML_GetTeachers with a
 * GetActZoneListRunner, requests it, and finds the grid. A successful result becomes the
 * GridViewAdapter's list and attaches the click listener, so taps do nothing before data arrives.
 * Tapping a cell opens a web view at the item's url with common parameters added, titled with a
 * fixed prefix plus the item's title. onDestroy removes the listener before the base teardown.
 */
package com.dallanix.three.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.ProgressWebViewActivity;
import com.garbenor.dianxuntong.httprunner.GetActZoneListRunner;
import com.garbenor.dianxuntong.modle.ExamInfoItem;
import com.garbenor.im.ui.XBaseActivity;
import com.dallanix.three.adapter.GridViewAdapter;

import java.util.ArrayList;

public class HundredTeacherActivity extends XBaseActivity  {

    private GridView mGridView;
    private ArrayList<ExamInfoItem> mListTeachers;
    private GridViewAdapter girdAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEventManager.registerEventRunner(
    			DXTEventCode.XML_GetTeachers,new GetActZoneListRunner());//复用事件获取代码
		addAndManageEventListener(
				DXTEventCode.XML_GetTeachers);
		pushEvent(DXTEventCode.XML_GetTeachers);
        mGridView = (GridView) findViewById(R.id.grid_teacher);
    }

    @Override
    protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
        super.onInitAttribute(ba);
        ba.mAddBackButton=true;
        ba.mTitleTextStringId=R.string.hundred_teachers;
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        // Failed results and other event codes are ignored; each success builds a new adapter.
        if(event.isSuccess() && event.getEventCode() == DXTEventCode.XML_GetTeachers) {
                mListTeachers = (ArrayList<ExamInfoItem>) event.getReturnParamAtIndex(0);
                girdAdapter = new GridViewAdapter(this, mListTeachers);
                mGridView.setAdapter(girdAdapter);
                mGridView.setOnItemClickListener(mOnGridViewItemClickListener);
        }
    }
    @Override
	protected void onDestroy() {
		removeEventListener(DXTEventCode.XML_GetTeachers);
		super.onDestroy();
	}
    //gridview监听
    AdapterView.OnItemClickListener mOnGridViewItemClickListener =new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
								long id) {
			girdAdapter.getItem(position).getUrl();
			// The page address gets the common parameters from DXTUtils, and the title joins a
			// fixed prefix with the item's title.
			ProgressWebViewActivity.launch(HundredTeacherActivity.this, DXTUtils.addUrlCommonParams(girdAdapter.getItem(position).getUrl()), "知名讲师~"+girdAdapter.getItem(position).getTit());
			
		}
	};

	public static void launch(Activity activity){
		Intent i=new Intent(activity,HundredTeacherActivity.class);
		activity.startActivity(i);
	}
}
