/*
 * Menu item that keeps its GameHelper and adds no behaviour, so selecting it runs Item's empty
 * onSelect.
 */
package jp.obdeTia;

class DefaultItem extends Item {
	final GameHelper owner;
	DefaultItem(final GameHelper helper, String newName, String newLabel, String label1, String label2, String label3) {
		super(newName, newLabel, label1, label2, label3);
		owner = helper;
	}
}
