/*
 * Confirmation dialog for a ranking result. Choosing an option clears the card spin and passes the
 * stored total, score and rank index to rankResultScore. mode carries the player's rank, but in
 * debug mode 1 is passed instead.
 */
package jp.obdeTia;

class RankingDialog extends Item {
	final RankingResponse owner;
	private final int count2;
	private final long score;
	private final int index;
	private final int mode;

	RankingDialog(RankingResponse owner, String title, String message, String positive, String negative, String neutral, int count2, long score, int index, int mode) {
		super(title, message, positive, negative, neutral);
		this.owner = owner;
		this.count2 = count2;
		this.score = score;
		this.index = index;
		this.mode = mode;
	}

	@Override
	public void onSelect() {
		this.owner.screen.cardSpin = -1;
		if (DebugFlags.enabled) {
			this.owner.screen.rankResultScore(1, this.count2, this.score, this.index);
		} else {
			this.owner.screen.rankResultScore(this.mode, this.count2, this.score, this.index);
		}
	}
}
