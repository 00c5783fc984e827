/*
 * A step in putting a device onto a home Wi-Fi network. The step receives the home SSID, the home
 * password and the reader record as arguments, scans for the device's own hotspot and lets the
 * user join it. It then sends the home credentials as one text line over TCP to the hotspot's
 * gateway. A countdown retries that socket exchange on each tick; an "ok" reply opens a dialog
 * asking the user to rejoin home Wi-Fi, while a bad reply or a timeout flips the ViewSwitcher to
 * its error page. A hardware broadcast, or a server reply naming the reader as online, moves on to
 * step 4. The fields client, socketClientThread and isClientStart are shared between the worker
 * thread and UI-thread timer callbacks.
 */
package com.selvezo.ihome.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.selvezo.ihome.App;
import com.selvezo.ihome.R;
import com.selvezo.ihome.adapter.WifiIzhaohuAdapter;
import com.selvezo.ihome.base.BaseFragment;
import com.selvezo.ihome.base.BaseRecyclerAdapter;
import com.selvezo.ihome.dialog.AlertDialogBuilder;
import com.selvezo.ihome.dialog.DialogBuilder;
import com.selvezo.ihome.dialog.LoadingDialog;
import com.selvezo.ihome.json.MessageInfo;
import com.selvezo.ihome.json.ReaderInfo;
import com.selvezo.ihome.json.ReaderOnlineInfo;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.util.LogUtil;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.util.ToastUtil;
import com.selvezo.ihome.util.Utils;
import com.selvezo.ihome.util.WifiUtils;
import com.selvezo.ihome.view.CustomRecyclerView;
import com.selvezo.ihome.ws.HwProtocol;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so the three buttons wired in onViewCreated all reach the single
 * onClick switch.
 */
public class BindWiFiStep3Fragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bottom-sheet dialog holding the hotspot list; it is built lazily in showDialog, so it stays
     * null until then, which notifyDataSetChanged and dismissDialogs check for.
     */
    private DialogBuilder builder;
    private Activity activity;
    private TextView tvWifiName, tvSetWiFi;

    private WifiReceiver wifiReceiver;
    private WifiManager wifiManager;
    private WifiIzhaohuAdapter wifiAdapter;

    /**
     * Gateway address from WifiUtils, written again on each countdown tick and at the start of
     * each socket thread.
     */
    private String addressIP;
    /**
     * Assigned by the worker thread and closed either by close() after an "ok" reply or by the
     * countdown's onFinish on timeout.
     */
    private Socket client;
    private SocketClientThread socketClientThread;
    /**
     * Set only by close() after an "ok" reply, so a countdown that finishes after success does not
     * also report failure.
     */
    private boolean isClientStart = false;
    /**
     * Password used by connectWiFi to join the device hotspot, not the home network.
     */
    private String Izhaohu_PWD = "izhaohu123";
    /**
     * Raw results of the latest scan; the list below is the filtered subset and is the same list
     * instance the adapter displays.
     */
    private ArrayList<ScanResult> scanResults = new ArrayList<>();
    private ArrayList<ScanResult> scanResultsIzhaoHu = new ArrayList<>();
    /**
     * Home network credentials from the arguments; they go into sendMsg for the device and are
     * forwarded to step 4.
     */
    private String c_ssid, c_pwd;
    private CountDownTimer downTimer;
    private LoadingDialog loadingDialog;
    /**
     * Set true by stopWatch after a hotspot join succeeds, and reset to false on a failed join, on
     * a new tap in the list and by showErrorPage.
     */
    private boolean isConnected;// 初始未连接 WiFi
    private ViewSwitcher viewSwitcher;
    /**
     * Built in setWiFi before downTimer starts, and passed by every tick to each new
     * SocketClientThread.
     */
    private String sendMsg;
    private ReaderInfo readerInfo;
    /**
     * Timer whose finish asks the server whether the reader is online; it is cancelled by
     * successful(), by the hardware broadcast and in onDestroy.
     */
    private CountDownTimer wifiHardTimer;
    /**
     * Request code compared in both permission callbacks so that only this request opens the
     * hotspot picker.
     */
    private final int REQUEST_OPEN_WIFI = 3;
    /**
     * Includes the class name so onMessage can pick this fragment's query replies out of other
     * responses sharing the same callback.
     */
    private final String CMD_GET_HARD_DEVICES = "CMD_GET_HARD_DEVICES" + this.getClass().getName();
    /**
     * 30 000 ms, the socket retry window; WifiHardTimer is given twice this, 60 s.
     */
    private long millisInFuture = 1000 * 30;
    private String tag = "wifi";


    public static final String ACTION_WIFI_CONNECT_SUCCESSFUL = "ACTION_WIFI_CONNECT_SUCCESSFUL";
    private WiFiHardMessageReceiver wiFiHardMessageReceiver;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity, otherwise the cast throws; the stored activity is
        // used for dialogs, receivers and runOnUiThread.
        activity = (Activity) context;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, c_ssid, c_pwd and readerInfo stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            c_ssid = bundle.getString(Prefs.KEY_WIFI_SSID);
            c_pwd = bundle.getString(Prefs.KEY_WIFI_PWD);
            readerInfo = (ReaderInfo) bundle.getSerializable(Prefs.KEY_SAVE_READER);
        }

        // Ticks every 6 s within a 30 s window, and each tick may start a new socket thread when
        // none is still running. If no "ok" arrives before the end, onFinish shows the error page.
        downTimer = new WifiCountDown(millisInFuture, 6000);
        // Not cancelable, so the user cannot close it mid-exchange; only loading(false) or
        // dismissDialogs hide it.
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setCancelable(false);

        // Starts Wi-Fi and a first scan early, so results may be ready before the hotspot dialog
        // is opened.
        initWifiSettings();

        // 注册硬件通知接收器
        wiFiHardMessageReceiver = new WiFiHardMessageReceiver();
        IntentFilter intentFilter = new IntentFilter(ACTION_WIFI_CONNECT_SUCCESSFUL);
        // Registered here and unregistered in onDestroy, which keeps the registration paired with
        // the fragment's lifetime.
        activity.registerReceiver(wiFiHardMessageReceiver, intentFilter);
    }

    /**
     * Returns true at once below API 23, which has no runtime permissions; otherwise, when the
     * check fails, it requests location and Wi-Fi-state access and returns false, and the answer
     * arrives in the callbacks below with action as the request code.
     */
    private boolean checkPermission(int action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int b = ContextCompat.checkSelfPermission(App.getCtx(), Manifest.permission_group.LOCATION);
            if (b != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_WIFI_STATE
                }, action);
                return false;
            } else return true;
        } else return true;
    }

    @Override
    public void onPermissionsaAlowed(int requestCode, String[] permissions, int[] grantResults) {
        super.onPermissionsaAlowed(requestCode, permissions, grantResults);
        // After the permission is granted, the hotspot picker opens.
        if (requestCode == REQUEST_OPEN_WIFI) {
            showDialog();
        }
    }

    @Override
    public void onPermissionsRefusedNever(int requestCode, String[] permissions, int[] grantResults) {
        super.onPermissionsRefusedNever(requestCode, permissions, grantResults);
        // Permanently refused: a toast explains why Wi-Fi access is needed, and the picker stays
        // closed.
        if (requestCode == REQUEST_OPEN_WIFI) {
            ToastUtil.showToast(activity, R.string.permission_request_wifi);
        }
    }

    @Override
    protected View getDisplayView() {
        return LayoutInflater.from(activity).inflate(R.layout.fragment_bind_step3_layout, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Child 0 of the switcher is the setup page and child 1 the error page; setWiFi selects 0
        // and showErrorPage selects 1.
        viewSwitcher = view.findViewById(R.id.viewSwitcher);
        tvWifiName = view.findViewById(R.id.tv_current_wifi);
        tvSetWiFi = view.findViewById(R.id.tv_setWifi);
        tvSetWiFi.setOnClickListener(this);
        view.findViewById(R.id.change_wifi).setOnClickListener(this);
        view.findViewById(R.id.retry).setOnClickListener(this);
    }

    /**
     * Fetches the manager once, turns Wi-Fi on if it is off, and registers the receiver only when
     * none exists, so repeated calls from showDialog do not register twice; results of startScan
     * arrive later in WifiReceiver.
     */
    private void initWifiSettings() {
        if (wifiManager == null)
            wifiManager = WifiUtils.getInstance().getmWifiManager();
        if (!WifiUtils.getInstance().isWifiEnabled()) {//验证是否开启 WIFI
            wifiManager.setWifiEnabled(true);
        }
        if (wifiReceiver == null) {
            wifiReceiver = new WifiReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.setPriority(1000);
            activity.registerReceiver(wifiReceiver, filter);
        }
        wifiManager.startScan();
    }


    /**
     * Builds the hotspot list inside the dialog view, with a "searching" empty view; the adapter
     * shares scanResultsIzhaoHu, so refilling that list and notifying updates what is shown.
     */
    private void initWifiItem(View view) {
        CustomRecyclerView recyclerView = view.findViewById(R.id.wifi_lsitview);
        View emptyView = View.inflate(activity, R.layout.item_no_date_layout, null);
        TextView tvMsg = emptyView.findViewById(R.id.message);
        tvMsg.setText("请稍后,正在搜索中...");
        recyclerView.setEmptyView(emptyView);

        wifiAdapter = new WifiIzhaohuAdapter(activity, scanResultsIzhaoHu);
        recyclerView.setAdapter(new LinearLayoutManager(activity, OrientationHelper.VERTICAL, false), wifiAdapter);

        wifiAdapter.setOnClickListener(new BaseRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(int position, Object item) {
                ScanResult scanResult = (ScanResult) item;
                // Cleared before a new attempt so an earlier success does not linger while this
                // join is in progress.
                isConnected = false;
                connectWiFi(new WifiUtils.WifiScanResult(scanResult.BSSID, scanResult.SSID, scanResult.capabilities, scanResult.level));
            }
        });
    }

    /**
     * Installs a state listener on the WifiUtils singleton and then joins the chosen hotspot with
     * the hotspot password. onStart hides the list and shows loading, and both success and failure
     * end in stopWatch or the settings dialog. Quotes are stripped from the SSID first, so
     * "\"abc\"" becomes abc.
     */
    public void connectWiFi(WifiUtils.WifiScanResult result) {
        WifiUtils.getInstance().setWifiStateListener(new WifiUtils.WifiStateListener() {
            @Override
            public void onStart() {
                startWatch();
            }

            @Override
            public void onFailed(Exception e, final String failSSID, boolean isFail) {
                // isFail selects a dialog asking the user to delete the saved network in system
                // settings, whose confirm button opens those settings; any other failure goes to
                // stopWatch(null, null), which toasts an error.
                if (isFail) {
                    loadingDialog.dismiss();
                    final AlertDialogBuilder abBuilder = new AlertDialogBuilder(activity);
                    abBuilder.setTitle(R.string.prompt).setMessage("您需要先到系统设置界面删除已经保存的 WiFi : " + failSSID +
                            "\r\n才可以重新连接哟 !")
                            .setLeftButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setRightButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            abBuilder.dismiss();
                        }
                    }).setCanceledOnTouchOutside(false).setBottomImageRes(R.drawable.popup_close).show();
                } else stopWatch(null, null);
            }

            @Override
            public void success(String SSID, String BSSID) {
                stopWatch(SSID, BSSID);
            }
        }).connectWifi(result.SSID.replaceAll("\"", ""), Izhaohu_PWD, 2);
    }

    @Override
    public void onClick(View v) {
        // Dispatches the three buttons: start the credential handoff, open system Wi-Fi settings,
        // or go back to step 2 carrying readerInfo.
        switch (v.getId()) {
            case R.id.tv_setWifi:
                setWiFi();
                break;
            case R.id.change_wifi:
                goToWiFiSettings();
                break;
            case R.id.retry:
                // getFragmentManager returns null once the fragment is detached, and then retry
                // does nothing.
                if (getFragmentManager() != null) {
                    BindWiFiStep2Fragment  secondFragment = new BindWiFiStep2Fragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable(Prefs.KEY_SAVE_READER, readerInfo);
                    secondFragment.setArguments(bundle1);
                    getFragmentManager().beginTransaction().replace(R.id.wifi_container_layout, secondFragment, BindWiFiStep2Fragment.class.getName()).commit();
                }
                break;
        }
    }

    /**
     * Rescans every time, but builds the dialog and its adapter only on the first call and reuses
     * them afterwards.
     */
    private void showDialog() {
        initWifiSettings();
        if (builder == null) {
            builder = new DialogBuilder(activity, R.style.BottomSheet_Dialog_Style);
            View view = LayoutInflater.from(activity).inflate(R.layout.item_wifi_list_layout2, null);
            initWifiItem(view);
            builder.replaceView(view).setCancelableOutSide(false);
        }
        builder.show(1.0, Gravity.TOP);
    }

    /**
     * Requires the phone to be on a device hotspot, with the device prefix and not the excluded
     * "-gy" variant, and to pass both Utils checks. It then builds the message and starts the
     * countdown; each failed check only shows a toast.
     */
    private void setWiFi() {
        // Returns to the setup page in case the error page is showing.
        viewSwitcher.setDisplayedChild(0);
        String currentWifi = getCurrentWifi();
        // getCurrentWifi gives "" rather than null when there is no connection information, so
        // this empty check covers that case.
        if (TextUtils.isEmpty(currentWifi)) {
            ToastUtil.showToast((Activity) context, "您还没有正常连接设备Wi-Fi");
            return;
        }

        // A hotspot named with the prefix followed by "-AB12" passes this check, while one
        // containing the "-gy" form is rejected.
        if (currentWifi.startsWith("izhaohu") && !currentWifi.contains("izhaohu-gy")) {
            if (Utils.isWifi(App.getCtx()) && Utils.isNetworkAvailable(App.getCtx())) {
                if (builder != null) {
                    builder.dismiss();
                }
                // Delimited as t*ssid*password#, so SSID Home with password abc gives t*Home*abc#.
                sendMsg = "t*" + c_ssid.replaceAll("\"", "") + "*" + c_pwd + "#";
                // the password is kept out of the log
                LogUtil.i(tag, " msg = t*" + c_ssid.replaceAll("\"", "") + "*****#");
                // CountDownTimer fires its first tick right after start, so the first socket
                // attempt comes at once and later ones follow about 6 s apart.
                downTimer.start();
                // Also disables the start button, so a second tap cannot restart the timer while
                // loading is shown.
                loading(true);
            } else {
                ToastUtil.showToast((Activity) context, "您还没有正常连接设备Wi-Fi");
            }
        } else {
            ToastUtil.showToast((Activity) context, "您还没有正常连接设备Wi-Fi");
        }
    }


    /**
     * Strips the quotes that WifiInfo puts around SSIDs, and returns "" when there is no SSID to
     * report.
     */
    private String getCurrentWifi() {
        String SSID = "";
        WifiInfo wifiInfo = WifiUtils.getInstance().getmWifiManager().getConnectionInfo();
        if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getSSID())) {
            SSID = wifiInfo.getSSID().replaceAll("\"", "");
        }
        return SSID;
    }

    /**
     * Cancels the online-query timer so its onFinish cannot send a second query, then replaces
     * this step with step 4, passing only the home credentials.
     */
    private void successful() {
        if (wifiHardTimer != null) {
            wifiHardTimer.cancel();
        }
        BindWiFiStep4Fragment successfulFragment = new BindWiFiStep4Fragment();
        Bundle bundle = new Bundle();
        bundle.putString(Prefs.KEY_WIFI_SSID, c_ssid);
        bundle.putString(Prefs.KEY_WIFI_PWD, c_pwd);
        successfulFragment.setArguments(bundle);
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().replace(R.id.wifi_container_layout, successfulFragment, BindWiFiStep4Fragment.class.getName()).commit();
        }
    }

    @Override
    public void onMessage(ResponseInfo responseInfo) {
        // A non-zero code on any response shows the error page, while a zero code with another
        // command is ignored.
        if (responseInfo.getCode() == 0) {
            if (CMD_GET_HARD_DEVICES.equals(responseInfo.getCmd())) {
                boolean isSuccessful = false;
                loading(false);
                List<ReaderOnlineInfo> readerOnlineList = responseInfo.getReaderInfoList();
                if (readerOnlineList != null && readerOnlineList.size() > 0) {

                    for (ReaderOnlineInfo item : readerOnlineList) {
                        // Matches ignoring case, so id "ab12" matches readerNo "AB12", and the
                        // entry must also report online; readerInfo is non-null here because
                        // WifiHardTimer only sends the query in that case.
                        if (!TextUtils.isEmpty(item.getId()) && item.getId().toUpperCase().equals(readerInfo.getReaderNo().toUpperCase()) && item.isOnline()) {
                            isSuccessful = true;
                            break;
                        }
                    }

                    if (isSuccessful) {
                        successful();
                    } else showErrorPage();
                } else {
                    showErrorPage();
                }
            }
        } else {
            showErrorPage();
        }
    }

    /**
     * Hides loading, clears isConnected and selects child 1 of the switcher.
     */
    private void showErrorPage() {
        loading(false);
        isConnected = false;
        viewSwitcher.setDisplayedChild(1);
    }

    // ----------------------------------------------------------------------------------------------

    private void notifyDataSetChanged() {
        // Rebuilds the filtered list from scanResults. With a reader number, only the SSID equal,
        // ignoring case, to the prefix plus "-" plus that number is kept, so reader "ab12" matches
        // the SSID ending "-AB12". Without one, any SSID with the prefix except the "-gy" form is
        // kept.
        scanResultsIzhaoHu.clear();
        for (ScanResult result : scanResults) {
            String SSID = result.SSID;
            // Entries with a null SSID are skipped.
            if (SSID == null) continue;
            String plainSSID = SSID.replaceAll("\"", "");

            if (readerInfo != null && !TextUtils.isEmpty(readerInfo.getReaderNo())) {
                String name = String.format("izhaohu-%s", readerInfo.getReaderNo()).toUpperCase();
                if (name.equals(plainSSID.toUpperCase())) {
                    scanResultsIzhaoHu.add(result);
                }
            } else {
                if (SSID.startsWith("izhaohu") && !SSID.contains("izhaohu-gy")) {
                    scanResultsIzhaoHu.add(result);
                }
            }
        }
        // Before the dialog exists there is no adapter, and the filtered list appears once
        // initWifiItem wraps that same list.
        if (builder != null && wifiAdapter != null)
            wifiAdapter.notifyDataSetChanged(scanResultsIzhaoHu);
    }


    /**
     * Reacts to scan and state changes by refreshing the current SSID label; when a scan completes,
     * the scan results are read and the device hotspot list is refreshed.
     */
    private class WifiReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Refreshes the label on every broadcast, Wi-Fi state changes included, not only on
            // completed scans.
            String current = getCurrentWifi();
            tvWifiName.setText(current);
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                scanResults.clear();
                // Replaces the previous results instead of appending to them.
                scanResults.addAll(wifiManager.getScanResults());
                notifyDataSetChanged();
            }
        }

    }


    /**
     * Connects to the gateway address on TCP port 30000, sends the message as one line, then reads
     * replies until interrupted or the socket is closed (reading a reply closes it) or was never
     * opened. A reply containing "ok" anywhere ends the exchange through
     * close(). Any other reply, including null at end of stream, reports failure.
     */
    private class SocketClientThread extends Thread {
        String msg;

        public SocketClientThread(String msg) {
            this.msg = msg;
        }

        @Override
        public void run() {
            try {
                addressIP = WifiUtils.getInstance().getServerIPAddress();
                // Opening the socket blocks this thread; on failure the exception is only printed,
                // and client keeps whatever value it had, which the checks below skip when it is
                // null or closed.
                client = new Socket(addressIP, 30000);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (client != null && !client.isClosed()) {
                try {
                    PrintWriter out = new PrintWriter(client.getOutputStream());
                    // println ends the message with a line separator, which lets the device read
                    // it as one line.
                    out.println(msg);
                    out.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(tag, "client == null");
            }
            while (!isInterrupted() && client != null && !client.isClosed()) {
                if (client != null && !client.isClosed()) {
                    try {
                        // A fresh reader is made for each reply; after a non-"ok" reply,
                        // changeResult(false) shows the error page, the closed socket ends this
                        // thread, and the next countdown tick can start a new one.
                        BufferedReader br = new BufferedReader(new InputStreamReader(client.getInputStream()));
                        String str = br.readLine();
                        // The check is case-sensitive, so "ok\r" succeeds and "OK" counts as a
                        // failure.
                        if (!TextUtils.isEmpty(str) && str.contains("ok")) {
                            Log.e(tag, "ok");
                            close();
                        } else {
                            changeResult(false);
                            Log.e(tag, "no ok");
                        }
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Ignores ticks; on finish it sends the reader number as a JSON array, such as ["AB12"], to
     * HwProtocol's device query tagged with CMD_GET_HARD_DEVICES, and the reply comes back through
     * onMessage. Without a reader it goes straight to the error page.
     */
    private class WifiHardTimer extends CountDownTimer {

        public WifiHardTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (readerInfo != null) {
                List<String> readerNoStrings = new ArrayList<>();
                readerNoStrings.add(readerInfo.getReaderNo());
                HwProtocol.getInstance(activity).getHardDevices(new Gson().toJson(readerNoStrings), CMD_GET_HARD_DEVICES);
            } else {
                showErrorPage();
                Log.e(tag, "readerInfo is null");
            }
        }
    }

    private class WifiCountDown extends CountDownTimer {

        public WifiCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            addressIP = WifiUtils.getInstance().getServerIPAddress();
            Log.e(tag, " ip = " + addressIP);
            if (addressIP.endsWith("1") && (socketClientThread == null || !socketClientThread.isAlive())) {
                socketClientThread = new SocketClientThread(sendMsg);
                socketClientThread.start();
            }
        }

        @Override
        public void onFinish() {
            // At timeout the open socket is closed and the thread is interrupted so its read loop
            // stops; the error page is shown unless close() already recorded a success.
            if (client != null && !client.isClosed()) {
                try {
                    client.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (socketClientThread != null) {
                socketClientThread.interrupt();
            }
            if (!isClientStart) {
                changeResult(false);
            }
        }
    }

    /**
     * Success path, called on the socket thread. It closes the socket, interrupts the thread and
     * cancels the countdown so that onFinish cannot report a timeout, marks isClientStart and then
     * posts the success dialog.
     */
    private void close() {
        if (client != null && !client.isClosed()) {
            try {
                client.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (socketClientThread != null) {
            socketClientThread.interrupt();
        }
        if (downTimer != null) {
            downTimer.cancel();
        }
        isClientStart = true;
        changeResult(true);
    }

    /**
     * Posts to the UI thread because both the socket thread and timer callbacks call it.
     */
    private void changeResult(final boolean bool) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bool) {
                    showSuccessfulDialog();
                } else {
                    showErrorPage();
                }
            }
        });
    }

    /**
     * Not cancelable, and it asks the user to join home Wi-Fi again. Both buttons finish the
     * activity; confirm first opens the Wi-Fi settings.
     */
    private void showSuccessfulDialog() {
        AlertDialogBuilder builder1 = new AlertDialogBuilder(activity);
        builder1.setTitle(R.string.alert_title2)
                .setMessage("当前连接的设备Wi-Fi可能会导致你处于无网络状态，为了保证您可以正常的使用网络，获取设备联网状态，请连接家用wifi")
                .setMessageSize(1, 15)
                .setTitleDrawableLeft(R.drawable.i)
                .setLeftButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                }).setRightButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                goToWiFiSettings();
                activity.finish();
            }
        }).setLeftButtonColor(R.color.main_text_3).setLeftButtonResBg(R.drawable.gray_f6f6f6_stroke_round_2dp)
                .setRightButtonColor(R.color.white).setRightButtonResBg(R.drawable.main_yellow_solid_round_5dp)
                .setShowLine(true).setCancelable(false).show();
    }

    private void goToWiFiSettings() {
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * Usable from any thread. While loading is shown the start button is disabled, and hiding
     * loading enables the button again.
     */
    public void loading(final boolean isShow) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    tvSetWiFi.setEnabled(false);
                    loadingDialog.show();
                } else {
                    tvSetWiFi.setEnabled(true);
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Rejoins the home network with the stored credentials; a failure calls this method again, and
     * a success starts the 60 s timer whose finish asks the server whether the reader is online.
     */
    private synchronized void connPreviousWifi() {
        WifiUtils.getInstance().setWifiStateListener(new WifiUtils.WifiStateListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailed(Exception e, String failSSID, boolean isFail) {
                connPreviousWifi();
            }

            @Override
            public void success(String SSID, String BSSID) {
                wifiHardTimer = new WifiHardTimer(millisInFuture * 2, 1000);
                wifiHardTimer.start();
            }
        }).connectWifi(c_ssid.replaceAll("\"", ""), c_pwd, 2);
    }


    /**
     * Runs on the UI thread because the WifiUtils listener may call back from elsewhere; it swaps
     * the hotspot dialog for the loading dialog.
     */
    private void startWatch() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                builder.dismiss();
                loadingDialog.show();
            }
        });
    }

    /**
     * Counts as success only when both SSID and BSSID are non-empty, so the null/null call from a
     * failed join shows the error toast.
     */
    public void stopWatch(String SSID, String BSSID) {
        dismissDialogs();
        if (!TextUtils.isEmpty(SSID) && !TextUtils.isEmpty(BSSID)) {
            ToastUtil.showToast(activity, "连接成功");
            tvWifiName.setText(SSID);
            isConnected = true;
        } else {
            isConnected = false;
            ToastUtil.showToast(activity, "连接出错,请重试");
        }
    }


    private void dismissDialogs() {
        if (loadingDialog != null) loadingDialog.dismiss();
        if (builder != null) builder.dismiss();
    }

    @Override
    public void onDestroy() {
        // Unregisters the two receivers registered in initWifiSettings and onCreate, and cancels
        // both timers so their callbacks do not touch the views after destruction.
        if (wifiReceiver != null)
            activity.unregisterReceiver(wifiReceiver);
        if (wiFiHardMessageReceiver != null)
            activity.unregisterReceiver(wiFiHardMessageReceiver);

        if (downTimer != null) {
            downTimer.cancel();
            // Nulled so close() skips its cancel afterwards.
            downTimer = null;
        }
        if (wifiHardTimer != null) {
            wifiHardTimer.cancel();
        }
        super.onDestroy();
    }

    /***********************
     * 处理硬件通知消息
     *************************
     */
    private class WiFiHardMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A MessageInfo of type 21, stored under Prefs.KEY_WIFI inside a bundle of the same
            // key, moves on to step 4. Every broadcast with this action, whatever its content,
            // hides loading and cancels the online-query timer.
            if (ACTION_WIFI_CONNECT_SUCCESSFUL.equals(intent.getAction())) {
                Log.e("wifi", "接收到硬件推送消息的广播");
                Bundle bundle = intent.getBundleExtra(Prefs.KEY_WIFI);
                if (bundle != null) {
                    MessageInfo messageInfo = (MessageInfo) bundle.getSerializable(Prefs.KEY_WIFI);
                    if (messageInfo != null && messageInfo.getType() == 21) {
                        successful();
                    }
                }
                loading(false);
                if (wifiHardTimer != null) {
                    wifiHardTimer.cancel();
                }
            }
        }
    }
}
