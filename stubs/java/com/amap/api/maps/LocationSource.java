// Stand-in for the map SDK's source of "my location" (com.amap.api.maps.LocationSource).
package com.amap.api.maps;

import android.location.Location;

/** Feeds the map the user's location while the map's my-location layer is on. */
public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	/** The map's side: told each new location. */
	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
