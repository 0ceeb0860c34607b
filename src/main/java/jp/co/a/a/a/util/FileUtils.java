/*
 * File helpers for the app cache directory and for saving data. The write methods replace any
 * existing file and report success as a boolean, and they swallow errors. readBytes loads a whole
 * file into memory. The cache path helpers resolve a named subdirectory under
 * Context.getCacheDir() without creating anything.
 */
package jp.co.a.a.a.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class FileUtils {

  /**
   * Copies the stream to the file in 1 KB chunks until read returns -1. The input stream is left
   * open for the caller, and null data returns false without touching the file.
   */
  public static boolean writeStream(InputStream data, File destFile) {
    boolean result = false;
    if (data != null) {
      if (destFile.exists()) {
        // The old file is deleted first, so after a failed write the previous content is gone.
        destFile.delete();
      }
      final int BUF_SIZE = 1024;
      byte[] buf = new byte[BUF_SIZE];
      FileOutputStream fileOutputStream = null;
      try {
        fileOutputStream = new FileOutputStream(destFile.getPath());
        int size = data.read(buf);
        while (size != -1) {
          fileOutputStream.write(buf, 0, size);
          size = data.read(buf);
        }
        // Closing inside the try means an error on close also yields false.
        fileOutputStream.close();
        result = true;
      } catch (Exception e) {
        if (fileOutputStream != null) {
          try {
            fileOutputStream.close();
          } catch (Exception e2) {
          }
        }
      }
    }
    return result;
  }

  /**
   * Same delete-then-write rule as writeStream, but the whole array goes out in one write.
   */
  public static boolean writeBytes(byte[] data, File destFile) {
    boolean result = false;
    if (data != null) {
      if (destFile.exists()) {
        destFile.delete();
      }
      FileOutputStream fileOutputStream = null;
      try {
        fileOutputStream = new FileOutputStream(destFile.getPath());
        fileOutputStream.write(data);
        fileOutputStream.close();
        result = true;
      } catch (Exception e) {
        if (fileOutputStream != null) {
          try {
            fileOutputStream.close();
          } catch (Exception e2) {
          }
        }
      }
    }
    return result;
  }

  /**
   * Returns true when baseDir/dir already exists; otherwise it returns whether mkdirs created it
   * along with any missing parents.
   */
  public static boolean makeDirs(File baseDir, String dir, Context context) {
    File cacheDir = new File(baseDir,dir);
    if (!cacheDir.exists()) {
      return cacheDir.mkdirs();
    }
    return true;
  }
  public static boolean cacheFileExists(String dir, String name, Context context) {
    return getCacheFile(dir,name, context).exists();
  }

  /**
   * Only builds the path, so the directory must already exist, for example through makeDirs,
   * before anything is written there.
   */
  public static File getCacheFile(String dir, String name, Context context) {
    return new File(getCacheDir(dir, context), name);
  }

  public static File getCacheDir(String dir, Context context) {
    return new File(context.getCacheDir(),dir);
  }

  public static String getCacheDirPath(String dir, Context context) {
    return FileUtils.getCacheDir(dir,context).getAbsolutePath();
  }

  /**
   * A null or empty URL returns null. Otherwise the name is taken from the URL alone, because no
   * content disposition or MIME type is passed.
   */
  public static String guessFileName(String url){
    if(!TextUtils.isEmpty(url)){
      return URLUtil.guessFileName(url, null, null);
    }
    return null;
  }

  public static Date lastModified(File f){
    // File.lastModified is 0 for a missing file, which gives the epoch date.
    return new Date(f.lastModified());
  }

   /**
    * Reads the file through a 10-byte buffer into memory. A missing file or read error propagates
    * as IOException. Any other exception ends the read, and the bytes collected so far are
    * returned.
    */
   public static byte[] readBytes(File file) throws IOException {
     byte[] buffer  = new byte[10];
     ByteArrayOutputStream baos = new ByteArrayOutputStream();
     FileInputStream fileInputstream = null;
     try {
         fileInputstream = new FileInputStream(file);
         int size;
         while((size = fileInputstream.read(buffer)) > 0) {
             baos.write(buffer, 0, size);
         }
         return baos.toByteArray();
     } catch(FileNotFoundException e) {
         throw e;
     } catch(IOException e) {
         throw e;
     } catch(Exception e) {
     } finally {
         try {
           baos.close();
         } catch (Exception e) {
         }
         if (fileInputstream != null) {
           try {
             fileInputstream.close();
           } catch (Exception e) {
           }
         }
     }
     return baos.toByteArray();
 }
}
