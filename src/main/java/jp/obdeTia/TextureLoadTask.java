/*
 * First stage of texture loading: decodes the image named by key, then queues TextureCreateTask on
 * glView to build the texture. If the game is disabled, it marks the slot as state 2 without
 * decoding.
 */
package jp.obdeTia;

class TextureLoadTask implements Runnable {
	final BaseScene context;
	private final TextureSet target;
	private final int index;
	private final String key;

	TextureLoadTask(BaseScene ctx, TextureSet target, int i, String key) {
		this.context = ctx;
		this.target = target;
		this.index = i;
		this.key = key;
	}

	@Override
	public void run() {
		if (!this.context.game.enabled) {
			this.target.loadStates[this.index] = 2;
		} else {
			TextureData data = GlImage.decodeImage(this.context.game.textCanvas, this.context.game.activity.getApplicationContext(), this.key);
			this.context.game.glView.queueEvent(new TextureCreateTask(this, this.target, this.index, data, this.key));
		}
	}
}
