/*
 * Keeps ad media in a cache directory named "vcache" and fills an AdInfo from it. Videos are
 * looked up by a file name guessed from their URL; a hit sets the video path, a miss starts a
 * download whose handler passes the body to the file store and clears the URL from the static
 * loadingUrls list. Thumbnail, cover and icon images are decoded from the cache when present or
 * fetched and set later by their callbacks. cleanupCache hands expiry work to a background task,
 * alongside static helpers that list old files and delete them.
 */
package jp.co.a.video.tracking;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.vendor.sdk.core.io.ImageUtils;
import jp.co.vendor.sdk.core.net.HttpClient;
import jp.co.vendor.sdk.core.thread.ThreadHelper;
import jp.co.a.a.a.listener.Listener;
import jp.co.a.a.a.time.DateUtils;
import jp.co.a.a.a.util.FileUtils;
import jp.co.vendor.sdk.ads.video.vast.model.AdInfo;

public class VideoCacheManager {

	/**
	 * URLs of videos whose download is in flight; added before the request and removed by the
	 * download handler on success or error.
	 */
	static List<String> loadingUrls = new ArrayList<String>();
	
	/**
	 * キャッシュにファイルがあるならAdInfoに挿入し、trueを
	 * ないならばfalseを返却する。
	 */
	public static boolean loadCachedVideo(final AdInfo adInfo, final Context context) {

		boolean result = false;
		
		// While the URL is still downloading the lookup is treated as a miss, even if the file
		// already exists.
		if(!isLoading(adInfo)) {

			final String fileName = FileUtils.guessFileName(adInfo.videoUrl);

			if (FileUtils.cacheFileExists("vcache", fileName, context)) {
				adInfo.videoPath = FileUtils.getCacheFile("vcache",fileName, context).getAbsolutePath();
				result = true;
			}
		}

		return result;
	}
	
	private static boolean isLoading(final AdInfo adInfo) {
		return (loadingUrls.contains(adInfo.videoUrl));
	}

	/**
	 * キャッシュから動画を読み込み、なければダウンロードする
	 */
	public static void cacheVideo(final AdInfo adInfo, final Context context) {
		final boolean isFileCached = loadCachedVideo(adInfo, context);

		if (!isFileCached) {
			// なかった場合ダウンロード
			downloadVideo(adInfo, context);
		}
	}

	private static void downloadVideo(final AdInfo adInfo, final Context context) {
		// Guards against a second download of the same URL, since cacheVideo can run again while
		// the first request is still in flight.
		if(!isLoading(adInfo)) {
			loadingUrls.add(adInfo.videoUrl);
			
			HttpClient.download("GET", adInfo.videoUrl, null, 5000.0F, new VideoDownloadHandler(adInfo, context));
		}
	}

	public static boolean isCached(final String url, final Context context) {
		final String fileName = FileUtils.guessFileName(url);

		return FileUtils.cacheFileExists("vcache", fileName, context);
	}

	public static void cacheAssets(final AdInfo adInfo, final Context context) {

		// Each asset is handled only when its URL is non-empty.
		if (!TextUtils.isEmpty(adInfo.thumbnailUrl)) {
			cacheThumbnail(adInfo, context);
		}
		if (!TextUtils.isEmpty(adInfo.coverImageUrl)) {
			cacheCoverImage(adInfo, context);
		}
		if (!TextUtils.isEmpty(adInfo.iconImageUrl)) {
			cacheIconImage(adInfo, context);
		}

	}

	private static void cacheThumbnail(final AdInfo adInfo, final Context context) {
		final String imageUrl = adInfo.thumbnailUrl;

		if (isCached(imageUrl, context)) {
			final File cachedFile = FileUtils.getCacheFile("vcache", FileUtils.guessFileName(imageUrl), context);
			// Only the thumbnail keeps its cache path; cover and icon images keep just the
			// drawable.
			adInfo.thumbnailPath = cachedFile.getAbsolutePath();
			// A cache hit sets the drawable before returning, while a miss sets it later from the
			// callback, so callers cannot assume it is present on return.
			adInfo.thumbnail = ImageUtils.decodeFile(cachedFile.getAbsolutePath());
		} else {
			loadImage(imageUrl, context, new ThumbnailCallback(adInfo));
		}
	}

	private static void cacheCoverImage(final AdInfo adInfo, final Context context) {
		final String imageUrl = adInfo.coverImageUrl;

		if (isCached(imageUrl, context)) {
			final File cachedFile = FileUtils.getCacheFile("vcache", FileUtils.guessFileName(imageUrl), context);
			adInfo.coverImage = ImageUtils.decodeFile(cachedFile.getAbsolutePath());
		} else {
			loadImage(imageUrl, context, new CoverImageCallback(adInfo));
		}
	}

	private static void cacheIconImage(final AdInfo adInfo, final Context context) {
		final String imageUrl = adInfo.iconImageUrl;

		if (isCached(imageUrl, context)) {
			final File iconFile = FileUtils.getCacheFile("vcache", FileUtils.guessFileName(imageUrl), context);
			adInfo.iconImage = ImageUtils.decodeFile(iconFile.getAbsolutePath());
		} else {
			loadImage(imageUrl, context, new IconImageCallback(adInfo));
		}
	}

	private static void loadImage(final String imageUrl, final Context context, final Listener<String, Drawable> callback) {

		HttpClient.fetch("GET", imageUrl, null, 5000.0F, new ImageDownloadHandler(imageUrl, context, callback));
	}

	public static void cleanupCache(final Context context) {
		ThreadHelper.runInBackground(new CacheCleanupTask(context));
	}

	static void deleteFiles(final ArrayList<File> files) {
		// A null list, as returned when the directory cannot be listed, is a no-op.
		if (files == null) {
			return;
		}

		for (final File f : files) {
			f.delete();
		}
	}

	static ArrayList<File> listFilesWithExtension(final String cacheDir, final String extension) {
		final File d = new File(cacheDir);
		final File[] all = d.listFiles();

		if (all != null) {
			final ArrayList<File> files = new ArrayList<File>();
			for (int i = 0; i < all.length; i++) {
				final File f = all[i];
				if (f.isFile() && f.getName().endsWith("." + extension)) {

					// キャッシュファイルの寿命を判定
					if (DateUtils.isExpired(DateUtils.addDays(FileUtils.lastModified(f), 2))) {
						files.add(f);
					}
				}
			}
			return files;
		}
		// null, not an empty list, signals that the directory could not be listed; deleteFiles
		// accepts it.
		return null;
	}
}
