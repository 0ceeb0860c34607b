/*
 * Holds a rectangle's four edges plus hit, miss and count tallies.
 */
package jp.obdeTia;

class Bounds {
	float right;
	float left;
	float bottom;
	float top;
	int hits = 0;
	int misses = 0;
	int count = 0;
}
