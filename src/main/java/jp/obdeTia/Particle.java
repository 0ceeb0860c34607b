package jp.obdeTia;

/**
 * One light ray behind the revealed card. right is its angle in degrees, turned each frame by
 * misses times count (+1 or -1) hundredths of a degree. bottom is its base alpha, and left and
 * top scale its length and width.
 */
class Particle {
	float right;
	float left;
	float bottom;
	float top;
	int misses;
	int count;
}
