/*
 * Opens a URL with an ACTION_VIEW intent from the game's activity, after asking PackageManager
 * whether any activity can handle it. When none can, it shows a text item instead. For "line:"
 * URLs that item is a LINE-specific message. Otherwise it is a retry message chosen by language.
 */
package jp.obdeTia;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

class OpenUrlTask implements Runnable {
	private final String url;
	final GameHelper owner;
	OpenUrlTask(final GameHelper helper, final String url) {
		owner = helper;
		this.url = url;
	}
	@Override public void run() {
		final PackageManager packageManager = owner.game.activity.getPackageManager();
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// The new-task flag lets the opened app start in a task of its own.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
		if(list.size() > 0) {
			// The click is tracked, with the app name prefixed by "[a]", only when a handler
			// exists.
			GameController.trackEventWithLabel(owner.game.activity, "UA-00000000-0", "web", "[a]" + owner.game.config.appName, url);
			//アプリがあるので起動する
			owner.game.activity.startActivity(intent);
		}
		else {
			//アプリがないので
			if(url != null && url.startsWith("line:")) {
				//LINEの場合
				owner.game.helper.addTextItem("LINEを開けませんでした", "申し訳ございません\nLINEのバージョンが\n古い可能性がございます\n\n最新のバージョンにして\nもう一度お試しください");
			}
			else if(GameController.isJapanese) {
				owner.game.helper.addTextItem("ウェブサイトを開けませんでした", "しばらくしてから再度お試しください");
			}
			else if(GameController.isKorean) {
				owner.game.helper.addTextItem("cannot conect web site", "sorry,please try again later");
			}
			else {
				owner.game.helper.addTextItem("cannot conect web site", "sorry,please try again later");
			}
		}
	}
}
