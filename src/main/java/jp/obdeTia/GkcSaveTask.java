/*
 * On select, builds the card bitmap for index from its score and rank, saves it as gkc plus index,
 * then shares that saved image.
 */
package jp.obdeTia;

@SuppressWarnings("synthetic-access")
class GkcSaveTask extends Item {
	private final int index;
	final RankingCardScreen screen;

	GkcSaveTask(RankingCardScreen rc, String pS0, String pS1, String pS2, String pS3, String pS4, int index) {
		super(pS0, pS1, pS2, pS3, pS4);
		screen = rc;
		this.index = index;
	}

	@Override
	public void onSelect() {
		screen.saveCardBitmap("gkc"+ index, screen.makeCardBitmap(screen.cardScores[index], screen.cardRanks[index], index));
		screen.prefs.shareLineImage("gkc"+ index);
	}
};
