/*
 * The static fields hold the state of one register run: the controller, the ids collected so far
 * and the packages still to ask. Requests go out one at a time, and each ordered broadcast targets
 * a single package, so only one answer is pending at once. onReceive runs in whichever app
 * receives the request and reads that app's own store, while setTrackingId writes the chosen id
 * into this app's store. Calling register again clears the collected ids and rebuilds the list of
 * packages to ask.
 */
package jp.obdeTia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Shares the tracking id ("TID") and the boot month that the alarm utility stores between the
 * maker's apps installed side by side. A running app answers ACTION, sent as an ordered broadcast,
 * with its id ("-1" when it has none), its boot month and its package name in the result extras.
 * register asks the other installed apps one after another through sendNext; BootReceiver takes
 * each answer and asks the next.
 */
public class DataBroadcastReceiver extends BroadcastReceiver {
	static final String ACTION = "jp.obdeTia.intent.action.DATA";

	static GameController game;
	/** the ids the other apps answered with */
	static ArrayList<String> receivedIds = new ArrayList<String>();
	/** the packages not asked yet */
	static ArrayList<String> pendingPackages = new ArrayList<String>();

	static void register(GameController g) {
		game = g;
		Context context = g.activity.getApplicationContext();
		receivedIds.clear();
		// The substring match collects every installed non-system package that contains the
		// marker. This app's own package is then removed so that it never asks itself.
		pendingPackages = g.helper.findInstalledPackages("selvevik", false);
		pendingPackages.remove(g.packageName);
		sendNext(context);
	}

	/**
	 * Asks the next app on the list; its answer (or, from an app that does not answer, the
	 * request's own extras) goes to BootReceiver.
	 */
	static void sendNext(Context context) {
		if (pendingPackages.size() == 0) {
			return;
		}
		Intent intent = new Intent(ACTION);
		// Taking the head of the list both picks the target and shrinks the list, so the chain
		// stops once the list is empty.
		intent.setPackage(pendingPackages.remove(0));
		intent.putExtra("id", "-1");
		context.sendOrderedBroadcast(intent, null, new BootReceiver(), null, Activity.RESULT_OK, null, null);
	}

	/**
	 * Takes the id another app answered with, so that the apps share one id; null (no app has
	 * answered one yet) keeps the app's own config.tid.
	 */
	static void setTrackingId(GameController g, String tid) {
		if (tid != null) {
			receivedIds.add(tid);
		}
		// A new store is built under the "BaseAlarmUtility" name on each call. onReceive uses the
		// same name, so both read and write the same stored TID.
		DefaultAlarmUtility store = new DefaultAlarmUtility(g.activity, null, null, "BaseAlarmUtility");
		store.putString("TID", tid != null ? tid : g.config.tid);
	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, and that is
	 * turned into false.
	 */
	static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		DefaultAlarmUtility store = new DefaultAlarmUtility(context, null, null, "BaseAlarmUtility");
		String tid = store.getString("TID");
		Bundle extras = getResultExtras(true);
		// An empty stored id is answered as "-1", the same value the request itself carries.
		extras.putString("id", tid.length() != 0 ? tid : "-1");
		extras.putInt("BootM", store.getBootMonth());
		extras.putString("PackageName", context.getPackageName());
		setResultExtras(extras);
	}
}
