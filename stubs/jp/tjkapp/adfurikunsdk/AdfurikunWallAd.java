// Stand-in for the jp.tjkapp.adfurikunsdk SDK (outside code not available here): the wall shows as a placeholder dialog once set up with an app key.
package jp.tjkapp.adfurikunsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

public class AdfurikunWallAd {
	private static volatile String appKey = "";

	public static void initializeWallAdSetting(Activity activity, String appKey) {
		AdfurikunWallAd.appKey = appKey == null ? "" : appKey;
	}

	/** Without an app key nothing shows and the listener (may be null) hears the close at once. */
	public static void showWallAd(Activity activity, final OnAdfurikunWallAdFinishListener listener) {
		if (appKey.length() == 0) {
			if (listener != null) {
				listener.onAdfurikunWallAdClose();
			}
			return;
		}
		// The stub shows a plain coloured dialog and fetches nothing, while the SDK loads the
		// wall's ads over the network before showing them.
		Dialog dialog = new Dialog(activity);
		dialog.setTitle("Offer wall (stand-in)");
		View placeholder = new View(activity);
		placeholder.setBackgroundColor(0xFF1A237E);
		dialog.setContentView(placeholder);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (listener != null) {
					listener.onAdfurikunWallAdClose();
				}
			}
		});
		dialog.show();
	}

	public static void adfurikunWallAdFinalizeAll() {
		appKey = "";
	}
}
