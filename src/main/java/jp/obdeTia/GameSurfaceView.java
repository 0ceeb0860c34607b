/*
 * OpenGL surface that sends every touch to GameController.handleTouch with zero offsets and
 * returns true so the rest of each gesture keeps arriving.
 */
package jp.obdeTia;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

class GameSurfaceView extends GLSurfaceView {
	final GameController controller;

	GameSurfaceView(GameController gameController, Context context) {
		super(context);
		this.controller = gameController;
	}

	@Override public boolean onTouchEvent(MotionEvent event) {

		controller.handleTouch(event, 0.0f, 0.0f);
		return true;
	}
}
