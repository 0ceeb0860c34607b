// Stand-in for the video-ad vendor's core (outside code not available here): an ad's data as its VAST answer gives it, kept in the map by ad id; whoever has an ad's data (an example, a test) puts it there.
package jp.co.vendor.sdk.ads.video.vast.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.a.video.ui.VideoAd;

public class AdInfo {

	/** The creative's tracking events ("creativeView", "start", "progress" at an offset, ...). */
	public static class Creative {
		public final List<TrackingEvent>	trackingEvents	= new ArrayList<TrackingEvent>();
	}

	/** When the conversion counts ("100%" is the video's end) and what it is worth. */
	public static class Conversion {
		public String	timing;
		public double	value;
		/** The address the conversion is reported to. */
		public String	url;
	}

	private static final Map<String, AdInfo>	adMap	= new HashMap<String, AdInfo>();

	/** The ad's id; videoAdId is the same id. */
	public final String		adId;
	public final String		videoAdId;
	/** "full" (full-screen video) or "banner". */
	public String			adType;
	/** For a banner, the full-screen ad it opens. */
	public AdInfo			linkedAd;

	public String			videoUrl;
	/** The cached video file, set once it is found in the cache. */
	public String			videoPath;
	public String			thumbnailUrl;
	public String			thumbnailPath;
	public Drawable			thumbnail;
	/** The end card image. */
	public String			coverImageUrl;
	public Drawable			coverImage;
	public String			iconImageUrl;
	public Drawable			iconImage;
	public String			iconText;
	public boolean			showIconText;
	public boolean			isSkippable;
	/** Seconds until the skip button shows. */
	public float			skipDelay;
	/** Milliseconds into the video at which the conversion counts; 0 for none. */
	public double			conversionOffset;
	public final Conversion	conversion		= new Conversion();
	public final Creative	creative		= new Creative();
	public final List<String>	impressionUrls	= new ArrayList<String>();
	public String			landingPageUrl;

	public AdInfo(final String adId) {
		this.adId = adId;
		this.videoAdId = adId;
	}

	/** The ads by id. */
	public static Map<String, AdInfo> getAdMap() {
		return adMap;
	}

	/** The ad a VideoAd stands for; null when the map has no such id. */
	public static AdInfo fromVideoAd(final VideoAd videoAd) {
		return adMap.get(videoAd.videoAdId);
	}

	public Drawable getEndCard() {
		return coverImage;
	}

	public String getLandingPageUrl() {
		return landingPageUrl;
	}
}
