package jp.obdeTia;

class CardSlot {
	int column;
	int row;
	int index = -1;
	RankEntry entry;
	final RankingCardScreen screen;

	CardSlot(RankingCardScreen rc, int n) {
		screen = rc;
		index = n;
	}
	/**
	 * This constructor keeps index -1, so the adapter draws the slot as a ranking entry.
	 */
	CardSlot(RankingCardScreen rc, RankEntry rankEntry) {
		screen = rc;
		entry = rankEntry;
	}
}
