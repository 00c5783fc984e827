/*
 * Edits one medicine reminder of a senior: a name plus a set of HH:mm time points, each shown as
 * an inflated row in moreTimeLayout. The caller's bundle supplies the whole reminder list, the
 * senior, a flag and an index. A valid index loads that entry for editing and shows the delete
 * action; otherwise the screen starts empty. Picked times live in timeMaps, keyed by a per-row tag
 * that also links each row's TextView back to its entry. Saving rebuilds the entry, puts it back
 * in the list and sends the whole list as JSON through TJProtocol, and onMessage handles the
 * update or delete result and closes the screen.
 */
package com.selvezo.ihome.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.selvezo.ihome.App;
import com.selvezo.ihome.R;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.dialog.AlertDialogBuilder;
import com.selvezo.ihome.json.DrugInfo;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.json.SeniorInfo;
import com.selvezo.ihome.util.DateFormatUtil;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.view.pickerview.TimePopupWindow;
import com.selvezo.ihome.ws.TJProtocol;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 函数意图：添加硬件用药提醒
 **/
public class HardDrugReminderAddActivity extends HeaderActivity implements View.OnClickListener {

    /**
     * Suffix added to a row's integer tag to form the tag of its time TextView, e.g. row 3 gives
     * "3Time"; onClick and the picker callback strip it again to get back the key into timeMaps.
     */
    private final String TAG_TIME = "Time";
    private EditText etDrugName;
    private LinearLayout moreTimeLayout;

    /**
     * Full reminder list of the senior as received; update() edits it in place and serializes all
     * of it, so entries not shown here are sent back unchanged.
     */
    private List<DrugInfo> drugInfos;
    /**
     * Entry being edited, or null when the index is out of range (the list screen passes -1 for a
     * new entry).
     */
    private DrugInfo drugInfo;
    private SeniorInfo seniorInfo;

    /**
     * Row key to HH:mm; only rows with a chosen time have an entry, so its size, not the child
     * count, decides whether saving is allowed.
     */
    private Map<Integer, String> timeMaps;

    private TimePopupWindow timePopupWindow;
    /**
     * Sent to the server as "0" when true and "1" when false.
     */
    private boolean flag;
    private int index;

    // 时间项的唯一标识，删除后不复用
    private int nextTag;

    /**
     * Runs the delayed finish after a save and is cleared in onDestroy.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_reminder_drug);
        setTitle(getString(R.string.string_add_drug2));

        etDrugName = (EditText) findViewById(R.id.drug_name);
        moreTimeLayout = (LinearLayout) findViewById(R.id.more_time_layout);
        etDrugName = (EditText) findViewById(R.id.drug_name);

        findViewById(R.id.tv_addMore).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);

        // The override below ignores this argument and always builds its own delete label.
        addViewToRightContainer(null);

        Bundle bundle = getIntent().getBundleExtra(Prefs.KEY_SAVE_SENIOR_DRUG_REMINDER);
        if (bundle != null) {
            drugInfos = (List<DrugInfo>) bundle.getSerializable(Prefs.KEY_SAVE_SENIOR_DRUG_REMINDER);
            seniorInfo = (SeniorInfo) bundle.getSerializable(Prefs.KEY_SAVE_SENIOR);
            flag = bundle.getBoolean(Prefs.KEY_FLAG);
            index = bundle.getInt(Prefs.KEY_SAVE_SENIOR_DRUG);
           
            // An index of -1 from the list screen, or any index past the end, leaves drugInfo null
            // and the form empty.
            if (index >= 0 && drugInfos != null && drugInfos.size() > index) {
                drugInfo = drugInfos.get(index);
            }
            if (drugInfo != null) {
                etDrugName.setText(drugInfo.getName());
                etDrugName.setSelection(drugInfo.getName().length());

                //处理时间
                if (drugInfo.getTimePoints() != null) {
                    // Stored format is times joined by '-', e.g. "12:30-08:00" gives
                    // ["12:30","08:00"].
                    String[] times = drugInfo.getTimePoints().trim().split("-");
                    // Arrays.asList is backed by times, so sorting resultList also sorts the
                    // array.
                    List<String> resultList = Arrays.asList(times);
                    //排序时间点
                    Collections.sort(resultList, new Comparator<String>() {
                        @Override
                        public int compare(String lhs, String rhs) {
                            // Zero-padded HH:mm strings compare in the same order as the times
                            // they show, so "08:00" sorts before "12:30".
                            int result = lhs.compareTo(rhs);
                            if (result == 0) return 0;
                            else if (result > 0) return 1;
                            else return -1;
                        }
                    });
                    //处理排序后的时间点
                    if (resultList.size() > 0) {
                        if (timeMaps == null) {
                            timeMaps = new HashMap<>();
                        }
                        // Each sorted time becomes a row; addMoreTime gives it a fresh key and
                        // records it in timeMaps.
                        for (int i = 0; i < times.length; i++) {
                            addMoreTime(resultList.get(i));
                        }
                    }
                }
                // Delete is offered only for an existing entry.
                showRight(true);
            } else {
                showRight(false);
            }
        }

    }

    @Override
    public void addViewToRightContainer(View view) {
        TextView textView = new TextView(this);
        textView.setTextColor(Color.WHITE);
        textView.setText(R.string.delete);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
        super.addViewToRightContainer(textView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView.getLayoutParams();
        params.gravity = Gravity.CENTER;
        textView.setLayoutParams(params);
    }

    /**
     * Inflates one time row, appends it, and keys it with nextTag so keys stay unique after
     * deletions: with rows 0, 1 and 2, deleting 1 still hands out 3 next. A non-null time is
     * recorded in timeMaps; with null the row stays unrecorded until a time is picked. Returns the
     * row's time TextView.
     */
    private View addMoreTime(String time) {
        final View item = LayoutInflater.from(this).inflate(R.layout.item_add_time, null);
        final TextView timeView = (TextView) item.findViewById(R.id.drug_time);
        timeView.setOnClickListener(this);
        moreTimeLayout.addView(item);
        final int position = nextTag++;

        item.setTag(position); // 设置位置tag
        // The string tag sets the TextView apart from its row, whose tag is the bare Integer, so
        // findViewWithTag can find either one.
        timeView.setTag(position + TAG_TIME);

        if (time != null) {
            timeView.setText(time);
            if (timeMaps == null) {
                timeMaps = new HashMap<>();
            }
            timeMaps.put(position, time);
        }

        final View delete = item.findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling first ignores further taps on this button while the row is being
                // removed.
                delete.setEnabled(false);
                StatService.onEvent(HardDrugReminderAddActivity.this, "Button37", "用药提醒-删除按钮", 1);
                // Dropping the key keeps timeMaps in step with the visible rows, so the deleted
                // time is neither saved nor counted as a duplicate.
                if (timeMaps != null && timeMaps.containsKey(position)) {
                    timeMaps.remove(position);
                }
                moreTimeLayout.removeView(item);
            }
        });
        return timeView;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ResponseInfo json) {
        // Any non-zero code dismisses loading and shows the error, whatever command it answers.
        if (json.getCode() == 0) {
            if (CMD_UPDATE_SENIOR_DRUG.equals(json.getCmd())) {
                loading.dismiss();
                Toast(getString(R.string.save_successful));
                // Finishing one second later leaves time for the success toast; onDestroy drops
                // this callback if the screen closes first.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);

            } else if ("DEL_MEDICINE_REMINDER".equals(json.getCmd())) {
                // The delete result is matched by a fixed command name, unlike the update result,
                // which carries this class's name as a suffix.
                Toast(R.string.delete_successful);
                finish();
            }
        } else {
            loading.dismiss();
            Toast(json.getError());
        }
    }

    @Override
    public void onClick(View v) {
        hideSoft(v);
        switch (v.getId()) {
            case R.id.tv_addMore://新增时间点
                // A null parent makes the picker callback add a new row instead of editing one;
                // the child count passed as tag is not used on that path.
                showTimePicker(null, moreTimeLayout.getChildCount());
                break;
            case R.id.save://保存更新
                update();
                break;
            default:
                if (v instanceof TextView) {
                    Object tag = v.getTag();        //获取TAG
                    String str = (String) tag;      // TAG类型转换
                    // Only time TextViews carry a "Time" tag; for "3Time" the row tagged Integer 3
                    // is found and becomes the parent the picker searches for the same string tag.
                    if (str != null && str.contains(TAG_TIME)) {
                        View childAt = moreTimeLayout.findViewWithTag(Integer.parseInt(str.replaceAll(TAG_TIME, "")));
                        showTimePicker(childAt, v.getTag());
                    }
                }
                break;
        }
    }

    /**
     * 删除药品提醒
     *
     * @param medicineName 用药名字
     */
    private void deleteSeniorDrugInfo(String medicineName) {
        // Without a senior nothing is sent and no loading is shown.
        if (seniorInfo != null) {
            if (!loading.isShowing()) {
                loading.show();
            }
            TJProtocol.getInstance(App.getCtx()).deleteSeniorDrugInfo(seniorInfo.getSeniorId(), medicineName);
        }
    }

    /**
     * 更新药品提醒
     */
    private void update() {
        // 药品名，时间点
        String drugName = etDrugName.getText().toString().trim();
        // A name and at least one recorded time are required before the loading dialog and the
        // request.
        if (TextUtils.isEmpty(drugName)) {
            Toast(getString(R.string.please_input_drug_name));
            return;
        }
        if (timeMaps == null || timeMaps.size() == 0) {
            Toast(getString(R.string.please_input_drug_time));
            return;
        }

        // Loading stays up until onMessage gets the result.
        loading.show();

        // 用药信息
        if (drugInfos == null) {
            drugInfos = new ArrayList<>();
        }

        // contains and remove go by equals on DrugInfo; the rebuilt entry is appended, so an
        // edited reminder moves to the end of the list.
        if (drugInfo != null && drugInfos.contains(drugInfo)) {
            drugInfos.remove(drugInfo);
        }
        drugInfo = new DrugInfo();
        drugInfo.setName(drugName);
        drugInfo.setTimePoints("");

        // Each time is prefixed with '-' and the first dash is cut below: {0:"08:00",1:"12:30"}
        // gives "-08:00-12:30", then "08:00-12:30". The order follows the HashMap's iteration, not
        // the row order; onCreate sorts again on load.
        for (Map.Entry<Integer, String> timeEntry : timeMaps.entrySet()) {
            drugInfo.setTimePoints(drugInfo.getTimePoints() + "-" + timeEntry.getValue());
        }
        String tempTime = drugInfo.getTimePoints().trim();
        drugInfo.setTimePoints(tempTime.substring(1, tempTime.length()));
        // The list then holds every other reminder plus this one; it is sent whole as JSON, using
        // seniorInfo from the bundle and the command tagged for this screen.
        drugInfos.add(drugInfo);

        // 提交药品提醒
        TJProtocol.getInstance(HardDrugReminderAddActivity.this).updateSeniorDrugInfos(seniorInfo.getSeniorId(),
                System.currentTimeMillis(), new Gson().toJson(drugInfos), flag ? "0" : "1", CMD_UPDATE_SENIOR_DRUG);
    }

    /**
     * 显示时间选择
     */
    private void showTimePicker(final View parent, final Object tag) {
        // The popup is built once and reused; restoring full window alpha on dismiss undoes the
        // dimming applied before each show.
        if (timePopupWindow == null) {
            timePopupWindow = new TimePopupWindow(this, TimePopupWindow.Type.HOURS_MINS, R.style.timepopwindow_anim_style);
            timePopupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.white)));
            timePopupWindow.setFocusable(true);
            timePopupWindow.setCyclic(true);
            timePopupWindow.setPickerTextColor(ContextCompat.getColor(this, R.color.main_yellow));
            timePopupWindow.setPickerTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics()));
            timePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1f);
                }
            });
        }

        // The listener is replaced on every call so it captures this call's parent and tag.
        timePopupWindow.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) { // 时间选择回调
                // Formats the picked instant as HH:mm, the same form stored in timeMaps and parsed
                // in onCreate.
                String time = DateFormatUtil.getDateFromMillis(String.valueOf(date.getTime()), "HH:mm");
                if (parent != null) {
                    View childAt = parent.findViewWithTag(tag);
                    if (childAt != null) {
                        if (childAt instanceof TextView) {
                            if (timeMaps == null) {
                                timeMaps = new HashMap<>();
                            }
                            // 判断是否重复
                            if (timeMaps.containsValue(time)) {
                                // A time equal to any recorded one is refused, including the value
                                // the edited row already holds.
                                Toast(getString(R.string.select_time_have));
                            } else {
                                // An Integer tag is used as the key directly; a "Time" string tag
                                // has its suffix stripped first, e.g. "3Time" gives 3.
                                if (tag instanceof Integer) {
                                    timeMaps.put((Integer) tag, time);
                                } else {
                                    String tempTag = (String) tag;
                                    if (tempTag != null && tempTag.contains(TAG_TIME)) {
                                        tempTag = tempTag.replaceAll(TAG_TIME, "").trim();
                                        timeMaps.put(Integer.parseInt(tempTag), time);
                                    }
                                }
                                ((TextView) childAt).setText(time);
                            }
                        }
                    }
                } else {
                    // New rows get the same duplicate check before they are created.
                    if (timeMaps != null && timeMaps.containsValue(time)) {
                        Toast(getString(R.string.select_time_have));
                    } else {
                        addMoreTime(time);
                    }
                }
            }
        });
        setWindowAlpha(0.5f);
        // The picker opens at the current time.
        timePopupWindow.showAtLocation(findViewById(R.id.root), Gravity.BOTTOM, 0, 0, new Date(System.currentTimeMillis()));
    }


    /**
     * 显示删除对话框
     */
    private void showDeleteDialog() {
        new AlertDialogBuilder(this)
                .setTitle(R.string.alert_title2, true)
                .setMessage("确定删除此条记录？")
                .setMessageColor(R.color.text_color_2)
                .setMessageSize(TypedValue.COMPLEX_UNIT_DIP, 18)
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
                        // Delete sends the name that was loaded, not the name currently in the
                        // field.
                        String name = drugInfo != null ? drugInfo.getName().trim() : etDrugName.getText().toString().trim();
                        // An empty name sends nothing and asks for input instead.
                        if (!TextUtils.isEmpty(name)) {
                            deleteSeniorDrugInfo(name);
                        } else {
                            Toast(R.string.please_input_drug_name);
                        }
                    }
                })
                .setLeftButtonColor(R.color.main_text_3)
                .setLeftButtonResBg(R.drawable.gray_f6f6f6_stroke_round_2dp)
                .setRightButtonColor(R.color.white)
                .setRightButtonResBg(R.drawable.main_yellow_solid_round_5dp)
                .setShowLine(true)
                .setCancelable(false)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the delayed finish posted after a successful save.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The class-name suffix ties update results to this screen; as an instance field it is set
     * before onCreate runs.
     */
    private final String CMD_UPDATE_SENIOR_DRUG = "MEDICINE_REMINDER_SETUP" + this.getClass().getName();
}
