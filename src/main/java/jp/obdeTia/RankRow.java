/*
 * A slot in the ranking screen's list: the int constructor sets index, and the entry constructor
 * keeps it at -1.
 */
package jp.obdeTia;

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
	 * This constructor keeps index -1, so the adapter draws the slot as a ranking entry.
	 */
	RankRow(RankingCardScreen rc, RankEntry rankEntry) {
		screen = rc;
		entry = rankEntry;
	}
}
