/*
 * Keeps screen.topSpacer as the gap between where the first visible row of list row now sits and
 * the offset the adapter stored for it. The child's top is divided by viewScale to convert it to
 * units. For example, a top of -40 pixels at scale 2 with a stored offset of 100 gives -120. The
 * method returns early until a child and its stored row exist.
 */
package jp.obdeTia;

import android.widget.AbsListView;
import android.widget.ListView;

class ScrollPositionListener implements AbsListView.OnScrollListener {
	final RankingCardScreen screen;
	private final ListView listView;
	private final int row;

	ScrollPositionListener(RankingCardScreen rc, ListView listView, int row) {
		screen = rc;
		this.listView = listView;
		this.row = row;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(listView.getChildAt(0) == null || screen.rankRows == null || screen.rankRows[row] == null || screen.rankRows[row][firstVisibleItem] == null)
			return;
		screen.topSpacer = (listView.getChildAt(0).getTop() / screen.canvas.viewScale) - screen.rankRows[row][firstVisibleItem].row;
	}
}
