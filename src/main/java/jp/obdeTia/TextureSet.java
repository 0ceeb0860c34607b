package jp.obdeTia;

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

		if (filters == null) {
			// 9729 is GL_LINEAR
			for (int i = 0; i < count; i++) {
				this.minFilters[i] = 9729;
				this.magFilters[i] = 9729;
			}
			return;
		}
		for (int i = 0; i < count; i++) {
			this.minFilters[i] = filters[i][0];
			this.magFilters[i] = filters[i][1];
		}
	}
}
