// Stand-in for the map SDK's screen projection (com.amap.api.maps.Projection).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

/**
 * Converts between coordinates and screen pixels for one camera and view size (Web Mercator,
 * 256 pixels per tile, the camera's target at the view's centre).
 */
public class Projection {

	private final CameraPosition mCamera;
	private final int mWidth;
	private final int mHeight;

	Projection(CameraPosition camera, int width, int height) {
		mCamera = camera;
		mWidth = width;
		mHeight = height;
	}

	private double worldSize() {
		return 256 * Math.pow(2, mCamera.zoom);
	}

	private static double worldX(double lng, double size) {
		return (lng + 180) / 360 * size;
	}

	private static double worldY(double lat, double size) {
		double sin = Math.min(Math.max(Math.sin(Math.toRadians(lat)), -0.9999), 0.9999);
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
	}

	/**
	 * This stub's projection ignores the camera's tilt and bearing, unlike the map SDK, whose
	 * projection follows a rotated or tilted camera.
	 */
	public Point toScreenLocation(LatLng p) {
		double size = worldSize();
		double x = worldX(p.longitude, size) - worldX(mCamera.target.longitude, size) + mWidth / 2.0;
		double y = worldY(p.latitude, size) - worldY(mCamera.target.latitude, size) + mHeight / 2.0;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	public LatLng fromScreenLocation(Point p) {
		double size = worldSize();
		double x = p.x - mWidth / 2.0 + worldX(mCamera.target.longitude, size);
		double y = p.y - mHeight / 2.0 + worldY(mCamera.target.latitude, size);
		double lng = x / size * 360 - 180;
		double n = Math.PI - 2 * Math.PI * y / size;
		double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
		return new LatLng(lat, lng);
	}

	public VisibleRegion getVisibleRegion() {
		LatLng sw = fromScreenLocation(new Point(0, mHeight));
		LatLng ne = fromScreenLocation(new Point(mWidth, 0));
		return new VisibleRegion(new LatLngBounds(sw, ne));
	}
}
