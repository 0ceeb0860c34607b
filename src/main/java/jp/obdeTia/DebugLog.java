/*
 * Writes debug text to Android's log under the "mydebug" tag or a caller-given tag, joining values
 * with commas. Each fixed-count helper merges its first two arguments into one string and hands
 * the rest down the chain to log. For example, logQuad(a,b,c,d) logs "a,b,c,d". Every step in that
 * chain checks DebugFlags.enabled and prints nothing when it is off.
 */
package jp.obdeTia;

import android.util.Log;

public class DebugLog {
	public static void log(Object m) {
		if(DebugFlags.enabled) {
			Log.d("mydebug", m+"");
		}
	}
	public static void logPair(Object m1, Object m2) {
		if(DebugFlags.enabled) {
			log(m1+","+m2);
		}
	}
	public static void logTriple(Object m1, Object m2, Object m3) {
		if(DebugFlags.enabled) {
			logPair(m1+","+m2, m3);
		}
	}
	public static void logQuad(Object m1, Object m2, Object m3, Object m4) {
		if(DebugFlags.enabled) {
			logTriple(m1+","+m2, m3, m4);
		}
	}
	public static void logFive(Object m1, Object m2, Object m3, Object m4, Object m5) {
		if(DebugFlags.enabled) {
			logQuad(m1+","+m2, m3, m4, m5);
		}
	}
	public static void logSix(Object m1, Object m2, Object m3, Object m4, Object m5, Object m6) {
		if(DebugFlags.enabled) {
			logFive(m1+","+m2, m3, m4, m5, m6);
		}
	}
	public static void logSeven(Object m1, Object m2, Object m3, Object m4, Object m5, Object m6, Object m7) {
		if(DebugFlags.enabled) {
			logSix(m1+","+m2, m3, m4, m5, m6, m7);
		}
	}
	public static void logEight(Object m1, Object m2, Object m3, Object m4, Object m5, Object m6, Object m7, Object m8) {
		if(DebugFlags.enabled) {
			logSeven(m1+","+m2, m3, m4, m5, m6, m7, m8);
		}
	}
	/**
	 * Unlike the fixed-count helpers, this skips the DebugFlags.enabled check and leaves a
	 * trailing comma, so logAll(1,2) logs "1,2,"; logTagged builds its text the same way.
	 */
	public static void logAll(Object... m) {
		String str = "";
		for(int i = 0; i < m.length; ++i) {
			str += m[i] + ",";
		}
		Log.d("mydebug", str);
	}
	public static void logTagged(String tag, Object... m) {
		String str = "";
		for(int i = 0; i < m.length; ++i) {
			str += m[i] + ",";
		}
		Log.d(tag, str);
	}
}
