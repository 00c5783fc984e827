package com.selvezo.ihome.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.selvezo.ihome.dialog.LoadingDialog;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;


/**
 * Base of every screen: a loading dialog, toasts, window helpers, the runtime-permission flow
 * with its three callbacks, and the EventBus subscription through which replies reach
 * onMessage while the screen is started.
 */
public class BaseActivity extends AppCompatActivity {
    protected String TAG = getClass().getSimpleName();
    protected LoadingDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loading = new LoadingDialog(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Receives every ResponseInfo posted while the screen is started; subclasses override it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ResponseInfo info) {
    }

    public void Toast(String text) {
        ToastUtil.showToast(this, text);
    }

    public void Toast(int resId) {
        ToastUtil.showToast(this, resId);
    }

    public void setWindowStatusBarColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }

    public void hideSoft(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Dims (below 1) or restores (1) the whole window, e.g. behind a popup.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    /**
     * Returns true when every permission is already granted. Otherwise it asks for the missing
     * ones and returns false; the answer arrives in one of the onPermissions* callbacks with the
     * same request code.
     */
    public boolean checkPermission(int requestCode, String permissionGroup, String[] permissions) {
        String[] missing = Permissions.missing(this, permissions);
        if (missing.length == 0) return true;
        ActivityCompat.requestPermissions(this, missing, requestCode);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (Permissions.outcome(this::shouldShowRequestPermissionRationale, permissions, grantResults)) {
            case Permissions.GRANTED:
                onPermissionsaAlowed(requestCode, permissions, grantResults);
                break;
            case Permissions.REFUSED_NEVER:
                onPermissionsRefusedNever(requestCode, permissions, grantResults);
                break;
            default:
                onPermissionsRefused(requestCode, permissions, grantResults);
        }
    }

    /** Every asked permission was granted. */
    public void onPermissionsaAlowed(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** A permission was refused; asking again may still show the system dialog. */
    public void onPermissionsRefused(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** A permission was refused with "don't ask again": only the settings page can grant it. */
    public void onPermissionsRefusedNever(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** Opens this app's page in the system settings. */
    public void goToAppSettingsPage() {
        startActivity(Permissions.appSettings(this));
    }
}
