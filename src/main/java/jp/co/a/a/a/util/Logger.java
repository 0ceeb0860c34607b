/*
 * Writes Android debug log lines whose tag is the calling class's simple name, so the output can
 * be filtered by class.
 */
package jp.co.a.a.a.util;

import android.util.Log;

public class Logger {

  /**
   * Debug log line tagged with the class's simple name: "method: message".
   */
  public static void log(Class<?> cls, String method, String message) {
    Log.d(cls.getSimpleName(), method + ": " + message);
  }
}
