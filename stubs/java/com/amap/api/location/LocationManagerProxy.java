// Stand-in for the map SDK's location manager (com.amap.api.location.LocationManagerProxy).
package com.amap.api.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands out the device's location, which comes from one setting: the system property
 * "amap.location" = "latitude,longitude,city,address" (default: a place in Beijing). The place
 * does not move, so each request gets it once, on the main thread.
 */
public class LocationManagerProxy {

	public static final String PROPERTY = "amap.location";
	private static final String DEFAULT = "39.9087,116.3975,北京市,北京市东城区东长安街";

	private static LocationManagerProxy sInstance;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<AMapLocationListener> mListeners = new ArrayList<AMapLocationListener>();

	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new LocationManagerProxy();
		}
		return sInstance;
	}

	/** The setting's location as a fix of provider. */
	public AMapLocation getLastKnownLocation(String provider) {
		String[] v = System.getProperty(PROPERTY, DEFAULT).split(",", 4);
		AMapLocation l = new AMapLocation(provider);
		l.setLatitude(Double.parseDouble(v[0].trim()));
		l.setLongitude(Double.parseDouble(v[1].trim()));
		l.setTime(System.currentTimeMillis());
		l.setCity(v.length > 2 ? v[2] : "");
		Bundle extras = new Bundle();
		extras.putString("desc", v.length > 3 ? v[3] : "");
		l.setExtras(extras);
		return l;
	}

	/** Delivers the location to the listener until removeUpdates. */
	public void requestLocationUpdates(final String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		synchronized (mListeners) {
			mListeners.add(listener);
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (mListeners) {
					if (!mListeners.contains(listener)) {
						return;
					}
				}
				listener.onLocationChanged(getLastKnownLocation(provider));
			}
		});
	}

	public void removeUpdates(AMapLocationListener listener) {
		synchronized (mListeners) {
			mListeners.remove(listener);
		}
	}
}
