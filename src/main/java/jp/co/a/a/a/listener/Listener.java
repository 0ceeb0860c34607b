/*
 * Generic two-argument callback whose onEvent does nothing until a subclass overrides it.
 */
package jp.co.a.a.a.listener;

public class Listener<T,R> {
  public void onEvent(T arg1, R arg2) {

  }
}
