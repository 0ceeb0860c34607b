/*
 * Records the user's acceptance of a license dialog by writing 1 under that dialog's agreement key
 * in the "alertAgreement" preference group.
 */
package jp.obdeTia;

import android.content.DialogInterface;

class AgreeClickListener implements DialogInterface.OnClickListener {
	final LicenseDialogTask owner;
	private final String key;
	AgreeClickListener(final LicenseDialogTask licenseDialogTask, final String agreementKey) {
		owner = licenseDialogTask;
		key = agreementKey;
	}
	@Override public void onClick(final DialogInterface dialog, final int which) {
		owner.owner.putIntPref("alertAgreement", key, 1);//同意済みとする
	}
}
