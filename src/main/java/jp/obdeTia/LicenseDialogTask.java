/*
 * Reads a text stream fully and shows it in a scrolling, non-cancelable dialog on the game's
 * activity. With showAgreement set, Agree stores the key through AgreeClickListener and Disagree
 * finishes the activity; otherwise a single OK button appears. Button captions follow
 * GameController.isJapanese. An exception while reading or closing is logged and no dialog is
 * shown.
 */
package jp.obdeTia;

import android.app.AlertDialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

class LicenseDialogTask implements Runnable {
	private final boolean showAgreement;
	private final String agreementKey;
	private final InputStream stream;
	private final String title;
	final GameHelper owner;
	LicenseDialogTask(final GameHelper helper, final InputStream stream, final String title, final boolean showAgreement, final String agreementKey) {
		this.owner = helper;
		this.stream = stream;
		this.title = title;
		this.showAgreement = showAgreement;
		this.agreementKey = agreementKey;
	}
	@Override public void run() {
		String licenseText = "";
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(stream));
			String lineToAdd;
			// Each line gets its newline back because readLine strips terminators, so a text of
			// "a\nb" becomes "a\nb\n".
			while((lineToAdd = reader.readLine()) != null) {
				licenseText += lineToAdd + "\n";
			}
		} catch(final Throwable throwable) {
			try {
				if(stream != null) {
					stream.close();
				}
				if(reader != null) {
					reader.close();
				}
				// Rethrowing after closing sends the original exception to the catch below, where
				// it is logged and run returns before any dialog is built.
				throw throwable;
			}
			catch(final Exception e) {
				DebugLog.log(e);
				return;
			}
		}
		try {//finally
			if(stream != null) {
				stream.close();
			}
			if(reader != null) {
				reader.close();
			}
		} catch(final Exception e) {
			DebugLog.log(e);
			return;
		}
		final TextView textView = new TextView(owner.game.activity);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
		textView.setText(licenseText);
		final ScrollView scrollView = new ScrollView(owner.game.activity);
		scrollView.addView(textView);
		// Because the dialog can't be cancelled, the back key won't dismiss it, and with an
		// agreement the user must pick one of the two buttons.
		final AlertDialog.Builder builder = new AlertDialog.Builder(owner.game.activity).setTitle(title).setView(scrollView).setCancelable(false);
		if(showAgreement) {
			builder.setPositiveButton(GameController.isJapanese ? "同意する" : "Agree", new AgreeClickListener(this, agreementKey));
			builder.setNegativeButton(GameController.isJapanese ? "同意しない" : "Disagree", new DisagreeClickListener(this));
		}
		else {
			builder.setPositiveButton("ＯＫ", null);
		}
		builder.create().show();
	}
}
