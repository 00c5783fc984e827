/*
 * Stores a worker class and its interval in milliseconds, without WorkManager's fifteen-minute
 * minimum clamp.
 */
package androidx.work;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for WorkManager's PeriodicWorkRequest (see Worker): a worker class to run at a fixed
 * interval.
 */
public final class PeriodicWorkRequest {
    final Class<? extends Worker> workerClass;
    final long intervalMillis;

    private PeriodicWorkRequest(Class<? extends Worker> workerClass, long intervalMillis) {
        this.workerClass = workerClass;
        this.intervalMillis = intervalMillis;
    }

    public static final class Builder {
        private final Class<? extends Worker> workerClass;
        private final long intervalMillis;

        public Builder(Class<? extends Worker> workerClass, long repeatInterval, TimeUnit repeatIntervalTimeUnit) {
            this.workerClass = workerClass;
            this.intervalMillis = repeatIntervalTimeUnit.toMillis(repeatInterval);
        }

        public PeriodicWorkRequest build() {
            return new PeriodicWorkRequest(workerClass, intervalMillis);
        }
    }
}
