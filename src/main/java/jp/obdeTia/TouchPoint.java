/*
 * One pointer position in game coordinates, made by GameController.newTouchPoint.
 */
package jp.obdeTia;

public class TouchPoint {
	public float posX;
	public float posY;

	TouchPoint(float x, float y) {
		posX = x;
		posY = y;
	}
}
