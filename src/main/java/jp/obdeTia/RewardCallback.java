package jp.obdeTia;

/**
 * Told when a reward video starts and when it has played to the end (GameController.rewardCallback).
 * The game overrides it to grant the reward; this one does nothing.
 */
public class RewardCallback {
	/**
	 * interstitial is false for a reward video.
	 */
	public void onVideoStarted(String network, boolean interstitial) { }

	/**
	 * The video was watched to the end: the moment to grant the reward.
	 */
	public void onVideoFinished(String network) { }
}
