// Stand-in for the com.directtap SDK (outside code not available here): icons load and the full-screen ad shows (as a placeholder dialog) only after a Starter with an app id.
package com.directtap;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DirectTap {
	static volatile String appId = "";

	public static class Starter {
		private final String starterAppId;

		public Starter(Activity activity, String appId) {
			this.starterAppId = appId == null ? "" : appId;
		}

		public void setFullScreenOrientation(int orientation) {
		}

		public void setTestMode(boolean enable) {
		}

		public void start() {
			appId = starterAppId;
		}
	}

	public static class FullScreen {
		private final Activity activity;

		public FullScreen(Activity activity) {
			this.activity = activity;
		}

		/** Shows a placeholder dialog once started with an app id; otherwise nothing shows. */
		public void show() {
			if (appId.length() == 0) {
				return;
			}
			Dialog dialog = new Dialog(activity);
			dialog.setTitle("Full-screen ad (stand-in)");
			View placeholder = new View(activity);
			placeholder.setBackgroundColor(0xFF006064);
			dialog.setContentView(placeholder);
			dialog.show();
		}
	}

	public static class Icon {
		static final List<DirectTapIcon> built = new ArrayList<DirectTapIcon>();
		private final Activity activity;
		private boolean loadOnCreate = true;

		public Icon(Activity activity) {
			this.activity = activity;
		}

		public Icon setIconSize(int iconSize) {
			return this;
		}

		public Icon setLoadOnCreate(boolean loadOnCreate) {
			this.loadOnCreate = loadOnCreate;
			return this;
		}

		public Icon setRefreshTimeInterval(long millis) {
			return this;
		}

		public Icon setReleaseOnDetached(boolean release) {
			return this;
		}

		public DirectTapIcon build() {
			DirectTapIcon icon = new DirectTapIcon(activity);
			built.add(icon);
			if (loadOnCreate && appId.length() > 0) {
				icon.showLoaded();
			}
			return icon;
		}

		/** Loads every icon built and not released, if started with an app id. */
		public static void load(Activity activity) {
			if (appId.length() == 0) {
				return;
			}
			for (DirectTapIcon icon : new ArrayList<DirectTapIcon>(built)) {
				icon.showLoaded();
			}
		}
	}
}
