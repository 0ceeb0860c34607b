/*
 * Fills in the abstract utility's hooks for this app. It passes MainActivity as the activity to
 * open, AlarmReceiver for broadcasts and "BaseAlarmUtility" as the key prefix. shouldNotify always
 * answers true, and the update, trigger and schedule hooks do nothing.
 */
package selvevik.app.KonohoshiwokesuSP;

import android.content.Context;

import jp.obdeTia.AbstractAlarmUtility;
import jp.obdeTia.AlarmTime;

/**
 * The app's alarm utility: every alarm that goes off shows its notification (showNotification
 * still checks the push settings), opened in the launcher activity.
 */
public class AlarmUtility extends AbstractAlarmUtility {

	public AlarmUtility(Context context) {
		super(context, MainActivity.class, AlarmReceiver.class, "BaseAlarmUtility");
	}

	@Override
	public boolean shouldNotify(AlarmTime alarmTime) {
		return true;
	}

	@Override
	public void onAlarmUpdated(AlarmTime alarmTime) {
	}

	@Override
	public void onAlarmTriggered() {
	}

	@Override
	public void onAlarmScheduled(AlarmTime alarmTime) {
	}
}
