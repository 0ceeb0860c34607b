/*
 * Handles the close dialog's YES button: the scene gets its back-press call, the game is marked
 * inactive, the dialog reference is cleared and the activity finishes.
 */
package jp.obdeTia;

import android.content.DialogInterface;

class ExitClickListener implements android.content.DialogInterface.OnClickListener {
	final CloseConfirmDialog dialog;

	ExitClickListener(CloseConfirmDialog closeConfirmDialog) {
		this.dialog = closeConfirmDialog;
	}

	@Override public void onClick(DialogInterface dialog, int which) {
		this.dialog.parent.owner.scene.onBackPressed();
		this.dialog.parent.owner.active = false;
		this.dialog.parent.owner.dialog = null;
		this.dialog.parent.owner.activity.finish();
	}
}
