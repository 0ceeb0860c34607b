// Stand-in for the video-ad vendor's core (outside code not available here): writes downloaded videos and images into the app's cache folder "vcache", named after their URL.
package jp.co.vendor.sdk.ads.video.vast.store;

import android.content.Context;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.co.vendor.sdk.ads.video.vast.model.AdInfo;

public class AdFileStore {

	/** Writes the bytes as the URL's cache file; its path, or null when nothing was written. */
	public static String saveFile(final String url, final byte[] bytes, final Context context) {
		if (bytes == null) {
			return null;
		}
		final File part = partFile(url, context);
		try {
			final FileOutputStream out = new FileOutputStream(part);
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
		} catch (final IOException e) {
			part.delete();
			return null;
		}
		return publish(part, url, context);
	}

	/**
	 * Writes the stream as the cache file of the ad's video. The file gets its name only when
	 * complete, so a broken download never looks cached.
	 */
	public static String saveVideo(final AdInfo adInfo, final InputStream in, final Context context) {
		final File part = partFile(adInfo.videoUrl, context);
		try {
			final FileOutputStream out = new FileOutputStream(part);
			try {
				final byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
			}
		} catch (final IOException e) {
			part.delete();
			return null;
		}
		return publish(part, adInfo.videoUrl, context);
	}

	private static File cacheFile(final String url, final Context context) {
		final File dir = new File(context.getCacheDir(), "vcache");
		dir.mkdirs();
		return new File(dir, URLUtil.guessFileName(url, null, null));
	}

	private static File partFile(final String url, final Context context) {
		final File file = cacheFile(url, context);
		return new File(file.getParentFile(), file.getName() + ".part");
	}

	private static String publish(final File part, final String url, final Context context) {
		final File file = cacheFile(url, context);
		file.delete();
		if (!part.renameTo(file)) {
			part.delete();
			return null;
		}
		return file.getAbsolutePath();
	}
}
