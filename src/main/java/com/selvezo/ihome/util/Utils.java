/*
 * Answers questions about the phone through static helpers: its maker, the write-settings grant,
 * whether location providers are on, and the active network. The location and network checks look
 * up their system service on each call through two private helpers, so nothing is cached between
 * calls.
 */
package com.selvezo.ihome.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

/**
 * Questions about the phone: its system flavour, the write-settings grant, location and network
 * state.
 */
public class Utils {
    /** "sys_miui" on Xiaomi phones, whose settings pages differ; "sys_other" elsewhere. */
    public static String getSystem() {
        // Build.MANUFACTURER is compared case-insensitively, so "xiaomi" matches as well.
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) ? "sys_miui" : "sys_other";
    }

    /** Whether the app may change system settings; always so before Android 6. */
    public static boolean isCanWriteSettings(Context context) {
        // Settings.System.canWrite exists only from Android 6, so the version test must come first
        // and short-circuit before it.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

    public static boolean isGpsOPen(Context context) {
        return locationManager(context).isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isGpsNetWorkOPen(Context context) {
        return locationManager(context).isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isGpsOrNetWorkOPen(Context context) {
        // True when either provider is on; the network provider isn't queried when GPS is already
        // on.
        return isGpsOPen(context) || isGpsNetWorkOPen(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // With no active network, for instance in airplane mode, the result is false.
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Checks only the active network's type, not whether it is connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static LocationManager locationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which both callers check
        // before using it.
        return manager.getActiveNetworkInfo();
    }
}
