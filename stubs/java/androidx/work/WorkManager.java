package androidx.work;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for WorkManager's scheduler (see Worker), just enough for periodic work: a new worker
 * runs on the main thread at once and then once every interval, through a Handler on the main
 * looper, for as long as the process lives. There is no persistence and no constraint.
 */
public class WorkManager {
    private final Context context;

    private WorkManager(Context context) {
        this.context = context;
    }

    public static WorkManager getInstance(Context context) {
        return new WorkManager(context.getApplicationContext());
    }

    public void enqueue(final PeriodicWorkRequest request) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Worker worker;
                try {
                    worker = request.workerClass.newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new IllegalStateException("cannot create " + request.workerClass, e);
                }
                worker.setApplicationContext(context);
                worker.doWork();
                handler.postDelayed(this, request.intervalMillis);
            }
        });
    }
}
