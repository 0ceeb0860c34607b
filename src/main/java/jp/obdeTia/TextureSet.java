/*
 * Holds the textures of one named set, with per-slot min and mag filters and load states that the
 * loading tasks update. All per-slot arrays are sized by count, and load states start at 0.
 */
package jp.obdeTia;

import javax.microedition.khronos.opengles.GL10;

class TextureSet {
	final BaseScene context;
	GlImage[] textures;
	int count;
	String name;
	int[] minFilters;
	int[] magFilters;
	int[] loadStates;
	boolean loaded;

	TextureSet(BaseScene ctx, GlImage[] textures, int count, String name, int[][] filters) {
		this.context = ctx;
		this.textures = textures;
		this.count = count;
		this.name = name;
		this.minFilters = new int[count];
		this.magFilters = new int[count];
		this.loadStates = new int[count];
		this.loaded = false;

		// Without a filter table, every slot uses linear filtering for both min and mag.
		if (filters == null) {
			for (int i = 0; i < count; i++) {
				this.minFilters[i] = GL10.GL_LINEAR;
				this.magFilters[i] = GL10.GL_LINEAR;
			}
			return;
		}
		for (int i = 0; i < count; i++) {
			// Each row holds the min filter at 0 and the mag filter at 1, and the table needs at
			// least count rows.
			this.minFilters[i] = filters[i][0];
			this.magFilters[i] = filters[i][1];
		}
	}
}
