/*
 * Shows a senior's activity timeline with one tab per date. onCreate either requests timelines at
 * once with a fixed demo tag list and date, or asks TJProtocol about the senior by seniorId.
 * Replies arrive in onMessage. A GET_TAG_BY_SENIOR reply is turned into an uppercased tag list and
 * a timeline request for the current day. A GET_TIMELINE reply builds the tabs and stores one
 * timeline list per date. Selecting a tab calls refresh with the list at that tab's position.
 * viewSwitcher shows child 0 for content and child 1 when there is nothing to show.
 */
package com.selvezo.ihome.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
import com.selvezo.ihome.App;
import com.selvezo.ihome.R;
import com.selvezo.ihome.adapter.TimeLineAdapter;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.json.IcareInfo;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.json.hw.ICareTag;
import com.selvezo.ihome.json.hw.Timeline;
import com.selvezo.ihome.util.AnimationUtils;
import com.selvezo.ihome.util.ArrayHelper;
import com.selvezo.ihome.util.DateFormatUtil;
import com.selvezo.ihome.util.ImageUtils;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.util.glide.GlideCircleTransform;
import com.selvezo.ihome.ws.HwProtocol;
import com.selvezo.ihome.ws.TJProtocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class TimeLineActiviy extends HeaderActivity {

    private RecyclerView recyclerView;
    private TimeLineAdapter adapter;
    private TabLayout tabLayout;
    private ViewSwitcher viewSwitcher;
    private NestedScrollView nestedScrollView;
    /**
     * Index i holds the timelines for tab i, so tabs must be added in the same order as the
     * reply's date list.
     */
    private List<List<Timeline>> timelinesList;

    /**
     * Filled from each GET_TAG_BY_SENIOR reply and cleared first, so repeated replies don't pile
     * up tags.
     */
    private List<String> tags;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.time_line);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.WHITE);
        }

        setContentView(R.layout.activity_time_line);
        final ImageView img = (ImageView) findViewById(R.id.img);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);

        // 5 dp in pixels, with the fraction dropped by the int cast; at density 3.0 this gives 15.
        int borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

        int jobNumber = 0;
        String portraitUrl = ImageUtils.getPortraitUrl(jobNumber, Prefs.getInstance(this).getUserId());
        Glide.with(this).load(R.drawable.timeline_pic_center).centerCrop().
        bitmapTransform(new GlideCircleTransform(this, borderWidth, R.color.chocolate)).into(img);

        // Dismissed in onMessage by a GET_TIMELINE reply, by a tag reply with no tags, or by any
        // reply with a non-zero code.
        loading.show();
        int seniorId = getIntent().getIntExtra("seniorId", 0);
        tags = new ArrayList<>();
        boolean isDemoSenior = getIntent().getBooleanExtra("isDemoSenior", false);
        String[] demoTagses = {
                "006000FF",
                "104000FF",
                "101000FE",
                "102000FE",
                "102000FF",
                "105000FF"
        };
        // With the demo flag, or with no seniorId extra (default 0), the fixed tag list and date
        // are sent straight to HwProtocol. Otherwise the timeline request is made later in
        // onMessage, once a GET_TAG_BY_SENIOR reply carries tags.
        if (isDemoSenior || seniorId == 0) {

            ICareTag iCareTag = new ICareTag(Arrays.asList(demoTagses));
            iCareTag.date = "2018-12-09";
            HwProtocol.getInstance(this).getTimelines(iCareTag);
        } else
            TJProtocol.getInstance(this).getSensorsBySeniorId(seniorId);
    }

    /**
     * The first call sets up the list and creates the adapter. Later calls hand the new list to
     * the adapter's notifyDataSetChanged(List). Nested scrolling is off so that the
     * NestedScrollView scrolls the whole page, and scrolling it back to the top makes each new
     * date start from its first entry.
     */
    private void refresh(List<Timeline> dataList) {

        if (adapter == null) {
            recyclerView.setNestedScrollingEnabled(false);// 禁止滑动
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            adapter = new TimeLineAdapter(this, dataList);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged(dataList);
        }

        nestedScrollView.scrollTo(0, 0);
    }

    /**
     * The listener is attached before any tab is added, so it also receives TabLayout's automatic
     * selection of the first tab added.
     */
    private void initTabLayout(List<String> dateList) {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The custom view is the TextView inflated in the loop below. API 23 and above use
                // a text style, while older versions set colour and size directly.
                TextView tv = (TextView) tab.getCustomView();
                if (tv != null) {
                    if (Build.VERSION.SDK_INT >= 23)
                        tv.setTextAppearance(R.style.tabTextAppearance_selected);
                    else {
                        tv.setTextColor(ContextCompat.getColor(App.getCtx(), R.color.main_yellow));
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    }
                    AnimationUtils.scaleAnimation(tv, 0.8f, 1.0f, 0.8f, 1.0f);
                }

                // The tab position indexes timelinesList directly, which requires exactly one
                // timeline list per date tab.
                List<Timeline> timelines = timelinesList.get(tab.getPosition());
                refresh(timelines);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tv = (TextView) tab.getCustomView();
                if (tv != null) {
                    if (Build.VERSION.SDK_INT >= 23)
                        tv.setTextAppearance(R.style.tabTextAppearance_unSelected);
                    else {
                        tv.setTextColor(ContextCompat.getColor(App.getCtx(), R.color.text_color_2));
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    }
                    AnimationUtils.scaleAnimation(tv, 1.25f, 1.0f, 1.25f, 1.0f);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        for (String date : dateList) {
            TextView tv = (TextView) View.inflate(this, R.layout.item_tablayout_text, null);
            tv.setText(date);
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(tv);
            tabLayout.addTab(tab);
        }

        tabLayout.setSmoothScrollingEnabled(true);

                // The post runs after the tabs are laid out. It then selects the last tab, which
                // through onTabSelected replaces the list shown by the refresh in onMessage.
                tabLayout.post(new Runnable() {
                    @Override
                    public void run() {
                TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getTabCount() - 1);
                if (tab != null)
                    tab.select();
                    }
                });
    }

    /**
     * Counts the day as starting at 06:00. At 05:30 the previous day's date is returned, and just
     * after 06:00 today's date is returned. At exactly 06:00:00.000 the strict > still returns the
     * previous day.
     */
    private String getDate() {
        long sec = DateFormatUtil.getMillisFromDate(DateFormatUtil.getDateToString
                (System.currentTimeMillis(), "yyyy-MM-dd") + " 06:00:00");
        String dateStr;
        String formatStr = "yyyy-MM-dd";
        if (System.currentTimeMillis() > sec)
            dateStr = DateFormatUtil.getDateToString(System.currentTimeMillis(), formatStr);
        else
            dateStr = DateFormatUtil.getDateToString(DateFormatUtil.preDay
                    (new Date()).getTime(), formatStr);
        return dateStr;
    }

    @Override
    public void onMessage(ResponseInfo info) {
        // Any non-zero code, whatever the command, ends the loading state and shows the empty
        // view.
        if (info.getCode() == 0) {

            if ("GET_TIMELINE".equals(info.getCmd())) {

                Log.v("dev", HwProtocol.GSON.toJson(info));
                loading.dismiss();

                // Today's date shows as "今天". Every other yyyy-MM-dd entry loses its first five
                // characters and shows as MM-dd.
                List<String> datesArr = info.dateList;
                if (datesArr.size() > 0) {
                    List<String> dateList = new ArrayList<>();
                    for (String day : datesArr) {
                        if (day.equals(DateFormatUtil.getDateToString(System.currentTimeMillis(),
                                "yyyy-MM-dd")))
                            dateList.add("今天");
                        else
                            dateList.add(day.substring(5));
                    }
                    Log.v("dev", "size#" + dateList.size());
                    timelinesList = info.timelinesList; // 保存TimeLines
                    initTabLayout(dateList);
                    // The first date's timelines are shown at once, before the posted selection of
                    // the last tab runs.
                    refresh(timelinesList.get(0));
                    viewSwitcher.setDisplayedChild(0);
                } else {
                    viewSwitcher.setDisplayedChild(1);
                }

            } else if ("GET_TAG_BY_SENIOR".equals(info.getCmd())) {
                // The tag groups are read in a fixed order and empty groups are skipped. Tags are
                // uppercased before they are sent in the timeline request.
                tags.clear();
                IcareInfo icareInfo = info.icareInfo;
                List<List<String>> allTagList = new ArrayList<>();
                allTagList.add(icareInfo.getMems());
                allTagList.add(icareInfo.getCrap());
                allTagList.add(icareInfo.getTvOrStream());
                allTagList.add(icareInfo.getRepeaters());
                allTagList.add(icareInfo.getMotionWithAlert());
                allTagList.add(icareInfo.getDoor());
                allTagList.add(icareInfo.getMotionWithTemp());
                allTagList.add(icareInfo.getQqt());
                for (List<String> tagList : allTagList) {
                    if (!ArrayHelper.isEmpty(tagList)) {
                        for (String tag : tagList) {
                            tags.add(tag.toUpperCase());
                        }
                    }
                }

                // With no tags there is nothing to request, so the empty view is shown and no
                // GET_TIMELINE request is sent.
                if (tags.size() == 0) {
                    loading.dismiss();
                    viewSwitcher.setDisplayedChild(1);
                } else {
                    viewSwitcher.setDisplayedChild(0);
                    ICareTag iCareTag = new ICareTag(tags);
                    // getDate picks yesterday's date before 06:00, so early-morning views still
                    // show the previous day.
                    iCareTag.date = getDate();
                    HwProtocol.getInstance(this).getTimelines(iCareTag);
                }
            }
        } else {
            loading.dismiss();
            viewSwitcher.setDisplayedChild(1);
        }
    }
}
