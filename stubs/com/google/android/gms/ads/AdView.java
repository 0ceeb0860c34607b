// Stand-in for the com.google.android.gms ads SDK (outside code not available here): a banner that is a solid placeholder view; a load fails without an ad unit id.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private String adUnitId = "";
	private AdListener adListener;
	private boolean destroyed;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId == null ? "" : adUnitId;
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/** Answers on the main looper: loaded (the view turns green) with an ad unit id, failed without. */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (destroyed) {
					return;
				}
				AdListener listener = adListener;
				// Google's AdView throws IllegalStateException from loadAd without an ad unit id;
				// here the listener gets ERROR_CODE_INVALID_REQUEST instead.
				if (adUnitId.length() == 0) {
					if (listener != null) {
						listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
					}
					return;
				}
				setBackgroundColor(0xFF2E7D32);
				if (listener != null) {
					listener.onAdLoaded();
				}
			}
		});
	}

	public void destroy() {
		destroyed = true;
		setBackgroundColor(0);
	}
}
