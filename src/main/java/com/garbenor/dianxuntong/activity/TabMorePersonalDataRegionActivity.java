/*
 * Lets the user pick a province and then a city from two string-array resources shown in an
 * expandable list. A city tap sends the area with HTTP_EditUserInfo. On success the area is
 * written into the local user, saved through the vcard provider, and the screen closes. mArea
 * carries the choice from the tap to the event's end; a failure only shows a toast and leaves the
 * list open for another pick.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTVCardProvider;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.User;
import com.garbenor.im.ui.XBaseActivity;

import java.util.HashMap;

/**
 * Screen for choosing the region: the provinces open onto their cities, and a tapped city is
 * sent as "area" ("省 市") and on success stored in the local user.
 */
public class TabMorePersonalDataRegionActivity extends XBaseActivity implements
		ExpandableListView.OnChildClickListener {

	/**
	 * mProvinces[i] pairs with mCities[i] by index, so region_cities must hold one comma-separated
	 * entry per province, in the same order.
	 */
	private String[] mProvinces;
	private String[][] mCities;
	/**
	 * The area last sent; a second tap before the first reply ends replaces the value that gets
	 * saved.
	 */
	private String mArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProvinces = getResources().getStringArray(R.array.region_provinces);
		String[] cities = getResources().getStringArray(R.array.region_cities);
		mCities = new String[cities.length][];
		for (int i = 0; i < cities.length; i++) {
			// For example, the entry "A,B,C" gives three cities.
			mCities[i] = cities[i].split(",");
		}
		ExpandableListView listView = (ExpandableListView) findViewById(R.id.elv_region);
		listView.setAdapter(new RegionAdapter());
		listView.setOnChildClickListener(this);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute baseAttribute) {
		super.onInitAttribute(baseAttribute);
		baseAttribute.mTitleTextStringId = R.string.editregion;
		baseAttribute.mAddBackButton = true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// For example, province "P" and city "C" give the area "P C".
		mArea = mProvinces[groupPosition] + " " + mCities[groupPosition][childPosition];
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("area", mArea);
		pushEvent(DXTEventCode.HTTP_EditUserInfo, map);
		// True marks the tap as handled by this listener.
		return true;
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// Any other event that ends here goes only to super.
		if (event.getEventCode() == DXTEventCode.HTTP_EditUserInfo) {
			if (event.isSuccess()) {
				mToastManager.show(R.string.editregion_success);
				User user = DXTApplication.getLocalUser();
				user.setArea(mArea);
				// The changed local user is saved through the vcard provider before the screen
				// closes.
				DXTVCardProvider.getInstance().UpdataUser(user);
				finish();
			} else {
				mToastManager.show(R.string.editregion_fail);
			}
		}
	}

	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, TabMorePersonalDataRegionActivity.class);
		activity.startActivity(intent);
	}

	private class RegionAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return mProvinces.length;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mCities[groupPosition].length;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mProvinces[groupPosition];
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mCities[groupPosition][childPosition];
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are positions; they stay stable because the arrays never change after onCreate.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// Provinces are indented 40dp; cities are indented 64dp so they sit under their
			// province.
			return getTextView(mProvinces[groupPosition], convertView, parent, 40);
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			return getTextView(mCities[groupPosition][childPosition], convertView, parent, 64);
		}

		private View getTextView(String text, View convertView, ViewGroup parent, int paddingLeftDp) {
			TextView tv = (TextView) convertView;
			// Group and child rows share the textview_region layout, so a recycled view can come
			// from either level.
			if (tv == null) {
				tv = (TextView) LayoutInflater.from(TabMorePersonalDataRegionActivity.this).inflate(
						R.layout.textview_region, parent, false);
			}
			// The indent converts dp to pixels: 40dp at density 2 gives 80px. It is set on every
			// call because a recycled row may carry the other level's padding.
			tv.setPadding((int) (paddingLeftDp * getResources().getDisplayMetrics().density), tv.getPaddingTop(),
					tv.getPaddingRight(), tv.getPaddingBottom());
			tv.setText(text);
			return tv;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
