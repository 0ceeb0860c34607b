// Stand-in for the jp.tjkapp.adfurikunsdk SDK (outside code not available here): interstitial settings by index; one with an app key shows as a placeholder dialog with its texts.
package jp.tjkapp.adfurikunsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdfurikunIntersAd {
	/** The error code reported for an index without a loaded setting. */
	public static final int ERROR_NOT_LOADED = 1;
	/** Each setting: app key, title, button text, custom button text (empty for none). */
	private static final List<String[]> settings = Collections.synchronizedList(new ArrayList<String[]>());

	public static void addIntersAdSetting(Activity activity, String appKey, String title, int frequency, int max, String buttonText, String customButtonText) {
		settings.add(new String[] { appKey == null ? "" : appKey, title, buttonText, customButtonText == null ? "" : customButtonText });
	}

	public static boolean isLoadFinished(int index) {
		return index >= 0 && index < settings.size() && settings.get(index)[0].length() > 0;
	}

	/** Shows setting index as a dialog; the listener (may be null) hears how it ended, or the error if nothing is loaded. */
	public static void showIntersAd(final Activity activity, final int index, final OnAdfurikunIntersAdFinishListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!isLoadFinished(index)) {
					if (listener != null) {
						listener.onAdfurikunIntersAdError(index, ERROR_NOT_LOADED);
					}
					return;
				}
				String[] setting = settings.get(index);
				final boolean[] custom = { false };
				View placeholder = new View(activity);
				placeholder.setBackgroundColor(0xFF283593);
				AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(setting[1]).setView(placeholder).setPositiveButton(setting[2], null);
				if (setting[3].length() > 0) {
					builder.setNeutralButton(setting[3], new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int which) {
							custom[0] = true;
						}
					});
				}
				AlertDialog dialog = builder.create();
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface d) {
						if (listener == null) {
							return;
						}
						if (custom[0]) {
							listener.onAdfurikunIntersAdCustomClose(index);
						} else {
							listener.onAdfurikunIntersAdClose(index);
						}
					}
				});
				dialog.show();
			}
		});
	}

	public static void adfurikunIntersAdFinalizeAll() {
		settings.clear();
	}
}
