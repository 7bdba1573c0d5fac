// Stand-in for the gesture image library's vector (com.polites.android.VectorF).
package com.polites.android;

import android.graphics.PointF;
import android.view.MotionEvent;

/** The vector between two touch points, e.g. the fingers of a pinch. */
public class VectorF {

	public final PointF start = new PointF();
	public final PointF end = new PointF();
	public float length;

	/** From the first pointer of the event to its second. */
	public void set(MotionEvent event) {
		start.x = event.getX(0);
		start.y = event.getY(0);
		end.x = event.getX(1);
		end.y = event.getY(1);
	}

	public void calculateLength() {
		length = (float) Math.hypot(end.x - start.x, end.y - start.y);
	}
}
