/*
 * Shows the reader device passed in with a senior's record, refreshes its online status on each
 * resume, and guides the user from a device tap to the Wi-Fi setup screen. A tap binds the reader
 * to the senior; the SAVE_READER reply then starts a chain of checks: location service on, then
 * location and Wi-Fi permissions, then start. When a check fails, a dialog either sends the user
 * to a system settings screen or asks again. onActivityResult re-runs the failed check when the
 * user returns. The base class's permission callbacks resume or redirect the chain. Each step goes
 * on only after the one before passes.
 */
package com.selvezo.ihome.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;

import com.selvezo.ihome.App;
import com.selvezo.ihome.R;
import com.selvezo.ihome.adapter.DevicesAdapter;
import com.selvezo.ihome.base.BaseRecyclerAdapter;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.dialog.AlertDialogBuilder;
import com.selvezo.ihome.json.ReaderInfo;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.json.SeniorInfo;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.util.Utils;
import com.selvezo.ihome.view.CustomRecyclerView;
import com.selvezo.ihome.ws.HwProtocol;
import com.selvezo.ihome.ws.TJProtocol;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class HardDeviceOldActivity extends HeaderActivity {

    /**
     * Used both as the result code for the location settings screen and as the permission request
     * code; the two arrive through different callbacks, so they do not clash.
     */
    private final int REQUEST_CODE_LOCATION = 101;
    private final int REQUEST_CODE_SYSTEM_SETTINGS = 102;
    private final String CMD_GET_HARD_DEVICES = "CMD_GET_HARD_DEVICES";

    private CustomRecyclerView recyclerView;
    private DevicesAdapter adapter;
    private SeniorInfo seniorInfo;
    /**
     * Set by a tap in the list; start refuses to open the next screen while it is null.
     */
    private ReaderInfo readerInfoCurrent;
    /**
     * Serialized by Gson as a JSON array, e.g. reader number R1 is sent as ["R1"]; null when the
     * intent has no bundle, which disables the resume refresh.
     */
    private ArrayList<String> readerNos;
    /**
     * Decides whether the location dialog's confirm button opens the app's settings page or asks
     * for the permissions again.
     */
    private boolean isLocationRefusedNever;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.data_work_devices);
        setContentView(R.layout.activity_devices);
        recyclerView = (CustomRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setEmptyView(View.inflate(HardDeviceOldActivity.this, R.layout.item_no_date_layout, null));
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra(Prefs.KEY_SAVE_SENIOR);
        if (bundle != null) {
            seniorInfo = (SeniorInfo) bundle.getSerializable(Prefs.KEY_SAVE_SENIOR);
            ReaderInfo readerInfo = (ReaderInfo) bundle.getSerializable(Prefs.KEY_SAVE_READER);
            // Created even when no reader was passed, so onResume then sends an empty array and
            // the list shows the empty view.
            readerNos = new ArrayList<>();
            ArrayList<ReaderInfo> readerInfos = new ArrayList<>();
            if (readerInfo != null) {
                readerNos.add(readerInfo.getReaderNo());
                readerInfos.add(readerInfo);
            }
            refresh(readerInfos);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter and readerNos are created together in onCreate, so a status reply always
        // finds an adapter to update.
        if (readerNos != null) {
            loading.show();
            HwProtocol.getInstance(this).getHardDevices(new Gson().toJson(readerNos), CMD_GET_HARD_DEVICES);
        }
    }

    @Override
    public void onMessage(ResponseInfo responseInfo) {
        // Lets the base class handle the response before the commands checked here.
        super.onMessage(responseInfo);
        if (responseInfo.getCode() == 0) {
            if (CMD_GET_HARD_DEVICES.equals(responseInfo.getCmd())) {
                loading.dismiss();
                adapter.setReaderOnlineInfos(responseInfo.getReaderInfoList());
            } else if ("SAVE_READER".equals(responseInfo.getCmd())) {
                loading.dismiss();
                // After binding, the chain starts at the GPS check and skips the write-settings
                // check in satrtSet.
                checkGpsEnable();
            }
        } else {
            loading.dismiss();
            Toast(responseInfo.getError());
        }
    }

    /**
     * Creates the adapter once and later only swaps its data; the click listener is set again on
     * every call.
     */
    private void refresh(List<ReaderInfo> readerInfos) {
        if (adapter == null) {
            adapter = new DevicesAdapter(this, readerInfos);
            recyclerView.setAdapter(new LinearLayoutManager(HardDeviceOldActivity.this, OrientationHelper.VERTICAL, false), adapter);
        } else {
            adapter.notifyDataSetChanged(readerInfos);
        }
        adapter.setOnClickListener(new BaseRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(int position, Object object) {
                readerInfoCurrent = (ReaderInfo) object;
                loading.show();
                // The binding's reply is handled in onMessage under the SAVE_READER command, which
                // continues to the GPS check.
                TJProtocol.getInstance(HardDeviceOldActivity.this).saveReader(seniorInfo.getSeniorId(), readerInfoCurrent.getReaderNo());
            }
        });
    }

    /***************************************************设置***************************************************/

    private void satrtSet() {
        // Sends the user to the system settings prompt when the app may not write settings, and
        // otherwise goes on to the GPS check.
        if (!Utils.isCanWriteSettings(App.getCtx())) {
            showSystemDialog();
        } else {
            checkGpsEnable();
        }
    }

    private void openSystemSettings() {
        // Below Android M no screen is opened, so no result comes back and the chain stops here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When Utils.getSystem reports MIUI, the app's details page is opened instead of the
            // write-settings screen.
            String action = "sys_miui".equals(Utils.getSystem()) ?
                    "android.settings.APPLICATION_DETAILS_SETTINGS" : Settings.ACTION_MANAGE_WRITE_SETTINGS;
            Intent intent = new Intent(action, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_CODE_SYSTEM_SETTINGS);
        }
    }

    private void checkGpsEnable() {
        // Passes when either GPS or network location is on, per the helper's name; otherwise the
        // user is asked to open location settings.
        if (!Utils.isGpsOrNetWorkOPen(this)) {
            showGpsDialog();
        } else {
            checkLocationPermission();
        }
    }

    private void openGps() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, REQUEST_CODE_LOCATION);
    }

    private void checkLocationPermission() {
        String permissionGroup = Manifest.permission_group.LOCATION;
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE};
        // start runs at once only when checkPermission returns true; otherwise it runs later from
        // onPermissionsaAlowed with the same request code.
        if (checkPermission(REQUEST_CODE_LOCATION, permissionGroup, permissions)) {
            start();
        }
    }

    private void start() {
        if (readerInfoCurrent != null) {
            Intent intent = new Intent(this, HardWiFiActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(Prefs.KEY_SAVE_SENIOR, seniorInfo);
            bundle.putSerializable(Prefs.KEY_SAVE_READER, readerInfoCurrent);
            // Both objects travel in one bundle stored under the reader key.
            intent.putExtra(Prefs.KEY_SAVE_READER, bundle);
            startActivity(intent);
        }else {
            Toast("请选择设备");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-checks after the user comes back, so the dialog repeats until the permission is
        // granted or the user cancels.
        if (requestCode == REQUEST_CODE_SYSTEM_SETTINGS) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Utils.isCanWriteSettings(this)) {
                    checkGpsEnable();
                } else {
                    showSystemDialog();
                }
            }
        } else if (requestCode == REQUEST_CODE_LOCATION) {
            // Same re-check for the location service, looping back to the GPS dialog while it
            // stays off.
            if (Utils.isGpsOrNetWorkOPen(this)) {
                checkLocationPermission();
            } else {
                showGpsDialog();
            }
        }
    }

    private void showGpsDialog() {
        new AlertDialogBuilder(this).setTitle(R.string.alert_title)
                .setMessage("您需要开启设备的GPS功能\n才能继续哟~")
                .setTitleDrawableLeft(R.drawable.i)
                .setLeftButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setRightButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openGps();
                    }
                })
                .setLeftButtonColor(R.color.main_text_3)
                .setLeftButtonResBg(R.drawable.gray_f6f6f6_stroke_round_2dp)
                .setRightButtonColor(R.color.white)
                .setRightButtonResBg(R.drawable.main_yellow_solid_round_5dp)
                .setShowLine(true)
                .show();
    }

    private void showSystemDialog() {
        new AlertDialogBuilder(this).setTitle(R.string.alert_title)
                .setMessage(String.format("您需要在设备的设置中\n允许%s获取修改系统设置的权限\n才能继续哟~", getString(R.string.app_name)))
                .setTitleDrawableLeft(R.drawable.i)
                .setLeftButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setRightButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openSystemSettings();
                    }
                })
                .setLeftButtonColor(R.color.main_text_3)
                .setLeftButtonResBg(R.drawable.gray_f6f6f6_stroke_round_2dp)
                .setRightButtonColor(R.color.white)
                .setRightButtonResBg(R.drawable.main_yellow_solid_round_5dp)
                .setShowLine(true)
                .show();
    }

    private void showLocationDialog() {
        new AlertDialogBuilder(HardDeviceOldActivity.this).setTitle(R.string.alert_title2)
                .setMessage(String.format("您需要在设备的设置中\n允许%s获取位置的权限\n才能继续哟~", getString(R.string.app_name)))
                .setMessageSize(1, 15)
                .setTitleDrawableLeft(R.drawable.i)
                .setLeftButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setRightButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // After a permanent refusal another request would not show the system
                        // prompt, so the user is sent to the app settings page instead.
                        if (isLocationRefusedNever) {
                            goToAppSettingsPage();
                        } else {
                            checkLocationPermission();
                        }
                    }
                })
                .setLeftButtonColor(R.color.main_text_3)
                .setLeftButtonResBg(R.drawable.gray_f6f6f6_stroke_round_2dp)
                .setRightButtonColor(R.color.white)
                .setRightButtonResBg(R.drawable.main_yellow_solid_round_5dp)
                .setShowLine(true)
                .show();
    }

    @Override
    public void onPermissionsaAlowed(int requestCode, String[] permissions, int[] grantResults) {
        // Only the location request code resumes the chain; other codes are left to the base
        // class.
        super.onPermissionsaAlowed(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_LOCATION) {
            start();
        }
    }

    @Override
    public void onPermissionsRefused(int requestCode, String[] permissions, int[] grantResults) {
        super.onPermissionsRefused(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_LOCATION) {
            // A plain refusal can be retried, so the dialog's confirm asks for the permissions
            // again.
            isLocationRefusedNever = false;
            showLocationDialog();
        }
    }

    @Override
    public void onPermissionsRefusedNever(int requestCode, String[] permissions, int[] grantResults) {
        super.onPermissionsRefusedNever(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_LOCATION) {
            isLocationRefusedNever = true;
            showLocationDialog();
        }
    }

}
