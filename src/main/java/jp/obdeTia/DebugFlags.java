package jp.obdeTia;

/**
 * The app's settings: debug flag, design size, modes, save-data cipher, package check and ad and
 * analytics keys. An empty key turns its network or tracker off. The launcher activity hands one
 * instance to GameController before setup.
 */
public class DebugFlags {
	/**
	 * The debug flag: logging, test ads and shorter waits.
	 */
	public static final boolean enabled = false;

	// design size in game coordinates; a square or taller size counts as portrait
	public int baseWidth = 320;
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
	public String shareText = "";
	public String tid = "";

	/**
	 * Parts of this app's package name, each as reversed three-digit character codes, joined in
	 * order 1, 2, 3 by GameHelper.buildPackageName.
	 */
	public String encodedPackageName1 = "107105118101118108101115";
	public String encodedPackageName2 = "046112112097046";
	public String encodedPackageName3 = "114101104115105110097086114097116115";
	public String encodedString = "";
	public String decodedString = "";

	// save-data number cipher: digit shift (0 to 9) and xor mask; both -1 turns saving off
	public int cipherOffset = 3;
	public int cipherMask = 5927;

	// ranking modes; pageOrder and cardPos map a mode to its page and card place
	public int modeCount = 3;
	public String[][] modeNames = {{"かんたん", "ふつう", "むずかしい"}, {"EASY", "NORMAL", "HARD"}};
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
	public boolean appPassMode = false;
	public boolean spSiteOnly = false;
	public boolean useAltSite = false;
	public boolean confirmExternalSite = false;
	public boolean noPlatformReport = false;

	// analytics
	public String trackingId = "";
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
	public String adMobId = "";
	public String admobInterstitialId = "";
	public int nendSpotId = 0;
	public String nendApiKey = "";
	public int nendSpotId250 = 0;
	public String nend250ApiKey = "";
	public String imobilePublisherId = "";
	public String imobileMediaId = "";
	public String imobileInlineSpotId = "";
	public String imobileInlineSpotId2 = "";
	public String imobileWallSpotId = "";
	public String imobileCutinSpotId = "";
	public String imobileIconSpotId = "";
	public String adfuriKey = "";
	public String[] adfuriKeys = {"", "", "", ""};
	public String[] adfuri250Keys = {"", "", "", ""};
	public String adfuriInterKey = "";
	public String adfuriWallKey = "";
	public String adfuriRewardKey = "";
	public String adfuriInterMovieKey = "";
	public String adfuriIconAppKey = "";
	public String astIconKey = "";
	public String astMediaCode = "";
	public String directTapAppId = "";
	public String directTapIconId = "";
	public String tapJoyAppKey = "";
	public String chartboostAppId = "";
	public String chartboostSignature = "";
}
