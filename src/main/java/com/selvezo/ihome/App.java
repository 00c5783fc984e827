package com.selvezo.ihome;

import android.app.Application;
import android.content.Context;

import com.selvezo.ihome.task.TJPushServiceMonitor;

import java.util.concurrent.TimeUnit;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

/**
 * The Application class: holds the context that App.getCtx() returns and the debug switch, and
 * has TJPushServiceMonitor keep the push service running.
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
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
                TJPushServiceMonitor.class.getName(), ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(TJPushServiceMonitor.class, 15, TimeUnit.MINUTES).build());
    }
}
