/*
 * Drives the login screens end to end against the local test server and its sample data, going
 * from StartPageActivity to LoginActivity and following each started activity with follow. Each
 * test types into fields and clicks, then uses waitUntil to wait for the screen to finish or show
 * an error, because replies arrive asynchronously. Results are checked on screen, in Prefs, among
 * the started services and in the server's stored state. The helpers at the end fake the WeChat
 * app: installWeChat makes it appear installed, and weChatCallsBack delivers a sign-in response
 * through the SDK's channel.
 */
package com.selvezo.ihome.account;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.selvezo.ihome.AppTestCase;
import com.selvezo.ihome.R;
import com.selvezo.ihome.activity.CodeActivity;
import com.selvezo.ihome.activity.LoginActivity;
import com.selvezo.ihome.activity.MainActivity;
import com.selvezo.ihome.activity.RegisterOrResetActivity;
import com.selvezo.ihome.activity.StartPageActivity;
import com.selvezo.ihome.activity.WXRegisterActivity;
import com.selvezo.ihome.service.WorkerService;
import com.selvezo.ihome.util.Hex;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs that start at the login screen: logging in with a password, an SMS code or
 * WeChat, registering and resetting the password, and the refusals they show.
 */
public class LoginTest extends AppTestCase {

    @Before
    public void skipTheGuide() {
        // Runs after AppTestCase's @Before, since JUnit runs the superclass's first, so Prefs
        // already points at the test server; it must come before any launch.
        Prefs.getInstance(ctx).putBoolean(Prefs.KEY_IS_FIRST_ENTER_START_PAGE, false);
    }

    @Test
    public void passwordLoginOpensTheUsersOwnSeniors() throws Exception {
        LoginActivity login = openLogin();
        // Switches the screen to password mode. Without this the button requests an SMS code
        // instead, which the next test relies on.
        click(login.findViewById(R.id.password_login));
        type(login, R.id.phone, "13800000001");
        type(login, R.id.pwd, "123456");
        click(login.findViewById(R.id.btn));
        // The screen finishing is the sign that the login went through, since it closes itself and
        // starts the main screen.
        waitUntil("the login", login::isFinishing);

        // 2 is the sample data's id for this phone.
        assertLoggedIn(2);
        final MainActivity main = follow(login, MainActivity.class);
        waitUntil("the user's seniors", () -> texts(main.findViewById(R.id.bannerView), R.id.name).size() > 0);
        // The names are compared as sets, so their order in the banner does not matter.
        assertEquals(new HashSet<>(Arrays.asList("王秀英", "陈建国")), new HashSet<>(texts(main.findViewById(R.id.bannerView), R.id.name)));
    }

    @Test
    public void codeLoginSendsTheCodeThenLogsIn() throws Exception {
        LoginActivity login = openLogin();
        type(login, R.id.phone, "13800000003");
        // In the default code mode, the button requests an SMS code and opens the code screen.
        click(login.findViewById(R.id.btn));
        waitUntil("the code request", login::isFinishing);
        final CodeActivity code = follow(login, CodeActivity.class);
        // The phone is shown with its middle four digits masked, and the resend button counts down
        // from 59 s.
        assertEquals("验证码已发送至 138****0003", text(code, R.id.send_tip));
        assertEquals("59 s", text(code, R.id.get_code));

        // server.smsCode reads the code the server issued, so the test never has to guess it.
        type(code, R.id.code_edit, server.smsCode("13800000003"));
        click(code.findViewById(R.id.code_login));
        waitUntil("the login", code::isFinishing);
        assertLoggedIn(4);
        follow(code, MainActivity.class);
    }

    @Test
    public void weChatLoginOfABoundAccountLogsIn() throws Exception {
        LoginActivity login = openLogin();
        // Must come before the click, or the app shows its not-installed toast, as
        // loginRefusalsShowTheirMessages checks.
        installWeChat(ctx);
        click(login.findViewById(R.id.wechat_login));
        // The code chooses which sample WeChat account answers; this one is bound to the phone
        // checked below, user 3.
        weChatCallsBack("wx-code-lina");
        waitUntil("the sign-in", login::isFinishing);
        assertLoggedIn(3);
        assertEquals("13800000002", Prefs.getInstance(ctx).getUserName());
        follow(login, MainActivity.class);

        // The WeChat profile kept from this sign-in is used until it expires: no new SendAuth.
        Prefs.getInstance(ctx).clearUser();
        LoginActivity again = openLogin();
        click(again.findViewById(R.id.wechat_login));
        waitUntil("the sign-in", again::isFinishing);
        assertEquals(3, Prefs.getInstance(ctx).getUserId());
    }

    @Test
    public void weChatLoginOfANewAccountBindsAPhone() throws Exception {
        LoginActivity login = openLogin();
        installWeChat(ctx);
        click(login.findViewById(R.id.wechat_login));
        weChatCallsBack("wx-code-new");
        waitUntil("the sign-in", login::isFinishing);
        // An unbound WeChat account leads to the phone-binding screen instead of the main screen.
        WXRegisterActivity bind = follow(login, WXRegisterActivity.class);
        type(bind, R.id.phone, "13800000009");
        click(bind.findViewById(R.id.btn));
        waitUntil("the code request", bind::isFinishing);
        CodeActivity code = follow(bind, CodeActivity.class);
        // On this path the code screen's button shows the login_fast string.
        assertEquals(code.getString(R.string.login_fast), text(code, R.id.code_login));
        type(code, R.id.code_edit, server.smsCode("13800000009"));
        click(code.findViewById(R.id.code_login));
        waitUntil("the login", code::isFinishing);

        // The new user row must carry the WeChat account's unionid and nickname from the sample
        // profile, which shows the phone was bound to that account.
        JsonObject user = server.state().find("users", "name", "13800000009");
        assertEquals("oUnion-new", user.get("unionid").getAsString());
        assertEquals("新朋友", user.get("nickName").getAsString());
        assertLoggedIn(user.get("id").getAsInt());
        follow(code, MainActivity.class);
    }

    @Test
    public void registerReturnsToPasswordLoginWithThePhone() throws Exception {
        LoginActivity login = openLogin();
        // right_container opens registration; find_password opens the same activity for a reset.
        click(login.findViewById(R.id.right_container));
        RegisterOrResetActivity register = follow(login, RegisterOrResetActivity.class);
        type(register, R.id.phone, "13900000009");
        click(register.findViewById(R.id.get_code));
        // The button's text and its disabled state are what show that the code was sent.
        waitUntil("the code", () -> text(register, R.id.get_code).endsWith("重新发送") && !register.findViewById(R.id.get_code).isEnabled());
        type(register, R.id.code, server.smsCode("13900000009"));
        type(register, R.id.pwd, "secret9");
        click(register.findViewById(R.id.btn));
        waitUntil("the registration", () -> ShadowToast.showedToast("注册成功"));
        // Advances the clock by one second so the screen's delayed finish can run after its toast.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(register.isFinishing());
        // 300 is the result code that is fed to the login screen below.
        assertEquals(300, shadowOf(register).getResultCode());

        // Robolectric does not deliver results between activities by itself, so the result is
        // handed to the login screen by hand, together with the intent it started for result.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, 300, shadowOf(register).getResultIntent());
        // The login screen takes the phone from the result and switches to password mode.
        assertEquals("13900000009", text(login, R.id.phone));
        assertEquals(View.VISIBLE, login.findViewById(R.id.pwd_layout).getVisibility());
        assertEquals("登录", text(login, R.id.btn));
        // The server stores the MD5 hex of the password, the same digest that md5 computes.
        assertEquals(md5("secret9"), server.state().find("users", "name", "13900000009").get("password").getAsString());
    }

    @Test
    public void resetPasswordLetsTheNewPasswordInAndNotTheOld() throws Exception {
        LoginActivity login = openLogin();
        click(login.findViewById(R.id.password_login));
        click(login.findViewById(R.id.find_password));
        RegisterOrResetActivity reset = follow(login, RegisterOrResetActivity.class);
        type(reset, R.id.phone, "13800000003");
        click(reset.findViewById(R.id.get_code));
        waitUntil("the code", () -> !reset.findViewById(R.id.get_code).isEnabled());
        type(reset, R.id.code, server.smsCode("13800000003"));
        type(reset, R.id.pwd, "newpass1");
        click(reset.findViewById(R.id.btn));
        waitUntil("the reset", () -> ShadowToast.showedToast("密码重置成功"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, 300, shadowOf(reset).getResultIntent());
        assertEquals("13800000003", text(login, R.id.phone));

        // This is the phone's old password from the sample data, which must now be refused.
        type(login, R.id.pwd, "654321");
        click(login.findViewById(R.id.btn));
        waitUntil("the refusal", () -> login.findViewById(R.id.error_tip).getVisibility() == View.VISIBLE);
        assertEquals("手机号码或密码错误", text(login, R.id.error_tip));
        type(login, R.id.pwd, "newpass1");
        click(login.findViewById(R.id.btn));
        waitUntil("the login", login::isFinishing);
        // 4 is the id of this phone, the same user as in codeLoginSendsTheCodeThenLogsIn.
        assertEquals(4, Prefs.getInstance(ctx).getUserId());
    }

    @Test
    public void loginRefusalsShowTheirMessages() throws Exception {
        LoginActivity login = openLogin();
        // This test has no installWeChat, so the WeChat button only shows a toast.
        click(login.findViewById(R.id.wechat_login));
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        click(login.findViewById(R.id.password_login));
        type(login, R.id.phone, "13800000001");
        type(login, R.id.pwd, "1234567");
        click(login.findViewById(R.id.btn));
        waitUntil("the refusal", () -> login.findViewById(R.id.error_tip).getVisibility() == View.VISIBLE);
        assertEquals("手机号码或密码错误", text(login, R.id.error_tip));
        // A refused login keeps the screen open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void codeScreenRefusesAWrongCodeAndResendsAfterTheCountdown() throws Exception {
        // Launched directly with the phone extra that the screen would otherwise get from login.
        CodeActivity code = launch(CodeActivity.class, new Intent(ctx, CodeActivity.class).putExtra("phone", "13800000001"));
        type(code, R.id.code_edit, "000000");
        click(code.findViewById(R.id.code_login));
        waitUntil("the refusal", () -> code.findViewById(R.id.error_tip).getVisibility() == View.VISIBLE);
        assertEquals("验证码错误", text(code, R.id.error_tip));

        // The countdown is still running, so resend is disabled.
        assertFalse(code.findViewById(R.id.get_code).isEnabled());
        // Moves the clock past the 60 s countdown so resend becomes available.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("重新发送", text(code, R.id.get_code));
        click(code.findViewById(R.id.get_code));
        // The resend must reach the server, which then holds a code for this phone, and must
        // restart the countdown.
        waitUntil("the code", () -> server.smsCode("13800000001") != null);
        waitUntil("the countdown", () -> "59 s".equals(text(code, R.id.get_code)));
    }

    @Test
    public void registerRefusesABadPhoneARegisteredOneAShortPasswordAndAWrongCode() throws Exception {
        RegisterOrResetActivity register = launch(RegisterOrResetActivity.class,
                new Intent(ctx, RegisterOrResetActivity.class).putExtra("KEY_IS_REGISTER", true));
        // This refusal is checked on the phone itself: the assertion follows the click with no
        // wait.
        type(register, R.id.phone, "12345678901");
        click(register.findViewById(R.id.get_code));
        assertEquals("请输入正确的手机号码", text(register, R.id.error_tip));
        type(register, R.id.phone, "13800000001");
        click(register.findViewById(R.id.get_code));
        // A registered phone is refused by the server, hence the wait.
        waitUntil("the refusal", () -> "该手机号已注册".equals(text(register, R.id.error_tip)));

        type(register, R.id.phone, "13900000008");
        click(register.findViewById(R.id.get_code));
        waitUntil("the code", () -> !register.findViewById(R.id.get_code).isEnabled());
        String sent = server.smsCode("13900000008");
        // Builds a wrong code by changing the last digit: 482910 becomes 482911, and 482911
        // becomes 482910.
        type(register, R.id.code, sent.substring(0, 5) + (sent.charAt(5) == '0' ? '1' : '0'));
        type(register, R.id.pwd, "abc12");
        click(register.findViewById(R.id.btn));
        // The five-character password is refused locally, before the wrong code is ever sent.
        assertEquals("密码不能少于6位", text(register, R.id.error_tip));
        type(register, R.id.pwd, "abc123");
        click(register.findViewById(R.id.btn));
        // With a valid password the request goes out, and the server refuses the code.
        waitUntil("the refusal", () -> "验证码错误".equals(text(register, R.id.error_tip)));
        // None of the refusals may have created a user.
        assertNull(server.state().find("users", "name", "13900000008"));
    }

    /** Makes the phone have the WeChat app (a package without WeChat's signature). */
    static void installWeChat(Context ctx) {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature("00")};
        // Robolectric's package manager then reports the package as installed to the app under
        // test.
        shadowOf(ctx.getPackageManager()).installPackage(weChat);
    }

    /**
     * Plays the WeChat app granting the sign-in: it calls back into the app's WXEntryActivity
     * with the SendAuth response, through the SDK's own message channel.
     */
    private void weChatCallsBack(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // The fields of a granted sign-in; the server answers with the account tied to this code.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "none";
        resp.transaction = "LOGIN";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token marks the bundle as a message from WeChat that the SDK should accept.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = ctx.getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.bundle = bundle;
        // Reports WeChat's package name so the message appears to come from the WeChat app.
        Context weChat = new ContextWrapper(ctx) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        // send only starts an activity, so the intent is then taken from the application's started
        // activities and launched as the system would.
        assertTrue(MMessageActV2.send(weChat, args));
        launch(WXEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private LoginActivity openLogin() {
        StartPageActivity start = launch(StartPageActivity.class);
        ViewPager pager = (ViewPager) start.findViewById(R.id.view_pager);
        // Jumps to the last guide page without animation, then idles so its page view exists.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        idle();
        // Clicks the pager's last child view; follow then checks that this started the login
        // screen.
        click(pager.getChildAt(pager.getChildCount() - 1));
        return follow(start, LoginActivity.class);
    }

    private void assertLoggedIn(int userId) {
        assertEquals(userId, Prefs.getInstance(ctx).getUserId());
        // The login also sets the push alias, stored in the jpush preferences, to the user id.
        assertEquals(String.valueOf(userId), ctx.getSharedPreferences("jpush", 0).getString("alias", null));
        List<String> services = new ArrayList<>();
        // Drains every started service, so a later check sees only services started after this
        // one.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            services.add(String.valueOf(i.getComponent()));
        }
        // WorkerService must be among the services that the login started.
        assertTrue(services.contains(new ComponentName(ctx, WorkerService.class).toString()));
    }

    static String md5(String text) throws Exception {
        return Hex.toHexString(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        // Idles so that any work the screen posts on the text change runs before the next step.
        idle();
    }

}
