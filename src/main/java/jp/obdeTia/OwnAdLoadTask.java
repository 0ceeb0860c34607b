/*
 * Fetches an own-app banner image in the background, decodes it as a Movie for gif or a Drawable
 * otherwise, stores it in the owner's adState caches and hands it to BannerAd.showOwnAd. When
 * getSizeId returns -1 the image is always downloaded; otherwise a copy saved under cacheName is
 * used, downloading and saving it first if absent. A stage counter records progress, and on
 * failure the task sets the owner's loadPending and sends a BannerBreakReport with the stage,
 * exception name and detail.
 */
package jp.obdeTia;

import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

class OwnAdLoadTask extends AsyncTask {


	final BannerAd owner;

	private final AdAppData ownAd;

	private final String adKey;

	OwnAdLoadTask(BannerAd owner, AdAppData ownAd, String adKey) {
		this.owner = owner;
		this.ownAd = ownAd;
		this.adKey = adKey;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadImage(params);
	}

	protected Void loadImage(Object[] params) {
		DebugLog.logTagged("adTrace", "自社 ロード開始");
		Movie movie = null;
		Drawable drawable = null;
		int stage = -1;
		String detail = "";
		String name = "";

		int adImageNumber = ownAd.getSizeId(owner.sizeType);
		String adExt = ownAd.getImageExt(owner.sizeType);
		// Example: adKey abc, ext png and number 2 give abc_png_2, which is opened with a leading
		// slash.
		String cacheName = new StringBuilder(String.valueOf(adKey)).append("_").append(adExt).append("_").append(adImageNumber).toString();
		
		try {
			DebugLog.logTagged("adTrace", "URLConnection", new StringBuilder("http://banner-host.example/php/newApp/adBannerImage/").append(adKey).append("_")
					.append(GameController.isJapanese ? "j" : "e")
					.append(".").append(adExt).toString());
			// On this path nothing is written to storage, so every load downloads again.
			if (adImageNumber == -1) {
				URL autoUri = new URL(new StringBuilder("http://banner-host.example/php/newApp/adBannerImage/").append(adKey).append("_")
						.append(GameController.isJapanese ? "j" : "e")
						.append(".").append(adExt).toString());

				//---------------------------------------------------------------------------
				// Internet経由
				//---------------------------------------------------------------------------

				URLConnection cIm = autoUri.openConnection();

				// 読み込時間指定：ミリ秒
				cIm.setReadTimeout(2000);
				// 接続時間指定：ミリ秒
				cIm.setConnectTimeout(2000);

				InputStream is = cIm.getInputStream();

				try {
					if (adExt.equals("gif")) {
						movie = this.owner.decodeGif(is, cIm.getContentLength());
					} else {
						drawable = DrawableContainer.createFromStream(is, "");
					}
				} finally {
					is.close();
				}
				//---------------------------------------------------------------------------

				if (movie != null || drawable != null) {
					// Caching under adKey lets loadOwnAd skip this task next time; the Drawable is
					// mutated so the cached copy keeps its own state.
					if (movie != null) this.owner.adState.movieCache.put(adKey, movie);
					else this.owner.adState.drawableCache.put(adKey, drawable.mutate());
					this.owner.showOwnAd(drawable, movie, ownAd.appId);
				}
			} else {
				// Stage trace: a saved copy goes 101, 102, 103; a fresh download goes 0, 1, 2, 3,
				// 4, 5; an empty decode adds 1000 and a missing stream adds 10000.
				stage = 0;
				InputStream inStr = this.owner.context.helper.openInputStream("/" + cacheName);
				stage = 1;
				// データが保存されていない場合。
				if (inStr == null) {
					//---------------------------------------------------------------------------
					// Internet経由
					//---------------------------------------------------------------------------
					URL uri = new URL(new StringBuilder("http://banner-host.example/php/newApp/adBannerImage/").append(adKey).append("_")
							.append(GameController.isJapanese ? "j" : "e")
							.append(".").append(adExt).toString());
					//---------------------------------------------------------------------------
					URLConnection connection = uri.openConnection();

					// 読み込時間指定：ミリ秒
					connection.setReadTimeout(2000);
					// 接続時間指定：ミリ秒
					connection.setConnectTimeout(2000);
					
					if (adExt.equals("gif")) {
						// The gif length is stored beside the file because decodeGif needs it as
						// the mark limit when the saved copy is read later.
						this.owner.context.helper.saveInt(new StringBuilder(String.valueOf(cacheName)).append("_size").toString(), connection.getContentLength());
					}
					this.owner.context.helper.copyToFile("/" + cacheName, connection.getInputStream());
					stage = 2;
					// Reopens the saved copy so both paths decode from storage.
					inStr = this.owner.context.helper.openInputStream("/" + cacheName);
					stage = 3;
				} else {
					DebugLog.logTagged("adTrace", "URLConnection 保存済み", cacheName);
					stage = 101;
				}
				
				// 画像を取得し表示
				if (inStr != null) {
					stage++;
					if (adExt.equals("gif")) {
						movie = this.owner.decodeGif(inStr,
								this.owner.context.helper.readNumber(new StringBuilder(String.valueOf(cacheName)).append("_size").toString()).intValue());
						stage++;
					} else {
						drawable = DrawableContainer.createFromStream(inStr, "");
						stage++;
					}
					inStr.close();
					if (movie != null || drawable != null) {								
						if (movie != null) this.owner.adState.movieCache.put(adKey, movie);
						else this.owner.adState.drawableCache.put(adKey, drawable.mutate());
						this.owner.showOwnAd(drawable, movie, ownAd.appId);
					} else {
						// 保存データのサイズを調べ、空なら削除
						stage += 1000;
						name = "draw_Null";
						InputStream inStr2 = this.owner.context.helper.openInputStream("/" + cacheName);
						if (inStr2 != null) {
							byte[] buf = new byte[5 * 1024];
							int inSize = 0;
							while (true) {
								int readSize = inStr2.read(buf, 0, buf.length);
								if (readSize == -1) break;
								inSize += readSize;
							}
							detail = "inSize_" + inSize + "byte";
							inStr2.close();
						}
						if (detail != null && detail.equals("inSize_0byte")) {
							this.owner.context.activity.deleteFile(cacheName);
						}
					}
				} else {
					stage += 10000;
					name = "in_Null";
				}
			}
		} catch (Exception e) {
			// Any exception is reported with its class name and message; stage shows how far the
			// work got.
			e.printStackTrace();
			name = e.getClass().getName();
			detail = e.getLocalizedMessage();
		}
		
		DebugLog.logTagged("adTrace", "ロードできた？ gif:", movie != null, "  png:", drawable != null);

		// 読み込みに失敗したら報告
		if (drawable == null && movie == null) {
			DebugLog.logTagged("adTrace", "loadHouseBanner doInBackground NG", adKey, stage, name, detail);
			// Lets the next refresh build a network ad in place of the missing own ad.
			owner.loadPending = true;
			// A report needs stage of at least 0, so failures on the -1 path, where stage stays
			// -1, are not reported.
			if (stage >= 0) {
				BaseScene.attachPanelTo(owner.context, new BannerBreakReport(this, "otherPHP/bannerBreakDataSet.php"))
						.put("bName", adKey)
						.put("eName", name)
						.put("error", detail + " " + (GameController.isJapanese ? "j" : "e"))
						.put("eStat", stage + "")
						.send();
			}
		}
		
		
		return null;
	}
}
