/*
 * Handles the decline button of a license agreement dialog by finishing the game's activity
 * instead of recording agreement.
 */
package jp.obdeTia;

import android.content.DialogInterface;

class DisagreeClickListener implements DialogInterface.OnClickListener {
	final LicenseDialogTask owner;
	DisagreeClickListener(final LicenseDialogTask licenseDialogTask) {
		owner = licenseDialogTask;
	}
	@Override public void onClick(final DialogInterface dialog, final int which) {
		owner.owner.game.activity.finish();//同意しないので終了
	}
}
