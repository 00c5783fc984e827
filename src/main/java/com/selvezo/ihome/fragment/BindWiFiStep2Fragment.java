/*
 * Second step of a Wi-Fi binding flow: it reads the SSID the phone is connected to and a typed
 * password, checks both, and passes them with the ReaderInfo from its arguments to
 * BindWiFiStep3Fragment. Once the location and Wi-Fi state permissions are granted,
 * initWifiSettings turns Wi-Fi on, registers WifiReceiver once and starts a scan. Each broadcast
 * then rewrites the name field, and each finished scan rebuilds the saved and nearby lists behind
 * a bottom-sheet picker. Connection attempts go through WifiUtils with a listener that shows and
 * dismisses the loading dialog. onDestroy unregisters the receiver and cancels WifiUtils.
 */
package com.selvezo.ihome.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvezo.ihome.R;
import com.selvezo.ihome.adapter.WiFiListAdapter;
import com.selvezo.ihome.base.BaseFragment;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.dialog.AlertDialogBuilder;
import com.selvezo.ihome.dialog.DialogBuilder;
import com.selvezo.ihome.dialog.LoadingDialog;
import com.selvezo.ihome.json.ReaderInfo;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.util.ToastUtil;
import com.selvezo.ihome.util.WifiUtils;
import com.selvezo.ihome.util.WifiUtils.WifiScanResult;

import java.util.ArrayList;
import java.util.List;

public class BindWiFiStep2Fragment extends BaseFragment implements View.OnClickListener {

    private HeaderActivity activity;

    private TextView tvName;
    private EditText etWifiPwd;
    private ImageView eye;

    /**
     * Password visibility toggle: true means the password field currently shows plain text.
     */
    private boolean flag;

    private ReaderInfo readerInfo;

    //-------- 搜索到的Wi-Fi列表
    private ArrayList<ScanResult> scanResults = new ArrayList<>();
    //已经连接上的
    private ArrayList<WifiScanResult> scanResultHaveLinked = new ArrayList<>();
    //还没有连接上的
    private ArrayList<WifiScanResult> scanResultNoLinked = new ArrayList<>();

    /**
     * SSID picked in the list dialog, with double quotes already stripped.
     */
    private String currentWiFissid;
    private WifiManager wifiManager;
    private WiFiListAdapter wifiAdapter;
    private LoadingDialog loadingDialog;
    private WifiReceiver wifiReceiver;
    private DialogBuilder builder;
    /**
     * Set by stopWatch to the network just joined, or to null after a failure; connect compares it
     * with the live connection.
     */
    private WifiScanResult selectedScanResult;
    //---当前连接上的wifi
    private WifiScanResult currentLinked;

    /**
     * Request code used by onCreate; granting it only sets up Wi-Fi.
     */
    private final int REQUEST_OPEN_WIFI = 1;
    /**
     * Request code used by changeWiFi; granting it also opens the list dialog.
     */
    private final int REQUEST_OPEN_WIFI2 = 2;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a HeaderActivity, otherwise it throws
        // ClassCastException here.
        activity = (HeaderActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            readerInfo = (ReaderInfo) bundle.getSerializable(Prefs.KEY_SAVE_READER);
        }
        // Not cancelable, so the user cannot dismiss it while a connection attempt is running;
        // startWatch shows it and dismissDialogs hides it.
        loadingDialog = new LoadingDialog(activity).setCancelable(false);
        // When checkPermission returns true, Wi-Fi is set up at once; otherwise setup waits for
        // onPermissionsaAlowed with the same request code.
        if (checkPermission(REQUEST_OPEN_WIFI, Manifest.permission_group.LOCATION, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE})) {
            initWifiSettings();
        }
    }

    @Override
    public void onPermissionsaAlowed(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onPermissionsaAlowed(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_OPEN_WIFI:
                initWifiSettings();
                break;
            case REQUEST_OPEN_WIFI2:
                initWifiSettings();
                showDialog();
                break;
        }
    }

    @Override
    public void onPermissionsRefusedNever(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onPermissionsRefusedNever(requestCode, permissions, grantResults);
        // Both request codes show the same toast; Wi-Fi is not set up in either case.
        switch (requestCode) {
            case REQUEST_OPEN_WIFI:
                ToastUtil.showToast(activity, R.string.permission_request_wifi);
                break;
            case REQUEST_OPEN_WIFI2:
                ToastUtil.showToast(activity, R.string.permission_request_wifi);
                break;
        }
    }

    @Override
    protected View getDisplayView() {
        return View.inflate(activity, R.layout.fragment_bind_step2_wifi_layout, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // RootView may be null, and then no views are bound; later calls that touch tvName or
        // etWifiPwd depend on this having run.
        if (RootView != null) {
            tvName = (TextView) RootView.findViewById(R.id.tv_wifi_name);
            etWifiPwd = (EditText) RootView.findViewById(R.id.et_wifi_pwd);
            TextView tvNext = (TextView) RootView.findViewById(R.id.tv_next);
            eye = (ImageView) RootView.findViewById(R.id.eye);
            eye.setOnClickListener(this);
            tvNext.setOnClickListener(this);
            RootView.findViewById(R.id.change_wifi).setOnClickListener(this);
        }
    }

    /**
     * Can run more than once (both permission paths call it): the manager and receiver are created
     * only on the first call, so the receiver is never registered twice, but a new scan starts on
     * every call.
     */
    private void initWifiSettings() {
        if (wifiManager == null) {
            wifiManager = WifiUtils.getInstance().getmWifiManager();
        }
        //打开WiFi
        if (!WifiUtils.getInstance().isWifiEnabled()) {
            // Turning the radio on produces WIFI_STATE_CHANGED broadcasts, which the receiver uses
            // to refresh the name field.
            wifiManager.setWifiEnabled(true);
        }
        if (wifiReceiver == null) {
            wifiReceiver = new WifiReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            //设置接受的优先级
            filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            activity.registerReceiver(wifiReceiver, filter);
        }
        // Results arrive asynchronously as SCAN_RESULTS_AVAILABLE_ACTION, which WifiReceiver
        // handles by rebuilding the lists.
        wifiManager.startScan();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                next();
                break;
            case R.id.eye:
                // Each tap flips between plain text (close_eye icon) and masked password
                // (open_eyes icon).
                flag = !flag;
                if (flag) {
                    etWifiPwd.setInputType(InputType.TYPE_CLASS_TEXT);
                    etWifiPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    eye.setImageResource(R.drawable.close_eye);
                } else {
                    etWifiPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etWifiPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eye.setImageResource(R.drawable.open_eyes);
                }
                // Changing the input type resets the cursor, so it is moved to the end. The
                // trimmed length is used, so for "abc  " (length 5) the cursor lands at 3, before
                // the trailing spaces.
                etWifiPwd.setSelection(etWifiPwd.getText().toString().trim().length());
                break;
            case R.id.change_wifi:
                // Opens the system Wi-Fi settings; after returning, the name field is updated by
                // the receiver on the next scan or state broadcast.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
        }
    }

    private void changeWiFi() {
        if (checkPermission(REQUEST_OPEN_WIFI2, Manifest.permission_group.LOCATION, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE})) {
            initWifiSettings();
            showDialog();
        }
    }

    private void showDialog() {
        // The dialog, its view and the adapter are built once; later scans update the same adapter
        // through notifyDataSetChanged.
        if (builder == null) {
            builder = new DialogBuilder(activity, R.style.BottomSheet_Dialog_white_bg_Style);
            View view = View.inflate(activity, R.layout.item_wifi_list_layout, null);
            initWifiItem(view);
            builder.replaceView(view).setCancelableOutSide(false);
        }
        builder.show(1, Gravity.TOP);
    }

    private String getCurrentWifi() {
        WifiInfo wifiInfo = WifiUtils.getInstance().getmWifiManager().getConnectionInfo();
        // 取得WifiInfo对象
        if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getSSID())) {
            // 取得SSID
            String SSID = wifiInfo.getSSID();
            // The connection info reports the SSID wrapped in double quotes, e.g. "\"Home\"",
            // which becomes "Home" here.
            SSID = SSID.replaceAll("\"", "");
            // "<unknown ssid>" is what WifiManager reports when no SSID is available, so it is
            // mapped to "" and callers treat it as not connected.
            return "<unknown ssid>".equals(SSID) ? "" : SSID;
        }
        return "";
    }

    private void next() {
        // Uses the live connection, not the network picked in the dialog.
        String ssid = getCurrentWifi();
        if (TextUtils.isEmpty(ssid)) {
            ToastUtil.showToast(activity, "请选择Wi-Fi");
            return;
        }

        tvName.setText(ssid);
        String wifiPwd = etWifiPwd.getText().toString().trim();
        // The password is trimmed first, so spaces don't count: "1234567" is rejected, "12345678"
        // passes. The empty check is covered by the length check.
        if (TextUtils.isEmpty(wifiPwd) || wifiPwd.length() < 8) {
            ToastUtil.showToast(activity, "请输入至少8个字符的WiFi密码");
            return;
        }
        BindWiFiStep3Fragment fragment = new BindWiFiStep3Fragment();
        Bundle bundle = new Bundle();
        bundle.putString(Prefs.KEY_WIFI_SSID, ssid);
        bundle.putString(Prefs.KEY_WIFI_PWD, wifiPwd);
        bundle.putSerializable(Prefs.KEY_SAVE_READER, readerInfo);
        fragment.setArguments(bundle);
        // getFragmentManager can be null when the fragment is detached; then nothing happens.
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.wifi_container_layout, fragment, BindWiFiStep3Fragment.class.getName()).commit();
        }
    }

    private boolean connect() {
        // Returns false right away when the stored network already matches the live connection.
        // Every other path returns true, including the validation failures below.
        if (selectedScanResult != null && selectedScanResult.SSID != null &&
                WifiUtils.getInstance().initSSID(selectedScanResult.SSID).equals(WifiUtils.getInstance().initSSID(wifiManager.getConnectionInfo().getSSID()))) {
            return false;
        }
        String wifiName = tvName.getText().toString().trim();
        String wifiPwd = etWifiPwd.getText().toString().trim();
        if (TextUtils.isEmpty(wifiName)) {
            ToastUtil.showToast(activity, "请选择Wi-Fi");
            return true;
        }
        if (TextUtils.isEmpty(wifiPwd) || wifiPwd.length() < 8) {
            ToastUtil.showToast(activity, "请输入至少8个字符的WiFi密码");
            return true;
        }
        WifiUtils.getInstance().setWifiStateListener(new WifiUtils.WifiStateListener() {
            @Override
            public void onStart() {
                startWatch();
            }

            @Override
            public void onFailed(Exception e, String ssid, boolean disabledCandidate) {
                // With disabledCandidate set, the listener closes the loading dialog and offers to
                // open Wi-Fi settings so the saved entry can be removed. Other failures go to
                // stopWatch with nulls, which reports an error.
                if (disabledCandidate) {
                    loadingDialog.dismiss();
                    new AlertDialogBuilder(activity).setTitle(R.string.prompt)
                            .setMessage("您需要先到系统设置界面删除已经保存的 WiFi : " + ssid + "\r\n才可以重新连接哟 !")
                            .setLeftButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setRightButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        }
                    }).setCanceledOnTouchOutside(false).setBottomImageRes(R.drawable.popup_close).show();
                } else {
                    stopWatch(null, null);
                }
            }


            @Override
            public void success(String ssid, String password) {
                stopWatch(ssid, password);
            }
        }).connectWifi(currentWiFissid.replaceAll("\"", ""), wifiPwd, 2);
        return true;
    }

    private void initWifiItem(View view) {
        ExpandableListView wifiList = (ExpandableListView) view.findViewById(R.id.wifi_lsitview);
        wifiList.setGroupIndicator(null);
        wifiList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group clicks, so the groups stay expanded.
                return true;
            }
        });
        // The lists must be filled before the adapter is built from them.
        dealwithLinkedWifiData();
        wifiAdapter = new WiFiListAdapter(activity, scanResultHaveLinked, scanResultNoLinked);
        wifiList.setAdapter(wifiAdapter);
        // Each group is expanded at once, because the group click handler above blocks expanding
        // or collapsing by tap.
        for (int i = 0; i < wifiAdapter.getGroupCount(); i++) {
            wifiList.expandGroup(i);
        }
        wifiList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                WifiScanResult scanResult = (WifiScanResult) wifiAdapter.getChild(groupPosition, childPosition);
                currentWiFissid = scanResult.SSID.replaceAll("\"", "");
                tvName.setText(currentWiFissid);
                // The old password belongs to the previous network, so it is cleared and focus
                // moved to the field.
                etWifiPwd.setText("");
                etWifiPwd.requestFocus();
                builder.dismiss();
                return false;
            }
        });
    }

    /**
     * Both lists are rebuilt from scratch on every call, so they always reflect the latest saved
     * networks and scan results.
     */
    private void dealwithLinkedWifiData() {
        scanResultHaveLinked.clear();
        scanResultNoLinked.clear();
        //筛选出已经连接上的
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks != null) {
            for (WifiConfiguration config : configuredNetworks) {
                // Saved networks have no signal reading here, so their level is 0.
                WifiScanResult scanResult = new WifiScanResult(config.BSSID, config.SSID, WifiUtils.getInstance().getSecurity(config), 0);
                // Both values are in the quoted form, so a direct equals matches them. If no entry
                // matches, currentLinked keeps whatever it held before.
                if (wifiManager.getConnectionInfo().getSSID().equals(config.SSID)) {
                    currentLinked = scanResult;
                }
                scanResultHaveLinked.add(scanResult);
            }
        }

        // Moves the connected network to the top using WifiScanResult equality; e.g. [A, B, C]
        // with B connected becomes [B, A, C].
        if (scanResultHaveLinked.contains(currentLinked)) {
            scanResultHaveLinked.remove(currentLinked);
            scanResultHaveLinked.add(0, currentLinked);

        }

        if (scanResults != null) {
            for (ScanResult ratedscanResult : scanResults) {
                // Networks with an empty SSID are skipped. Networks that are also saved are still
                // added here, so one network can appear in both groups.
                if (ratedscanResult != null && ratedscanResult.SSID != null && !TextUtils.isEmpty(ratedscanResult.SSID)) {
                    WifiScanResult scanResult = new WifiScanResult(ratedscanResult.BSSID, ratedscanResult.SSID, ratedscanResult.capabilities, ratedscanResult.level);
                    scanResultNoLinked.add(scanResult);
                }
            }
        }
    }

    private void notifyDataSetChanged() {
        dealwithLinkedWifiData();
        // wifiAdapter exists only after showDialog has built the dialog once, so a non-null
        // builder guards the adapter call.
        if (builder != null) {
            wifiAdapter.notifyAdapter(scanResultHaveLinked, scanResultNoLinked);
        }
    }

    /**
     * Any scan or Wi-Fi state broadcast re-reads the connected SSID into the name field; when a
     * scan completes, the scan results are read and the Wi-Fi list is refreshed.
     */
    private class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String wifissid = getCurrentWifi();
            tvName.setText(wifissid);
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                // Cleared before refilling so the list holds only the latest scan.
                scanResults.clear();
                scanResults.addAll(wifiManager.getScanResults());
                notifyDataSetChanged();
            }
        }
    }

    private void startWatch() {
        // Posted to the UI thread so the dialog can be shown whichever thread the WifiUtils
        // listener calls from.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show();
            }
        });
    }

    public void stopWatch(String ssid, String password) {
        dismissDialogs();
        // A missing SSID or password counts as failure and clears the stored network.
        if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(password)) {
            ToastUtil.showToast(activity, "连接出错,请重试");
            selectedScanResult = null;
        } else {
            ToastUtil.showToast(activity, "连接成功");
            tvName.setText(ssid);
            // Kept so a later connect to the same network returns early.
            selectedScanResult = new WifiScanResult(ssid, password);
        }

    }


    private void dismissDialogs() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
        if (builder != null)
            builder.dismiss();
    }

    @Override
    public void onDestroy() {
        // The receiver was registered on the activity, so it must be unregistered here or it keeps
        // firing after the fragment is gone.
        if (wifiReceiver != null)
            activity.unregisterReceiver(wifiReceiver);
        WifiUtils.getInstance().cancel();
        super.onDestroy();
    }
}
