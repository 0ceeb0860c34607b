/*
 * Handles taps on the overlay's icon. It reads the overlay's current app at tap time, so it
 * follows icon changes without being rebuilt.
 */
package jp.obdeTia;

import android.view.View;

class NewAppIconClickListener implements View.OnClickListener {
	final OverlayLayout overlay;

	NewAppIconClickListener(OverlayLayout overlay) {
		this.overlay = overlay;
	}

	/**
	 * Opens the store page of the app of the overlay's current icon.
	 */
	@Override
	public void onClick(View v) {
		if (overlay.current != null) overlay.game.helper.openUrl(overlay.game.storeUrl + overlay.current.url);
	}
}
