/*
 * One ranking line: a score, a player name and a rank.
 */
package jp.obdeTia;

class RankEntry {
	public long score;
	public String name;
	public int rank;

	RankEntry(long i, String s, int n) {
		score = i;
		name = s;
		rank = n;
	}
}
