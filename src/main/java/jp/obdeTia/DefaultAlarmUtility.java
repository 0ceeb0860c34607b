/*
 * A concrete subclass whose hooks do nothing and whose shouldNotify is always false, so
 * handleIntent never shows a notification; initAlarm uses it to write preferences.
 */
package jp.obdeTia;

import android.content.Context;

class DefaultAlarmUtility extends AbstractAlarmUtility {


	DefaultAlarmUtility(Context c, Class ac, Class rc, String prefKey) {
		super(c, ac, rc, prefKey);
	}

	@Override
	public boolean shouldNotify(AlarmTime alarm) {
		return false;
	}
	@Override
	public void onAlarmUpdated(AlarmTime alarm) {
	}

	@Override
	public void onAlarmTriggered() {
	}
	@Override
	public void onAlarmScheduled(AlarmTime alarm) {
	}

}
