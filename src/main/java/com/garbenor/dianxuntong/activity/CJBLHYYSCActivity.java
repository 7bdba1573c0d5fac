/*
 * Shows the common-drug list grouped into alphabetical sections by the pinyin initial of each drug
 * name, with a text filter and a detail screen on tap. onCreate registers Drug_GetAllInfoRunner
 * for XML_GetCommerDrugs and listens for it, and a pull-to-refresh pushes that event again.
 * onRefreshEventEnd hands the result to parse, which stores the returned map and calls update to
 * rebuild the sectioned adapter. update also reorders the drug list into display order and
 * renumbers ids, so a tapped row's id is its index in the list passed to DrugViewPagerActivity2.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.CommonBaseAdapter;
import com.garbenor.dianxuntong.adapter.SectionBarAdapter;
import com.garbenor.dianxuntong.adapter.ViewHolder;
import com.garbenor.dianxuntong.httprunner.Drug_GetAllInfoRunner;
import com.garbenor.dianxuntong.modle.TabCircleChildInfo;
import com.garbenor.utils.PinyinUtils;
import com.garbenor.view.PulldownableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CJBLHYYSCActivity extends ChooseFriendActivity {

	/**
	 * Holds the whole map returned by the event, but only the list under key 0 is ever read.
	 */
	public HashMap<Integer, ArrayList<TabCircleChildInfo>> mapChild = new HashMap<Integer, ArrayList<TabCircleChildInfo>>();
	ArrayList<TabCircleChildInfo> mListFriends;
	/**
	 * Section tag to the drugs under it, cleared and refilled on every update.
	 */
	HashMap<String, List<TabCircleChildInfo>> tagToDatas = new HashMap<String, List<TabCircleChildInfo>>();

	public CommonBaseAdapter.CommonBaseAdaperInterface mCommonAdaperInterface = new CJBLHYYSCCommonBaseAdaperInterface();

	class CJBLHYYSCCommonBaseAdaperInterface implements CommonBaseAdapter.CommonBaseAdaperInterface {

		@Override
		public View createItemView() {
			return LayoutInflater.from(CJBLHYYSCActivity.this).inflate(
					R.layout.activity_cjblhyyscitem, null);
		}

		@Override
		public ViewHolder createItemHolder(View root) {
			return new MyViewHolder(root);
		}

		@Override
		public boolean checkeCreateNewView(View convertView) {
			// A recycled view whose tag is a TextView is not reused; a fresh drug row is inflated
			// for it instead.
			return convertView == null || convertView.getTag() instanceof TextView;
		}

	}

	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mActivityLayoutId = R.layout.activity_cjblhyysc;
		ba.mTitleTextStringId = R.string.title_tool_commomdrugs;
		ba.mAddBackButton = true;
	}

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The runner and the listener must be in place before any refresh is pushed, or the result
		// never reaches onRefreshEventEnd.
		RegistEven();
		showXProgressDialog();
	}

	public void RegistEven() {
		mEventManager.registerEventRunner(DXTEventCode.XML_GetCommerDrugs,
				new Drug_GetAllInfoRunner());
		addAndManageEventListener(DXTEventCode.XML_GetCommerDrugs);
	}

	public void pushEvent() {
		pushEventRefresh(DXTEventCode.XML_GetCommerDrugs);
	}

	public void onStartRun(PulldownableListView pulldownableListView) {
		pushEvent();
	}

	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right_in,
				R.anim.left_to_right_out);
	}

	@Override
	protected void onDestroy() {
		// The listener is removed before the base teardown runs, so a late result is not delivered
		// to a destroyed screen.
		removeEven();
		super.onDestroy();
	}

	public void removeEven() {
		removeEventListener(DXTEventCode.XML_GetCommerDrugs);
	}

	public void onRefreshEventEnd(Event event) {
		// The progress dialog is dismissed whether or not the event succeeded.
		dismissXProgressDialog();
		parse(event);
	}

	public void parse(Event event) {
		if (event.getEventCode() == DXTEventCode.XML_GetCommerDrugs) {
			if (event.isSuccess()) {
				// Clearing first makes a refresh replace the old data rather than merge with it.
				mapChild.clear();
				mapChild.putAll((HashMap<Integer, ArrayList<TabCircleChildInfo>>) event
						.getReturnParamAtIndex(0));
				// Null when the map has no key 0; update then shows an empty list.
				mListFriends = mapChild.get(0);
				update();
			} else {
				mToastManager.show("药店圈图标解析失败");
			}
		}
	}

	public void initView() {
		super.initView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onItenClick(view, position);
			}
		});
	}

	protected void onItenClick(View view, int position) {
		// The adapter index is one less than the list position; section bars are skipped, so only
		// drug rows open the detail screen.
		if (mSectionAdapter.getItem(position - 1) instanceof TabCircleChildInfo) {
			// The drug comes from the tag that myUpdateView puts on the name view, and its id is
			// its index in mListFriends after update has renumbered it.
			int id = ((TabCircleChildInfo) ((MyViewHolder) view.getTag()).name
					.getTag()).getId();
			DrugViewPagerActivity2.launch(this, mListFriends, id,
					getString(R.string.title_tool_commomdrugs), 3, 1);
		}
	}

	protected void update() {
		mListView.endRun();
		searchresult.setVisibility(View.GONE);
		// The adapter is detached while its sections are rebuilt and reattached at the end, even
		// when there are no drugs.
		mListView.setAdapter(null);
		mSectionAdapter.clear();
		tagToDatas.clear();
		tagToPosition.clear();
		tagsList.clear();
		if (mListFriends != null && mListFriends.size() > 0) {

			for (TabCircleChildInfo t : mListFriends) {
				if (TextUtils.isEmpty(t.getName())) {
					continue;
				}

				// names not starting with a letter A-Z are grouped under "#"
				String tag = PinyinUtils.getFirstSpell(t.getName());
				if (tag.toCharArray()[0] > 'Z' || tag.toCharArray()[0] < 'A') {
					tag = "#";
				}

				List<TabCircleChildInfo> datas = tagToDatas.get(tag);
				if (datas == null) {
					datas = new ArrayList<TabCircleChildInfo>();
					tagToDatas.put(tag, datas);

					int count = 0;
					for (String t1 : tagsList) {
						List<TabCircleChildInfo> d = tagToDatas.get(t1);
						count += d.size() + 1;
					}
					tagsList.add(tag);
				}
				datas.add(t);
			}

			// String order puts "#" before any letter, so the non-letter section is listed first.
			Collections.sort(tagsList);

			int count = 0;
			for (String curTag : tagsList) {
				List<TabCircleChildInfo> datas = tagToDatas.get(curTag);

				// Stores the index of each section's first drug row, just after its bar. With "#"
				// holding 1 drug and "B" holding 2, "#" maps to 1 and "B" maps to 3.
				tagToPosition.put(curTag, count + 1);
				count += datas.size() + 1;
			}

			// mListFriends is refilled in section order, so it matches the order of rows on
			// screen.
			mListFriends.clear();
			for (String curTag : tagsList) {
				List<TabCircleChildInfo> datas = tagToDatas.get(curTag);

				mListFriends.addAll(datas);

				SectionBarAdapter section = new SectionBarAdapter();
				section.setTitleNameString(curTag);

				CommonBaseAdapter<TabCircleChildInfo> itemAdapter = new CommonBaseAdapter<TabCircleChildInfo>();
				itemAdapter.replaceAll(datas);
				itemAdapter.setOnBaseAdaperInterface(mCommonAdaperInterface);

				mSectionAdapter.addSection(section);
				mSectionAdapter.addSection(itemAdapter);
			}
			// With "#" holding 1 drug and "B" holding 2, the drugs get ids 0, 1 and 2, matching
			// the indexes that DrugViewPagerActivity2.launch receives.
			for (int i = 0; i < mListFriends.size(); i++) {
				mListFriends.get(i).setId(i);
			}
		}

		mListView.setAdapter(mSectionAdapter);
	}

	protected void filter(String key) {
		// An empty key leaves the current list and adapter untouched.
		if (!TextUtils.isEmpty(key)) {
			mListView.setAdapter(null);
			mSectionAdapter.clear();

			if (mListFriends != null && mListFriends.size() > 0) {
				// The filter searches mListFriends, which update has already put in display order.
				List<TabCircleChildInfo> friends = FilterItems1(mListFriends, key);

				if (friends.size() > 0) {
					SectionBarAdapter section = new SectionBarAdapter();
					section.setTitleNameString(getString(R.string.tab_chat_searchresult));
					mSectionAdapter.addSection(section);

					CommonBaseAdapter<TabCircleChildInfo> itemAdapter = new CommonBaseAdapter<>();
					itemAdapter.addAllItem(friends);
					itemAdapter.setOnBaseAdaperInterface(mCommonAdaperInterface);
					mSectionAdapter.addSection(itemAdapter);
				}
			}

			// The searchresult view is shown only when there is no match, or when there are no
			// drugs at all.
			if (mSectionAdapter.getCount() == 0) {
				searchresult.setVisibility(View.VISIBLE);
			} else {
				searchresult.setVisibility(View.GONE);
			}
			mListView.setAdapter(mSectionAdapter);
		}
	}

	public static List<TabCircleChildInfo> FilterItems1(
			List<TabCircleChildInfo> tabs, String s) {
		// Builds a new list of the entries whose names contain the key.
		if (!TextUtils.isEmpty(s)) {
			List<TabCircleChildInfo> tab = new ArrayList<TabCircleChildInfo>();

			for (TabCircleChildInfo t : tabs) {
				if (containKey(t.getName(), s)) {
					tab.add(t);
				}
			}
			return tab;
		}
		// With an empty key the input list itself is returned, not a copy.
		return tabs;
	}

	public static void launch(Activity activity) {

		Intent intent = new Intent(activity, CJBLHYYSCActivity.class);
		activity.startActivity(intent);

	}

	public class MyViewHolder extends ViewHolder {
		public TextView name;
		private ImageView phone;

		public MyViewHolder(View root) {
			super(root);
			name = (TextView) root.findViewById(R.id.cjblhyysctextview);
			phone = (ImageView) root.findViewById(R.id.callcho);
		}

		@Override
		public void updateView(Object data) {
			myUpdateView(data, name, phone);
		}

	}

	public void myUpdateView(Object data, TextView name, ImageView phone) {

		TabCircleChildInfo info = (TabCircleChildInfo) data;
		if (info != null) {
			name.setText(info.getName());
			// The tag carries the drug to onItenClick.
			name.setTag(info);

		}
	}

}
