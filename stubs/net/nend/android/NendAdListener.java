// Stand-in for the net.nend.android SDK (outside code not available here): the banner listener under its obfuscated names (a received, b failed, c clicked, d dismissed).
package net.nend.android;

public interface NendAdListener {
	/** The ad was received. */
	void a(NendAdView view);

	/** The ad failed to load. */
	void b(NendAdView view);

	/** The ad was clicked. */
	void c(NendAdView view);

	/** The ad screen was dismissed. */
	void d(NendAdView view);
}
