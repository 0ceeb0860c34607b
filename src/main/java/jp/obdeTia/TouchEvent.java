/*
 * Queued copy of one MotionEvent: raw action, pointer count, converted points.
 */
package jp.obdeTia;

import java.util.ArrayList;

public class TouchEvent {
	int pointerCount;
	ArrayList<TouchPoint> points;
	int action;

	public TouchEvent() {
		points = new ArrayList<TouchPoint>();
	}
}
