// Stand-in for the map SDK's visible area (com.amap.api.maps.model.VisibleRegion).
package com.amap.api.maps.model;

/** The part of the map on the screen. */
public class VisibleRegion {

	public final LatLngBounds latLngBounds;

	public VisibleRegion(LatLngBounds latLngBounds) {
		this.latLngBounds = latLngBounds;
	}
}
