/*
 * Menu item whose selection opens a fixed Play store app page through the helper's openUrl.
 */
package jp.obdeTia;

class TwitterItem extends Item {
	final GameHelper owner;
	TwitterItem(final GameHelper helper, String newName, String newLabel, String label1, String label2, String label3) {
		super(newName, newLabel, label1, label2, label3);
		owner = helper;
	}
	@Override public void onSelect() {
		owner.openUrl("https://play.google.com/store/apps/details?id=com.twitter.android");
	}
}
