/*
 * Holds a touch position, speed, state and a pointer id that starts at -1.
 */
package jp.obdeTia;

class TouchState {
	float posY;
	float posX;
	float speed;
	int pointerId = -1;
	int state;
}
