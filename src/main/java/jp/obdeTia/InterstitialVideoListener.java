/*
 * Receives Adfurikun interstitial video callbacks. Each SDK callback casts its MovieData to
 * MovieInterData and forwards it to a matching handler, and each handler only writes an adTrace
 * log line, so no controller state changes.
 */
package jp.obdeTia;

import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieInterListener;
import jp.tjkapp.adfurikunsdk.moviereward.MovieData;
import jp.tjkapp.adfurikunsdk.moviereward.MovieInterData;

class InterstitialVideoListener implements AdfurikunMovieInterListener {

    final AdController outer;

    InterstitialVideoListener(AdController adController) {
        this.outer = adController;
    }

    @Override
    public void onAdClose(MovieData movieData) {
        // The cast throws ClassCastException if the SDK passes any MovieData that is not a
        // MovieInterData.
        handleAdClose((MovieInterData) movieData);
    }

    public void handleAdClose(MovieInterData movieInterData) {
        // Logs the close only; nothing is reloaded here.
        DebugLog.logTagged("adTrace", "adfuriIntersVideo onAdClose ");
    }

    @Override
    public void onFailedPlaying(MovieData movieData) {
        handleFailedPlaying((MovieInterData) movieData);
    }

    public void handleFailedPlaying(MovieInterData movieInterData) {
        // Logs the failure only; no retry or fallback starts here.
        DebugLog.logTagged("adTrace", "adfuriIntersVideo onFailedPlaying ");
    }

    @Override
    public void onFinishedPlaying(MovieData movieData) {
        handleFinishedPlaying((MovieInterData) movieData);
    }

    public void handleFinishedPlaying(MovieInterData movieInterData) {
        // Logs the finish only; no reward or follow-up ad is triggered.
        DebugLog.logTagged("adTrace", "adfuriIntersVideo onFinishedPlaying ");
    }

    @Override
    public void onPrepareSuccess() {
        // onPrepareSuccess has no MovieData, so it logs directly without a handler.
        DebugLog.logTagged("adTrace", "adfuriIntersVideo onPrepareSuccess ");
    }

    @Override
    public void onStartPlaying(MovieData movieData) {
        handleStartPlaying((MovieInterData) movieData);
    }

    public void handleStartPlaying(MovieInterData movieInterData) {
        // Logs the start only, with no call to the game's reward callback.
        DebugLog.logTagged("adTrace", "adfuriIntersVideo onStartPlaying ");
    }
}
