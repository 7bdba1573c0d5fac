// Stand-in for the map SDK's control settings (com.amap.api.maps.UiSettings).
package com.amap.api.maps;

/** Which controls the map shows. */
public class UiSettings {

	private boolean mMyLocationButtonEnabled;
	private boolean mZoomControlsEnabled = true;

	public void setMyLocationButtonEnabled(boolean enabled) {
		mMyLocationButtonEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		mZoomControlsEnabled = enabled;
	}
}
