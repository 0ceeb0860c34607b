/*
 * Every field except enabled is a public instance value with a default, so the activity can
 * overwrite any of them before handing the instance over. enabled is a compile-time constant, so
 * any branch on it is fixed when the code is compiled.
 */
package jp.obdeTia;

/**
 * The app's settings: debug flag, design size, modes, save-data cipher, package check and ad and
 * analytics keys (sample values here; an empty key turns its network or tracker off). The
 * launcher activity hands one instance to GameController before setup.
 */
public class DebugFlags {
	/**
	 * The debug flag: logging, test ads and shorter waits.
	 */
	public static final boolean enabled = false;

	// design size in game coordinates; a square or taller size counts as portrait
	public int baseWidth = 320;
	/**
	 * 320 wide by 480 high is taller than it is wide, so the default base size gives a portrait
	 * layout.
	 */
	public int baseHeight = 480;
	public int designWidth = 320;
	public int designHeight = 480;
	// banner 0's place (GLRenderer): x mode 0 left, 1 centre, 2 right; y mode 0 top, 1 bottom
	public int screenWidth = 1;
	public int screenHeight = 1;
	public int frameRate = 30;
	public int maxTouches = 2;
	public boolean forceLocale = false;

	// splash
	public boolean useBigLogo = false;
	public boolean useFadeOut = false;

	// app identity, used in server requests, save keys and analytics labels
	public String appName = "starVanisher";
	public String appNameFallback = "starVanisher";
	public String appUrl = "http://examplestudio.example/";
	/**
	 * shareText is the plain text that GameHelper.shareFacebook puts into its send intent.
	 */
	public String shareText = "starVanisher *** FreeGame! ***\nhttp://examplestudio.example/";
	/**
	 * DataBroadcastReceiver.setTrackingId stores this value as the TID when it is given no id from
	 * another app.
	 */
	public String tid = "UA-00000000-2";

	/**
	 * Parts of this app's package name, each as reversed three-digit character codes, joined in
	 * order 1, 2, 3 by GameHelper.buildPackageName.
	 */
	public String encodedPackageName1 = "107105118101118108101115";
	public String encodedPackageName2 = "046112112097046";
	public String encodedPackageName3 = "114101104115105110097086114097116115";
	/**
	 * encodedString goes through the same three-digit decoding into decodedString, and
	 * buildPackageName clears decodedString before it fills it.
	 */
	public String encodedString = "";
	public String decodedString = "";

	// save-data number cipher: digit shift (0 to 9) and xor mask; both -1 turns saving off
	public int cipherOffset = 3;
	/**
	 * With the defaults, digit 7 is stored as (7+3)%10 = 0. The shifted number is then xored with
	 * 5927 before the checksum fields are built.
	 */
	public int cipherMask = 5927;

	// ranking modes; pageOrder and cardPos map a mode to its page and card place
	public int modeCount = 3;
	/**
	 * Row 0 holds the Japanese names and row 1 the English ones, with three names each to match
	 * modeCount.
	 */
	public String[][] modeNames = {{"かんたん", "ふつう", "むずかしい"}, {"EASY", "NORMAL", "HARD"}};
	/**
	 * Both maps are the identity by default, so mode n sits on page n and at card place n.
	 */
	public int[] pageOrder = {0, 1, 2};
	public int[] cardPos = {0, 1, 2};
	public String dataPrefix = "mode";
	public String legacyPrefix = "";
	public String titleJa = "ランキング";
	public String titleEn = "RANKING";
	public String labelJa = "スコア";
	public String labelEn = "SCORE";
	public String scoreUnitJa = "点";
	public String scoreUnitEn = "pt";
	public boolean busy = false;
	public boolean touchEvents = false;

	// store and market
	public boolean isAuMarket = false;
	public boolean isMmaMarket = false;
	public boolean isAmazonMarket = false;
	public boolean isKindle = false;
	public boolean isAp = false;
	public boolean isSp = false;
	/**
	 * appPassMode makes openWebsite show a confirming HelpItem instead of opening the site. For
	 * one package, it also changes the site line of the Twitter tag.
	 */
	public boolean appPassMode = false;
	/**
	 * spSiteOnly is checked after appPassMode and sends openWebsite to the sp page whatever the
	 * language.
	 */
	public boolean spSiteOnly = false;
	public boolean useAltSite = false;
	public boolean confirmExternalSite = false;
	public boolean noPlatformReport = false;

	// analytics
	public String trackingId = "UA-00000000-1";
	/**
	 * When analyticsDisabled is true, GameHelper.sendAnalytics skips its post.
	 */
	public boolean analyticsDisabled = false;

	// ads
	public boolean noAds = false;
	public boolean skipAds = false;
	public boolean skipOwnAd = false;
	public boolean endAdDisabled = false;
	public boolean useAmazon = false;
	public boolean useAdfuriOnly = false;
	public int bannerAlign = 1;
	public float bannerY = -1.0f;
	public int defaultOffsetX = 0;
	public int defaultOffsetY = 0;
	/**
	 * These are Google's public AdMob test unit ids for a banner and an interstitial.
	 */
	public String adMobId = "ca-app-pub-3940256099942544/6300978111";
	public String admobInterstitialId = "ca-app-pub-3940256099942544/1033173712";
	public int nendSpotId = 3174;
	public String nendApiKey = "c5b506ea162448ebb2c613a5aec3c11dfb67b0ea";
	public int nendSpotId250 = 3172;
	public String nend250ApiKey = "887c1a8e5372188180e638438ec185caa8c3de33";
	public String imobilePublisherId = "sample-publisher";
	public String imobileMediaId = "sample-media";
	public String imobileInlineSpotId = "sample-inline";
	public String imobileInlineSpotId2 = "sample-inline2";
	public String imobileWallSpotId = "sample-wall";
	public String imobileCutinSpotId = "sample-cutin";
	public String imobileIconSpotId = "sample-icon";
	public String adfuriKey = "sample-adfuri";
	/**
	 * Each list holds four keys, so the valid indexes are 0 to 3.
	 */
	public String[] adfuriKeys = {"sample-adfuri-1", "sample-adfuri-2", "sample-adfuri-3", "sample-adfuri-4"};
	public String[] adfuri250Keys = {"sample-adfuri250-1", "sample-adfuri250-2", "sample-adfuri250-3", "sample-adfuri250-4"};
	public String adfuriInterKey = "sample-adfuri-inter";
	public String adfuriWallKey = "sample-adfuri-wall";
	public String adfuriRewardKey = "sample-adfuri-reward";
	public String adfuriInterMovieKey = "sample-adfuri-inter-movie";
	public String adfuriIconAppKey = "sample-adfuri-icon";
	public String astIconKey = "sample-ast-icon";
	public String astMediaCode = "sample-ast-media";
	public String directTapAppId = "sample-directtap-app";
	public String directTapIconId = "sample-directtap-icon";
	public String tapJoyAppKey = "sample-tapjoy-key";
	public String chartboostAppId = "sample-chartboost-app";
	public String chartboostSignature = "sample-chartboost-signature";
}
