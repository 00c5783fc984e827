package androidx.work;

/**
 * Stand-in for WorkManager's policy for a unique periodic work name that is already enqueued (see
 * WorkManager): KEEP leaves the existing work as it is.
 */
public enum ExistingPeriodicWorkPolicy {
    KEEP
}
