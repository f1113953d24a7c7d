/*
 * Contract for a detector that consumes touch events and reports gestures to a listener.
 */
package org.alralix.image.zoom;

import android.view.MotionEvent;

public interface AppGestureDetector {
	public void setOnGestureListener(OnGestureListener listener);

	public boolean onTouchEvent(MotionEvent ev);

	public boolean isScaling();

}
