// Stand-in for the jp.tjkapp.adfurikunsdk.moviereward SDK (outside code not available here): the reward video; the work is in MovieAd.
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;

public class AdfurikunMovieReward extends MovieAd {
	private AdfurikunMovieRewardListener listener;

	public AdfurikunMovieReward(String appId, Activity activity) {
		super(appId, activity);
	}

	public void setAdfurikunMovieRewardListener(AdfurikunMovieRewardListener listener) {
		this.listener = listener;
	}

	@Override
	MovieData data() {
		return new MovieRewardData(NETWORK);
	}

	@Override
	void report(int event, MovieData data) {
		AdfurikunMovieRewardListener l = listener;
		if (l == null) {
			return;
		}
		switch (event) {
		case PREPARED:
			l.onPrepareSuccess();
			break;
		case STARTED:
			l.onStartPlaying(data);
			break;
		case FINISHED:
			l.onFinishedPlaying(data);
			break;
		case FAILED:
			l.onFailedPlaying(data);
			break;
		default:
			l.onAdClose(data);
		}
	}
}
