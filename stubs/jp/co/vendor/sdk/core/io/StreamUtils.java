// Stand-in for the video-ad vendor's core (outside code not available here): reads streams.
package jp.co.vendor.sdk.core.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

	/** Reads the stream to its end; null when there is no stream or reading fails. */
	public static byte[] readStream(final InputStream in) {
		if (in == null) {
			return null;
		}
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final byte[] buf = new byte[8192];
		try {
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} catch (final IOException e) {
			return null;
		}
		return out.toByteArray();
	}
}
