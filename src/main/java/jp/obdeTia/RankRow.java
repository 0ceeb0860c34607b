package jp.obdeTia;

/**
 * One row of a ranking page list. index 0 is the header row, a positive index is an ad row keyed
 * by that ad id, and -1 is a ranking entry. row is the top offset and column the height, both in
 * unscaled units, filled in by RankingListAdapter as the rows are laid out.
 */
class RankRow {
	int column;
	int row;
	int index = -1;
	RankEntry entry;
	final RankingCardScreen screen;

	RankRow(RankingCardScreen rc, int n) {
		screen = rc;
		index = n;
	}

	/**
	 * An entry row keeps index -1.
	 */
	RankRow(RankingCardScreen rc, RankEntry rankEntry) {
		screen = rc;
		entry = rankEntry;
	}
}
