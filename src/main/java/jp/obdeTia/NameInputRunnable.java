/*
 * Shows a name dialog with a text field, prefilled with the pending name when there is one and
 * titled in Japanese or English. The field is kept in editText so that NameSaveListener can read
 * it when OK is pressed.
 */
package jp.obdeTia;

import android.app.AlertDialog;
import android.widget.EditText;

class NameInputRunnable implements Runnable {
	public EditText editText;
	final RankingCardScreen screen;
	NameInputRunnable(RankingCardScreen rc) {
		screen = rc;
	}

	@Override
	public void run() {
		editText = new EditText(screen.gameActivity.activity);
		if(screen.gameActivity.pendingTag != null)
			editText.setText(screen.gameActivity.pendingTag);
		new AlertDialog.Builder(screen.gameActivity.activity)
			.setTitle(GameController.isJapanese ? "あなたの名前" : "your name")
			.setView(editText)
			.setPositiveButton("OK", new NameSaveListener(this))
			.setNegativeButton("Cancel", new NameCancelListener(this))
			.show();
	}
};
