/*
 * Loads one iCare record's tag list and tag locations, shows them in a list, and lets the user
 * edit and save the tags. onCreate reads the record from the intent and requests its detail. The
 * detail reply triggers a tag-location request, and that reply builds the adapter from both lists,
 * so the list appears only after both succeed. The header's right button toggles the adapter's
 * edit mode and saves when edit mode is left. Going back while still editing asks first, and
 * saving from that dialog closes the screen once the reply arrives.
 */
package com.selvezo.ihome.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvezo.ihome.Const;
import com.selvezo.ihome.R;
import com.selvezo.ihome.adapter.DeviceAdapter;
import com.selvezo.ihome.adapter.config.DividerItemDecoration;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.dialog.AlertDialogBuilder;
import com.selvezo.ihome.json.ListtagIcare;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.json.TagIcareInfo;
import com.selvezo.ihome.json.TagLocationInfo;
import com.selvezo.ihome.view.CustomRecyclerView;
import com.selvezo.ihome.ws.TJProtocol;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HardDeviceActivity extends HeaderActivity {
    /**
     * Distinct from the plain "EDIT_TAG_ICARE" command used by the leave dialog, so onMessage can
     * tell the two saves apart: this reply only confirms, while the other also finishes the
     * activity.
     */
    private final String CMD_EDIT_TAG_ICARE = getClass().getName() + "GET_AUTH_CODE";

    private CustomRecyclerView recyclerView;
    private DeviceAdapter adapter;
    /**
     * Stays null when the intent carries no bundle under Const.SIGNCODE, in which case no request
     * is sent and the list is never built.
     */
    private TagIcareInfo tagIcareInfo;
    private TextView textRight;
    /**
     * Filled by the detail reply and held until the location reply arrives, because the adapter
     * needs both lists at once.
     */
    private List<TagIcareInfo> tagIcareInfos;
    private List<TagLocationInfo> tagLocationInfos;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("iCare");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.WHITE);
        }
        setContentView(R.layout.activity_device_select);
        recyclerView = (CustomRecyclerView) findViewById(R.id.recyclerView);
        // The argument is ignored; the override always builds its own text view as the
        // edit/confirm toggle.
        addViewToRightContainer(null);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra(Const.SIGNCODE);
            if (bundle != null) {
                tagIcareInfo = (TagIcareInfo) bundle.getSerializable(Const.SIGNCODE);
            }
        }
        if (tagIcareInfo != null) {
            loading.show();
            TJProtocol.getInstance(this).findIcareDetail(tagIcareInfo.getId(), "FIND_ICARE_DETAIL");
        }
    }

    @Override
    public void addViewToRightContainer(View view) {
        textRight = new TextView(this);
        textRight.setTextColor(Color.WHITE);
        textRight.setText(R.string.edit2);
        super.addViewToRightContainer(textRight);
        // Reads back the parameters the container assigned in super, so the cast requires that
        // container to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textRight.getLayoutParams();
        params.gravity = Gravity.CENTER;
        textRight.setLayoutParams(params);
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        // Before both replies arrive there is no adapter, so the button does nothing.
        if (adapter != null) {
            // Entering edit mode only relabels the button; leaving it relabels and submits the
            // adapter's current mapping.
            adapter.setEditable(!adapter.isEditable());
            if (adapter.isEditable()) {
                textRight.setText(R.string.confirm);
            } else {
                textRight.setText(R.string.edit2);
                loading.show();
                List<ListtagIcare> listtagIcares = adapter.getMap();
                TJProtocol.getInstance(this).editTagIcare(listtagIcares, CMD_EDIT_TAG_ICARE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the hardware back key through the same unsaved-edit check as the header's back
        // button.
        onGoBack(null);
    }

    @Override
    public void onGoBack(View v) {
        if (adapter != null && adapter.isEditable()) {
            showWarningDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showWarningDialog() {
        new AlertDialogBuilder(this).setTitle(R.string.alert_title2, true)
                .setMessage("你还没有保存刚才的设置\n确定离开吗？")
                .setMessageSize(1, 15)
                .setTitleDrawableLeft(R.drawable.i)
                .setLeftButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setRightButton("保存离开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        loading.show();
                        // The adapter cannot be null here, because the dialog is shown only when
                        // onGoBack found an adapter in edit mode.
                        List<ListtagIcare> listtagIcares = adapter.getMap();
                        TJProtocol.getInstance(HardDeviceActivity.this).editTagIcare(listtagIcares, "EDIT_TAG_ICARE");
                    }
                })
                .setLeftButtonColor(R.color.main_text_3)
                .setLeftButtonResBg(R.drawable.gray_f6f6f6_stroke_round_2dp)
                .setRightButtonColor(R.color.white)
                .setRightButtonResBg(R.drawable.main_yellow_solid_round_2dp)
                .setShowLine(true)
                .show();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ResponseInfo responseInfo) {
        // A nonzero code for any command dismisses the spinner and shows the server's error text.
        if (responseInfo.getCode() == 0) {
            if ("FIND_ICARE_DETAIL".equals(responseInfo.getCmd())) {
                tagIcareInfos = responseInfo.getTagIcareInfos();
                // Chains the location request after a successful detail reply, so the tag list is
                // set before the adapter is built.
                TJProtocol.getInstance(this).getTagLocation("GET_TAG_LOCATION");
            } else if ("GET_TAG_LOCATION".equals(responseInfo.getCmd())) {
                loading.dismiss();
                tagLocationInfos = responseInfo.getTagLocationInfos();
                recyclerView.getRecyclerView().setNestedScrollingEnabled(false);
                int offset = (int) getResources().getDimension(R.dimen.dp_20);
                DividerItemDecoration decoration = new DividerItemDecoration(this, ContextCompat.getDrawable(this, R.drawable.divider), offset);
                recyclerView.getRecyclerView().addItemDecoration(decoration);
                // Replaces any earlier adapter, so edit mode is reset if another location reply
                // arrives.
                adapter = new DeviceAdapter(this, tagIcareInfos, tagLocationInfos);
                recyclerView.setAdapter(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false), adapter);
            } else if ("EDIT_TAG_ICARE".equals(responseInfo.getCmd())) {
                loading.dismiss();
                Toast("保存成功");
                // Closes the screen only for the save started from the leave dialog.
                finish();
            } else if (CMD_EDIT_TAG_ICARE.equals(responseInfo.getCmd())) {
                loading.dismiss();
                Toast("保存成功");
            }
        } else {
            loading.dismiss();
            Toast(responseInfo.getError());
        }
    }

}
