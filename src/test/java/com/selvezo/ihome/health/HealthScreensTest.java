/*
 * Robolectric tests that walk from the main screen's care tab into each health detail screen, the
 * monthly report and the home timeline, and check the texts, expansion states and selected tabs
 * those screens build from the test server's data. Each test begins with careTab, which marks the
 * guide as seen, logs in if a phone is given, launches MainActivity and pages the banner until the
 * first card belongs to the wanted senior. tapCard then clicks a card by its category code and
 * follows the activity it starts. settle drains the main looper for two simulated seconds, so
 * posted work and expand or collapse animations finish before any assertion. Failure tests stop
 * the server before the tap, so the screen's request fails.
 */
package com.selvezo.ihome.health;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.ViewSwitcher;

import com.ixleto.banner.BannerView;
import com.selvezo.ihome.AppTestCase;
import com.selvezo.ihome.R;
import com.selvezo.ihome.activity.BillPayListActivity;
import com.selvezo.ihome.activity.HealthBasicActivity;
import com.selvezo.ihome.activity.HealthExcretionActivity;
import com.selvezo.ihome.activity.HealthFoodActivity;
import com.selvezo.ihome.activity.HealthReportActivity;
import com.selvezo.ihome.activity.HealthSleepActivity;
import com.selvezo.ihome.activity.HealthSportActivity;
import com.selvezo.ihome.activity.MainActivity;
import com.selvezo.ihome.activity.TimeLineActiviy;
import com.selvezo.ihome.adapter.SwipeMenuAdapter;
import com.selvezo.ihome.ui.CustomCurveChart;
import com.selvezo.ihome.ui.Histogram;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.view.CustomRecyclerView;
import com.selvezo.ihome.view.expandable.ExpandableLinearLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The health screens of the care tab: the detail screen behind each card, the monthly report and
 * the home timeline, each opened from the tab for the home senior 王秀英 (101) or the institution
 * senior 陈建国 (102) of the user 13800000001, or for the demo seniors with nobody logged in.
 */
public class HealthScreensTest extends AppTestCase {

    @Test
    public void basicCareChartsEachMeasureAndListsTheBloodSugarOfEachDay() throws Exception {
        // Senior 101 of the first user; careTab returns only once that senior's cards are first in
        // the list.
        MainActivity main = careTab("13800000001", "123456", 101);
        // "jc" is the category code of the basic-care card; tapCard waits for the started
        // activity, follows it and settles before returning it.
        HealthBasicActivity basic = tapCard(main, "jc", HealthBasicActivity.class);
        RecyclerView cards = (RecyclerView) basic.findViewById(R.id.recyclerView);
        // titles reads only laid-out children, so this checks both the order and that all ten
        // cards are attached.
        assertEquals(Arrays.asList("体温（℃）", "呼吸率（次/分）", "血氧饱和度（%）", "血压（mmHg）", "脉率（次/分）",
                "血糖（mmol/L）", "体重（kg）", "情绪", "神志", "疼痛"), titles(cards));
        // Children index laid-out rows; per the title list above, index 0 is temperature and index
        // 5 is blood sugar.
        View temperature = cards.getChildAt(0);
        View sugar = cards.getChildAt(5);
        // Only the first card starts expanded.
        assertTrue(layoutOf(temperature).isExpanded());
        assertFalse(layoutOf(sugar).isExpanded());
        assertEquals("正常范围：空腹3.9~6.1mmol/L", text(sugar, R.id.tips));
        TabLayout days = (TabLayout) sugar.findViewById(R.id.tab_layout);
        assertEquals(Arrays.asList("06-04", "06-05", "06-06", "06-07"), texts(days));
        // The selected tab starts on the last day, index 3 of the four.
        assertEquals(3, days.getSelectedTabPosition());
        // The readings list shows the selected, latest day: two entries, each numbered with its
        // meal label.
        assertEquals(Arrays.asList("1、 空腹: 6.4", "2、 餐后2小时: 7.1"), texts(sugar.findViewById(R.id.recyclerView)));

        // Opening the blood-sugar card closes the open one; its tabs show each day's readings.
        click(sugar.findViewById(R.id.button_layout));
        // The expand animation runs during settle; the expansion checks below read its end state.
        settle();
        assertTrue(layoutOf(sugar).isExpanded());
        // Expanding one card collapses the card that was open before.
        assertFalse(layoutOf(temperature).isExpanded());
        // The header button's label switches to the collapse text once its card is open.
        assertEquals("收起", text(sugar, R.id.button));
        // Tapping the first tab swaps the readings to the oldest day, where the fasting value
        // differs.
        tapTab(days, 0);
        assertEquals(Arrays.asList("1、 空腹: 5.2", "2、 餐后2小时: 7.1"), texts(sugar.findViewById(R.id.recyclerView)));
    }

    @Test
    public void basicCareOfASeniorWithoutRecordsShowsTheEmptyView() throws Exception {
        // The second user's senior 103 has no basic-care records.
        MainActivity main = careTab("13800000002", "abc12345", 103);
        HealthBasicActivity basic = tapCard(main, "jc", HealthBasicActivity.class);
        // Child 1 of the switcher is the empty page on this screen.
        assertEquals(1, ((ViewSwitcher) basic.findViewById(R.id.viewSwitcher)).getDisplayedChild());
        assertTrue(texts(basic.findViewById(R.id.viewSwitcher)).contains("暂无数据"));
    }

    @Test
    public void dietShowsTheCardsAndTheMedicationOfEachDayInItsThreeGroups() throws Exception {
        // Senior 102 is the institution senior of the first user.
        MainActivity main = careTab("13800000001", "123456", 102);
        HealthFoodActivity food = tapCard(main, "ys", HealthFoodActivity.class);
        RecyclerView cards = (RecyclerView) food.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("热量（cal）", "进水量（ml）", "食欲", "吞咽"), titles(cards));
        // The first card's tips line holds the daily intake advice.
        assertEquals("建议每日摄入1500~2000千卡", text(cards.getChildAt(0), R.id.tips));
        // The medication header sits outside the card list.
        View medication = food.findViewById(R.id.title_basic);
        ViewGroup parent = (ViewGroup) medication.getParent();
        // The header's collapsible panel is the next sibling in the same parent, so it is found at
        // the header's index plus one.
        ExpandableLinearLayout panel = (ExpandableLinearLayout) parent.getChildAt(parent.indexOfChild(medication) + 1);
        assertEquals("用药", text(medication, R.id.title));
        // Medication starts collapsed, unlike the first card of a list.
        assertFalse(panel.isExpanded());

        // Clicking the header's button area expands the panel, and the settle lets the animation
        // end.
        click(medication.findViewById(R.id.button_layout));
        settle();
        assertTrue(panel.isExpanded());
        TabLayout days = (TabLayout) panel.findViewById(R.id.tab_layout);
        // Medication has tabs for only two days, against four for the cards.
        assertEquals(Arrays.asList("06-05", "06-07"), texts(days));
        // The expandable list flattens each group header (added, reduced, stopped) followed by its
        // rows, for the last day selected. Under the stopped header only the drug name shows, with
        // no dose line.
        assertEquals(Arrays.asList("新增药品", "药品名称: 硝苯地平", "剂量频次: 每日2次", "减量药品", "药品名称: 阿司匹林",
                "剂量频次: 隔日1次", "停用药品", "药品名称: 二甲双胍"), texts(food.findViewById(R.id.expandable_list)));
        // On the earlier day the same three groups hold different drugs, and every drug has a dose
        // line.
        tapTab(days, 0);
        assertEquals(Arrays.asList("新增药品", "药品名称: 硝苯地平", "剂量频次: 每日2次", "药品名称: 阿司匹林", "剂量频次: 每日1次",
                "减量药品", "药品名称: 二甲双胍", "剂量频次: 每日1次", "停用药品", "药品名称: 维生素C"),
                texts(food.findViewById(R.id.expandable_list)));
    }

    @Test
    public void sportOfTheInstitutionSeniorShowsTwoCollapsibleSectionsOfCareRecords() throws Exception {
        MainActivity main = careTab("13800000001", "123456", 102);
        // "yd" opens the sport screen.
        HealthSportActivity sport = tapCard(main, "yd", HealthSportActivity.class);
        // A second settle lets work posted after the first one finish before the sections are
        // read.
        settle();
        ExpandableLinearLayout activities = (ExpandableLinearLayout) sport.findViewById(R.id.expandableLinearLayout1);
        ExpandableLinearLayout selfReliance = (ExpandableLinearLayout) sport.findViewById(R.id.expandableLinearLayout2);
        // The first section opens expanded and the second stays collapsed.
        assertTrue(activities.isExpanded());
        assertFalse(selfReliance.isExpanded());
        // The tips text is looked up from the decor view, the whole window.
        assertEquals("最近7天活动量", text(sport.getWindow().getDecorView(), R.id.tips1));
        TabLayout days = (TabLayout) sport.findViewById(R.id.tab_layout1);
        assertEquals(Arrays.asList("06-04", "06-05", "06-06", "06-07"), texts(days));
        // The activity list for the last day: duration, step count, judgement, a label and a
        // count.
        assertEquals(Arrays.asList("45分钟", "4260", "活动正常", "离床时间", "8次"), texts(sport.findViewById(R.id.recyclerView1)));
        tapTab(days, 0);
        // The first day differs only in duration and step count.
        assertEquals(Arrays.asList("30分钟", "3000", "活动正常", "离床时间", "8次"), texts(sport.findViewById(R.id.recyclerView1)));

        // The second section's header has its own button_layout. Opening it collapses the first
        // section, as with the basic-care cards.
        click(sport.findViewById(R.id.basic_title_2).findViewById(R.id.button_layout));
        settle();
        assertTrue(selfReliance.isExpanded());
        assertFalse(activities.isExpanded());
        // containsAll is used because the record list can hold more rows than these four texts.
        assertTrue(texts(sport.findViewById(R.id.recyclerView2)).containsAll(Arrays.asList("09:00-09:30", "散步", "小区内散步", "独立完成")));
    }

    @Test
    public void sportOfTheHomeSeniorShowsTheSensorSeries() throws Exception {
        MainActivity main = careTab("13800000001", "123456", 101);
        HealthSportActivity sport = tapCard(main, "yd", HealthSportActivity.class);
        settle();
        // For the home senior, child 1 of the switcher holds the sensor sections, not an empty
        // page.
        assertEquals(1, ((ViewSwitcher) sport.findViewById(R.id.viewSwitcher)).getDisplayedChild());
        // CustomRecyclerView wraps the RecyclerView whose children are the sections.
        RecyclerView sections = ((CustomRecyclerView) sport.findViewById(R.id.recyclerView)).getRecyclerView();
        assertEquals(Arrays.asList("室内活动量(s)", "用水时长统计(s)", "开关门统计(次)", "电视观看统计(次)"), titles(sections));
        // The door counts, oldest day first, the last one forecast.
        assertEquals(Arrays.asList("06-04", "3次", "06-05", "4次", "06-06", "5次", "预计\n06-07", "3次"),
                texts(sections.getChildAt(2).findViewById(R.id.tab_layout)));
        // Scrolling to position 4 attaches the fifth section, so after the settle it is the last
        // laid-out child.
        sections.scrollToPosition(4);
        settle();
        // The fifth section's title names the CMS activity check.
        assertEquals("CMS活动量检测", text(sections.getChildAt(sections.getChildCount() - 1), R.id.title));
    }

    @Test
    public void excretionOfTheInstitutionSeniorShowsEachDaysCountsAndPlaces() throws Exception {
        MainActivity main = careTab("13800000001", "123456", 102);
        HealthExcretionActivity excretion = tapCard(main, "px", HealthExcretionActivity.class);
        // The whole switcher's texts are read in view order: the day tabs, then the selected day's
        // counts, places and notes.
        View day = excretion.findViewById(R.id.viewSwitcher);
        TabLayout days = (TabLayout) excretion.findViewById(R.id.tab_layout);
        // The place label ends in an empty value. Each recorded event yields a time, a place and a
        // note.
        assertEquals(Arrays.asList("06-04", "06-05", "06-06", "06-07", "最近7天排泄情况", "排尿次数: 6", "排尿量: 1350", "排尿地点: ", "有", "07:10", "卫生间",
                "请留意：未在纸尿裤内排尿", "02:30", "卧室", "请留意：未在纸尿裤内排尿", "夜间如厕次数: 1", "08:00", "卫生间", "成形", "适量",
                "请留意：未在纸尿裤内排便"), texts(day));
        // The second tab switches to the second day, which has a different count and volume.
        tapTab(days, 1);
        assertTrue(texts(day).containsAll(Arrays.asList("排尿次数: 7", "排尿量: 1250")));
    }

    @Test
    public void excretionOfTheHomeSeniorDrawsTheSensorCurves() throws Exception {
        MainActivity main = careTab("13800000001", "123456", 101);
        HealthExcretionActivity excretion = tapCard(main, "px", HealthExcretionActivity.class);
        // For the home senior the switcher shows child 1, the curve page.
        assertEquals(1, ((ViewSwitcher) excretion.findViewById(R.id.viewSwitcher)).getDisplayedChild());
        assertEquals(View.VISIBLE, excretion.findViewById(R.id.viewSwitcher).getVisibility());
        // The no-data layout stays hidden because the sensor data arrived.
        assertEquals(View.GONE, excretion.findViewById(R.id.no_date_layout).getVisibility());
    }

    @Test
    public void sleepOfTheHomeSeniorShowsTheMattressNight() throws Exception {
        MainActivity main = careTab("13800000001", "123456", 101);
        // Final so the lambda below can read it.
        final HealthSleepActivity sleep = tapCard(main, "sm", HealthSleepActivity.class);
        // Mattress data arrives asynchronously, and the status text stays empty until then, so the
        // test polls it.
        waitUntil("the mattress data", () -> text(sleep.getWindow().getDecorView(), R.id.status).length() > 0);
        View page = sleep.findViewById(R.id.viewSwitcher);
        assertEquals("当前状态：躺下", text(page, R.id.status));
        assertEquals("07时00分", text(page, R.id.sleep_time));
        assertEquals("36.0%", text(page, R.id.deep_sleep));
        assertEquals("翻身次数：14次", text(page, R.id.sleep_number));
        // The left and right time labels bound the night on the chart.
        assertEquals("06-06 22:10", text(page, R.id.left_time));
        assertEquals("06-07 06:20", text(page, R.id.right_time));
        // The four durations are compared as one list, so a failure shows all of them at once.
        assertEquals(Arrays.asList("04时30分", "02时30分", "00时30分", "00时20分"), Arrays.asList(text(page, R.id.shallow_time),
                text(page, R.id.deep_time), text(page, R.id.waking_time), text(page, R.id.leave_time)));
        // The screen adds the curve chart and the histogram as the first child of these
        // containers.
        assertTrue(((ViewGroup) sleep.findViewById(R.id.add)).getChildAt(0) instanceof CustomCurveChart);
        assertTrue(((ViewGroup) sleep.findViewById(R.id.add_details)).getChildAt(0) instanceof Histogram);
    }

    @Test
    public void sleepOfTheInstitutionSeniorShowsTheStatusOfEachDay() throws Exception {
        MainActivity main = careTab("13800000001", "123456", 102);
        final HealthSleepActivity sleep = tapCard(main, "sm", HealthSleepActivity.class);
        // The grid gets its adapter only once the sleep records arrive, hence the wait.
        final GridView grid = (GridView) sleep.findViewById(R.id.grid);
        waitUntil("the sleep records", () -> grid.getAdapter() != null);
        // idle runs whatever the adapter change posted before the grid's children are read.
        idle();
        // Four day cells, one per day with records.
        assertEquals(Arrays.asList("06-04", "06-05", "06-06", "06-07"), texts(grid));
        View status = sleep.findViewById(R.id.layout4);
        assertEquals(Arrays.asList("最近7天睡眠情况", "睡眠质量：较差", "昼夜颠倒：无", "夜间离床：0次", "服用安眠药：否"), texts(status));
        // Selecting the second cell refreshes the status panel with that day's figures.
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        idle();
        assertEquals(Arrays.asList("最近7天睡眠情况", "睡眠质量：一般", "昼夜颠倒：无", "夜间离床：1次", "服用安眠药：否"), texts(status));
    }

    @Test
    public void sleepScreenShowsTheEmptyPageWhenTheServerFails() throws Exception {
        MainActivity main = careTab("13800000001", "123456", 102);
        // Stopping the server before the tap makes the screen's request fail.
        server.stop();
        HealthSleepActivity sleep = tapCard(main, "sm", HealthSleepActivity.class);
        final ViewSwitcher page = (ViewSwitcher) sleep.findViewById(R.id.viewSwitcher);
        // On failure the switcher flips to child 1 and a toast reports the network error.
        waitUntil("the failure", () -> page.getDisplayedChild() == 1);
        assertEquals("网络请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCardWhoseDetailCannotBeFetchedOpensNothing() throws Exception {
        MainActivity main = careTab("13800000001", "123456", 101);
        // The card's detail is requested before any screen starts, so a failed request must leave
        // the activity stack untouched.
        server.stop();
        tapCardOnly(main, "jc");
        waitUntil("the failure", () -> "网络请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // Once the toast has shown, no activity was started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void demoSeniorsShowWithNobodyLoggedInWithoutForecasts() throws Exception {
        // A null phone skips login; senior 901 is a demo senior.
        MainActivity main = careTab(null, null, 901);
        HealthFoodActivity food = tapCard(main, "ys", HealthFoodActivity.class);
        // Index 2 of the card list is the appetite card.
        View appetite = ((RecyclerView) food.findViewById(R.id.recyclerView)).getChildAt(2);
        assertEquals("食欲", text(appetite, R.id.title));
        // Demo tabs pair a plain date with a value, and the last date carries no forecast label.
        assertEquals(Arrays.asList("06-04", "良好", "06-05", "一般", "06-06", "良好", "06-07", "良好"),
                texts(appetite.findViewById(R.id.tab_layout)));
    }

    @Test
    public void monthlyReportOfTheInstitutionSeniorShowsTheMonthChosen() throws Exception {
        MainActivity main = careTab("13800000001", "123456", 102);
        // The report is opened from the current banner page's health image.
        click(bannerPage(main).findViewById(R.id.healthImg));
        final HealthReportActivity report = follow(main, HealthReportActivity.class);
        // The unpaid-services bar becomes visible only after that request returns.
        waitUntil("the unpaid services", () -> report.findViewById(R.id.service_lost_layout).getVisibility() == View.VISIBLE);
        assertEquals("老人: 陈建国", text(report.getWindow().getDecorView(), R.id.senior_name));
        // The header shows the senior's name and relation from the logged-in user's follow.
        assertEquals("与老人的关系: 儿子", text(report.getWindow().getDecorView(), R.id.senior_relation));

        // chooseMonth sets the popup's pickers and confirms, which triggers a new report request.
        chooseMonth(report, 2025, 5);
        final ViewSwitcher page = (ViewSwitcher) report.findViewById(R.id.viewSwitcher);
        waitUntil("the report", () -> texts(page).contains("生活质量：良好"));
        // The month label is formatted as year, dash and month with a leading zero.
        assertEquals("2025年-05月", text(report.getWindow().getDecorView(), R.id.select_time));
        // Child 0 is the report page.
        assertEquals(0, page.getDisplayedChild());
        assertTrue(texts(page).containsAll(Arrays.asList("1, 本月生活规律", "因照护不善导致的额外医疗费支出：无", "照护度：三级照护",
                "1, 需协助洗浴", "家属照护负担：较轻")));

        // A month without a report says when reports are made.
        chooseMonth(report, 2024, 1);
        // Child 1 is the page for a month without a report.
        waitUntil("no report", () -> page.getDisplayedChild() == 1);
        assertEquals("本月的健康报告还没有生成，报告在每月5号生成，请耐心等待", text(page, R.id.message_empty));

        // Two unpaid services: the bar opens the list of bills to pay.
        click(report.findViewById(R.id.service_lost_layout));
        // Clicking the bar starts the bill list.
        assertEquals(BillPayListActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeTimelineShowsTheSensorEventsOfEachDay() throws Exception {
        MainActivity main = careTab("13800000001", "123456", 101);
        // The timeline is opened from the banner page's timeline header.
        click(bannerPage(main).findViewById(R.id.time_line_top));
        TimeLineActiviy timeline = follow(main, TimeLineActiviy.class);
        final TabLayout days = (TabLayout) timeline.findViewById(R.id.tab_layout);
        waitUntil("the timeline", () -> days.getTabCount() > 0);
        // Yesterday's label uses the same MM-dd format as the tabs, taken from the real clock
        // minus one day of milliseconds.
        String yesterday = new SimpleDateFormat("MM-dd").format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
        // indexOf gives -1 if no tab has yesterday's date; tapTab would then find no child and the
        // test fails.
        int index = texts(days).indexOf(yesterday);
        // The timeline opens on its last tab.
        assertEquals(days.getTabCount() - 1, days.getSelectedTabPosition());
        tapTab(days, index);
        // Yesterday's events read as a place followed by time-range and activity pairs.
        assertEquals(Arrays.asList("客厅", "18:30-20:00", "看电视", "21:40-23:59", "睡眠", "卧室"),
                texts(timeline.findViewById(R.id.recyclerView)));
    }

    @Test
    public void timelineShowsTheEmptyViewWhenTheServerFails() throws Exception {
        MainActivity main = careTab("13800000001", "123456", 101);
        // With the server down, the timeline request fails.
        server.stop();
        click(bannerPage(main).findViewById(R.id.time_line_top));
        TimeLineActiviy timeline = follow(main, TimeLineActiviy.class);
        final ViewSwitcher page = (ViewSwitcher) timeline.findViewById(R.id.viewSwitcher);
        // The switcher then shows its empty page, child 1.
        waitUntil("the failure", () -> page.getDisplayedChild() == 1);
    }

    @Test
    public void demoTimelineShowsTheSampleDaysOfTheDemoSensors() throws Exception {
        MainActivity main = careTab(null, null, 901);
        click(bannerPage(main).findViewById(R.id.time_line_top));
        TimeLineActiviy timeline = follow(main, TimeLineActiviy.class);
        final TabLayout days = (TabLayout) timeline.findViewById(R.id.tab_layout);
        waitUntil("the timeline", () -> days.getTabCount() > 0);
        // The demo timeline has two fixed sample days, independent of today's date.
        assertEquals(Arrays.asList("12-08", "12-09"), texts(days));
        // settle lets the list bind the selected day's events before they are read.
        settle();
        assertTrue(texts(timeline.findViewById(R.id.recyclerView)).containsAll(Arrays.asList("08:10-08:11", "出门", "19:00-20:30", "看电视")));
    }

    @Test
    public void demoReportShowsTheLatestSampleReportWithoutTheServiceBar() throws Exception {
        // Demo senior 902 with nobody logged in.
        MainActivity main = careTab(null, null, 902);
        click(bannerPage(main).findViewById(R.id.healthImg));
        HealthReportActivity report = follow(main, HealthReportActivity.class);
        final ViewSwitcher page = (ViewSwitcher) report.findViewById(R.id.viewSwitcher);
        waitUntil("the report", () -> texts(page).contains("生活质量：良好"));
        assertEquals("与老人的关系: 朋友", text(report.getWindow().getDecorView(), R.id.senior_relation));
        // The outcome and the time of occurrence share one text, split by a line break.
        assertTrue(texts(page).contains("转归：无\n发生时间：2018-12-12 09:00:00"));
        // The service bar stays hidden for the demo senior.
        assertEquals(View.GONE, report.findViewById(R.id.service_lost_layout).getVisibility());
    }

    // ---------------------------------------------------------------------------------------

    /**
     * The main screen's care tab (the guide already seen), logged in as the user or, with a null
     * phone, as nobody, once the cards of the senior show.
     */
    MainActivity careTab(String phone, String password, final int seniorId) throws Exception {
        // Marking the guide as seen lets the launch reach the main screen directly.
        Prefs.getInstance(ctx).putBoolean(Prefs.KEY_IS_FIRST_ENTER_START_PAGE, false);
        if (phone != null) {
            loginAs(phone, password);
        }
        final MainActivity main = launch(MainActivity.class);
        final SwipeMenuRecyclerView cards = (SwipeMenuRecyclerView) main.findViewById(R.id.swipMenuRecyclerView);
        // At most five seniors are tried before the test fails.
        for (int turn = 0; turn < 5; turn++) {
            // Waits until the swipe list's wrapped adapter exists and holds at least one card.
            waitUntil("the cards", () -> cards.getOriginAdapter() != null && cards.getOriginAdapter().getItemCount() > 0);
            // The first card is kept so the wait below can tell when the list has moved on to
            // another senior.
            final Object shown = ((SwipeMenuAdapter) cards.getOriginAdapter()).getItem(0);
            // A senior is matched by the seniorId of its first card.
            if (((SwipeMenuAdapter) cards.getOriginAdapter()).getItem(0).getSeniorId() == seniorId) {
                return main;
            }
            // The banner's next button moves to the following senior and reloads the cards.
            click(bannerPage(main).findViewById(R.id.next));
            // This compares identity, so any newly bound first item ends the wait.
            waitUntil("the next senior's cards", () -> ((SwipeMenuAdapter) cards.getOriginAdapter()).getItem(0) != shown);
        }
        // Reached only when none of the five seniors shown matched.
        throw new AssertionError("no cards of senior " + seniorId);
    }

    /** Taps the card of the category and starts the screen it opens. */
    <T extends Activity> T tapCard(final MainActivity main, String category, Class<T> screen) throws Exception {
        tapCardOnly(main, category);
        // peek leaves the started intent in place for follow to take.
        waitUntil("the screen of the card", () -> shadowOf(main).peekNextStartedActivity() != null);
        T activity = follow(main, screen);
        // Settles so the new screen's posted work has run before the caller reads it.
        settle();
        return activity;
    }

    /**
     * Clicks the first card whose category equals the code. Unlike tapCard, it does not wait for a
     * screen, which lets the failure test check that none starts.
     */
    void tapCardOnly(MainActivity main, String category) {
        SwipeMenuRecyclerView cards = (SwipeMenuRecyclerView) main.findViewById(R.id.swipMenuRecyclerView);
        SwipeMenuAdapter adapter = (SwipeMenuAdapter) cards.getOriginAdapter();
        // Scans adapter items in order; the first match wins.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (category.equals(adapter.getItem(i).getCategory())) {
                // findViewHolderForAdapterPosition returns a holder only for a laid-out card, so
                // the card must be on screen.
                click(cards.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.root));
                return;
            }
        }
        // No card has that category.
        throw new AssertionError("no card " + category);
    }

    /** The banner page of the senior shown. */
    static View bannerPage(MainActivity main) {
        // The banner shows one page per senior; the current view is the page of the senior shown.
        return ((BannerView) main.findViewById(R.id.bannerView)).getCurrentView();
    }

    /** Picks the year and month in the report's picker and confirms. */
    void chooseMonth(HealthReportActivity report, int year, int month) {
        // Clicking the month label opens the picker as a popup window.
        click(report.findViewById(R.id.select_time));
        // The picker is found as the latest popup the application showed.
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((NumberPicker) picker.findViewById(R.id.picker_year)).setValue(year);
        ((NumberPicker) picker.findViewById(R.id.picker_month)).setValue(month);
        // Confirming applies the chosen year and month to the report.
        click(picker.findViewById(R.id.picker_confirm));
    }

    /** Runs what the screen posted and lets its animations finish. */
    static void settle() {
        // Advances the looper and clock by two seconds, enough for posted runnables and the expand
        // animations.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /**
     * The tab strip is the TabLayout's first child and holds one view per tab; clicking that view
     * selects the tab.
     */
    static void tapTab(TabLayout tabs, int index) {
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
        settle();
    }

    static ExpandableLinearLayout layoutOf(View card) {
        // Each card holds its collapsible body under this id.
        return (ExpandableLinearLayout) card.findViewById(R.id.expandableLinearLayout);
    }

    /** The titles of the cards of a list, in order. */
    static List<String> titles(RecyclerView cards) {
        // Reads each laid-out card's title view; cards not laid out are left out.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < cards.getChildCount(); i++) {
            titles.add(text(cards.getChildAt(i), R.id.title));
        }
        return titles;
    }

}
