package com.selvezo.ihome.util;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.selvezo.ihome.App;

import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * Joins Wi-Fi networks for the device binding steps (the device's own hotspot, then the home
 * network again). connectWifi adds the network, waits until the phone is on it and tells the
 * listener on the main thread.
 */
public class WifiUtils {
    /** The type of connectWifi for a WPA/WPA2 network with a password; any other joins an open one. */
    private static final int TYPE_WPA = 2;
    private static final long POLL_MS = 500;
    private static final long TIMEOUT_MS = 30000;

    private static final WifiUtils instance = new WifiUtils();

    private WifiStateListener listener;
    private Handler handler;

    public static WifiUtils getInstance() {
        return instance;
    }

    public WifiManager getmWifiManager() {
        return (WifiManager) App.getCtx().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isWifiEnabled() {
        return getmWifiManager().isWifiEnabled();
    }

    /** The SSID in double quotes, as WifiConfiguration and WifiInfo write it; quoted ones stay. */
    public String initSSID(String ssid) {
        String plain = ssid == null ? "" : ssid;
        if (plain.length() > 1 && plain.startsWith("\"") && plain.endsWith("\"")) {
            return plain;
        }
        return "\"" + plain + "\"";
    }

    public WifiUtils setWifiStateListener(WifiStateListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Joins the network, ending any attempt still running. The listener hears onStart at once,
     * then success or onFailed on the main thread: onFailed's flag is set when a saved network of
     * that name can't be removed by the app (the user must delete it in the system settings), and
     * a network not joined within 30 s fails without it.
     */
    public void connectWifi(final String ssid, String password, int type) {
        cancel();
        final WifiStateListener listener = this.listener;
        final Handler handler = new Handler(Looper.getMainLooper());
        this.handler = handler;
        listener.onStart();
        final WifiManager manager = getmWifiManager();
        if (!manager.isWifiEnabled()) {
            manager.setWifiEnabled(true);
        }
        final String quoted = initSSID(ssid);
        List<WifiConfiguration> saved = manager.getConfiguredNetworks();
        if (saved != null) {
            for (WifiConfiguration config : saved) {
                if (quoted.equals(config.SSID) && !manager.removeNetwork(config.networkId)) {
                    fail(handler, listener, null, ssid, true);
                    return;
                }
            }
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quoted;
        if (type == TYPE_WPA) {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        int networkId = manager.addNetwork(config);
        if (networkId == -1 || !manager.enableNetwork(networkId, true)) {
            fail(handler, listener, new IllegalStateException("Wi-Fi " + ssid + " not added"), ssid, false);
            return;
        }
        manager.reconnect();
        final long deadline = SystemClock.uptimeMillis() + TIMEOUT_MS;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WifiInfo info = manager.getConnectionInfo();
                if (info != null && quoted.equals(initSSID(info.getSSID()))
                        && info.getSupplicantState() == SupplicantState.COMPLETED) {
                    listener.success(ssid, info.getBSSID());
                } else if (SystemClock.uptimeMillis() >= deadline) {
                    listener.onFailed(new TimeoutException("Wi-Fi " + ssid + " not joined"), ssid, false);
                } else {
                    handler.postDelayed(this, POLL_MS);
                }
            }
        }, POLL_MS);
    }

    /** Stops the attempt under way; its listener hears nothing more. */
    public void cancel() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /** The security of a saved network in the words of ScanResult.capabilities ("" when open). */
    public String getSecurity(WifiConfiguration config) {
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return "WPA-PSK";
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return "WPA-EAP";
        }
        return config.wepKeys[0] != null ? "WEP" : "";
    }

    /** The address of the Wi-Fi's gateway, which is the device when the phone is on its hotspot. */
    public String getServerIPAddress() {
        int ip = getmWifiManager().getDhcpInfo().gateway;
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >>> 24);
    }

    /** Reports a failed attempt a little later, so that a listener that retries at once does not spin. */
    private static void fail(Handler handler, final WifiStateListener listener, final Exception e,
                             final String ssid, final boolean saved) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(e, ssid, saved);
            }
        }, POLL_MS);
    }

    /** Hears how connectWifi goes. */
    public interface WifiStateListener {
        void onStart();

        void onFailed(Exception e, String ssid, boolean saved);

        void success(String SSID, String BSSID);
    }

    /** A network in the Wi-Fi lists: one found by a scan or saved, or the one just joined. */
    public static class WifiScanResult {
        public final String BSSID;
        public final String SSID;
        public final String capabilities;
        public final int level;
        public final String password;

        public WifiScanResult(String BSSID, String SSID, String capabilities, int level) {
            this.BSSID = BSSID;
            this.SSID = SSID;
            this.capabilities = capabilities;
            this.level = level;
            this.password = null;
        }

        public WifiScanResult(String SSID, String password) {
            this.BSSID = null;
            this.SSID = SSID;
            this.capabilities = null;
            this.level = 0;
            this.password = password;
        }
    }
}
