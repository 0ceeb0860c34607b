/*
 * Handles the close dialog's NO button: the game becomes active again, the controller forgets the
 * dialog, sound resumes, and when config.isAuMarket is set the ad layer is told the exit was
 * canceled.
 */
package jp.obdeTia;

import android.content.DialogInterface;

class CancelClickListener implements android.content.DialogInterface.OnClickListener {
	final CloseConfirmDialog dialog;

	CancelClickListener(CloseConfirmDialog closeConfirmDialog) {
		this.dialog = closeConfirmDialog;
	}

	@Override public void onClick(DialogInterface dialog, int which) {
		this.dialog.parent.owner.active = true;
		this.dialog.parent.owner.dialog = null;
		if (this.dialog.parent.owner.soundManager != null) {
			this.dialog.parent.owner.soundManager.resume();
		}
		if (this.dialog.parent.owner.config.isAuMarket) {
			this.dialog.parent.owner.adBase.onExitCanceled();
		}
	}
}
