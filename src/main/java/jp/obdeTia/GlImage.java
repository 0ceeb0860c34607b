/*
 * Turns a drawable resource, a PNG in the app's external files directory, a given bitmap, a text
 * string or a strip of the ten digits into one OpenGL ES 1.x texture, and draws rectangles from
 * it. Each constructor first makes a bitmap padded up to power-of-two sides. uploadBitmap then
 * creates, binds and fills the texture and records the padded width and height, while size keeps
 * the unpadded size. The draw methods divide pixel texture coordinates by the padded width and
 * height and draw a four-vertex triangle fan through the GL handle held by GameController, with
 * helper wrapping the coordinate arrays into buffers.
 */
package jp.obdeTia;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.File;

import javax.microedition.khronos.opengles.GL10;

public class GlImage {
	/**
	 * Texture name from glGenTextures; it stays 0 when the upload got a null bitmap, because
	 * uploadBitmap returns before setting it.
	 */
	private int textureId;
	/**
	 * Padded bitmap width; every texture coordinate is divided by it and by height, so both stay 0
	 * after a failed upload.
	 */
	private int width;
	private int height;
	/**
	 * Unpadded size; for text it is in unscaled units, with width divided by scale and height
	 * equal to fontHeight.
	 */
	public Size size;

	/**
	 * Min and mag filter pair, at indexes 0 and 1, that rebuild applies again after uploading.
	 */
	int[] texFilter;
	boolean needsReload = false;
	private String resourceName = "";
	/**
	 * Text render scale; it stays 0 for images, and drawRegion divides its size by it only when it
	 * is nonzero.
	 */
	float scale = 0f;

	/**
	 * Width of one cell in the digit strip, in texture pixels; digitScaledWidth is the same width
	 * divided by scale.
	 */
	int digitWidth;
	int digitScaledWidth;

	/**
	 * Scratch arrays that each draw call overwrites; texCoords keeps the normalized values that
	 * were last passed to GL.
	 */
	private float[] vertices = new float[8];;
	private float[] texCoords = new float[8];

	boolean failed = false;
	private int bindingId = -1;
	private GLTextCanvas helper;

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Returns true when a drawable with this name exists, since getIdentifier returns 0 when none
	 * matches, or else when name plus ".png" exists in the external files directory.
	 */
	public static boolean hasImage(Context ctx, String name) {
		boolean ret = false;
		Resources res = ctx.getResources();
		String pn = ctx.getPackageName();

		int resId = res.getIdentifier(name, "drawable", pn);
		if (resId > 0) {
			ret = true;
		} else {
			ret = new File(ctx.getExternalFilesDir(null) + "/" + name + ".png")
					.exists();
		}
		return ret;

	}

	/**
	 * toPowerOfTwo recycles the passed bitmap when it has to pad it, so the caller must not use it
	 * afterwards; needsReload stays false, so rebuild skips this texture.
	 */
	public GlImage(GLTextCanvas h, Bitmap bitmap) {
		helper = h;
		Bitmap combined = toPowerOfTwo(bitmap);
		uploadBitmap(GameController.gl, combined);
	}

	/**
	 * Uses linear filtering for both minification and magnification.
	 */
	public GlImage(GLTextCanvas h, Context ctx, String name) {
		TextureData td = decodeImage(h, ctx, name);
		applyData(GameController.gl, h, td, new int[] { GL10.GL_LINEAR,
				GL10.GL_LINEAR });
	}

	public GlImage(GLTextCanvas h, Context ctx, String name, int[] filter) {
		TextureData td = decodeImage(h, ctx, name);
		applyData(GameController.gl, h, td, filter);
	}

	/**
	 * needsReload is set here too, so rebuild decodes td.name again from resources or files.
	 */
	public GlImage(GLTextCanvas h, TextureData td, int[] filter) {
		applyData(GameController.gl, h, td, filter);
	}

	public GlImage(GLTextCanvas h, String str, int fontHeight, float scale,
			Typeface tf) {
		if (DebugFlags.enabled) {
			Log.v("MemoryInfo", "String= " + str);
		}
		helper = h;
		Bitmap combined = renderText(str, fontHeight, scale, tf);

		uploadBitmap(GameController.gl, combined);
	}

	public GlImage(GLTextCanvas h, int fontHeight, float scale) {
		helper = h;
		Bitmap combined = renderDigits(fontHeight, scale);

		uploadBitmap(GameController.gl, combined);
	}

	/**
	 * Only textures decoded by name set needsReload and keep their filter, so rebuild can decode
	 * them again. The parameters apply to the texture uploadBitmap left bound; a name with no
	 * image binds none, so none are set.
	 */
	private void applyData(GL10 gl, GLTextCanvas h, TextureData td, int[] filter) {
		helper = h;
		resourceName = td.name;
		size = td.size;
		uploadBitmap(gl, td.bitmap);
		needsReload = true;
		texFilter = filter;
		if (td.bitmap != null) {
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
					filter[0]);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
					filter[1]);
		}
	}

	/**
	 * Decodes the image by its stored name and uploads it as a new texture name that replaces
	 * textureId. The filters are set again because uploadBitmap always leaves both at linear; size
	 * is not updated. Textures made from a bitmap, text or digits have needsReload false, so
	 * nothing happens for them.
	 */
	public void rebuild(Context ctx) {
		if (DebugFlags.enabled) {
			helper.logMemoryInfo();
			Log.v("MemoryInfo", " remake " + resourceName);
		}
		if (needsReload) {
			TextureData res = decodeImage(helper, ctx, resourceName);
			uploadBitmap(GameController.gl, res.bitmap);
			if (res.bitmap != null) {
				GameController.gl.glTexParameterf(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MIN_FILTER, texFilter[0]);
				GameController.gl.glTexParameterf(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MAG_FILTER, texFilter[1]);
			}
		}
	}

	/**
	 * A null bitmap only sets failed and leaves width, height and textureId as they were.
	 * Otherwise the texture is left bound on unit 0, and applyData and rebuild rely on that when
	 * they set the filters right after this call.
	 */
	private void uploadBitmap(GL10 gl, Bitmap bmp) {
		if (bmp == null) {
			failed = true;
			return;
		}
		width = bmp.getWidth();
		height = bmp.getHeight();
		int[] textures = new int[1];
		gl.glGenTextures(1, textures, 0);
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);

		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);

		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);

		textureId = textures[0];

		if (DebugFlags.enabled) {
			Log.v("MemoryInfo", "\u2193" + resourceName);
			helper.logMemoryInfo();
		}

	}

	/**
	 * Tries the drawable first and then the external PNG, with the same options for both. inScaled
	 * false keeps the pixel size of the file, whatever the screen density. The returned size is
	 * the size after decoding, before padding.
	 */
	public static TextureData decodeImage(GLTextCanvas h, Context ctx,
			String name) {
		TextureData res = new TextureData();
		res.name = name;
		int resid = ctx.getResources().getIdentifier(name, "drawable",
				ctx.getPackageName());

		Bitmap bmp;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inScaled = false;
		if (h.doubleSize > 0) {
			// For example, doubleSize 1 gives a sample size of 2, which halves each side of the
			// decoded image.
			opt.inSampleSize = h.doubleSize * 2;
		}
		bmp = BitmapFactory.decodeResource(ctx.getResources(), resid, opt);
		// No drawable matched or it could not be decoded, so the file is tried next; if that also
		// fails, the bitmap and size stay null.
		if (bmp == null) {
			String str = ctx.getExternalFilesDir(null) + "/" + name + ".png";
			bmp = BitmapFactory.decodeFile(str, opt);
		}
		Bitmap combined = null;

		if (bmp != null) {
			int w = bmp.getWidth();
			int h2 = bmp.getHeight();

			res.size = new Size(w, h2);

			// For example, 100x60 becomes 128x64, with the image in the top-left corner and the
			// rest of the new ARGB_8888 bitmap transparent.
			if (!isPowerOfTwo(h2) || !isPowerOfTwo(w)) {
				int targetWidth = nextPowerOfTwo(w);
				int targetHeight = nextPowerOfTwo(h2);
				combined = Bitmap.createBitmap(targetWidth, targetHeight,
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(combined);
				canvas.drawBitmap(bmp,
						new Rect(0, 0, canvas.getWidth(), canvas.getHeight()),
						new Rect(0, 0, canvas.getWidth(), canvas.getHeight()),
						null);
				bmp.recycle();
			} else {
				combined = bmp;
			}
		} else {
			combined = null;
		}
		res.bitmap = combined;
		return res;
	}

	/**
	 * Pads like decodeImage but draws the source at 0,0. It clears resourceName and stores the
	 * unpadded size in the size field.
	 */
	private Bitmap toPowerOfTwo(Bitmap bmp) {
		resourceName = "";
		Bitmap combined = null;
		if (bmp != null) {
			int w = bmp.getWidth();
			int h = bmp.getHeight();
			size = new Size(w, h);

			if (!isPowerOfTwo(h) || !isPowerOfTwo(w)) {
				int targetWidth = nextPowerOfTwo(w);
				int targetHeight = nextPowerOfTwo(h);
				combined = Bitmap.createBitmap(targetWidth, targetHeight,
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(combined);
				canvas.drawBitmap(bmp, 0, 0, null);
				bmp.recycle();
			} else {
				combined = bmp;
			}
		} else {
			combined = null;
		}
		return combined;
	}

	/**
	 * Text size is fontHeight*scale; for example, fontHeight 20 at scale 1.5 gives 30, and a
	 * bitmap height of nextPowerOfTwo(40) = 64. The baseline is at -ascent plus
	 * getFontWidth(tf)*scale*fontHeight/20. When helper.getFontHeight(tf) is 0, the whole string
	 * is drawn in one call; otherwise each character is drawn separately, with that value adding
	 * extra spacing.
	 */
	Bitmap renderText(String s, int fontHeight, float scale, Typeface tf) {
		this.scale = scale;
		Paint paint = new Paint();

		paint.setTextSize(fontHeight * scale);
		paint.setAntiAlias(true);
		paint.setTypeface(tf);
		paint.setARGB(0xff, 0xff, 0xff, 0xff);

		Bitmap bitmap;

		float fontSpace = helper.getFontHeight(tf);

		if (fontSpace == 0) {
			float textWidth = paint.measureText(s);
			if (textWidth == 0)
				textWidth = 16;

			// For example, a measured width of 90 at scale 1.5 gives a size width of 60.
			size = new Size((int) (textWidth / scale), fontHeight);
			int wid = nextPowerOfTwo((int) textWidth);
			int hei = nextPowerOfTwo((int) (fontHeight * scale) + 10);
			bitmap = Bitmap.createBitmap(wid, hei, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);

			canvas.drawText(s, 0,
					-paint.ascent() + helper.getFontWidth(tf) * (scale * fontHeight) / 20f, paint);

			return bitmap;
		} else {
			float sw = paint.measureText(s);
			// For example, sw 100, spacing 2, scale 1, five characters and fontHeight 20 give 100
			// + 2*5*20/20 = 110, so the bitmap width is 128.
			int the_width = (int) (sw + (fontSpace * scale * s.length()) * fontHeight / 20f);
			// As above, empty text gets 16 so the bitmap is not empty.
			if (the_width == 0)
				the_width = 16;
			int wid = nextPowerOfTwo(the_width);
			int hei = nextPowerOfTwo((int) (fontHeight * scale) + 10);
			bitmap = Bitmap.createBitmap(wid, hei, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			float w = 0, t = 0;
			float left = 0;
			for (int i = 0; i < s.length(); i++) {
				String one = s.substring(i, i + 1);
				t = paint.measureText(one);
				// A character that measures zero still takes a 16-pixel slot, so the ones after it
				// do not overlap it.
				if (t == 0) {
					t = 16;
				}
				w = t + (fontSpace * scale) * fontHeight / 20f;

				canvas.drawText(one, left,
						-paint.ascent() + helper.getFontWidth(tf) * (scale * fontHeight) / 20f,
						paint);
				left += w;
			}
			// The width comes from the real advance of the characters, not from the_width, and is
			// converted back to unscaled units.
			size = new Size((int) (left / scale), fontHeight);

			return bitmap;
		}
	}

	/**
	 * Draws 0 to 9 left to right in cells of equal width, so digit d covers texture x from
	 * d*digitWidth to (d+1)*digitWidth.
	 */
	Bitmap renderDigits(int fontHeight, float scale) {
		this.scale = scale;
		DebugLog.logPair("stringScale", this.scale);
		Paint paint = new Paint();
		paint.setTextSize(fontHeight * scale);
		paint.setAntiAlias(true);
		paint.setTypeface(helper.getTypeface(null));
		paint.setARGB(0xff, 0xff, 0xff, 0xff);

		int maxdigitX = 0;
		for (int i = 0; i < 10; i++) {
			String text = new StringBuilder().append(i).toString();
			int wid = (int) paint.measureText(text);
			if (maxdigitX < wid) {
				maxdigitX = wid;
			}
		}
		// One extra pixel of gap; for example, a widest digit of 17 gives cells of 18 and a strip
		// width of nextPowerOfTwo(180) = 256.
		maxdigitX++;
		digitWidth = maxdigitX;
		digitScaledWidth = (int) (maxdigitX / scale);

		int wid = nextPowerOfTwo(maxdigitX * 10);
		int hei = nextPowerOfTwo((int) (fontHeight * scale) + 10);
		Bitmap bitmap = Bitmap.createBitmap(wid, hei, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (int i = 0; i < 10; i++) {
			String text = new StringBuilder().append(i).toString();
			canvas.drawText(text, maxdigitX * i, -paint.ascent() + helper.getFontWidth(
					helper.getTypeface(null)) *(scale * fontHeight) / 20f, paint);
		}
		return bitmap;
	}

	/**
	 * After a failed upload textureId is 0, and GL ignores a request to delete texture 0.
	 */
	public void deleteTexture() {
		int[] textures = new int[1];
		textures[0] = textureId;
		GameController.gl.glDeleteTextures(1, textures, 0);
		if (DebugFlags.enabled) {
			Log.v("MemoryInfo", "deleteTexture " + resourceName);
		}
	}

	private static boolean isPowerOfTwo(int n) {
		// n & (n-1) clears the lowest set bit, so the result is zero only when exactly one bit is
		// set; for example, 12 & 11 = 8, which is not zero. The n > 0 test rules out zero and
		// negative numbers.
		return n > 0 && (n & n - 1) == 0;
	}

	private static int maxOf(int... nums) {
		// Starting at 0 means an empty or all-negative argument list returns 0.
		int max = 0;
		for (int i = 0; i < nums.length; i++) {
			max = Math.max(max, nums[i]);
		}
		return max;
	}

	/**
	 * Returns the largest argument if it is already a power of two; otherwise it returns the
	 * smallest 2^i above it, with i from 2 to 30. For example, 3 gives 4, 100 gives 128 and 64
	 * gives 64, while 0 or less gives 0.
	 */
	private static int nextPowerOfTwo(int... nums) {
		int max = maxOf(nums);
		int ret = 0;
		if (max > 0) {
			if (!isPowerOfTwo(max)) {
				for (int i = 2; i < 31; i++) {
					ret = (1 << i);
					if (ret > max) {
						break;
					}
				}
			} else {
				ret = max;
			}
		}
		return ret;
	}

	/**
	 * texCoords holds the four corners in texture pixels, in the same fan order as vtx. They are
	 * normalized into this object's scratch array, so the caller's array is not changed; for
	 * example, x 64 on a texture 128 wide becomes 0.5.
	 */
	public void draw(float[] vtx, float[] texCoords) {
		for (int i = 0; i < 8; i += 2) {
			this.texCoords[i] = texCoords[i] / width;
			this.texCoords[i + 1] = texCoords[i + 1] / height;
		}

		GameController.gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		GameController.gl.glVertexPointer(2, GL10.GL_FLOAT, 0, helper.wrapVerticesA(vtx));
		GameController.gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, helper.wrapVerticesB(this.texCoords));
		GameController.gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
	}

	// orientation: 0 and 3 draw unrotated, 1, 2, 4, 5 and 6 permute the texture corners
	public void drawOriented(float[] vtx, float x, float y, float w, float h,
			int orientation) {
		// The order for 0 is top-left, bottom-left, bottom-right, top-right. 2 swaps left and
		// right, 1 swaps top and bottom, 5 swaps both, and 4 and 6 move each corner by one place
		// in opposite directions, which turns the image a quarter turn.
		if (orientation == 0 || orientation == 3) {
			this.texCoords[0] = x;
			this.texCoords[1] = y;
			this.texCoords[2] = x;
			this.texCoords[3] = y + h;
			this.texCoords[4] = x + w;
			this.texCoords[5] = y + h;
			this.texCoords[6] = x + w;
			this.texCoords[7] = y;
		} else if (orientation == 2) {
			this.texCoords[6] = x;
			this.texCoords[7] = y;
			this.texCoords[4] = x;
			this.texCoords[5] = y + h;
			this.texCoords[2] = x + w;
			this.texCoords[3] = y + h;
			this.texCoords[0] = x + w;
			this.texCoords[1] = y;
		} else if (orientation == 1) {
			this.texCoords[2] = x;
			this.texCoords[3] = y;
			this.texCoords[0] = x;
			this.texCoords[1] = y + h;
			this.texCoords[6] = x + w;
			this.texCoords[7] = y + h;
			this.texCoords[4] = x + w;
			this.texCoords[5] = y;
		}

		else if (orientation == 5) {
			this.texCoords[4] = x;
			this.texCoords[5] = y;
			this.texCoords[6] = x;
			this.texCoords[7] = y + h;
			this.texCoords[0] = x + w;
			this.texCoords[1] = y + h;
			this.texCoords[2] = x + w;
			this.texCoords[3] = y;
		} else if (orientation == 4) {
			this.texCoords[6] = x;
			this.texCoords[7] = y;
			this.texCoords[0] = x;
			this.texCoords[1] = y + h;
			this.texCoords[2] = x + w;
			this.texCoords[3] = y + h;
			this.texCoords[4] = x + w;
			this.texCoords[5] = y;
		} else if (orientation == 6) {
			this.texCoords[2] = x;
			this.texCoords[3] = y;
			this.texCoords[4] = x;
			this.texCoords[5] = y + h;
			this.texCoords[6] = x + w;
			this.texCoords[7] = y + h;
			this.texCoords[0] = x + w;
			this.texCoords[1] = y;
		}

		// The coordinates are set in pixels above and normalized here in place.
		for (int i = 0; i < 8; i += 2) {
			this.texCoords[i] /= width;
			this.texCoords[i + 1] /= height;
		}
		GameController.gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		GameController.gl.glVertexPointer(2, GL10.GL_FLOAT, 0, helper.wrapVerticesA(vtx));
		GameController.gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, helper.wrapVerticesB(this.texCoords));
		GameController.gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
	}


	/**
	 * A region of w by h is drawn at x,y from the texture rectangle ux,uy,uw,uh in texture pixels,
	 * with the same orientation table as drawOriented.
	 */
	public void drawRegion(float x, float y, float w, float h, float ux,
			float uy, float uw, float uh, int orientation) {
		// A texture drawn at a scale draws at unscaled size; for example, w 90 at scale 1.5
		// becomes 60.
		if (scale != 0) {
			w = w / scale;
			h = h / scale;
		}
		vertices[0] = x;
		vertices[1] = y;
		vertices[2] = x;
		vertices[3] = y + h;
		vertices[4] = x + w;
		vertices[5] = y + h;
		vertices[6] = x + w;
		vertices[7] = y;

		// For example, digit 3 with digitWidth 18 on a texture 256 wide gives ux 54 and uw 18, so
		// u1 = 0.2109 and u2 = 0.28125.
		float u1 = ux / width;
		float u2 = u1 + uw / width;
		float v1 = uy / height;
		float v2 = v1 + uh / height;

		if (orientation == 0 || orientation == 3) {
			texCoords[0] = u1;
			texCoords[1] = v1;
			texCoords[2] = u1;
			texCoords[3] = v2;
			texCoords[4] = u2;
			texCoords[5] = v2;
			texCoords[6] = u2;
			texCoords[7] = v1;
		} else if (orientation == 2) {
			texCoords[6] = u1;
			texCoords[7] = v1;
			texCoords[4] = u1;
			texCoords[5] = v2;
			texCoords[2] = u2;
			texCoords[3] = v2;
			texCoords[0] = u2;
			texCoords[1] = v1;
		} else if (orientation == 1) {
			texCoords[2] = u1;
			texCoords[3] = v1;
			texCoords[0] = u1;
			texCoords[1] = v2;
			texCoords[6] = u2;
			texCoords[7] = v2;
			texCoords[4] = u2;
			texCoords[5] = v1;
		} else if (orientation == 5) {
			texCoords[4] = u1;
			texCoords[5] = v1;
			texCoords[6] = u1;
			texCoords[7] = v2;
			texCoords[0] = u2;
			texCoords[1] = v2;
			texCoords[2] = u2;
			texCoords[3] = v1;
		} else if (orientation == 4) {
			texCoords[6] = u1;
			texCoords[7] = v1;
			texCoords[0] = u1;
			texCoords[1] = v2;
			texCoords[2] = u2;
			texCoords[3] = v2;
			texCoords[4] = u2;
			texCoords[5] = v1;
		} else if (orientation == 6) {
			texCoords[2] = u1;
			texCoords[3] = v1;
			texCoords[4] = u1;
			texCoords[5] = v2;
			texCoords[6] = u2;
			texCoords[7] = v2;
			texCoords[0] = u2;
			texCoords[1] = v1;
		}

		GameController.gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		GameController.gl.glVertexPointer(2, GL10.GL_FLOAT, 0, helper.wrapVerticesA(vertices));
		GameController.gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, helper.wrapVerticesB(texCoords));

		GameController.gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);

	}
}
