/*
 * Drives the app's care screens under Robolectric against the AppTestCase test server. Each test
 * logs in as a fixture user, launches activities, clicks their views and follows the intents they
 * start, then checks both what the screens show and what the server state records (applies,
 * notices, follows). The CareTabTest helpers pump layout frames and tell when a load is in flight.
 * rows waits for a screen's list to load before it matches names. openMyCare opens the
 * followed-seniors screen for a result, and the main screen later receives that result.
 */
package com.selvezo.ihome.care;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixleto.banner.BannerView;
import com.selvezo.ihome.AppTestCase;
import com.selvezo.ihome.R;
import com.selvezo.ihome.activity.CareValueActivity;
import com.selvezo.ihome.activity.MainActivity;
import com.selvezo.ihome.activity.SeniorsCareActivity;
import com.selvezo.ihome.activity.SeniorsRequestActivity;
import com.selvezo.ihome.activity.SeniorsSearchActivity;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.view.CustomRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.selvezo.ihome.care.CareTabTest.busy;
import static com.selvezo.ihome.care.CareTabTest.findByText;
import static com.selvezo.ihome.care.CareTabTest.frames;
import static com.selvezo.ihome.care.CareTabTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Following a senior (search, guardians, request), the followed seniors (choose, unfollow) and
 * the care values.
 */
public class FollowSeniorsTest extends AppTestCase {

    /**
     * Runs before every test, so each test starts with this Prefs flag false whatever an earlier
     * test left.
     */
    @Before
    public void guideSeen() {
        Prefs.getInstance(ctx).putBoolean(Prefs.KEY_IS_FIRST_ENTER_START_PAGE, false);
    }

    @Test
    public void followRequestFromMyCareReachesTheGuardian() throws Exception {
        // This user follows nobody, which the demo-seniors check and the empty-list message below
        // rely on.
        loginAs("13800000003", "654321");

        MainActivity main = launch(MainActivity.class);
        // Someone who follows nobody sees the demo seniors.
        shows((BannerView) main.findViewById(R.id.bannerView), (RecyclerView) main.findViewById(R.id.swipMenuRecyclerView), "赵大爷");
        // openMyCare only captures the started intent, so the test launches the care screen from
        // it.
        ShadowActivity.IntentForResult myCare = openMyCare(main);
        SeniorsCareActivity care = launch(SeniorsCareActivity.class, myCare.intent);
        // The empty message is read only once busy() reports no load in flight; reading it earlier
        // could see the view before the list answer arrived.
        waitUntil("the empty list", () -> !busy());
        assertEquals("您还没有关注任何老人", text(care.getWindow().getDecorView(), R.id.message));

        assertNotNull(findByText(care.findViewById(R.id.right_container), "添加关注"));
        click(care.findViewById(R.id.right_container));
        SeniorsSearchActivity search = follow(care, SeniorsSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_input)).setText("刘桂兰");
        click(search.findViewById(R.id.search_confirm));
        List<View> found = rows(search, "刘桂兰");
        assertEquals(1, found.size());
        assertEquals("关注", text(found.get(0), R.id.tvSet));
        click(found.get(0).findViewById(R.id.tvSet));
        // Tapping the follow button loads the guardians first, and the request screen is started
        // only when that reply arrives, so the test waits for a started intent before following
        // it.
        waitUntil("the guardians", () -> shadowOf(search).peekNextStartedActivity() != null);

        SeniorsRequestActivity request = follow(search, SeniorsRequestActivity.class);
        assertEquals("刘桂兰", text(request.getWindow().getDecorView(), R.id.name));
        // Lays out the request screen so the relation flow and the guardians list have child views
        // to click.
        frames();
        click(findByText(request.findViewById(R.id.flow), "子女"));
        RecyclerView guardians = (RecyclerView) request.findViewById(R.id.recyclerView);
        assertEquals("李娜", text(guardians.getChildAt(0), R.id.name));
        click(guardians.getChildAt(0).findViewById(R.id.root));
        click(request.findViewById(R.id.send));
        waitUntil("the request sent", () -> ctx.getString(R.string.just_wait_more_heart).equals(ShadowToast.getTextOfLatestToast()));
        // The request screen is not finishing at the toast; it is only after the main looper is
        // advanced 800 ms that isFinishing holds.
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        assertTrue(request.isFinishing());
        // Leaving the finished request screen lands on the care screen, which checks the
        // navigation back.
        follow(request, SeniorsCareActivity.class);

        // The guardian has the request, and a help message about it.
        JsonObject apply = server.state().where("applies", "seniorId", 103).get(0);
        // Same user whose follow is checked as follows(4, 103) after the same login in
        // installerFollowsAtOnce.
        assertEquals(4, apply.get("userId").getAsInt());
        assertEquals(3, apply.get("auditor").getAsInt());
        assertEquals("子女", apply.get("relation").getAsString());
        assertEquals(3, apply.get("status").getAsInt());
        JsonObject notice = server.state().where("notices", "threadId", apply.get("id").getAsInt()).get(0);
        assertEquals(3, notice.get("userId").getAsInt());
        assertEquals(3, notice.get("categories").getAsInt());
    }

    @Test
    public void searchAndRequestRefuseWhatCannotBeAsked() throws Exception {
        loginAs("13800000003", "654321");
        SeniorsSearchActivity search = launch(SeniorsSearchActivity.class);
        // An empty name is refused with a toast before any search is sent.
        click(search.findViewById(R.id.search_confirm));
        assertEquals(ctx.getString(R.string.senior_name_is_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.et_input)).setText("周八");
        click(search.findViewById(R.id.search_confirm));
        // The no-result message is set after the search answer, so it is read only once nothing is
        // busy.
        waitUntil("no result", () -> !busy());
        assertEquals("没有找到名为“周八”的老人", text(search.getWindow().getDecorView(), R.id.message));

        // A senior already asked for shows the pending request and can't be asked again.
        ((EditText) search.findViewById(R.id.et_input)).setText("陈建国");
        click(search.findViewById(R.id.search_confirm));
        View pending = rows(search, "陈建国").get(0);
        assertEquals("申请中", text(pending, R.id.tvSet));
        click(pending.findViewById(R.id.tvSet));
        // Tapping a pending row must start no load, so busy() stays false straight after the
        // click.
        assertFalse(busy());

        // A senior without a guardian can't be asked.
        ((EditText) search.findViewById(R.id.et_input)).setText("孙淑珍");
        click(search.findViewById(R.id.search_confirm));
        click(rows(search, "孙淑珍").get(0).findViewById(R.id.tvSet));
        waitUntil("no guardian", () -> ctx.getString(R.string.no_guardian).equals(ShadowToast.getTextOfLatestToast()));
        // The no-guardian toast comes from a reply, and no screen may have been started by it.
        assertNull(shadowOf(search).getNextStartedActivity());

        // The request needs one relation and one guardian.
        ((EditText) search.findViewById(R.id.et_input)).setText("刘桂兰");
        click(search.findViewById(R.id.search_confirm));
        click(rows(search, "刘桂兰").get(0).findViewById(R.id.tvSet));
        waitUntil("the guardians", () -> shadowOf(search).peekNextStartedActivity() != null);
        SeniorsRequestActivity request = follow(search, SeniorsRequestActivity.class);
        frames();
        // The send checks run in order: with nothing chosen the relation toast shows first, and
        // only once a relation is chosen does the guardian toast show.
        click(request.findViewById(R.id.send));
        assertEquals(ctx.getString(R.string.choose_relations), ShadowToast.getTextOfLatestToast());
        click(findByText(request.findViewById(R.id.flow), "朋友"));
        click(request.findViewById(R.id.send));
        assertEquals(ctx.getString(R.string.choose_notify_guardian), ShadowToast.getTextOfLatestToast());
        // Neither refused send wrote an apply for the senior.
        assertTrue(server.state().where("applies", "seniorId", 103).isEmpty());
    }

    @Test
    public void installerFollowsAtOnce() throws Exception {
        loginAs("13800000003", "654321");
        SeniorsSearchActivity search = launch(SeniorsSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_input)).setText("刘桂兰");
        click(search.findViewById(R.id.search_confirm));
        click(rows(search, "刘桂兰").get(0).findViewById(R.id.tvSet));
        waitUntil("the guardians", () -> shadowOf(search).peekNextStartedActivity() != null);
        SeniorsRequestActivity request = follow(search, SeniorsRequestActivity.class);
        frames();
        // With this relation chip the send follows at once instead of creating an apply, which the
        // toast and follows() confirm.
        click(findByText(request.findViewById(R.id.flow), "部署"));
        click(((ViewGroup) request.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.root));
        click(request.findViewById(R.id.send));
        waitUntil("followed", () -> "已关注刘桂兰".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(follows(4, 103));
    }

    @Test
    public void choosingAFollowedSeniorMakesHimTheCareTabsSenior() throws Exception {
        loginAs("13800000001", "123456");
        MainActivity main = launch(MainActivity.class);
        BannerView banner = (BannerView) main.findViewById(R.id.bannerView);
        RecyclerView cards = (RecyclerView) main.findViewById(R.id.swipMenuRecyclerView);
        shows(banner, cards, "王秀英");
        ShadowActivity.IntentForResult myCare = openMyCare(main);
        SeniorsCareActivity care = launch(SeniorsCareActivity.class, myCare.intent);
        // Tapping the row itself, not its button, chooses the senior and finishes the care screen.
        click(rows(care, "陈建国").get(0));
        assertTrue(care.isFinishing());
        // Delivers RESULT_OK to the main screen as the system would when the care screen finishes;
        // the main screen then selects the care tab and shows the chosen senior.
        shadowOf(main).receiveResult(myCare.intent, Activity.RESULT_OK, null);
        assertTrue(main.findViewById(R.id.tab_care).isSelected());
        shows(banner, cards, "陈建国");
        assertEquals("机构", text(banner.getCurrentView(), R.id.displayName));
    }

    @Test
    public void unfollowingAfterTheConfirmLeavesOneSenior() throws Exception {
        loginAs("13800000001", "123456");
        MainActivity main = launch(MainActivity.class);
        BannerView banner = (BannerView) main.findViewById(R.id.bannerView);
        RecyclerView cards = (RecyclerView) main.findViewById(R.id.swipMenuRecyclerView);
        shows(banner, cards, "王秀英");
        SeniorsCareActivity care = launch(SeniorsCareActivity.class, openMyCare(main).intent);
        View row = rows(care, "陈建国").get(0);
        assertEquals("取消关注", text(row, R.id.tvSet));
        click(row.findViewById(R.id.tvSet));
        // The confirm dialog's text and buttons are searched in its window's decor view.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(findByText(dialog, "您确定要取消关注陈建国，取消之后他的数据会在首页中删除"));
        click(findByText(dialog, "确定"));
        // frames() runs inside the wait because the removed row leaves the RecyclerView only after
        // a new layout pass.
        waitUntil("the list without him", () -> { frames(); return !busy() && rows(care, "陈建国").isEmpty(); });
        assertEquals(1, rows(care, "王秀英").size());
        assertFalse(follows(2, 102));

        // Finishing the care screen and reselecting the care tab makes the main screen show the
        // remaining follow.
        care.finish();
        click(main.findViewById(R.id.tab_care));
        shows(banner, cards, "王秀英");
        assertEquals("当前关注人数: 1人", text(banner.getCurrentView(), R.id.num));
        // With a single followed senior, next has nothing to move to and only shows a toast.
        click(banner.getCurrentView().findViewById(R.id.next));
        assertEquals("没有更多关注了哦！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void careValuesListTheFollowersOrTheEmptyView() throws Exception {
        loginAs("13800000001", "123456");
        CareValueActivity values = launch(CareValueActivity.class);
        RecyclerView list = ((CustomRecyclerView) values.findViewById(R.id.recyclerView)).getRecyclerView();
        // The two value rows are children only after layout, so frames() runs on every poll.
        waitUntil("the values", () -> { frames(); return list.getChildCount() == 2; });
        assertEquals("张伟", text(list.getChildAt(0), R.id.name));
        assertEquals("5.5", text(list.getChildAt(0), R.id.value));
        assertEquals("李娜", text(list.getChildAt(1), R.id.name));
        assertEquals("1.5", text(list.getChildAt(1), R.id.value));

        // A second login in the same test; this user has no care values, so the new screen must
        // show its message view.
        loginAs("13800000003", "654321");
        CareValueActivity none = launch(CareValueActivity.class);
        waitUntil("no values", () -> !busy());
        // One more layout pass so the empty view's visibility reflects the empty answer.
        frames();
        assertEquals(View.VISIBLE, none.findViewById(R.id.message).getVisibility());
    }

    /**
     * Scans this user's follow records and returns true at the first with the seniorId; false when
     * none match, including when the user has no records.
     */
    private boolean follows(int userId, int seniorId) {
        for (JsonObject follow : server.state().where("follows", "userId", userId)) {
            if (follow.get("seniorId").getAsInt() == seniorId) {
                return true;
            }
        }
        return false;
    }

    /** From the main screen's me tab, opens my followed seniors as the app asks for them. */
    private ShadowActivity.IntentForResult openMyCare(MainActivity main) {
        click(main.findViewById(R.id.tab_me));
        click(main.findViewById(R.id.my_care));
        ShadowActivity.IntentForResult myCare = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).clearNextStartedActivities();
        assertEquals(SeniorsCareActivity.class.getName(), myCare.intent.getComponent().getClassName());
        assertEquals(1, myCare.intent.getIntExtra("KEY_TYPE", 0));
        return myCare;
    }

    /** The rows of a screen's senior list that show this name, once the list is loaded. */
    private static List<View> rows(Activity screen, String name) throws Exception {
        RecyclerView list = ((CustomRecyclerView) screen.findViewById(R.id.recyclerView)).getRecyclerView();
        waitUntil("the list", () -> { frames(); return !busy() && list.getAdapter() != null; });
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.name))) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }
}
