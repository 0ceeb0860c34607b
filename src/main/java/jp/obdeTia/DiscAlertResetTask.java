/*
 * Item whose hold action sets the disc alert status to -1, both on the screen and in the saved
 * game_count preferences.
 */
package jp.obdeTia;

class DiscAlertResetTask extends Item {
	final RankingCardScreen screen;

	DiscAlertResetTask(RankingCardScreen rc, String pS0, String pS1, String pS2, String pS3, String pS4) {
		super(pS0, pS1, pS2, pS3, pS4);
		screen = rc;
	}

	@Override
	public void onHold() {
		GameHelper helper = screen.prefs;
		screen.rankAlertStat = -1;
		helper.putIntPref("game_count", "rankCardDiscAlertStat", -1);
	}
};
