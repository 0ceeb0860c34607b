/*
 * A View that sends an analytics event with its fixed category, action and label on every touch.
 * It then returns false, so the touch is not consumed and later events of that gesture skip this
 * view.
 */
package jp.obdeTia;

import android.view.MotionEvent;
import android.view.View;

class TrackingView extends View {
	public TrackingView(GameController app_, String category_, String action_, String label_) {
		super(app_.activity);
		app = app_;
		category = category_;
		action = action_;
		label = label_;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		GameController.trackEventWithLabel(app.activity, "UA-00000000-0", category, action, label);
		DebugLog.logAll(new Object[] { "touchView touch", category, action, label} );
		return false;
	}
	private GameController app;
	private String category, action, label;
}
