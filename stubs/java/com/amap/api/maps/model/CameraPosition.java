// Stand-in for the map SDK's camera (com.amap.api.maps.model.CameraPosition).
package com.amap.api.maps.model;

/** Where the map looks: the centre, zoom level, tilt and bearing (degrees). */
public class CameraPosition {

	public final LatLng target;
	public final float zoom;
	public final float tilt;
	public final float bearing;

	public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
		this.target = target;
		this.zoom = zoom;
		this.tilt = tilt;
		this.bearing = bearing;
	}
}
