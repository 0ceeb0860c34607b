// Stand-in for the com.tapjoy SDK (outside code not available here): a placement has content once connected; it shows as a placeholder dialog.
package com.tapjoy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class TJPlacement {
	private final Context context;
	private final String name;
	private final TJPlacementListener listener;
	private volatile boolean contentReady;

	public TJPlacement(Context context, String name, TJPlacementListener listener) {
		this.context = context;
		this.name = name == null ? "" : name;
		this.listener = listener;
	}

	/** Answers on the main looper: success and content ready when connected with a placement name; else failure with code 0 (no content). */
	public void requestContent() {
		Tapjoy.post(new Runnable() {
			@Override
			public void run() {
				if (!Tapjoy.connected || name.length() == 0) {
					contentReady = false;
					listener.onRequestFailure(TJPlacement.this, new TJError(0, "no content available"));
					return;
				}
				contentReady = true;
				listener.onRequestSuccess(TJPlacement.this);
				listener.onContentReady(TJPlacement.this);
			}
		});
	}

	/**
	 * Same flag as isContentReady here, while in Tapjoy's SDK content can be available before it
	 * is ready.
	 */
	public boolean isContentAvailable() {
		return contentReady;
	}

	public boolean isContentReady() {
		return contentReady;
	}

	/** Shows ready content as a dialog: shown on show, dismissed when the dialog goes. */
	public void showContent() {
		if (!contentReady || !(context instanceof Activity)) {
			return;
		}
		contentReady = false;
		Dialog dialog = new Dialog(context);
		dialog.setTitle("Offer wall (stand-in)");
		View placeholder = new View(context);
		placeholder.setBackgroundColor(0xFF0277BD);
		dialog.setContentView(placeholder);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				listener.onContentDismiss(TJPlacement.this);
			}
		});
		dialog.show();
		listener.onContentShow(TJPlacement.this);
	}
}
