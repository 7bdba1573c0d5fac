package com.dallanix.oa.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Gets one position fix for a check-in: the device's last known position when there is one,
 * otherwise the first fix from GPS or the network. The address of the point is looked up off the
 * main thread; then the callback gets longitude (x), latitude (y) and the address (empty when none
 * is found) on the main thread.
 */
public class GPSTools {

	public interface Callback {
		void upLoaded(double x, double y, String addressName);
	}

	private final Context mContext;
	private final Callback mCallback;
	private final LocationManager mManager;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDone;

	private final LocationListener mListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			found(location);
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
	};

	/** Starts the fix at once. */
	public GPSTools(Context context, Callback callback) {
		mContext = context;
		mCallback = callback;
		mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		start();
	}

	/** Stops waiting for a fix; the callback is not called afterwards. Call when the screen closes. */
	public void stop() {
		mDone = true;
		mManager.removeUpdates(mListener);
	}

	@SuppressWarnings("MissingPermission")
	private void start() {
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		for (String p : providers) {
			if (mManager.isProviderEnabled(p)) {
				Location last = mManager.getLastKnownLocation(p);
				if (last != null) {
					found(last);
					return;
				}
			}
		}
		for (String p : providers) {
			if (mManager.isProviderEnabled(p)) {
				mManager.requestLocationUpdates(p, 1000, 0, mListener, Looper.getMainLooper());
			}
		}
	}

	private void found(final Location location) {
		if (mDone) {
			return;
		}
		mDone = true;
		mManager.removeUpdates(mListener);
		new Thread() {
			@Override
			public void run() {
				final String address = addressOf(location);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mCallback.upLoaded(location.getLongitude(), location.getLatitude(), address);
					}
				});
			}
		}.start();
	}

	private String addressOf(Location location) {
		try {
			List<Address> list = new Geocoder(mContext).getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			if (list != null && !list.isEmpty()) {
				Address a = list.get(0);
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
					sb.append(a.getAddressLine(i));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
