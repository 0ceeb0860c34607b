/*
 * Collects device details: an advertising identifier with its limit-ad-tracking flag, the locale
 * language and country, the network operator name, the active network, and a division guarded
 * against zero. getAdInfo keeps a private preferences entry, so a saved random UUID is returned
 * when the Google Play services advertising ID can't be fetched. Once the real ID is fetched, it
 * overwrites that entry.
 */
package jp.co.a.a.a.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;
import java.util.UUID;

public class DeviceInfo {

  private static final String AMSDK_TEMPORARY_AD_INFO = "amoadsdk_temporary_ad_info";
  private static final String TEMPORARY_AD_ID = "temporary_ad_id";

  /**
   * Returns a two-element array: the ID at index 0, and "true" or "false" for limit ad tracking at
   * index 1. getAdvertisingIdInfo blocks and throws when called on the main thread, and then the
   * saved fallback pair is returned.
   */
  public static String[] getAdInfo( Context context ) {
    SharedPreferences sp = context.getSharedPreferences(AMSDK_TEMPORARY_AD_INFO, Context.MODE_PRIVATE );
    String temporaryAdvertisingId = sp.getString(TEMPORARY_AD_ID, "");
    if (temporaryAdvertisingId == "") {
      // This runs only when the key is absent and getString hands back the default literal. The
      // new UUID is committed, so later calls reuse it.
      temporaryAdvertisingId = UUID.randomUUID().toString();
      SharedPreferences.Editor editor = sp.edit();
      editor.putString(TEMPORARY_AD_ID, temporaryAdvertisingId);
      editor.commit();
    }
    String[] infoArray = {temporaryAdvertisingId, String.valueOf(true)};
    try {
      AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
      String id = advertisingIdInfo.getId();
      boolean isLatEnable = advertisingIdInfo.isLimitAdTrackingEnabled();
      infoArray[0] = id;
      infoArray[1] = String.valueOf(isLatEnable);


      // After a real ID is saved, a later failure returns that ID instead of a UUID, still paired
      // with the default "true".
      SharedPreferences.Editor editor = sp.edit();
      editor.putString(TEMPORARY_AD_ID, id);
      editor.commit();

    } catch ( Exception e ) {
    }
    return infoArray;
  }

  public static float getRatio(int a, int b) {
    // Returns 0 instead of dividing by zero; for example, getRatio(16, 9) gives about 1.78.
    if (b == 0) {
      return 0.0f;
    } else {
      return (float)a / (float)b;
    }
  }

  public static String getLanguage(){
    return Locale.getDefault().getLanguage();
  }
  
  public static String getCountry(){
    return Locale.getDefault().getCountry();
  }
  
  public static String getNetworkOperatorName(Context context){
    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return telephonyManager.getNetworkOperatorName();
  }

  public static NetworkInfo getNetworkInfo(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Null when no network is active.
    return cm.getActiveNetworkInfo();
  }

}
