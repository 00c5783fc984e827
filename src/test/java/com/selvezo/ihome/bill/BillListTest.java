/*
 * Robolectric tests of the bill list opened from the me tab. They check the rows and their order,
 * the detail screens with amounts, discount and month-on-month change, filtering by senior and by
 * month, and loading more by pulling up. openBills logs in, opens the list and waits for its first
 * page; rows and count then read its RecyclerView, while pickMonth and latestPopup drive the
 * filter popups. The tall screen qualifier lets more rows be laid out as child views, which texts
 * and getChildAt read.
 */
package com.selvezo.ihome.bill;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvezo.ihome.AppTestCase;
import com.selvezo.ihome.R;
import com.selvezo.ihome.activity.BillListAcivity;
import com.selvezo.ihome.activity.MainActivity;
import com.selvezo.ihome.activity.RingActivity;
import com.selvezo.ihome.activity.RingActivity2;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.view.CustomRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.selvezo.ihome.bill.PayListTest.frame;
import static com.selvezo.ihome.bill.PayListTest.pull;
import static com.selvezo.ihome.bill.PayListTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The monthly attendance bills of the sample guardian's seniors (陈建国 in May and April, 王秀英 in
 * May 2025) and their detail.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class BillListTest extends AppTestCase {

    @Test
    public void billOpensItsDetailWithAmountsDiscountAndMonthOnMonthDifference() throws Exception {
        BillListAcivity bills = openBills("13800000001", "123456");
        // Rows are ordered newest month first.
        assertEquals(Arrays.asList("陈建国5月账单", "王秀英5月账单", "陈建国4月账单"), texts(rows(bills), R.id.bill_title));
        assertEquals(Arrays.asList("¥1925.0", "¥980.0", "¥1845.0"), texts(rows(bills), R.id.bill_price));

        click(rows(bills).getChildAt(0));
        waitUntil("the bill's detail", () -> shadowOf(bills).peekNextStartedActivity() != null);
        RingActivity2 detail = follow(bills, RingActivity2.class);
        assertEquals("陈建国的账单详情", title(detail));
        assertEquals("¥ 1925.00", text(detail, R.id.total_price));
        // The increase is the first row's total less the third row's, the same senior's earlier
        // month: 1925 - 1845 = 80.
        assertEquals("比上一个月增加:¥80.00", text(detail, R.id.compare));
        // The discounted fee is the struck-through original at 95 percent: 1500 × 0.95 = 1425,
        // matching the 9.5 discount checked on the older screen.
        assertEquals("¥ 1425.00", text(detail, R.id.agency_fee));
        assertEquals("¥ 1500.00", text(detail, R.id.agency_original_price));
        assertTrue(((TextView) detail.findViewById(R.id.agency_original_price)).getPaint().isStrikeThruText());
        assertEquals("¥ 600.00", text(detail, R.id.superposition_service_price));
        assertEquals("¥ -200.00", text(detail, R.id.refund_subsidies));
        assertEquals("¥ 500.00", text(detail, R.id.account_balance_price));

        // The older detail screen has no caller; its manifest entry takes the same extras.
        Intent older = new Intent().setClassName(ctx, "com.selvezo.ihome.activity.RingActivity").putExtras(detail.getIntent());
        // A non-null resolve shows the manifest declares the older screen, which is then launched
        // with the same extras.
        assertNotNull(ctx.getPackageManager().resolveActivity(older, 0));
        RingActivity ring = launch(RingActivity.class, older);
        assertEquals("月度账单(康宁养老院)", text(ring, R.id.name));
        assertEquals("1925.0", text(ring, R.id.total_price));
        assertEquals("9.5折", text(ring, R.id.discount_agency_fee));
        // subList(1, 6) skips the first name field, the header checked above, and keeps the five
        // fee lines.
        assertEquals(Arrays.asList("助浴", "康复按摩", "保险费", "代办费", "布草费"), texts(ring.findViewById(R.id.my_scrollView), R.id.name).subList(1, 6));
        assertEquals("100.0", text(ring, R.id.other_fee));

        click(rows(bills).getChildAt(2));
        waitUntil("the April bill", () -> shadowOf(bills).peekNextStartedActivity() != null);
        assertEquals("比上一个月减少:¥30.00", text(follow(bills, RingActivity2.class), R.id.compare));
    }

    @Test
    public void billsAreFilteredBySeniorAndByAMonthWhoseBillIsOut() throws Exception {
        BillListAcivity bills = openBills("13800000001", "123456");
        click(bills.findViewById(R.id.condition_1_layout));
        View seniors = latestPopup().getContentView();
        // The first senior chip in the flow layout filters the list down to one bill.
        click(((android.view.ViewGroup) seniors.findViewById(R.id.flow)).getChildAt(0));
        waitUntil("王秀英's bills", () -> count(bills) == 1);
        assertEquals("王秀英", text(bills, R.id.tv_condition_1));
        assertEquals(Arrays.asList("王秀英5月账单"), texts(rows(bills), R.id.bill_title));
        click(bills.findViewById(R.id.condition_1_layout));
        // Clearing the senior brings back every bill and the default label.
        click(seniors.findViewById(R.id.tv_clear_condition_1));
        waitUntil("every bill", () -> count(bills) == 3);
        assertEquals("服务对象", text(bills, R.id.tv_condition_1));

        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so +1 gives the picker's month; the current month has
        // no bill yet and is refused, leaving the date row hidden.
        pickMonth(bills, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        assertEquals("该时间段帐单未出", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, bills.findViewById(R.id.date_root).getVisibility());

        pickMonth(bills, 2025, 4);
        waitUntil("April's bill", () -> count(bills) == 1);
        assertEquals("2025-04", text(bills, R.id.date));
        assertEquals(Arrays.asList("陈建国4月账单"), texts(rows(bills), R.id.bill_title));
        // A December long past is out whatever today's date; it was refused on the 1st to 5th.
        pickMonth(bills, 2017, 12);
        waitUntil("no bill of December 2017", () -> count(bills) == 0);
        assertEquals("2017-12", text(bills, R.id.date));

        // Tapping the shown date drops the month filter and restores every bill.
        click(bills.findViewById(R.id.date));
        waitUntil("every bill", () -> count(bills) == 3);
        assertEquals(View.GONE, bills.findViewById(R.id.date_root).getVisibility());
    }

    @Test
    public void filtersWaitForFollowedSeniors() throws Exception {
        // This account follows no seniors: its list is empty and the month filter refuses with a
        // toast.
        BillListAcivity bills = openBills("13800000003", "654321");
        assertEquals(0, count(bills));
        click(bills.findViewById(R.id.condition_2_layout));
        assertEquals("暂无关注的老人", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullingUpLoadsTheNextPageOfBills() throws Exception {
        // Ten copies of bill 2, one per month, are added to the three sample bills to give 13,
        // which loads as a page of 10 and a page of 3.
        for (int month = 1; month <= 10; month++) {
            JsonObject bill = server.state().find("attendance", "id", 2).deepCopy();
            bill.addProperty("attendanceMonth", month);
            bill.addProperty("beginDate", String.format("2024-%02d-01 00:00:00", month));
            server.state().add("attendance", bill);
        }
        BillListAcivity bills = openBills("13800000001", "123456");
        SmartRefreshLayout refresh = (SmartRefreshLayout) bills.findViewById(R.id.refreshlayout);
        assertEquals(10, count(bills));
        rows(bills).scrollToPosition(9);
        pull(refresh, -400);
        waitUntil("the second page", () -> count(bills) == 13);
        rows(bills).scrollToPosition(12);
        List<String> titles = texts(rows(bills), R.id.bill_title);
        assertEquals(Arrays.asList("陈建国3月账单", "陈建国2月账单", "陈建国1月账单"), titles.subList(titles.size() - 3, titles.size()));

        Replies replies = new Replies();
        EventBus.getDefault().register(replies);
        pull(refresh, -400);
        // The third pull returns an empty page, so the test waits for the CMD_LOAD_MORE0 reply
        // instead of a change in count, then checks the count is still 13.
        waitUntil("an empty third page", () -> replies.find("CMD_LOAD_MORE0") != null);
        assertEquals(13, count(bills));
    }

    /** From the me tab of the main screen, once the first page is shown. */
    private BillListAcivity openBills(String phone, String password) throws Exception {
        loginAs(phone, password);
        // Clearing the first-entry flag keeps the start page from showing on launch.
        Prefs.getInstance(ctx).putBoolean(Prefs.KEY_IS_FIRST_ENTER_START_PAGE, false);
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.tab_me));
        click(main.findViewById(R.id.my_bill));
        BillListAcivity bills = follow(main, BillListAcivity.class);
        // count is -1 until an adapter exists, so waiting for a value of 0 or more means the first
        // page has arrived.
        waitUntil("the bills", () -> count(bills) >= 0);
        return bills;
    }

    private static RecyclerView rows(BillListAcivity bills) {
        frame();
        return ((CustomRecyclerView) bills.findViewById(R.id.recyclerView)).getRecyclerView();
    }

    /** How many bills the list holds, -1 before its first page arrives. */
    private static int count(BillListAcivity bills) {
        RecyclerView.Adapter adapter = ((CustomRecyclerView) bills.findViewById(R.id.recyclerView)).getRecyclerView().getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Turns the month picker's wheels to the month and confirms. */
    private void pickMonth(BillListAcivity bills, int year, int month) {
        click(bills.findViewById(R.id.condition_2_layout));
        // The picker is the latest popup window; its wheels are set directly before confirm is
        // clicked.
        View picker = latestPopup().getContentView();
        ((NumberPicker) picker.findViewById(R.id.picker_year)).setValue(year);
        ((NumberPicker) picker.findViewById(R.id.picker_month)).setValue(month);
        click(picker.findViewById(R.id.picker_confirm));
    }
}
