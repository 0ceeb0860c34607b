/*
 * Item whose select action asks the screen to share the card at the index given at construction.
 */
package jp.obdeTia;

@SuppressWarnings("synthetic-access")
class IndexedTask extends Item {
	private final int index;
	final RankingCardScreen screen;

	IndexedTask(RankingCardScreen rc, String pS0, String pS1, String pS2, String pS3, String pS4, int index) {
		super(pS0, pS1, pS2, pS3, pS4);
		screen = rc;
		this.index = index;
	}

	@Override
	public void onSelect() {
		screen.shareCard(index);
	}
};
