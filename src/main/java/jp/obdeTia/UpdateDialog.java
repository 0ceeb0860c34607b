/*
 * Update prompt from AdLoader.parseOtherValues; its onHold opens this app's store page by
 * appending a suffix to app.storeUrl. The suffix is the url of this package's entry in pendingList
 * if there is one, else the package name on non-SP builds, else a fixed id for a few known SP
 * packages.
 */
package jp.obdeTia;

class UpdateDialog extends Item {
	final AdLoader owner;
	UpdateDialog(AdLoader owner_, String titleArg, String messageArg, String cancelTextArg, String okTextArg, String option) {
		super(titleArg, messageArg, cancelTextArg, okTextArg, option);
		owner = owner_;
	}

	@Override
	public void onHold() {
		String storeUrl = "";
		String packageName = owner.app.packageName;
		AdAppData adData = AdAppData.findByPackage(owner.app.pendingList, packageName);
		if (adData != null) { 
			storeUrl += adData.url;
		} else if (!owner.app.config.isSp) {
			storeUrl += packageName;
		} else {
			// An SP build whose package is not listed gets an empty suffix, so the bare storeUrl
			// opens.
			if (BaseScene.equalsNullSafe(packageName, "selvevik.app.KonohoshiwokesuSP")) {
				storeUrl += "STORE_APP_ID_6";
			} else if (BaseScene.equalsNullSafe(packageName,"selvevik.app.YoketeHeroSP")) {
				storeUrl += "STORE_APP_ID_2";
			} else if (BaseScene.equalsNullSafe(packageName,"selvevik.app.IaigiriHeroSP")) {
				storeUrl += "STORE_APP_ID_1";
			} else if (BaseScene.equalsNullSafe(packageName,"selvevik.app.TobeHeroSP")) {
				storeUrl += "STORE_APP_ID_3";
			}
		}

		owner.app.helper.openUrl(owner.app.storeUrl + storeUrl); 
	}
}
