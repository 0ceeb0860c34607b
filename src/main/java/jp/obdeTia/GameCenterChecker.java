/*
 * Keeps a running record of score increases and checks that a reported total agrees with it.
 * addDelta logs only rises, readCounter and writeCounter save and reload the sum of those rises in
 * per-slot storage, and verifyScore compares a score with that stored sum.
 */
package jp.obdeTia;

import java.util.ArrayList;

public class GameCenterChecker {
	final BaseScene core;
	private GameController game;
	/**
	 * Positive increases only. Their sum is the amount that writeCounter stores.
	 */
	public ArrayList<Integer> deltas;
	public int value;

	GameCenterChecker(BaseScene ctx, GameController gc) {
		this.core = ctx;
		this.deltas = new ArrayList<>();
		this.game = gc;
	}

	public void reset() {
		this.deltas.clear();
		this.value = 0;
	}

	/**
	 * A drop resets the baseline without logging anything. Example: starting at 0, adding 5 logs
	 * 5; then 3 resets the baseline to 3; then 7 logs 4.
	 */
	public void addDelta(int value) {
		if (value < this.value) {
			this.value = value;
		}
		if (value != this.value) {
			this.deltas.add(Integer.valueOf(value - this.value));
			this.value = value;
		}
	}

	// Accepts the total when it is within 10% of the recorded deltas and stores the larger one
	public boolean detectTamper(int total, int slot) {
		int sum = 0;
		for (int i = 0; i < this.deltas.size(); i++) {
			sum += this.deltas.get(i).intValue();
		}
		// Integer division sets the tolerance. For deltas summing to 200, a total of 215 passes
		// because 15 ≤ 20, and 221 fails.
		if (BaseScene.absValue(total - sum) > sum / 10) {
			return false;
		}
		int old = readCounter("GAMECENTER_CHECK_NO_" + slot);
		// A stored value of 0 counts as absent and is always overwritten.
		if (old == 0 || old < total) {
			writeCounter("GAMECENTER_CHECK_NO_" + slot);
		}
		return true;
	}

	public boolean verifyScore(long score, int slot) {
		// The score is also copied into cardTimes when the slot is a valid mode index, whatever
		// the check returns.
		if (slot < this.core.config.modeCount) {
			this.core.cardScreen.cardTimes[slot] = score;
		}
		return score == readCounter("GAMECENTER_CHECK_NO_" + slot);
	}

	/**
	 * Adds up every number in the stored stream until readNumber returns null. A missing file
	 * gives 0.
	 */
	private int readCounter(String key) {
		int total = 0;
		FlaggedDataInput in = this.core.helper.openReader(this.game.config.appName + key);
		if (in != null) {
			while (true) {
				Number v = this.core.helper.readNumber(in);
				if (v == null) {
					break;
				}
				total += v.intValue();
			}
			this.core.helper.closeInput(in);
		}
		return total;
	}

	// Stores the deltas summed into roughly three chunks
	private void writeCounter(String key) {
		FlaggedDataOutput out = this.core.helper.openWriter(this.game.config.appName + key);
		// Example with six deltas: step is 2, so d0, d1+d2 and d3+d4 are written at i = 0, 2 and
		// 4, and d5 is written as the leftover. readCounter sums these back to the same total.
		int step = this.deltas.size() / 3;
		int carry = 0;
		for (int i = 0; i < this.deltas.size(); i++) {
			carry += this.deltas.get(i).intValue();
			if (step == 0 || i % step == 0) {
				this.core.helper.writeNumber(carry, out);
				carry = 0;
			}
		}
		if (carry != 0) {
			this.core.helper.writeNumber(carry, out);
		}
		this.core.helper.closeOutput(out);
	}
}
