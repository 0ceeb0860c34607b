/*
 * Gesture state for the current touch, shared as GameController.touchState: start, current and
 * previous positions, the tap result and a pointer marker. The constructor sets positions to
 * -99999 and pointerId to -1 to mean no touch is in progress, the same values GameController.start
 * and a touch-up restore.
 */
package jp.obdeTia;

public class TouchState2 {
	public float currentX;
	public float currentY;

	public float previousX;
	public float previousY;

	public float startX;
	public float startY;

	public float tapStartX;
	public float tapStartY;

	public boolean isTap;
	public int pointerId;
	public float velocityX;
	public float velocityY;
	/**
	 * Cleared by GLRenderer after each frame drawn while the game is active.
	 */
	public boolean dirty = false;

	public TouchState2() {

		currentX = currentY = previousX = previousY = -99999.0f;
		startX = startY = -99999.0f;
		tapStartX = tapStartY = -99999.0f;
		isTap = false;
		pointerId = -1;
		velocityX = velocityY = 0.0f;
	}
}
