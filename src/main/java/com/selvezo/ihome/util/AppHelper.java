/*
 * Checks by exact class name against the services the system reports as running.
 */
package com.selvezo.ihome.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppHelper {
    /** Whether a service of this app with the given class name is running. */
    public static boolean isServiceRunning(String className, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every entry; on newer Android versions the list holds only
        // the caller's own services.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                // Compares the full class name, so pass WorkerService.class.getName(), not the
                // simple name.
                if (className.equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
