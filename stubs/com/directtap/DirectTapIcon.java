// Stand-in for the com.directtap SDK (outside code not available here): an icon that is a solid placeholder view once loaded.
package com.directtap;

import android.content.Context;
import android.widget.FrameLayout;

public class DirectTapIcon extends FrameLayout {
	boolean released;

	DirectTapIcon(Context context) {
		super(context);
	}

	void showLoaded() {
		if (!released) {
			setBackgroundColor(0xFF00838F);
		}
	}

	public void release() {
		released = true;
		setBackgroundColor(0);
		DirectTap.Icon.built.remove(this);
	}
}
