/*
 * Runs the second login step, where the user types an SMS verification code for a phone number
 * passed in the intent, optionally bound to a WeChat profile. onCreate wires the views and a text
 * watcher that enables the login button. onClick sends either a code request or a login request
 * through TJProtocol, and onMessage handles the replies by matching their command names. A
 * TimeCount countdown kept in the time field locks the get-code button for 60 seconds after each
 * send. On a successful login the user is stored in Prefs, a push alias and a login broadcast are
 * issued, and MainActivity opens.
 */
package com.selvezo.ihome.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.selvezo.ihome.App;
import com.selvezo.ihome.R;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.json.UserInfo;
import com.selvezo.ihome.json.WxUserInfo;
import com.selvezo.ihome.util.EditTextWatcher;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.ws.TJProtocol;

public class CodeActivity extends HeaderActivity implements View.OnClickListener {
    private NestedScrollView scrollView;
    private TextView phone, getCode, codeLogin, errorTip;
    private EditText codeEdit;
    /**
     * phoneCode holds the trimmed code text that the watcher keeps up to date; userName is the
     * phone number from the "phone" extra.
     */
    private String phoneCode, userName;
    /**
     * Non-null only when a WeChat profile came in the bundle, and then login goes through authWX
     * instead of loginByCode.
     */
    private WxUserInfo wxUserInfo;
    /**
     * Prefixing the class name makes this command string specific to this activity, so onMessage
     * can tell replies to its own code requests apart from other commands.
     */
    private final String CMD_GET_AUTH_CODE = getClass().getName() + "GET_AUTH_CODE";
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setNavigationBarColor(Color.WHITE);
        }
        setWindowStatusBarColor(this, R.color.white);
        setToolBarBackground(R.color.white);
        setRightTitle(R.string.register, R.color.main_text_2, 18);
        setToolbarNavigationIcon(R.drawable.close);
        setContentView(R.layout.activity_code);

        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        phone = (TextView) findViewById(R.id.send_tip);
        codeEdit = (EditText) findViewById(R.id.code_edit);
        getCode = (TextView) findViewById(R.id.get_code);
        codeLogin = (TextView) findViewById(R.id.code_login);
        errorTip = (TextView) findViewById(R.id.error_tip);

        getCode.setOnClickListener(this);
        codeLogin.setOnClickListener(this);

        // The login button is enabled only while the trimmed code is non-empty, so onClick never
        // sends an empty code; input made only of spaces counts as empty.
        codeEdit.addTextChangedListener(new EditTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                phoneCode = s.toString().trim();
                if (phoneCode.length() > 0) {
                    codeLogin.setBackground(getResources().getDrawable(R.drawable.main_blue_solid_round_5dp));
                    codeLogin.setEnabled(true);
                } else {
                    codeLogin.setBackground(getResources().getDrawable(R.drawable.gray_solid_round_5dp));
                    codeLogin.setEnabled(false);
                }
            }
        });
        codeEdit.setHint(R.string.input_code);

        userName = getIntent().getStringExtra("phone");
        Bundle bundle = getIntent().getBundleExtra("KEY_WX_USERINFO");
        if (bundle != null) {
            wxUserInfo = (WxUserInfo) bundle.getSerializable("KEY_WX_USERINFO");
            if (wxUserInfo != null) {
                codeLogin.setText(R.string.login_fast);
            }
        }

        if (!TextUtils.isEmpty(userName)) {
            // Masks the middle of numbers longer than 10 characters, keeping the first three and
            // last four, e.g. 12345678901 becomes 123****8901; shorter numbers leave the tip text
            // unchanged.
            if (userName.length() > 10) {
                phone.setText(getResources().getString(R.string.code_send, userName.substring(0, 3) + "****" + userName.substring(userName.length() - 4, userName.length())));
            }
        }

        // The countdown starts at once when a phone number is present: 60000 ms in 1000 ms ticks,
        // so the get-code button stays disabled for about a minute.
        if (!TextUtils.isEmpty(userName)) {
            time = new TimeCount(60000, 1000);
            time.start();
        }
        // Treats the part of the root view below the visible frame as keyboard height, e.g. root
        // 1920 with visible bottom 1100 gives 820, which exceeds 200 and scrolls the form to its
        // bottom so the fields stay in view.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener
                (new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        scrollView.getWindowVisibleDisplayFrame(r);
                        int screenHeight = scrollView.getRootView().getHeight();
                        int keypadHeight = screenHeight - r.bottom;
                        if (keypadHeight > 200) {
                            scrollView.scrollTo(0, scrollView.getMeasuredHeight());//滚动到底部
                        }
                    }
                });
    }

    /**
     * The toolbar close icon leads to MainActivity, while the back key below finishes this screen
     * and opens LoginActivity.
     */
    @Override
    public void onGoBack(View v) {
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_code:
                loading.show();
                // The loading dialog stays up until onMessage receives the reply tagged with
                // CMD_GET_AUTH_CODE.
                TJProtocol.getInstance(this).getAuthCode(userName, CMD_GET_AUTH_CODE);
                break;
            case R.id.code_login:
                StatService.onEvent(this, "Button10", "验证码登录button", 1);
                loading.show();
                if (wxUserInfo == null) {
                    TJProtocol.getInstance(this).loginByCode(userName, phoneCode);
                } else {
                    TJProtocol.getInstance(this).authWX(userName, phoneCode, wxUserInfo);
                }
                break;
        }
    }

    @Override
    public void onMessage(ResponseInfo info) {
        super.onMessage(info);
        // Code 0 means success; any other code dismisses the loading dialog and shows the server
        // error in errorTip for the three commands this screen sends.
        if (info.getCode() == 0) {
            if (CMD_GET_AUTH_CODE.equals(info.getCmd())) {
                loading.dismiss();
                // Each confirmed send starts a fresh 60-second countdown held in time.
                time = new TimeCount(60000, 1000);
                time.start();
            } else {
                UserInfo user = info.getUser();
                if ("LOGIN_BYCODE".equals(info.getCmd())) {
                    loading.dismiss();
                    // The flag joins the user id currently in Prefs, read before setUserInfo
                    // overwrites it on the next line, with the current time in milliseconds.
                    Prefs.getInstance(App.getCtx()).putString("KEY_USER_HEADER_IMAGE_FLAG", Prefs.getInstance(this).getUserId() + "-" + System.currentTimeMillis());
                    Prefs.getInstance(this).setUserInfo(userName, user.getTicket(), user.getId());
                    startActivity(new Intent(this, MainActivity.class));
                    setJpushAlias(info);
                    sendLoginBroadcast();
                    finish();
                } else if ("WX_LOGIN".equals(info.getCmd())) {
                    loading.dismiss();
                    Prefs.getInstance(App.getCtx()).putString("KEY_USER_HEADER_IMAGE_FLAG", Prefs.getInstance(this).getUserId() + "-" + System.currentTimeMillis());
                    Prefs.getInstance(this).setUserInfo(userName, user.getTicket(), user.getId());
                    setJpushAlias(info);
                    sendLoginBroadcast();
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }
            }
        } else {
            loading.dismiss();
            if (CMD_GET_AUTH_CODE.equals(info.getCmd())) {
                showError(info.getError());
            } else if ("LOGIN_BYCODE".equals(info.getCmd())) {
                showError(info.getError());
            } else if ("WX_LOGIN".equals(info.getCmd())) {
                showError(info.getError());
            }
        }
    }

    private void setJpushAlias(ResponseInfo info) {
        // The alias is the numeric user id turned into a string, sent with sequence number 1.
        String alias = info.getUser().getId() + "";
        JPushInterface.setAlias(this, 1, alias);
    }

    private void sendLoginBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.selvezo.ihome.receiver.LOGIN");
        // Setting an explicit component delivers the broadcast only to WatchDogReceiver within
        // this package.
        intent.setComponent(new ComponentName(App.getCtx().getPackageName(), App.getCtx().getPackageName() + ".receiver.WatchDogReceiver"));
        sendBroadcast(intent);
    }

    private void showError(String error) {
        errorTip.setVisibility(View.VISIBLE);
        errorTip.setText(error);
    }

    /**
     * The right-hand "register" title opens RegisterOrResetActivity with KEY_IS_REGISTER set to
     * true.
     */
    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        Intent intent = new Intent(this, RegisterOrResetActivity.class);
        intent.putExtra("KEY_IS_REGISTER", true);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops later ticks from touching getCode after the activity is destroyed.
        if (time != null) {
            time.cancel();
        }
    }

    /**
     * Shows whole remaining seconds on each tick; integer division turns 59500 ms into "59 s".
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCode.setBackground(getResources().getDrawable(R.drawable.button_gray_cir));
            getCode.setEnabled(false);
            getCode.setText(millisUntilFinished / 1000 + " s");
        }

        @Override
        public void onFinish() {
            // When the countdown ends the button is enabled again with the resend text and the
            // blue background.
            getCode.setText(getResources().getString(R.string.resend));
            getCode.setEnabled(true);
            getCode.setBackground(getResources().getDrawable(R.drawable.button_blue_cir));
        }
    }
}
