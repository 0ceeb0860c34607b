/*
 * Cancel handler for the Play services error dialog that does nothing, so cancelling has no
 * further effect here.
 */
package jp.obdeTia;

import android.content.DialogInterface;

class PlayServicesCancelListener implements DialogInterface.OnCancelListener {
	final PlayServicesErrorTask owner;
	PlayServicesCancelListener(final PlayServicesErrorTask playServicesErrorTask) {
		owner = playServicesErrorTask;
	}
	@Override public void onCancel(DialogInterface dialog) {
		//何もしない
	}
}
