/*
 * Lists stores near the device's last known location within a radius the user picks, paging
 * results into a list that refreshes from the top and loads more at the bottom. Tapping the title
 * toggles a panel of four radius choices; picking one stores the radius, hides the panel, retitles
 * the page and restarts loading from offset zero. Refresh and bottom-load requests both send
 * latitude, longitude, radius, offset and page size, and their results come back in the two
 * event-end callbacks. Those callbacks replace or append rows and move the offset to the page's
 * last value. Tapping a row opens that store's detail page.
 */
package com.garbenor.dianxuntong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.XLocationManager;
import com.garbenor.dianxuntong.adapter.CommonBaseAdapter;
import com.garbenor.dianxuntong.adapter.ViewHolder;
import com.garbenor.dianxuntong.modle.HttpPageParam;
import com.garbenor.dianxuntong.modle.StoreItem;
import com.garbenor.view.PulldownableListView;
import com.garbenor.view.ScrollBottomLoadListView;

import java.util.ArrayList;
import java.util.List;

public class AroundPharmacyActivity extends BottomLoadActivity implements View.OnClickListener,CommonBaseAdapter.CommonBaseAdaperInterface {
	
	private CommonBaseAdapter mCommonBaseAdapter = new CommonBaseAdapter();
	private List<StoreItem> mListStoreItems = new ArrayList<StoreItem>();
	private AMapLocation mLocation;
	/**
	 * Offset for the next page: reset to 0 on every refresh, then taken from each successful
	 * response's pager.
	 */
	private int mOffset;
	private int mSize = 20;
	/**
	 * Starts at 1000 to match the store_1000 title set in onInitAttribute.
	 */
	private int mDistance = 1000;
	private final static int DISTANCE_500 = 500;
	private final static int DISTANCE_1000 = 1000;
	private final static int DISTANCE_2000 = 2000;
	private final static int DISTANCE_5000 = 5000;
	/**
	 * Stay 0 when no last known location exists, in which case requests send "0.0" for both.
	 */
	private double mLng;
	private double mLat;
	private LinearLayout mLayoutDistance;
	private RelativeLayout mL500,mL1000,mL2000,mL5000;
	/**
	 * Whether the radius panel is shown; flipped by a title tap and cleared after a radius is
	 * chosen.
	 */
	private boolean mVisible;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addImageButtonInTitleRight(R.drawable.nav_icon_map);
		initView();
		// Read once at creation; the coordinates sent with requests are not set anywhere else.
		mLocation = XLocationManager.getLastKnownLocation();
		if(mLocation != null){
			mLng = mLocation.getLongitude();
			mLat = mLocation.getLatitude();
		}
	}

	private void initView() {
		mCommonBaseAdapter.setOnBaseAdaperInterface(this);
		mListView.setAdapter(mCommonBaseAdapter);
		mLayoutDistance = (LinearLayout) findViewById(R.id.layout_distance);
		mL500 = (RelativeLayout) findViewById(R.id.layout_distance_500);
		mL1000 = (RelativeLayout) findViewById(R.id.layout_distance_1000);
		mL2000 = (RelativeLayout) findViewById(R.id.layout_distance_2000);
		mL5000 = (RelativeLayout) findViewById(R.id.layout_distance_5000);
		mL500.setOnClickListener(this);
		mL1000.setOnClickListener(this);
		mL2000.setOnClickListener(this);
		mL5000.setOnClickListener(this);
		mTextViewTitle.setOnClickListener(this);
		// On first creation the flag is still false, so the panel starts hidden with the down
		// arrow; INVISIBLE keeps the panel's space in the layout.
		if(mVisible){
			mLayoutDistance.setVisibility(View.VISIBLE);
			mTextViewTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.nav_icon_up, 0);
		}else{
			mLayoutDistance.setVisibility(View.INVISIBLE);
			mTextViewTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.nav_icon_down, 0);
		}
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mTitleTextStringId = R.string.store_1000;
		ba.mAddBackButton = true;
	}
	
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		// The right title button, added with a map icon in onCreate, opens MapStoreActivity.
		MapStoreActivity.lunchActivity(this);
	}
	
	/**
	 * Same show and hide pair as initView, driven by the toggled flag; the arrow points up while
	 * the panel is open.
	 */
	protected void onTitleClick(){
		mVisible = !mVisible;
		if(mVisible){
			mLayoutDistance.setVisibility(View.VISIBLE);
			mTextViewTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.nav_icon_up, 0);
		}else{
			mLayoutDistance.setVisibility(View.INVISIBLE);
			mTextViewTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.nav_icon_down, 0);
		}
	}
	
	public static void launch(Activity activity){
		Intent intent = new Intent(activity,AroundPharmacyActivity.class);
		activity.startActivity(intent);
		activity.getParent().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// Row views from MyViewHolder share this listener; their tag holds the StoreItem set in
		// updateView.
		if(v.getId() == R.id.ll){
			StoreItem si = (StoreItem) v.getTag();
			AroundPharmacyDetailActivity.launch(this, si.getStore_id(), si.getName());
		}else if(v == mTextViewTitle){
			onTitleClick();
		}else if(v == mL500){
			// Each radius choice follows the same order: store the radius, reload through refresh,
			// then highlight the picked row. For example, tapping the 2000 row sends distance 2000
			// at offset 0 and titles the page store_2000.
			mDistance = DISTANCE_500;
			refresh(R.string.store_500);
			setBgColor(mL500,mL1000,mL2000,mL5000);
		}else if(v == mL1000){
			mDistance = DISTANCE_1000;
			refresh(R.string.store_1000);
			setBgColor(mL1000,mL500,mL2000,mL5000);
		}else if(v == mL2000){
			mDistance = DISTANCE_2000;
			refresh(R.string.store_2000);
			setBgColor(mL2000,mL500,mL1000,mL5000);
		}else if(v == mL5000){
			mDistance = DISTANCE_5000;
			refresh(R.string.store_5000);
			setBgColor(mL5000,mL500,mL1000,mL2000);
		}
	}
	
	@Override
	protected RelativeLayout.LayoutParams onCreateTitleTextViewLayoutParams() {
		// A wrap-content width centred in the bar keeps the clickable title and its arrow icon in
		// the middle.
		RelativeLayout.LayoutParams rlLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rlLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		return rlLayout;
	}

	@Override
	public void onStartRun(PulldownableListView view) {
		// Reset so a refresh fetches the first page whatever was loaded before.
		mOffset = 0;
		pushEventRefresh(DXTEventCode.HTTP_GetStoreList, "0", null, null, String.valueOf(mLat), String.valueOf(mLng),mDistance,mOffset, mSize);
	}

	@Override
	public void onBottomLoad(ScrollBottomLoadListView listView) {
		// Uses the offset stored from the previous response, so each page follows on from the last
		// item received.
		pushEventLoad(DXTEventCode.HTTP_GetStoreList,"0",null, null, String.valueOf(mLat), String.valueOf(mLng),mDistance, this.mOffset, mSize);
	}
	
	@Override
	public void onRefreshEventEnd(Event event) {
		super.onRefreshEventEnd(event);
		// Return index 0 holds the pager and index 1 the store list; a failed or unrelated event
		// leaves rows and offset unchanged.
		if(event.getEventCode() == DXTEventCode.HTTP_GetStoreList && event.isSuccess()){
			mListStoreItems = (List<StoreItem>) event.getReturnParamAtIndex(1);
			// Replaces rows rather than appending, since a refresh restarts from the first page.
			mCommonBaseAdapter.replaceAll(mListStoreItems);
			HttpPageParam pager = (HttpPageParam) event.getReturnParamAtIndex(0);
			// The pager's last value becomes the next offset; if getLast returns "20", the next
			// bottom load asks for offset 20.
			mOffset =  Integer.parseInt(pager.getLast());
			// hasMore tells the list whether another bottom load may start; endRun ends the list's
			// current run.
			mListView.hasMoreLoad(pager.hasMore());
			mListView.endRun();
		}
	}
	
	@Override
	protected void onBottomLoadEventEnd(Event event) {
		super.onBottomLoadEventEnd(event);
		if(event.getEventCode() == DXTEventCode.HTTP_GetStoreList && event.isSuccess()){
			mListStoreItems = (List<StoreItem>) event.getReturnParamAtIndex(1);
			// Appends the new page after the rows already shown.
			mCommonBaseAdapter.addAll(mListStoreItems);
			HttpPageParam pager = (HttpPageParam) event.getReturnParamAtIndex(0);
			mOffset =  Integer.parseInt(pager.getLast());
			mListView.hasMoreLoad(pager.hasMore());
			mListView.endRun();
		}
	}

	@Override
	public View createItemView() {
		// No parent is passed to inflate, so layout attributes on the row's root are not applied
		// from a parent.
		return LayoutInflater.from(this).inflate(R.layout.adapter_storeitem, null);
	}

	@Override
	public ViewHolder createItemHolder(View view) {
		return new MyViewHolder(view);
	}
	
	public class MyViewHolder extends ViewHolder{
		
		private RelativeLayout ll;
		private ImageView pic;
		private TextView name;
		private TextView distance;
		
		public MyViewHolder(View view) {
			super(view);
			ll = (RelativeLayout)view.findViewById(R.id.ll);
			pic = (ImageView)view.findViewById(R.id.image_store_pic);
			name = (TextView)view.findViewById(R.id.tv_store_name);
			distance = (TextView)view.findViewById(R.id.tv_store_distance);
			// Every row forwards clicks to the activity, which tells rows apart by the ll id.
			ll.setOnClickListener(AroundPharmacyActivity.this);
		}

		@Override
		public void updateView(Object data) {
			if(data instanceof StoreItem){
				StoreItem si = (StoreItem) data;
				ll.setTag(si);
				DXTApplication.setBitmapEx(pic,si.getPic(), R.drawable.login_regsiter_head_norm);
				name.setText(si.getName());
				// Distance is shown as a number with an "M" suffix, so 350 becomes "350M"; data
				// that is not a StoreItem leaves the row unchanged.
				distance.setText(si.getDistance()+ "M");
			}
		}
		
	}

	@Override
	public boolean checkeCreateNewView(View convertView) {
		// A new row is built only when there is no recycled view to reuse.
		return convertView == null;
	}
	
	/**
	 * Highlights the first argument and resets the other three, so callers pass the picked row
	 * first.
	 */
	private void setBgColor(RelativeLayout rl1,RelativeLayout rl2,RelativeLayout rl3,RelativeLayout rl4){
		rl1.setBackgroundResource(R.color.distance_selected);
		rl2.setBackgroundResource(R.color.distance_unselected);
		rl3.setBackgroundResource(R.color.distance_unselected);
		rl4.setBackgroundResource(R.color.distance_unselected);
	}
	
	private void refresh(int id){
		// Resetting the flag here keeps the next title tap opening the panel rather than closing
		// it.
		mVisible = false;
		mLayoutDistance.setVisibility(View.INVISIBLE);
		// Calls the refresh callback directly so the new radius applies from offset 0.
		onStartRun(mListView);
		mTextViewTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.nav_icon_down, 0);
		mTextViewTitle.setText(id);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Reverse slide animation, mirroring the right-to-left slide used on entry.
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}

}
