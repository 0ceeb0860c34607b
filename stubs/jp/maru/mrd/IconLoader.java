// Stand-in for the jp.maru.mrd SDK (outside code not available here): loading fills its cells with placeholder colour when it has a media code.
package jp.maru.mrd;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class IconLoader<T> {
	private final String mediaCode;
	final List<IconCell> cells = new ArrayList<IconCell>();
	boolean loading;

	public IconLoader(String mediaCode, Context context) {
		this.mediaCode = mediaCode == null ? "" : mediaCode;
	}

	public void setRefreshInterval(int seconds) {
	}

	/** Starts loading: with a media code every cell shows its icon; without one nothing loads. */
	public void startLoading() {
		loading = mediaCode.length() > 0;
		if (loading) {
			for (IconCell cell : cells) {
				cell.post(cell.showLoaded);
			}
		}
	}

	public void stopLoading() {
		loading = false;
	}
}
