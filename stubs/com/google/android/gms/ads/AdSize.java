// Stand-in for the com.google.android.gms ads SDK (outside code not available here): banner sizes (the stand-in's banner does not look at them).
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
