/*
 * A plain pair of width and height.
 */
package jp.obdeTia;

public class Size {
	public int width;
	public int height;
	Size(int x, int y) {
		width = x;
		height = y;
	}
}
