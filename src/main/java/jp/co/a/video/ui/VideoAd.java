/*
 * An immutable wrapper around the ad id, passed to the listener callbacks.
 */
package jp.co.a.video.ui;

/**
 * The ad as the listeners see it: its id in the ad map (AdInfo.getAdMap).
 */
public class VideoAd {

	public final String	videoAdId;

	public VideoAd(final String videoAdId) {
		this.videoAdId = videoAdId;
	}
}
