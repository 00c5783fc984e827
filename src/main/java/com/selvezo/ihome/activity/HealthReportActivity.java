/*
 * Shows a monthly health report for one senior, or for a demo senior, chosen by a bundle in the
 * launching intent. init reads that bundle, sets the period to the month before the given time
 * flag, fills the header and prepares the month picker. onResume then calls refresh, which asks
 * TJProtocol for the report and, for a real senior only, the unpaid packages. Replies come back
 * through onMessage and are told apart by command string: a report reply feeds ReportAdapter and
 * switches between the data and empty views, while an unpaid-package reply toggles a tappable
 * banner. Picking another month rewrites the shared year and month fields and fetches again.
 */
package com.selvezo.ihome.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.baidu.mobstat.StatService;
import com.selvezo.ihome.App;
import com.selvezo.ihome.R;
import com.selvezo.ihome.adapter.ReportAdapter;
import com.selvezo.ihome.base.BaseActivity;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.json.SeniorInfo;
import com.selvezo.ihome.json.SeniorReportInfo;
import com.selvezo.ihome.util.DateFormatUtil;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.view.ExpandableListView;
import com.selvezo.ihome.view.pickerview.TimePopupWindow;
import com.selvezo.ihome.ws.TJProtocol;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
健康报告
 */
public class HealthReportActivity extends BaseActivity {
    /**
     * Bundle key for a timestamp in milliseconds; a missing or non-positive value makes init use
     * the current time.
     */
    public static final String TIME_FLAG = "TIME_FLAG";
    private SeniorInfo seniorInfo;
    /**
     * Read from the bundle's KEY_TYPE flag; a demo senior may have no SeniorInfo, gets id 0 in
     * requests and never triggers the unpaid-package request.
     */
    private boolean isDemoSenior;

    private TextView select_time;
    private TimePopupWindow timePopupWindow;
    private ExpandableListView expandableListView;
    private ReportAdapter adapter;

    /**
     * Period sent with every report request, kept as strings; month is always two digits, such as
     * "06".
     */
    private String year;
    private String month;
    /**
     * Placeholder text from resources, put into a title when its report field is empty.
     */
    private String nothing;
    private ViewSwitcher viewSwitcher;
    private View serviceLostLayout;
    /**
     * onMessage compares each reply's command with this value to recognize unpaid-package replies.
     */
    private final String UN_PAY_PACKAGE = "UN_PAY_PACKAGE" + getClass().getName();

    /**
     * Child rows for the quality and care-degree groups, rebuilt on each report that has data.
     */
    private String[] qualities;
    private String[] careDegrees;

    /**
     * The four group titles, cleared and refilled in place for each report with data.
     */
    private List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor and setNavigationBarColor exist only from Lollipop on, so older
        // devices keep their default bar colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.WHITE);
        }
        setContentView(R.layout.activity_health_report);
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e(TAG, "onNewIntent");
        // Without setIntent, getIntent in init would still return the first intent and ignore the
        // new extras.
        setIntent(intent);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        Bundle extras = intent.getBundleExtra(Prefs.KEY_SAVE_SENIOR);
        if (extras != null) {
            isDemoSenior = extras.getBoolean("KEY_TYPE");
            seniorInfo = (SeniorInfo) extras.getSerializable(Prefs.KEY_SAVE_SENIOR);
            // With neither a senior nor the demo flag, init stops before binding views or
            // listeners, and onResume skips refresh under the same test.
            if (seniorInfo == null && !isDemoSenior) return;

            TextView txtSeniorName = (TextView) findViewById(R.id.senior_name);
            TextView txtSeniorRelation = (TextView) findViewById(R.id.senior_relation);
            TextView textView = (TextView) findViewById(R.id.message_empty);
            select_time = (TextView) findViewById(R.id.select_time);
            expandableListView = (ExpandableListView) findViewById(R.id.expandable_list);
            viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
            serviceLostLayout = findViewById(R.id.service_lost_layout);

            // Splits the hint text around the first "5号": text before and after gets one style,
            // and the two characters themselves get the yellow style.
            String content = textView.getText().toString().trim();
            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(new TextAppearanceSpan(App.getCtx(), R.style.text_18_color_2_style), 0, content.indexOf("5号"), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new TextAppearanceSpan(App.getCtx(), R.style.text_18_color_main_yellow_style), content.indexOf("5号"), content.indexOf("5号") + 2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new TextAppearanceSpan(App.getCtx(), R.style.text_18_color_2_style), content.indexOf("5号") + 2, content.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);

            // Example: a flag in month 07 gives lastMonthInt 6 and the same year; a flag in month
            // 01 gives 0, which wraps to 12 with the year lowered by one.
            long timeFlag = extras.getLong(TIME_FLAG);
            if (timeFlag <= 0) timeFlag = System.currentTimeMillis();
            String curDate = DateFormatUtil.getDateFromMillis(String.valueOf(timeFlag), "yyyy-MM");
            String[] date = curDate.split("-");
            String date1 = date[1].startsWith("0") ? date[1].substring(1, date[1].length()) : date[1];
            int lastMonthInt = Integer.parseInt(date1) - 1;
            if (lastMonthInt <= 0) {
                lastMonthInt = 12;
                year = String.valueOf(Integer.parseInt(date[0]) - 1);
            } else year = date[0];

            // Pads back to two digits, so 6 becomes "06" while 12 stays "12".
            month = lastMonthInt > 9 ? String.valueOf(lastMonthInt) : String.format("0%s", lastMonthInt);
            select_time.setText(String.format("%s年-%s月", year, month));
            // The popup has to exist here because setTime is called on it right after.
            initTimeWindow();
            // The picker is preset to midnight on the first day of the chosen month.
            String time = String.format("%s-%s-01 00:00:00", year, month);
            long millis = DateFormatUtil.getMillisFromDate(time, "yyyy-MM-dd HH:mm:ss");
            timePopupWindow.setTime(new Date(millis));

            if (seniorInfo != null)
                txtSeniorName.setText(String.format("老人: %s%s", seniorInfo.getLastName(), seniorInfo.getFirstName()));
            // Demo seniors get a fixed relation label; a real senior shows getUs' relation text,
            // or nothing when getUs is null.
            txtSeniorRelation.setText(String.format("与老人的关系: %s", isDemoSenior ? "朋友" : (seniorInfo.getUs() != null) ? seniorInfo.getUs().getRelationDesc() : ""));
            findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            select_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTimePicker();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the payment screens fetches both the report and
        // the unpaid packages again.
        if (seniorInfo != null || isDemoSenior) refresh();
    }

    private void refresh() {
        loading.show();
        TJProtocol.getInstance(this).getSeniorReport(isDemoSenior, seniorInfo != null ? seniorInfo.getSeniorId() : 0, year, month);
        // The unpaid-package check needs a real senior id, so demo mode skips it.
        if (!isDemoSenior && seniorInfo != null)
            TJProtocol.getInstance(this).getSeniorUnPayPackage(seniorInfo.getSeniorId(), UN_PAY_PACKAGE);
    }

    @Override
    public void onMessage(ResponseInfo responseInfo) {
        // Code 0 means success; on any other code the loader is dismissed and the server error is
        // shown. On success only a report reply dismisses the loader.
        if (responseInfo.getCode() == 0) {
            if ("SENIOR_REPORT".equals(responseInfo.getCmd())) {
                loading.dismiss();
                SeniorReportInfo seniorReportInfo = responseInfo.getSeniorReportInfo();
                refresh(seniorReportInfo);
            } else if (UN_PAY_PACKAGE.equals(responseInfo.getCmd())) {
                final List orderMemos = responseInfo.getOrderMemos();
                // A null or empty list hides the banner and returns before any click listener is
                // set.
                if (orderMemos == null || orderMemos.size() <= 0) {
                    serviceLostLayout.setVisibility(View.GONE);
                    return;
                } else serviceLostLayout.setVisibility(View.VISIBLE);

                serviceLostLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatService.onEvent(HealthReportActivity.this, "Button33", "健康报告-关键服务缺失", 1);
                        // More than one unpaid memo opens the bill list; exactly one opens the
                        // care package screen for this senior.
                        if (orderMemos.size() > 1)
                            startActivity(new Intent(App.getCtx(), BillPayListActivity.class));
                        else {
                            Intent intent = new Intent(App.getCtx(), CareServicePackActivity.class);
                            intent.putExtra("seniorId", seniorInfo.getSeniorId());
                            startActivity(intent);
                        }
                    }
                });
            }
        } else {
            loading.dismiss();
            Toast(responseInfo.getError());
        }
    }

    private void refresh(SeniorReportInfo seniorReportInfo) {
        // A null report or status 1 shows the empty child. The titles and arrays from an earlier
        // report are left unchanged and still go to the adapter below, together with a null matter
        // list.
        if (seniorReportInfo == null || seniorReportInfo.getRepoartStatus() == 1) {//无数据
            viewSwitcher.setDisplayedChild(1);
        } else {//有数据
            viewSwitcher.setDisplayedChild(0);
            nothing = getString(R.string.nothing);

            titles.clear();
            // Each of the four titles shows its report value, or the placeholder when that value
            // is empty.
            titles.add(String.format("生活质量：%s", TextUtils.isEmpty(seniorReportInfo.getQualityLife()) ? nothing : seniorReportInfo.getQualityLife()));
            titles.add(String.format("因照护不善导致的额外医疗费支出：%s", TextUtils.isEmpty(seniorReportInfo.getMedicalFees()) ? nothing : seniorReportInfo.getMedicalFees()));
            titles.add(String.format("照护度：%s", TextUtils.isEmpty(seniorReportInfo.getCareDegree()) ? nothing : seniorReportInfo.getCareDegree()));
            titles.add(String.format("家属照护负担：%s", TextUtils.isEmpty(seniorReportInfo.getFamilyBurden()) ? nothing : seniorReportInfo.getFamilyBurden()));


            // The mindfulness text is added as the last row: text ["a","b"] with mindfulness "m"
            // gives ["a","b","m"]. With no text rows, the result is just the mindfulness, or an
            // empty array if that is empty too.
            String[] tempQ = seniorReportInfo.getQualityLifeText();
            if (tempQ != null && tempQ.length > 0) {
                qualities = new String[tempQ.length+1];
                for (int i = 0; i < qualities.length; i++) {
                    if (i == qualities.length-1) qualities[i] = seniorReportInfo.getQualityLifeMindfulness();
                    else qualities[i] = tempQ[i];
                }
            } else {
                if (!TextUtils.isEmpty(seniorReportInfo.getQualityLifeMindfulness())) {
                    qualities = new String[1];
                    qualities[0] = seniorReportInfo.getQualityLifeMindfulness();
                } else qualities = new String[0];
            }

            // Builds the care-degree rows the same way as the quality rows above.
            String[] tempCareDegree = seniorReportInfo.getCareDegreeText();
            if (tempCareDegree != null && tempCareDegree.length > 0) {
                careDegrees = new String[tempCareDegree.length+1];
                for (int i = 0; i < careDegrees.length; i++) {
                    if (i == careDegrees.length-1) careDegrees[i] = seniorReportInfo.getCareDegreeMindfulness();
                    else careDegrees[i] = tempCareDegree[i];
                }
            } else {
                if (!TextUtils.isEmpty(seniorReportInfo.getCareDegreeMindfulness())) {
                    careDegrees = new String[1];
                    careDegrees[0] = seniorReportInfo.getCareDegreeMindfulness();
                } else careDegrees = new String[0];
            }
        }

        // The first load creates the adapter and binds it; later loads hand the new data to the
        // same adapter through notifyAdapter.
        if (adapter == null) {
            adapter = new ReportAdapter(this, titles,
                    qualities,
                    seniorReportInfo != null ? seniorReportInfo.getSeniorMatterInfoList() : null,
                    careDegrees, null);
            expandableListView.setAdapter(adapter);
            // A null indicator removes the list's default expand arrow.
            expandableListView.setGroupIndicator(null);
        } else adapter.notifyAdapter(
                titles,
                qualities,
                seniorReportInfo != null ? seniorReportInfo.getSeniorMatterInfoList() : null,
                careDegrees, null);
        // Expands every group after each load, so all rows show without tapping.
        for (int i = 0; i < adapter.getGroupCount(); i++) expandableListView.expandGroup(i);
    }

    private void showTimePicker() {
        initTimeWindow();
        // Dims the activity behind the popup; the dismiss listener set in initTimeWindow restores
        // full opacity.
        setWindowAlpha(0.5f);
        timePopupWindow.showAtLocation((View) findViewById(R.id.nestedScrollView), Gravity.BOTTOM, 0, 0);
    }

    private void initTimeWindow() {
        // Builds the popup only once, so both init and showTimePicker can call this safely in any
        // order.
        if (timePopupWindow == null) {
            timePopupWindow = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH, R.style.timepopwindow_anim_style);
            timePopupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.white)));
            timePopupWindow.setFocusable(true);
            timePopupWindow.setCyclic(true);//循环滚动
            String currentYear = DateFormatUtil.getDateFromMillis(String.valueOf(System.currentTimeMillis()), "yyyy");
            // Years can be picked from 2008 through the current year.
            timePopupWindow.setRange(2008, Integer.parseInt(currentYear));
            timePopupWindow.setPickerTextColor(ContextCompat.getColor(this, R.color.main_yellow));
            timePopupWindow.setPickerTextSize((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics())));
            timePopupWindow.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date) {
                    // A future month is rejected with a toast, leaving year, month and the shown
                    // report unchanged.
                    if (date.getTime() > System.currentTimeMillis()) {
                        Toast(R.string.seleccr_right_event_time);
                        return;
                    }
                    // Formatting with "yyyy-MM" keeps the month zero-padded, matching the format
                    // init produces.
                    String curDate = DateFormatUtil.getDateFromMillis(String.valueOf(date.getTime()), "yyyy-MM");
                    String[] dates = curDate.split("-");
                    year = dates[0];
                    month = dates[1];
                    select_time.setText(String.format("%s年-%s月", year, month));
                    refresh();
                }
            });
            timePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1f);
                }
            });
        }
    }
}
