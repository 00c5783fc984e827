/*
 * Forwards info and error messages to the Android log only while App.isDebug is true, otherwise
 * drops them.
 */
package com.selvezo.ihome.util;

import android.util.Log;

import com.selvezo.ihome.App;

public class LogUtil {
  public static void i(String tag, String msg) {
    if (App.isDebug)
      Log.i(tag, msg);
  }
  public static void e(String tag, String msg) {
    if (App.isDebug)
      Log.e(tag, msg);
  }
}
