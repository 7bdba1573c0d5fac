// Stand-in for the map SDK's marker (com.amap.api.maps.model.Marker).
package com.amap.api.maps.model;

/** A marker on the map, with an object of the caller's. */
public class Marker {

	private final LatLng mPosition;
	private final BitmapDescriptor mIcon;
	private Object mObject;

	public Marker(MarkerOptions options) {
		mPosition = options.getPosition();
		mIcon = options.getIcon();
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public BitmapDescriptor getIcon() {
		return mIcon;
	}

	public Object getObject() {
		return mObject;
	}

	public void setObject(Object object) {
		mObject = object;
	}
}
