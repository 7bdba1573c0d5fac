// Stand-in for the map SDK's coordinate (com.amap.api.maps.model.LatLng).
package com.amap.api.maps.model;

/** A latitude and longitude in degrees. */
public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}
