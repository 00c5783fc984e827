package com.selvezo.ihome.base;

import android.app.Activity;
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
 * A tab fragment that loads lazily: its layout comes from getDisplayView and is set up by
 * initView; loadData runs once the view exists and the fragment is visible to the user (its
 * user-visible hint, set by the host or a FragmentPagerAdapter), and every later change of that
 * hint goes to checkUserVisibleHint. A new view (after onDestroyView) loads again.
 */
public abstract class LazyFragment extends Fragment {
    protected String TAG = getClass().getSimpleName();
    protected Activity activity;
    protected Context context;
    protected View contentView;
    private boolean viewCreated;
    private boolean loaded;

    protected abstract int getDisplayView(LayoutInflater inflater, ViewGroup container);

    protected abstract void initView();

    /** First load, when the view exists and the fragment is visible. */
    protected void loadData() {
    }

    /** Every change of the user-visible hint after the first load. */
    protected void checkUserVisibleHint(boolean isVisible) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(getDisplayView(inflater, container), container, false);
        initView();
        viewCreated = true;
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint()) {
            loaded = true;
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!viewCreated) return;
        if (loaded) {
            checkUserVisibleHint(isVisibleToUser);
        } else if (isVisibleToUser) {
            loaded = true;
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        viewCreated = false;
        loaded = false;
        super.onDestroyView();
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
     * false; a grant, or a refusal with "don't ask again", comes back to its callback.
     */
    public boolean checkPermission(int requestCode, String permissionGroup, String[] permissions) {
        String[] missing = Permissions.missing(context, permissions);
        if (missing.length == 0) return true;
        requestPermissions(missing, requestCode);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int outcome = Permissions.outcome(this::shouldShowRequestPermissionRationale, permissions, grantResults);
        if (outcome == Permissions.GRANTED) {
            onPermissionsaAlowed(requestCode, permissions, grantResults);
        } else if (outcome == Permissions.REFUSED_NEVER) {
            onPermissionsRefusedNever(requestCode, permissions, grantResults);
        }
    }

    public void onPermissionsaAlowed(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onPermissionsRefusedNever(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void goToAppSettingsPage() {
        startActivity(Permissions.appSettings(context));
    }
}
