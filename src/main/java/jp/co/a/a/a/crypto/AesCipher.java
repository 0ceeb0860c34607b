/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding. The UTF-8 bytes of the
 * password are used directly as the key, and the UTF-8 bytes of the salt as the IV. The Base64
 * methods wrap the byte-level ones. Every failure is caught and shows up only as a null result.
 */
package jp.co.a.a.a.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jp.co.a.a.a.util.StringUtils;

public class AesCipher {

  public static String encryptBase64(String message, String password, String salt) {
    byte[] data = encrypt(message, password, salt);
    // NO_WRAP keeps the output on one line with no trailing newline, and a null from encrypt is
    // passed through without encoding.
    return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
  }

  public static byte[] encrypt(String message, String password, String salt) {
    byte[] output = null;
    // A null or empty message returns null instead of an encrypted empty block.
    if (!StringUtils.isEmpty(message)) {
      try {
        byte[] input = message.getBytes("UTF-8");
        byte[] passwordData = password.getBytes("UTF-8");
        byte[] saltData = salt.getBytes("UTF-8");

        // The key must be 16, 24 or 32 bytes and the IV 16 bytes, or init throws and the method
        // returns null; a 16-character ASCII password and salt satisfy both.
        SecretKeySpec key = new SecretKeySpec(passwordData, "AES");
        IvParameterSpec ivParam = new IvParameterSpec(saltData);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, ivParam);

        output = cipher.doFinal(input);
      } catch (Exception e) {
      }
    }
    return output;
  }

  public static String decryptBase64(String message, String password, String salt) {
    // DEFAULT decoding also accepts line-wrapped input, so output from encryptBase64 decodes the
    // same way; malformed Base64 throws here, outside decrypt's catch.
    return decrypt(Base64.decode(message, Base64.DEFAULT), password, salt);
  }

  public static String decrypt(byte[] message, String password, String salt) {
    String output = null;
    if (message != null) {
      try {
        byte[] passwordData = password.getBytes("UTF-8");
        byte[] saltData = salt.getBytes("UTF-8");

        SecretKeySpec key = new SecretKeySpec(passwordData, "AES");
        IvParameterSpec ivParam = new IvParameterSpec(saltData);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, ivParam);

        // A wrong key or IV, or altered ciphertext, usually fails here on padding, which the catch
        // turns into a null result.
        byte[] plain = cipher.doFinal(message);


        output = new String(plain, "UTF-8");
      } catch(Exception e) {
      }
    }
    return output;
  }


}
