/*
 * Bases fragments whose subclass builds the root view in getDisplayView and keeps it in RootView.
 * While the fragment is started, it is registered with EventBus for ResponseInfo replies.
 * checkPermission asks for only the missing permissions, and onRequestPermissionsResult sorts the
 * answer with Permissions.outcome into one of three callbacks. These take the request code, so a
 * subclass can tell its requests apart.
 */
package com.selvezo.ihome.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvezo.ihome.json.ResponseInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;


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
        // Kept for Permissions.missing and appSettings, so checkPermission and goToAppSettingsPage
        // need the fragment to be attached first.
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
        // EventBus rejects registering the same subscriber twice, so the check keeps a repeated
        // onStart from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Unregisters in onStop, so replies posted while the fragment is stopped do not reach
        // onMessage.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Subclasses override this; ThreadMode.MAIN delivers each ResponseInfo on the main thread, so
     * views can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ResponseInfo info) {
    }

    /**
     * True when every permission is granted; otherwise asks for the missing ones and returns
     * false, and the answer comes to an onPermissions* callback.
     */
    public boolean checkPermission(int requestCode, String permissionGroup, String[] permissions) {
        String[] missing = Permissions.missing(context, permissions);
        if (missing.length == 0) return true;
        // Fragment.requestPermissions routes the answer to this fragment's own
        // onRequestPermissionsResult, which holds the dispatch.
        requestPermissions(missing, requestCode);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The fragment's shouldShowRequestPermissionRationale lets Permissions tell a refusal with
        // "don't ask again" apart from a plain refusal.
        switch (Permissions.outcome(this::shouldShowRequestPermissionRationale, permissions, grantResults)) {
            case Permissions.GRANTED:
                onPermissionsaAlowed(requestCode, permissions, grantResults);
                break;
            case Permissions.REFUSED_NEVER:
                onPermissionsRefusedNever(requestCode, permissions, grantResults);
                break;
            // Any outcome other than the two above counts as a plain refusal.
            default:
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
        startActivity(Permissions.appSettings(context));
    }
}
