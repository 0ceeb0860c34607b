/*
 * Runs every ad network in the game from one table of weights keyed by source name. initialize
 * fills that table with defaults, starts each SDK whose key is configured, and then calls
 * applyAdRules, which sets a source's weight to zero when the SDK version or a config key rules it
 * out. After the opening, loadAdData requests settings from the server, and loadServerConfig
 * merges the "~"-separated pairs it receives into the same table. Wall, cut-in and end ads are
 * then drawn by weight through pickAd and shown by runnables on the UI thread. Banners are kept in
 * a map by id and icons in maps keyed by a position code, and the inherited removed, stopped and
 * paused flags decide whether any ad may show.
 */
package jp.obdeTia;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amoad.amoadsdk.AMoAdSdk;
import com.chartboost.sdk.Chartboost;
import com.directtap.DirectTap;
import com.directtap.DirectTapIcon;
import com.google.android.gms.ads.InterstitialAd;
import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.maru.mrd.IconLoader;
import jp.tjkapp.adfurikunsdk.AdfurikunIntersAd;
import jp.tjkapp.adfurikunsdk.AdfurikunLayout;
import jp.tjkapp.adfurikunsdk.AdfurikunWallAd;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieInter;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieReward;

/**
 * initialize must run before any other method, because settings and config stay null until then
 * and almost every method reads them.
 */
public class AdController extends AdBase {
	DebugFlags config;
	GameController settings;
	TJPlacement tapJoyPlacement;

	/**
	 * Each name in these arrays is also a key in adWeights. initialize sets it to 0, and pickAd
	 * can only choose it once its weight is positive.
	 */
	static final String[] adSources = { "adMob", "nend", "iMobile", "adfuri" };
	static final String[] wallSources = { "wallAMOAD", "wallADFURI", "wallIMOBILE", "wallCBOOST", "PRadmob" };

	/**
	 * pickAd goes through candidates in this array order, so the order changes which source is
	 * tested first in showCutinAd.
	 */
	static final String[] cutinSources = { "cutADFURI", "cutADMOB", "cutIMOBILE", "cutDTAP", "cutCBOOST" };
	static final String[] endSources = { "endADFURI" };
	static final String[] iconSources = { "iconAST", "iconIMOBILE", "iconDTAP", "iconADFURI" };
	static final String[] banner250Sources = { "adfuri250", "nend250", "adGene250" };
	/**
	 * Besides source names, the table holds control keys such as "used", "jishaAd", "review",
	 * "CUTinGAME", "CUTinRANK", "CUTinWALL" and "CUTinBACK". Server values overwrite any of them.
	 */
	private HashMap<String, Integer> adWeights = new HashMap<String, Integer>();

	// admob用

	InterstitialAd admobInterstitial = null;
	/**
	 * Keyed by the caller's banner id. createBanner ignores an id that is already present, and
	 * destroyBanner frees the id again.
	 */
	public HashMap<Integer, BannerAd> banners = new HashMap<Integer, BannerAd>();

	private boolean iconsDisabled = false;

	IconLoader<Integer> iconLoader = null;
	/**
	 * The key is a position code: pos / 100 gives the kind of icon layout (3 holds a
	 * DirectTapIcon, 4 an AdfurikunLayout), and pos % 100 gives the slot index used by
	 * animateIcons.
	 */
	HashMap<Integer, FrameLayout> iconLayouts = new HashMap<Integer, FrameLayout>();
	/**
	 * Holds the most recent animator started for each position code, replaced on every
	 * animateIcons pass.
	 */
	HashMap<Integer, ObjectAnimator> iconAnimators = new HashMap<Integer, ObjectAnimator>();
	/**
	 * When set, the next pollEndAd returns true once and clears the flag, without drawing an ad.
	 */
	private boolean endAdPending = false;
	/**
	 * Consumed by onResume2, which then counts one wall cut-in, unless an i-mobile wall is open.
	 */
	boolean resumeCutinPending = false;

	/**
	 * Event counters for the game, wall and rank cut-in triggers. Each is compared with its CUTin
	 * weight and reset to zero when it reaches that weight.
	 */
	private int cutinGameCount;
	private int cutinWallCount;
	private int cutinRankCount;
	private long lastCutinTime;
	/**
	 * Set by showImobileWall. While it is true, onResume2 skips the pending wall cut-in.
	 */
	boolean imobileWallOpen = false;

	/**
	 * Cleared by loadServerConfig when the "used" weight falls outside 1..3. It gates canShowCutin
	 * only, not isAdsActive.
	 */
	boolean adEnabled = true;
	/**
	 * While true, setAdPaused ignores every call.
	 */
	boolean admobOpened = false;
	/**
	 * Set by loadAdData before the request, so a second call does not send another request while
	 * the flag stays set.
	 */
	boolean fetchingData = false;
	int loadCount = 1;
	private boolean opEnded = false;
	private boolean reviewEnabled = true;

	private AdfurikunMovieReward movieReward;// アドフリクン関連
	AdfurikunMovieInter movieInter;
	InterstitialAdListener adListener;

	// counts the adfuri banners keyed from adfuriKeys; each takes the next key in turn
	int adfuriKeyCounter = 0;

	/**
	 * Checks current helper state and the ranking scene. Note that checkBackCutin and
	 * showAllBanners return early when this is true, and setAdPaused restarts banners only when it
	 * is false.
	 */
	public boolean canShowAd() {
		return settings.helper.hasCurrent() && !settings.scene.isRankingScene;
	}

	@Override
	public void initialize(GameController context) {
		settings = context;
		config = context.config;
		adListener = new InterstitialAdListener(settings);
		DebugLog.logTagged("adTrace", "AdController");
		// adsRemoved is set only when the stored "Ads" number is exactly 1. A null or any other
		// value leaves the inherited flag unchanged.
		Number num = settings.helper.readNumber("Ads");
		if (num != null && num.intValue() == 1) {
			adsRemoved = true;
		}

		// Starts the back-cut-in clock now, so the first background cut-in waits a full CUTinBACK
		// interval.
		lastCutinTime = System.currentTimeMillis();
		// A default "used" of 1 passes the 1..3 range check in loadServerConfig and keeps
		// isAdsActive true until the server says otherwise.
		adWeights.put("used", 1);
		adWeights.put("jishaAd", 2);

		for (int i = 0; i < adSources.length; i++)
			adWeights.put(adSources[i], 0);
		for (int i = 0; i < wallSources.length; i++)
			adWeights.put(wallSources[i], 0);
		for (int i = 0; i < cutinSources.length; i++)
			adWeights.put(cutinSources[i], 0);
		for (int i = 0; i < iconSources.length; i++)
			adWeights.put(iconSources[i], 0);
		for (int i = 0; i < banner250Sources.length; i++)
			adWeights.put(banner250Sources[i], 0);

		// The Amazon build only gives the adfuri banner a weight. It starts none of the SDKs
		// below, so its cut-in, wall and icon sources stay at 0.
		if (config.useAmazon) {
			adWeights.put("adfuri", 50);
		} else {
			// The Japanese locale weights adfuri banners, cut-ins, walls and AST icons. Other
			// locales weight the adMob banner, the adMob cut-in and DirectTap icons instead.
			if (GameController.isJapanese) {
				adWeights.put("adfuri", 50);
				adWeights.put("adfuri250", 50);
				adWeights.put("cutADFURI", 1);
				adWeights.put("endADFURI", 1);
				adWeights.put("wallADFURI", 10);
				adWeights.put("iconAST", 1);

				adWeights.put("PRadmob", 0);
			}
			else {
				adWeights.put("adMob", 50);
				adWeights.put("adfuri250", 50);
				adWeights.put("cutADMOB", 1);
				adWeights.put("endADFURI", 1);
				adWeights.put("iconDTAP", 1);

				adWeights.put("PRadmob", 1);
			}
			// These are event counts between cut-ins, not probabilities: CUTinGAME 5 shows a
			// cut-in on every fifth tickGameCutin call.
			adWeights.put("CUTinGAME", 5);
			adWeights.put("CUTinRANK", 3);
			adWeights.put("CUTinWALL", 3);

			AMoAdSdk.sendUUID(settings.activity);

			// Chartboost starts only with a non-empty app id. applyAdRules then zeroes cutCBOOST
			// and wallCBOOST when the id is empty, so pickAd cannot pick an uninitialised network.
			// The "Home Screen" location is cached here, and showCutinAd tests that same location.
			if (config.chartboostAppId.length() > 0) {
				Chartboost.startWithAppId(settings.activity, config.chartboostAppId, config.chartboostSignature);
				Chartboost.setDelegate(new ChartboostListener(this));
				Chartboost.setImpressionsUseActivities(true);
				Chartboost.setShouldRequestInterstitialsInFirstSession(true);
				Chartboost.setShouldDisplayLoadingViewForMoreApps(true);
				Chartboost.setShouldPrefetchVideoContent(true);
				Chartboost.onCreate(settings.activity);
				Chartboost.cacheInterstitial("Home Screen");
			}

			// アドフリクン初期化
			if (config.adfuriInterKey.length() > 0) {
				// Registers two interstitial settings with the same key. The second carries an
				// end-of-app label. The cut-in check queries index 0 and pollEndAd queries index
				// 1.
				AdfurikunIntersAd
						.addIntersAdSetting(settings.activity, config.adfuriInterKey, GameController.isJapanese ? "オススメアプリ"
								: "HOT APP", 1, 0, GameController.isJapanese ? "チェックする"
								: "Check it", "");
				AdfurikunIntersAd.addIntersAdSetting(settings.activity, config.adfuriInterKey,
						GameController.isJapanese ? "オススメアプリ" : "HOT APP", 1, 0,
						GameController.isJapanese ? "チェックする" : "Check it",
						GameController.isJapanese ? "アプリ終了" : "END the App");
			}
			if (config.adfuriWallKey.length() > 0) {
				AdfurikunWallAd.initializeWallAdSetting(settings.activity, config.adfuriWallKey);
			}
			// アドフリクン動画広告
			if (config.adfuriRewardKey.length() > 0) {
				// The reward and movie-interstitial objects exist only when their keys are set, so
				// every later use checks for null first.
				movieReward = new AdfurikunMovieReward(config.adfuriRewardKey, settings.activity);
				movieReward.setAdfurikunMovieRewardListener(new RewardVideoListener(this));
			}
			if (config.adfuriInterMovieKey.length() > 0) {
				movieInter = new AdfurikunMovieInter(config.adfuriInterMovieKey, settings.activity);
				movieInter.setAdfurikunMovieInterListener(new InterstitialVideoListener(this));
			}

			if (config.imobileInlineSpotId.length() > 0) {
				ImobileSdkAd.registerSpotInline(settings.activity, config.imobilePublisherId, config.imobileMediaId,
						config.imobileInlineSpotId);
			}
			if (config.imobileInlineSpotId2.length() > 0) {
				ImobileSdkAd.registerSpotInline(settings.activity, config.imobilePublisherId, config.imobileMediaId,
						config.imobileInlineSpotId2);
			}
			// Each full-screen i-mobile spot is registered and started before it can be shown.
			// showImobileWall and the cut-in runnable rely on that.
			if (config.imobileWallSpotId.length() > 0) {
				DebugLog.logTagged("adTrace", "local.IMOBILE_WALL_ID" + config.imobileWallSpotId);
				ImobileSdkAd.registerSpotFullScreen(settings.activity, config.imobilePublisherId, config.imobileMediaId,
						config.imobileWallSpotId);
				ImobileSdkAd.start(config.imobileWallSpotId);
			}
			if (config.imobileCutinSpotId.length() > 0) {
				ImobileSdkAd.registerSpotFullScreen(settings.activity, config.imobilePublisherId, config.imobileMediaId,
						config.imobileCutinSpotId);
				ImobileSdkAd.start(config.imobileCutinSpotId);
			}

			if (config.directTapAppId.length() > 0) {
				DirectTap.Starter starter = new DirectTap.Starter(settings.activity, config.directTapAppId);
				int orientation = settings.isPortrait ? 2 : 3;
				starter.setFullScreenOrientation(orientation);//縦横切り替え対策
				starter.setTestMode(DebugFlags.enabled);
				starter.start();
			}

			// tapJoy
			System.out.println("local.TAPJOY_KEY.length() " + config.tapJoyAppKey.length());
			if (config.tapJoyAppKey.length() > 0) {
				// tapJoyReady is reset before connecting. requestTapJoyWall and fetchTapJoyPoints
				// act only while it is false.
				tapJoyReady = false;
				Tapjoy.connect(settings.activity, config.tapJoyAppKey, null, adListener);
				Tapjoy.setDebugEnabled(DebugFlags.enabled);
			}
		}//if(!AMAZON)

		// applyAdRules runs last, so missing config keys and old SDK versions override the
		// defaults and locale weights set above.
		loadAdmobInterstitial();
		applyAdRules();
	}//initialize

	@Override
	public void onOpeningEnd() {
		DebugLog.logTagged("adTrace", "OPEndAndAdStart()");
		setAdPaused(false);

		opEnded = true;
		loadAdData();
	}

	/**
	 * Does nothing once ads are removed or a fetch is in flight. The Amazon build only restarts
	 * banners. Other builds send one request carrying the locale ("j" or "e") and appName, falling
	 * back to appNameFallback when appName is empty.
	 */
	final void loadAdData() {
		DebugLog.logTagged("adTrace", "サバからアドデータ取得？  OP終:" + opEnded, "  広告除去:" + adsRemoved, "  取得中:"
				+ fetchingData);
		if (!adsRemoved && !fetchingData) {
			if (config.useAmazon) {
				for (BannerAd banner : banners.values()) {
					banner.startAdsense();
				}
			}
			else {
				fetchingData = true;
				if (config.appName.length() == 0) {
					config.appName = config.appNameFallback;
				}
				DataFetchTask task = new DataFetchTask(this, "adServerDataLoad.php");
				BaseScene.attachPanelTo(settings, task).put("local", GameController.isJapanese ? "j" : "e").put("appName",
						config.appName).send();
			}
		}
	}//loadAdData()

	/**
	 * Reads alternating key and value tokens, for example "used~2~adMob~30", which sets used=2 and
	 * adMob=30. The first value that is not an integer ends the loop, and pairs parsed before it
	 * are kept. That includes a trailing key with no value, since parseInt on null also throws
	 * NumberFormatException.
	 */
	void loadServerConfig(String result) {
		jp.obdeTia.util.Tokenizer tokens = new jp.obdeTia.util.Tokenizer(result);
		String adString;
		tokenLoop:
		while ((adString = tokens.nextToken("~")) != null) {
			try {
				int rate = Integer.parseInt(tokens.nextToken("~"));
				adWeights.put(adString, rate);
			}
			catch (NumberFormatException e) {
				break tokenLoop;
			}
		}

		// adEnabled is recomputed on each load. For example, used=0 or used=4 disables it and
		// used=2 enables it.
		adEnabled = true;
		if (getWeight("used") < 1 || getWeight("used") > 3) {
			adEnabled = false;
		}

		// Runs after the server values so that the server cannot re-enable a source whose key is
		// missing or whose SDK version is too old.
		applyAdRules();

		// A missing "review" key reads as 0, so reviews stay enabled. Only an explicit -1 turns
		// them off.
		jishaAd = getWeight("jishaAd");
		reviewEnabled = true;
		if (getWeight("review") == -1) {
			reviewEnabled = false;
		}
	}//loadServerConfig()

	/**
	 * An "_wallADFURI" entry is copied into wallADFURI first, so the zeroing checks below still
	 * override it when the wall key is missing.
	 */
	private void applyAdRules() {
		if (adWeights.containsKey("_wallADFURI"))
			adWeights.put("wallADFURI", adWeights.get("_wallADFURI"));
		// 旧バージョン用処理
		if (settings.sdkVersion < 9) {
			adWeights.put("adMob", 0);
			adWeights.put("cutADMOB", 0);
			adWeights.put("wallAMOAD", 0);
		}
		if (settings.sdkVersion < 10) {
			adWeights.put("cutADFURI", 0);
			adWeights.put("endADFURI", 0);
			adWeights.put("wallADFURI", 0);
			adWeights.put("adfuri", 0);
			adWeights.put("iMobile", 0);
			adWeights.put("wallIMOBILE", 0);
		}
		if (config.nendApiKey.length() == 0) {
			adWeights.put("nend", 0);
		}
		if (config.nend250ApiKey.length() == 0) {
			adWeights.put("nend250", 0);
		}

		if (config.imobileInlineSpotId.length() == 0) {
			adWeights.put("iMobile", 0);
		}
		if (config.imobileWallSpotId.length() == 0) {
			adWeights.put("wallIMOBILE", 0);
		}
		if (config.imobileCutinSpotId.length() == 0) {
			adWeights.put("cutIMOBILE", 0);
		}
		if (config.astIconKey.length() == 0) {
			adWeights.put("iconAST", 0);
		}
		if (config.useAmazon) {
			if (config.adfuriKey.length() == 0) {
				adWeights.put("adfuri", 0);
			}
		}
		else {
			// Only the first entry of adfuriKeys and adfuri250Keys is checked. An empty first key
			// disables the source even if later keys are set.
			if (config.adfuriKeys[0].length() == 0) {
				adWeights.put("adfuri", 0);
			}
			if (config.adfuriInterKey.length() == 0) {
				adWeights.put("cutADFURI", 0);
				adWeights.put("endADFURI", 0);
			}
			if (config.adfuriWallKey.length() == 0) {
				adWeights.put("wallADFURI", 0);
			}
			if (config.adfuri250Keys[0].length() == 0) {
				adWeights.put("adfuri250", 0);
			}
		}
		if (config.directTapAppId.length() == 0) {
			adWeights.put("cutDTAP", 0);
			adWeights.put("iconDTAP", 0);
		}
		if (config.chartboostAppId.length() == 0) {
			adWeights.put("cutCBOOST", 0);
			adWeights.put("wallCBOOST", 0);
		}
	}//applyAdRules()

	/**
	 * Absent keys count as 0, so an unknown or misspelled name behaves like a disabled source.
	 */
	int getWeight(String key) {
		if (adWeights.containsKey(key))
			return adWeights.get(key);
		return 0;
	}

	/**
	 * Draws one source by weight, without replacement, from list. An empty list is first filled
	 * with every source whose weight is positive, in array order. Each candidate is then tested
	 * against the remaining total: with A=1 and B=3, A wins if randomBelow(4) < 1; otherwise the
	 * total drops to 3 and B is tested against randomBelow(3) < 3. The winner is removed from
	 * list, so a caller that reuses the list gets a different source on its next call.
	 */
	String pickAd(String[] sources, ArrayList<String> list) {
		if (list.size() == 0) {
			for (int i = 0; i < sources.length; i++) {
				if (getWeight(sources[i]) > 0) {
					list.add(sources[i]);
				}
			}
		}
		int total = 0;
		for (String k : list) {
			total += getWeight(k);
			DebugLog.logTagged("adTrace", "ad抽出:" + k, " 確率:" + getWeight(k), " 全確率:" + total);
		}
		for (String k : list) {
			int weight = getWeight(k);
			DebugLog.logTagged("adTrace", "ad選択:" + k, " 確率:" + weight, " 全確率:" + total);
			if (total > 0 && weight > 0 && settings.helper.randomBelow(total) < weight) {
				list.remove(k);
				return k;
			}
			total -= weight;
		}
		// Reached when no candidate passes, for example when every weight in the list is zero. The
		// list is cleared so that the next call refills it.
		list.clear();
		return null;
	}

	@Override
	public boolean hasWallAd() {
		// Any nonzero weight counts here, including a negative one, although pickAd only ever
		// chooses positive weights.
		if (!settings.config.useAmazon) {
			for (int i = 0; i < wallSources.length; i++) {
				if (getWeight(wallSources[i]) != 0)
					return true;
			}
		}
		return false;
	}

	@Override
	public void openWall() {
		showWallAd();
	}

	@Override
	public void showWallAd() {
		if (!settings.config.useAmazon) {
			// A fresh list each time means every wall source can be drawn again on every call.
			String ad = pickAd(wallSources, new ArrayList<String>());
			DebugLog.logTagged("adTrace", "showWallAd", ad);
			if (ad == null)
				return;
			settings.activity.runOnUiThread(new WallShowTask(this, ad));
		}
	}

	/**
	 * Hides icons and stops every banner before the full-screen wall. The listener must be
	 * registered on the wall spot before showAd so that the wall's events reach
	 * IconWallAdListener.
	 */
	void showImobileWall() {
		DebugLog.logTagged("adTrace", "showImobileWall");
		hideAdIcon();
		for (BannerAd banner : banners.values()) {
			banner.onStop();
		}
		imobileWallOpen = true;
		ImobileSdkAd.setImobileSdkAdListener(config.imobileWallSpotId, new IconWallAdListener(this));
		ImobileSdkAd.showAd(settings.activity, config.imobileWallSpotId);
	}

	private boolean tapJoyUserSent = false;

	@Override
	public void sendTapJoyUserId() {
		// Sends the store id and version name once per instance, and only when a Tapjoy key is
		// configured.
		if (tapJoyUserSent == false && config.tapJoyAppKey.length() > 0) {
			System.out.println("sendTapJoyUserID " + settings.storeId);
			tapJoyUserSent = true;
			Tapjoy.setUserID(settings.storeId);
			Tapjoy.setAppDataVersion(settings.verName);
		}
	}

	@Override
	public void requestTapJoyWall() {
		// Nothing happens while tapJoyReady is set or no placement exists. Content that is
		// available and ready is shown on the UI thread; otherwise a new request is made, so a
		// later call can succeed.
		if (!tapJoyReady && tapJoyPlacement != null) {
			if (tapJoyPlacement.isContentAvailable() && tapJoyPlacement.isContentReady()) {
				DebugLog.logTagged("adTrace", "OK");
				settings.activity.runOnUiThread(new TapJoyWallRunnable(this));
			}
			else {
				DebugLog.logTagged("adTrace", "NO tapJoyWall");
				tapJoyPlacement.requestContent();
			}
		}
	}

	@Override
	public void fetchTapJoyPoints() {
		DebugLog.logTagged("adTrace", "getTapJoyPoint " + tapJoyReady);
		if (config.tapJoyAppKey.length() != 0 && !tapJoyReady) {
			DebugLog.logTagged("adTrace", "getCurrencyBalance");
			Tapjoy.getCurrencyBalance(new CurrencyCallback(this));
		}
	}

	@Override
	public void spendTapJoyPoints(int amount) {
		// Unlike the other Tapjoy calls, this one does not check for a configured key.
		Tapjoy.spendCurrency(amount, new SpendCurrencyListener(this));
	}

	/**
	 * Weight 0 disables the trigger and leaves the counter alone. With CUTinWALL 3, the third call
	 * shows a cut-in and the count restarts, whether or not the cut-in was queued.
	 */
	final void tickWallCutin() {
		int wallFrequency = getWeight("CUTinWALL");
		if (wallFrequency == 0)
			return;
		if (++cutinWallCount >= wallFrequency) {
			showCutinAd();
			cutinWallCount = 0;
		}
	}

	/**
	 * CUTinBACK is read as hours: 2 gives 2 * 60 * 60 * 1000 = 7,200,000 ms since the last back
	 * cut-in. lastCutinTime is reset before showCutinAd, so a failed attempt still waits a full
	 * interval.
	 */
	public boolean checkBackCutin() {
		if (canShowAd())
			return false;

		int backCutInterval = getWeight("CUTinBACK");
		if (backCutInterval == 0)
			return false;

		if (System.currentTimeMillis() - lastCutinTime >= backCutInterval * 60 * 60 * 1000L) {
			DebugLog.logTagged("adTrace", "showCutinAdinBack");
			lastCutinTime = System.currentTimeMillis();
			return showCutinAd();
		}
		return false;
	}

	@Override
	public boolean tickGameCutin() {
		int gameFrequency = getWeight("CUTinGAME");
		DebugLog.logTagged("adTrace", "countCutinGame " + cutinGameCount + " " + gameFrequency);
		if (gameFrequency == 0)
			return false;
		// The counter resets before the attempt, and the result of showCutinAd is passed back to
		// the caller.
		if (++cutinGameCount >= gameFrequency) {
			cutinGameCount = 0;
			return showCutinAd();
		}
		return false;
	}

	@Override
	public void tickRankCutin() {
		int rankFrequency = getWeight("CUTinRANK");
		DebugLog.logTagged("adTrace", "showCutinAdinRank " + cutinRankCount + " " + rankFrequency);
		if (rankFrequency == 0)
			return;
		if (++cutinRankCount >= rankFrequency) {
			showCutinAd();
			cutinRankCount = 0;
		}
	}

	@Override
	public boolean showCutinAd() {
		if (settings.config.useAmazon)
			return false;
		if (!isAdsActive())
			return false;

		ArrayList<String> used = new ArrayList<String>();
		String ad;
		while (true) {
			ad = pickAd(cutinSources, used);
			DebugLog.logTagged("adTrace", "showCutinAd1  " + ad + "  " + used.size());
			if (ad == null)
				break;
			if (ad.equals("cutADFURI")) {
				if (movieInter != null && movieInter.isPrepared())
					break;
				if (AdfurikunIntersAd.isLoadFinished(0))
					break;
			}
			else if (ad.equals("cutCBOOST")) {
				if (Chartboost.hasInterstitial("Home Screen")) {
					break;
				}
				else {
					Chartboost.cacheInterstitial("Home Screen");
				}
			}
			else {
				break;
			}
			// When the unready pick was the last candidate, the loop ends while still holding that
			// pick, and it goes on to be shown.
			if (used.size() <= 0)
				break;
		}//while
		DebugLog.logTagged("adTrace", "showCutinAd2  " + ad);
		// 無理な場合は次を要求
		if (ad == null)
			ad = pickAd(cutinSources, new ArrayList<String>());
		DebugLog.logTagged("adTrace", "showCutinAd3  " + ad);
		if (ad == null)
			return false;

		// i-mobile is restarted before its cut-in is shown, because onPause2 stops it on the same
		// SDK versions.
		if (ad.equals("cutIMOBILE") && settings.sdkVersion >= 10) {
			ImobileSdkAd.startAll();
		}
		// The true result means the show was queued on the UI thread, not that an ad was
		// displayed.
		settings.activity.runOnUiThread(new AdShowRunnable(this, ad));
		return true;
	}//showCutinAd()

	/**
	 * Has a side effect: an interstitial that has not loaded triggers another load, so a later
	 * check may return true. A missing interstitial returns false and triggers no load.
	 */
	final boolean isAdmobInterstitialLoaded() {
		boolean isAdLoaded = false;
		if (admobInterstitial != null) {
			isAdLoaded = admobInterstitial.isLoaded();
			if (!isAdLoaded) {
				loadAdmobInterstitial();
			}
			DebugLog.logTagged("adTrace", "isAdmobInterstitialAdLoaded " + isAdLoaded);
		}
		else {
			DebugLog.logTagged("adTrace", "isAdmobInterstitialAdLoaded null");
		}
		return isAdLoaded;
	}//isAdmobInterstitialLoaded

	final void loadAdmobInterstitial() {
		settings.activity.runOnUiThread(new AdmobInterstitialLoader(this));
	}

	// アイコン表示
	@Override
	public int fillIconPositions(float[][] coords, int start) {
		// Builds start rows of zero offsets and delegates to moveIcons with no slot offset.
		float[][] zero = new float[start][2];
		for (int i = 0; i < start; i++) {
			zero[i][0] = 0.0f;
			zero[i][1] = 0.0f;
		}
		return moveIcons(coords, zero, start, 0);
	}//fillIconPositions()

	@Override
	public int moveIcons(float[][] coords, float[][] offsets, int adStart, int adEnd) {
		try {
			if (!hasAdIcon())
				adStart = 0;
			else
				settings.activity.runOnUiThread(new IconAdPlacer(this, coords, adStart, adEnd, offsets));
		}
		catch (IllegalArgumentException e) {
		}
		return adStart;
	}//moveIcons()

	/**
	 * Slots 10 and above are skipped and stay attached. DirectTap icons are released and emptied.
	 * Adfuri icons keep their child but are advanced and stopped. Every handled layout is detached
	 * from its parent but stays in iconLayouts for reuse.
	 */
	private void deleteAdIcons() {
		DebugLog.logTagged("adTrace", "_deleteAdIcon");

		hideAdIcon();
		for (Integer pos : iconLayouts.keySet()) {
			if (pos % 100 >= 10)
				continue;

			FrameLayout layout = iconLayouts.get(pos);
			if (layout.getChildAt(0) != null) {
				if (pos / 100 == 3) {
					((DirectTapIcon) layout.getChildAt(0)).release();
					layout.removeAllViews();
				}
				else if (pos / 100 == 4) {
					AdfurikunLayout adfuriLayout = (AdfurikunLayout) layout.getChildAt(0);
					adfuriLayout.nextAd();
					adfuriLayout.stopRotateAd();
				}
			}
			FrameLayout parent = (FrameLayout) layout.getParent();
			if (parent != null)
				parent.removeView(layout);
		}
	}//deleteAdIcon()

	/**
	 * adStart 0 clears the icons instead. Otherwise adStart acts as the number of slots and adEnd
	 * as the first slot: with adEnd 2 and adStart 3, slots 2 to 4 read coords[0] to coords[2],
	 * scaled by viewScale. Layouts that are not attached are skipped.
	 */
	void animateIcons(float[][] coords, int adStart, int adEnd) {
		if (adStart == 0) {
			deleteAdIcons();
			return;
		}

		for (Integer pos : iconLayouts.keySet()) {
			DebugLog.logTagged("adTrace", "_deleteAdIcon_loop", pos, " iconNum:" + adStart, " offset:" + adEnd);
			if (pos % 100 < adEnd || pos % 100 >= adStart + adEnd)
				continue;

			FrameLayout layout = iconLayouts.get(pos);
			if (layout.getParent() == null)
				continue;

			float x = coords[pos % 100 - adEnd][0] * settings.textCanvas.viewScale;
			float y = coords[pos % 100 - adEnd][1] * settings.textCanvas.viewScale;
			PropertyValuesHolder propertyX = PropertyValuesHolder.ofFloat("translationX", layout.getX(), x + layout.getX());
			PropertyValuesHolder propertyY = PropertyValuesHolder.ofFloat("translationY", layout.getY(), y + layout.getY());
			// 遷移アニメ開始
			ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(layout, propertyX, propertyY).setDuration(600);
			iconAnimators.put(pos, anim);
			anim.addListener(new IconRemovedListener(this, layout, pos));
			anim.start();
		}
	}//void animateIconPositionsOnUI()

	@Override
	public void resetIconPositions() {
		// Null coords are safe here, because adStart 0 goes straight to deleteAdIcons without
		// reading them.
		animateIconsOnUi(null, 0, 0);
	}

	@Override
	public void animateIconsOnUi(float[][] coords, int adStart, int adEnd) {
		settings.activity.runOnUiThread(new IconRelayoutTask(this, coords, adStart, adEnd));
	}

	@Override
	public boolean hasAdIcon() {
		if (settings.config.useAmazon)
			return false;
		if (!isAdsActive())
			return false;
		if (iconsDisabled)
			return false;
		for (int i = 0; i < iconSources.length; i++) {
			if (getWeight(iconSources[i]) != 0)
				return true;
		}
		return false;
	}

	@Override
	public void showAdIcon2() {
		// Showing is gated by hasAdIcon, but hideAdIcon always posts its task, so icons can be
		// hidden even when they could not be shown.
		if (!hasAdIcon())
			return;
		DebugLog.logTagged("adTrace", "showAdIcon()");
		settings.activity.runOnUiThread(new IconResumeTask(this));
	}

	@Override
	public void hideAdIcon() {
		DebugLog.logTagged("adTrace", "hideAdIcon");
		settings.activity.runOnUiThread(new IconPauseTask(this));
	}

	/**
	 * Only kind-4 adfuri layouts that have a child are resumed or paused here. Other icon kinds
	 * are left as they are.
	 */
	private void resumeIconAds() {
		for (Integer pos : iconLayouts.keySet()) {
			FrameLayout layout = iconLayouts.get(pos);
			if (layout.getChildAt(0) == null)
				continue;
			if (pos / 100 == 4) {
				AdfurikunLayout adfuriLayout = (AdfurikunLayout) layout.getChildAt(0);
				adfuriLayout.onResume();
			}
		}
	}

	private void pauseIconAds() {
		for (Integer pos : iconLayouts.keySet()) {
			FrameLayout layout = iconLayouts.get(pos);
			if (layout.getChildAt(0) == null)
				continue;
			if (pos / 100 == 4) {
				((AdfurikunLayout) layout.getChildAt(0)).onPause();
			}
		}
	}

	@Override
	public void setIconDisabled(boolean isIconDisabled) {
		this.iconsDisabled = isIconDisabled;
	}

	// 動画
	@Override
	public boolean isMovieRewardReady() {
		return movieReward != null && movieReward.isPrepared();
	}

	@Override
	public void playMovieReward() {
		if (movieReward != null && movieReward.isPrepared()) {
			movieReward.play();
		}
	}

	// バナー
	@Override
	public boolean canShowCutin() {
		// Unlike isAdsActive, this checks the server-driven adEnabled flag and ignores the "used"
		// weight.
		return !adsRemoved && adEnabled && !adPaused && !adsStopped;
	}

	@Override
	public void addBanner(int id, int sizeType) {
		// Uses the configured default offsets and relative positioning.
		createBanner(id, config.defaultOffsetX, config.defaultOffsetY, sizeType, true);
	}

	@Override
	public void createBanner(int id, int offsetX, int offsetY, int sizeType, boolean relative) {
		// A duplicate id is ignored, so the first banner keeps its original size and offsets.
		if (banners.containsKey(id))
			return;

		DebugLog.logTagged("adTrace", "バナー追加 id;" + id);
		BannerAd banner = new BannerAd(settings, offsetX, offsetY, false, sizeType, relative, id);
		banners.put(id, banner);

		banner.startAdsense();

		// A sizeType other than 50 or 250 still creates and starts the banner. It only adds a text
		// item describing the expected arguments.
		if (sizeType != 50 && sizeType != 250) {
			settings.helper.addTextItem("addBanner仕様変更", "sizeTypeが不正です\n" + "addBannerの引数\n ID,sizeType(50or250),adNo(250の場合のみ)");
		}

	}//public void addBanner(

	@Override
	public void setBannerLayout(int id, String bannerName, int offsetX, int offsetY) {
		// This and the per-id setters below do nothing when no banner has the given id.
		BannerAd bad = banners.get(id);
		if (bad != null)
			bad.setOffset(bannerName, offsetX, offsetY);
	}//setBannerLayout

	@Override
	public ViewGroup getBannerView(int pos) {
		BannerAd bad = banners.get(pos);
		return bad != null ? bad.parentLayout : null;
	}//getBannerView()

	@Override
	public void setBannerSlot(int id, int slot) {
		BannerAd bad = banners.get(id);
		if (bad != null)
			bad.setYMode(slot);
	}

	@Override
	public void setBannerScale(int id, float distancePercent) {
		BannerAd bad = banners.get(id);
		if (bad != null)
			bad.setYPosition(distancePercent);
	}

	@Override
	public void setBannerOffset(int id, float offsetX, float offsetY) {
		moveBanner(id, offsetX, offsetY);
	}

	public void moveBanner(int id, float offsetX, float offsetY) {
		BannerAd bad = banners.get(id);
		if (bad != null)
			bad.setPosition(offsetX, offsetY);
	}

	@Override
	public void setBannerRotation(int id, float scale) {
		BannerAd bad = banners.get(id);
		if (bad != null)
			bad.setScale(scale);
	}

	/**
	 * The hidden flag changes at once on the calling thread. The view itself changes later, in
	 * BannerVisibilityTask on the UI thread.
	 */
	public void setBannerHidden(int pos, boolean hidden) {
		BannerAd bad = banners.get(pos);
		if (bad != null) {
			DebugLog.logTagged("adTrace", "setBannerHidden", hidden);
			bad.hidden = hidden;
			settings.activity.runOnUiThread(new BannerVisibilityTask(this, bad));
		}
	}//public void setBannerHidden

	@Override
	public void setBannerStopped(int id, boolean stopped) {
		DebugLog.logTagged("adTrace", "setBannerStop(" + stopped + ")  bannerID:" + id);
		BannerAd bad = banners.get(id);
		if (bad != null)
			bad.stopped = stopped;
		if (stopped)
			pauseBanner(id);
		else
			refreshBanner(id);
	}//public void setBannerStopped

	@Override
	public void setBannerVisibility(int id, boolean visible) {
		// Even the id lookup happens on the UI thread, inside BannerStateTask.
		settings.activity.runOnUiThread(new BannerStateTask(this, id, visible));
	}

	@Override
	public void startBanner(int id) {
		BannerAd bad = banners.get(id);
		if (bad != null)
			bad.resume();
	}

	@Override
	public void stopBanner(int id) {
		BannerAd bad = banners.get(id);
		if (bad != null)
			bad.pause();
	}

	@Override
	public void setBannerTag(int id, int tag) {
		BannerAd bad = banners.get(id);
		if (bad != null)
			bad.networkIndex = tag;
	}

	@Override
	public void setBannerName(int id, String name) {
		BannerAd bad = banners.get(id);
		if (bad != null)
			bad.slotTag = name;
	}

	@Override
	public void destroyBanner(int id) {
		DebugLog.logTagged("adTrace", "destroyBanner" + id);
		DebugLog.logTagged("adTrace", "deleteBanner", id);
		BannerAd bad = banners.get(id);
		if (bad != null) {
			bad.destroy();
			banners.remove(id);
		}
	}//void deleteBanner()

	@Override
	public void hideAllBanners() {
		DebugLog.logTagged("adTrace", "hideAllBanner");
		for (BannerAd bad : banners.values()) {
			bad.hidden = true;
		}
		settings.activity.runOnUiThread(new BannerHideAllTask(this));
	}

	@Override
	public void showAllBanners() {
		DebugLog.logTagged("adTrace", "showAllBanner");
		// Returns without showing anything when canShowAd is true.
		if (canShowAd())
			return;

		settings.activity.runOnUiThread(new BannerShowAllTask(this));
	}//showAllBanner()

	/**
	 * Only marks deleteRequested; the banner itself acts on the flag. refreshBanner reverses it by
	 * calling startAdsense.
	 */
	public void pauseBanner(int id) {
		BannerAd bad = banners.get(id);
		if (bad != null)
			bad.deleteRequested = true;
	}//public void pauseBanner()

	public void refreshBanner(int id) {
		BannerAd bad = banners.get(id);
		if (bad != null)
			bad.startAdsense();
	}//public void refreshBanner()

	@Override
	public void pauseAllBanners() {
		for (BannerAd bad : banners.values()) {
			bad.deleteRequested = true;
		}
	}

	@Override
	public void refreshAllBanners() {
		for (BannerAd bad : banners.values()) {
			bad.startAdsense();
		}
	}

	@Override
	public void resetAdState() {
		if (adsRemoved || getWeight("used") == 0)
			return;
		adsStopped = false;
		adPaused = false;
		for (BannerAd bad : banners.values()) {
			bad.startAdsense();
		}
		showAdIcon2();
	}

	@Override
	public void setAdsRemoved(boolean adsRemoved) {
		DebugLog.logTagged("adTrace", "isUserBuyAdsDelete " + adsRemoved);
		this.adsRemoved = adsRemoved;
		setAdsenseStopped(adsRemoved);
	}

	@Override
	public void setAdsenseStopped(boolean stopAdsense) {
		DebugLog.logTagged("adTrace", "stopAdsense", stopAdsense);
		adsStopped = stopAdsense;
		setAdPaused(stopAdsense);
	}//setAdsenseStopped

	@Override
	public void setAdPaused(boolean adPause) {
		DebugLog.logTagged("adTrace", "setAdPause(" + adPause + ")  OP終:" + opEnded,
				"  admob広告open:" + admobOpened);

		if (admobOpened)
			return;
		adPaused = adPause;
		if (adPaused) {
			for (Integer pos : banners.keySet()) {
				setBannerHidden(pos, true);
			}
			hideAdIcon();
		}
		else {
			if (!adsStopped && opEnded) {
				showAdIcon2();

				DebugLog.logTagged("adTrace", "global.util.random(20):" + settings.helper.randomBelow(20));
				if (settings.helper.randomBelow(20) != 0) {
					for (BannerAd banner : banners.values()) {
						if (!canShowAd())
							banner.scheduleRestart(1);
					}//for
				}
				else {
					loadAdData();
				}
			}//if(!adsStopped)
		}//if(adPause){}else{
	}//public void setAdPaused()

	@Override
	public void setAdsStopped(boolean stopped) {
		setAdsenseStopped(stopped);
	}

	boolean isAdsActive() {
		// Wall, cut-in and icon display all depend on this check.
		return !adsRemoved && !adsStopped && !adPaused && getWeight("used") != 0;
	}

	@Override
	public boolean hasBanner() {
		// Looks only at banner id 0 and whether its adView exists. Other banners do not count.
		return banners.get(0) != null && banners.get(0).adView != null;
	}//hasBanner()

	@Override
	public void openMenuAd() {
		settings.activity.runOnUiThread(new BannerRefreshTask(this));
	}

	@Override
	public boolean pollEndAd() {
		if (config.endAdDisabled)
			return false;
		if (endAdPending) {
			endAdPending = false;
			return true;
		}
		String ad = pickAd(endSources, new ArrayList<String>());
		if (ad == null || config.useAmazon)
			return false;
		if (ad.equals("endADFURI")) {
			if (AdfurikunIntersAd.isLoadFinished(1)) {
				AdfurikunIntersAd.showIntersAd(settings.activity, 1, adListener);
				return true;
			}
		}
		return false;
	}//pollEndAd()

	@Override
	void onStart2() {
		DebugLog.logTagged("adTrace", "****************  onStart() isAdPause:" + adPaused, "  isAdRun:"
				+ hasBanner());
		if (adPaused || !hasBanner())
			setAdPaused(false);

		checkBackCutin();

		if (movieReward != null)
			movieReward.onStart();
		if (movieInter != null)
			movieInter.onStart();

		if (settings.sdkVersion >= 9) {
			if (config.chartboostAppId.length() > 0) {
				Chartboost.onStart(settings.activity);
			}
		}

		Tapjoy.onActivityStart(settings.activity);
	}

	@Override
	void onStop2() {
		DebugLog.logTagged("adTrace", "****************  onStop()  *******************");

		adPaused = true;
		for (BannerAd bad : banners.values()) {
			bad.onStop();
		}

		if (movieReward != null)
			movieReward.onStop();
		if (movieInter != null)
			movieInter.onStop();

		if (settings.sdkVersion >= 9) {
			if (config.chartboostAppId.length() > 0) {
				Chartboost.onStop(settings.activity);
			}
		}

		Tapjoy.onActivityStop(settings.activity);
	}

	@Override
	void onPause2() {
		DebugLog.logTagged("adTrace", "****************  onPause()  *******************");

		if (iconLoader != null) {
			iconLoader.stopLoading();
		}
		if (settings.sdkVersion >= 10) {
			ImobileSdkAd.stopAll();
		}

		if (movieReward != null) {
			movieReward.onPause();
		}
		if (movieInter != null) {
			movieInter.onPause();
		}

		pauseIconAds();

		if (settings.sdkVersion >= 9) {
			if (config.chartboostAppId.length() > 0) {
				Chartboost.onPause(settings.activity);
			}
		}
	}

	@Override
	void onResume2() {
		DebugLog.logTagged("adTrace", "****************  onResume()  *******************");

		if (iconLoader != null) {
			iconLoader.startLoading();
		}
		if (settings.sdkVersion >= 10) {
			ImobileSdkAd.startAll();
		}

		if (movieReward != null)
			movieReward.onResume();
		if (movieInter != null)
			movieInter.onResume();

		// A wall cut-in deferred until resume is counted here, unless an i-mobile wall is still
		// marked open.
		if (resumeCutinPending && !imobileWallOpen) {
			resumeCutinPending = false;
			tickWallCutin();
		}

		resumeIconAds();

		if (settings.sdkVersion >= 9) {
			if (config.chartboostAppId.length() > 0) {
				Chartboost.onResume(settings.activity);
			}
		}
	}

	@Override
	void onDestroy2() {
		DebugLog.logTagged("adTrace", "onDestroy()");
		if (settings.sdkVersion >= 10) {
			AdfurikunWallAd.adfurikunWallAdFinalizeAll();
			AdfurikunIntersAd.adfurikunIntersAdFinalizeAll();
		}

		if (settings.sdkVersion >= 10) {
			ImobileSdkAd.activityDestory();
		}

		if (movieReward != null) {
			movieReward.onDestroy();
			movieReward = null;
		}
		if (movieInter != null) {
			movieInter.onDestroy();
			movieInter = null;
		}

		for (BannerAd bad : banners.values()) {
			bad.destroy();
		}
		banners.clear();

		if (settings.sdkVersion >= 9) {
			if (config.chartboostAppId.length() > 0) {
				Chartboost.onDestroy(settings.activity);
			}
		}
	}

}
