/*
 * Receives Adfurikun reward video callbacks. Each callback that carries MovieData casts it to
 * MovieRewardData and forwards it to a handler. Only the start and finish handlers reach the game,
 * through settings.rewardCallback, with the ad network name. Close and prepare callbacks do
 * nothing, and a failure is only logged.
 */
package jp.obdeTia;

import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieRewardListener;
import jp.tjkapp.adfurikunsdk.moviereward.MovieData;
import jp.tjkapp.adfurikunsdk.moviereward.MovieRewardData;

class RewardVideoListener implements AdfurikunMovieRewardListener {

    final AdController outer;

    RewardVideoListener(AdController adController) {
        this.outer = adController;
    }

        @Override
        public void onAdClose(MovieData movieData) {
            // The cast throws ClassCastException if the SDK passes any MovieData that is not a
            // MovieRewardData.
            handleAdClose((MovieRewardData) movieData);
        }

        /**
         * Closing the video changes nothing; any reward is tied to the finish callback instead.
         */
        public void handleAdClose(MovieRewardData movieRewardData) {
        }

        @Override
        public void onFailedPlaying(MovieData movieData) {
            handleFailedPlaying((MovieRewardData) movieData);
        }

        @Override
        public void onFinishedPlaying(MovieData movieData) {
            handleFinishedPlaying((MovieRewardData) movieData);
        }

        @Override
        public void onPrepareSuccess() {
        }

        @Override
        public void onStartPlaying(MovieData movieData) {
            handleStartPlaying((MovieRewardData) movieData);
        }

        public void handleFailedPlaying(MovieRewardData movieRewardData) {
            // A failed playback is only logged, and the reward callback is not called.
            DebugLog.logTagged("adTrace", "adfuriVideo onFailedPlaying " + movieRewardData.adnetworkName);
        }

        public void handleFinishedPlaying(MovieRewardData movieRewardData) {
            DebugLog.logTagged("adTrace", "adfuriVideo onFinishedPlaying " + movieRewardData.adnetworkName);
            // The reward callback is told that the video finished, along with the network that
            // served it.
            this.outer.settings.rewardCallback.onVideoFinished(movieRewardData.adnetworkName);
        }

        public void handleStartPlaying(MovieRewardData movieRewardData) {
            DebugLog.logTagged("adTrace", "adfuriVideo onStartPlaying " + movieRewardData.adnetworkName);
            // The start is reported with false as the second argument.
            this.outer.settings.rewardCallback.onVideoStarted(movieRewardData.adnetworkName, false);
        }

    }
