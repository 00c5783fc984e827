package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush push SDK's client API, which is not served as a Maven artifact; a push
 * service is not rebuilt. setAlias keeps the alias in the SharedPreferences file "jpush" under
 * the key "alias", where a test can read it.
 */
public class JPushInterface {
    /** Names this device for pushes to the alias (the user id); sequence tags the request. */
    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
    }
}
