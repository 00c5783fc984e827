/*
 * Robolectric tests of app start-up and the main screen. They walk the guide to login and close it
 * to reach the demo seniors, open the server address setting with debug taps and check that the
 * next protocol call uses the new server, switch tabs, count unread messages into the badge, and
 * check that the push service is restarted. The server test replaces the shared server field, so
 * the harness's teardown stops the server in use.
 */
package com.selvezo.ihome.activity;

import android.content.ContentValues;
import android.provider.BaseColumns;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import android.widget.EditText;

import com.selvezo.ihome.App;
import com.selvezo.ihome.AppTestCase;
import com.selvezo.ihome.R;
import com.selvezo.ihome.provider.InternalProvider;
import com.selvezo.ihome.provider.MessageTable;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.ws.TJProtocol;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.service.PushService;
import ihome.server.IhomeServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends AppTestCase {

    @Test
    public void guideLeadsToLoginWhoseCloseShowsTheDemoSeniors() throws Exception {
        StartPageActivity start = launch(StartPageActivity.class);
        ViewPager pager = (ViewPager) start.findViewById(R.id.view_pager);
        // The index of the guide's last page, which is jumped to without animation before its last
        // child is tapped.
        int last = pager.getAdapter().getCount() - 1;
        pager.setCurrentItem(last, false);
        idle();
        click(pager.getChildAt(pager.getChildCount() - 1));
        assertTrue(start.isFinishing());
        LoginActivity login = follow(start, LoginActivity.class);

        // Closing the login without signing in leads to the main screen, which then loads the demo
        // seniors.
        login.onBackPressed();
        final MainActivity main = follow(login, MainActivity.class);
        assertNotNull(main.findViewById(R.id.tab_care));
        assertNotNull(main.findViewById(R.id.tab_message));
        assertNotNull(main.findViewById(R.id.tab_me));
        waitUntil("the demo seniors", () -> texts(main.findViewById(R.id.bannerView), R.id.name).size() > 0);
        assertTrue(texts(main.findViewById(R.id.bannerView), R.id.name).containsAll(Arrays.asList("赵大爷", "钱奶奶")));
    }

    @Test
    public void debugTapsOpenTheServerAddressSettingWhichTheNextCallUses() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        View tips = login.findViewById(R.id.left_tips);
        // With debug off, ten taps start nothing; the same ten taps with App.isDebug set open the
        // address setting.
        for (int i = 0; i < 10; i++) {
            click(tips);
        }
        assertNull(shadowOf(login).getNextStartedActivity());
        App.isDebug = true;
        try {
            for (int i = 0; i < 10; i++) {
                click(tips);
            }
        } finally {
            // App.isDebug is static, so it is reset in finally to keep later tests unaffected.
            App.isDebug = false;
        }
        ServerAddrActivity settings = follow(login, ServerAddrActivity.class);
        String base = Prefs.getInstance(ctx).getServerUrl();
        // Port 0 starts a second server on any free port with the same data; the old one is
        // stopped and the field replaced, so the harness stops the new one.
        IhomeServer other = IhomeServer.start(0, new File("stubs/server/data.json"));
        server.stop();
        server = other;
        String otherBase = "http://127.0.0.1:" + other.port();
        ((EditText) settings.findViewById(R.id.server_url)).setText(otherBase);
        click(settings.findViewById(R.id.save));
        assertTrue(settings.isFinishing());
        // The saved address gains a trailing slash, as the assertion shows.
        assertEquals(otherBase + "/", Prefs.getInstance(ctx).getServerUrl());
        assertNotEquals(base, Prefs.getInstance(ctx).getServerUrl());
        Replies replies = new Replies();
        // Replies collects EventBus replies by tag, so the seniors call is tagged "SENIORS" and
        // looked up by that tag.
        EventBus.getDefault().register(replies);
        TJProtocol.getInstance(ctx).getCareSeniors(0, System.currentTimeMillis(), "SENIORS");
        waitUntil("the seniors from the other server", () -> replies.find("SENIORS") != null);
        assertEquals(0, replies.find("SENIORS").getCode());
    }

    @Test
    public void meTabReturnsToTheCareTab() {
        MainActivity main = launch(MainActivity.class);
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);
        click(main.findViewById(R.id.tab_me));
        assertEquals(2, pager.getCurrentItem());
        // changeFragment(0) must move the pager back to the care tab and mark that tab selected.
        main.changeFragment(0);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.tab_care).isSelected());
    }

    @Test
    public void messageBadgeCountsTheUnreadMessages() {
        MainActivity main = launch(MainActivity.class);
        TextView badge = (TextView) main.findViewById(R.id.msg_badge);
        assertEquals(View.INVISIBLE, badge.getVisibility());
        // Inserts three messages for user 2, of which only id 3 is read, so the badge must show 2.
        for (int id = 1; id <= 3; id++) {
            ContentValues values = new ContentValues();
            values.put(BaseColumns._ID, id);
            values.put(MessageTable.USER_ID, 2);
            values.put(MessageTable.SENDER_ID, 1);
            values.put(MessageTable.TYPE, 1);
            values.put(MessageTable.SEND_TIME, System.currentTimeMillis());
            values.put(MessageTable.CATEGORIES, 1);
            values.put(MessageTable.READ_STATUS, id == 3 ? 1 : 0);
            ctx.getContentResolver().insert(InternalProvider.URI_MESSAGE, values);
        }
        // The badge is recounted only after refresh and idle(), so the visibility check follows
        // them.
        MainActivity.refresh(ctx);
        idle();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
    }

    @Test
    public void pushServiceIsRestartedOnTheAppsSchedule() {
        // App.onCreate scheduled the monitor; its first run comes once the main looper runs.
        ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES);
        assertEquals(PushService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

}
