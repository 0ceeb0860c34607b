package jp.obdeTia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The receiver an alarm utility is given: it takes the utility's own broadcasts (keyPrefix +
 * "INTENT" when the alarm goes off, keyPrefix + "NOTIFICATION" when the notification is tapped) and
 * BOOT_COMPLETED, after which the stored alarm is set again, and hands each to the utility's
 * handleIntent. A game with its own utility subclass extends this receiver, makes its utility in
 * createUtility and names its receiver in the manifest; this one uses the plain utility.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		createUtility(context).handleIntent(intent, intent.getAction());
	}

	/**
	 * The utility that handles the broadcasts, made with the launcher activity (opened from the
	 * notification) and this receiver's class.
	 */
	protected AbstractAlarmUtility createUtility(Context context) {
		Class<?> activityClass = null;
		try {
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			activityClass = Class.forName(launch.getComponent().getClassName());
		} catch (Exception e) {
		}
		return new DefaultAlarmUtility(context, activityClass, getClass(), "BaseAlarmUtility");
	}
}
