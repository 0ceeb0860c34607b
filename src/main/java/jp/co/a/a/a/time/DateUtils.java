/*
 * Date helpers built on epoch milliseconds. Offsets cascade from days down to addSeconds, and
 * expiry is checked against the current clock. Formatting and parsing treat a time of day as
 * milliseconds since midnight UTC.
 */
package jp.co.a.a.a.time;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

  /**
   * Get current date
   */
  public static Date now() {
    return new Date(System.currentTimeMillis());
  }

  /**
   * Get moment having number of days offset
   */
  public static Date addDays(Date date, int days) {
    // Offsets stay int until addSeconds, so days * 86400 overflows beyond 24855 days.
    return addHours(date, days * 24);
  }

  /**
   * Get moment having number of hours offset
   */
  public static Date addHours(Date date, int hours) {
    return addMinutes(date, hours * 60);
  }

  /**
   * Get moment having number of minutes offset
   */
  public static Date addMinutes(Date date, int minutes) {
    return addSeconds(date, minutes * 60);
  }

  /**
   * Get moment having number of seconds offset
   */
  public static Date addSeconds(Date date, float seconds) {
    // Seconds are truncated toward zero before scaling, so 1.9 adds 1000 ms and -1.5 subtracts
    // 1000.
    return new Date(date.getTime() + Float.valueOf(seconds).longValue() * 1000);
  }

  /**
   * Check if expired
   */
  public static Boolean isExpired(Date date) {
    // Returns true only once now is strictly later; an equal instant is not yet expired.
    return now().after(date);
  }

  /**
   * Format duration (in milliseconds)
   */
  public static String formatDuration(int millis) {
    long seconds = (millis / 1000) % 60;
    long minutes = ((millis / 1000) / 60) % 60;
    // Hours wrap at 24, so days are dropped: 90061000 ms (1 d 1 h 1 min 1 s) gives "01:01:01".
    long hours = ((millis / 1000) / 3600) % 24;
    return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
  }

  /**
   * Parse time string to milliseconds.
   */
  @SuppressLint("SimpleDateFormat")
  public static long parseTime(String text) {
    SimpleDateFormat iso8601Format;
    // A dot selects the pattern with milliseconds, as in "00:01:30.250".
    if (text.contains(".")) {
      iso8601Format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    } else {
      iso8601Format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }
    iso8601Format.setTimeZone(TimeZone.getTimeZone("UTC"));
    long timeMillis = 0;
    try {
      // Prefixing the epoch date and parsing in UTC turns the time into an offset from midnight,
      // so "00:01:30.250" gives 90250. Unparseable text returns 0.
      timeMillis = iso8601Format.parse("1970-01-01 " + text).getTime();
    } catch (Exception e) {
    }
    return timeMillis;
  }
}
