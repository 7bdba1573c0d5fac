/*
 * Shows a list of exam info items in a ListView and opens a detail screen for the row the user
 * taps. The list comes from the launching intent when one was passed. Otherwise the screen
 * registers the GetMarketListRunner, pushes its event, and builds the adapter in onEventRunEnd
 * once the event succeeds. The "type" extra only chooses the title text.
 */
package com.dallanix.three.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.DXTInfoDetailActivity;
import com.garbenor.dianxuntong.httprunner.GetMarketListRunner;
import com.garbenor.dianxuntong.modle.DrugCircleInfoItem;
import com.garbenor.dianxuntong.modle.ExamInfoItem;
import com.garbenor.im.ui.XBaseActivity;
import com.dallanix.three.adapter.ActZoneAdapter;

import java.util.ArrayList;

public class MarketActivity extends XBaseActivity {
	private ListView lvInfo;

	private ActZoneAdapter actZoneAdapter;

	private ArrayList<ExamInfoItem> mInfoList;

	/** list type passed to MarketActivity (0 market list, 1 everyone like) **/
	private Integer type;

	/** type */
	private final int MARKET = 0;
	private final int EVERYONE_LIKE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is null when the caller passed no list, for example launch(activity, null, type),
		// and that case switches to fetching the list.
		mInfoList = (ArrayList<ExamInfoItem>) getIntent().getSerializableExtra("mInfoList");
		initView();
		if (mInfoList == null) {
			// The runner and listener are registered before the event is pushed, so the result
			// reaches onEventRunEnd.
			mEventManager.registerEventRunner(DXTEventCode.XML_GetMarketList, new GetMarketListRunner());
			addAndManageEventListener(DXTEventCode.XML_GetMarketList);
			pushEvent(DXTEventCode.XML_GetMarketList);
		} else {
			setData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removal runs even when the list came from the intent and no listener was added.
		removeEventListener(DXTEventCode.XML_GetMarketList);
	}

	private void setData() {
		// A new adapter is built each time the list is replaced.
		actZoneAdapter = new ActZoneAdapter(MarketActivity.this, mInfoList, 1);
		lvInfo.setAdapter(actZoneAdapter);
	}

	private void initView() {
		lvInfo = (ListView) findViewById(R.id.lv_market_info);
		lvInfo.setOnItemClickListener(onItemClickListener);
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			/** get item tag **/
			ActZoneAdapter.ActViewHolder myViewHolder = (ActZoneAdapter.ActViewHolder) view.getTag();
			/** get item info tag **/
			ExamInfoItem act = (ExamInfoItem) myViewHolder.actTitle.getTag();
			// The fields are copied into a DrugCircleInfoItem because that is the type
			// DXTInfoDetailActivity.launch takes.
			DrugCircleInfoItem item = new DrugCircleInfoItem();
			item.setTitle(act.getTit());
			item.setUrl(act.getUrl());
			item.setImgUrl(act.getImageUrl());
			item.setTime(act.getAddDate());
			item.setWhereFrom(act.getSrc());
			DXTInfoDetailActivity.launch(MarketActivity.this, item);
		}
	};

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		type = getIntent().getIntExtra("type", MARKET);
		// A type other than 0 or 1 leaves the title id as the base class set it.
		switch (type) {
		case MARKET:
			ba.mTitleTextStringId = R.string.title_data_market;
			break;
		case EVERYONE_LIKE:
			ba.mTitleTextStringId = R.string.everyone_like;
			break;
		}
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.getEventCode() == DXTEventCode.XML_GetMarketList) {
			if (event.isSuccess()) {
				// On failure the list stays null and the ListView keeps no adapter.
				mInfoList = (ArrayList<ExamInfoItem>) event.getReturnParamAtIndex(0);
				setData();
			}
		}
	}

	/**
	 * Passing a null list makes the screen fetch the market list itself.
	 */
	public static void launch(Activity activity, ArrayList<ExamInfoItem> mInfoList, int type) {
		Intent it = new Intent(activity, MarketActivity.class);
		it.putExtra("mInfoList", mInfoList);
		it.putExtra("type", type);
		activity.startActivity(it);
	}
}
