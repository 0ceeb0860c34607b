/*
 * A plain field holder for one glow particle, with no behavior of its own.
 */
package jp.obdeTia;

/**
 * One glow particle of the card reveal. age is -1 while the particle is free, and otherwise
 * counts the frames it has lived. size is in percent.
 */
class SparkParticle {
	float posX;
	float posY;
	float size;
	int age = -1;
	int colorRow;
}
