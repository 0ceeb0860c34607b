/*
 * Abstract list-linked effect with a name, a finished flag set by markFinished, and per-axis scale
 * starting at 1.
 */
package jp.obdeTia;

public abstract class Effect extends ListNode<Effect> {
	public String name;
	public boolean finished = false;
	protected float scaleX = 1.0f;
	protected float scaleY = 1.0f;
	public Effect(final String newName) {
		name = newName;
	}
	public void markFinished() {
		finished = true;
	}
}
