package ihome.host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvezo.ihome.R;
import com.selvezo.ihome.activity.StartPageActivity;
import com.selvezo.ihome.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import ihome.server.IhomeServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's part, played by Robolectric (the README's start command, not a test): starts the
 * replacement server with stubs/server/data.json on a free loopback port, points the app's server
 * setting at it, starts the app from its launcher, follows the guide to the login screen, and
 * keeps each screen it reached as a PNG under target/screens, printing the texts on it. The pom
 * turns Robolectric's native graphics on for it where they exist (not on Linux on Arm).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

    @Test
    public void run() throws Exception {
        IhomeServer server = IhomeServer.start(0, new File("stubs/server/data.json"));
        String base = "http://127.0.0.1:" + server.port() + "/";
        System.out.println("server on " + base);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Prefs prefs = Prefs.getInstance(RuntimeEnvironment.getApplication());
        prefs.putString(Prefs.KEY_SERVER_URL, base);
        prefs.putString(Prefs.KEY_SERVER_URL_HARD, base);
        prefs.putString(Prefs.KEY_UPLOAD_URL, base + "upload/");
        prefs.putString(Prefs.KEY_WX_API_URL, base);

        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        ViewPager pager = (ViewPager) start.findViewById(R.id.view_pager);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            keep(start, "1-guide-" + (page + 1));
        }
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.content.Intent next = shadowOf(start).getNextStartedActivity();
        Activity login = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        keep(login, "2-login");
        server.stop();
    }

    /** Draws the activity's window into target/screens/NAME.png and prints the texts shown. */
    private static void keep(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== " + activity.getClass().getSimpleName() + " -> " + file);
        printTexts(root);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("   " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
