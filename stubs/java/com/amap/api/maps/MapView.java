// Stand-in for the map SDK's map view (com.amap.api.maps.MapView).
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.List;

/**
 * A plain view that draws its map: a plain background, the markers' images (bottom centre on their
 * position) and the my-location dot. A tap on a marker goes to the map's marker-click listener.
 */
public class MapView extends View {

	private final AMap mMap;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
		mMap = new AMap(this);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMap = new AMap(this);
	}

	public AMap getMap() {
		return mMap;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/** Turns the my-location layer off, so the location source stops. */
	public void onDestroy() {
		mMap.setMyLocationEnabled(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xE8, 0xE4, 0xD8));
		Projection projection = mMap.getProjection();
		for (Marker m : mMap.getMarkers()) {
			Point p = projection.toScreenLocation(m.getPosition());
			Bitmap b = m.getIcon() == null ? null : m.getIcon().getBitmap();
			if (b != null) {
				canvas.drawBitmap(b, p.x - b.getWidth() / 2f, p.y - b.getHeight(), null);
			} else {
				mPaint.setColor(Color.RED);
				canvas.drawCircle(p.x, p.y, 8, mPaint);
			}
		}
		Location my = mMap.getMyLocation();
		if (my != null) {
			Point p = projection.toScreenLocation(new LatLng(my.getLatitude(), my.getLongitude()));
			mPaint.setColor(Color.BLUE);
			canvas.drawCircle(p.x, p.y, 10, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Marker m = markerAt(event.getX(), event.getY());
			if (m != null) {
				mMap.onMarkerClicked(m);
			}
		}
		return true;
	}

	/** The topmost marker whose image covers the point. */
	private Marker markerAt(float x, float y) {
		Projection projection = mMap.getProjection();
		List<Marker> markers = mMap.getMarkers();
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker m = markers.get(i);
			Point p = projection.toScreenLocation(m.getPosition());
			Bitmap b = m.getIcon() == null ? null : m.getIcon().getBitmap();
			int w = b == null ? 16 : b.getWidth();
			int h = b == null ? 16 : b.getHeight();
			if (x >= p.x - w / 2f && x <= p.x + w / 2f && y >= p.y - h && y <= p.y + (b == null ? 8 : 0)) {
				return m;
			}
		}
		return null;
	}
}
