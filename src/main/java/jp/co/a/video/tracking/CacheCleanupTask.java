/*
 * A Runnable that clears the ad cache directory; it keeps a Context only to resolve that
 * directory.
 */
package jp.co.a.video.tracking;

import android.content.Context;

import jp.co.a.a.a.util.FileUtils;

/**
 * Deletes the cached videos and images (mp4, png, jpg, jpeg, gif) older than two days.
 */
class CacheCleanupTask implements Runnable {

	private static final String[]	EXTENSIONS	= { "mp4", "png", "jpg", "jpeg", "gif" };

	private final Context			context;

	CacheCleanupTask(final Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		// Resolves the "vcache" subdirectory through FileUtils; VideoCacheManager then lists and
		// deletes the files.
		final String cacheDir = FileUtils.getCacheDirPath("vcache", context);
		// One listing per extension, so a file whose extension is not in EXTENSIONS is never
		// deleted.
		for (final String extension : EXTENSIONS) {
			VideoCacheManager.deleteFiles(VideoCacheManager.listFilesWithExtension(cacheDir, extension));
		}
	}
}
