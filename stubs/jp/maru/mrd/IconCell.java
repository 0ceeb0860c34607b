// Stand-in for the jp.maru.mrd SDK (outside code not available here): an icon cell that is a solid placeholder view once its loader has loaded.
package jp.maru.mrd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class IconCell extends FrameLayout {
	final Runnable showLoaded = new Runnable() {
		@Override
		public void run() {
			setBackgroundColor(0xFF558B2F);
		}
	};

	public IconCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addToIconLoader(IconLoader<?> loader) {
		loader.cells.add(this);
		if (loader.loading) {
			post(showLoaded);
		}
	}

	public void setTitleColor(int color) {
	}

	public void setTitleShadowColor(int color) {
	}
}
