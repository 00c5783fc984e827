package androidx.work;

import android.content.Context;

/**
 * Stand-in for WorkManager's Worker in the early (1.0.0-alpha) API that TJPushServiceMonitor is
 * written against: a no-arg constructor, Result.SUCCESS and onStopped(boolean). No served
 * WorkManager keeps that API. WorkManager (beside it) creates the worker and runs doWork.
 */
public abstract class Worker {
    /** What doWork reports. */
    public enum Result {
        SUCCESS
    }

    private Context applicationContext;

    /** Does the work, on the thread that WorkManager runs it on. */
    public abstract Result doWork();

    public final Context getApplicationContext() {
        return applicationContext;
    }

    /** Told when the work is stopped early; the stand-in never stops a worker. */
    public void onStopped(boolean cancelled) {
    }

    void setApplicationContext(Context context) {
        applicationContext = context;
    }
}
