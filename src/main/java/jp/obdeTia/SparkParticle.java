package jp.obdeTia;

/**
 * One glow particle of the card reveal. pointerId is -1 while the particle is free, and otherwise
 * counts the frames it has lived. speed is its size in percent and state its colour row.
 */
class SparkParticle {
	float posX;
	float posY;
	float speed;
	int pointerId = -1;
	int state;
}
