// Stand-in for the net.nend.android SDK (outside code not available here): a banner that is a solid placeholder view; loads fail without an api key or spot id.
package net.nend.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class NendAdView extends RelativeLayout {
	private final int spotId;
	private final String apiKey;
	private NendAdListener listener;

	public NendAdView(Context context, int spotId, String apiKey) {
		super(context);
		this.spotId = spotId;
		this.apiKey = apiKey == null ? "" : apiKey;
	}

	public void setListener(NendAdListener listener) {
		this.listener = listener;
	}

	/** Loads an ad: on the main looper, a(this) with a key and spot id (the view turns orange), else b(this). */
	public void e() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Success here rests only on a non-empty key and a positive spot id, whereas the
				// SDK asks the nend server for an ad and reports its answer.
				boolean ok = apiKey.length() > 0 && spotId > 0;
				if (ok) {
					setBackgroundColor(0xFFEF6C00);
				}
				if (listener != null) {
					if (ok) {
						listener.a(NendAdView.this);
					} else {
						listener.b(NendAdView.this);
					}
				}
			}
		});
	}

	/** Resumes the rotation of a shown banner. */
	public void g() {
	}
}
