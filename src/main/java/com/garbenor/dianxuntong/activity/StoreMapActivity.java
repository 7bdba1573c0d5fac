/*
 * Shows a store on an AMap map with a single drawn marker. launch stores the coordinates and name
 * in static fields and starts the screen only when external storage is mounted; otherwise it shows
 * a toast. setUpMap places the marker and animates the camera to the store. The activity is also
 * the map's location source, and each AMap fix is passed to the map and redraws the marker there.
 * The title's right button returns the last fix with result code 22.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.ToastManager;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.XLocationManager;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.SystemUtils;

public class StoreMapActivity extends XBaseActivity implements
		AMapLocationListener, LocationSource, AMap.InfoWindowAdapter {
	private MapView mapView;
	private AMap mAMap;
	private LocationSource.OnLocationChangedListener mListener;
	/**
	 * Starts as the shared manager from XLocationManager; activate and deactivate replace it or
	 * set it to null.
	 */
	private LocationManagerProxy mAMapLocManager = XLocationManager.mAMapLocManager;
	private static Double mLng;
	private static Double mLat;
	private static String mInfo;
	private static String mAddress;
	private AMapLocation mLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addImageButtonInTitleRight(R.drawable.nav_icon_list);
		// Requests fixes from provider "lbs" every 5000 ms or 10 m.
		mAMapLocManager.requestLocationUpdates("lbs",
				5000, 10, this);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		init();
	}

	/**
	 * The static fields are shared, so each launch overwrites the values of the previous one.
	 */
	public static void launch(Activity activity, double lat, double lng,
			String name, String addr) {
		mLat = lat;
		mLng = lng;
		mInfo = name;
		mAddress = addr;
		Intent intent = new Intent(activity, StoreMapActivity.class);
		if (SystemUtils.isExternalStorageMounted()) {
			activity.startActivity(intent);
		} else {
			ToastManager
					.getInstance(DXTApplication.getApplication())
					.show(R.string.toast_nosdcard);
		}
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		ba.mActivityLayoutId = R.layout.activity_amap;
		ba.mHasTitle = true;
		ba.mTitleTextStringId = R.string.store_title;
	}

	private void init() {
		if (mAMap == null) {
			mAMap = mapView.getMap();
			setUpMap();
		}
	}

	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		// mLocation is null if no fix has arrived yet.
		mEventManager.pushEvent(DXTEventCode.LocateActivityDestoryed,
				mLocation);
		Intent intent = new Intent();
		intent.putExtra("data", mLocation);
		this.setResult(22, intent);
		finish();
	}

	private void setUpMap() {
		mAMap.setLocationSource(this);
		mAMap.getUiSettings().setMyLocationButtonEnabled(true);
		mAMap.setMyLocationEnabled(true);
		mAMap.setInfoWindowAdapter(this);
		// Coordinates are null until launch has run once in this process, so then no marker or
		// camera move happens.
		if (mLat != null && mLng != null) {
			addMarkersToMap(mLat, mLng);
		}
		// Removes updates and drops the manager reference; location resumes only when the map
		// calls activate, which then gets a fresh LocationManagerProxy.
		deactivate();
		if (mLat != null && mLng != null) {
			// Animates over one second to the store at zoom level 18.
			changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(
					mLat, mLng), 18, 0, 30)), null, true);
		}
	}

	/**
	 * 获取view的截图
	 * 
	 * @param view
	 *            需要截图的view
	 * @return 生成的bitmap
	 */
	public static Bitmap getViewBitmap(View view) {
		// Both specs are unspecified, so the bitmap takes the view's natural size.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	public static String getLocationDesc(AMapLocation location) {
		String res = "";
		// no location fix yet
		if (location == null) {
			return res;
		}
		Bundle locBundle = location.getExtras();
		if (locBundle != null && locBundle.getString("desc") != null) {
			// All spaces are removed, so "Road 1" becomes "Road1"; an absent desc gives an empty
			// string.
			res = locBundle.getString("desc").replaceAll(" ", "");
		} else {
			res = "";
		}
		return res;
	}

	private void changeCamera(CameraUpdate update,
			AMap.CancelableCallback callback, boolean isRepeat) {
		// True animates over 1000 ms; false jumps at once.
		boolean isSmooth = isRepeat;
		if (isSmooth) {
			mAMap.animateCamera(update, 1000, callback);
		} else {
			mAMap.moveCamera(update);
		}
	}

	private void addMarkersToMap(double latitude, double longtitude) {
		// Clearing first keeps one marker on the map. Its text is the last fix's description,
		// empty before any fix.
		mAMap.clear();
		mAMap.addMarker(new MarkerOptions().position(
				new LatLng(latitude, longtitude))
				.icon(BitmapDescriptorFactory
						.fromBitmap(getViewBitmap(getView(
								mInfo + getString(R.string.map_position),
								getLocationDesc(mLocation))))));
		Log.e("xxx", String.valueOf(mLocation));
	}

	public View getView(String title, String text) {
		View view = getLayoutInflater().inflate(R.layout.marker, null);
		TextView text_title = (TextView) view.findViewById(R.id.marker_title);
		TextView text_text = (TextView) view.findViewById(R.id.marker_text);
		text_title.setText(title);
		text_text.setText(text);
		return view;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		deactivate();
		if (mAMapLocManager != null) {
			mAMapLocManager.removeUpdates(this);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Updates are removed before super.onDestroy, and the map view is destroyed after it.
		if (mAMapLocManager != null) {
			mAMapLocManager.removeUpdates(this);
		}
		mAMapLocManager = null;
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * Platform Location callbacks are not used; fixes arrive through the AMapLocation overload.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// mListener is null while the source is deactivated, so the map then gets no fix.
		if (mListener != null) {
			mListener.onLocationChanged(location);
		}
		if (location != null) {
			mLocation = location;
			// Redraws the marker at the user's fix, replacing the one placed at the store.
			addMarkersToMap(location.getLatitude(), location.getLongitude());
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (mAMapLocManager == null) {
			mAMapLocManager = LocationManagerProxy.getInstance(this);
			mAMapLocManager.requestLocationUpdates(
					"lbs", 5000, 10, this);
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocManager != null) {
			mAMapLocManager.removeUpdates(this);
		}
		mAMapLocManager = null;
	}

	@Override
	public View getInfoContents(Marker arg0) {
		// Both info-window callbacks inflate the same marker layout with fixed text.
		return getView("ddd", "fdsaf");
	}

	@Override
	public View getInfoWindow(Marker arg0) {
		return getView("ddd", "fdsaf");
	}

}
