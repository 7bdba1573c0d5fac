/*
 * Lists TestItem entries fetched by the XML_GetTestList event, and opens ActZoneTestDetailActivity
 * with the tapped item's name and URL. onCreate registers the GetTestList runner and its listener,
 * binds a CommonBaseAdapter that calls back here for row views and holders, and then pushes the
 * event at once. onEventRunEnd swaps in the returned list when the event succeeds. Each row keeps
 * its TestItem as the tag of its ll layout so the click listener can read it back.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.CommonBaseAdapter;
import com.garbenor.dianxuntong.adapter.ViewHolder;
import com.garbenor.dianxuntong.httprunner.GetTestList;
import com.garbenor.dianxuntong.modle.TestItem;
import com.garbenor.im.ui.XBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 考试列表页面
 * 
 */
public class ActZoneTestActivity extends XBaseActivity implements
		CommonBaseAdapter.CommonBaseAdaperInterface {

	private ListView mList;
	private CommonBaseAdapter mCommonBaseAdapter = new CommonBaseAdapter();
	/**
	 * Replaced by the list from a successful XML_GetTestList result.
	 */
	private List<TestItem> mListTests = new ArrayList<TestItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEventManager.registerEventRunner(DXTEventCode.XML_GetTestList,
				new GetTestList());
		addAndManageEventListener(DXTEventCode.XML_GetTestList);
		initView();
		// Pushed after initView, so the adapter is already bound when the result is put into it.
		pushEvent(DXTEventCode.XML_GetTestList);
	}

	private void initView() {

		mCommonBaseAdapter.setOnBaseAdaperInterface(this);
		mList = (ListView) findViewById(R.id.lv);
		mList.setAdapter(mCommonBaseAdapter);
		mList.setOnItemClickListener(mOnItemClickListener);
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long id) {
			MyViewHolder myViewHolder = (MyViewHolder) view.getTag();
			// The item comes from the ll tag that updateView set, and its name and URL are handed
			// to the detail screen.
			TestItem ti = (TestItem) myViewHolder.getLl().getTag();
			ActZoneTestDetailActivity.launch(ActZoneTestActivity.this,
					ti.getName(), ti.getUrl());
		}
	};

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mTitleTextStringId = R.string.act_test;
		ba.mAddBackButton = true;
	}

	public class MyViewHolder extends ViewHolder {
		private RelativeLayout ll;
		private TextView chapterName;

		public RelativeLayout getLl() {
			return ll;
		}

		public MyViewHolder(View view) {
			super(view);
			ll = (RelativeLayout) view.findViewById(R.id.ll);
			chapterName = (TextView) view.findViewById(R.id.chapter_name);
		}

		@Override
		public void updateView(Object data) {
			if (data instanceof TestItem) {
				TestItem ti = (TestItem) data;
				chapterName.setText(ti.getName());
				// Lets the click listener find the TestItem for this row.
				ll.setTag(ti);
			}
		}
	}

	public static void launch(final Activity activity) {
		Intent intent = new Intent(activity, ActZoneTestActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_to_left_in,
				R.anim.right_to_left_out);
	}

	@Override
	public void onEventRunEnd(Event event) {
		// Only a successful XML_GetTestList result replaces the list and dismisses the progress
		// dialog.
		if (event.getEventCode() == DXTEventCode.XML_GetTestList
				&& event.isSuccess()) {
			mListTests = (List<TestItem>) event.getReturnParamAtIndex(0);
			mCommonBaseAdapter.replaceAll(mListTests);
			dismissXProgressDialog();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right_in,
				R.anim.left_to_right_out);
	}

	@Override
	public View createItemView() {
		return LayoutInflater.from(this).inflate(R.layout.adapter_chapteritem,
				null);
	}

	@Override
	public ViewHolder createItemHolder(View view) {
		return new MyViewHolder(view);
	}

	@Override
	public boolean checkeCreateNewView(View convertView) {
		// Returns true only when there is no convertView to reuse.
		return convertView == null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the listener that onCreate added for XML_GetTestList.
		removeEventListener(DXTEventCode.XML_GetTestList);
	}

}
