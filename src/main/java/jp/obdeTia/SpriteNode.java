/*
 * Sprite in GameController.spriteList; markSpritesTouched hit-tests its box and sets state, frame
 * and hit.
 */
package jp.obdeTia;

public class SpriteNode extends ListNode<SpriteNode> {
	public int id;
	public int type;
	public int state;
	public int frame;
	public boolean active;
	public boolean hit;
	public float x;
	public float y;
	public float width;
	public float height;
}
