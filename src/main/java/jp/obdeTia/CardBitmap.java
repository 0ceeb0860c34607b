/*
 * Adds no behaviour of its own. Each constructor passes straight to GlImage, which takes either
 * the given bitmap or the drawable with the given name.
 */
package jp.obdeTia;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A rank card texture: either a card bitmap drawn by RankingCardScreen, or a drawable loaded by
 * name such as the "r000" sheet behind the reveal.
 */
class CardBitmap extends GlImage {

	CardBitmap(GLTextCanvas canvas, Bitmap bitmap) {
		super(canvas, bitmap);
	}

	CardBitmap(GLTextCanvas canvas, Context context, String name) {
		super(canvas, context, name);
	}
}
