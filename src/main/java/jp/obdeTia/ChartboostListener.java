/*
 * Receives Chartboost callbacks for interstitials and the more-apps page, and records each event
 * under the adTrace tag in the debug log. Load failures also pass the error along, while cache
 * successes log only the message.
 */
package jp.obdeTia;

import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

class ChartboostListener extends ChartboostDelegate {
    final AdController adManager;
    ChartboostListener(AdController adm) {
        adManager = adm;
    }

    @Override
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        DebugLog.logTagged( "adTrace", "Chartboost didFailToLoadInterstitial", error );
      }
    
    @Override
    public void didFailToLoadMoreApps( String location, CBError.CBImpressionError error) {
        DebugLog.logTagged( "adTrace", "Chartboost didFailToLoadMoreApps", error );
    }
    
	@Override
	public void didCacheInterstitial(String location) {
	    DebugLog.logTagged( "adTrace", "Chartboost didCacheInterstitial" );
	}

    @Override
    public void didCacheMoreApps( String location) {
        DebugLog.logTagged( "adTrace", "Chartboost didCacheMoreApps" );
    }
	    
}
