/*
 * Handles the response of an image fetch: it reads the whole body into memory, stores those bytes
 * in the ad file store under the requested URL, decodes them into a drawable and hands the saved
 * path and drawable to the listener. Errors only reach the base handler, so the listener is not
 * called on failure.
 */
package jp.co.a.video.tracking;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.BufferedInputStream;
import java.util.List;
import java.util.Map;

import jp.co.vendor.sdk.core.io.ImageUtils;
import jp.co.vendor.sdk.core.io.StreamUtils;
import jp.co.vendor.sdk.core.net.ResponseHandler;
import jp.co.a.a.a.listener.Listener;
import jp.co.vendor.sdk.ads.video.vast.store.AdFileStore;

class ImageDownloadHandler extends ResponseHandler {
    private final String url;
    private final Context context;
    private final Listener callback;

    ImageDownloadHandler(final String url, final Context context, final Listener callback) {
        this.url = url;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onResponse(final String responseUrl, final BufferedInputStream responseBody, final Map<String, List<String>> headers) {
        super.onResponse(responseUrl, responseBody, headers);

        final byte[] bytes = StreamUtils.readStream(responseBody);
        // The URL given at construction, not responseUrl, names the stored file, so the file is
        // keyed by the requested address even if responseUrl differs.
        final String filePath = AdFileStore.saveFile(url, bytes, context);
        final Drawable value = ImageUtils.decodeBytes(bytes);
        callback.onEvent(filePath, value);
    }

    @Override
    public void onError(final String responseUrl) {
        super.onError(responseUrl);
    }
}
