/*
 * Collects one feedback report: a trimmed description, optional photos from the camera or gallery,
 * and extra fields that depend on the KEY_TYPE extra (event time and address for type 4, a device
 * choice for type 0). Nothing is sent until the user confirms. Then the first three paths in
 * imgUrls are uploaded one after another through TJProtocol, and each reply arrives in onMessage,
 * which appends the returned id to imgIds and starts the next upload or the final feedBackSave.
 * The fields time, domainInfo, inputContent, imgUrls and imgIds are shared across these async
 * steps. Camera, gallery and location actions first pass a permission check, and are resumed from
 * the permission callbacks at the bottom when the check defers them.
 */
package com.selvezo.ihome.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
import com.selvezo.ihome.App;
import com.selvezo.ihome.R;
import com.selvezo.ihome.adapter.ImageAdapter;
import com.selvezo.ihome.base.BaseRecyclerAdapter;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.dialog.AlertDialogBuilder;
import com.selvezo.ihome.dialog.DialogBuilder;
import com.selvezo.ihome.dialog.DialogBuilder2;
import com.selvezo.ihome.json.DomainInfo;
import com.selvezo.ihome.json.ResponseInfoFeedBackSave;
import com.selvezo.ihome.util.DateFormatUtil;
import com.selvezo.ihome.util.EditTextWatcher;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.util.UriUtil;
import com.selvezo.ihome.view.pickerview.TimePopupWindow;
import com.selvezo.ihome.ws.TJProtocol;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedBackSubmitActivity extends HeaderActivity implements View.OnClickListener {

    private TextView inputSize, tvTime, address;
    private ViewSwitcher viewSwitcher;
    private RadioButton radioButton_ibed, radioButton_icare;
    private EditText input;
    private RecyclerView recyclerView;
    /**
     * Local file paths of the chosen photos, in the order they were added; the upload chain reads
     * indexes 0, 1 and 2 only.
     */
    private List<String> imgUrls = new ArrayList<>();
    private ImageAdapter imgAdapter;
    private DialogBuilder dialog;
    private DialogBuilder2 imgDialog;
    /**
     * Target file of the current camera capture, kept so onActivityResult can recover its path,
     * since the photo is written to the EXTRA_OUTPUT uri instead of coming back in the result
     * intent.
     */
    private File file;
    private TimePopupWindow timePopupWindow;
    /**
     * Event time as "yyyy-MM-dd HH:mm:ss"; stays null until a past time is picked, and
     * feedBackSave fills in the current time if it is still empty.
     */
    private String time;
    /**
     * Read from the KEY_TYPE extra with default 4; picks the title, which ViewSwitcher child is
     * shown, and which fields submit validates.
     */
    private int type;
    private DomainInfo domainInfo;
    /**
     * Comma-separated server ids of uploaded images, e.g. "a,b" after two uploads; cleared at the
     * start of each confirmed submission.
     */
    private StringBuilder imgIds = new StringBuilder();
    private String inputContent;
    private AlertDialogBuilder dialogBuilder;

    private final int REQUEST_CODE_GALLERY = 100, REQUEST_CODE_CAMARER = 101, REQUEST_CODE_ADDRESS = 102;
    /**
     * Each tag goes out with one upload and comes back in message.getCmd(), which tells onMessage
     * which step of the chain has just finished.
     */
    private final String CMD_UPLOAD_IMG_1 = "1", CMD_UPLOAD_IMG_2 = "2", CMD_UPLOAD_IMG_3 = "3";
    /**
     * Request code used only for the location permission check, handled separately from the
     * activity-result codes.
     */
    private final int REQUEST_CODE_LOCATION = 1000;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_submit);

        inputSize = (TextView) findViewById(R.id.input_size);
        input = (EditText) findViewById(R.id.input);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tvTime = (TextView) findViewById(R.id.event_time);
        address = (TextView) findViewById(R.id.event_address);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
        radioButton_ibed = (RadioButton) findViewById(R.id.radio_ibed);
        radioButton_icare = (RadioButton) findViewById(R.id.radio_icare);

        findViewById(R.id.select_event_time_layout).setOnClickListener(this);
        findViewById(R.id.select_event_address_layout).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);

        // Sets up the grid adapter and its listeners before any image exists, so the add-photo
        // click works from the start.
        refreshImg();

        type = getIntent().getIntExtra("KEY_TYPE", 4);

        // Type 4 shows the first switcher child, type 0 the second; every other type hides the
        // switcher, so those extra fields are neither shown nor checked.
        if (type == 4) {
            viewSwitcher.setDisplayedChild(0);
            setTitle(R.string.server_complaint);
        } else if (type == 0) {
            viewSwitcher.setDisplayedChild(1);
            setTitle(R.string.smart_feedback);
        } else {
            viewSwitcher.setVisibility(View.GONE);
            if (type == 2) {
                setTitle(R.string.suggest);
            } else if (type == 1) {
                setTitle(R.string.user_dream);
            } else {
                setTitle(R.string.other);
            }
        }

        // The loading dialog cannot be dismissed by the user; only onMessage closes it, after a
        // successful save or on an error code.
        loading.setCancelable(false);

        input.addTextChangedListener(new EditTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // Counter text for a description of 37 chars is "37/200"; the first span styles
                // "37", the second styles "/200".
                String text = String.format("%s/200", editable.length());
                SpannableString ss = new SpannableString(text);
                ss.setSpan(new TextAppearanceSpan(App.getCtx(), R.style.text_15_main_yellow_span_style), 0, text.indexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new TextAppearanceSpan(App.getCtx(), R.style.text_15_color_2_span_style), text.indexOf("/"), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                inputSize.setText(ss);
            }
        });

        // The two buttons are kept mutually exclusive by hand: each listener sets the other to the
        // opposite state, and the echo stops because setChecked only notifies when the state
        // really changes.
        radioButton_ibed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                radioButton_icare.setChecked(!isChecked);
            }
        });

        radioButton_icare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                radioButton_ibed.setChecked(!isChecked);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                submit();
                break;
            case R.id.select_event_time_layout:
                showTimePicker();
                break;
            case R.id.select_event_address_layout:
                // The domain picker starts here only when checkPermission returns true; otherwise
                // onPermissionsaAlowed starts it later with REQUEST_CODE_LOCATION.
                if (checkPermission(REQUEST_CODE_LOCATION, Manifest.permission_group.LOCATION, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})) {
                    startDomainActivity();
                }
                break;
            // These two ids belong to imgDialog's inflated view, which registers this activity as
            // its click listener, so imgDialog is already built when they fire.
            case R.id.take_photo:
                imgDialog.dismiss();
                startCamera();
                break;
            case R.id.gallary:
                imgDialog.dismiss();
                startGallary();
                break;
        }
    }

    private void showImgDialog() {
        // The bottom sheet is built once and reused on every add-photo click.
        if (imgDialog == null) {
            imgDialog = new DialogBuilder2(this, R.style.BottomSheet_Dialog_black_bg_Style);
            View view = LayoutInflater.from(this).inflate(R.layout.item_photo_select, null, false);
            view.findViewById(R.id.take_photo).setOnClickListener(this);
            view.findViewById(R.id.gallary).setOnClickListener(this);
            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgDialog.dismiss();
                }
            });
            imgDialog.setContentView(view);
        }
        imgDialog.show(1.0,Gravity.BOTTOM);
    }

    private void startDomainActivity() {
        Intent intention = new Intent(this, DomainActivity.class);
        // The picked domain comes back under KEY_SAVE_DOMAIN and is read in onActivityResult.
        intention.putExtra("KEY_TYPE", true);
        startActivityForResult(intention, REQUEST_CODE_ADDRESS);
    }

    /**
     * Validates the form by type, then only opens the confirm dialog; the network work starts from
     * that dialog's confirm button.
     */
    private void submit() {
        if (type == 4) {
            if (TextUtils.isEmpty(time)) {
                Toast(R.string.select_event_time);
                return;
            }
            if (domainInfo == null) {
                Toast(R.string.event_address);
                return;
            }
        } else if (type == 0) {
            if (!radioButton_icare.isChecked() && !radioButton_ibed.isChecked()) {
                Toast(R.string.select_hard_device);
                return;
            }
        }

        // Trimmed, so a description of only spaces counts as empty and is rejected below.
        inputContent = input.getText().toString().trim();

        if (TextUtils.isEmpty(inputContent)) {
            Toast("请输入事件描述信息");
            return;
        }
        showDialog();
    }

    private void feedBackSave() {

        // Types other than 4 never require a time, so their reports carry the moment of sending.
        if (TextUtils.isEmpty(time)) {
            time = DateFormatUtil.getDateFromMillis(String.valueOf(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss");
        }

        // With no domain picked it sends an empty name and id 0, and with no images an empty id
        // string; the last argument is 1 only when the icare button is checked, so it is 0 for
        // types without the device choice.
        TJProtocol.getInstance(this).feedBackSave(
                domainInfo == null ? "" : domainInfo.getDisplayName(),
                time,
                domainInfo == null ? 0 : domainInfo.getId(),
                inputContent,
                imgIds.length() == 0 ? "" : imgIds.toString(),
                type,
                radioButton_icare.isChecked() ? 1 : 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ResponseInfoFeedBackSave message) {
        // A non-zero code at any step stops the chain, closes the loading dialog and shows the
        // server error; the partly filled imgIds is cleared on the next confirm.
        if (message.getCode() == 0) {
            // Trace with two images: IMG_1 appends "a", and size 2 > 1 uploads index 1 as IMG_2;
            // IMG_2 appends ",b", and size 2 is not > 2, so feedBackSave runs with "a,b".
            if (CMD_UPLOAD_IMG_1.equals(message.getCmd())) {
                imgIds.append(message.getData().getId());
                if (imgUrls.size() > 1) {
                    uploadImg(imgUrls.get(1), CMD_UPLOAD_IMG_2);
                } else {
                    feedBackSave();
                }
            } else if (CMD_UPLOAD_IMG_2.equals(message.getCmd())) {
                imgIds.append(",");
                imgIds.append(message.getData().getId());
                if (imgUrls.size() > 2) {
                    uploadImg(imgUrls.get(2), CMD_UPLOAD_IMG_3);
                } else {
                    feedBackSave();
                }
            } else if (CMD_UPLOAD_IMG_3.equals(message.getCmd())) {
                imgIds.append(",");
                imgIds.append(message.getData().getId());
                feedBackSave();
            } else if ("FEED_BACK_SAVE".equals(message.getCmd())) {
                loading.dismiss();
                showDialogSuccess();
            }
        } else {
            loading.dismiss();
            Toast(message.getError());
        }
    }

    private void uploadImg(String url, String cmd) {
        TJProtocol.getInstance(this).uploadFeedBackImg(url, cmd);
    }

    /**
     * The adapter and its 3-column grid are created once, but the three listeners are attached
     * again on every call.
     */
    private void refreshImg() {
        if (imgAdapter == null) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            imgAdapter = new ImageAdapter(this, null);
            recyclerView.setAdapter(imgAdapter);
        }
        imgAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String item) {
                showImg(item);
            }
        }).setOnDeleteClickListener(new ImageAdapter.OnDeleteClickListener() {
            @Override
            public void onDelete(int position, String item) {
                updateImg(true, item);
            }
        }).setOnClickListener(new BaseRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(int position, Object item) {
                showImgDialog();
            }
        });
    }

    /**
     * remove drops only the first entry equal to path; the adapter is handed the same list after
     * each change.
     */
    private void updateImg(boolean isDel, String path) {
        if (imgUrls != null) {
            if (isDel) {
                imgUrls.remove(path);
            } else {
                imgUrls.add(path);
            }
            imgAdapter.notifyDataSetChanged(imgUrls);
        }
    }

    public void startCamera() {
        if (checkPermission(REQUEST_CODE_CAMARER, Manifest.permission_group.CAMERA, new String[]{Manifest.permission.CAMERA})) {
            startCameraApp();
        }
    }

    /**
     * Each capture gets a new file named by the current millis plus ".png" inside the configured
     * photo folder, which is created when missing.
     */
    private void startCameraApp() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File folder = new File(Prefs.getInstance(App.getCtx()).getPathTakePhotoImg());
        if (!folder.exists()) {
            folder.mkdirs();
        }
        file = new File(folder.getPath() + File.separator + System.currentTimeMillis() + ".png");
        // FileProvider resolves the authority from the package name plus ".fileprovider", which
        // must match a provider declared in the manifest.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_CAMARER);
    }

    private void startGallary() {
        if (checkPermission(REQUEST_CODE_GALLERY, Manifest.permission_group.STORAGE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
            startGalleryApp();
        }
    }

    private void startGalleryApp() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // ACTION_OPEN_DOCUMENT is only available from KitKat; older devices fall back to
        // ACTION_GET_CONTENT.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_CODE_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any cancelled or failed result is ignored, leaving images, time and address unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_GALLERY) {
                if (data != null && data.getData() != null) {
                    // The gallery gives a content Uri, converted to a path so imgUrls holds the
                    // same kind of value as the camera branch.
                    updateImg(false, UriUtil.uri2Path(this, data.getData()));
                }
            } else if (requestCode == REQUEST_CODE_CAMARER) {
                // With EXTRA_OUTPUT set the camera returns no image data, so the path comes from
                // the file chosen in startCameraApp.
                updateImg(false, file.getPath());
            } else if (requestCode == REQUEST_CODE_ADDRESS) {
                Bundle bundle = data.getBundleExtra("KEY_SAVE_DOMAIN");
                if (bundle != null) {
                    domainInfo = (DomainInfo) bundle.getSerializable("KEY_SAVE_DOMAIN");
                    // domainInfo is stored even when its address info is null, which satisfies
                    // submit's check while the label stays unchanged.
                    if (domainInfo != null && domainInfo.getAddressInfo() != null) {
                        address.setText(domainInfo.getDisplayName());
                    }
                }
            }
        }
    }

    private void showTimePicker() {
        // The picker is built once, with years from 2008 to the current year and dismissal
        // restoring full window alpha.
        if (timePopupWindow == null) {
            // 时间选择器
            timePopupWindow = new TimePopupWindow(this, TimePopupWindow.Type.ALL, R.style.timepopwindow_anim_style);
            timePopupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.white)));
            timePopupWindow.setFocusable(true);

            timePopupWindow.setCyclic(true);
            String format = DateFormatUtil.getDateFromMillis(String.valueOf(System.currentTimeMillis()), "yyyy");
            timePopupWindow.setRange(2008, Integer.parseInt(format));
            timePopupWindow.setPickerTextColor(ContextCompat.getColor(this, R.color.main_yellow));
            timePopupWindow.setPickerTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics()));

            timePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1f);
                }
            });
        }
        // A future date is refused with a toast and leaves time and the label as they were.
        timePopupWindow.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                if (date.getTime() > System.currentTimeMillis()) {
                    Toast(R.string.seleccr_right_event_time);
                    return;
                }
                time = DateFormatUtil.getDateFromMillis(String.valueOf(date.getTime()), "yyyy-MM-dd HH:mm:ss");
                tvTime.setText(time);
            }
        });
        // The window is dimmed while the picker is open; the dismiss listener set above restores
        // it.
        setWindowAlpha(0.5f);
        timePopupWindow.showAtLocation(findViewById(R.id.root), Gravity.BOTTOM, 0, 0, new Date(System.currentTimeMillis()));
    }

    private void showDialogSuccess() {
        new AlertDialogBuilder(this)
                .setCancelable(false)
                .setTitle("")
                .setTopImageRes(R.drawable.send_success)
                .setMessage("我们已经收到您的建议\n会尽快联系您")
                .setLeftButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setLeftButtonColor(R.color.text_color_2)
                .setLeftButtonResBg(R.drawable.gray_solid_round_5dp)
                .setRightButtonColor(R.color.white)
                .setRightButtonResBg(R.drawable.main_yellow_solid_round_5dp)
                .setRightButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
    }

    /**
     * The confirm dialog is built once and reused; its confirm button shows loading and starts the
     * upload chain, or the plain save when there are no images.
     */
    private void showDialog() {
        if (dialogBuilder == null) {
            dialogBuilder = new AlertDialogBuilder(this)
                    .setCancelable(false)
                    .setTitle("确认提交")
                    .setLeftButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setLeftButtonColor(R.color.text_color_2)
                    .setLeftButtonResBg(R.drawable.gray_solid_round_5dp)
                    .setRightButtonColor(R.color.white)
                    .setRightButtonResBg(R.drawable.main_yellow_solid_round_5dp)
                    .setRightButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            loading.show();
                            if (imgUrls != null && imgUrls.size() > 0) {
                                // Clearing imgIds before the first upload keeps ids from an
                                // earlier failed attempt out of this submission.
                                imgIds.setLength(0);
                                TJProtocol.getInstance(App.getCtx()).uploadFeedBackImg(imgUrls.get(0), CMD_UPLOAD_IMG_1);
                            } else {
                                imgIds.setLength(0);
                                feedBackSave();
                            }
                        }
                    });
        }
        dialogBuilder.show();
    }

    /**
     * A new image view is inflated and swapped into the one reused dialog on every tap, and the
     * dialog is shown only if it is not already visible.
     */
    private void showImg(String item) {
        View decorView = LayoutInflater.from(this).inflate(R.layout.item_img_decor_view, null);
        Glide.with(this).load(item).into((ImageView) decorView.findViewById(R.id.img));
        if (dialog == null) {
            dialog = new DialogBuilder(this);
        }
        dialog.replaceView(decorView);
        if (!dialog.isShowing()) {
            dialog.show(1.0, Gravity.CENTER);
        }
    }

    /**
     * Shown when a permission was refused for good; confirm opens the app settings page so it can
     * be granted there.
     */
    private void showPermissionRefusedNeverDialog(String message) {
        new AlertDialogBuilder(this)
                .setTitle(R.string.alert_title)
                .setMessage(message)
                .setMessageSize(TypedValue.COMPLEX_UNIT_DIP, 15)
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
                        goToAppSettingsPage();
                    }
                })
                .setLeftButtonColor(R.color.main_text_3)
                .setLeftButtonResBg(R.drawable.gray_solid_round_5dp)
                .setRightButtonColor(R.color.white)
                .setRightButtonResBg(R.drawable.main_yellow_solid_round_5dp)
                .setShowLine(true)
                .show();
    }

    /**
     * Resumes the action that checkPermission deferred, picked by the same request code it was
     * checked with.
     */
    @Override
    public void onPermissionsaAlowed(int requestCode, String[] permissions, int[] grantResults) {
        super.onPermissionsaAlowed(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_GALLERY) {
            startGalleryApp();
        } else if (requestCode == REQUEST_CODE_CAMARER) {
            startCameraApp();
        } else if (requestCode == REQUEST_CODE_LOCATION) {
            startDomainActivity();
        }
    }

    /**
     * Each message is formatted with the app name and explains which permission the blocked action
     * needs.
     */
    @Override
    public void onPermissionsRefusedNever(int requestCode, String[] permissions, int[] grantResults) {
        super.onPermissionsRefusedNever(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_GALLERY) {
            showPermissionRefusedNeverDialog(String.format(getString(R.string.permission_request_READ_EXTERNAL_STORAGE), getString(R.string.app_name)));
        } else if (requestCode == REQUEST_CODE_CAMARER) {
            showPermissionRefusedNeverDialog(String.format(getString(R.string.permission_request_CAMERA), getString(R.string.app_name)));
        } else if (requestCode == REQUEST_CODE_LOCATION) {
            showPermissionRefusedNeverDialog(String.format(getString(R.string.permission_request_LOCATION), getString(R.string.app_name)));
        }
    }
}
