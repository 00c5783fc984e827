/*
 * Robolectric tests of how notices fetched by WorkerService reach the local message store, the
 * system notifications, the message tab's category rows and each category's list screen, and how
 * reading them is reported back to the test server. fetchNotices runs the service directly and
 * waits for its local refresh broadcast; messageTab chains login, fetch and the tab.
 * runStartedServices runs the service jobs the app queued, which is how read reports get sent.
 * setUp sets the default zone to China's and marks the guide as seen, and restoreZone puts the
 * saved zone back after each test.
 */
package com.selvezo.ihome.message;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvezo.ihome.AppTestCase;
import com.selvezo.ihome.R;
import com.selvezo.ihome.activity.AbnormalMsgActivity;
import com.selvezo.ihome.activity.DeviceMsgActivity;
import com.selvezo.ihome.activity.HardDeviceActivity;
import com.selvezo.ihome.activity.HealthReportActivity;
import com.selvezo.ihome.activity.HelpMsgActivity;
import com.selvezo.ihome.activity.LoginActivity;
import com.selvezo.ihome.activity.MainActivity;
import com.selvezo.ihome.activity.ServiceMsgActivity;
import com.selvezo.ihome.activity.TaskMessageActivity;
import com.selvezo.ihome.fragment.MessageFragment;
import com.selvezo.ihome.service.WorkerService;
import com.selvezo.ihome.util.DbUtils;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.view.CustomRecyclerView;
import com.selvezo.ihome.ws.TJProtocol;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message jobs: notices fetched after a login fill the message tab, and each category's list
 * shows them and marks them read, which is reported to the server once.
 */
@Config(qualifiers = "w360dp-h640dp")
public class MessageJobsTest extends AppTestCase {

    /**
     * The default zone saved before the test, restored afterwards.
     */
    private TimeZone zone;

    /** The sample's times are read in China's zone; the guide is not what these tests are about. */
    @Before
    public void setUp() {
        // The zone must be saved before it is replaced, or the restore would not undo it.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        Prefs.getInstance(ctx).putBoolean(Prefs.KEY_IS_FIRST_ENTER_START_PAGE, false);
    }

    @After
    public void restoreZone() {
        // Restores the zone so later tests in the same JVM are not shifted.
        TimeZone.setDefault(zone);
    }

    @Test
    public void noticesArriveAfterLogin() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        // Switches the login form to password mode before filling the fields.
        click(login.findViewById(R.id.password_login));
        ((EditText) login.findViewById(R.id.phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.pwd)).setText("123456");
        click(login.findViewById(R.id.btn));
        // Login is asynchronous; the main screen is started only after the server answers.
        waitUntil("the login", () -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = follow(login, MainActivity.class);
        // The login queues WorkerService; running it fetches the notices into the local store.
        runStartedServices();
        RecyclerView list = messageList(main);
        // Five rows, one per category.
        waitUntil("the message rows", () -> list.getAdapter().getItemCount() == 5);
        click(main.findViewById(R.id.tab_message));

        // One row per category, newest first, each with its latest (unread first) message.
        assertEquals(Arrays.asList("设备消息", "服务消息", "帮助消息", "异常消息", "通知消息"), rowTexts(list, R.id.title));
        assertEquals(Arrays.asList("门厅门磁电量低，请及时更换电池", "护理员将上门服务",
                "13800000003申请以侄子的身份关注陈建国", "王秀英在卧室跌倒，请尽快确认",
                "护理员已完成今日上门服务：测量血压、协助洗浴"), rowTexts(list, R.id.message));
        // Unread counts per row.
        assertEquals(Arrays.asList("2", "1", "2", "2", "1"), rowTexts(list, R.id.msgView));
        // The badge sums them: 2+1+2+2+1 = 8.
        assertEquals("8", ((TextView) main.findViewById(R.id.msg_badge)).getText().toString());
        // One notification per notice, under the notice's id.
        NotificationManager notifications = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification ids are collected and sorted (a null comparator means natural order), so
        // the posting order does not matter.
        List<Integer> ids = new ArrayList<>();
        for (StatusBarNotification posted : notifications.getActiveNotifications()) {
            ids.add(posted.getId());
        }
        ids.sort(null);
        // Eight notices give ids 1 to 8, one notification each.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8), ids);
    }

    @Test
    public void fetchingAgainKeepsOneRowPerNoticeItsReadStateAndNotifiesNothing() throws Exception {
        loginAs("13800000001", "123456");
        fetchNotices();
        NotificationManager notifications = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing all notifications first means any notification found later came from the second
        // fetch.
        notifications.cancelAll();
        launch(ServiceMsgActivity.class); // read, not yet reported: the server sends it again
        fetchNotices();
        // Still eight rows, so refetched notices replace their rows instead of adding to them.
        assertEquals(8, DbUtils.getMessages(ctx.getContentResolver(), null).size());
        // Seven unread: the one read in the service list keeps its read state across the refetch.
        assertEquals(7, DbUtils.getMessages(ctx.getContentResolver(), "read_status=0").size());
        // Already-known notices post no new notification.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void guardianAgreesToAFollowRequest() throws Exception {
        MainActivity main = messageTab();
        HelpMsgActivity help = open(main, "帮助消息", HelpMsgActivity.class);
        View request = row(help, "13800000003申请以侄子的身份关注陈建国");
        // Pending requests show the agree and refuse buttons.
        assertEquals(View.VISIBLE, request.findViewById(R.id.btn_layout).getVisibility());
        click(request.findViewById(R.id.agreed));
        // The list closes itself once the server accepts the answer.
        waitUntil("the answer", help::isFinishing);

        // Agreeing creates a follow for the requester, user 4, with the requested senior and
        // relation.
        JsonObject follow = server.state().find("follows", "userId", 4);
        assertEquals(102, follow.get("seniorId").getAsInt());
        assertEquals("侄子", follow.get("relationDesc").getAsString());
        // The answered request comes again with the next fetch and shows its answer.
        fetchNotices();
        HelpMsgActivity again = launch(HelpMsgActivity.class);
        View answered = row(again, "13800000003申请以侄子的身份关注陈建国");
        // Once answered, the buttons hide and the status shows the agreed label.
        assertEquals(View.GONE, answered.findViewById(R.id.btn_layout).getVisibility());
        assertEquals("已同意", ((TextView) answered.findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void refusingLeavesTheRequesterUnfollowedAndASecondAnswerIsRefused() throws Exception {
        loginAs("13800000001", "123456");
        fetchNotices();
        HelpMsgActivity help = launch(HelpMsgActivity.class);
        click(row(help, "13800000003申请以侄子的身份关注陈建国").findViewById(R.id.refused));
        waitUntil("the answer", help::isFinishing);
        // Refusing creates no follow.
        assertNull(server.state().find("follows", "userId", 4));
        // The server instead sends the requester a notice that names the refuser.
        assertEquals("张伟拒绝了您关注陈建国的申请", server.state().find("notices", "userId", 4).get("message").getAsString());

        // Until the next fetch the list still offers the buttons; the server refuses a second answer.
        HelpMsgActivity again = launch(HelpMsgActivity.class);
        // The local row is unchanged until the next fetch, so it still offers the buttons.
        click(row(again, "13800000003申请以侄子的身份关注陈建国").findViewById(R.id.agreed));
        waitUntil("the error", () -> ShadowToast.getTextOfLatestToast() != null);
        // The server rejects a second answer with the "request missing or handled" message.
        assertEquals("申请不存在或已处理", ShadowToast.getTextOfLatestToast());
        // The error keeps the list open.
        assertFalse(again.isFinishing());
        assertNull(server.state().find("follows", "userId", 4));
    }

    @Test
    public void healthReportMessageOpensTheReportOfTheMonthBefore() throws Exception {
        loginAs("13800000001", "123456");
        fetchNotices();
        HelpMsgActivity help = launch(HelpMsgActivity.class);
        // Clicking the report notice opens the report.
        click(row(help, "陈建国5月健康报告已生成"));
        HealthReportActivity report = follow(help, HealthReportActivity.class);
        // The month comes from the notice, so the report opens on May of that year.
        assertEquals("2025年-05月", ((TextView) report.findViewById(R.id.select_time)).getText().toString());
    }

    @Test
    public void serviceMessagesAreListed() throws Exception {
        ServiceMsgActivity service = open(messageTab(), "通知消息", ServiceMsgActivity.class);
        View row = row(service, "护理员已完成今日上门服务：测量血压、协助洗浴");
        assertEquals("老人：王秀英", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // The notice list of this category has exactly one row.
        assertEquals(1, ((ListView) service.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void abnormalMessagesShowTheAccidentAndFoldLongTexts() throws Exception {
        AbnormalMsgActivity abnormal = open(messageTab(), "异常消息", AbnormalMsgActivity.class);
        View accident = row(abnormal, "王秀英在卧室跌倒，请尽快确认");
        // The accident row shows its extra layout with item, outcome and time.
        assertEquals(View.VISIBLE, accident.findViewById(R.id.layout).getVisibility());
        assertEquals("意外", ((TextView) accident.findViewById(R.id.item)).getText().toString());
        assertEquals("转归: 已送医检查", ((TextView) accident.findViewById(R.id.outcome)).getText().toString());
        // The time is shown in the China zone that setUp set.
        assertEquals("发生时间：2025-06-04 07:41", ((TextView) accident.findViewById(R.id.occurrence_time)).getText().toString());

        ListView list = (ListView) abnormal.findViewById(R.id.list);
        // The second row holds a long text.
        View fever = list.getChildAt(1);
        // The second row has no accident layout and shows the "more" control for its folded text.
        assertEquals(View.GONE, fever.findViewById(R.id.layout).getVisibility());
        assertEquals(View.VISIBLE, fever.findViewById(R.id.more_1).getVisibility());
        click(fever.findViewById(R.id.more_1));
        // The row is looked up again after the click, so the checks read the view now at position
        // 1.
        fever = list.getChildAt(1);
        // Unfolding reveals the second content part and its own "more" control.
        assertEquals(View.VISIBLE, fever.findViewById(R.id.content_2).getVisibility());
        assertEquals(View.VISIBLE, fever.findViewById(R.id.more_2).getVisibility());
    }

    @Test
    public void taskMessagesAreBoundToTheirRows() throws Exception {
        TaskMessageActivity task = open(messageTab(), "服务消息", TaskMessageActivity.class);
        RecyclerView list = (RecyclerView) task.findViewById(R.id.task_msg_recycle_view);
        View row = list.getChildAt(0);
        // The task row shows the senior, time, service type, the items joined by line breaks, and
        // the address.
        assertEquals(Arrays.asList("王秀英", "2025-06-05 09:00", "上门护理", "测量血压\n协助洗浴", "服务地址: 幸福里小区3号楼502"),
                texts(row));
    }

    @Test
    public void deviceMessageOpensItsDevice() throws Exception {
        DeviceMsgActivity device = open(messageTab(), "设备消息", DeviceMsgActivity.class);
        View row = row(device, "门厅门磁电量低，请及时更换电池");
        // The row shows the device number and its battery state.
        assertEquals("设备ID号：101000A1", ((TextView) row.findViewById(R.id.dev_number)).getText().toString());
        assertEquals("电量状态：电量不足", ((TextView) row.findViewById(R.id.dev_status)).getText().toString());
        // The check button opens the device screen.
        click(row.findViewById(R.id.check_equipment));
        HardDeviceActivity hard = follow(device, HardDeviceActivity.class);
        RecyclerView tags = ((CustomRecyclerView) hard.findViewById(R.id.recyclerView)).getRecyclerView();
        // The device screen's sensor list gets its adapter once the request returns.
        waitUntil("the device's sensors", () -> tags.getAdapter() != null);
        // One row per server tag with the device's sign code.
        assertEquals(server.state().where("tags", "signCode", "IC0000A1B2").size(), tags.getAdapter().getItemCount());
    }

    @Test
    public void openingAListReportsItsMessagesReadOnce() throws Exception {
        MainActivity main = messageTab();
        open(main, "帮助消息", HelpMsgActivity.class);
        // Opening the help list marks all of category 3 read locally, before anything is sent.
        assertEquals(0, DbUtils.getMessages(ctx.getContentResolver(), "categories=3 AND read_status=0").size());
        // Opening queued a WorkerService job; running it uploads the read state.
        runStartedServices();
        waitUntil("the report", () -> server.state().find("notices", "id", 4).has("accepted"));
        assertTrue(server.state().find("notices", "id", 5).has("accepted"));
        // Only notices of the opened category are reported; notice 1 stays unreported.
        assertFalse(server.state().find("notices", "id", 1).has("accepted"));
        idle();
        // Two fewer unread messages: the badge drops from 8 to 6.
        assertEquals("6", ((TextView) main.findViewById(R.id.msg_badge)).getText().toString());

        // Opened again, nothing new is read and nothing is sent again.
        server.state().find("notices", "id", 4).remove("accepted");
        launch(HelpMsgActivity.class);
        // The upload succeeds but sends nothing already synced.
        assertTrue(TJProtocol.getInstance(ctx).uploadData(ctx));
        assertFalse(server.state().find("notices", "id", 4).has("accepted"));
    }

    @Test
    public void aFailedReportIsSentWithTheNextOne() throws Exception {
        loginAs("13800000001", "123456");
        fetchNotices();
        // The real ticket is saved so it can be restored later.
        String ticket = Prefs.getInstance(ctx).getTicket();
        // A bad ticket makes the next upload fail.
        Prefs.getInstance(ctx).setUserInfo("13800000001", "expired", 2);
        launch(ServiceMsgActivity.class);
        assertFalse(TJProtocol.getInstance(ctx).uploadData(ctx));
        // The failed report leaves the read message with sync_flag 0, so it is retried.
        assertEquals(1, DbUtils.getMessages(ctx.getContentResolver(), "read_status=1 AND sync_flag=0").size());

        Prefs.getInstance(ctx).setUserInfo("13800000001", ticket, 2);
        // Reading the device list adds more read messages to the pending one.
        launch(DeviceMsgActivity.class);
        assertTrue(TJProtocol.getInstance(ctx).uploadData(ctx));
        // One successful upload sends the earlier failed notice 1 together with the device notices
        // 7 and 8.
        for (int id : new int[]{1, 7, 8}) {
            assertTrue(server.state().find("notices", "id", id).has("accepted"));
        }
        // After success no read message remains unsynced.
        assertTrue(DbUtils.getMessages(ctx.getContentResolver(), "read_status=1 AND sync_flag=0").isEmpty());

        // A list read while a report waits at the server is sent with the next report.
        launch(HelpMsgActivity.class);
        // An array, so the lambda on the other thread can store its result.
        boolean[] sent = {false};
        Thread report = new Thread(() -> sent[0] = TJProtocol.getInstance(ctx).uploadData(ctx));
        // Holding the server's state lock blocks the server's dispatcher thread inside the report
        // request.
        synchronized (server.state()) {
            report.start();
            // Polls until an HTTP-Dispatcher thread is BLOCKED, that is, until the report has
            // reached the server.
            waitUntil("the report at the server", () -> Thread.getAllStackTraces().keySet().stream()
                    .anyMatch(t -> t.getName().startsWith("HTTP-Dispatcher") && t.getState() == Thread.State.BLOCKED));
            // Messages read now, while the report is in flight, must not be marked synced by that
            // report.
            launch(AbnormalMsgActivity.class);
        }
        // Leaving the synchronized block released the server; join waits for the upload to finish.
        report.join();
        assertTrue(sent[0]);
        assertTrue(server.state().find("notices", "id", 4).has("accepted"));
        // The two abnormal messages read during the report are still unsynced.
        assertEquals(2, DbUtils.getMessages(ctx.getContentResolver(), "read_status=1 AND sync_flag=0").size());
        assertTrue(TJProtocol.getInstance(ctx).uploadData(ctx));
        // The next upload sends them; notice 2 is one of them.
        assertTrue(server.state().find("notices", "id", 2).has("accepted"));
    }

    /** The main screen's message tab of user 2 after the notices were fetched, as after a login. */
    private MainActivity messageTab() throws Exception {
        loginAs("13800000001", "123456");
        fetchNotices();
        // The main screen is launched after the fetch, so it opens on stored notices.
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.tab_message));
        return main;
    }

    /**
     * Runs WorkerService as the login broadcast starts it, until it has told the message tab to
     * refresh (its last step).
     */
    private void fetchNotices() throws Exception {
        // An array, so the anonymous receiver can set it.
        final boolean[] refreshed = {false};
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshed[0] = true;
            }
        };
        // Registering before the service starts ensures the refresh broadcast is not missed.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(receiver, new IntentFilter("com.selvezo.ihome.msg.REFRESH"));
        // Builds, creates and starts the service directly with start id 1, as the login would.
        Robolectric.buildService(WorkerService.class, new Intent(ctx, WorkerService.class)).create().startCommand(0, 1);
        waitUntil("the notices", () -> refreshed[0]);
        // Unregisters so receivers do not pile up across calls.
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(receiver);
    }

    /** Runs the services that the app asked the system to start (WorkerService's jobs). */
    private void runStartedServices() {
        Intent intent;
        // Drains every queued service start; intents for other services are taken off the queue
        // and not run.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Intents without a component are skipped.
            if (intent.getComponent() != null && WorkerService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(WorkerService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    /** Clicks the message tab's row of the category titled so, and opens its list. */
    private <T extends Activity> T open(MainActivity main, String title, Class<T> type) {
        RecyclerView list = messageList(main);
        // Only laid-out rows are searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                click(row.findViewById(R.id.root));
                // The clicked row starts the category's list, which follow turns into the given
                // activity type.
                return follow(main, type);
            }
        }
        // No row has that title.
        throw new AssertionError("no row " + title);
    }

    private static RecyclerView messageList(MainActivity main) {
        // The message tab is found among the main screen's fragments by type.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MessageFragment) {
                // The fragment's CustomRecyclerView wraps the list.
                return ((CustomRecyclerView) fragment.getView().findViewById(R.id.recyclerView)).getRecyclerView();
            }
        }
        throw new AssertionError("no message tab");
    }

    /** The row of a message list that shows this text. */
    private static View row(Activity activity, String text) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches a row if any text in it equals the given text exactly.
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The texts of each row's view with this id. */
    private static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(id);
            // Hidden views give an empty string, so rows without a visible count still keep their
            // position in the list.
            texts.add(view.getVisibility() == View.VISIBLE ? view.getText().toString() : "");
        }
        return texts;
    }

}
