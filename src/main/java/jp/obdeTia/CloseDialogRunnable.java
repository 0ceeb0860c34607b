/*
 * Run on the UI thread by GameController.handleKey: it builds the close confirmation with the
 * given message, stores it in the controller's dialog field and shows it through a fragment
 * transaction.
 */
package jp.obdeTia;

class CloseDialogRunnable implements Runnable {
	private final String message;
	final GameController owner;

	CloseDialogRunnable(GameController gameController, String message) {
		this.owner = gameController;
		this.message = message;
	}

	@Override public void run() {
		owner.dialog = new CloseConfirmDialog(this, this.message);

			android.support.v4.app.FragmentTransaction ft = owner.activity.getSupportFragmentManager()
					.beginTransaction();
			ft.add(this.owner.dialog, null);
			ft.commit();
	}
}
