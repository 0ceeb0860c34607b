// Stand-in for the video-ad vendor's core (outside code not available here): decodes image bytes and files into drawables and puts them on views.
package jp.co.vendor.sdk.core.io;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

public class ImageUtils {

	/** The drawable of the image bytes; null when there are none or they are no image. */
	public static Drawable decodeBytes(final byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		return toDrawable(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
	}

	/** The drawable of the image file; null when the file is missing or no image. */
	public static Drawable decodeFile(final String path) {
		return toDrawable(BitmapFactory.decodeFile(path));
	}

	/** Puts the drawable at the start (left) of the text view's text. */
	public static void setImageDrawable(final TextView view, final Drawable drawable) {
		view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	}

	private static Drawable toDrawable(final Bitmap bitmap) {
		return bitmap == null ? null : new BitmapDrawable(Resources.getSystem(), bitmap);
	}
}
