// Stand-in for the jp.tjkapp.adfurikunsdk.moviereward SDK (outside code not available here): what an interstitial video reports.
package jp.tjkapp.adfurikunsdk.moviereward;

public interface AdfurikunMovieInterListener {
	void onPrepareSuccess();

	void onStartPlaying(MovieData data);

	void onFinishedPlaying(MovieData data);

	void onFailedPlaying(MovieData data);

	void onAdClose(MovieData data);
}
