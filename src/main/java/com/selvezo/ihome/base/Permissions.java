package com.selvezo.ihome.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime-permission flow that BaseActivity, BaseFragment and LazyFragment share.
 */
final class Permissions {
    static final int GRANTED = 0;
    static final int REFUSED = 1;
    /** Refused with "don't ask again": only the settings page can grant it now. */
    static final int REFUSED_NEVER = 2;

    /** Whether the system would still show its dialog for a refused permission. */
    interface Rationale {
        boolean shouldShowRequestPermissionRationale(String permission);
    }

    private Permissions() {
    }

    /** The permissions not granted yet (none below Android 6, which grants them at install). */
    static String[] missing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        return missing.toArray(new String[0]);
    }

    /** How a request was answered: GRANTED, REFUSED or REFUSED_NEVER. */
    static int outcome(Rationale rationale, String[] permissions, int[] grantResults) {
        int outcome = grantResults.length > 0 ? GRANTED : REFUSED;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (!rationale.shouldShowRequestPermissionRationale(permissions[i])) {
                    return REFUSED_NEVER;
                }
                outcome = REFUSED;
            }
        }
        return outcome;
    }

    /** This app's page in the system settings. */
    static Intent appSettings(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }
}
