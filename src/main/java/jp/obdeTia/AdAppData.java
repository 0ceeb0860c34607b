/*
 * Parses one CSV row's string columns into typed fields once, with defaults for bad numbers. It
 * then answers per-size questions for banner drawing: size 50 uses the banner columns and every
 * other size uses the rectangle columns. The static finders scan a list in order and return the
 * first app whose id, name or package equals the argument, or null if none does. installed is the
 * only field that can change after construction.
 */
package jp.obdeTia;

import java.util.ArrayList;

/**
 * One own app from adData_a.csv (AdLoader.parseAdAppList): what its banners and icon need and how
 * often it is drawn. Missing or non-numeric numbers read as 0, a missing version as -1.
 */
class AdAppData {
	// the app's name; banner images and title icons are keyed by it
	final String appName, appId;
	/**
	 * Set to the empty string when the column is missing, so the finders can compare with equals
	 * without null checks.
	 */
	final String packageName;
	// the store id appended to GameController.storeUrl
	final String url;
	// entries per draw in pickAdApp
	final int weight;
	final boolean isForce;
	final int bannerNum, rectNum, iconNum;
	private final int bannerVersion, rectVersion;
	private final String bannerImgType, rectImgType;
	boolean installed = false;

	/**
	 * The arguments are the CSV columns in AdLoader's order; isNew, the icon image settings and
	 * the icon descriptions are not used by the engine.
	 */
	AdAppData(String appName, String packageName, String url, String viewNum, boolean isNew, boolean isForce,
			String bannerNum, String bannerVersion, String bannerImgType, String rectNum, String rectVersion,
			String rectImgType, String iconNum, String iconVersion, String iconImgType, String iconInterval,
			String descriptionJp0, String descriptionJp1, String descriptionJp2,
			String descriptionEn0, String descriptionEn1, String descriptionEn2) {
		// appId and appName hold the same string, so findByKey and findByName match the same apps.
		this.appName = this.appId = appName == null ? "" : appName;
		this.packageName = packageName == null ? "" : packageName;
		this.url = url == null ? "" : url;
		this.weight = toInt(viewNum, 0);
		this.isForce = isForce;
		this.bannerNum = toInt(bannerNum, 0);
		// Versions default to -1, and counts and weight default to 0.
		this.bannerVersion = toInt(bannerVersion, -1);
		// A missing image type reads as png.
		this.bannerImgType = bannerImgType == null ? "png" : bannerImgType;
		this.rectNum = toInt(rectNum, 0);
		this.rectVersion = toInt(rectVersion, -1);
		this.rectImgType = rectImgType == null ? "png" : rectImgType;
		this.iconNum = toInt(iconNum, 0);
	}

	private static int toInt(String s, int def) {
		try {
			// A null string throws NullPointerException at trim, and text throws
			// NumberFormatException; both are RuntimeExceptions, so both return def. Example: " 3
			// " gives 3, and "x" with def -1 gives -1.
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	/**
	 * Banner images for size 50, rectangles for the larger sizes.
	 */
	int countForSize(int sizeType) {
		// Any size other than 50 counts as a rectangle.
		return sizeType == 50 ? bannerNum : rectNum;
	}

	/**
	 * The image version for the size: a stored copy is kept per version, and -1 (none) downloads
	 * every time.
	 */
	int getSizeId(int sizeType) {
		return sizeType == 50 ? bannerVersion : rectVersion;
	}

	/**
	 * The image file type for the size, "png", "jpg" or "gif".
	 */
	String getImageExt(int sizeType) {
		return sizeType == 50 ? bannerImgType : rectImgType;
	}

	/**
	 * What names the size's current image, so a new version gets a new banner key.
	 */
	String getSizeKey(int sizeType) {
		// Example: app foo at size 50 with banner version 2 gives foo_50_2; with no version it
		// gives foo_50_-1.
		return appName + "_" + sizeType + "_" + getSizeId(sizeType);
	}

	static AdAppData findByKey(ArrayList<AdAppData> list, String appId) {
		for (AdAppData app : list) {
			// A null argument never matches, because equals(null) is false.
			if (app.appId.equals(appId)) return app;
		}
		return null;
	}

	static AdAppData findByName(ArrayList<AdAppData> list, String appName) {
		for (AdAppData app : list) {
			if (app.appName.equals(appName)) return app;
		}
		return null;
	}

	static AdAppData findByPackage(ArrayList<AdAppData> list, String packageName) {
		for (AdAppData app : list) {
			if (app.packageName.equals(packageName)) return app;
		}
		return null;
	}
}
