/*
 * Shows one senior's sleep details in one of two modes. onCreate sends a protocol request for
 * either device data (type 1) or care records (any other positive type). onMessage receives the
 * reply on the main thread through EventBus and hands successful replies to loadData. For device
 * data, loadData fills a status panel, a breathing-rate curve and a sleep-stage histogram. For
 * care records, it fills a date grid and a text list for the selected record. Child 1 of the
 * ViewSwitcher is shown for empty or failed replies, and child 0 for content.
 */
package com.selvezo.ihome.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.selvezo.ihome.R;
import com.selvezo.ihome.adapter.SleepDateAdapter;
import com.selvezo.ihome.adapter.SleepTextAdapter;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.json.SMStatus;
import com.selvezo.ihome.json.SMTrail;
import com.selvezo.ihome.json.SleepCareInfo;
import com.selvezo.ihome.json.SleepInfo;
import com.selvezo.ihome.json.SleepStatusInfo;
import com.selvezo.ihome.ui.CustomCurveChart;
import com.selvezo.ihome.ui.Histogram;
import com.selvezo.ihome.util.ArithTool;
import com.selvezo.ihome.view.MyListView;
import com.selvezo.ihome.ws.TJProtocol;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * The loading dialog and Toast used here come from HeaderActivity. Fields set from the intent in
 * onCreate decide which request is sent and which branch of loadData runs.
 */
public class HealthSleepActivity extends HeaderActivity {
    /**
     * Intent extra key for the mode: 1 selects device detail, and any other positive value selects
     * care detail.
     */
    public static final String TYPE = "type";
    public static final String SENIOR_ID = "seniorId";
    private ViewSwitcher viewSwitcher;
    private LinearLayout layout1;
    private View layout2;
    private GifImageView gifView;
    private LinearLayout layout3;
    private RelativeLayout layout4;
    private TextView leftTime;
    private TextView rightTime;
    private TextView status;
    private TextView sleepTime;
    private TextView deepSleep;
    private TextView wakingTime;
    private TextView leaveTime;
    private TextView deepTime;
    private TextView shallowTime;
    private TextView sleepNumber;
    private GridView grid;
    private MyListView list;
    private TextView tips;
    private LinearLayout add;
    private LinearLayout addDetails;
    private SleepDateAdapter sleepDateAdapter;
    private SleepTextAdapter sleepTextAdapter;

    /**
     * Seven x-axis labels for the breathing-rate curve. The histogram gets five empty labels
     * instead.
     */
    private String[] xLabel = {"0","5", "10", "15", "20", "25", "30"};
    private String[] xLabel1 = {"","","","",""};
    /**
     * Nine y-axis labels in 3-hour steps from 06:00 back round to 06:00. This matches getHMS,
     * whose results run from minute 360 up to 1799, a full day starting at 06:00.
     */
    private String[] yLabel = {"06:00", "03:00","00:00", "21:00", "18:00", "15:00", "12:00", "09:00","06:00"};
    /**
     * Shared by loadData and the grid click listener. It is cleared and refilled on each selection
     * and handed to SleepTextAdapter, so both paths must keep it as the adapter's data.
     */
    private List<SleepStatusInfo> sleepStatusInfos = new ArrayList<>();
    /**
     * Position of the selected care record. loadData resets it to the last record on every load,
     * and grid clicks move it.
     */
    private int index = 0;
    private List<SleepCareInfo> sleepCareInfos;

    /**
     * Stays 0 when the extra is missing, and then no request is sent.
     */
    private int type = 0;
    private int seniorId = 0;
    private boolean isDemoSenior;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_details);
        setTitle(getResources().getString(R.string.sleep));
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        initView();
        if (getIntent() != null) {
            type = getIntent().getIntExtra(TYPE,0);
            seniorId = getIntent().getIntExtra(SENIOR_ID,0);
            // Defaults to true when the extra is absent, so callers must pass false explicitly for
            // real data.
            isDemoSenior=getIntent().getBooleanExtra("isDemoSenior", true);
            // With a missing or non-positive mode or id, no request is made and the loading dialog
            // is never shown.
            if (type > 0 && seniorId > 0) {
                if (type == 1) {
                    loading.show();
                    // The command string sent here is echoed in the reply and matched in onMessage
                    // to route it.
                    TJProtocol.getInstance(this).sleepHardDetail(seniorId,"SLEEP_HARD_DETAIL", isDemoSenior);
                } else {
                    loading.show();
                    TJProtocol.getInstance(this).sleepCareDetail(seniorId,"SLEEP_CARE_DETAIL", isDemoSenior);
                }
            }
        }
    }

    private void initView() {
        viewSwitcher = findViewById(R.id.viewSwitcher);
        layout1 = findViewById(R.id.layout1);
        layout2 = findViewById(R.id.layout2);
        gifView = findViewById(R.id.gif_drawable);
        layout3 = findViewById(R.id.layout3);
        layout4 = findViewById(R.id.layout4);
        status = findViewById(R.id.status);
        leftTime = findViewById(R.id.left_time);
        rightTime = findViewById(R.id.right_time);
        sleepTime = findViewById(R.id.sleep_time);
        deepSleep = findViewById(R.id.deep_sleep);
        addDetails = findViewById(R.id.add_details);
        wakingTime = findViewById(R.id.waking_time);
        leaveTime = findViewById(R.id.leave_time);
        deepTime = findViewById(R.id.deep_time);
        shallowTime = findViewById(R.id.shallow_time);
        sleepNumber = findViewById(R.id.sleep_number);
        add = findViewById(R.id.add);
        grid = findViewById(R.id.grid);
        list = findViewById(R.id.list);
        tips = findViewById(R.id.tips);
    }
    private void loadData(ResponseInfo info){
        if (type==1){
            // A missing device DTO shows the empty view and leaves the content views untouched.
            if (info.getSmCareStatusDtos()==null){
                viewSwitcher.setDisplayedChild(1);
                return;
            }
            // Demo seniors get fixed window labels. These are overwritten further down when a
            // trail entry exists.
            if(isDemoSenior){
                leftTime.setText("12-08 6:00am");
                rightTime.setText("12-09 6:00am");
            }
            // The empty view is shown only when trail, breathing-rate and status lists are all
            // null or empty. Any one non-empty list shows the content.
            if ( ((info.getSmCareStatusDtos().getSmTrail() == null || info.getSmCareStatusDtos().getSmTrail().size() <= 0))
                    && (info.getSmCareStatusDtos().getSleepRespiratoryRate() == null || info.getSmCareStatusDtos().getSleepRespiratoryRate().size() <= 0)
                    && (info.getSmCareStatusDtos().getSmStatus() == null || info.getSmCareStatusDtos().getSmStatus().size() <= 0)){
                viewSwitcher.setDisplayedChild(1);
                return;
            }
            viewSwitcher.setDisplayedChild(0);
            // Hides the care-record views and shows the device panels, so switching modes within
            // one screen never shows both.
            grid.setVisibility(View.GONE);
            layout4.setVisibility(View.GONE);
            list.setVisibility(View.GONE);
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
            ((GifDrawable)gifView.getDrawable()).start();
            layout3.setVisibility(View.VISIBLE);
            List<SMTrail> smTrails = info.getSmCareStatusDtos().getSmTrail();
            if (smTrails != null && smTrails.size() > 0) {
                // Only the first trail entry is displayed.
                SMTrail smTrail = smTrails.get(0);
                String str1;
                // bedPosition is parsed as a number, so a non-numeric value throws. The codes map
                // as follows: 3 means lying down, 2 sitting up, 1 at the bedside, and anything
                // else off the bed.
                if (Integer.parseInt(smTrail.getBedPosition()) == 3) {
                    str1 = "当前状态：躺下";
                } else if (Integer.parseInt(smTrail.getBedPosition()) == 2) {
                    str1 = "当前状态：坐起";
                } else if (Integer.parseInt(smTrail.getBedPosition()) == 1) {
                    str1 = "当前状态：床边";
                } else {
                    str1 = "当前状态：离床";
                }
                SpannableString string1 = new SpannableString(str1);
                // Colours the last two characters, the state word, orange.
                string1.setSpan(new ForegroundColorSpan(Color.parseColor("#FF902F")), str1.length() - 2, str1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                status.setText(string1);
                leftTime.setText(smTrail.getBeginDate());
                rightTime.setText(smTrail.getEndDate());
                sleepNumber.setText("翻身次数：" + smTrail.getTurnOverNum() + "次");
                leaveTime.setText(getHMS3(smTrail.getOffBedTime()));
                wakingTime.setText(getHMS3(smTrail.getAwakeTime()));
                shallowTime.setText(getHMS3(smTrail.getShallowSleepTime()));
                deepTime.setText(getHMS3(smTrail.getDepthSleepTime()));

                // Total sleep is shallow plus deep seconds. For example, 5400 + 3600 = 9000 s
                // gives "02时30分".
                String str = getHMS3(smTrail.getShallowSleepTime() + smTrail.getDepthSleepTime());
                // getHMS3 always appends both markers, so both indices exist. The digits get
                // style1 and each marker character gets style0.
                int index_h = str.indexOf("时");
                int index_m = str.indexOf("分");
                SpannableString spannable = new SpannableString(str);
                spannable.setSpan(new TextAppearanceSpan(this, R.style.style1), 0, index_h, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new TextAppearanceSpan(this, R.style.style0), index_h, index_h + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new TextAppearanceSpan(this, R.style.style1), index_h + 1, index_m, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new TextAppearanceSpan(this, R.style.style0), index_m, index_m + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sleepTime.setText(spannable, TextView.BufferType.SPANNABLE);
                // Minutes are truncated by integer division before the percentage. For example,
                // deep 3600 s is 60 min and total 9000 s is 150 min, so 60*100/150 gives 40,
                // printed through Double as "40.0%".
                int count = (smTrail.getShallowSleepTime() + smTrail.getDepthSleepTime()) / 60;
                Double d = ArithTool.div((smTrail.getDepthSleepTime() / 60) * 100, count, 0);
                deepSleep.setText(d + "%");
            }
            // Each sample index i becomes minute 360 + i, so the first sample sits at 06:00 on the
            // chart axis. Samples with a rate of zero or less are skipped.
            List<Integer> sleepRespiratoryRateList = info.getSmCareStatusDtos().getSleepRespiratoryRateListForMinute();
            if (sleepRespiratoryRateList != null && sleepRespiratoryRateList.size() > 0) {
                List<SleepInfo> infoList = new ArrayList<>();
                for (int i = 0; i < sleepRespiratoryRateList.size(); i++) {
                    int rate = sleepRespiratoryRateList.get(i);
                    if (rate > 0) {
                        int time =360 + i ;
                        if(time >0){
                            infoList.add(new SleepInfo(rate, time,1));
                        }
                    }
                }
                CustomCurveChart proughCustomCurveChart = new CustomCurveChart(this,xLabel,yLabel,infoList);
                proughCustomCurveChart.setAnimation();
                // Clearing first makes a repeated reply replace the chart instead of stacking a
                // second one.
                add.removeAllViews();
                add.addView(proughCustomCurveChart);
            }
            List<SMStatus> smStatuses = info.getSmCareStatusDtos().getSmStatus();
            if(smStatuses != null && smStatuses.size() > 0){
                // This local type shadows the mode field for the rest of the block.
                int state = 0, type = 0;
                List<SleepInfo> infoList = new ArrayList<>();
                for (int i = 0; i < smStatuses.size(); i++) {
                    // Start and end arrive as strings of epoch milliseconds and are mapped onto
                    // the 06:00-based minute axis.
                    int time_start = getHMS(Long.parseLong(smStatuses.get(i).getStartTime()));
                    int time_end = getHMS(Long.parseLong(smStatuses.get(i).getEndTime()));
                    // An end of exactly 06:00 maps to 360, which would sit before the start. It is
                    // moved to 1800, the next morning's 06:00. For example, start 05:30 is 1770
                    // and end 06:00 becomes 1800, so the segment is kept.
                    if( time_start != time_end  && time_end == 360){
                        time_end = 1800;
                    }
                    // Segments whose end is not after their start on this axis are dropped. This
                    // covers segments crossing 06:00 other than the exact case above.
                    if (time_start > 0 && time_end > 0  && time_end > time_start) {
                        state = smStatuses.get(i).getState();
                        // Device states map to bar types as follows: 3 becomes 2, 4 becomes 3, 0
                        // becomes 4, and any other state becomes 1. State 1 is never drawn.
                        if (state == 3) {// 浅度
                            type = 2;
                        } else if (state == 4) {// 深度睡眠
                            type = 3;
                        } else if (state == 0) {// 上床
                            type = 4;
                        } else {// 在床
                            type = 1;
                        }
                        if(state != 1){
                            infoList.add(new SleepInfo(time_start,time_end, type));
                        }
                    }
                }
                Histogram histogram = new Histogram(this,xLabel1,yLabel, infoList);
                histogram.setAnimation();
                addDetails.removeAllViews();
                addDetails.addView(histogram);
            }
        }else {
            sleepCareInfos = info.getSleepCareInfos();
            // A null or empty record list shows the empty view.
            if (sleepCareInfos==null||sleepCareInfos.size()<=0){
                viewSwitcher.setDisplayedChild(1);
                return;
            }
            viewSwitcher.setDisplayedChild(0);
            tips.setText(info.getSmRangeName());
            // Tips are hidden when the range name is null or empty.
            tips.setVisibility(!TextUtils.isEmpty(info.getSmRangeName())?View.VISIBLE:View.GONE);
            grid.setVisibility(View.VISIBLE);
            layout4.setVisibility(View.VISIBLE);
            list.setVisibility(View.VISIBLE);
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
            layout3.setVisibility(View.GONE);
            // Defaults the selection to the newest record, assuming the list is ordered oldest
            // first.
            index = sleepCareInfos.size()-1;
            // The grid adapter and click listener are created once. Later loads only push new data
            // and the reset index into the existing adapter.
            if (sleepDateAdapter==null){
                sleepDateAdapter = new SleepDateAdapter(this, sleepCareInfos,index);
                grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A tap moves the highlight, then rebuilds the text list for the tapped
                        // record using the same steps as the default selection below.
                        index =position;
                        sleepDateAdapter.setDatas(sleepCareInfos,index);
                        sleepDateAdapter.notifyDataSetChanged();
                        // The listener reads the sleepCareInfos field, so it sees whichever list
                        // the latest load assigned.
                        SleepCareInfo sleepCareInfo = sleepCareInfos.get(index);
                        sleepStatusInfos.clear();
                        if (sleepCareInfo.getSleepzl()!=null){
                            sleepStatusInfos.add(sleepCareInfo.getSleepzl());
                        }
                        if (sleepCareInfo.getDayAndNight()!=null){
                            sleepStatusInfos.add(sleepCareInfo.getDayAndNight());
                        }
                        if (sleepCareInfo.getNightLeave()!=null){
                            sleepStatusInfos.add(sleepCareInfo.getNightLeave());
                        }
                        if (sleepCareInfo.getUseDrug()!=null){
                            sleepStatusInfos.add(sleepCareInfo.getUseDrug());
                        }
                        if (sleepTextAdapter==null){
                            sleepTextAdapter = new SleepTextAdapter(HealthSleepActivity.this, sleepStatusInfos);
                            list.setAdapter(sleepTextAdapter);
                        }else {
                            sleepTextAdapter.setDatas(sleepStatusInfos);
                            sleepTextAdapter.notifyDataSetChanged();
                        }
                    }
                });
                grid.setAdapter(sleepDateAdapter);
            }else {
                sleepDateAdapter.setDatas(sleepCareInfos,index);
                sleepDateAdapter.notifyDataSetChanged();
            }
            // Collects up to four non-null status entries in a fixed order: sleepzl,
            // day-and-night, night leave, then drug use.
            SleepCareInfo sleepCareInfo = sleepCareInfos.get(index);
            sleepStatusInfos.clear();
            if (sleepCareInfo.getSleepzl()!=null){
                sleepStatusInfos.add(sleepCareInfo.getSleepzl());
            }
            if (sleepCareInfo.getDayAndNight()!=null){
                sleepStatusInfos.add(sleepCareInfo.getDayAndNight());
            }
            if (sleepCareInfo.getNightLeave()!=null){
                sleepStatusInfos.add(sleepCareInfo.getNightLeave());
            }
            if (sleepCareInfo.getUseDrug()!=null){
                sleepStatusInfos.add(sleepCareInfo.getUseDrug());
            }
            // The text adapter is created on the first selection, from either path, and refreshed
            // after that.
            if (sleepTextAdapter==null){
                sleepTextAdapter = new SleepTextAdapter(HealthSleepActivity.this, sleepStatusInfos);
                list.setAdapter(sleepTextAdapter);
            }else {
                sleepTextAdapter.setDatas(sleepStatusInfos);
                sleepTextAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Replies for other commands are ignored on success. On failure, the loading dialog is
     * dismissed whatever the command, but only the two sleep commands switch to the empty view and
     * show the error.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ResponseInfo info) {
        if (info.getCode() == 0) {
           if (info.getCmd().equals("SLEEP_CARE_DETAIL")){
                loading.dismiss();
                loadData(info);
            }else if (info.getCmd().equals("SLEEP_HARD_DETAIL")){
                loading.dismiss();
                loadData(info);
            }
        } else {
            loading.dismiss();
            if (info.getCmd().equals("SLEEP_CARE_DETAIL")) {
                viewSwitcher.setDisplayedChild(1);
                Toast(info.getError());
            }else if (info.getCmd().equals("SLEEP_HARD_DETAIL")) {
                viewSwitcher.setDisplayedChild(1);
                Toast(info.getError());
            }
        }
    }

    /**
     * Returns local minutes since midnight. Times before 06:00 are shifted forward one day so that
     * a night stays in ascending order. For example, 23:00 gives 1380 and 02:15 gives 135 + 1440 =
     * 1575.
     */
    public int getHMS(long _now) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(_now);
        int date = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        if (date < 360) {
            date = date + 1440;
        }
        return date;
    }

    /**
     * Formats seconds as zero-padded hours and minutes, dropping leftover seconds. Hours are not
     * wrapped at 24. For example, 3725 gives h 1 and m 2, so "01时02分".
     */
    public String getHMS3(int sec) {
        int h = sec / 3600;
        int m = (sec / 60) % 60;
        String time = "";
        if (h < 10) {
            time = time + "0" + h + "时";
        } else {
            time = time + h + "时";
        }
        if (m < 10) {
            time = time + "0" + m + "分";
        } else {
            time = time + m + "分";
        }
        return time;
    }

}
