package androidx.work;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for WorkManager's scheduler (see Worker), just enough for periodic work: a new worker
 * runs on the main thread at once and then once every interval, through a Handler on the main
 * looper, for as long as the process lives. There is no persistence and no constraint. Unique
 * names are kept per application, as long as it lives.
 */
public class WorkManager {
    private static final Map<Context, Set<String>> UNIQUE_NAMES = new WeakHashMap<>();

    private final Context context;

    private WorkManager(Context context) {
        this.context = context;
    }

    public static WorkManager getInstance(Context context) {
        return new WorkManager(context.getApplicationContext());
    }

    /** With KEEP, the only policy here, a name already enqueued leaves its work as it is. */
    public void enqueueUniquePeriodicWork(String name, ExistingPeriodicWorkPolicy policy, PeriodicWorkRequest request) {
        Set<String> names = UNIQUE_NAMES.get(context);
        if (names == null) {
            names = new HashSet<>();
            UNIQUE_NAMES.put(context, names);
        }
        if (names.add(name)) {
            enqueue(request);
        }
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
