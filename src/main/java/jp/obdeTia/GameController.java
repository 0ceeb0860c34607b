/*
 * Holds the game's shared state and passes Android activity lifecycle events (start, resume,
 * pause, stop, destroy) to the scene, sound manager, ad layer and lifecycle callbacks. setup must
 * run first, and config and scene must already be assigned, because it reads config flags and
 * calls scene.bindGame at once; it then builds the views, helpers, renderer and loader thread the
 * other methods use. Touches reach handleTouch, which converts them to game coordinates and queues
 * TouchEvent objects in the static touchEvents list; handleTouchEvent takes one such event, routes
 * it to alertRenderer, cardScreen or the scene, and updates the shared touchState. The back key is
 * consumed by the scene or an ad, or else opens the close confirmation, with active and dialog
 * tracking that state. Static helpers manage circular doubly linked lists and a per-ID cache of
 * analytics trackers.
 */
package jp.obdeTia;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.microedition.khronos.opengles.GL11;

public class GameController {

	public GameController() {
	}

	public static GL11 gl;

	public static int viewWidth;
	public static int viewHeight;

	public int sdkVersion;

	public static int frameCounter = 0;

	/**
	 * Filled by handleTouch; setup and start clear it so touches from before a restart are
	 * dropped.
	 */
	public static ArrayList<TouchEvent> touchEvents = new ArrayList<TouchEvent>();
	/**
	 * Single-touch gesture state written by handleTouchEvent; -99999 positions and pointerId -1
	 * mean no touch is in progress.
	 */
	public static TouchState2 touchState = new TouchState2();

	/**
	 * Subtracted after viewport scaling in handleTouch, so they shift every touch in game units.
	 */
	public static float offsetX;
	public static float offsetY;
	public static float scaleX;
	public static float scaleY;

	public Geometry geometry;

	public DebugFlags config;
	// the game's alarm utility for local notifications; the launcher activity sets it
	public AbstractAlarmUtility alarmUtility;

	public GLSurfaceView glView;

	public GameHelper helper;
	public AdBase adBase;
	public GLTextCanvas textCanvas;
	public RankingCardScreen cardScreen;
	// told when a reward video starts and ends; the game sets its own
	public RewardCallback rewardCallback = new RewardCallback();

	public static float worldLeft;
	public static float worldTop;
	public static float worldRight;
	public static float worldBottom;

	public HandlerThread asyncLoaderThread;
	public float density;

	public GLRenderer renderer;
	public Class<?> activityClass;

	public boolean initialized = false;

	public android.support.v4.app.FragmentActivity activity;

	/**
	 * Cleared by pause, stop and the back-key exit dialog; set again by start, by focus regain,
	 * and by the dialog's NO and cancel paths.
	 */
	public boolean active = true;

	public static boolean isJapanese;
	public static boolean isKorean;

	public static float zoom;
	public static float rotation;

	public boolean gameStarted = false;

	public BaseScene scene;

	public int pendingAction = -1;
	public boolean isLandscape = false;

	public boolean isPortrait = false;

	public String packageName = "";
	public String verName = "";

	public boolean loadComplete = true;

	public SoundManager soundManager;
	public OverlayLayout overlay;
	public AdTraceRenderer alertRenderer;
	public boolean gameFinished = false;

	/**
	 * -1 means nothing pending; start treats 1 as a text share and 2 or more as an image share
	 * with index shareMode - 2, and resume puts it back to -1.
	 */
	public int shareMode = -1;
	public boolean dailyCheckDone = false;

    /**
     * Needs config and scene set before the call, since both are used right away; also fills
     * storeUrl, language flags and orientation flags from config.
     */
    public void setup(Class<?> mainActivity, android.support.v4.app.FragmentActivity fragmentActivity, AdBase overlayAds){
		activity = fragmentActivity;

		rootLayout= new FrameLayout(activity);
		rootLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));
		activity.setContentView(rootLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		DebugLog.log("aaa");

		sdkVersion = android.os.Build.VERSION.SDK_INT;

		// The hardware acceleration window flag exists only from API 11, so older devices skip it.
		if(sdkVersion >= 11){
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}

		packageName = activity.getPackageName();

		isKorean = false;
		isJapanese = false;
		// isAuMarket forces Japanese whatever the locale; otherwise "ja" picks Japanese, "ko"
		// Korean, and anything else leaves both false, which handleKey turns into English text.
		if(config.isAuMarket || activity.getResources().getConfiguration().locale.getLanguage().equals("ja")){
			isJapanese = true;
		} else if(activity.getResources().getConfiguration().locale.getLanguage().equals("ko")){
			isKorean = true;
		}

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
		DebugLog.logPair("test", "density=" + metrics.density);
		DebugLog.logPair("test", "densityDpi=" + metrics.densityDpi);
		DebugLog.logPair("test", "scaledDensity=" + metrics.scaledDensity);
		DebugLog.logPair("test", "widthPixels=" + metrics.widthPixels);
		DebugLog.logPair("test", "heightPixels=" + metrics.heightPixels);
		DebugLog.logPair("test", "xDpi=" + metrics.xdpi);
		DebugLog.logPair("test", "yDpi=" + metrics.ydpi);

		// Orientation comes from the design size: baseWidth 1280 and baseHeight 720 give
		// landscape, while equal sizes count as portrait.
		if (config.baseWidth > config.baseHeight) {
			isLandscape = true;
		} else {
			isPortrait = true;
		}

		// The first true market flag, checked in this order, picks the store prefix; with none set
		// the default prefix stays.
		if(config.isMmaMarket){
			storeUrl = "mma://app?id=";
		}else if(config.isAuMarket){
			storeUrl = "http://pass.auone.jp/app/detail?app_id=";
		}else if(config.isAmazonMarket){
			storeUrl = "amzn://apps/android?p=";
		}else{
			storeUrl = "market://details?id=";
		}
		geometry = new Geometry();
		helper = new GameHelper(this);
		textCanvas = new GLTextCanvas(this);
		cardScreen = new RankingCardScreen(config);
		adBase = overlayAds;

		soundManager = new SoundManager();
		alertRenderer = new AdTraceRenderer();

		AbstractAlarmUtility.initAlarm(this);

		scene.bindGame(this);

		cardScreen.setGameActivity(this);

		soundManager.init(this);

		adBase.initialize(this);

		alertRenderer.bind(this);

		activityClass = mainActivity;

		// On NameNotFoundException nothing is stored and verName keeps its previous value.
		try {
			PackageInfo pInfo = activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);

			if (pInfo != null) {
				helper.saveInt("versionCode", pInfo.versionCode);
				verName = pInfo.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		int test = helper.indexOfPackage(packageName);
		if (test == -1) {
			textCanvas.doubleSize = 2;
		}

		renderer = new GLRenderer();
		renderer.attach(this);

		glView = new GameSurfaceView(this, activity);

		// Started here and quit in destroy.
		asyncLoaderThread = new HandlerThread("asyncLoader");
		asyncLoaderThread.start();

		textCanvas.release();

		// GLSurfaceView needs its renderer before resume and pause call onResume and onPause on
		// it.
		glView.setRenderer(renderer);

		rootLayout.addView(glView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		overlay = new OverlayLayout(this);

		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		touchEvents.clear();

		DataBroadcastReceiver.register(this);

		active = true;

		helper.buildPackageName();
		// If the package named here is installed, the scene is paused and lineInstalled is set.
		ArrayList<String> tempPackages = helper.findInstalledPackages("jp.naver.line.android", false);

		if(tempPackages.size() > 0){
			scene.isPaused = true;
			lineInstalled = true;
		}

		new AdLoader(this).loadOtherValue();
		new AdLoader(this).loadAdCsv();

		// Boot is reported twice: once to the game's own tracking ID and once to a fixed ID
		// labeled with the app name and OS level.
		trackEventWithLabel(activity, config.trackingId,
				"system", "boot", "android");

		trackEventWithLabel(activity, "UA-00000000-0",
				"boot", "[a]" + config.appName,
				"os_" + android.os.Build.VERSION.SDK_INT);

		// Launch counter kept under checkL/playCount: the location request happens once at least
		// five earlier launches were counted, so on the sixth launch the stored 5 triggers it; the
		// count grows by one every launch after the check.
		int checkCount = helper.readIntPref("checkL", "playCount", 0);
		if (checkCount >= 5) {
			scene.requestLocation();
		}

		helper.putIntPref("checkL", "playCount", helper.readIntPref("checkL", "playCount", 0) + 1);
	}

	/**
	 * Posts locale and OS level; it returns early when dailyCheckDone or config.noPlatformReport
	 * is set, when useAmazon is false, or when the stored number "testdaze" equals 1.
	 */
	public void trackPlatform() {
		if (dailyCheckDone || config.noPlatformReport || !useAmazon) {
			return;
		}

		Number storedFlag = helper.readNumber("testdaze");
		if (storedFlag != null && storedFlag.intValue() == 1) {
			return;
		}

		new AdLoader(this).postPlayerDataMake("local", activity.getResources().getConfiguration().locale.getLanguage(),
				"platform", "android", "os", android.os.Build.VERSION.SDK_INT + "");
	}

	/**
	 * Resets the touch state so a gesture cut off by the stop does not carry over, recomputes the
	 * language flags with the same rules as setup, passes onStart on, and then acts on any share
	 * left pending in shareMode.
	 */
	public void start() {
		DebugLog.log("@@@@@ onStart @@@@@");

		touchEvents.clear();
		touchState.pointerId = -1;
		touchState.currentX = touchState.previousX = -99999;
		touchState.currentY = touchState.previousY = -99999;
		touchState.velocityX = touchState.velocityY = 0;
		touchState.isTap = false;

		isKorean = false;
		isJapanese = false;

		if(config.isAuMarket || activity.getResources().getConfiguration().locale.getLanguage().equals("ja")){
			isJapanese = true;
		} else if(activity.getResources().getConfiguration().locale.getLanguage().equals("ko")){
			isKorean = true;
		}

		if (primaryCallbacks != null) {
			primaryCallbacks.onActivityStarted(activity);
		}

		if (adBase != null) {
			adBase.onStart2();
		}

		trackPlatform();

		active = true;
		stopped = false;

		if (scene.skipRequested) {
			scene.onHide();
		}

		if (shareMode == 1) {
			scene.handleCommand("twitter", -1);

			trackEventWithLabel(activity,
					config.trackingId, "system", "social", "twitter");

			trackEventWithLabel(activity,
					"UA-00000000-0", "social", "[a]" + config.appName,
					"twitter");
		}

		// The image index is shareMode - 2, so shareMode 3 asks for image 1; the card session ends
		// only if the scene reports success, but the event is tracked either way.
		if (shareMode >= 2) {

			boolean success = scene.handleCommand("twitterImage", shareMode - 2);

			if (success) {
				cardScreen.endCardSession();
			}

			trackEventWithLabel(activity,
					config.trackingId, "system", "social", "twitter_card");

			trackEventWithLabel(activity,
					"UA-00000000-0", "social",
					"[a]" + config.appName, "twitter_card");
		}

		scene.requestServerTime();

		scene.tryLoadTimezone();
	}

	/**
	 * shareMode goes back to -1 here so a share already handled in start is not repeated on the
	 * next start.
	 */
	public void resume() {
		DebugLog.log("@@@@@ onResume @@@@@");

		shareMode = -1;

		glView.onResume();

		if (adBase != null) {
			adBase.onResume2();
		}

		if (secondaryCallbacks != null) {
			secondaryCallbacks.onActivityResumed(activity);
		}
	}

	public void pause() {
		DebugLog.log("@@@@@ onPause @@@@@");

		glView.onPause();

		active = false;

		if (soundManager != null) {
			soundManager.pause();
		}

		if (adBase != null) {
			adBase.onPause2();
		}

		if (secondaryCallbacks != null) {
			secondaryCallbacks.onActivityPaused(activity);
		}
	}

	public boolean stopped = false;
	/**
	 * Sound is paused only while still active, because pause already paused it when it cleared
	 * active.
	 */
	public void stop() {
		DebugLog.log("@@@@@ onStop @@@@@");

		if (active) {
			active = false;
			if (soundManager != null) {
				soundManager.pause();
			}
		}

		if (primaryCallbacks != null) {
			primaryCallbacks.onActivityStopped(activity);
		}

		if (adBase != null) {
			adBase.onStop2();
		}

		scene.onShow();

		// commitAllowingStateLoss is used because onStop can run after the activity saved its
		// state, when a plain commit throws IllegalStateException.
		if (dialog != null) {
			android.support.v4.app.FragmentTransaction ft = activity.getSupportFragmentManager()
					.beginTransaction();
			ft.remove(dialog);
			ft.commitAllowingStateLoss();
			dialog = null;
		}

		stopped = true;
	}

	/**
	 * Releases ads, callbacks and sound, resets the scene, and quits the loader thread started in
	 * setup.
	 */
	public void destroy() {
		DebugLog.log("@@@@@ onDestroy @@@@@");

		if (adBase != null) {
			adBase.onDestroy2();
		}

		if (primaryCallbacks != null) {
			primaryCallbacks.onActivityDestroyed(activity);
		}

		if (secondaryCallbacks != null) {
			secondaryCallbacks.onActivityDestroyed(activity);
		}

		if (soundManager != null) {
			soundManager.release();
		}
		scene.onReset();
		asyncLoaderThread.quit();
	}

	/**
	 * The open close confirmation, or null; set by CloseDialogRunnable and cleared by the dialog's
	 * buttons, its cancel and stop.
	 */
	public android.support.v4.app.DialogFragment dialog = null;

	/**
	 * Back-key priority: ranking scene goes to title, result scene sets the help flag, then the
	 * scene's own back handling, then a pending end ad, and only otherwise the exit dialog; every
	 * back press returns true, other keys false.
	 */
	public boolean handleKey(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(scene.isRankingScene){
				scene.isTitleScene = true;
				ret = true;
			} else if(scene.isResultScene){
				scene.isHelpScene = true;
				ret = true;
			} else if(scene.isBackEnabled()){
				ret = true;
			} else if (adBase != null && adBase.pollEndAd()) {
				ret = true;
			} else {
				String exitText = "";
				if (isJapanese) {
					exitText = "アプリを終了しますか？";
				} else if (isKorean) {
					exitText = "어플을 종료합니까?";
				} else {
					exitText = "Do you want to close this game?";
				}

				// Sound is paused and the game marked inactive before the dialog is posted to the
				// UI thread.
				if (soundManager != null) {
					soundManager.pause();
				}
				active = false;
				activity.runOnUiThread(new CloseDialogRunnable(this, exitText));
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Regaining focus while inactive reactivates the game and resumes sound; losing focus changes
	 * nothing here.
	 */
	public void onWindowFocusChanged(boolean focus) {
		DebugLog.log("@@@@@ onWindowFocusChanged @@@@@");

		if (focus && !active) {
			active = true;
			if (soundManager != null) {
				soundManager.resume();
			}
		}
	}

	/**
	 * Runs the scene's onUpdateEnd on every first or extra finger down, then queues the event with
	 * each pointer in game coordinates.
	 */
	public void handleTouch(MotionEvent event, float xOffset, float yOffset) {

		int action = event.getAction();

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:

			scene.onUpdateEnd();

			break;
		}

		TouchEvent touchEvent = new TouchEvent();
		touchEvent.pointerCount = event.getPointerCount();
		touchEvent.action = event.getAction();

		// Converts screen coordinates into game coordinates
		for (int i = 0; i < touchEvent.pointerCount && i < config.maxTouches; ++i) {
			TouchPoint tp = newTouchPoint(
					((event.getX(i) + xOffset) - textCanvas.viewportX) / textCanvas.viewScale - GameController.offsetX,
					((event.getY(i) + yOffset) - textCanvas.viewportY) / textCanvas.viewScale - GameController.offsetY);
			touchEvent.points.add(i, tp);
		}
		// An event with no converted point, such as when maxTouches is 0, is not queued.
		if (touchEvent.points.size() > 0) {
			touchEvents.add(touchEvent);
		}
	}

	/**
	 * The pointer index comes from the action's ID bits: ACTION_POINTER_DOWN for the second finger
	 * is 0x0105, and (0x0105 & 0xff00) >> 8 gives 1; events whose index reaches config.maxTouches
	 * are ignored.
	 */
	public void handleTouchEvent(TouchEvent touchEvent) {
		int action = touchEvent.action;
		int pointerCount = touchEvent.pointerCount;
		int index = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;

		if (index < config.maxTouches) {

			// The ranking scene bypasses alertRenderer and cardScreen.
			if(!scene.isRankingScene){

				alertRenderer.onTouch(touchEvent);

				// While alertRenderer is dragging, it consumes every touch until a single-pointer
				// up ends the drag.
				if (alertRenderer.dragging) {
					if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) &&
							(pointerCount == 1)) {
						alertRenderer.dragging = false;
					}
					return;
				}

				cardScreen.handleTouch(touchEvent);

				// The same rule applies to cardScreen while it holds a touch.
				if (cardScreen.touchDown) {
					if ((action == MotionEvent.ACTION_UP ||
							action == MotionEvent.ACTION_POINTER_UP) &&
							(pointerCount == 1)) {
						cardScreen.touchDown = false;
					}
					return;
				}
			}

			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				{
					TouchPoint tp = touchEvent.points.get(index);
					if (tp != null) {
						// Start, previous and current all take the down point, so the tap distance
						// starts at zero.
						touchState.startX = touchState.previousX = touchState.currentX = tp.posX;
						touchState.startY = touchState.previousY = touchState.currentY = tp.posY;
						touchState.velocityX = touchState.velocityY = 0;
						touchState.isTap = false;
						touchState.pointerId = 0;

						markSpritesTouched(0, (int) tp.posX, (int) tp.posY);
						scene.onTouchDown(index, (int) tp.posX, (int) tp.posY);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				{
					TouchPoint tp = touchEvent.points.get(index);
					if (tp != null) {
						// The up counts as a tap only if helper.distance between the last current
						// position and the start is below 10 and pointerId is below 10.
						float distance = helper.distance(touchState.currentX, touchState.currentY,
								touchState.startX, touchState.startY);

						// A short, quick touch counts as a tap
						if (distance < 10 && touchState.pointerId < 10) {
							touchState.isTap = true;
							touchState.tapStartX = touchState.currentX;
							touchState.tapStartY = touchState.currentY;
						}

						// Positions return to -99999 so later code sees no touch in progress.
						touchState.pointerId = -1;
						touchState.currentX = touchState.previousX = -99999;
						touchState.currentY = touchState.previousY = -99999;

						markSpritesTouched(2, (int) tp.posX, (int) tp.posY);
						scene.onTouchUp(index, (int) tp.posX, (int) tp.posY);
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Each pointer overwrites currentX and currentY, so after the loop touchState
				// holds the last pointer's position; a null point ends the loop.
				for (int i = 0; i < pointerCount && i < config.maxTouches; ++i) {
					TouchPoint tp = touchEvent.points.get(i);
					if (tp == null) {
						break;
					}

					touchState.currentX = tp.posX;
					touchState.currentY = tp.posY;

					markSpritesTouched(1, (int) tp.posX, (int) tp.posY);
					scene.onTouchMove(i, (int) tp.posX, (int) tp.posY);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Walks the circular spriteList once from its head; an active node strictly inside its box
	 * gets state 0 and frame set to the touch state (0 down, 1 move, 2 up), and hit when its id
	 * equals that state and its type is 0.
	 */
	public void markSpritesTouched(int state, int x, int y) {

		SpriteNode node = spriteList.head;

		while (node != null) {
			// Edges are excluded: for node.x 10 and width 20, only x from 11 to 29 counts.
			if (node.active &&
					node.x < x && x < node.x + node.width &&
					node.y < y && y < node.y + node.height) {

				node.state = 0;
				node.frame = state;

				if (node.id == state && node.type == 0) {
					node.hit = true;
				}
			}

			node = (SpriteNode)node.next;

			if (node == spriteList.head) {
				node = null;
			}
		}
	}

	/**
	 * setBackground exists from API 16; older versions use setBackgroundDrawable.
	 */
	@SuppressLint("NewApi")
	public static void setViewBackground(View v, Drawable d) {
		if (Build.VERSION.SDK_INT >= 16) {
			v.setBackground(d);
		} else {
			v.setBackgroundDrawable(d);
		}
	}

	/**
	 * setImageAlpha exists from API 16; older versions use setAlpha.
	 */
	@SuppressLint("NewApi")
	public static void setImageAlphaCompat(ImageView v, int a) {
		if (Build.VERSION.SDK_INT >= 16) {
			v.setImageAlpha(a);
		} else {
			v.setAlpha(a);
		}
	}

	public static TouchPoint newTouchPoint(float x, float y) {
		return new TouchPoint(x, y);
	}

	/**
	 * One tracker per analytics ID, filled by getOrCreateTracker.
	 */
	private static HashMap<String, Tracker> trackers = new HashMap<String, Tracker>();

	// Inserts the node before the head of the circular list, i.e. at its end
	public static void addToList(ListNode node, ListHead head) {
		// A lone node links to itself both ways, which keeps the list circular.
		if (head.head == null) {
			head.head = node;
			node.next = node;
			node.prev = node;
		} else {
			ListNode last = (ListNode)head.head;

			// head.prev is the tail, so linking between tail and head appends.
			node.next = last;
			node.prev = (ListNode)last.prev;

			((ListNode)last.prev).next = node;
			last.prev = node;
		}
	}

	/**
	 * Unlinks every node so none keeps references into the old list, then empties the head.
	 */
	public static void clearList(ListHead head) {
		if (head.head != null) {
			ListNode start = (ListNode)head.head;
			ListNode node = start;
			for (;;) {
				// next is read before the links are nulled, or the walk could not go on.
				ListNode next = (ListNode)node.next;

				node.next = node.prev = null;

				if (next == start) break;

				node = next;
			}
			head.head = null;
		}
	}

	/**
	 * Expects the node to be in this list; removing the only node empties the list, and removing
	 * the head moves the head to its next node.
	 */
	public static void removeFromList(ListNode node, ListHead head) {
		if (head.head != null) {
			((ListNode)node.prev).next = (ListNode)node.next;
			((ListNode)node.next).prev = (ListNode)node.prev;

			if (node == node.next) {
				head.head = null;
			} else {
				if (node == head.head) {
					head.head = (ListNode)node.next;
				}
			}

			node.next = node.prev = null;
		}
	}

	/**
	 * Counts nodes until the next link wraps to the head: an empty list gives 0, three linked
	 * nodes give 3.
	 */
	public static int listSize(ListHead head) {
		int result = 0;
		ListNode node = (ListNode)head.head;
		while (node != null) {
			++result;
			node = (ListNode)node.next == (ListNode)head.head ? null : (ListNode)node.next;
		}
		return result;
	}

	/**
	 * Every call sets the screen name and the reporting flags again on the cached tracker.
	 */
	public static Tracker initTracker(Context context, String analyticsId){
		Tracker tracker = getOrCreateTracker(context, analyticsId);
		if(tracker!=null){
			tracker.setScreenName("MAIN");
			tracker.enableExceptionReporting(true);
			tracker.enableAdvertisingIdCollection(true);
			System.out.println("enableAdvertisingIdCollection "+analyticsId);
		}
		return tracker;
	}

	/**
	 * Sends only for a non-empty analyticsId; trackEventWithLabel and trackEventWithValue follow
	 * the same pattern and add a label, or a label and a value.
	 */
	public static void trackEvent(Context context, String analyticsId, String category, String action) {
		if(analyticsId.length() !=0 && !analyticsId.equals("")){
			Tracker tracker = initTracker(context, analyticsId);
			if(tracker!=null){
				tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
			}
		}
	}

	public static void trackEventWithLabel(Context context, String analyticsId, String category, String action, String description) {
		if(analyticsId.length() !=0 && !analyticsId.equals("")){
			Tracker tracker = initTracker(context, analyticsId);
			if(tracker!=null){
				tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(description).build());
			}
		}
	}

	public static void trackEventWithValue(Context context, String analyticsId, String category, String action, String description, long value) {
		if(analyticsId.length() !=0 && !analyticsId.equals("")){
			Tracker tracker = initTracker(context, analyticsId);
			if(tracker!=null){
				tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(description).setValue(value).build());
			}
		}
	}

	/**
	 * Synchronized so two threads asking for a new ID at once create only one tracker.
	 */
	private synchronized static Tracker getOrCreateTracker(Context context, String analyticsId) {
		if(!trackers.containsKey(analyticsId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
			Tracker tracker = analytics.newTracker(analyticsId);
			tracker.enableAdvertisingIdCollection(true);
			trackers.put(analyticsId, tracker);
		}

		return trackers.get(analyticsId);
	}

	public String pendingUrl;

	public ArrayList<AdAppData> pendingList = new ArrayList<AdAppData>();

	public ArrayList<ListItem> pendingItems = new ArrayList<ListItem>();
	public LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	public FrameLayout rootLayout = null;

	public String storeId = "-1";
	/**
	 * setup replaces this with the prefix for the chosen market.
	 */
	public String storeUrl = "market://details?id=";

	public String otherMarket = "";

	public boolean lineInstalled = false;

	/**
	 * primaryCallbacks hears started, stopped and destroyed; secondaryCallbacks hears resumed,
	 * paused and destroyed.
	 */
	public Application.ActivityLifecycleCallbacks primaryCallbacks = null;
	public Application.ActivityLifecycleCallbacks secondaryCallbacks = null;

	/**
	 * trackPlatform posts only when this is true.
	 */
	public boolean useAmazon = false;

	public int touchCount = 0;
	public int lastTouchCount = 0;

	/**
	 * Circular list hit-tested by markSpritesTouched.
	 */
	public ListHead<SpriteNode> spriteList = new ListHead<SpriteNode>();

	public String pendingTag = "";

	/**
	 * The share text: setTwitterText builds it, RankingCardScreen.shareCard sets it for a card,
	 * and the Twitter share sends it.
	 */
	public String tag = "";

	/**
	 * appInfo.text holds the package name decoded from the config by GameHelper.buildPackageName.
	 * GLTextCanvas compares baseUrl with appInfo.defaultBaseUrl.
	 */
	public AppInfo appInfo = new AppInfo();
	public String baseUrl = "";

	// texture loading on the loader thread goes on while this is set
	public boolean enabled = true;
	// true makes GLTextCanvas map 0,0 to the top left of the whole surface instead of the design
	// area
	public boolean screenCoordinates = false;
	// true skips the ranking's server requests
	public boolean offline = false;
}
