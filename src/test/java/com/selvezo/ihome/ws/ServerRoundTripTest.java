/*
 * Drives TJProtocol and HwProtocol against the stub server that AppTestCase provides as server,
 * using its ctx. Requests return nothing directly; replies are posted on EventBus. The three
 * subscriber methods collect them into one shared list, and await pumps the main looper and polls
 * that list for a reply of the wanted type whose cmd tag matches. Most calls take a caller-chosen
 * tag that comes back as cmd, which lets a test pick out its own reply. Tests that need a user
 * call logIn first, because later requests carry the ticket and user id it stores in Prefs.
 */
package com.selvezo.ihome.ws;

import android.os.Looper;

import com.selvezo.ihome.AppTestCase;
import com.selvezo.ihome.json.AlarmPhone;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.json.ResponseInfoFeedBack;
import com.selvezo.ihome.json.ResponseInfoFeedBackSave;
import com.selvezo.ihome.json.SeniorInfo;
import com.selvezo.ihome.json.hw.ICareTag;
import com.selvezo.ihome.json.hw.Timeline;
import com.selvezo.ihome.util.Prefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * TJProtocol and HwProtocol against the replacement server (stubs/server): each path and reply
 * type once, as the app receives the replies on EventBus.
 */
public class ServerRoundTripTest extends AppTestCase {
    /**
     * A copy-on-write list, so await can iterate and remove while replies are added, without a
     * ConcurrentModificationException.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();

    @Before
    public void listen() {
        // Registers each test instance before it runs so replies posted during the test reach the
        // collectors.
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus chooses the subscriber by the posted event's class; each method collects one reply
     * type.
     */
    @Subscribe
    public void onReply(ResponseInfo info) {
        events.add(info);
    }

    @Subscribe
    public void onSaved(ResponseInfoFeedBackSave info) {
        events.add(info);
    }

    @Subscribe
    public void onHistory(ResponseInfoFeedBack info) {
        events.add(info);
    }

    /**
     * Anything that is neither ResponseInfo nor ResponseInfoFeedBackSave is cast to
     * ResponseInfoFeedBack, which holds because the three subscribers add only those types.
     */
    private static String cmdOf(Object event) {
        if (event instanceof ResponseInfo) {
            return ((ResponseInfo) event).getCmd();
        }
        return event instanceof ResponseInfoFeedBackSave ? ((ResponseInfoFeedBackSave) event).getCmd() : ((ResponseInfoFeedBack) event).getCmd();
    }

    /** Runs the main looper until an event of the type arrives with the tag, for up to 10 s. */
    private <T> T await(Class<T> type, String cmd) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            // Runs tasks queued on the Robolectric main looper; replies handed to the main thread
            // reach EventBus only when it is idled.
            shadowOf(Looper.getMainLooper()).idle();
            for (Object event : events) {
                if (type.isInstance(event) && cmd.equals(cmdOf(event))) {
                    // Removing the match lets a later await with the same tag, such as a second
                    // "READERS" or a second login, wait for the next reply instead of reusing this
                    // one.
                    events.remove(event);
                    return type.cast(event);
                }
            }
            // Gives the request threads time between polls; the loop runs roughly a thousand times
            // before the deadline.
            Thread.sleep(10);
        }
        // fail throws an AssertionError, so the return after it is never reached.
        fail("no " + type.getSimpleName() + " " + cmd);
        return null;
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        // BigInteger with signum 1 keeps digests whose first bit is set positive, and %032x
        // zero-pads, so a digest starting with a zero byte still gives 32 hex digits.
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** Logs in as LoginActivity does and keeps the user in Prefs. */
    private ResponseInfo logIn(String phone, String password) throws Exception {
        TJProtocol.getInstance(ctx).auth(phone, md5(password));
        ResponseInfo info = await(ResponseInfo.class, TJProtocol.AUTH);
        // Only a successful login, code 0, overwrites the user stored in Prefs; refused attempts
        // leave it as it was.
        if (info.getCode() == 0) {
            Prefs.getInstance(ctx).setUserInfo(phone, info.getUser().getTicket(), info.getUser().getId());
        }
        return info;
    }

    @Test
    public void passwordLoginGivesATicketForTheUsersOwnSeniors() throws Exception {
        ResponseInfo refused = logIn("13800000001", "wrong");
        assertEquals(1, refused.getCode());
        // The two refusals carry the same code 1 and differ only in the error extra, -4 here and
        // -5 below.
        assertEquals("-4", refused.getExtra("error"));
        assertEquals("-5", logIn("13900000000", "123456").getExtra("error"));

        ResponseInfo user = logIn("13800000001", "123456");
        assertEquals(0, user.getCode());
        assertEquals(2, user.getUser().getId());
        // The arguments are the user id from the login, the current time and the tag that the
        // reply carries back as cmd.
        TJProtocol.getInstance(ctx).getCareSeniors(2, System.currentTimeMillis(), "SENIORS");
        List<SeniorInfo> seniors = await(ResponseInfo.class, "SENIORS").getSeniors();
        assertEquals(2, seniors.size());
        assertEquals("秀英", seniors.get(0).getFirstName());
        assertEquals(1, seniors.get(0).getResidentMode());
        assertEquals("儿子", seniors.get(0).getUs().getRelationDesc());
        assertEquals(0, seniors.get(1).getResidentMode());
    }

    @Test
    public void demoSeniorsWhenNobodyIsLoggedIn() throws Exception {
        // With no user stored, the server answers with demo seniors flagged by demoFlag 1.
        Prefs.getInstance(ctx).clearUser();
        TJProtocol.getInstance(ctx).getCareSeniors(0, System.currentTimeMillis(), "SENIORS");
        List<SeniorInfo> seniors = await(ResponseInfo.class, "SENIORS").getSeniors();
        assertEquals(2, seniors.size());
        assertEquals(1, seniors.get(0).getDemoFlag());
    }

    @Test
    public void smsCodeIsIssuedOnceAndChecked() throws Exception {
        TJProtocol.getInstance(ctx).getAuthCode("13800000002", "CODE");
        assertEquals(0, await(ResponseInfo.class, "CODE").getCode());
        // Reads the issued code straight from the stub server, as the phone would receive it by
        // SMS.
        String code = server.smsCode("13800000002");
        assertNotNull(code);

        // Picks a six-digit code that is certainly not the issued one, to get the refusal.
        TJProtocol.getInstance(ctx).loginByCode("13800000002", code.equals("000000") ? "111111" : "000000");
        ResponseInfo wrong = await(ResponseInfo.class, TJProtocol.LOGIN_BYCODE);
        assertEquals(1, wrong.getCode());
        assertEquals("验证码错误", wrong.getError());
        TJProtocol.getInstance(ctx).loginByCode("13800000002", code);
        ResponseInfo user = await(ResponseInfo.class, TJProtocol.LOGIN_BYCODE);
        assertEquals(3, user.getUser().getId());
        assertNotNull(user.getUser().getTicket());
        // Reusing an accepted code is refused, so the code works only once.
        TJProtocol.getInstance(ctx).loginByCode("13800000002", code);
        assertEquals(1, await(ResponseInfo.class, TJProtocol.LOGIN_BYCODE).getCode());
    }

    @Test
    public void xworkerAndZ4CommandsAnswerForTheUsersSeniors() throws Exception {
        logIn("13800000001", "123456");
        TJProtocol.getInstance(ctx).getContrctCount();
        // Six is the count the seed data gives the logged-in user.
        assertEquals(6, await(ResponseInfo.class, TJProtocol.GET_CONTRCT_COUNT).getSize());

        TJProtocol.getInstance(ctx).getSeniorReader(101, 0, "READERS");
        ResponseInfo readers = await(ResponseInfo.class, "READERS");
        assertEquals(2, readers.getReader().size());
        assertEquals("10100136", readers.getReader().get(0).getReaderNo());
        // Senior 103 is not one of user 2's seniors, so the request is refused with code 1.
        TJProtocol.getInstance(ctx).getSeniorReader(103, 0, "READERS");
        assertEquals(1, await(ResponseInfo.class, "READERS").getCode());
    }

    @Test
    public void wrongTicketAndUnknownCommandAreRefused() throws Exception {
        // Stores a ticket the server never issued, so the next request is refused with the
        // re-login message.
        Prefs.getInstance(ctx).setUserInfo("13800000001", "forged-ticket", 2);
        TJProtocol.getInstance(ctx).getUserInfo("USER");
        ResponseInfo refused = await(ResponseInfo.class, "USER");
        assertEquals(1, refused.getCode());
        assertEquals("登录已失效，请重新登录", refused.getError());

        logIn("13800000001", "123456");
        TJProtocol.getInstance(ctx).signIn();
        ResponseInfo unknown = await(ResponseInfo.class, TJProtocol.SIGN_IN);
        // SIGN_IN is a command the server does not answer; the error text names it.
        assertNotEquals(0, unknown.getCode());
        assertTrue(unknown.getError().contains("SIGN_IN"));
    }

    @Test
    public void feedbackWithAnUploadedPictureIsSavedAndListed() throws Exception {
        logIn("13800000001", "123456");
        File picture = new File(ctx.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Seven bytes starting with the PNG signature are enough for the upload path; the file
            // is not a full image.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        TJProtocol.getInstance(ctx).uploadFeedBackImg(picture.getPath(), "1");
        // The second argument to uploadFeedBackImg is the tag, so the reply arrives with cmd "1".
        ResponseInfoFeedBackSave uploaded = await(ResponseInfoFeedBackSave.class, "1");
        assertEquals(0, uploaded.getCode());
        String pictureId = uploaded.getData().getId();

        // The id returned by the upload links the picture to this feedback entry.
        TJProtocol.getInstance(ctx).feedBackSave("康宁养老院", "2025-06-01 10:00:00", 12, "夜间巡房不及时", pictureId, 4, 0);
        assertEquals(0, await(ResponseInfoFeedBackSave.class, TJProtocol.FEED_BACK_SAVE).getCode());
        TJProtocol.getInstance(ctx).feedBackHistory();
        ResponseInfoFeedBack history = await(ResponseInfoFeedBack.class, TJProtocol.FEED_BACK_HISTORY);
        // The new entry joins two from the seed data and is expected first in the list.
        assertEquals(3, history.getFeedBackInfos().size());
        assertEquals("夜间巡房不及时", history.getFeedBackInfos().get(0).feedbackContent);
        assertEquals(pictureId, history.getFeedBackInfos().get(0).pictureIds);
    }

    @Test
    public void readersOnlineStateAndAlarmNumbers() throws Exception {
        // Reader numbers are passed as a JSON array string; the first is expected online and the
        // second offline.
        HwProtocol.getInstance(ctx).getHardDevices("[\"10100136\",\"10100137\"]", "DEVICES");
        ResponseInfo devices = await(ResponseInfo.class, "DEVICES");
        assertEquals(2, devices.getReaderInfoList().size());
        assertTrue(devices.getReaderInfoList().get(0).isOnline());
        assertTrue(!devices.getReaderInfoList().get(1).isOnline());

        // When no numbers are bound the reply comes with the second tag, "NONE"; once numbers are
        // set it comes with the first, "NUMBERS".
        HwProtocol.getInstance(ctx).getBindingNumber("10100137", "NUMBERS", "NONE");
        ResponseInfo none = await(ResponseInfo.class, "NONE");
        assertEquals(0, none.getCode());
        assertNull(none.getCallCenter());

        // Binds the family number and the call-centre number to the reader 10100137.
        HwProtocol.getInstance(ctx).updateBindingNumber(new AlarmPhone(Collections.singletonList("10100137"),
                Collections.singletonList("13900000000"), "4008001234"), "SET");
        assertEquals(0, await(ResponseInfo.class, "SET").getCode());
        HwProtocol.getInstance(ctx).getBindingNumber("10100137", "NUMBERS", "NONE");
        ResponseInfo numbers = await(ResponseInfo.class, "NUMBERS");
        assertEquals("4008001234", numbers.getCallCenter());
        assertEquals(Collections.singletonList("13900000000"), numbers.getFamilyCallList());
    }

    @Test
    public void timelineOfTheDemoTagsByDay() throws Exception {
        // For the date 2018-12-09 the reply covers that day and the day before, so timelinesList
        // index 1 is the 9th; 104000FF has no entry on that day.
        ICareTag tags = new ICareTag(Arrays.asList("006000FF", "104000FF", "101000FE"));
        tags.date = "2018-12-09";
        HwProtocol.getInstance(ctx).getTimelines(tags);
        ResponseInfo info = await(ResponseInfo.class, HwProtocol.GET_TIMELINE);
        assertEquals(Arrays.asList("2018-12-08", "2018-12-09"), info.dateList);
        List<String> day = new ArrayList<>();
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
        for (Timeline timeline : info.timelinesList.get(1)) {
            day.add(timeline.tagId + " " + time.format(timeline.startTime) + "-" + time.format(timeline.endTime));
        }
        assertEquals(Arrays.asList("006000FF 00:00-06:20", "101000FE 08:10-08:11"), day);
    }
}
