/*
 * Shows an AMap map in one of two modes: picking and sending the device's current position, or
 * displaying a position passed in. The static launch methods set a shared mode flag, and in show
 * mode the coordinates, before starting the concrete subclass; setUpMap reads them once the map
 * exists. In send mode, each location update is forwarded to the map's location layer, redraws a
 * single marker there and reveals the title-bar send button, which posts the last location as an
 * event and finishes. In show mode, a marker is placed at the given coordinates, updates are
 * stopped and the camera animates there. Subclasses supply the view used as the marker icon and
 * the info window.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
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

public abstract class BaseAmapActivity extends XBaseActivity implements AMapLocationListener,LocationSource,
	AMap.InfoWindowAdapter{

	/**
	 * Title-bar send button, kept invisible until a location arrives in send mode.
	 */
	private TextView buttonTextView;
	
	private AMap aMap;
	private MapView mapView;
	private LocationSource.OnLocationChangedListener mListener;
	/**
	 * Starts as the manager held by XLocationManager; deactivate and onDestroy set this field to
	 * null, and activate then obtains a new instance.
	 */
	private LocationManagerProxy mAMapLocManager = XLocationManager.mAMapLocManager;
	/**
	 * Static so the launch methods can set the coordinates before the activity exists; every
	 * instance reads the values from the most recent launchforshowLocation.
	 */
	private static Double lan;
	private static Double lon;
	/**
	 * True picks and sends the current position, false shows the stored lan/lon; static for the
	 * same reason as the coordinates.
	 */
	private static boolean sendMyPosition = true;
	/**
	 * Last non-null location received; posted with the event when the send button is pressed.
	 */
	protected AMapLocation mLocation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		buttonTextView = (TextView)addTextButtonInTitleRight(R.string.send);
		buttonTextView.setVisibility(View.INVISIBLE);
		// Updates come from the "lbs" provider with a minimum interval of 5000 ms and a minimum
		// distance of 10 m.
		mAMapLocManager.requestLocationUpdates("lbs", 5000, 10, this);
		mapView = (MapView) findViewById(R.id.map);
		// MapView needs every lifecycle call forwarded; onCreate must reach it before init reads
		// the map.
		mapView.onCreate(savedInstanceState);
		init();
	}
    
	/**
	 * Send mode: the activity starts only when external storage is mounted; otherwise a toast is
	 * shown and nothing starts.
	 */
	public static void launchforgetLocation(Activity activity,Class c){
		sendMyPosition = true;
		Intent intent = new Intent(activity,c);
		if (SystemUtils.isExternalStorageMounted()) {
			activity.startActivity(intent);
		}else {
			ToastManager.getInstance(DXTApplication.getApplication()).show(R.string.toast_nosdcard);
		}
		
	}
	/**
	 * Show mode: the mode flag and coordinates are stored even when a missing SD card stops the
	 * launch.
	 */
	public static void launchforshowLocation(Activity activity,Class c,double lan,double lon){
		sendMyPosition = false;
		BaseAmapActivity.lan = lan;
		BaseAmapActivity.lon = lon;
		Intent intent = new Intent(activity,c);
		if (SystemUtils.isExternalStorageMounted()) {
			activity.startActivity(intent);
		}else {
			ToastManager.getInstance(DXTApplication.getApplication()).show(R.string.toast_nosdcard);
		}
	}
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		ba.mActivityLayoutId = R.layout.activity_amap;
		ba.mTitleTextStringId = R.string.tab_chat_map_title;
	}
	
	
	private void init() {
		// The null check makes setUpMap run only once per instance.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		// The button becomes visible only after a non-null location is stored, so in send mode the
		// posted location is set.
		mEventManager.pushEvent(DXTEventCode.LocateActivityDestoryed,mLocation);
		finish();
	}
	private void setUpMap() {
		aMap.setLocationSource(this);// 设置定位监听
		// The map's own locate button is shown only in send mode.
		aMap.getUiSettings().setMyLocationButtonEnabled(sendMyPosition);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);
		aMap.setInfoWindowAdapter(this);
		if (!sendMyPosition) {
			addMarkersToMap(lan, lon);
			// In show mode, location updates are stopped so incoming fixes cannot replace the
			// fixed marker.
			deactivate();
			// Animates to the given point at zoom 18 with tilt 0 and a bearing of 30 degrees.
			changeCamera(CameraUpdateFactory
					.newCameraPosition(new CameraPosition(new LatLng(lan,
							lon), 18, 0f, 30)), null, true);
		}
	}
	/**
	 * Renders a view that is not on screen into a bitmap: it is measured without size limits, laid
	 * out at its measured size, and its drawing cache is returned.
	 */
	protected Bitmap getViewBitmap(View addViewContent) {

		addViewContent.measure(
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));

		addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(),
				addViewContent.getMeasuredHeight());

		addViewContent.buildDrawingCache();
		return addViewContent.getDrawingCache();
	}
	/**
	 * The argument is the current mode flag, so subclasses can draw different content for sending
	 * and for showing.
	 */
	protected abstract View getLocationView(boolean isinfo);
	
	
	/**
	 * Returns the "desc" extra with every space removed, so "a b c" becomes "abc"; returns an
	 * empty string when there are no extras or no such key.
	 */
	public static String getLocationDesc(AMapLocation l){
		final Bundle locBundle = l.getExtras();
		if (locBundle != null && locBundle.getString("desc") != null) {
			return locBundle.getString("desc").replaceAll(" ", "");
		}
		return "";
	}
	
	/**
	 * When b is true, the camera animates over 1000 ms and then reports to the callback; when
	 * false, it jumps at once and the callback is not used.
	 */
	private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback,
			boolean b) {
		if (b) {
			aMap.animateCamera(update, 1000, callback);
		} else {
			aMap.moveCamera(update);
		}

	}
	private void addMarkersToMap(double lan,double lon) {
		// Clearing first keeps at most one marker on the map.
		aMap.clear();
		aMap.addMarker(new MarkerOptions().position(new LatLng(lan, lon))
				.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(getLocationView(sendMyPosition)))));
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
		// Pausing stops updates and drops the map listener; afterwards the manager field is null,
		// so a later activate requests updates again.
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
		if (null != mAMapLocManager) {
			mAMapLocManager.removeUpdates(this);
		}
		mAMapLocManager = null;
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * The plain Android Location callbacks are not used; only the AMapLocation overload acts.
	 */
	@Override
	public void onLocationChanged(Location arg0) {
	}

	@Override
	public void onProviderDisabled(String arg0) {
	}

	@Override
	public void onProviderEnabled(String arg0) {
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// The map's location layer is updated before the marker so the position dot follows each
		// fix.
		if (mListener != null) {
			mListener.onLocationChanged(location);
		}
		if (location != null) {
			this.mLocation = location;
			if (sendMyPosition) {
				addMarkersToMap(location.getLatitude(),location.getLongitude());
				buttonTextView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (mAMapLocManager == null) {
			mAMapLocManager = LocationManagerProxy.getInstance(this);
			mAMapLocManager.requestLocationUpdates("lbs", 5000, 10, this);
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
		return getLocationView(sendMyPosition);
	}

	@Override
	public View getInfoWindow(Marker arg0) {
		return getLocationView(sendMyPosition);
	}
}
