/*
 * Holds four 64-bit state words for an xorshift generator. Fixed starting values make every
 * instance yield the same sequence until it is reseeded.
 */
package jp.obdeTia;

public class XorShiftRandom {
	final BaseScene context;
	public long seedA;
	public long seedB;
	public long seedC;
	public long seedD;

	public XorShiftRandom(BaseScene ctx) {
		this.context = ctx;
		this.seedA = 123456789;
		this.seedB = 362436069;
		this.seedC = 521288629;
		this.seedD = 88675123;
	}
}
