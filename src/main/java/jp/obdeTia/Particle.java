/*
 * A plain mutable holder for one ray's drawing state, with no behavior; the code that draws the
 * rays reads and updates its fields.
 */
package jp.obdeTia;

/**
 * One light ray behind the revealed card. angle is in degrees, turned each frame by turnSpeed
 * times turnSign (+1 or -1) hundredths of a degree. alpha is its base alpha, and lengthScale and
 * widthScale scale its length and width.
 */
class Particle {
	float angle;
	float lengthScale;
	float alpha;
	float widthScale;
	int turnSpeed;
	int turnSign;
}
