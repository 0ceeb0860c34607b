// Stand-in for the jp.tjkapp.adfurikunsdk SDK (outside code not available here): a rotating banner or icon that is a solid placeholder view when it has an app key.
package jp.tjkapp.adfurikunsdk;

import android.content.Context;
import android.widget.FrameLayout;

public class AdfurikunLayout extends FrameLayout {
	private static final int[] COLORS = { 0xFF3949AB, 0xFF5C6BC0 };
	private String appKey = "";
	private int adIndex;

	public AdfurikunLayout(Context context) {
		super(context);
	}

	public void setAdfurikunAppKey(String appKey) {
		this.appKey = appKey == null ? "" : appKey;
	}

	/**
	 * The type is ignored in this stub, unlike the SDK, which uses it to animate the switch from
	 * one ad to the next.
	 */
	public void setTransitionType(int type) {
	}

	/** With an app key the current ad shows; without one the view stays empty. */
	public void startRotateAd() {
		if (appKey.length() > 0) {
			setBackgroundColor(COLORS[adIndex]);
		}
	}

	public void restartRotateAd() {
		startRotateAd();
	}

	public void stopRotateAd() {
	}

	/** Moves on to the next ad (the other placeholder colour). */
	public void nextAd() {
		adIndex = (adIndex + 1) % COLORS.length;
		if (appKey.length() > 0) {
			setBackgroundColor(COLORS[adIndex]);
		}
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void destroy() {
		setBackgroundColor(0);
	}
}
