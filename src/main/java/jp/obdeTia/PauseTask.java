/*
 * Runnable that pauses the game's overlay when run.
 */
package jp.obdeTia;

class PauseTask implements Runnable {
	final GameHelper owner;
	PauseTask(final GameHelper helper) {
		this.owner = helper;
	}
	@Override public void run() {
		owner.game.overlay.pause();
	}
}
