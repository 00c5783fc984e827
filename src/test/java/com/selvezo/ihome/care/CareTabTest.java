/*
 * Robolectric tests of the main screen's care tab and the web pages it opens. Most tests log in or
 * stay logged out, launch MainActivity, and wait in shows until the banner settles on a named
 * senior whose cards are laid out and no dialog is showing. They then click and check texts,
 * started intents, stored prefs and web view history. The @Before step marks the first-run guide
 * as seen and drops saved card orders, so each test starts from the default order unless it sets
 * the guide flag itself. The helpers at the end read views by id or by text and treat any showing
 * dialog as loading still in progress.
 */
package com.selvezo.ihome.care;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixleto.banner.BannerView;
import com.selvezo.ihome.AppTestCase;
import com.selvezo.ihome.R;
import com.selvezo.ihome.activity.HealthReportActivity;
import com.selvezo.ihome.activity.MainActivity;
import com.selvezo.ihome.activity.RecommendActivity;
import com.selvezo.ihome.activity.WebViewActivity;
import com.selvezo.ihome.json.SeniorInfo;
import com.selvezo.ihome.provider.SeniorSortUtil;
import com.selvezo.ihome.util.Prefs;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.DefaultItemTouchHelper;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The care tab: the banner of the followed seniors with their health cards, the card order, the
 * first-run guide, and the recommended services with the web page they open.
 */
public class CareTabTest extends AppTestCase {

    @Before
    public void guideSeenNoCardsMoved() {
        // Without this the guide layer would be added over the content and change what clicks and
        // child counts hit.
        Prefs.getInstance(ctx).putBoolean(Prefs.KEY_IS_FIRST_ENTER_START_PAGE, false);
        // deleteSort removes saved card orders, so a drag from one test cannot carry into another.
        SeniorSortUtil.getInstance(ctx).deleteSort();
    }

    @Test
    public void careTabPagesThroughTheFollowedSeniorsAndTheirCards() throws Exception {
        loginAs("13800000001", "123456");
        MainActivity main = launch(MainActivity.class);
        BannerView banner = (BannerView) main.findViewById(R.id.bannerView);
        RecyclerView cards = (RecyclerView) main.findViewById(R.id.swipMenuRecyclerView);
        // After login the banner starts on the first followed senior, the one at home.
        shows(banner, cards, "王秀英");
        View page = banner.getCurrentView();
        assertEquals(age(1938), text(page, R.id.age));
        assertEquals("儿子", text(page, R.id.relation));
        assertEquals("居家", text(page, R.id.displayName));
        assertEquals("26℃", text(page, R.id.temperature));
        // The home senior's five cards come in their default order.
        assertEquals(Arrays.asList("基础数据", "饮食", "睡眠", "运动", "排泄"), titles(cards));

        // Before the first senior the banner goes round to the last, and past the last to the
        // first.
        click(page.findViewById(R.id.pre));
        shows(banner, cards, "陈建国");
        assertEquals("机构", text(banner.getCurrentView(), R.id.displayName));
        assertEquals("24℃", text(banner.getCurrentView(), R.id.temperature));
        click(banner.getCurrentView().findViewById(R.id.next));
        shows(banner, cards, "王秀英");
        assertEquals("26℃", text(banner.getCurrentView(), R.id.temperature));
        click(banner.getCurrentView().findViewById(R.id.next));
        shows(banner, cards, "陈建国");

        // The report opens for the senior shown.
        click(banner.getCurrentView().findViewById(R.id.healthImg));
        // getNextStartedActivity removes the intent from the shadow's queue as it reads it.
        Intent report = shadowOf(main).getNextStartedActivity();
        assertEquals(HealthReportActivity.class.getName(), report.getComponent().getClassName());
        // The senior travels as a Serializable inside a bundle extra stored under the same key as
        // its entry.
        SeniorInfo senior = (SeniorInfo) report.getBundleExtra(Prefs.KEY_SAVE_SENIOR).getSerializable(Prefs.KEY_SAVE_SENIOR);
        // 102 is the senior in an institution, the one shown after the two next presses.
        assertEquals(102, senior.getSeniorId());
    }

    @Test
    public void nobodyLoggedInSeesTheDemoSeniorsAsFriends() throws Exception {
        MainActivity main = launch(MainActivity.class);
        BannerView banner = (BannerView) main.findViewById(R.id.bannerView);
        // With nobody logged in the banner shows demo seniors, related to the viewer as friends.
        shows(banner, (RecyclerView) main.findViewById(R.id.swipMenuRecyclerView), "赵大爷");
        assertEquals("朋友", text(banner.getCurrentView(), R.id.relation));
        // A demo senior always shows 27℃.
        assertEquals("27℃", text(banner.getCurrentView(), R.id.temperature));
    }

    @Test
    public void draggedCardOrderIsKeptPerSeniorAcrossLogins() throws Exception {
        loginAs("13800000001", "123456");
        MainActivity main = launch(MainActivity.class);
        BannerView banner = (BannerView) main.findViewById(R.id.bannerView);
        SwipeMenuRecyclerView cards = (SwipeMenuRecyclerView) main.findViewById(R.id.swipMenuRecyclerView);
        shows(banner, cards, "王秀英");
        // Dragging the first card to the bottom: the library tells the listener of each card it
        // passes over.
        Field helper = SwipeMenuRecyclerView.class.getDeclaredField("mDefaultItemTouchHelper");
        helper.setAccessible(true);
        OnItemMoveListener listener = ((DefaultItemTouchHelper) helper.get(cards)).getOnItemMoveListener();
        // Four moves, 0 to 1, 1 to 2, 2 to 3 and 3 to 4, carry the first card down to position 4,
        // one neighbour at a time.
        for (int i = 0; i < 4; i++) {
            assertTrue(listener.onItemMove(cards.findViewHolderForAdapterPosition(i), cards.findViewHolderForAdapterPosition(i + 1)));
            // frames lets the adapter's move be laid out, so the next
            // findViewHolderForAdapterPosition finds holders at the new positions.
            frames();
        }
        List<String> dragged = Arrays.asList("饮食", "睡眠", "运动", "排泄", "基础数据");
        assertEquals(dragged, titles(cards));

        // The other senior keeps the default order, and returning to the first brings back the
        // dragged one.
        click(banner.getCurrentView().findViewById(R.id.next));
        shows(banner, cards, "陈建国");
        assertEquals(Arrays.asList("基础数据", "饮食", "睡眠", "运动", "排泄"), titles(cards));
        click(banner.getCurrentView().findViewById(R.id.next));
        shows(banner, cards, "王秀英");
        assertEquals(dragged, titles(cards));

        // The order is kept for the senior, not for the user: after a new login the cards keep it.
        loginAs("13800000002", "abc12345");
        // Leaving the care tab and coming back makes it load again for the new login.
        click(main.findViewById(R.id.tab_me));
        click(main.findViewById(R.id.tab_care));
        shows(banner, cards, "王秀英");
        // The same senior is followed by this user with another relation.
        assertEquals("侄女", text(banner.getCurrentView(), R.id.relation));
        assertEquals(dragged, titles(cards));
    }

    @Test
    public void lockedCardsOpenTheUnlockPage() throws Exception {
        loginAs("13800000002", "abc12345");
        MainActivity main = launch(MainActivity.class);
        BannerView banner = (BannerView) main.findViewById(R.id.bannerView);
        RecyclerView cards = (RecyclerView) main.findViewById(R.id.swipMenuRecyclerView);
        // The second user's first senior is a home senior with four cards.
        shows(banner, cards, "刘桂兰");
        // The home senior's sleep card is locked; the sport and excretion cards she lacks are
        // added locked.
        assertEquals(Arrays.asList("基础数据", "睡眠", "运动", "排泄"), titles(cards));
        // Only the first card hides its shadow; the three locked cards show theirs.
        assertEquals(View.GONE, card(cards, 0).findViewById(R.id.shadow).getVisibility());
        for (int i = 1; i < 4; i++) {
            assertEquals(View.VISIBLE, card(cards, i).findViewById(R.id.shadow).getVisibility());
        }
        // A tap on a locked card opens WebViewActivity on that card's unlock page, and the web
        // view loads it.
        click(card(cards, 1).findViewById(R.id.root));
        WebViewActivity web = follow(main, WebViewActivity.class);
        WebView page = (WebView) web.findViewById(R.id.webview);
        assertEquals("http://eldercare.example/admin/zhihu/#/sleepQuality", shadowOf(page).getLastLoadedUrl());
        click(card(cards, 2).findViewById(R.id.root));
        // The next locked card's page is checked from the URL extra of the started intent, without
        // launching it.
        assertEquals("http://eldercare.example/admin/zhihu/#/icare", shadowOf(main).getNextStartedActivity().getStringExtra("URL"));
    }

    @Test
    public void firstRunGuideTakesThreeStepsAndIsRemembered() throws Exception {
        Prefs.getInstance(ctx).putBoolean(Prefs.KEY_IS_FIRST_ENTER_START_PAGE, true);
        loginAs("13800000001", "123456");
        MainActivity main = launch(MainActivity.class);
        BannerView banner = (BannerView) main.findViewById(R.id.bannerView);
        RecyclerView cards = (RecyclerView) main.findViewById(R.id.swipMenuRecyclerView);
        shows(banner, cards, "王秀英");
        // The guide needs the cards laid out: it comes with the next senior's cards.
        ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
        // Only the screen's own content view is there yet: no guide layer over the first senior.
        assertEquals(1, content.getChildCount());
        click(banner.getCurrentView().findViewById(R.id.next));
        shows(banner, cards, "陈建国");
        String[] steps = {"点击这里查看健康数据的详情", "点击这里查看老人每月的健康报告", "点击这里查看老人一天的活动时间轴"};
        for (String step : steps) {
            // Each step puts one layer over the content with its hint, and a click moves on; after
            // the third the layer is removed and the flag is stored as false.
            assertEquals(2, content.getChildCount());
            View layer = content.getChildAt(1);
            assertTrue(findByText(layer, step) != null);
            click(layer);
        }
        assertEquals(1, content.getChildCount());
        assertFalse(Prefs.getInstance(ctx).getBoolean(Prefs.KEY_IS_FIRST_ENTER_START_PAGE, true));
        // Once the flag is stored false, showing a senior again adds no layer.
        click(banner.getCurrentView().findViewById(R.id.next));
        shows(banner, cards, "王秀英");
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void recommendedServicesOpenTheirPagesWithTitleBackAndHotline() throws Exception {
        loginAs("13800000001", "123456");
        MainActivity main = launch(MainActivity.class);
        BannerView banner = (BannerView) main.findViewById(R.id.bannerView);
        shows(banner, (RecyclerView) main.findViewById(R.id.swipMenuRecyclerView), "王秀英");
        click(banner.getCurrentView().findViewById(R.id.recommend));
        RecommendActivity recommend = follow(main, RecommendActivity.class);
        RecyclerView list = (RecyclerView) recommend.findViewById(R.id.recyclerView);
        frames();
        // The recommendation list holds four services; each opens a page whose URL ends in the
        // matching entry of urls.
        assertEquals(4, list.getAdapter().getItemCount());
        String[] urls = {"efamily", "train", "snf", "mc"};
        for (int i = 0; i < 4; i++) {
            // The row is scrolled into view first because findViewHolderForAdapterPosition returns
            // null for a row with no laid-out holder.
            list.scrollToPosition(i);
            frames();
            click(card(list, i).findViewById(R.id.root));
            Intent page = shadowOf(recommend).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("http://care.example/admin/zhihu/#/page/" + urls[i], page.getStringExtra("URL"));
        }
        // The last service is tapped again and followed, so that a real WebViewActivity loads the
        // page.
        click(card(list, 3).findViewById(R.id.root));
        WebViewActivity web = follow(recommend, WebViewActivity.class);
        WebView page = (WebView) web.findViewById(R.id.webview);
        assertEquals("http://care.example/admin/zhihu/#/page/mc", shadowOf(page).getLastLoadedUrl());

        // The page's title becomes the header's; back steps through the pages seen first.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "记忆照护");
        assertEquals("记忆照护", text(web.getWindow().getDecorView(), R.id.title));
        // The web view keeps the pages seen: the one loaded, and one the user went on to.
        shadowOf(page).pushEntryToHistory("http://care.example/admin/zhihu/#/page/mc");
        shadowOf(page).pushEntryToHistory("http://care.example/admin/zhihu/#/page/mc/detail");
        // With two history entries the first back press calls goBack and keeps the screen open;
        // the second finds nothing left to go back to and finishes it.
        web.onBackPressed();
        assertFalse(web.isFinishing());
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void hotlineAsksForThePhonePermissionThenCallsWhenThereIsASim() throws Exception {
        WebViewActivity web = launch(WebViewActivity.class,
                new Intent(ctx, WebViewActivity.class).putExtra("URL", "http://eldercare.example/admin/zhihu/#/icare"));
        click(findByText(web.getWindow().getDecorView(), "电话咨询"));
        // No dialog shows before the permission is answered; the request is recorded on the
        // activity's shadow.
        assertNull(ShadowDialog.getLatestDialog());
        ShadowActivity.PermissionsRequest request = shadowOf(web).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        // The grant is also recorded on the application, so that a permission check made after the
        // result succeeds.
        shadowOf(web.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Feeding the result back by hand runs the activity's grant path, which shows the hotline
        // dialog.
        web.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(findByText(dialog, "400-000-0000") != null);
        TelephonyManager phone = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // With a ready SIM, the call button starts ACTION_CALL on the hotline's digits, without
        // the dashes.
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        click(findByText(dialog, "拨打"));
        Intent call = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:4000000000"), call.getData());
        // Clearing the started intents makes the later null check see only what the SIM-less try
        // starts.
        shadowOf(web).clearNextStartedActivities();

        // Without a SIM the phone says so instead of calling.
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        click(findByText(web.getWindow().getDecorView(), "电话咨询"));
        click(findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拨打"));
        assertEquals("请确认该手机是否装有sim卡！", ShadowToast.getTextOfLatestToast());
        // With no SIM nothing is started; a toast asks to check the SIM instead.
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void hotlineRefusedForGoodOffersTheAppSettings() throws Exception {
        WebViewActivity web = launch(WebViewActivity.class,
                new Intent(ctx, WebViewActivity.class).putExtra("URL", "http://eldercare.example/admin/zhihu/#/icare"));
        click(findByText(web.getWindow().getDecorView(), "电话咨询"));
        ShadowActivity.PermissionsRequest request = shadowOf(web).getLastRequestedPermission();
        // A denied result leads to a dialog whose confirm button opens this app's details in the
        // system settings.
        web.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        click(findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(web).getNextStartedActivity().getAction());
    }

    @Test
    public void careTabSaysWhenTheServerCannotBeReached() throws Exception {
        // With the server stopped, loading the care tab ends in the request-error toast.
        server.stop();
        launch(MainActivity.class);
        waitUntil("the error", () -> ctx.getString(R.string.error_request_data).equals(ShadowToast.getTextOfLatestToast()));
        // No dialog is left showing afterwards, so the loading dialog was dismissed on failure.
        assertFalse(busy());
    }

    // ---- helpers

    /** Lets the main looper run its frames (the lists' layout) besides what is due now. */
    static void frames() {
        // idleMainLooper with a duration moves the main looper's clock by 100 ms and runs what
        // falls due, including posted layout passes.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /**
     * Waits until the senior's cards are loaded and nothing is loading, lets the banner's scroll
     * end as the screen's drawing would, and checks that the banner shows the senior.
     */
    static void shows(BannerView banner, RecyclerView cards, String name) throws Exception {
        // Each poll runs frames first so that pending loading callbacks and layout can happen
        // before the check.
        waitUntil(name + "'s cards", () -> {
            frames();
            return cards.getChildCount() > 0 && !busy();
        });
        // A full second lets the banner's timed page change run out; the two computeScroll calls
        // apply the scroller's remaining steps, as the drawing pass would, so that getCurrentView
        // returns the settled page.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        banner.getViewPager().computeScroll();
        banner.getViewPager().computeScroll();
        frames();
        assertEquals(name, text(banner.getCurrentView(), R.id.name));
    }

    /**
     * Any dialog that is showing counts as busy, including a test's own dialog, so shows must not
     * be called while one is open.
     */
    static boolean busy() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    static String age(int birthYear) {
        // Age is the current calendar year minus the birth year, ignoring the birthday: in a year
        // Y, birth year 1938 gives Y - 1938.
        return (Calendar.getInstance().get(Calendar.YEAR) - birthYear) + "岁";
    }

    /** The cards' titles in the list's order. */
    static List<String> titles(RecyclerView cards) {
        List<String> titles = new ArrayList<>();
        // Each adapter position must already have a laid-out holder; otherwise card gets null back
        // and throws a NullPointerException.
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
            titles.add(text(card(cards, i), R.id.title));
        }
        return titles;
    }

    static View card(RecyclerView cards, int position) {
        return cards.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Depth-first search in child order that returns the first TextView whose whole text equals
     * text, or null if none does.
     */
    static View findByText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

}
