/*
 * Runs 500 ms after FakeAdShowTask attaches its image, requests deletion, and clears fakeTimer to
 * mark the sequence finished.
 */
package jp.obdeTia;

import java.util.TimerTask;

class FakeAdRemoveTask extends TimerTask {

	final FakeAdShowTask owner;

	FakeAdRemoveTask(FakeAdShowTask fakeAdShowTask) {
		owner=fakeAdShowTask;
	}

	@Override
	public void run() {
		DebugLog.logTagged( "adTrace","fakeAd 削除");

		owner.adUnit.deleteRequested = true;
		owner.adUnit.fakeTimer = null;
	}
}
