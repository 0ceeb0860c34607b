/*
 * Cancel-button handler for the name dialog; its empty body leaves the pending name as it was.
 */
package jp.obdeTia;

import android.content.DialogInterface;

class NameCancelListener implements DialogInterface.OnClickListener {
	final NameInputRunnable nameInput;

	NameCancelListener(NameInputRunnable nir) {
		nameInput = nir;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
};
