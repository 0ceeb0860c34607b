/*
 * Creates a new AlarmUtility for every broadcast and passes it the intent and its action, so the
 * receiver keeps no state between broadcasts.
 */
package selvevik.app.KonohoshiwokesuSP;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The receiver the app's alarm utility is given: it takes the utility's own broadcasts (its key
 * prefix + "INTENT" when the alarm goes off, + "NOTIFICATION" when the notification is tapped) and
 * BOOT_COMPLETED, after which the stored alarm is set again, and hands each to the utility.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		new AlarmUtility(context).handleIntent(intent, intent.getAction());
	}
}
