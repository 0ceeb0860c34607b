/*
 * String helpers for URL decoding, MD5 hex digests, emptiness checks, array slicing, stream
 * wrapping, and removing spaces and newlines. The md5 methods go from a lowercase default down to
 * md5WithFormat. isBlank builds on isEmpty, and the remove methods all delegate to replace.
 */
package jp.co.a.a.a.util;

import android.annotation.SuppressLint;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils extends BaseUtils {

  public static String urlDecode(String s) {
    String converted = s;
    try {
      // Besides decoding % escapes, this turns '+' into a space. A malformed escape throws, gets
      // logged, and the input is returned unchanged.
      converted = URLDecoder.decode(s, "UTF-8");
    } catch (Exception e) {
      Logger.log(StringUtils.class, "urldecode", "failed to decode.");
    }
    return converted;
  }

  public static String md5(String text) {
    return md5Hex(text, true);
  }

  public static String md5Hex(String target, boolean isLower) {
    String format = "%02x";
    if (!isLower) {format = "%02X";}
    return md5WithFormat(target, format);
  }

  public static String md5WithFormat(String target, String format) {
    // Stays empty if MD5 is unavailable.
    String result = "";
    try {
      MessageDigest md = MessageDigest.getInstance("MD5");
      // getBytes() uses the platform default charset, which is UTF-8 on Android.
      md.update(target.getBytes());
      byte[] bytes = md.digest();
      StringBuilder builder = new StringBuilder();
      for (byte b : bytes) {
        // %x on a Byte prints its unsigned value, so -1 becomes "ff", and the 16-byte digest gives
        // 32 characters.
        builder.append(String.format(format, b));
      }
      result = builder.toString();
    } catch (NoSuchAlgorithmException e) {
    }
    return result;
  }

  public static boolean isBlank(String s) {
    if (isEmpty(s)) {
      return true;
    }
    // Only spaces and \n are stripped, so " \n " is blank but a tab or \r is not.
    return s.replaceAll("\n", "").replaceAll(" ", "").equals("");
  }

  public static boolean isEmpty(String s) {
    if (s == null) {
      return true;
    }
    return s.equals("");
  }

  public static String [] subArray(String [] base, int from) {
    // Copies from index from to the end. A from equal to the length gives an empty array, and a
    // larger from makes a negative size that throws.
    String [] array = new String[base.length - from];
    for (int i = from; i < base.length; i ++) {
      array[i-from] = base[i];
    }
    return array;
  }

  /**
   * Get InputStream With String
   */
  @SuppressLint("NewApi")
  public static InputStream toInputStream(String str) {
    // The default character encoding of the JVM is used.
    return new ByteArrayInputStream(str.getBytes());
  }

  /**
   * Replace every occurrence of src with dest
   */
  public static String replace(String s, String src, String dest){
    // String.replace matches literally, not as a regular expression, unlike the replaceAll calls
    // in isBlank.
    return s.replace(src, dest);
  }
  
  /**
   * Get String Without Spaces
   */
  public static String removeSpaces(String s) {
    return replace(s," ","");    
  }

  /**
   * Get String Without Newlines
   */
  public static String removeNewlines(String s) {
    return replace(s,"\n","");    
  }
  
  /**
   * Get String Without Whitespaces
   */
  public static String removeWhitespace(String s) {
    // Tabs and \r are kept; only \n and spaces are removed.
    return removeSpaces(removeNewlines(s));
  }
}
