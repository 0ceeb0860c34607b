/*
 * Carries a decoded, padded bitmap together with its name and unpadded size.
 */
package jp.obdeTia;

import android.graphics.Bitmap;

public class TextureData {
	Bitmap bitmap;
	String name;
	Size size;
}
