// Stand-in for the com.google.android.gms common SDK (outside code not available here): services count as present only when their package is installed.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class GoogleApiAvailability {
	static final String SERVICES_PACKAGE = "com.google.android.gms";
	private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return INSTANCE;
	}

	/** SUCCESS when the services package is installed, else SERVICE_MISSING. */
	public int isGooglePlayServicesAvailable(Context context) {
		try {
			// Only presence is checked here; the real call also reports an outdated, disabled or
			// invalid package with codes of its own.
			context.getPackageManager().getPackageInfo(SERVICES_PACKAGE, 0);
			return ConnectionResult.SUCCESS;
		} catch (PackageManager.NameNotFoundException e) {
			return ConnectionResult.SERVICE_MISSING;
		}
	}

	public boolean isUserResolvableError(int errorCode) {
		// Only SERVICE_MISSING counts here, while the real check also treats an outdated or
		// disabled package as resolvable.
		return errorCode == ConnectionResult.SERVICE_MISSING;
	}

	public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
		return getErrorDialog(activity, errorCode, requestCode, null);
	}

	/** A dialog whose button asks the store for the missing package; null for codes the user cannot resolve. */
	public Dialog getErrorDialog(final Activity activity, int errorCode, final int requestCode, DialogInterface.OnCancelListener cancelListener) {
		if (!isUserResolvableError(errorCode)) {
			return null;
		}
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle("Services missing")
				.setMessage("This app needs the package " + SERVICES_PACKAGE + ", which is not installed.")
				.setPositiveButton("Install", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						try {
							activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + SERVICES_PACKAGE)), requestCode);
						} catch (ActivityNotFoundException e) {
							// no store on this device: the dialog just closes
						}
					}
				})
				.create();
		dialog.setOnCancelListener(cancelListener);
		return dialog;
	}
}
