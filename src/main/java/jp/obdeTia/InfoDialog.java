/*
 * Notice dialog queued by AdLoader.parseOtherValues; its onHold override does nothing.
 */
package jp.obdeTia;

class InfoDialog extends Item {
	final AdLoader owner;
	
	InfoDialog(AdLoader owner_, String titleArg, String messageArg, String cancelTextArg, String okTextArg, String option) {
		super(titleArg, messageArg, cancelTextArg, okTextArg, option);
		owner = owner_;
	}
	@Override
	public void onHold() { }
}
