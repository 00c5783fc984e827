package com.selvezo.ihome;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.view.ViewGroup;

import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.provider.InternalProvider;
import com.selvezo.ihome.util.Hex;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.ws.HwProtocol;
import com.selvezo.ihome.ws.TJProtocol;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import ihome.server.IhomeServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app against the replacement server (stubs/server) started with
 * the sample data: the app's server setting points at it, the phone has an ANDROID_ID, and every
 * test starts with a fresh EventBus and nobody logged in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    static {
        // On the phone, Retrofit hands every reply to the main thread (it does so on a Dalvik VM),
        // so a screen that asks for data while it starts gets the reply once it has started.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    protected IhomeServer server;
    protected Context ctx;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        server = IhomeServer.start(0, new File("stubs/server/data.json"));
        ctx = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        String base = "http://127.0.0.1:" + server.port() + "/";
        Prefs prefs = Prefs.getInstance(ctx);
        prefs.putString(Prefs.KEY_SERVER_URL, base);
        prefs.putString(Prefs.KEY_SERVER_URL_HARD, base);
        prefs.putString(Prefs.KEY_UPLOAD_URL, base + "upload/");
        prefs.putString(Prefs.KEY_WX_API_URL, base);
        // The phone creates the app's content provider, which opens its database (and on a new
        // install clears the stored user), when the process starts: before anyone logs in.
        ctx.getContentResolver().acquireContentProviderClient(InternalProvider.URI_MESSAGE).close();
        prefs.clearUser();
        TJProtocol.getInstance(ctx).onDestroy();
        HwProtocol.getInstance(ctx).onDestroy();
    }

    @After
    public void stopServer() {
        for (ActivityController<?> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        server.stop();
    }

    /** Starts the activity as the system would, with the intent, and keeps it for the cleanup. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(ctx, type));
    }

    /**
     * Starts the activity that `from` asked for last, and checks it is of the type expected.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        return launch(type, intent);
    }

    /**
     * The controller of an activity that launch or follow started, to move it through its life as
     * the system would (e.g. stop it while another screen covers it, resume it when that one ends).
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> ActivityController<T> controllerOf(T activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                return (ActivityController<T>) controller;
            }
        }
        throw new IllegalArgumentException(activity + " was not started by launch or follow");
    }

    /**
     * Brings the activity back to the front as the phone does when the screen above it closes:
     * it is paused and stopped, then restarted and resumed.
     */
    protected void backTo(Activity activity) {
        controllerOf(activity).pause().stop().restart().resume();
        idle();
    }

    /** The texts of the shown views with this id under root, in order (none under a null root). */
    protected static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (root.getId() == id && root instanceof TextView) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return texts;
    }

    /** The texts shown under root, in order, empty ones left out. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The text of the TextView id under root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected void click(View view) {
        view.performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (replies arrive from the server), 30 s at most. */
    protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Logs the user in through the app's own login call (TJProtocol.auth) and keeps the user in
     * Prefs as the login screen does, for the tests whose job starts at a logged-in main screen.
     */
    protected void loginAs(String phone, String password) throws Exception {
        final Replies replies = new Replies();
        EventBus.getDefault().register(replies);
        String pwd = Hex.toHexString(MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8")));
        TJProtocol.getInstance(ctx).auth(phone, pwd);
        waitUntil("login of " + phone, () -> replies.find(TJProtocol.AUTH) != null);
        EventBus.getDefault().unregister(replies);
        ResponseInfo reply = replies.find(TJProtocol.AUTH);
        if (reply.getCode() != 0) {
            fail("login refused: " + reply.getError());
        }
        Prefs.getInstance(ctx).setUserInfo(phone, reply.getUser().getTicket(), reply.getUser().getId());
    }

    /** Collects the replies that the app posts on EventBus, for a test to look at. */
    public static class Replies {
        private final List<ResponseInfo> received = new java.util.concurrent.CopyOnWriteArrayList<>();

        @Subscribe
        public void onMessage(ResponseInfo info) {
            received.add(info);
        }

        /** The last reply tagged cmd, or null. */
        public ResponseInfo find(String cmd) {
            for (int i = received.size() - 1; i >= 0; i--) {
                if (cmd.equals(received.get(i).getCmd())) {
                    return received.get(i);
                }
            }
            return null;
        }
    }
}
