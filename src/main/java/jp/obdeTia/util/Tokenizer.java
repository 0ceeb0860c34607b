/*
 * Splits a string on a delimiter chosen per call, keeping the read position between calls.
 */
package jp.obdeTia.util;

/**
 * Reads a text piece by piece, each piece ending at the delimiter given for it. A null text has no
 * pieces.
 */
public class Tokenizer {
	private final String text;
	private int pos;

	public Tokenizer(String text) {
		this.text = text;
		this.pos = 0;
	}

	/**
	 * Returns the text up to the next delim, or the rest when no delim follows, and null once the
	 * text is used up. "a~b" gives "a", "b" and then null.
	 */
	public String nextToken(String delim) {
		// A position past the length marks the end, which differs from a position equal to the
		// length. "a~" gives "a", then "", then null.
		if (text == null || pos > text.length()) return null;
		int end = text.indexOf(delim, pos);
		String token;
		if (end < 0) {
			token = text.substring(pos);
			// Moves one past the end so that the next call returns null.
			pos = text.length() + 1;
		} else {
			token = text.substring(pos, end);
			pos = end + delim.length();
		}
		return token;
	}
}
