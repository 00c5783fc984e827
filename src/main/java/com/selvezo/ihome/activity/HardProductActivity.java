/*
 * Lists the hardware products bound to one senior, shows whether each one is online, and lets the
 * user bind new products by scanning a code or unbind existing ones. Loading is a two-step chain:
 * onResume asks for the senior's tag list, onMessage collects the reader numbers from it and asks
 * for their online status, and the second reply is matched back onto the tag list held in the
 * field tagListInfo before refresh fills the adapter. Binding is also two-step: a scanned code is
 * sent with flag 0, a confirm dialog shows the reply, and confirming resends it with flag 1. A
 * finished bind or unbind sends the tag list request again, so the whole chain reruns. Every reply
 * arrives through onMessage and is told apart only by its cmd string.
 */
package com.selvezo.ihome.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvezo.ihome.App;
import com.selvezo.ihome.Const;
import com.selvezo.ihome.R;
import com.selvezo.ihome.adapter.ProductAdapter;
import com.selvezo.ihome.adapter.config.DividerItemDecoration;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.dialog.AlertDialogBuilder;
import com.selvezo.ihome.json.ReaderInfo;
import com.selvezo.ihome.json.ReaderOnlineInfo;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.json.SeniorInfo;
import com.selvezo.ihome.json.TagEyeInfo;
import com.selvezo.ihome.json.TagIbedInfo;
import com.selvezo.ihome.json.TagIcareInfo;
import com.selvezo.ihome.json.TagListInfo;
import com.selvezo.ihome.json.TwoBedInfo;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.view.CustomRecyclerView;
import com.selvezo.ihome.ws.HwProtocol;
import com.selvezo.ihome.ws.TJProtocol;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 硬件列表
 * */
public class HardProductActivity extends HeaderActivity {
    /**
     * Request code for the camera permission check. It is kept apart from
     * IntentIntegrator.REQUEST_CODE, which marks the scan result in onActivityResult.
     */
    private final int REQUEST_CODE_CAMERA = 310;

    private CustomRecyclerView recyclerView;
    /**
     * Read from the launching intent in onCreate. When it is null, onResume sends no request and
     * the list is never loaded.
     */
    private SeniorInfo seniorInfo;
    /**
     * The last tag list received. The online-status reply is matched against this field, so it
     * must still hold the list whose reader numbers were sent.
     */
    private TagListInfo tagListInfo;
    /**
     * Created on the first refresh call. Later calls only hand it a new list.
     */
    private ProductAdapter adapter;

    /**
     * Maps a reader id to its online and Wi-Fi status. It is filled once per status reply, with
     * each id stored in both lower and upper case.
     */
    private HashMap<String, ReaderOnlineInfo> map;

    /**
     * These cmd tags add the runtime class name, so they never equal the bare strings used
     * elsewhere. For example, the check call tagged CMD_CHECK_SENIOR_PRODUCT and the confirmed
     * save tagged "SAVE_SENIOR_PRODUCT" reach different branches of onMessage.
     */
    private final String CMD_GET_READER = "GET_SENIOR_READER" + getClass().getName();
    private final String CMD_GET_HARD_DEVICES = "CMD_GET_HARD_DEVICES" + getClass().getName();
    private final String CMD_CHECK_SENIOR_PRODUCT = "SAVE_SENIOR_PRODUCT" + getClass().getName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.select_device);
        // Setting the navigation bar colour needs API 21 or later, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(Color.WHITE);
        }
        setContentView(R.layout.activity_product_select);
        recyclerView = (CustomRecyclerView) findViewById(R.id.recyclerView);
        // The empty view is shown while the list has no items. Its button starts the same
        // permission-then-scan path as the header's right button.
        View view = View.inflate(this, R.layout.item_no_date_devices_layout, null);
        recyclerView.setEmptyView(view);
        View button = view.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checCameraPermission();
            }
        });
        // The argument is ignored. The override always builds its own "add product" text view.
        addViewToRightContainer(null);
        // The bundle is stored under KEY_SAVE_SENIOR, and the senior is stored inside it under
        // that same key.
        Bundle b = getIntent().getBundleExtra(Prefs.KEY_SAVE_SENIOR);
        if (b != null) {
            seniorInfo = (SeniorInfo) b.getSerializable(Prefs.KEY_SAVE_SENIOR);
        }
        map = new HashMap<>();
    }

    @Override
    protected void onResume() {
        // This runs each time the screen returns to the foreground, for example after the Wi-Fi or
        // binding screens, so statuses are fetched fresh. The loading indicator stays up until the
        // chain ends in a status reply, an empty reader list, or an error.
        super.onResume();
        if (seniorInfo != null) {
            loading.show();
            TJProtocol.getInstance(this).findTaglistBySenior(seniorInfo.getSeniorId(), "FIND_TAGLIST_BY_SENIOR");
        }
    }

    @Override
    public void addViewToRightContainer(View view) {
        TextView textView = new TextView(this);
        textView.setTextColor(Color.WHITE);
        textView.setText(R.string.add_new_product);
        // The layout params are read after the super call because a view has none before it is
        // added to a parent. The cast assumes the container gives FrameLayout params.
        super.addViewToRightContainer(textView);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        textView.setLayoutParams(layoutParams);
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        checCameraPermission();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan result is handled. A cancelled scan or any other request code is
        // ignored.
        if (requestCode == IntentIntegrator.REQUEST_CODE && resultCode == RESULT_OK) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null && result.getContents() != null) {//扫描到结果
                String contents = result.getContents();
                // The third argument is 0 here and 1 in the confirm dialog. This flag-0 reply
                // comes back under CMD_CHECK_SENIOR_PRODUCT and carries the product type and sign
                // code that the user is asked to confirm.
                loading.show();
                //校验硬件GUID
                TJProtocol.getInstance(this).saveSeniorProduct(seniorInfo.getSeniorId(), contents, 0, CMD_CHECK_SENIOR_PRODUCT);
            } else {
                Toast("未识别");
            }
        }
    }

    /**
     * 检查是否有相机权限
     */
    private void checCameraPermission() {
        // When checkPermission returns true, the scan starts at once. Otherwise scanning can still
        // start later from onPermissionsaAlowed with the same request code.
        if (checkPermission(REQUEST_CODE_CAMERA, Manifest.permission_group.CAMERA, new String[]{Manifest.permission.CAMERA})) {
            startScan();
        }
    }

    /**
     * The zxing scan screen is started with its own REQUEST_CODE, which is the code
     * onActivityResult checks for.
     */
    private void startScan() {
        IntentIntegrator intentIntegrator = new IntentIntegrator(this);
        Intent scanIntent = intentIntegrator.createScanIntent();
        startActivityForResult(scanIntent, IntentIntegrator.REQUEST_CODE);
    }

    @Override
    public void onPermissionsaAlowed(int requestCode, String[] permissions, int[] grantResults) {
        super.onPermissionsaAlowed(requestCode, permissions, grantResults);
        // The request code is checked so that grants asked for by other code paths do not open the
        // scanner.
        if (requestCode == REQUEST_CODE_CAMERA) {
            startScan();
        }
    }

    @Override
    public void onPermissionsRefusedNever(int requestCode, String[] permissions, int[] grantResults) {
        super.onPermissionsRefusedNever(requestCode, permissions, grantResults);
        // When the permission is refused, the user gets a dialog that can open the app settings
        // page.
        if (requestCode == REQUEST_CODE_CAMERA) {
            showPermissionDialog();
        }
    }

    /**
     * The first call sets up decoration, the layout manager and the click listeners. Every later
     * call only passes the new list, which may be null when the senior has no readers.
     */
    private void refresh(List<TagListInfo> list) {
        if (adapter == null) {
            // Nested scrolling is turned off on the inner RecyclerView.
            recyclerView.getRecyclerView().setNestedScrollingEnabled(false);
            int pading = (int) getResources().getDimension(R.dimen.dp_20);
            RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(this, ContextCompat.getDrawable(this, R.drawable.divider), pading);
            recyclerView.getRecyclerView().addItemDecoration(itemDecoration);
            adapter = new ProductAdapter(this, list);
            recyclerView.setAdapter(new LinearLayoutManager(HardProductActivity.this, LinearLayoutManager.VERTICAL, false), adapter);
            adapter.setOnButtonClickListener(new ProductAdapter.OnButtonClickListener() {
                @Override
                public void onItemDetailClick(int position, Object data) {
                    // Detail opens only for items built from iCare entries. Items of any other
                    // type do nothing, and the first iCare entry is passed on.
                    TagListInfo tagListInfo = (TagListInfo) data;
                    if (tagListInfo != null) {
                        List<TagIcareInfo> tagIcareInfos = tagListInfo.getIcareInfos();
                        if (tagIcareInfos != null && tagIcareInfos.size() > 0) {
                            TagIcareInfo tagIcareInfo = tagIcareInfos.get(0);

                            Intent intent = new Intent(HardProductActivity.this, HardDeviceActivity.class);
                            Bundle b = new Bundle();
                            b.putSerializable(Const.SIGNCODE, tagIcareInfo);
                            intent.putExtra(Const.SIGNCODE, b);
                            startActivity(intent);
                        }
                    }
                }

                @Override
                public void onItemCloseClick(int position, Object data) {
                    // Each item holds one device, so the dialog picks its id from whichever list
                    // is non-empty.
                    TagListInfo tagListInfo = (TagListInfo) data;
                    //解绑
                    showUnBindDialog(seniorInfo, tagListInfo);
                }

                @Override
                public void onItemWiFiClick(int position, Object data) {
                    // The branches run in priority order: two-bed set, iCare, then eye. An item
                    // from the iBed list matches none of them, so the Wi-Fi screen gets an empty
                    // type and a ReaderInfo with no reader number.
                    String selectDeviceType = "";
                    TagListInfo tagListInfo = (TagListInfo) data;
                    List<TwoBedInfo> twoBedInfos = tagListInfo.getTwoBedInfos();
                    List<TagIcareInfo> tagIcareInfos = tagListInfo.getIcareInfos();
                    List<TagEyeInfo> tagEyeInfos = tagListInfo.getTagEyeInfos();
                    ReaderInfo readerInfo = new ReaderInfo();
                    if (twoBedInfos != null && twoBedInfos.size() > 0) {
                        readerInfo.setReaderNo(twoBedInfos.get(0).getReaderNo());
                        selectDeviceType = "数据通";
                    } else if (tagIcareInfos != null && tagIcareInfos.size() > 0) {
                        readerInfo.setReaderNo(tagIcareInfos.get(0).getReaderNo());
                        selectDeviceType = "爱照护眼";
                    } else if (tagEyeInfos != null && tagEyeInfos.size() > 0) {
                        readerInfo.setReaderNo(tagEyeInfos.get(0).getReaderNo());
                        selectDeviceType = "智能工作站";
                    }
                    Bundle b = new Bundle();
                    b.putString("KEY_TYPE", selectDeviceType);
                    b.putSerializable(Prefs.KEY_SAVE_SENIOR, seniorInfo);
                    b.putSerializable(Prefs.KEY_SAVE_READER, readerInfo);
                    Intent intent = new Intent(App.getCtx(), HardWiFiActivity.class);
                    intent.putExtra(Prefs.KEY_SAVE_READER, b);
                    startActivity(intent);
                }

                @Override
                public void onItemDrugClick(int position, Object data, boolean isOnlive) {
                    // The online flag comes from the adapter. Offline products only show a toast
                    // telling the user to set up Wi-Fi first.
                    if (!isOnlive) {
                        Toast("请先设置产品Wi-Fi,使其处于在线状态");
                        return;
                    }
                    Intent intent = new Intent(HardProductActivity.this, HardDrugReminderListActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable(Prefs.KEY_SAVE_SENIOR, seniorInfo);
                    intent.putExtra(Prefs.KEY_SAVE_SENIOR, b);
                    startActivity(intent);
                }

                @Override
                public void onItemNumberClick(int position, Object data, boolean isOnlive) {
                    // As with the drug screen, an offline product stops here. When online, the
                    // senior's readers are fetched first, and the reply in onMessage opens
                    // HardNumberActivity with them.
                    if (!isOnlive) {
                        Toast("请先设置产品Wi-Fi,使其处于在线状态");
                        return;
                    }
                    if (seniorInfo != null) {
                        loading.show();
                        TJProtocol.getInstance(App.getCtx()).getSeniorReader(seniorInfo.getSeniorId(), 0, CMD_GET_READER);
                    }
                }
            });
        } else {
            adapter.notifyDataSetChanged(list);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ResponseInfo response) {
        if (response.getCode() == 0) {
            if (CMD_GET_READER.equals(response.getCmd())) {
                loading.dismiss();
                Bundle bundle = new Bundle();
                bundle.putSerializable(Prefs.KEY_SAVE_SENIOR, seniorInfo);
                ArrayList<ReaderInfo> readerInfo = response.getReader();
                bundle.putSerializable(Prefs.KEY_SAVE_READER, readerInfo);
                Intent intent = new Intent(HardProductActivity.this, HardNumberActivity.class);
                intent.putExtra(Prefs.KEY_SAVE_SENIOR, bundle);
                startActivity(intent);
            } else if ("FIND_TAGLIST_BY_SENIOR".equals(response.getCmd())) {
                // The field is kept because the status reply for this request is matched back onto
                // it. A newer tag list that arrives in between replaces it.
                tagListInfo = response.getTagListInfo();
                List<TwoBedInfo> twoBedInfos = tagListInfo.getTwoBedInfos();
                List<TagIbedInfo> tagIbedInfos = tagListInfo.getIbedInfos();
                List<TagIcareInfo> tagIcareInfos = tagListInfo.getIcareInfos();
                List<TagEyeInfo> tagEyeInfos = tagListInfo.getTagEyeInfos();
                // This collects one reader number per device. A two-bed set contributes only its
                // first reader, and the other types contribute their own readerNo. Duplicates are
                // kept. Example: a two-bed set with readers R1 and R2 plus an iCare on R3 gives
                // ["R1","R3"], which Gson sends as a JSON array.
                List<String> readerList = new ArrayList<>();
                if (twoBedInfos != null && twoBedInfos.size() > 0) {
                    for (TwoBedInfo twoBedInfo : twoBedInfos) {
                        //获取通的readerNo
                        List<ReaderInfo> readers = twoBedInfo.getReaders();
                        if (readers != null && readers.size() > 0) {
                            readerList.add(readers.get(0).getReaderNo());
                        }
                    }
                }
                if (tagIbedInfos != null && tagIbedInfos.size() > 0) {
                    for (TagIbedInfo tagIbedInfo : tagIbedInfos) {
                        readerList.add(tagIbedInfo.getReaderNo());
                    }
                }
                if (tagIcareInfos != null && tagIcareInfos.size() > 0) {
                    for (TagIcareInfo tagIcareInfo : tagIcareInfos) {
                        readerList.add(tagIcareInfo.getReaderNo());
                    }
                }
                if (tagEyeInfos != null && tagEyeInfos.size() > 0) {
                    for (TagEyeInfo tagEyeInfo : tagEyeInfos) {
                        readerList.add(tagEyeInfo.getReaderNo());
                    }
                }

                // readerList is never null. When it is empty no status request is made, so loading
                // is dismissed here, and refresh(null) leaves the empty view showing.
                if (readerList != null && readerList.size() > 0) {
                    HwProtocol.getInstance(this).getHardDevices(new Gson().toJson(readerList), CMD_GET_HARD_DEVICES);
                } else {
                    loading.dismiss();
                    refresh(null);
                }
            } else if (CMD_GET_HARD_DEVICES.equals(response.getCmd())) {
                loading.dismiss();
                List<ReaderOnlineInfo> readerOnlineInfos = response.getReaderInfoList();
                // When the status list is null or empty, refresh is not called, so the previously
                // shown items stay on screen.
                if (readerOnlineInfos != null && readerOnlineInfos.size() > 0) {
                    // The map is cleared so statuses from an earlier load cannot match devices
                    // that are no longer reported.
                    map.clear();
                    //处理完成显示列表
                    for (ReaderOnlineInfo readerOnlineInfo : readerOnlineInfos) {
                        //硬件的ID是大小写不敏感的,目前暂时先放两种情况的
                        map.put(readerOnlineInfo.getId().toLowerCase(), readerOnlineInfo);
                        map.put(readerOnlineInfo.getId().toUpperCase(), readerOnlineInfo);
                    }
                    // Each device whose reader has a status entry gets its own TagListInfo
                    // wrapping a one-element list. This makes every adapter row exactly one
                    // device, in the order two-bed, iBed, iCare, eye. Devices with no entry are
                    // left out. Keys match only exactly: id "aB12" is stored as "ab12" and "AB12",
                    // so readerNo "AB12" is found but "Ab12" is not.
                    List<TagListInfo> tagListInfoList = new ArrayList<>();
                    List<TwoBedInfo> twoBedInfos = tagListInfo.getTwoBedInfos();
                    List<TagIbedInfo> tagIbedInfos = tagListInfo.getIbedInfos();
                    List<TagIcareInfo> tagIcareInfos = tagListInfo.getIcareInfos();
                    List<TagEyeInfo> tagEyeInfos = tagListInfo.getTagEyeInfos();
                    if (twoBedInfos != null && twoBedInfos.size() > 0) {
                        for (TwoBedInfo twoBedInfo : twoBedInfos) {
                            //获取通的readerNo
                            List<ReaderInfo> readers = twoBedInfo.getReaders();
                            if (readers != null && readers.size() > 0) {
                                ReaderOnlineInfo readerOnlineInfo = map.get(readers.get(0).getReaderNo());
                                if (readerOnlineInfo != null) {
                                    // The status is written onto the same objects held by the
                                    // field tagListInfo, so those objects carry it as well.
                                    twoBedInfo.setOnline(readerOnlineInfo.isOnline());
                                    twoBedInfo.setWifiSet(readerOnlineInfo.isWifiSet());
                                    // This local variable shadows the field of the same name. The
                                    // field is not replaced here, and the same holds in the three
                                    // loops below.
                                    TagListInfo tagListInfo = new TagListInfo();
                                    List<TwoBedInfo> twoBedInfos2 = new ArrayList<>();
                                    twoBedInfos2.add(twoBedInfo);
                                    tagListInfo.setTwoBedInfos(twoBedInfos2);
                                    tagListInfoList.add(tagListInfo);
                                }
                            }
                        }
                    }
                    if (tagIbedInfos != null && tagIbedInfos.size() > 0) {
                        for (TagIbedInfo tagIbedInfo : tagIbedInfos) {
                            ReaderOnlineInfo readerOnlineInfo = map.get(tagIbedInfo.getReaderNo());
                            if (readerOnlineInfo != null) {
                                tagIbedInfo.setOnline(readerOnlineInfo.isOnline());
                                tagIbedInfo.setWifiSet(readerOnlineInfo.isWifiSet());
                                TagListInfo tagListInfo = new TagListInfo();
                                List<TagIbedInfo> tagIbedInfos2 = new ArrayList<>();
                                tagIbedInfos2.add(tagIbedInfo);
                                tagListInfo.setIbedInfos(tagIbedInfos2);
                                tagListInfoList.add(tagListInfo);
                            }
                        }
                    }
                    if (tagIcareInfos != null && tagIcareInfos.size() > 0) {
                        for (TagIcareInfo tagIcareInfo : tagIcareInfos) {
                            ReaderOnlineInfo readerOnlineInfo = map.get(tagIcareInfo.getReaderNo());
                            if (readerOnlineInfo != null) {
                                tagIcareInfo.setOnline(readerOnlineInfo.isOnline());
                                tagIcareInfo.setWifiSet(readerOnlineInfo.isWifiSet());
                                TagListInfo tagListInfo = new TagListInfo();
                                List<TagIcareInfo> tagIcareInfos2 = new ArrayList<>();
                                tagIcareInfos2.add(tagIcareInfo);
                                tagListInfo.setIcareInfos(tagIcareInfos2);
                                tagListInfoList.add(tagListInfo);
                            }
                        }
                    }
                    if (tagEyeInfos != null && tagEyeInfos.size() > 0) {
                        for (TagEyeInfo tagEyeInfo : tagEyeInfos) {
                            ReaderOnlineInfo readerOnlineInfo = map.get(tagEyeInfo.getReaderNo());
                            if (readerOnlineInfo != null) {
                                tagEyeInfo.setOnline(readerOnlineInfo.isOnline());
                                tagEyeInfo.setWifiSet(readerOnlineInfo.isWifiSet());
                                TagListInfo tagListInfo = new TagListInfo();
                                List<TagEyeInfo> tagEyeInfos2 = new ArrayList<>();
                                tagEyeInfos2.add(tagEyeInfo);
                                tagListInfo.setTagEyeInfos(tagEyeInfos2);
                                tagListInfoList.add(tagListInfo);
                            }
                        }
                    }

                    refresh(tagListInfoList);
                }
            } else if ("REMOVE_SENIOR_PRODUCT".equals(response.getCmd())) {
                // After an unbind, the list is reloaded through the same two-step chain. The
                // loading indicator shown before the removal stays up until that chain ends.
                TJProtocol.getInstance(this).findTaglistBySenior(seniorInfo.getSeniorId(), "FIND_TAGLIST_BY_SENIOR");
            } else if (CMD_CHECK_SENIOR_PRODUCT.equals(response.getCmd())) {
                //显示校验状态
                loading.dismiss();
                // The dialog shows the last four characters of the sign code. For example,
                // "A1B2C3D4" shows as "C3D4". An empty code, or one shorter than four characters,
                // shows as "". The full code is passed on as the guid for the confirmed save.
                String id = response.getSignCode();
                showScanSuccessfulDialog(response.getProDuctType(), !TextUtils.isEmpty(id) && id.length() >= 4 ? id.substring(id.length() - 4) : "", id);
            } else if ("SAVE_SENIOR_PRODUCT".equals(response.getCmd())) {
                // This matches the bare string sent from the confirm dialog, not
                // CMD_CHECK_SENIOR_PRODUCT, and it reloads the list after a completed bind.
                TJProtocol.getInstance(this).findTaglistBySenior(seniorInfo.getSeniorId(), "FIND_TAGLIST_BY_SENIOR");
            }
        } else {
            loading.dismiss();
            // Error code 103 gets a dialog with the server's message. Any other error only shows a
            // toast.
            if (response.getCode() == 103) {
                showErrorDialog(response.getError());
            } else {
                Toast(response.getError());
            }
        }
    }

    /**
     * Cancel drops the scan. Confirm resends the same guid with flag 1 under the bare
     * "SAVE_SENIOR_PRODUCT" tag, whose success reply reloads the list.
     */
    private void showScanSuccessfulDialog(String productName, String id, String guid) {
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
        dialogBuilder.setTitle("扫描成功", true).setMessage(String.format("产品名称：%s\n产品ID后四位：%s", productName, id)).setMessageSize(1, 15).setMessageColor(R.color.text_color_2).setTitleDrawableLeft(R.drawable.i).setLeftButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setRightButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                loading.show();
                TJProtocol.getInstance(HardProductActivity.this).saveSeniorProduct(seniorInfo.getSeniorId(), guid, 1, "SAVE_SENIOR_PRODUCT");
            }
        }).setLeftButtonColor(R.color.main_text_3).setLeftButtonResBg(R.drawable.gray_f6f6f6_stroke_round_2dp).setRightButtonColor(R.color.white).setRightButtonResBg(R.drawable.main_yellow_solid_round_2dp).setShowLine(true).show();
    }

    /**
     * This dialog has a single button that only closes it. It is used for replies with code 103.
     */
    private void showErrorDialog(String message) {
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
        dialogBuilder.setTitle(R.string.alert_title2, true).setMessage(message).setMessageColor(R.color.text_color_2).setMessageSize(1, 18).setTitleDrawableLeft(R.drawable.i).setBottomButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setShowLine(true).show();
    }

    private void showPermissionDialog() {
        // nameStr is the same string that is formatted into the message. The three spans below
        // split the text at its first occurrence of the app name: normal style before it, bold on
        // the name, normal style after. This assumes the formatted text contains the name.
        String nameStr = getString(R.string.app_name);
        String text = String.format(getString(R.string.permission_request_CAMERA), getString(R.string.app_name));
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new TextAppearanceSpan(this, R.style.text_15_color_2_style), 0, text.indexOf(nameStr), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(this, R.style.text_black_bold_16_style), text.indexOf(nameStr), text.indexOf(nameStr) + nameStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(this, R.style.text_15_color_2_style), text.indexOf(nameStr) + nameStr.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
        alertDialogBuilder.setTitle(R.string.alert_title2, true).setMessage(spannableString).setTitleDrawableLeft(R.drawable.i).setLeftButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setRightButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Confirming sends the user to the system settings page for this app, where the
                // camera permission can be granted by hand.
                goToAppSettingsPage();
            }
        }).setLeftButtonColor(R.color.main_text_3).setLeftButtonResBg(R.drawable.gray_f6f6f6_stroke_round_2dp).setRightButtonColor(R.color.white).setRightButtonResBg(R.drawable.main_yellow_solid_round_2dp).setShowLine(true).show();
    }

    /**
     * This holds the id of the item last chosen for unbinding, and the confirm click reads it
     * later. An item that matches none of the four lists leaves the value from an earlier call in
     * place.
     */
    String signCode = "";

    //显示解绑dialog
    private void showUnBindDialog(SeniorInfo seniorInfo, TagListInfo tagListInfo) {
        // The id and type label come from the first non-empty list, checked in the order two-bed
        // set, iBed, iCare, eye. A row built in onMessage has only one of them.
        List<TwoBedInfo> twoBedInfos = tagListInfo.getTwoBedInfos();
        List<TagIbedInfo> tagIbedInfos = tagListInfo.getIbedInfos();
        List<TagIcareInfo> tagIcareInfos = tagListInfo.getIcareInfos();
        List<TagEyeInfo> tagEyeInfos = tagListInfo.getTagEyeInfos();
        String type = "";
        if (twoBedInfos != null && twoBedInfos.size() > 0) {
            signCode = twoBedInfos.get(0).getId();
            type = "床上两件套";
        } else if (tagIbedInfos != null && tagIbedInfos.size() > 0) {
            signCode = tagIbedInfos.get(0).getId();
            type = "iBed";
        } else if (tagIcareInfos != null && tagIcareInfos.size() > 0) {
            signCode = tagIcareInfos.get(0).getId();
            type = "iCare";
        } else if (tagEyeInfos != null && tagEyeInfos.size() > 0) {
            signCode = tagEyeInfos.get(0).getId();
            type = "爱护照眼";
        }
        String message = String.format("您确定解绑%s产品吗？\n\n解绑后，将收不到该硬件的数据信息", type);
        SpannableString spannableString = new SpannableString(message);
        // The message is split just after the full-width question mark. The question, with the
        // mark included through the +1, gets the larger black style, and the explanation after it
        // gets the smaller grey style.
        spannableString.setSpan(new TextAppearanceSpan(this, R.style.text_black_18_style), 0, message.indexOf("？") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(this, R.style.text_15_color_2_style), message.indexOf("？") + 1, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
        dialogBuilder.setTitle(R.string.alert_title2, true).setMessage(spannableString).setMessageSize(1, 15).setTitleDrawableLeft(R.drawable.i).setLeftButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setRightButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // An empty signCode sends no removal request, and the loading indicator is not
                // shown.
                if (!TextUtils.isEmpty(signCode)) {
                    loading.show();
                    TJProtocol.getInstance(HardProductActivity.this).removeSeniorProduct(seniorInfo.getSeniorId(), signCode, "REMOVE_SENIOR_PRODUCT");
                }
            }
        }).setLeftButtonColor(R.color.main_text_3).setLeftButtonResBg(R.drawable.gray_f6f6f6_stroke_round_2dp).setRightButtonColor(R.color.white).setRightButtonResBg(R.drawable.main_yellow_solid_round_2dp).setShowLine(true).show();
    }
}
