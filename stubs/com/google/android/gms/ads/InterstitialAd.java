// Stand-in for the com.google.android.gms ads SDK (outside code not available here): a full-screen ad that loads when it has an ad unit id and shows as a placeholder dialog.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class InterstitialAd {
	private final Context context;
	private String adUnitId = "";
	private AdListener adListener;
	private volatile boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId == null ? "" : adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public AdListener getAdListener() {
		return adListener;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** Answers on the main looper: loaded with an ad unit id, failed without. */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Google's InterstitialAd throws IllegalStateException from loadAd when no ad unit
				// id is set. Here the load is posted and reported as failed with
				// ERROR_CODE_INVALID_REQUEST.
				loaded = adUnitId.length() > 0;
				if (adListener == null) {
					return;
				}
				if (loaded) {
					adListener.onAdLoaded();
				} else {
					adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
				}
			}
		});
	}

	/** Shows a loaded ad as a dialog: opened on show, closed when the dialog goes. */
	public void show() {
		if (!loaded || !(context instanceof Activity)) {
			return;
		}
		loaded = false;
		Dialog dialog = new Dialog(context);
		dialog.setTitle("Interstitial ad (stand-in)");
		View placeholder = new View(context);
		placeholder.setBackgroundColor(0xFF1B5E20);
		dialog.setContentView(placeholder);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (adListener != null) {
					adListener.onAdClosed();
				}
			}
		});
		dialog.show();
		if (adListener != null) {
			adListener.onAdOpened();
		}
	}
}
