// Stand-in for the map SDK's camera move (com.amap.api.maps.CameraUpdate).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/** A move of the camera, applied to the current position. */
public abstract class CameraUpdate {

	abstract CameraPosition apply(CameraPosition current);
}
