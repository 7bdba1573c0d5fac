// Stand-in for the gesture image library's math helpers (com.polites.android.MathUtils).
package com.polites.android;

import android.view.MotionEvent;

/** Geometry of touch events. */
public class MathUtils {

	/** The distance between the first two pointers of the event. */
	public static float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
