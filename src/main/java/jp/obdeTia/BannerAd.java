/*
 * Manages one banner ad slot: it picks an ad source, builds that source's view inside a
 * FrameLayout container, positions and scales it over the game screen, and tears it down again.
 * Game-thread calls such as startAdsense and restartAdsense only choose a network and set flags
 * like loadPending and deleteRequested. refresh later acts on those flags by calling deleteAd and
 * then the load method for the chosen network. Layout work is posted to the UI thread through
 * small Runnable classes that read this object's fields. Own-app ads are tried before third-party
 * networks; OwnAdLoadTask fetches them and calls back into showOwnAd.
 */
package jp.obdeTia;

import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;

import jp.co.a.a.a.util.StringUtils;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.tjkapp.adfurikunsdk.AdfurikunLayout;

import net.nend.android.NendAdView;

class BannerAd extends AdBannerBase {
	
	GameController context;
	
	AdController adState;
	
	/**
	 * Non-null while a fake ad cycle runs: setFakeAd creates it only when it is null, and refresh
	 * returns early while it is set. In this class it is cancelled and cleared only in onStop.
	 */
	Timer fakeTimer;
	
	// バナーの番号
	int bannerId;
	
	// レイアウト関係
	//--------------------------
	View adView;
	
	/**
	 * Empty view stacked over adView that takes clicks and touches; addClickOverlay creates it
	 * when overlayNeeded is false.
	 */
	View clickOverlay;
	
	/**
	 * Holds adView and clickOverlay; applyPosition moves and scales this view, and attachView adds
	 * it to parentLayout.
	 */
	FrameLayout container;
	
	// 広告ビューのオフセット
	private int offsetX, offsetY;
	
	/**
	 * Full-screen layer created in bindContext; ParentLayoutSetup sizes it and adds it to the root
	 * layout only when portraitBar is true.
	 */
	FrameLayout parentLayout;
	
	/**
	 * deleteRequested defers teardown to the next refresh; layoutReady is reset to false whenever
	 * a view is attached or removed.
	 */
	boolean deleteRequested, layoutReady;
	
	/**
	 * stopped blocks starting and loading, hidden keeps the container invisible, loadPending tells
	 * refresh to build the network view, and resumed follows pause/resume so a freshly built
	 * rotating view can be paused at once.
	 */
	boolean stopped, hidden, loadPending, resumed;
	
	/**
	 * Counts picks that returned no network; once it exceeds 10, restartAdsense backs off for 30
	 * seconds.
	 */
	int failCount;
	
	/**
	 * Game-unit coordinates; applyPosition converts them to pixels by multiplying by
	 * textCanvas.viewScale.
	 */
	float xPos, yPos;
	
	/**
	 * Applied as the container's view scale, not to the coordinates.
	 */
	private float scale;
	
	/**
	 * sizeType is the banner height in game units (getWidth maps 50, 250 and 300 to widths); yMode
	 * 0 is top, 1 is bottom, and any other value keeps yPos.
	 */
	int sizeType, yMode;
	
	/**
	 * xMode 0 is left, 1 centered, 2 right, and any other value keeps xPos; gravity is derived
	 * from yMode in setYMode.
	 */
	private int xMode, gravity;
	
	/**
	 * Index into config.adfuri250Keys for size-250 adfuri banners.
	 */
	int networkIndex;

	/**
	 * slotTag is passed to AdLoader.pickAdApp; network holds the tag chosen by restartAdsense,
	 * which refresh reads.
	 */
	String slotTag, network;
	
	private DebugFlags config;
	
	/**
	 * Shared by the adMob and nend views; setAdTag is called on it before each use, and destroy
	 * clears it.
	 */
	private AdNetworkListener networkListener;
	
	// AdMob作成用
	private AdView adMobView;
	
	// nend参照
	NendAdView nendView;
	
	/**
	 * Target layout that ImobileSdkAd.showAd fills.
	 */
	private FrameLayout imobileView;
	
	/**
	 * The only network view that pause and resume act on.
	 */
	private AdfurikunLayout adfuriView;
	
	// 選択済みのネットワーク
	private ArrayList<String> shownNetworks;
	
	/**
	 * When non-null, tryOwnAd picks no own ad and applyPosition skips the size-250 correction.
	 */
	AdBannerView fakeAd;
	
	// falseのときクリック判定用ビューを重ねる
	boolean overlayNeeded;
	
	boolean pending;
	
	// 自社広告
	AdAppData ownAd;
	
	/**
	 * Own-ad texture; freed in deleteAd and before showOwnAd sets a new image.
	 */
	GlImage displayHelper;
	
	boolean destroyed;
	
	/**
	 * Every field is reset first. bindContext must run before setXMode and setYMode, because
	 * updatePosition posts tasks through context.activity. Because sizeType is assigned after
	 * setYMode, a bottom-aligned y here is computed with the default 50.
	 */
	BannerAd(GameController context, int xMode, int yMode, boolean resumed, int sizeType, boolean portraitBar, int index) {
		// 変数初期化
		this.context = null;
		adState = null;
		config = null;
		parentLayout = null;
		bannerId = 0;
		adView = null;
		clickOverlay = null;
		container = null;
		offsetX = 0;
		offsetY = 0;
		deleteRequested = false;
		layoutReady = false;
		stopped = false;
		hidden = false;
		loadPending = false;
		this.resumed = resumed;

		failCount = 0;
		xPos = -1;
		yPos = -1;
		scale = 1;
		this.sizeType = 50;
		this.xMode = -1;
		this.yMode = -1;
		networkIndex = 0;
		slotTag = null;
		network = "";
		adMobView = null;
		nendView = null;
		imobileView = null;
		adfuriView = null;
		
		shownNetworks = new ArrayList<String>();
		fakeAd = null;
		overlayNeeded = true;
		pending = false;
		ownAd = null;
		displayHelper = null;
		destroyed = false;
		
		
		// 広告No取得
		bannerId = index;
		
		// コンテキスト等の初期化
		bindContext(context);

		// 親レイアウトの作成
		if (portraitBar) context.activity.runOnUiThread(new ParentLayoutSetup(this));
		
		// 位置の設定
		setXMode(xMode);
		setYMode(yMode);
		
		this.sizeType = sizeType;
		// 広告を載せるコンテナの作成
		container = new FrameLayout(context.activity);
		// The container exists before AdViewLayoutTask is posted; the task runs later on the UI
		// thread.
		context.activity.runOnUiThread(new AdViewLayoutTask(this));
	}
	/*------------------------------------- インスタンスが作成された時に一度だけ行う初期化 -------------------------------------*/
	private void bindContext(GameController context) {
		// コンテキストの参照を保持
		adState = (AdController) context.adBase;
		networkListener = new AdNetworkListener(this);
		this.config = context.config;
		this.context = context;
		// Created even when portraitBar is false, because attachView always adds the container to
		// it.
		parentLayout = new FrameLayout(this.context.activity);
	}
	/*--------------------------------------------- バナー表示設定 -----------------------------------------------*/
	// 広告ビューのオフセットを設定
	public void setOffset(String imageName, int x, int y) {
		offsetX = x;
		offsetY = y;

		context.activity.runOnUiThread(new AdBackgroundTask(this, imageName));
	}

	// x座標とy座標をモード指定
	public void setXMode(int mode) {
		xMode = mode;
		updatePosition();
	}

	/**
	 * gravity is -1 for top, 1 for bottom and 0 otherwise; only the bottom case of
	 * computeYPosition reads it, placing the banner sizeType units above scaleY.
	 */
	public void setYMode(int mode) {
		yMode = mode;
		if(yMode == 0) {
			gravity = -1;
		}
		else if(yMode == 1) {
			gravity = 1;
		}
		else {
			gravity = 0;
		}
		updatePosition();
	}

	// Y座標の修正
	public void setYPosition(float y) {
		// Stored first, since setYMode(-1) makes computeYPosition return yPos unchanged.
		yPos = y;
		setYMode(-1);
	}

	// X,Yの修正
	public void setPosition(float x, float y) {
		xPos = x;
		// Modes are set directly here, so gravity keeps its previous value, and both coordinates
		// are recomputed once.
		xMode = -1;
		yPos = y;
		yMode = -1;
		updatePosition();
	}


	// 画像サイズの設定
	public void setScale(float f) {
		scale = f;
		updatePosition();
	}
	
	// xmodeとymodeから座標算定しセットする
	private void updatePosition() {
		// Both coordinates are computed on the calling thread; AdLoadTask applies them on the UI
		// thread.
		xPos = computeXPosition();
		yPos = computeYPosition();
		
		context.activity.runOnUiThread(new AdLoadTask(this));
	}
	
	/*------ y,x座標に基づいてパラメータの変更 ------*/
	// Y座標計算
	private float computeYPosition() {
		// Example: with scaleY 800 and sizeType 50, bottom mode gives 800 - 1 * 50 = 750.
		float result;
		if (yMode == 0) {
			// 上
			result = 0;
		} else if (yMode == 1) {
			// 下
			result = GameController.scaleY - (gravity * sizeType);

		} else {
			result = yPos;
		}
		return result;
	}

	// X座標計算
	private float computeXPosition() {
		// Example: scaleX 480 and sizeType 250 give width 300, so centered is (480 - 300) / 2 = 90
		// and right-aligned is 180.
		float result;
		if (xMode == 0) {
			// 左
			result = 0;
		} else if (xMode == 1) {
			// 中央
			result = (GameController.scaleX - getWidth()) / 2;
		} else if (xMode == 2) {
			// 右
			result = GameController.scaleX - getWidth();
		} else {
			result = xPos;
		}
		return result;
	}

	/*------------------------------------- 各種画像ビュー作成 -------------------------------------*/

	// バナーサイズ取得
	final int getWidth() {
		// Size 50 and any unlisted size get 320; 250 maps to 300 and 300 maps to 450.
		int width = 320;
		if (sizeType == 50) {
		} else if (sizeType == 250) {
			width = 300;
		} else if (sizeType == 300) {
			width = 450;
		}
		return width;
	}
	// 位置の設定
	final void applyPosition(float x, float y) {
		if(container != null) {
			// The container position is in pixels (game units times viewScale); scale only resizes
			// the view.
			container.setX(x * context.textCanvas.viewScale);
			container.setY(y * context.textCanvas.viewScale);
			container.setScaleX(scale);
			container.setScaleY(scale);
			
			if(adView != null) {
				adView.setX(offsetX * context.textCanvas.viewScale);
				adView.setY(offsetY * context.textCanvas.viewScale);
				
				// サイズ250は画面スケールに合わせて位置と大きさを補正
				if (sizeType == 250) {
					float xOffset = 0;
					// Example: density 2 and viewScale 1.5 give yOffset 250 * (1 - 2 / 1.5) ≈
					// -83.3; the ratio 0.75 is below 1, so the view shrinks to 0.75 and yOffset
					// becomes -62.5.
					float yOffset = sizeType * (1 - (context.density / context.textCanvas.viewScale));
					// With fakeAd set, neither the vertical correction nor the shrink is applied.
					if (fakeAd != null) {
						yOffset = 0;
					}
					if (context.textCanvas.viewScale / context.density < 1 && fakeAd == null) {
						float fitScale = context.textCanvas.viewScale / context.density;
						xOffset *= fitScale;
						yOffset *= fitScale;
						adView.setScaleX(fitScale);
						adView.setScaleY(fitScale);
					}
					adView.setX(xOffset + (offsetX * context.textCanvas.viewScale));
					adView.setY(yOffset + (offsetY * context.textCanvas.viewScale));
				}
			}
			
			if(clickOverlay != null) {
				clickOverlay.setX(offsetX * context.textCanvas.viewScale);
				clickOverlay.setY(offsetY * context.textCanvas.viewScale);
			}
		}
	}
	// 広告の上にクリック判定用のビューを重ねる
	void addClickOverlay() {
		// Only one overlay per adView; its pixel size is getWidth by sizeType times viewScale,
		// rounded by adding 0.5.
		if(clickOverlay== null && adView!= null) {
			clickOverlay = new View(context.activity);
			clickOverlay.setLayoutParams(new FrameLayout.LayoutParams((int)(getWidth() * context.textCanvas.viewScale + 0.5f), (int)(sizeType * context.textCanvas.viewScale + 0.5f)));
			clickOverlay.setOnClickListener(new AdClickListener(this));
			clickOverlay.setOnTouchListener(new AdTouchListener(this));
			container.addView(clickOverlay);
		}
	}
	
	void removeClickOverlay() {
		if(clickOverlay!= null) {
			container.removeView(clickOverlay);
		}
		// The reference is cleared even if no overlay was attached.
		clickOverlay= null;
	}
	
	
	/*------------------------------------- 全広告ビュー共用処理 -------------------------------------*/

	void attachView(View view, ViewGroup.LayoutParams params) {
		// 広告が使えない状態なら削除を予約
		if (adState.adPaused || adState.adsStopped || adState.adsRemoved || !adState.adEnabled || destroyed) {
			// The view is still attached below; the deletion itself happens at the next refresh.
			deleteRequested = true;
			DebugLog.logTagged("adTrace", "isDeleteAdsence=true in initLayout");
		}

		layoutReady = false;
		this.adView = view;
		container.addView(adView, params);
		if(!overlayNeeded) addClickOverlay();
		// Positions are recomputed now that adView exists, so its offsets are applied too.
		applyPosition(xPos = computeXPosition(), yPos = computeYPosition());

		if(hidden) {
			container.setVisibility(View.INVISIBLE);
		}
		else {
			container.setVisibility(View.VISIBLE);
		}
		DebugLog.logTagged("adTrace",
				"initLayout ID:",
				bannerId,
				hidden,
				container.getAlpha(),
				parentLayout.getVisibility(),
				parentLayout.getAlpha()
				);
		// Prevents adding the container twice on a re-attach; deleteAd detaches it.
		if(container.getParent() == null) {
			parentLayout.addView(container);
		}
	}

	private void loadAdMob() {
		// deleteAd nulls adMobView, which lets the next load build a new view.
		if (adMobView != null) return;
		DebugLog.logTagged("adTrace", "adMobMake");
		AdRequest adRequest = new AdRequest.Builder().build();
		// The test-device request is used only when DebugFlags.enabled.
		if (DebugFlags.enabled) {
			adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)        // エミュレーター
					.addTestDevice("56A992FA5D12D8989DD10DED65EF9014")
					.addTestDevice("9AC9E6924AF601F31C81D9B5C4361469")
					.build();
		}
		adMobView = new AdView(context.activity);
		adMobView.setAdUnitId(config.adMobId);
		adMobView.setAdSize(AdSize.BANNER);
		adMobView.setAdListener(networkListener.setAdTag("adMob"));
		adMobView.loadAd(adRequest);
		// Uses a fixed 320 by 50 game-unit size whatever sizeType is, matching AdSize.BANNER.
		attachView(adMobView, new LinearLayout.LayoutParams((int) (320 * context.textCanvas.viewScale + 0.5f), (int) (50 * context.textCanvas.viewScale + 0.5f)));

	}

	private void loadNend(boolean otherAltAd) {
		int spotID = config.nendSpotId;
		String apiKey = config.nendApiKey;
		
		// Size 250 uses its own spot id and key.
		if (sizeType == 250) {
			spotID = config.nendSpotId250;
			apiKey = config.nend250ApiKey;
		}
		
		// キーが無ければ次の広告を選択
		if(apiKey.length() == 0) {
			DebugLog.logTagged("adTrace", "nend no key");
			// An empty key sends control back to restartAdsense, which picks another network.
			this.restartAdsense();
		}
		else if(this.nendView == null) {
			DebugLog.logTagged("adTrace", "nend 作成開始");
			nendView = new NendAdView(this.context.activity.getApplicationContext(), spotID, apiKey);
			nendView.setListener(networkListener.setAdTag("nend"));
			nendView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
			this.attachView(this.nendView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			nendView.e();
		}
	}

	private void loadIMobile() {
		String iKey = config.imobileInlineSpotId;
		if(iKey.length() == 0) {
			// An empty spot id makes restartAdsense pick again.
			this.restartAdsense();
		}
		else if(this.imobileView == null) {
			// The SDK is started and its listener registered before the ad is shown into the
			// FrameLayout that attachView then places.
			ImobileSdkAd.start(config.imobileInlineSpotId);
			ImobileSdkAd.setImobileSdkAdListener(iKey, new ImobileAdListener(this));
			imobileView = new FrameLayout(context.activity);

			ImobileSdkAd.showAd(this.context.activity, config.imobileInlineSpotId, imobileView);
			this.attachView(this.imobileView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	private void loadAdfuri() {
		String aKey;

		if(config.useAdfuriOnly) {
			aKey = config.adfuriKey;
		}
		else {
			if (sizeType == 250) {
				aKey = config.adfuri250Keys[networkIndex];
			} else {
				// Rotates through four keys using the shared adState.adfuriKeyCounter: for
				// example, counter 3 is incremented to 4, and 4 % 4 selects index 0.
				aKey = config.adfuriKeys[++adState.adfuriKeyCounter % 4];
			}
		}
		
		if(aKey.length() == 0) {
			DebugLog.logTagged("adTrace", "adfuriMake no key");
			this.restartAdsense();
		}
		else if(this.adfuriView == null) {
			adfuriView = new AdfurikunLayout(context.activity);
			adfuriView.setAdfurikunAppKey(aKey);
			// Size 50 uses rounded 320-wide params; other sizes truncate getWidth by sizeType.
			if (sizeType == 50) attachView(adfuriView, new LinearLayout.LayoutParams((int) (320 * context.textCanvas.viewScale + 0.5f), (int) (sizeType * context.textCanvas.viewScale + 0.5f)));
			else attachView(adfuriView, new LinearLayout.LayoutParams((int) (getWidth() * context.textCanvas.viewScale), (int) (sizeType * context.textCanvas.viewScale)));
			adfuriView.setTransitionType(-2);
			adfuriView.startRotateAd();
			adfuriView.onResume();
			
			// Rotation was started above regardless of state, so a banner built while not resumed
			// is paused right away.
			if(!resumed) this.pause();
		}
	}

	private void loadAdGene() {
	}

	// バナーのローテーションを再開
	void resume() {
		// Only the adfuri view rotates, so the other networks are unaffected.
		resumed = true;
		if (adfuriView != null){
			adfuriView.startRotateAd();
			adfuriView.onResume();
		}
	}
	
	// バナーのローテーションを停止
	void pause() {
		resumed = false;
		if(adfuriView != null){
			adfuriView.stopRotateAd();
		}
	}

	// 各種ビューの解除操作（リソース解放）
	private void deleteAd() {
		// Releases each network view that exists, frees the own-ad texture, empties the container
		// and detaches it from parentLayout. Afterwards adView is null, so refresh can build a new
		// view.
		DebugLog.logTagged("adTrace", "deleteAdsense() 画像サイズ:" + sizeType);
		if(adMobView != null) {
			DebugLog.logTagged("adTrace", "adMob 削除");
			adMobView.destroy();
			adMobView.setAdListener(null);
			adMobView = null;
		}
		if(nendView != null) {
			DebugLog.logTagged("adTrace", "nend 削除");
			nendView = null;
		}
		if(imobileView != null) {
			DebugLog.logTagged("adTrace", "iMobile 削除");
			ImobileSdkAd.stop(config.imobileInlineSpotId);
			imobileView = null;
		}
		if(adfuriView != null) {
			DebugLog.logTagged("adTrace", "adfuri 削除");
			adfuriView.destroy();
			adfuriView = null;
		}
		fakeAd = null;
		if(displayHelper != null) {
			displayHelper.deleteTexture();
			displayHelper = null;
		}
		if(container != null) {
			DebugLog.logTagged("adTrace", "fixChildView 子数=", container.getChildCount());
			if(adView != null) {
				adView.clearAnimation();
				adView.invalidate();
			}
			container.removeAllViews();
			
			if(container.getParent() != null) {
				parentLayout.removeView(container);
			}
		}
		adView = null;
		clickOverlay = null;
		layoutReady = false;
	}

	// 広告開始できるか判定
	private boolean canStart() {
		// All of these must hold. restartAdsense checks them again because the load methods also
		// enter it directly when a key is missing.
		return !adState.imobileWallOpen
				&& !adState.canShowAd()
				&& !stopped
				&& !destroyed
				&& !adState.adsStopped
				&& !adState.adPaused
				&& adState.adEnabled;
	}

	/*------------------------------------------- バナー広告処理開始メソッド --------------------------------------------*/
	public void startAdsense() {
		if(!canStart()) {
			DebugLog.logTagged("adTrace",
					"startAdsense(失敗) ID:" + bannerId
					+ " ImobileWall:" + adState.imobileWallOpen
					, " isAlertOpen:" + adState.canShowAd()
					, " isStopAdBanner:" + stopped
					, " isDestroy:" + destroyed
					, " isAdStop:" + adState.adsStopped
					, " isAdPause:" + adState.adPaused
					, " isAdUse:" + adState.adEnabled
			);
		}
		
		// 実行条件
		if (!canStart()
				|| (context.scene.isRankingScene && sizeType != 50)
		) return;
		
		// Reaching here means the start conditions hold; on a ranking scene, only size-50 banners
		// continue.
		DebugLog.logTagged("adTrace", "startAdsense(開始) ID:" + bannerId + " isHide:" + hidden);
		
		// 非表示なだけなら再表示のみ
		if (hidden && adView != null) {
			DebugLog.logTagged("adTrace", "広告hide だったのでshowだけ");
			context.activity.runOnUiThread(new AdShowCompleteTask(this));
		} else {
			// A full restart clears shownNetworks so every source can be picked again.
			hidden = false;
			shownNetworks.clear();
			restartAdsense();
		}
	}

	/**
	 * Picks a network without building any view; refresh builds it later from network and
	 * loadPending. An empty pick raises failCount and goes back through startAdsense, so after 11
	 * empty picks the next call backs off for 30 seconds.
	 */
	void restartAdsense() {
		DebugLog.logTagged("adTrace", "reStartAdsense() isAdPause:" + adState.adPaused
				, " isAdStop:" + adState.adsStopped
				, " 除去購入:" + adState.adsRemoved
				, " isAdUse:" + adState.adEnabled
				, " 選択onceSize:" + shownNetworks.size());
		
		if (!canStart()) return;
		
		// 広告除去購入済み
		if (adState.adsRemoved) {
			DebugLog.logTagged("adTrace", "isDeleteAdsence isUserBuyAdsDelete");
			deleteRequested = true;
			return;
		}
		
		// 失敗が続いたら時間をおいて再開
		if (failCount > 10) {
			DebugLog.logTagged("adTrace", "isDeleteAdsence=true in reStartAdsense 01");
			deleteRequested = true;
			failCount = 0;
			scheduleRestart(30);
			return;
		}
		
		// 表示中の広告は削除を予約
		if (adView != null) {
			// The current view stays for now; refresh deletes it before loading the new one.
			deleteRequested = true;
			DebugLog.logTagged("adTrace", "isDeleteAdsence=true in reStartAdsense");
		}

		// 広告配信元の選択
		if (sizeType == 50) {
			network = adState.pickAd(AdController.adSources, shownNetworks);
		} else {
			// Size-250 tags carry a three-character suffix that is cut off here, leaving the names
			// refresh compares against.
			network = adState.pickAd(AdController.banner250Sources, shownNetworks);
			// 250用の識別子を末尾からカット
			if (sizeType == 250 && network != null) network = network.substring(0, network.length() - 3);
		}
		
		// バナー0以外はadMobをadfuriに置き換える
		if (network != null
				&& network.equals("adMob")
				&& bannerId != 0
		) network = "adfuri";
		
		// Overrides any earlier pick.
		if(context.config.useAdfuriOnly) {
			network = "adfuri";
		}
		
		DebugLog.logTagged("adTrace", "ad確定:", network, "  画像サイズ:" + sizeType);
		
		if(network == null || network.equals("")) {
			failCount ++;
			startAdsense();
		} else {
			// If tryOwnAd picks an own ad, loadPending is cleared so refresh loads the own ad
			// instead; if none is found, tryOwnAd itself sets loadPending to true.
			loadPending = true;
			if (tryOwnAd()) loadPending = false;
			setFakeAd();
		}
	}
	// 指定秒数後に再開
	void scheduleRestart(int wait) {
		DebugLog.logTagged("adTrace", wait + "秒後 bannerID:" + bannerId + " 再開");
		// Each call makes a new Timer; the delay is in milliseconds, so a wait of 30 becomes
		// 30000.
		new Timer().schedule(new AdUiPostTask(this), wait * 1000);
	}
	
	/*--------------------------------------------- 広告の作成・削除 --------------------------------------------*/
	public void refresh() {
		// Order matters: a pending delete runs first, nothing else runs while fakeTimer is set,
		// then the own ad loads, then the network view, and last a delete is requested if ads were
		// removed.
		if(destroyed) return;
		
		if(deleteRequested) {
			deleteAd();
			deleteRequested = false;
		}

		if(fakeTimer != null) return;
		
		if(ownAd != null) {
			loadOwnAd(ownAd);
		}
		
		// 選択されたネットワークの広告を作成
		if (loadPending) {
			// deleteAd clears the per-network references that the load methods check before
			// building.
			if(adView != null) deleteAd();
			if(stopped) {
				loadPending = false;
				deleteAd();
				return;
			}
			DebugLog.logTagged("adTrace", "アド作成:" + network + "  adView=" + adView);
			if(network.equals("adMob")) {
				loadAdMob();
			}
			else if(network.equals("nend")) {
				loadNend(false);
			}
			else if(network.equals("iMobile")) {
				loadIMobile();
			}
			else if(network.equals("adfuri")) {
				loadAdfuri();
			}
			else if(network.equals("adGene")) {
				loadAdGene();
			}
			else {
				// An unknown tag starts the selection over.
				startAdsense();
			}

			// Cleared after dispatch so the same network is not built again on the next refresh.
			loadPending = false;
		}
		
		if (adState.adsRemoved) {
			// Deferred, so the view is removed on the following refresh.
			if (adView != null) deleteRequested = true;
		}
	}
	
	// 自社広告を選択し、選ばれればtrue
	private  boolean tryOwnAd() {
		DebugLog.logTagged("adTrace", "自社選択開始 現在:", fakeAd, " 画像サイズ:", sizeType);
		boolean loadFastNext = false;
		// Runs only without a fakeAd and when config allows own ads. Every attempt advances
		// adState.ownAdCount, which pickAdApp receives, and the method returns true only when an
		// own ad was picked.
		if (fakeAd == null && !context.config.skipOwnAd) {
			AdAppData ownAdTemp = AdLoader.pickAdApp(context, context.pendingList, adState.ownAdCount, adState.jishaAd, "banner" + sizeType, slotTag);
			adState.ownAdCount ++;
			
			if (ownAdTemp != null) {
				ownAd = ownAdTemp;
				DebugLog.logTagged("adTrace", "自社広告作成:", ownAd.appId);
			} else {
				ownAd = null;
				DebugLog.logTagged("adTrace", "自社広告なし ArraySize:", context.pendingList.size());
			}
			
			if (ownAd == null) {
				loadPending = true;
			} else {
				loadFastNext = true;
			}
		}
		
		return loadFastNext;
	}
	private void loadOwnAd(AdAppData myAd) {
		if(myAd == null) return;
		DebugLog.logTagged("adTrace", "自社ロード？ appId=", myAd.appId, "  サイズ:", sizeType);
		// Cleared so that refresh does not load the same own ad again.
		ownAd = null;

		// The drawable cache, the movie cache and OwnAdLoadTask all share this key, built from
		// appId, sizeType and an md5 of the size key.
		String adKey = myAd.appId + sizeType + "_" + StringUtils.md5(myAd.getSizeKey(sizeType));

		if (adState.drawableCache.containsKey(adKey)) {
			DebugLog.logTagged("adTrace", "ロード済み");
			Drawable image =  adState.drawableCache.get(adKey);

			showOwnAd(image, null, myAd.appId);
		} else if(adState.movieCache.containsKey(adKey)) {
			DebugLog.logTagged("adTrace", "ロード済み");
			Movie image =  adState.movieCache.get(adKey);

			showOwnAd(null, image, myAd.appId);
		} 
		else {
			// キャッシュに無ければ読み込む
			new OwnAdLoadTask(this, myAd, adKey).execute(this);
		}
	}
	
	Movie decodeGif(InputStream is, int fileSize) throws IOException {
		BufferedInputStream bis = new BufferedInputStream(is);
		// The mark limit lets Movie.decodeStream reset within the buffered data; the stream is
		// closed before returning.
		bis.mark(fileSize);
		Movie temp = Movie.decodeStream(bis);
		bis.close();
		return temp;
	}
	
	void showOwnAd(Drawable adTex, Movie adMovie, String adID) {
		// Also called from OwnAdLoadTask's background thread; the view work is posted to
		// BannerShowTask on the UI thread.
		if(stopped) return;
		if (displayHelper != null) {
			displayHelper.deleteTexture();
			displayHelper = null;
		}
		DebugLog.logTagged("adTrace", "自社セット :", adID);
		// The old texture is freed above even when no new image is given.
		if((adTex != null || adMovie != null) && adID != null) {
			context.activity.runOnUiThread(new BannerShowTask(this, adID, adTex, adMovie));
		}
	}
	
	private void setFakeAd() {
		// Allows only one fake cycle at a time; while one runs, refresh builds no views.
		if (fakeTimer != null) return;
		
		DebugLog.logTagged("adTrace", "setFakeAd()");
		fakeTimer = new Timer();
		context.activity.runOnUiThread(new FakeAdShowTask(this));
	}
	
	/*--------------------------------------------- dispose相当 --------------------------------------------*/
	public void destroy() {
		DebugLog.logTagged("adTrace", "banner_destroy() No:", bannerId);
		
		// Makes canStart and refresh refuse further work before AdRefreshTask is posted to the UI
		// thread.
		destroyed = true;
		networkListener = null;
		context.activity.runOnUiThread(new AdRefreshTask(this));
	}
	
	// アプリ停止時
	public void onStop() {
		DebugLog.logTagged("adTrace", "banner_onStop() No:", bannerId);
		// Views are torn down at once; clearing network and loadPending means a later refresh
		// builds nothing until restartAdsense picks again.
		deleteAd();
		if(fakeTimer != null) {
			fakeTimer.cancel();
			fakeTimer = null;
		}
		network = "";
		loadPending = false;
	}
}
