// Stand-in for the map SDK's location fix (com.amap.api.location.AMapLocation).
package com.amap.api.location;

import android.location.Location;

/** A location fix with its city; the extras hold "desc", the address line. */
public class AMapLocation extends Location {

	private String mCity;

	public AMapLocation(String provider) {
		super(provider);
	}

	public String getCity() {
		return mCity;
	}

	public void setCity(String city) {
		mCity = city;
	}
}
