/*
 * Runnable that resumes the game's overlay when run, the counterpart of PauseTask.
 */
package jp.obdeTia;

class ResumeTask implements Runnable {
	final GameHelper owner;
	ResumeTask(final GameHelper helper) {
		this.owner = helper;
	}
	@Override public void run() {
		owner.game.overlay.resume();
	}
}
