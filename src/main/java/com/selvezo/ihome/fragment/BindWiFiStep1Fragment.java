/*
 * First step of binding a reader to Wi-Fi: confirming sends a save-reader request for the given
 * senior and reader, and a successful SAVE_READER reply starts checks before moving to step two.
 * The checks require device location to be on, sending the user to the system location page and
 * rechecking on return, then request location and Wi-Fi permissions through the base fragment's
 * checkPermission. Permission outcomes arrive through the base class callbacks, which either
 * advance to step two or show a dialog that asks again or opens the app settings page. Dialog
 * buttons, activity results and permission callbacks all re-enter the same checks, so the flow
 * repeats until the user succeeds or cancels.
 */
package com.selvezo.ihome.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;

import com.selvezo.ihome.App;
import com.selvezo.ihome.R;
import com.selvezo.ihome.base.BaseFragment;
import com.selvezo.ihome.dialog.AlertDialogBuilder;
import com.selvezo.ihome.dialog.LoadingDialog;
import com.selvezo.ihome.json.ReaderInfo;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.json.SeniorInfo;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.util.ToastUtil;
import com.selvezo.ihome.util.Utils;
import com.selvezo.ihome.ws.TJProtocol;

public class BindWiFiStep1Fragment extends BaseFragment{

	/**
	 * Both infos are read only from the fragment arguments; the confirm button does nothing while
	 * either is null.
	 */
	private SeniorInfo seniorInfo;
	private ReaderInfo readerInfo;
	/**
	 * Created only when arguments exist; shown on confirm and dismissed when a reply arrives.
	 */
	private LoadingDialog loading;

	@Override
	protected View getDisplayView() {
		return LayoutInflater.from(context).inflate(R.layout.fragment_bind_step1_layout, null);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null) {
			loading = new LoadingDialog(getActivity());
			readerInfo = (ReaderInfo) bundle.getSerializable(Prefs.KEY_SAVE_READER);
			seniorInfo = (SeniorInfo) bundle.getSerializable(Prefs.KEY_SAVE_SENIOR);
		}
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both infos being non-null means arguments were present, so loading was created
				// in onCreate.
				if (seniorInfo != null && readerInfo != null) {
					loading.show();
					// The reply is not returned here; it arrives later through onMessage.
					TJProtocol.getInstance(context).saveReader(seniorInfo.getSeniorId(), readerInfo.getReaderNo());
				}
			}
		});
	}

	@Override
	public void onMessage(ResponseInfo responseInfo) {
		super.onMessage(responseInfo);
		// Code 0 means success, but only a SAVE_READER reply dismisses the dialog and continues;
		// any non-zero code dismisses it and shows the server's error text.
		if (responseInfo.getCode() == 0) {
			if ("SAVE_READER".equals(responseInfo.getCmd())) {
				loading.dismiss();
				checkGpsEnable();
			}
		} else {
			loading.dismiss();
			ToastUtil.showToast(getActivity(), responseInfo.getError());
		}
	}

	private void start(){
		// getFragmentManager returns null when the fragment is not attached, so a late callback
		// skips the transaction.
		if (getFragmentManager() != null) {
			BindWiFiStep2Fragment bindWiFiStep2Fragment = new BindWiFiStep2Fragment();
			Bundle bundle = new Bundle();
			// Only the reader is handed on; step two receives no senior info.
			bundle.putSerializable(Prefs.KEY_SAVE_READER, readerInfo);
			bindWiFiStep2Fragment.setArguments(bundle);
			getFragmentManager().beginTransaction().replace(R.id.wifi_container_layout, bindWiFiStep2Fragment,
					BindWiFiStep2Fragment.class.getName()).commit();
		}
	}

	/**
	 * Shared by the location settings activity and the location permission request;
	 * onActivityResult handles the first and the permission callbacks the second.
	 */
	private final int REQUEST_CODE_LOCATION = 101;

	/**
	 * Request code for the write-settings page opened by openSystemSettings.
	 */
	private final int REQUEST_CODE_SYSTEM_SETTINGS = 102;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SYSTEM_SETTINGS) {
            // Below Android M this branch does nothing, matching openSystemSettings, which
            // launches nothing there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Utils.isCanWriteSettings(context)) {
                    checkGpsEnable();
				} else {
                    showSystemDialog();
				}
			}
		} else if (requestCode == REQUEST_CODE_LOCATION) {
            // Returning from the location page rechecks; if location is still off, the GPS dialog
            // appears again.
            if (Utils.isGpsOrNetWorkOPen(context)) {
                checkLocationPermission();
			} else {
                showGpsDialog();
			}
		}
    }

    /**
     * 打开设置或者GPS
     */
    private void satrtSet(){
        if (!Utils.isCanWriteSettings(App.getCtx())) {
            showSystemDialog();
		} else {
            checkGpsEnable();
		}
	}

    /**
     * 打开设置写权限设置页面
     */
    private void openSystemSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            // On MIUI the app details page is opened instead of the write-settings page; both
            // target this package through the package URI.
            if ("sys_miui".equals(Utils.getSystem())) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			} else {
                intent.setAction(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
			}
			Uri packageUri = Uri.parse("package:" + context.getPackageName());
			intent.setData(packageUri);
			startActivityForResult(intent, REQUEST_CODE_SYSTEM_SETTINGS);
		}
	}

	/**
	 * Runs after a successful save and after write-settings access is granted.
	 */
	private void checkGpsEnable() {
		if (!Utils.isGpsOrNetWorkOPen(context)) {
			showGpsDialog();
		} else {
			checkLocationPermission();
		}
	}

    /**
     * 打开设置GPS设置页面
     */
    private void openGps() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, REQUEST_CODE_LOCATION);
    }

    private void checkLocationPermission() {
        // Asks for fine and coarse location plus the two Wi-Fi state permissions under the
        // location code; a true result advances at once, and otherwise the callbacks below handle
        // results for this code.
        boolean flag = checkPermission(REQUEST_CODE_LOCATION, Manifest.permission_group.LOCATION, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE});
        if (flag) {
            start();
        }
    }

	private void showGpsDialog() {
		// Confirm opens the location settings page for a result; cancel only closes the dialog and
		// leaves the user on this step.
		new AlertDialogBuilder(getActivity()).setTitle(R.string.alert_title2, true).setMessage("您需要开启设备的GPS功能才能继续哟~").setTitleDrawableLeft(R.drawable.i).setLeftButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setRightButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				openGps();
			}
		}).setLeftButtonColor(R.color.main_text_3).setLeftButtonResBg(R.drawable.gray_f6f6f6_stroke_round_2dp).setRightButtonColor(R.color.white).setRightButtonResBg(
				R.drawable.main_yellow_solid_round_5dp).setShowLine(true).show();
	}


    private void showSystemDialog() {
        String appName = getString(R.string.app_name);
        // The app name is formatted into the message, so indexOf always finds it and the three
        // spans below cover the whole text.
        String message = String.format("您需要允许%s获取修改系统设置的权限\n才能继续哟~", appName);
        SpannableString ss = new SpannableString(message);
        // Spans split the text around the app name: with the five-character prefix and a
        // four-character name, the ranges are [0,5) normal, [5,9) bold and [9,length) normal.
        ss.setSpan(new TextAppearanceSpan(context, R.style.text_15_color_2_style), 0, message.indexOf(appName), Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextAppearanceSpan(context, R.style.text_black_bold_16_style), message.indexOf(appName),
                message.indexOf(appName) + appName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextAppearanceSpan(context, R.style.text_15_color_2_style), message.indexOf(appName) + appName
                .length(), message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        new AlertDialogBuilder(getActivity()).setTitle(R.string.alert_title2, true).setTitleDrawableLeft(R.drawable
                .i).setMessage(ss).setLeftButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setRightButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                openSystemSettings();
            }
        }).setLeftButtonColor(R.color.main_text_3).setLeftButtonResBg(R.drawable.gray_f6f6f6_stroke_round_2dp)
				.setRightButtonColor(R.color.white).setRightButtonResBg(R.drawable.main_yellow_solid_round_5dp)
				.setShowLine(true).show();
	}

    private void showLocationDialog() {
        String appName = getString(R.string.app_name);
        // The message is built and styled the same way as in showSystemDialog.
        final String message = String.format("您需要允许%s获取位置的权限\n才能继续哟~", getString(R.string.app_name));
        SpannableString ss = new SpannableString(message);
        ss.setSpan(new TextAppearanceSpan(context, R.style.text_15_color_2_style), 0, message.indexOf(appName), Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextAppearanceSpan(context, R.style.text_black_bold_16_style), message.indexOf(appName),
                message.indexOf(appName) + appName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextAppearanceSpan(context, R.style.text_15_color_2_style), message.indexOf(appName) + appName
                .length(), message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		new AlertDialogBuilder(getActivity()).setTitle(R.string.alert_title2, true).setMessage(ss).setTitleDrawableLeft(R.drawable.i)
				.setLeftButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setRightButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// A permanent refusal can no longer be requested in-app, so confirm opens the app
				// settings page; otherwise it asks for the permissions again.
				if (isLocationRefusedNever) {
					goToAppSettingsPage();
				} else {
					checkLocationPermission();
				}
			}
		}).setLeftButtonColor(R.color.main_text_3).setLeftButtonResBg(R.drawable.gray_f6f6f6_stroke_round_2dp).setRightButtonColor(R.color.white).setRightButtonResBg(
				R.drawable.main_yellow_solid_round_5dp).setShowLine(true).show();
	}

	/**
	 * True after a permanent refusal, false after an ordinary one; each refusal callback sets it
	 * before showing the location dialog, whose confirm button reads it.
	 */
	private boolean isLocationRefusedNever;

	@Override
	public void onPermissionsaAlowed(int requestCode, String[] permissions, int[] grantResults) {
		super.onPermissionsaAlowed(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CODE_LOCATION) {
			// Permissions granted for the location code move straight to step two.
			start();
		}
	}

	@Override
	public void onPermissionsRefused(int requestCode, String[] permissions, int[] grantResults) {
		super.onPermissionsRefused(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CODE_LOCATION) {
			// An ordinary refusal can be asked again, so the dialog's confirm repeats the request.
			isLocationRefusedNever = false;
			showLocationDialog();
		}
	}

	@Override
	public void onPermissionsRefusedNever(int requestCode, String[] permissions, int[] grantResults) {
		super.onPermissionsRefusedNever(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CODE_LOCATION) {
			// A permanent refusal makes the dialog's confirm open the app settings page.
			isLocationRefusedNever = true;
			showLocationDialog();
		}
	}


}
