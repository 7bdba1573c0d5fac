package com.garbenor.dianxuntong;

import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.garbenor.core.XApplication;

/**
 * The device's location for the app: one shared location manager, the last known fix, and
 * one-shot location requests.
 */
public class XLocationManager {

	private static final String PROVIDER = "lbs";

	/** The shared location manager (the map screens request their own updates from it). */
	public static LocationManagerProxy mAMapLocManager = LocationManagerProxy.getInstance(XApplication.getApplication());

	private static AMapLocation sLastLocation;

	public interface OnGetLocationListener {
		void onGetLocationFinished(AMapLocation location, boolean bSuccess);
	}

	/** The last fix got, or the manager's last known one (null when there is none). */
	public static AMapLocation getLastKnownLocation() {
		if (sLastLocation != null) {
			return sLastLocation;
		}
		return mAMapLocManager.getLastKnownLocation(PROVIDER);
	}

	/** Asks for one fix and hands it to the listener on the main thread. */
	public static void requestGetLocation(final OnGetLocationListener listener) {
		mAMapLocManager.requestLocationUpdates(PROVIDER, 0, 0, new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation location) {
				mAMapLocManager.removeUpdates(this);
				boolean success = location != null;
				if (success) {
					sLastLocation = location;
				}
				if (listener != null) {
					listener.onGetLocationFinished(location, success);
				}
			}

			@Override
			public void onLocationChanged(android.location.Location location) {
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		});
	}
}
