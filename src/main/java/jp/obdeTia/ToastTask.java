/*
 * Replaces the helper's shared toast with a new short one. It creates a Toast, so it must run on a
 * thread with a Looper.
 */
package jp.obdeTia;

import android.widget.Toast;

class ToastTask implements Runnable {
	final GameHelper owner;
	private final String message;
	ToastTask(final GameHelper helper, final String message) {
		this.owner = helper;
		this.message = message;
	}
	/**
	 * Shows the message in a short toast, replacing the toast still showing (GameHelper.sendMessage).
	 */
	@Override public void run() {
		if(owner.toast != null) {
			owner.toast.cancel();
		}
		// Stored back into owner.toast so the next task can cancel it, keeping at most one of
		// these toasts showing.
		owner.toast = Toast.makeText(owner.game.activity, message, Toast.LENGTH_SHORT);
		owner.toast.show();
	}
}
