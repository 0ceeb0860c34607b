/*
 * Finishes a video download started by VideoCacheManager: on a response the body stream is passed
 * to AdFileStore.saveVideo for the ad, and on either outcome the ad's URL is removed from
 * loadingUrls so later cache lookups and downloads for it are allowed again.
 */
package jp.co.a.video.tracking;

import android.content.Context;

import java.io.BufferedInputStream;
import java.util.List;
import java.util.Map;

import jp.co.vendor.sdk.core.net.ResponseHandler;
import jp.co.vendor.sdk.ads.video.vast.store.AdFileStore;
import jp.co.vendor.sdk.ads.video.vast.model.AdInfo;

class VideoDownloadHandler extends ResponseHandler {

	private final AdInfo	adInfo;
	private final Context	context;

	VideoDownloadHandler(final AdInfo adInfo, final Context context) {
		this.adInfo = adInfo;
		this.context = context;
	}

	@Override
	public void onResponse(final String url, final BufferedInputStream responseBody, final Map<String, List<String>> headers) {
		super.onResponse(url, responseBody, headers);
		AdFileStore.saveVideo(adInfo, responseBody, context);
		// Removed only after saveVideo returns, so loadCachedVideo keeps reporting a miss until
		// then.
		VideoCacheManager.loadingUrls.remove(adInfo.videoUrl);
	}

	@Override
	public void onError(final String url) {
		super.onError(url);
		VideoCacheManager.loadingUrls.remove(adInfo.videoUrl);
	}
}
