/*
 * Shows a non-cancelable progress dialog when none is showing and exactly one request is pending.
 * Back key handling comes from ProgressDialogKeyListener.
 */
package jp.obdeTia;

import android.app.ProgressDialog;

class ProgressDialogTask implements Runnable{
	final GameHelper owner;
	ProgressDialogTask(final GameHelper helper) {
		owner = helper;
	}
	@SuppressWarnings("deprecation") @Override public void run() {
		if(owner.progressDialog == null) {
			if(owner.pendingIds.size() == 1) {
				owner.progressDialog = new ProgressDialog(owner.game.activity);
				// Checking the pending set again after creating the dialog means it is discarded
				// unshown if that request is gone.
				if(owner.pendingIds.size() == 0) {
					owner.progressDialog = null;//すでに終わっていた
				}
				else {
					owner.progressDialog.setCancelable(false);
					owner.progressDialog.setCanceledOnTouchOutside(false);
					//backボタンでダイアログを消すためのリスナ
					owner.progressDialog.setOnKeyListener(new ProgressDialogKeyListener(this));
					owner.progressDialog.show();
				}
			}
		}
	}
}
