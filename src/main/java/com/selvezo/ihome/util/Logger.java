/*
 * Logs to the Android log under one shared, settable tag, and also keeps the most recent messages,
 * each timestamped, in a bounded in-memory deque that dumpLogs writes out oldest first. getMessage
 * joins the varargs into one message and records each one it builds; the Throwable overloads for
 * info, warning and error record the exception's message first. getDeviceId separately returns an
 * MD5 digest of the device's ANDROID_ID, converted with Hex.toHexString.
 */
package com.selvezo.ihome.util;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.concurrent.LinkedBlockingDeque;

public class Logger {
  public final static String DEFAULT_MESSAGE = "Exception caught";
  private static String tag = "tina";

  /**
   * Holds at most 100 entries with the oldest at the head, which is the end saveLog evicts from
   * when the deque is full.
   */
  private static LinkedBlockingDeque<String> logs = new LinkedBlockingDeque<>(100);

  public static void setTag(String newTag) {
    tag = newTag;
  }

  public static void v(Object... format){
      Log.v(tag, getMessage(format));
  }

  public static void v(Throwable e, Object... format) {
  }

  public static void d(Object... format){
      Log.d(tag, getMessage(format));
  }

  public static void i(Object... format){
      Log.i(tag, getMessage(format));
  }

  public static void w(Object... format){
      Log.w(tag, getMessage(format));
  }

  public static void e(Object... format){
      Log.e(tag, getMessage(format));
  }

  public static void d(Throwable e, Object... format) {
      Log.d(tag, getMessage(format), e);
  }

  public static void i(Throwable e, Object... format) {
      saveLog(e.getMessage());
      Log.i(tag, getMessage(format), e);
  }

  public static void w(Throwable e, Object... format) {
      saveLog(e.getMessage());
      Log.w(tag, getMessage(format), e);
  }

  public static void e(Throwable e, Object... format) {
      saveLog(e.getMessage());
      Log.e(tag, getMessage(format), e);
  }

  public static String getDeviceId(Context context) {
    String transId = Settings.Secure.getString(
        context.getContentResolver(),
        Settings.Secure.ANDROID_ID);
    try {
      byte[] displayBytes = MessageDigest.getInstance("MD5").digest(transId.getBytes("UTF-8"));
      return Hex.toHexString(displayBytes);
    } catch (IOException ex) {
      e(ex);
    } catch (NoSuchAlgorithmException loe) {
      e(loe);
    }
    return null;
  }

  public static void dumpLogs(Appendable out) {
    String line;
    try {
      for (String o : logs) {
        line = o;
        if (line != null) {
          out.append('\n').append(line);
        }
      }
    } catch (IOException ex) {
      e(ex);
    }
  }

  private static String getMessage(Object... format) {
    if (format.length == 0) {
      return DEFAULT_MESSAGE;
    }
    StringBuilder sb = new StringBuilder(64);
    for (Object o : format) {
      // Nested arrays are flattened recursively; the inner call also saves its own message, so the
      // inner text is recorded once alone and again inside the full message.
      if (o instanceof Object[]) {
        sb.append(getMessage((Object[]) o));
      } else {
        // Each element is preceded by a space, so getMessage("a", 1) yields " a 1" with a leading
        // space.
        sb.append(' ');
        sb.append(o);
      }
    }
    String msg = sb.toString();
    saveLog(msg);
    return msg;
  }

  private static void saveLog(String msg) {
    if (msg == null) {
      // An exception without a message still leaves a visible entry in the buffer.
      msg = "NullPointerException";
    }
    msg = Common.FORMAT_TIME.format(new Date()) + ": " + msg;
    // offer fails only when all 100 slots are taken, so the oldest entry is dropped to make room
    // for the new one.
    if (!logs.offer(msg)) {
      logs.poll();
      logs.offer(msg);
    }
  }

}
