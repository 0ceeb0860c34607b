/*
 * Menu item whose selection opens the fixed help page URL through the game helper's openUrl.
 */
package jp.obdeTia;

class HelpItem extends Item {
	static private final String HELP_URL = "http://studio.example/aj.html";
	final GameHelper owner;
	HelpItem(final GameHelper helper, String newName, String newLabel, String label1, String label2, String label3) {
		super(newName, newLabel, label1, label2, label3);
		owner = helper;
	}
	@Override public void onSelect() {
		owner.game.helper.openUrl(HELP_URL);
	}
}
