/*
 * Map screen of stores built on the generic map base: when the base reports the visible bounds, it
 * requests the stores inside them along with the device's last known position, and turns a
 * successful reply into markers. A tapped marker group opens one store's detail page or, for
 * several stores, a list page.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.XLocationManager;
import com.garbenor.dianxuntong.modle.StoreItem;

import java.util.List;

public class MapStoreActivity extends BaseMapStoreActivity<StoreItem>{
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.store_title;
	}

	@Override
	protected void onStoresClicked(List<StoreItem> store) {
		// Exactly one store goes to the pharmacy detail page; any other count, including several
		// stores sharing a marker, passes the whole list to the list page.
		if (store.size() == 1) {
			StoreItem si = store.get(0);
			// FIXME 注意参数，第二个表示store_id，第三个表示药店名称
			AroundPharmacyDetailActivity.launch(this, si.getStore_id(), si.getName());
		} else {
			AroundStoreDetail.lunchActivity(this, store);
		}
	}
	@Override
	protected void onGetAroundStores(LatLng southwest,LatLng northeast ){

		AMapLocation l = XLocationManager.getLastKnownLocation();
		// Corners are sent as "latitude,longitude" text, so a southwest corner at 31.2, 121.4
		// becomes "31.2,121.4"; the position follows as separate latitude and longitude strings.
		mEventManager.pushEventEx(DXTEventCode.HTTP_GetStoreList,
						this, "1", southwest.latitude+","+southwest.longitude,northeast.latitude+","+northeast.longitude, l.getLatitude()+"",
						l.getLongitude()+"");
		
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		int code = event.getEventCode();
		if(code==DXTEventCode.HTTP_GetStoreList&&event.isSuccess()){
			addMarkers(event.findReturnParam(List.class));
		}
	}
	
	public static void lunchActivity(Activity activity) {
		Intent intent = new Intent(activity, MapStoreActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Slides left to right on leaving, the reverse of the transition set in lunchActivity.
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}
}
