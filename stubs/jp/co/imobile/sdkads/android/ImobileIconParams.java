// Stand-in for the jp.co.imobile.sdkads.android SDK (outside code not available here): how an icon spot lays out its icons.
package jp.co.imobile.sdkads.android;

public class ImobileIconParams {
	int iconNumber = 4;
	int iconSize = 57;

	public void setIconNumber(int iconNumber) {
		this.iconNumber = iconNumber;
	}

	public void setIconSize(int iconSize) {
		this.iconSize = iconSize;
	}

	/**
	 * The colour is ignored here, unlike the i-mobile SDK, which applies it to the icon titles.
	 */
	public void setIconTitleFontColor(String color) {
	}

	public void setIconTitleShadowEnable(boolean enable) {
	}
}
