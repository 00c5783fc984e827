package com.selvezo.ihome;

import android.app.Application;
import android.content.Context;

/**
 * The Application class: holds the context that App.getCtx() returns and the debug switch.
 */
public class App extends Application {
    /** Turns logging and the server-address screen on. */
    public static boolean isDebug = BuildConfig.DEBUG;

    private static Context ctx;

    public static Context getCtx() {
        return ctx;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ctx = getApplicationContext();
    }
}
