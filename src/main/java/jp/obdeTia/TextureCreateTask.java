/*
 * Second stage of texture loading: turns decoded image data into a GlImage in its slot. It runs
 * from the event queued by TextureLoadTask. Only a slot still in state 1 is finished and set to 2;
 * any other state is reset to 0. Nothing happens once the set is marked loaded.
 */
package jp.obdeTia;

class TextureCreateTask implements Runnable {
	final TextureLoadTask loader;
	private final TextureSet target;
	private final int index;
	private final TextureData texture;
	private final String key;

	TextureCreateTask(TextureLoadTask loader, TextureSet target, int index, TextureData texture, String key) {
		this.loader = loader;
		this.target = target;
		this.index = index;
		this.texture = texture;
		this.key = key;
	}

	@Override
	public void run() {
		if (!this.target.loaded) {
			if (this.target.loadStates[this.index] != 1) {
				this.target.loadStates[this.index] = 0;
			} else {
				this.target.loadStates[this.index] = 2;
				// With the game disabled, the slot is still marked 2 but no texture is created.
				if (this.loader.context.game.enabled) {
					this.target.textures[this.index] = new GlImage(this.loader.context.game.textCanvas, this.texture, new int[]{this.target.minFilters[this.index], this.target.magFilters[this.index]});
					DebugLog.logPair("makeTexture LOAD OK ", this.key);
				}
			}
		}
	}
}
