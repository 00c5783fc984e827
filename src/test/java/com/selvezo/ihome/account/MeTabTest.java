/*
 * Robolectric tests that log in against the stub server and drive the me tab of the main screen.
 * They cover the user header and unpaid badge, the screen each entry starts, profile edits, the
 * avatar pick, crop and upload, the hotline with its permission and SIM checks, and the WeChat
 * share sheet. Each test logs in, then openMeTab launches MainActivity, waits for the care tab to
 * load and switches to the me tab; openProfile and pickAndCrop build on the activity it returns.
 * Started activities are taken from the shadow queue one at a time, and toasts and dialogs are
 * read as the latest shown, so each check must come right after the step that causes it.
 */
package com.selvezo.ihome.account;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selvezo.ihome.AppTestCase;
import com.selvezo.ihome.R;
import com.selvezo.ihome.activity.BillListAcivity;
import com.selvezo.ihome.activity.BillPayListActivity;
import com.selvezo.ihome.activity.CropActivity;
import com.selvezo.ihome.activity.DomainActivity;
import com.selvezo.ihome.activity.FeedBackActivity;
import com.selvezo.ihome.activity.MainActivity;
import com.selvezo.ihome.activity.PersonalInforActivity;
import com.selvezo.ihome.activity.SeniorsCareActivity;
import com.selvezo.ihome.fragment.MyFragment;
import com.selvezo.ihome.util.ImageUtils;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.util.WeChatShareManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static com.selvezo.ihome.account.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The me tab: the user shown with the unpaid badge, its entries, the profile and the avatar, the
 * hotline and the share sheet.
 */
public class MeTabTest extends AppTestCase {

    @Test
    public void meTabShowsTheUserAndOpensEachEntry() throws Exception {
        loginAs("13800000001", "123456");
        MainActivity main = openMeTab();
        View me = me(main);
        // The user's details arrive asynchronously, so the header text is awaited before its value
        // is compared.
        waitUntil("the user", () -> ((TextView) me.findViewById(R.id.nikname)).getText().length() > 0);
        assertEquals("张伟", ((TextView) me.findViewById(R.id.nikname)).getText().toString());
        waitUntil("the avatar", () -> ((ImageView) me.findViewById(R.id.img)).getDrawable() != null);
        // The count is compared only once the badge is visible, because until then the field need
        // not hold the loaded total.
        waitUntil("the unpaid badge", () -> me.findViewById(R.id.msg).getVisibility() == View.VISIBLE);
        // The sample's unpaid contracts and service packages of the user's seniors: 3 + 3.
        assertEquals("6", ((TextView) me.findViewById(R.id.msg)).getText().toString());

        // Each opened call clicks one entry and consumes the next started activity, so the calls
        // must stay one per click for the classes to line up.
        opened(main, me, R.id.my_pay, BillPayListActivity.class);
        opened(main, me, R.id.my_bill, BillListAcivity.class);
        // The settings entry and my_care (below) both open the care list and differ only in
        // KEY_TYPE, 6 here and 1 there; the default 0 makes a missing extra fail the assertion.
        assertEquals(6, opened(main, me, R.id.settings_layout, SeniorsCareActivity.class).getIntExtra("KEY_TYPE", 0));
        opened(main, me, R.id.suggestion_layout, FeedBackActivity.class);
        // Location permissions are granted before the click, so the domain entry is checked with
        // them in place.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        opened(main, me, R.id.find_izhaohu_layout, DomainActivity.class);

        // Back from the care list with a senior chosen, the main screen shows the care tab.
        Intent care = opened(main, me, R.id.my_care, SeniorsCareActivity.class);
        assertEquals(1, care.getIntExtra("KEY_TYPE", 0));
        // Delivering RESULT_OK for the care intent runs main's result handling, after which the
        // pager must show item 0, the care tab.
        shadowOf(main).receiveResult(care, Activity.RESULT_OK, null);
        assertEquals(0, ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());
    }

    @Test
    public void profileEditIsSavedAndShownAgain() throws Exception {
        loginAs("13800000001", "123456");
        MainActivity main = openMeTab();
        PersonalInforActivity profile = openProfile(main);
        assertEquals("张伟", text(profile, R.id.nikname));
        assertTrue(((RadioButton) profile.findViewById(R.id.sex_m)).isChecked());
        // type is LoginTest's helper that enters text into the field.
        type(profile, R.id.nikname, "老张");
        click(profile.findViewById(R.id.sex_w));
        click(profile.findViewById(R.id.save));
        // The profile finishes only after the save is handled, so the success toast is read after
        // that.
        waitUntil("the save", profile::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // Going back lets the me tab show the saved nickname; reopening the profile then checks
        // that both the name and the sex came back from the stored profile.
        backTo(main);
        waitUntil("the new nickname", () -> "老张".equals(((TextView) me(main).findViewById(R.id.nikname)).getText().toString()));
        PersonalInforActivity again = openProfile(main);
        assertEquals("老张", text(again, R.id.nikname));
        assertTrue(((RadioButton) again.findViewById(R.id.sex_w)).isChecked());
    }

    @Test
    public void avatarIsPickedCroppedAndUploaded() throws Exception {
        loginAs("13800000001", "123456");
        PersonalInforActivity profile = openProfile(openMeTab());
        pickAndCrop(profile);
        waitUntil("the upload", () -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));

        // ImageUtils.getPortraitUrl(0, 2) addresses the stored portrait; downloading it shows the
        // 400x300 pick came out 300x300 after the crop.
        try (InputStream in = new URL(ImageUtils.getPortraitUrl(0, 2)).openStream()) {
            Bitmap portrait = BitmapFactory.decodeStream(in);
            assertEquals(300, portrait.getWidth());
            assertEquals(300, portrait.getHeight());
        }
    }

    @Test
    public void aProfileWithoutNicknameShowsTheDefaultAndAnUploadKeepsUnsavedEdits() throws Exception {
        // This account has no nickname, so the profile field shows the default label built for it
        // instead.
        loginAs("13800000003", "654321");
        PersonalInforActivity profile = openProfile(openMeTab());
        assertEquals("0003用户", text(profile, R.id.nikname));
        type(profile, R.id.nikname, "老张");
        click(profile.findViewById(R.id.sex_w));
        // The avatar is changed while the typed name and sex are unsaved; the checks below require
        // the upload's handling to leave those edits in place.
        pickAndCrop(profile);
        waitUntil("the upload", () -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("老张", text(profile, R.id.nikname));
        assertTrue(((RadioButton) profile.findViewById(R.id.sex_w)).isChecked());
    }

    @Test
    public void profileRefusesAnEmptyNicknameAndReportsARefusedUpload() throws Exception {
        loginAs("13800000001", "123456");
        PersonalInforActivity profile = openProfile(openMeTab());
        // Two spaces count as an empty nickname: the save is refused with a toast.
        type(profile, R.id.nikname, "  ");
        click(profile.findViewById(R.id.save));
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        // Uploads are pointed at a path under the stub server, so the upload ends with the
        // network-failure toast instead of the success one, and the profile stays open.
        Prefs.getInstance(ctx).putString(Prefs.KEY_UPLOAD_URL, "http://127.0.0.1:" + server.port() + "/nowhere/");
        pickAndCrop(profile);
        waitUntil("the refusal", () -> "网络请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(profile.isFinishing());
    }

    @Test
    public void hotlineIsCalledOnceCallPhoneIsGranted() throws Exception {
        loginAs("13800000001", "123456");
        MainActivity main = openMeTab();
        // With CALL_PHONE already granted, the click goes straight to the confirm dialog without a
        // permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(me(main).findViewById(R.id.call_our_layout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("400-000-0000", ((TextView) dialog.findViewById(R.id.alert_message)).getText().toString());
        click(dialog.findViewById(R.id.alert_right));
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialog shows the number with dashes, but the call intent dials only its digits.
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void hotlineIsNotCalledWithoutASimOrWhenCallPhoneIsRefused() throws Exception {
        loginAs("13800000001", "123456");
        MainActivity main = openMeTab();
        View me = me(main);
        // Nothing is granted here, so the click must request CALL_PHONE.
        click(me.findViewById(R.id.call_our_layout));
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        // Robolectric does not answer permission requests itself, so the denial is passed to the
        // activity's callback, and idle() lets the settings dialog appear.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) settings.findViewById(R.id.alert_message)).getText().toString().contains("拨打电话的权限已被禁止"));
        click(settings.findViewById(R.id.alert_right));
        // The dialog's right button sends the user to the app's system settings page.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        // With the permission granted but no SIM, confirming must show the SIM toast instead of
        // calling.
        shadowOf(ctx.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        click(me.findViewById(R.id.call_our_layout));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.alert_right));
        assertEquals("请确认该手机是否装有sim卡！", ShadowToast.getTextOfLatestToast());
        // Drains every started activity left in the queue; none of them may be a call.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_CALL.equals(started.getAction()));
        }
    }

    /**
     * Robolectric codes a PNG uncompressed, which makes the thumbnail too big for the real SDK's
     * own check, so the SDK's API object is played by one that keeps the requests it is sent.
     */
    @Test
    public void shareSendsTheAppPictureToWeChat() throws Exception {
        loginAs("13800000001", "123456");
        MainActivity main = openMeTab();
        // LoginTest.installWeChat makes WeChat appear installed, so the share sheet can send.
        LoginTest.installWeChat(ctx);
        List<BaseReq> sent = new ArrayList<>();
        // The static api field is swapped for a proxy; passing null to set targets the static
        // field.
        Field api = WeChatShareManager.class.getDeclaredField("api");
        api.setAccessible(true);
        api.set(null, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
            if ("sendReq".equals(method.getName())) {
                sent.add((BaseReq) args[0]);
            }
            // The proxy answers true for boolean methods, 0 for int methods and null otherwise,
            // because returning null for a primitive return type would throw NullPointerException
            // in the caller.
            return method.getReturnType() == boolean.class ? Boolean.TRUE : method.getReturnType() == int.class ? 0 : null;
        }));
        try {
            click(me(main).findViewById(R.id.share_layout));
            Dialog sheet = ShadowDialog.getLatestDialog();
            click(sheet.findViewById(R.id.iv_friend));
            // The tap sends its request before click returns, so the first recorded request is
            // already in the list.
            SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
            assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
            assertTrue(req.message.mediaObject instanceof WXImageObject);
            assertTrue(req.message.thumbData.length > 0);
            assertFalse(sheet.isShowing());
        } finally {
            // The static field is reset even if an assertion fails, so later tests do not use the
            // proxy.
            api.set(null, null);
        }
    }

    /** Changes the avatar: the picker gives a 400x300 picture, which CropActivity crops. */
    private void pickAndCrop(PersonalInforActivity profile) {
        // Storage permissions are granted so that the change button opens the picker instead of
        // requesting permission.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(profile.findViewById(R.id.change));
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        // The started intent wraps the document-open intent as EXTRA_INTENT, and the checks are
        // made on that inner intent.
        Intent open = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
        assertEquals("image/*", open.getType());

        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A42");
        // The picker's answer is a content URI whose stream is registered to return a 400x300 PNG,
        // which the activity reads when it starts the crop.
        shadowOf(ctx.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png(400, 300)));
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        CropActivity crop = follow(profile, CropActivity.class);
        click(crop.findViewById(R.id.right_container));
        // Confirming the crop sets the crop's result, which is then delivered for the next request
        // the profile started for a result, the crop's own; this must follow the crop click.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
    }

    private MainActivity openMeTab() throws Exception {
        MainActivity main = launch(MainActivity.class);
        // The care tab loads first, its seniors and then their health cards, each behind the
        // loading dialog: the dialogs a test looks for come after it.
        waitUntil("the care tab's cards", () -> {
            RecyclerView cards = (RecyclerView) main.findViewById(R.id.swipMenuRecyclerView);
            // The adapter is null until the first load, so both checks are needed before the count
            // is read.
            return cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0;
        });
        click(main.findViewById(R.id.tab_me));
        // Switching tabs does not reload the user at once, so the header is awaited before the
        // activity is returned.
        waitUntil("the user", () -> ((TextView) me(main).findViewById(R.id.nikname)).getText().length() > 0);
        return main;
    }

    private PersonalInforActivity openProfile(MainActivity main) throws Exception {
        // The avatar click is only made once the header has loaded, since the profile opens from
        // it.
        waitUntil("the user", () -> ((TextView) me(main).findViewById(R.id.nikname)).getText().length() > 0);
        click(me(main).findViewById(R.id.img));
        return follow(main, PersonalInforActivity.class);
    }

    /** The me tab's view. */
    private static View me(MainActivity main) {
        // The me tab is found by fragment type; if no MyFragment has been created yet, the test
        // fails with an AssertionError.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no me tab");
    }

    private static Intent opened(MainActivity main, View me, int entry, Class<?> screen) {
        // performClick followed by idle() runs the click's pending work before the started intent
        // is read.
        me.findViewById(entry).performClick();
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The blank ARGB bitmap is encoded as PNG at quality 100, giving the bytes the picker
        // returns.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
