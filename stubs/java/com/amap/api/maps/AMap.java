// Stand-in for the map SDK's map (com.amap.api.maps.AMap).
package com.amap.api.maps;

import android.location.Location;
import android.util.DisplayMetrics;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map shown by a MapView: it keeps its markers in a list and its camera, tells the camera
 * listener of each move and draws through its view.
 */
public class AMap {

	private final View mView;
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final UiSettings mUiSettings = new UiSettings();
	private CameraPosition mCamera = new CameraPosition(new LatLng(39.9087, 116.3975), 10, 0, 0);
	private OnMarkerClickListener mMarkerClickListener;
	private OnCameraChangeListener mCameraChangeListener;
	private InfoWindowAdapter mInfoWindowAdapter;
	private LocationSource mLocationSource;
	private boolean mMyLocationEnabled;
	private Location mMyLocation;

	AMap(View view) {
		mView = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker m = new Marker(options);
		mMarkers.add(m);
		mView.invalidate();
		return m;
	}

	/** Removes every marker. */
	public void clear() {
		mMarkers.clear();
		mView.invalidate();
	}

	List<Marker> getMarkers() {
		return mMarkers;
	}

	public void moveCamera(CameraUpdate update) {
		mCamera = update.apply(mCamera);
		mView.invalidate();
		if (mCameraChangeListener != null) {
			mCameraChangeListener.onCameraChange(mCamera);
			mCameraChangeListener.onCameraChangeFinish(mCamera);
		}
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	/** Moves at once (no animation) and then tells the callback it finished. */
	public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
		moveCamera(update);
		if (callback != null) {
			callback.onFinish();
		}
	}

	public Projection getProjection() {
		int w = mView.getWidth();
		int h = mView.getHeight();
		if (w == 0 || h == 0) {
			DisplayMetrics dm = mView.getResources().getDisplayMetrics();
			w = dm.widthPixels;
			h = dm.heightPixels;
		}
		return new Projection(mCamera, w, h);
	}

	/** Metres per pixel at the camera's centre. */
	public float getScalePerPixel() {
		double metresPerPixelAtEquator = 40075016.686 / (256 * Math.pow(2, mCamera.zoom));
		return (float) (metresPerPixelAtEquator * Math.cos(Math.toRadians(mCamera.target.latitude)));
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		mCameraChangeListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mInfoWindowAdapter = adapter;
	}

	public void setLocationSource(LocationSource source) {
		mLocationSource = source;
	}

	/** Turns the my-location layer on (activating the location source) or off. */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == mMyLocationEnabled) {
			return;
		}
		mMyLocationEnabled = enabled;
		if (mLocationSource == null) {
			return;
		}
		if (enabled) {
			mLocationSource.activate(new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(Location location) {
					mMyLocation = location;
					mView.invalidate();
				}
			});
		} else {
			mLocationSource.deactivate();
			mMyLocation = null;
		}
	}

	Location getMyLocation() {
		return mMyLocation;
	}

	/** Tells the marker-click listener; true when it consumed the click. */
	boolean onMarkerClicked(Marker marker) {
		return mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	/** Supplies the views of a marker's info window. */
	public interface InfoWindowAdapter {
		android.view.View getInfoWindow(Marker marker);

		android.view.View getInfoContents(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}
}
