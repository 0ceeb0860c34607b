/*
 * Holds the first node of a circular list, or null when empty.
 */
package jp.obdeTia;

public class ListHead<T> {
	public T head;

	public ListHead() {
		head = null;
	}
}
