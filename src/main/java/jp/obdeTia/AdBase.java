/*
 * The abstract ad layer the engine talks to. Every ad operation is declared abstract and is
 * implemented by one subclass, while this class holds state shared by that subclass and the banner
 * code. The flags start false, own-app banners start off with weight 0, and the two caches keep
 * decoded own-app images: still images as Drawables and GIFs as Movies. Banner calls name their
 * banner by an int id, and icon calls work on float coordinate arrays with index ranges.
 */
package jp.obdeTia;

import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import java.util.HashMap;

/**
 * What the engine sees of the ads (GameController.adBase). The abstract methods are the ad calls
 * that AdController implements; the others are the ranking's notices, which do nothing here.
 */
public abstract class AdBase {
	/**
	 * Package-private flags that the implementation in this package reads and writes directly.
	 */
	boolean adsRemoved = false;
	boolean adsStopped = false;
	boolean adPaused = false;
	boolean tapJoyReady = false;
	// weight of own-app banners between network banners; 0 shows none
	int jishaAd = 0;
	// counts own-app banner draws, see AdLoader.pickAdApp
	int ownAdCount = 0;
	// own-app banner images by key, still or animated
	HashMap<String, Drawable> drawableCache = new HashMap<String, Drawable>();
	/**
	 * Kept separate from drawableCache because an animated GIF is drawn through Movie, not as a
	 * Drawable.
	 */
	HashMap<String, Movie> movieCache = new HashMap<String, Movie>();
	/**
	 * Set by the game while it shows a banner of its own; the ranking hides it on leaving.
	 */
	public boolean bannerShown = false;

	public abstract void initialize(GameController context);
	public abstract void onOpeningEnd();
	/**
	 * These lifecycle hooks are package-private, so only code in this package can forward them.
	 */
	abstract void onStart2();
	abstract void onStop2();
	abstract void onPause2();
	abstract void onResume2();
	abstract void onDestroy2();
	public abstract boolean pollEndAd();
	public abstract void openMenuAd();

	// walls, cut-ins and Tapjoy
	public abstract boolean hasWallAd();
	public abstract void openWall();
	public abstract void showWallAd();
	public abstract void sendTapJoyUserId();
	public abstract void requestTapJoyWall();
	public abstract void fetchTapJoyPoints();
	public abstract void spendTapJoyPoints(int amount);
	public abstract boolean tickGameCutin();
	public abstract void tickRankCutin();
	public abstract boolean showCutinAd();
	public abstract boolean canShowCutin();

	// icons and videos
	public abstract int fillIconPositions(float[][] coords, int start);
	public abstract int moveIcons(float[][] coords, float[][] offsets, int adStart, int adEnd);
	public abstract void resetIconPositions();
	public abstract void animateIconsOnUi(float[][] coords, int adStart, int adEnd);
	public abstract boolean hasAdIcon();
	public abstract void showAdIcon2();
	public abstract void hideAdIcon();
	public abstract void setIconDisabled(boolean isIconDisabled);
	public abstract boolean isMovieRewardReady();
	public abstract void playMovieReward();

	// banners
	public abstract void addBanner(int id, int sizeType);
	public abstract void createBanner(int id, int offsetX, int offsetY, int sizeType, boolean relative);
	public abstract void setBannerLayout(int id, String bannerName, int offsetX, int offsetY);
	public abstract ViewGroup getBannerView(int pos);
	public abstract void setBannerSlot(int id, int slot);
	public abstract void setBannerScale(int id, float distancePercent);
	public abstract void setBannerOffset(int id, float offsetX, float offsetY);
	public abstract void setBannerRotation(int id, float scale);
	public abstract void setBannerStopped(int id, boolean stopped);
	public abstract void setBannerVisibility(int id, boolean visible);
	public abstract void startBanner(int id);
	public abstract void stopBanner(int id);
	public abstract void setBannerTag(int id, int tag);
	public abstract void setBannerName(int id, String name);
	public abstract void destroyBanner(int id);
	public abstract void hideAllBanners();
	public abstract void showAllBanners();
	public abstract void pauseAllBanners();
	public abstract void refreshAllBanners();
	public abstract boolean hasBanner();

	// ad state
	public abstract void resetAdState();
	/**
	 * These setters are abstract, so how the flags above change is left to the implementation.
	 */
	public abstract void setAdsRemoved(boolean adsRemoved);
	public abstract void setAdsenseStopped(boolean stopAdsense);
	public abstract void setAdPaused(boolean adPause);
	public abstract void setAdsStopped(boolean stopped);

	/*------------------------------------- notices for a game's own ads -------------------------------------*/
	public void onRankingOpened() { }
	/**
	 * Like onRankingOpened above, these have empty bodies, so a subclass overrides only the
	 * notices it needs and the rest stay no-ops.
	 */
	public void setRankingMode(boolean ranking) { }
	public void onRankingClosed() { }
	public void onResult() { }
	public void onReturn() { }
	public void onCardClosed() { }
	public void onExitCanceled() { }
}
