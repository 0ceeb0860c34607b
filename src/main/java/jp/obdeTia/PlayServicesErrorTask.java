/*
 * Shows Google Play services' error dialog for a stored error code on the game's activity, with a
 * no-op cancel listener.
 */
package jp.obdeTia;

import com.google.android.gms.common.GoogleApiAvailability;

class PlayServicesErrorTask implements Runnable {
	private final GoogleApiAvailability apiAvailability;
	private final int errorCode;
	final GameHelper owner;
	PlayServicesErrorTask(final GameHelper helper, final GoogleApiAvailability apiAvailability, final int errorCode) {
		owner = helper;
		this.apiAvailability = apiAvailability;
		this.errorCode = errorCode;
	}
	@Override public void run() {
		// This first call only tests whether a dialog exists for the code; a second one is built
		// to show.
		if(apiAvailability.getErrorDialog(owner.game.activity, errorCode, 0) != null) {
			apiAvailability.getErrorDialog(owner.game.activity, errorCode, 1, new PlayServicesCancelListener(this)).show();
		}
	}
}
