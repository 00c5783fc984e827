package com.selvezo.ihome.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvezo.ihome.json.ResponseInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the step fragments: the subclass builds its view in getDisplayView, kept in RootView;
 * replies reach onMessage while the fragment is started; the permission flow is that of
 * BaseActivity.
 */
public abstract class BaseFragment extends Fragment {
    protected Context context;
    protected View RootView;

    protected abstract View getDisplayView();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RootView = getDisplayView();
        return RootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ResponseInfo info) {
    }

    /**
     * True when every permission is granted; otherwise asks for the missing ones and returns
     * false, and the answer comes to an onPermissions* callback.
     */
    public boolean checkPermission(int requestCode, String permissionGroup, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) return true;
        requestPermissions(missing.toArray(new String[0]), requestCode);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0;
        boolean never = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                if (!shouldShowRequestPermissionRationale(permissions[i])) never = true;
            }
        }
        if (granted) {
            onPermissionsaAlowed(requestCode, permissions, grantResults);
        } else if (never) {
            onPermissionsRefusedNever(requestCode, permissions, grantResults);
        } else {
            onPermissionsRefused(requestCode, permissions, grantResults);
        }
    }

    public void onPermissionsaAlowed(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onPermissionsRefused(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onPermissionsRefusedNever(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void goToAppSettingsPage() {
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)));
    }
}
