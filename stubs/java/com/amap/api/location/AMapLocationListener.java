// Stand-in for the map SDK's location callback (com.amap.api.location.AMapLocationListener).
package com.amap.api.location;

import android.location.LocationListener;

/** Told the fixes of LocationManagerProxy.requestLocationUpdates. */
public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
