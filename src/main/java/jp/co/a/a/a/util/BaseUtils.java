/*
 * Gives the package's static helper classes a shared parent that only subclasses can construct.
 */
package jp.co.a.a.a.util;

/**
 * Base of the static helper classes of this package.
 */
public class BaseUtils {

  protected BaseUtils() {
  }
}
