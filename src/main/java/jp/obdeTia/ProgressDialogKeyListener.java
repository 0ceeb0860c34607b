/*
 * Lets the back key close the progress dialog. On key release it clears the helper's dialog
 * reference and pending IDs, then dismisses the dialog.
 */
package jp.obdeTia;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ProgressDialogKeyListener implements DialogInterface.OnKeyListener {
	final ProgressDialogTask owner;
	ProgressDialogKeyListener(final ProgressDialogTask progressDialogTask) {
		owner = progressDialogTask;
	}
	@Override public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			owner.owner.progressDialog = null;
			owner.owner.pendingIds.clear();
			dialog.dismiss();
			// Returning true consumes the back key so it goes no further.
			return true;
		}
		return false;
	}
}
