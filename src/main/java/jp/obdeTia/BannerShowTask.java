/*
 * Builds an AdBannerView for the pendingList entry whose key is bannerKey, from a static drawable
 * or else from an animated Movie, and attaches it to the BannerAd. It then starts a one-shot timer
 * that expires this banner. When adUnit.pending is set, the bitmap goes to the GL thread through
 * SetBannerBitmapTask and the view is built without a drawable. When no entry matches, loadPending
 * is set so that another load is tried.
 */
package jp.obdeTia;

import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import java.util.Timer;

class BannerShowTask implements Runnable {

	final BannerAd adUnit;
	private final String bannerKey;
	private final Drawable bannerDrawable;
	private final Movie movie;

	BannerShowTask(BannerAd bannerAd, String key ,Drawable bannerDrawable, Movie movie) {
		adUnit=bannerAd;
		this.bannerKey=key;
		this.bannerDrawable=bannerDrawable;
		this.movie=movie;
	}

	@Override
	public void run() {
		AdAppData appData = AdAppData.findByKey(adUnit.context.pendingList,
				bannerKey);
		if( appData!=null){

			if (bannerDrawable != null) {
				if(adUnit.pending){
					//GLスレッドでビットマップを登録する
					adUnit.context.glView.queueEvent( new SetBannerBitmapTask(this,bannerDrawable) );
				}
				// adView and fakeAd point to the same view, and BannerExpireTask later compares
				// fakeAd with this instance by identity.
				adUnit.adView = adUnit.fakeAd = new AdBannerView(adUnit.context.activity,
						adUnit.pending?null:bannerDrawable, adUnit.context.storeUrl
								+ appData.url);
			} else {

				adUnit.adView = adUnit.fakeAd = new AdBannerView(adUnit.context.activity,
						movie, adUnit.context.storeUrl
								+ appData.url);
				// Only the Movie path sets a display size; both paths set minimum sizes below.
				adUnit.fakeAd.setDisplaySize(
						(int) (adUnit.getWidth() * adUnit.context.textCanvas.viewScale),
						(int) (adUnit.sizeType * adUnit.context.textCanvas.viewScale));
			}


			adUnit.fakeAd.bannerKey = bannerKey;
			adUnit.fakeAd.label = "banner" + adUnit.sizeType;
			adUnit.fakeAd.game = adUnit.context;

			adUnit.fakeAd.setMinimumWidth((int) (adUnit.getWidth() * adUnit.context.textCanvas.viewScale));
			adUnit.fakeAd.setMinimumHeight((int) (adUnit.sizeType * adUnit.context.textCanvas.viewScale));

			// The overlay is touched only to turn it off; when overlayNeeded is true the view
			// keeps its own default.
			if (!adUnit.overlayNeeded)
				adUnit.fakeAd.setOverlayEnabled(adUnit.overlayNeeded);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (adUnit.getWidth() * adUnit.context.textCanvas.viewScale),
					(int) (adUnit.sizeType * adUnit.context.textCanvas.viewScale));
			adUnit.attachView(adUnit.fakeAd,params);
			AdBannerView banner = adUnit.fakeAd;
			Timer expireTimer = new Timer();
			// The banner stays 3 seconds when DebugFlags.enabled is set and 10 seconds otherwise.
			expireTimer.schedule(new BannerExpireTask(this, banner, expireTimer), (DebugFlags.enabled ? 3 : 10) * 1000);//滞在時間



		}else{
			adUnit.loadPending=true;
		}

	}
}
