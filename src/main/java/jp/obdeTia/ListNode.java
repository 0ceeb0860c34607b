/*
 * Base for nodes linked circularly by GameController's list helpers.
 */
package jp.obdeTia;

public class ListNode<T> {
	public T next;
	public T prev;

	public ListNode() {
		next = null;
		prev = null;
	}
}
