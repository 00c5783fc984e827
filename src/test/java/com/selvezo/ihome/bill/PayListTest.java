/*
 * Robolectric tests that drive the bill screens against the local test server. Each test seeds or
 * edits the server's state, logs in, and reaches the pay list or a package screen by clicking
 * through the main screen. It then checks rows, totals, dialogs, toasts and the server's stored
 * status. openPayList is the usual way in. rows, count, badge and showTab find a tab by its index
 * in the support fragment manager: tab 0 is the unpaid list and tab 1 the paid one. Waiting goes
 * through waitUntil and frame, which advances the main looper's clock so that loading and layout
 * can finish before a view is read.
 */
package com.selvezo.ihome.bill;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixleto.banner.BannerView;
import com.selvezo.ihome.AppTestCase;
import com.selvezo.ihome.R;
import com.selvezo.ihome.activity.BillPayDetailActivity;
import com.selvezo.ihome.activity.BillPayListActivity;
import com.selvezo.ihome.activity.CareServicePackActivity;
import com.selvezo.ihome.activity.MainActivity;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.view.CustomRecyclerView;
import com.selvezo.ihome.view.indicator.ViewPagerIndicator;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pay list with its two tabs, paying selected orders, an order's detail and the extra care
 * service package, against the sample guardian 13800000001 (seniors 101 at home, organisation 11,
 * and 102 in an institution, organisation 12). Alipay's SDK answers "not paid" here.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class PayListTest extends AppTestCase {

    @Test
    public void payListShowsBothTabsAndTotalsOneOrganisationsSelection() throws Exception {
        BillPayListActivity list = openPayList();
        RecyclerView unpaid = rows(list, 0);
        // The unpaid tab lists six rows, and the sub-titles show three ordinary orders followed by
        // three extra service packs; getChildAt indices line up with these positions because the
        // list starts at its top.
        assertEquals(Arrays.asList("王秀英", "陈建国", "陈建国", "陈建国", "陈建国", "王秀英"), texts(unpaid, R.id.bill_title));
        assertEquals(Arrays.asList("普通订单", "普通订单", "普通订单", "额外服务包", "额外服务包", "额外服务包"), texts(unpaid, R.id.bill_sub_title));
        assertEquals(Arrays.asList("¥980.00", "¥3800.00", "¥3650.00", "¥300.00", "¥300.00", "¥752.00"), texts(unpaid, R.id.bill_price));
        // The first tab's badge carries the unpaid row count, 6 here, and is shown.
        assertEquals("6", badge(list).getText().toString());
        assertEquals(View.VISIBLE, badge(list).getVisibility());

        TextView pay = (TextView) list.findViewById(R.id.tv_pay);
        TextView total = (TextView) list.findViewById(R.id.tv_price);
        // Pay stays disabled until a selection can be paid as one payment.
        assertFalse(pay.isEnabled());
        // Rows 0 and 1 are orders of different seniors and organisations: the total adds up to 980
        // + 3800 = 4780, yet pay stays disabled.
        click(unpaid.getChildAt(0).findViewById(R.id.bill_img_btn));
        click(unpaid.getChildAt(1).findViewById(R.id.bill_img_btn));
        assertEquals("¥4780.00", total.getText().toString());
        assertFalse("two organisations are paid apart", pay.isEnabled());
        // Unticking row 0 and ticking row 2 leaves two orders of one senior: 3800 + 3650 = 7450,
        // and pay becomes enabled.
        click(unpaid.getChildAt(0).findViewById(R.id.bill_img_btn));
        click(unpaid.getChildAt(2).findViewById(R.id.bill_img_btn));
        assertEquals("¥7450.00", total.getText().toString());
        assertTrue(pay.isEnabled());

        // The paid tab shows paid orders with their payment day; these rows hide the tick button,
        // so they cannot be selected.
        RecyclerView paid = showTab(list, 1);
        assertEquals(Arrays.asList("¥3600.00", "¥300.00"), texts(paid, R.id.bill_price));
        assertEquals(Arrays.asList("支付时间: 2025/04/03", "支付时间: 2025/05/10"), texts(paid, R.id.bill_date));
        assertEquals(View.GONE, paid.getChildAt(0).findViewById(R.id.bill_img_btn).getVisibility());
    }

    @Test
    public void pullingUpLoadsTheNextPageAndPullingDownRefreshes() throws Exception {
        // Twelve copies of order 4, each with a new orderId from 2001 to 2012 and creation days 01
        // to 12, push the unpaid list past one page.
        for (int i = 1; i <= 12; i++) {
            JsonObject order = server.state().find("contractOrders", "id", 4).deepCopy();
            order.addProperty("orderId", 2000 + i);
            order.addProperty("creationTime", String.format("2025-03-%02d 09:00:00", i));
            server.state().add("contractOrders", order);
        }
        BillPayListActivity list = openPayList();
        SmartRefreshLayout refresh = (SmartRefreshLayout) fragment(list, 0).getView().findViewById(R.id.refreshlayout);
        // Only the first page arrives at start: 10 rows.
        assertEquals(10, count(list, 0));

        // The upward drag is made with the last loaded row in view.
        rows(list, 0).scrollToPosition(9);
        pull(refresh, -400);
        // The second page adds 8 rows, giving 18 in all.
        waitUntil("the second page", () -> count(list, 0) == 18);
        rows(list, 0).scrollToPosition(17);
        List<String> prices = texts(rows(list, 0), R.id.bill_price);
        // The tail of the second page ends with the same four prices as the tail of the plain
        // sample list.
        assertEquals(Arrays.asList("¥980.00", "¥300.00", "¥300.00", "¥752.00"), prices.subList(prices.size() - 4, prices.size()));
        pull(refresh, -400);
        // Another drag up finds no further page; a toast reports it and the row count stays at 18.
        waitUntil("the end of the list", () -> "已经没有更多数据了哟".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("the second page's five orders in one list count as five", 18, count(list, 0));

        // Order 1 is marked paid on the server first, so that the pull-down refresh, made from the
        // top, reloads page one without its 3800 row.
        server.state().find("contractOrders", "id", 1).addProperty("status", 1);
        rows(list, 0).scrollToPosition(0);
        pull(refresh, 400);
        waitUntil("the refreshed list", () -> count(list, 0) == 10);
        assertFalse(texts(rows(list, 0), R.id.bill_price).contains("¥3800.00"));
        // After the refresh the badge reads 10, matching the reloaded first page.
        assertEquals("10", badge(list).getText().toString());
    }

    @Test
    public void alipayAnswersNotPaidAndPosShowsTheOrdersCode() throws Exception {
        BillPayListActivity list = openPayList();
        RecyclerView unpaid = rows(list, 0);
        // Rows 1 and 2 are orders 1 and 2 of one senior, 3800 + 3650, and can be paid together.
        click(unpaid.getChildAt(1).findViewById(R.id.bill_img_btn));
        click(unpaid.getChildAt(2).findViewById(R.id.bill_img_btn));
        click(list.findViewById(R.id.tv_pay));
        Dialog ways = ShadowDialog.getLatestDialog();
        // The dialog shows the total as a double with one decimal, 7450.0, unlike the list's two
        // decimals.
        assertEquals("合计¥7450.0元", ((TextView) ways.findViewById(R.id.price)).getText().toString());
        // The dialog offers four pay ways; payBy below picks them by this list's child index.
        assertEquals(Arrays.asList("支付宝", "POS机", "微信", "银联"), texts(ways.findViewById(R.id.pay_list), R.id.payWay));

        // Confirming without picking another way uses the first listed way; it answers with a
        // failure toast, and both orders keep status 0 on the server.
        click(ways.findViewById(R.id.pay));
        waitUntil("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.state().find("contractOrders", "id", 1).get("status").getAsInt());
        assertEquals(0, server.state().find("contractOrders", "id", 2).get("status").getAsInt());

        // The second way shows a QR code; for orders 1 and 2 its text is 2_1001_1002, which qrText
        // reads back from the bitmap.
        payBy(ways, 1);
        assertEquals("2_1001_1002", qrText(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void alipayNeedsTheOrganisationsAccount() throws Exception {
        // Organisation 11's account loses its pkcs value and organisation 12 loses its account
        // entirely, so each fails in its own way.
        server.state().find("domains", "id", 11).getAsJsonObject("bankAccount").addProperty("pkcs", "");
        server.state().find("domains", "id", 12).remove("bankAccount");
        BillPayListActivity list = openPayList();
        RecyclerView unpaid = rows(list, 0);

        // Row 0 is organisation 11's order: with its key value emptied, confirming brings an alert
        // naming the missing settings.
        click(unpaid.getChildAt(0).findViewById(R.id.bill_img_btn));
        click(list.findViewById(R.id.tv_pay));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.pay));
        waitUntil("the warning", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("需要配置APPID | RSA_PRIVATE", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Exactly one alert is among the shown dialogs, so the paid tab does not raise a second
        // warning.
        assertEquals("one warning, from the unpaid tab alone", 1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count());

        // Unticking row 0 and ticking row 1 selects organisation 12's order, which has no account;
        // that payment is refused with a toast, not an alert.
        click(unpaid.getChildAt(0).findViewById(R.id.bill_img_btn));
        click(unpaid.getChildAt(1).findViewById(R.id.bill_img_btn));
        click(list.findViewById(R.id.tv_pay));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.pay));
        waitUntil("the refusal", () -> "该机构未开通在线支付".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void orderDetailShowsTheBillAndPaysItTheSameTwoWays() throws Exception {
        BillPayListActivity list = openPayList();
        // Row 3 is an extra service pack, and its detail button opens the senior's package screen
        // instead of an order detail.
        click(rows(list, 0).getChildAt(3).findViewById(R.id.bill_detail));
        CareServicePackActivity pack = follow(list, CareServicePackActivity.class);
        waitUntil("陈建国's package", () -> "陈建国".equals(((TextView) pack.findViewById(R.id.name)).getText().toString()));

        // Row 1 is an ordinary order, so its detail button opens BillPayDetailActivity, titled as
        // an unpaid order.
        click(rows(list, 0).getChildAt(1).findViewById(R.id.bill_detail));
        waitUntil("the order's detail", () -> shadowOf(list).peekNextStartedActivity() != null);
        BillPayDetailActivity detail = follow(list, BillPayDetailActivity.class);
        assertEquals("待支付订单", title(detail));
        assertEquals("¥3800.00", ((TextView) detail.findViewById(R.id.tv_price)).getText().toString());
        View rows = detail.findViewById(R.id.other_layout);
        // The detail lists the order's items, their names and amounts as the server's data gives
        // them.
        assertEquals(Arrays.asList("基础套餐", "床位费", "叠加服务", "康复理疗"), texts(rows, R.id.tv_special_title));
        assertEquals(Arrays.asList("¥2100.00", "¥ 1200.00", "¥ 500.00", "¥500.00"), texts(rows, R.id.tv_zk_after_value));

        // Paying from the detail opens the same pay-way dialog for this order alone: 3800.0.
        click(detail.findViewById(R.id.tv_pay));
        Dialog ways = ShadowDialog.getLatestDialog();
        assertEquals("合计¥3800.0元", ((TextView) ways.findViewById(R.id.price)).getText().toString());
        click(ways.findViewById(R.id.pay));
        waitUntil("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed payment leaves the detail screen open and order 1 unpaid.
        assertFalse(detail.isFinishing());
        assertEquals(0, server.state().find("contractOrders", "id", 1).get("status").getAsInt());
        payBy(ways, 1);
        // The second way's code for order 1 alone reads 2_1001.
        assertEquals("2_1001", qrText(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void paidTabOpensTheReceiptsOfOrdersAndPackages() throws Exception {
        JsonObject order = server.state().find("contractOrders", "id", 1);
        // Order 1 is marked paid, with a payment time, before the list opens, so the paid tab
        // holds three rows and order 1 is the first.
        order.addProperty("status", 1);
        order.addProperty("paymentTime", "2025-06-05 16:30:00");
        BillPayListActivity list = openPayList();
        RecyclerView paid = showTab(list, 1);
        assertEquals(Arrays.asList("¥3800.00", "¥3600.00", "¥300.00"), texts(paid, R.id.bill_price));

        // On the paid tab the row itself opens the receipt, and its bottom pay bar is gone.
        click(paid.getChildAt(0));
        waitUntil("the order's detail", () -> shadowOf(list).peekNextStartedActivity() != null);
        BillPayDetailActivity receipt = follow(list, BillPayDetailActivity.class);
        assertEquals("订单详情", title(receipt));
        // The receipt shows the paid amount with one decimal, and the payment time with slashes
        // and hours and minutes.
        assertEquals("实付款: ¥3800.0", ((TextView) receipt.findViewById(R.id.tv_pay_price)).getText().toString());
        assertEquals("支付时间: 2025/06/05 16:30", ((TextView) receipt.findViewById(R.id.tv_pay_date)).getText().toString());
        assertEquals("服务机构: 康宁养老院", ((TextView) receipt.findViewById(R.id.tv_service_orgnazition)).getText().toString());
        assertEquals(View.GONE, receipt.findViewById(R.id.bottom_root).getVisibility());

        // The third paid row is a package, and its receipt shows the package order type and its
        // two items.
        click(paid.getChildAt(2));
        BillPayDetailActivity packageReceipt = follow(list, BillPayDetailActivity.class);
        assertEquals("订单类型: 套餐订单", ((TextView) packageReceipt.findViewById(R.id.tv_order_type)).getText().toString());
        View rows = packageReceipt.findViewById(R.id.other_layout);
        assertEquals(Arrays.asList("叠加服务", "营养配餐"), texts(rows, R.id.tv_special_title));
        assertEquals(Arrays.asList("¥ 300.00", "¥300.00"), texts(rows, R.id.tv_zk_after_value));
    }

    @Test
    public void careTabsUnpaidBarOpensTheSeniorsPackageOrThePayList() throws Exception {
        loginAs("13800000001", "123456");
        // The first-run guide is marked as seen so that its layer does not cover the care tab.
        Prefs.getInstance(ctx).putBoolean(Prefs.KEY_IS_FIRST_ENTER_START_PAGE, false);
        MainActivity main = launch(MainActivity.class);
        // The unpaid bar appears once the seniors load; for the first senior a tap opens that
        // senior's unpaid package.
        View bar = main.findViewById(R.id.error_layout);
        waitUntil("the seniors", () -> bar.getVisibility() == View.VISIBLE);
        click(bar);
        waitUntil("the unpaid package", () -> shadowOf(main).peekNextStartedActivity() != null);
        CareServicePackActivity pack = follow(main, CareServicePackActivity.class);
        // The package lists two services once loaded, and frame then lays them out before their
        // texts are read.
        waitUntil("the package", () -> ((ListView) pack.findViewById(R.id.list)).getCount() == 2);
        frame();
        assertEquals("王秀英", ((TextView) pack.findViewById(R.id.name)).getText().toString());
        assertEquals("幸福里居家服务中心", ((TextView) pack.findViewById(R.id.addr)).getText().toString());
        assertEquals(Arrays.asList("助浴服务", "康复按摩"), texts(pack.findViewById(R.id.list), R.id.service_pack_name));
        assertEquals(Arrays.asList("80.00", "54.00"), texts(pack.findViewById(R.id.list), R.id.unit_price));
        // Only one of the two services carries a discount label.
        assertEquals(Arrays.asList("9.00折"), texts(pack.findViewById(R.id.list), R.id.discount));
        // The package total of 752.00 matches the pack row in the pay list; this screen uses the
        // full-width currency sign.
        assertEquals("￥752.00", ((TextView) pack.findViewById(R.id.amount)).getText().toString());

        // Paying the package takes the same two ways: the first fails and leaves package 1 unpaid,
        // and the second shows a code reading 2_1.
        click(pack.findViewById(R.id.pay));
        Dialog ways = ShadowDialog.getLatestDialog();
        click(ways.findViewById(R.id.pay));
        waitUntil("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.state().find("packages", "id", 1).get("status").getAsInt());
        payBy(ways, 1);
        assertEquals("2_1", qrText(ShadowDialog.getLatestDialog()));

        // After moving the banner to the next senior, the same bar opens the whole pay list
        // instead of a package.
        BannerView banner = (BannerView) main.findViewById(R.id.bannerView);
        click(banner.getCurrentView().findViewById(R.id.next));
        frame();
        click(bar);
        waitUntil("the pay list", () -> shadowOf(main).peekNextStartedActivity() != null);
        follow(main, BillPayListActivity.class);
    }

    /** From the me tab of the main screen, logged in as the sample guardian, once its rows are shown. */
    private BillPayListActivity openPayList() throws Exception {
        loginAs("13800000001", "123456");
        Prefs.getInstance(ctx).putBoolean(Prefs.KEY_IS_FIRST_ENTER_START_PAGE, false);
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.tab_me));
        click(main.findViewById(R.id.my_pay));
        BillPayListActivity list = follow(main, BillPayListActivity.class);
        // count is -1 until the unpaid tab's adapter is set, so waiting for >= 0 waits for the
        // first page; an empty page still passes.
        waitUntil("the unpaid orders", () -> count(list, 0) >= 0);
        frame();
        return list;
    }

    /**
     * Reads the header's title view of any activity; the detail tests use it to tell an unpaid
     * order from a receipt.
     */
    static String title(android.app.Activity screen) {
        return ((TextView) screen.findViewById(R.id.title)).getText().toString();
    }

    /**
     * The tab index is the fragment's position in the manager's list, so fragments must have been
     * added in tab order.
     */
    private static Fragment fragment(BillPayListActivity list, int tab) {
        return list.getSupportFragmentManager().getFragments().get(tab);
    }

    /** The rows of a tab, laid out. */
    private static RecyclerView rows(BillPayListActivity list, int tab) {
        // frame runs first so that rows which arrived since the last call are laid out before
        // getChildAt is used on them.
        frame();
        return ((CustomRecyclerView) fragment(list, tab).getView().findViewById(R.id.recyclerView)).getRecyclerView();
    }

    /** How many rows the tab holds, -1 before its first page arrives. */
    private static int count(BillPayListActivity list, int tab) {
        RecyclerView.Adapter adapter = ((CustomRecyclerView) fragment(list, tab).getView().findViewById(R.id.recyclerView)).getRecyclerView().getAdapter();
        // -1 means no adapter yet, which the waits use to tell an unloaded tab from an empty one.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    private static TextView badge(BillPayListActivity list) {
        // The badge is the message view of tab 0, the unpaid tab.
        return ((ViewPagerIndicator) list.findViewById(R.id.indicator)).getTabList().get(0).getMsgView();
    }

    private RecyclerView showTab(BillPayListActivity list, int tab) throws Exception {
        // A click on the indicator's tab switches pages; the tab's fragment may load its first
        // page only now, so the wait covers that.
        click(((ViewPagerIndicator) list.findViewById(R.id.indicator)).getTabList().get(tab));
        waitUntil("the tab's rows", () -> count(list, tab) >= 0);
        return rows(list, tab);
    }

    /** Picks a pay way in the dialog and confirms. */
    private void payBy(Dialog ways, int way) {
        // way is a child index of the visible pay list: 1 is the second listed way.
        ListView listView = (ListView) ways.findViewById(R.id.pay_list);
        click(listView.getChildAt(way).findViewById(R.id.payWayRoot));
        click(ways.findViewById(R.id.pay));
    }

    /** Lets the main looper's clock run for a few frames, so that new content is laid out. */
    static void frame() {
        // idleFor advances the paused main looper's clock by 100 ms and runs each task that falls
        // due, so posted layout and delayed work take place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A finger drag of dy pixels on the layout (down pulls to refresh, up loads more). */
    static void pull(SmartRefreshLayout layout, float dy) {
        // frame first so the layout has a height before y is taken from it.
        frame();
        long t = SystemClock.uptimeMillis();
        float y = layout.getHeight() / 2f;
        // The first move goes 20 px in the drag's direction and the second to the full dy. With dy
        // = -400 and height 800, y goes 400, 380, 0: an upward drag.
        float step = Math.signum(dy) * 20;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y + step, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, y + dy, 0));
        // idle lets the refresh or load-more work that the release starts get under way before the
        // caller waits on it.
        idle();
    }

    /** What a reader of the QR code in the dialog gets. */
    private static String qrText(Dialog dialog) throws Exception {
        // The code image must be a BitmapDrawable; its ARGB pixels are copied row by row with
        // stride width, binarised, and decoded by ZXing, which throws when no code is found.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.code_img)).getDrawable()).getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
    }
}
