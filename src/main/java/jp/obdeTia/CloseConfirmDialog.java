package jp.obdeTia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * NO is the neutral button and YES the positive one. Dismissing it by back or by touching outside
 * goes to onCancel.
 */
public class CloseConfirmDialog extends android.support.v4.app.DialogFragment {
	final CloseDialogRunnable parent;
	private final String message;

	CloseConfirmDialog(CloseDialogRunnable runnable, String message) {
		this.parent = runnable;
		this.message = message;
	}

	/**
	 * The system re-creates a dialog saved with the activity through this. Such a dialog has no
	 * game to answer to, and stop has already forgotten the question, so it removes itself.
	 */
	public CloseConfirmDialog() {
		this(null, null);
	}

	@Override public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		if (parent == null) {
			dismiss();
		}
	}

	@Override public Dialog onCreateDialog(Bundle savedInstance) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setMessage(message)
		.setNeutralButton("ＮＯ", new CancelClickListener(this))
		.setPositiveButton("ＹＥＳ", new ExitClickListener(this));

		return builder.create();
	}

	/**
	 * Does the same as NO. It reactivates the game, resumes sound and forgets the dialog.
	 */
	@Override public void onCancel(DialogInterface dialog) {
		this.parent.owner.active = true;
		this.parent.owner.dialog = null;

		if (this.parent.owner.soundManager != null) {
			this.parent.owner.soundManager.resume();
		}

		if (this.parent.owner.config.isAuMarket) {
			this.parent.owner.adBase.onExitCanceled();
		}
	}
}
