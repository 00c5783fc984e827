/*
 * Login screen with three modes: SMS code, WeChat and password. The action button goes through
 * next and checkInput to a TJProtocol request, and the reply comes back as a ResponseInfo event in
 * onMessage. On success onMessage stores the user in Prefs, sets the push alias, sends the login
 * broadcast and opens the next screen. For WeChat, callWeChat either reuses a cached, unexpired
 * WxUserInfo or sends a SendAuth request. Its result comes back as an in-app broadcast that
 * WXAuthReceiver passes to getWXUnionid, which fetches a token and the user info over OkHttp
 * before calling checkWX. The mode in loginWay, the typed phone in userName and wxUserInfo carry
 * state between these steps. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.selvezo.ihome.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.magicwindow.mlink.annotation.MLinkRouter;

import com.baidu.mobstat.StatService;
import com.selvezo.ihome.App;
import com.selvezo.ihome.R;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.dialog.LoadingDialog;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.json.WXAuthResp;
import com.selvezo.ihome.json.WxUserInfo;
import com.selvezo.ihome.util.AnimationUtils;
import com.selvezo.ihome.util.Constants;
import com.selvezo.ihome.util.EditTextWatcher;
import com.selvezo.ihome.util.Hex;
import com.selvezo.ihome.util.IOUtils;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.util.WeChatShareManager;
import com.selvezo.ihome.ws.TJProtocol;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@MLinkRouter(keys = {"ihome_download_key",})
public class LoginActivity extends HeaderActivity implements View.OnClickListener {

    private TextView btn;
    private ImageView clear;
    private EditText phone;
    private EditText pwd;
    private TextView errorTip;
    private ImageView eye;
    private TextView pwdFind;

    // When true the password is shown as plain text; each eye click flips it.
    private boolean flag;
    // Trimmed phone number captured in checkInput. onMessage reads it later to store as the user
    // name after AUTH and to pass to CodeActivity, so it must be set before those replies arrive.
    private String userName;
    // Created lazily by the first getWXUnionid call and reused for both the token request and the
    // user-info request.
    private OkHttpClient okHttpClient;
    private TextView leftTips;
    private View pwdLayout;

    // Values stored in loginWay. Because an int field starts at 0, the screen starts in SMS code
    // mode until a mode switch changes it.
    private final int LOGIN_WAY_CODE = 0; // 验证码登录方式
    private final int LOGIN_WAY_WECHAT = 1; // 微信登录方式
    private final int LOGIN_WAY_PWD = 2; // 密码登录方式

    private int loginWay; // 登录方式
    private TextView codeLogin;
    private TextView weixinLogin;
    private TextView passwordLogin;
    // Filled either from the Prefs cache in callWeChat or from the network in getWXUnionid.
    // onMessage hands it to WXRegisterActivity when the WeChat account has no bound user.
    private WxUserInfo wxUserInfo;
    private Context context;
    // Command tag for the SMS code request. onMessage recognises the reply by comparing
    // info.getCmd() with this string, and prefixing the class name keeps it distinct from the
    // plain tags "AUTH" and "CHECK_WX".
    private final String CMD_GET_AUTH_CODE = getClass().getName() + "GET_AUTH_CODE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //设置导航栏和状态栏为白色
            getWindow().setNavigationBarColor(-1);
            setWindowStatusBarColor(this, R.color.white);
        }
        setToolBarBackground(R.color.white);
        setRightTitle(R.string.register, R.color.main_text_2, 18);
        setToolbarNavigationIcon(R.drawable.close);
        setContentView(R.layout.activity_login);
        // The dialog must exist before any request path calls loading.show().
        loading = new LoadingDialog(this);

        leftTips = (TextView) findViewById(R.id.left_tips);
        phone = (EditText) findViewById(R.id.phone);
        pwdLayout = findViewById(R.id.pwd_layout);
        pwd = (EditText) findViewById(R.id.pwd);
        errorTip = (TextView) findViewById(R.id.error_tip);
        pwdFind = (TextView) findViewById(R.id.find_password);
        clear = (ImageView) findViewById(R.id.clear);
        eye = (ImageView) findViewById(R.id.eye);
        btn = (TextView) findViewById(R.id.btn);
        errorTip = (TextView) findViewById(R.id.error_tip);
        pwdFind = (TextView) findViewById(R.id.find_password);

        codeLogin = (TextView) findViewById(R.id.code_login);
        weixinLogin = (TextView) findViewById(R.id.wechat_login);
        passwordLogin = (TextView) findViewById(R.id.password_login);

        eye.setOnClickListener(this);
        clear.setOnClickListener(this);
        pwdFind.setOnClickListener(this);

        btn.setOnClickListener(this);
        codeLogin.setOnClickListener(this);
        weixinLogin.setOnClickListener(this);
        passwordLogin.setOnClickListener(this);


        setTextWatcher();
        // The receiver picks up the WeChat auth result that is broadcast back into this app.
        wxAuthReceiver = new WXAuthReceiver();
        IntentFilter intentFilter = new IntentFilter(ACTION_WX_AUTH_ACTION);
        //设置优先级
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        // From API 33 the three-argument form is used, marking the receiver as not exported so
        // only broadcasts from this app reach it. Older versions use the plain form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(wxAuthReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wxAuthReceiver, intentFilter);
        }
        context = this;
        // 调试模式下，2秒内连续点击10次打开服务器地址设置
        leftTips.setOnClickListener(new View.OnClickListener() {
            long lastClickTime;
            int clickCount;

            @Override
            public void onClick(View v) {
                if (!App.isDebug) {
                    return;
                }
                // The 2000 ms limit is measured between consecutive clicks, not over the whole
                // run. The first click always starts the count at 1 because lastClickTime starts
                // at 0. Ten clicks, each within 2 s of the one before, reach 10 and open
                // ServerAddrActivity.
                if (System.currentTimeMillis() - lastClickTime > 2000) {
                    clickCount = 1;
                } else {
                    clickCount++;
                    if (clickCount >= 10) {
                        // Resetting to 0 means the next run needs a full ten clicks again.
                        clickCount = 0;
                        startActivity(new Intent(LoginActivity.this, ServerAddrActivity.class));
                    }
                }
                lastClickTime = System.currentTimeMillis();
            }
        });
    }

    /**
     * 设置输入监听
     */
    private void setTextWatcher() {
        phone.addTextChangedListener(new EditTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes input of only spaces count as empty.
                String phoneNum = s.toString().trim();
                if (!TextUtils.isEmpty(phoneNum)) {
                    // The fade-in starts only when the clear icon is not yet visible, so typing
                    // more digits does not restart the animation.
                    if (clear.getVisibility() != View.VISIBLE) {
                        clear.startAnimation(AnimationUtils.getFadeInRotateWithAlphaAnimation(clear));
                    }
                } else {
                    if (clear.getVisibility() == View.VISIBLE) {
                        clear.startAnimation(AnimationUtils.getFadeOutRotateWithAlphaAnimation(clear));
                    }
                }
                // The button depends only on the phone field. For example "1" keeps it gray and
                // disabled, while "13" enables it. An empty password is caught later in
                // checkInput.
                if (phoneNum.length() > 1) {
                    btn.setBackground(getResources().getDrawable(R.drawable.main_yellow_solid_round_5dp));
                    btn.setEnabled(true);
                } else {
                    btn.setBackground(getResources().getDrawable(R.drawable.gray_solid_round_5dp));
                    btn.setEnabled(false);
                }
            }
        });
        pwd.addTextChangedListener(new EditTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String pwdString = s.toString().trim();
                // The show/hide eye appears only while the trimmed password is non-empty.
                if (!TextUtils.isEmpty(pwdString)) {
                    eye.setVisibility(View.VISIBLE);
                } else {
                    eye.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onRightClick(View view) {
        // Request code 200 is shared with the forgot-password flow. onActivityResult treats both
        // the same way when the result code is 300.
        super.onRightClick(view);
        // 去注册
        Intent intent = new Intent(this, RegisterOrResetActivity.class);
        intent.putExtra("KEY_IS_REGISTER", true);
        startActivityForResult(intent, 200);
    }

    @Override
    public void onGoBack(View view) {
        // MainActivity is started before the parent's back handling, so closing the login screen
        // always lands on the home screen.
        startActivity(new Intent(this,MainActivity.class));
        super.onGoBack(view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Switches to SMS code mode. Clearing the phone field fires the watcher, which
            // disables the button and fades out the clear icon.
            case R.id.code_login: //验证码登录
                loginWay = LOGIN_WAY_CODE;
                leftTips.setText(R.string.welcome);
                btn.setText(R.string.get_code);
                phone.setText("");
                pwd.setText("");
                errorTip.setText("");
                phone.setInputType(InputType.TYPE_CLASS_NUMBER);
                phone.setImeOptions(EditorInfo.IME_ACTION_DONE);//设置软键盘的完成
                codeLogin.setVisibility(View.GONE);
                weixinLogin.setVisibility(View.VISIBLE);
                passwordLogin.setVisibility(View.VISIBLE);
                pwdLayout.setVisibility(View.GONE);
                pwdFind.setVisibility(View.GONE);

                break;
            // The layout is left unchanged here. Setting loginWay to WeChat makes next() ignore
            // later button clicks until another mode is chosen.
            case R.id.wechat_login: // 微信登录
                StatService.onEvent(this, "Button11", "微信登录button", 1);
                loginWay = LOGIN_WAY_WECHAT;
                errorTip.setText("");
                callWeChat();

                break;
            case R.id.password_login:// 密码登录
                leftTips.setText(R.string.welcome_pwd_login);
                loginWay = LOGIN_WAY_PWD;
                btn.setText(R.string.login);
                phone.setText("");
                pwd.setText("");
                errorTip.setText("");
                phone.setImeOptions(EditorInfo.IME_ACTION_NEXT);//设置软键盘的下一步
                pwd.setImeOptions(EditorInfo.IME_ACTION_DONE);
                phone.setInputType(InputType.TYPE_CLASS_NUMBER);
                codeLogin.setVisibility(View.VISIBLE);
                weixinLogin.setVisibility(View.VISIBLE);
                passwordLogin.setVisibility(View.GONE);
                pwdLayout.setVisibility(View.VISIBLE);
                pwdFind.setVisibility(View.VISIBLE);

                break;
            case R.id.btn:
                next();
                break;
            case R.id.find_password:
                // 忘记密码
                Intent rStPwdIntent = new Intent(this, RegisterOrResetActivity.class);
                rStPwdIntent.putExtra("KEY_IS_REGISTER", false);
                startActivityForResult(rStPwdIntent, 200);
                break;
            // Setting the input type resets the cursor, so setSelection moves it back to the end.
            // The trimmed length never exceeds the text length, so the index stays in range.
            case R.id.eye:
                flag = !flag;
                if (flag) {
                    pwd.setInputType(InputType.TYPE_CLASS_TEXT);
                    pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    eye.setImageResource(R.drawable.close_eye);
                    pwd.setSelection(pwd.getText().toString().trim().length());
                } else {
                    pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eye.setImageResource(R.drawable.open_eyes);
                    pwd.setSelection(pwd.getText().toString().trim().length());
                }
                break;
            // Clearing the text also disables the button through the phone watcher.
            case R.id.clear: //清除电话号码框中已输入的电话
                phone.setText("");
                clear.startAnimation(AnimationUtils.getFadeOutRotateWithAlphaAnimation(clear));
                break;
            default:
                break;
        }
    }

    private WXAuthReceiver wxAuthReceiver;

    // Handles only ACTION_WX_AUTH_ACTION. It expects a Bundle extra under "KEY_WX_LOGIN" holding a
    // serialized WXAuthResp under the same key. A missing bundle or response is ignored, and only
    // the auth code is passed on to getWXUnionid.
    private class WXAuthReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_WX_AUTH_ACTION.equals(action)) {
                Bundle extras = intent.getBundleExtra("KEY_WX_LOGIN");
                if (null != extras) {
                    WXAuthResp authResp = (WXAuthResp) extras.getSerializable("KEY_WX_LOGIN");
                    if (null != authResp) {
                        getWXUnionid(authResp.code);
                    }
                }
            }
        }
    }

    // The same string is used both in the IntentFilter and in the receiver's check, so any sender
    // of the WeChat result must use it exactly.
    public static final String ACTION_WX_AUTH_ACTION = "ACTION_WX_AUTH_ACTION";

    /**
     * 调用微信的API
     */
    private void callWeChat() {
        // Without WeChat installed, a toast is shown and no request is made.
        if (!WeChatShareManager.isWeixinAvilible(this)) {
            Toast(R.string.check_wechat_is_install);
            return;
        }

        // A missing expiry reads as 0, so any current time is past it and a new auth request
        // follows. Example: a token saved at time T with expires_in 7200 is valid until T +
        // 7,200,000 ms. Before then the WeChat app is skipped and binding is checked directly.
        long expires_time = Prefs.getInstance(this).getLong("KEY_expires_time", 0);
        wxUserInfo = (WxUserInfo) Prefs.getInstance(this).getObject("KEY_WX_USERINFO");
        if (wxUserInfo != null && !TextUtils.isEmpty(wxUserInfo.unionid)) {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis <= expires_time) {
                // 查询是否绑定
                loading.show();
                TJProtocol.getInstance(this)
                          .checkWX(wxUserInfo.unionid, wxUserInfo.getOpenid());
                return;
            }
        }
        // Without a usable cache, the auth request goes to the WeChat app. Its answer returns
        // asynchronously through WXAuthReceiver, not through this method.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        req.transaction = "LOGIN";
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxapi.sendReq(req);
    }

    // Only the code and password modes act on the button. In WeChat mode the switch matches
    // nothing and the click does nothing.
    private void next() {

        switch (loginWay) {
            case LOGIN_WAY_CODE:
            case LOGIN_WAY_PWD:
                checkInput(loginWay);
                break;

        }
    }

    // Both fields are trimmed first. An empty phone stops every mode with an error. In password
    // mode an empty password stops the request. In code mode the password is not looked at.
    private void checkInput(int loginWay) {
        userName = phone.getText().toString().trim();
        String password = pwd.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            showErrorMessage(getString(R.string.input_phone_number));
            return;
        }
        if (loginWay == LOGIN_WAY_PWD) {
            if (TextUtils.isEmpty(password)) {
                showErrorMessage(getString(R.string.input_pwd));
                return;
            } else {
                StatService.onEvent(this, "Button12", "密码登录button", 1);
                // login
                loginByPwd(userName, password);
            }
        } else if (loginWay == LOGIN_WAY_CODE) {
            // 获取短信验证码
            loading.show();
            // The reply, tagged with CMD_GET_AUTH_CODE, is handled in onMessage, which dismisses
            // the loading dialog.
            TJProtocol.getInstance(this)
                      .getAuthCode(userName, CMD_GET_AUTH_CODE);
        }
    }

    /**
     * @param name     手机号码
     * @param password 密码
     */
    private void loginByPwd(String name, String password) {
        // The password bytes are hashed with MD5, hex-encoded and sent with the phone to auth. The
        // reply arrives in onMessage with cmd "AUTH". Any exception dismisses the dialog and is
        // only logged, so the user sees no error text.
        try {
            loading.show();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bs = md5.digest(IOUtils.toByteArrayQuietly(password));
            TJProtocol.getInstance(this).auth(name, Hex.toHexString(bs));
        } catch (Exception e) {
            loading.dismiss();
            Log.d(TAG, "error===>" + e.getMessage());
        }
    }

    // EventBus delivers replies on the main thread, so the views and dialog can be touched
    // directly.
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessage(ResponseInfo info) {
        // Code 0 means success. Each branch is chosen by the cmd tag of the request that produced
        // the reply.
        if (info.getCode() == 0) {
            if ("AUTH".equals(info.getCmd())) {
                loading.dismiss();
                // The flag has the form userId-currentMillis. The ID read here is whatever Prefs
                // held before setUserInfo runs on the next statement.
                Prefs.getInstance(App.getCtx()).putString("KEY_USER_HEADER_IMAGE_FLAG", Prefs.getInstance(this).getUserId() + "-" + System.currentTimeMillis());
                // For password login the stored name is the typed phone in userName, along with
                // the ticket and ID from the reply.
                Prefs.getInstance(this)
                     .setUserInfo(userName, info.getUser()
                                                .getTicket(), info.getUser().getId());
                // The order is: push alias, then login broadcast, then the home screen. Calling
                // finish removes the login screen from the back stack.
                setJpushAlias(info);
                sendLoginBroadcast();
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else if (CMD_GET_AUTH_CODE.equals(info.getCmd())) {
                loading.dismiss();
                // The code was sent, so the phone is handed to CodeActivity, which continues the
                // SMS login.
                Intent intent = new Intent(this, CodeActivity.class);
                intent.putExtra("phone", userName);
                startActivity(intent);
                finish();
            } else if ("CHECK_WX".equals(info.getCmd())) {
                loading.dismiss();
                // A null user means no account is bound to this WeChat identity, so the user is
                // sent to registration with the WeChat profile. Otherwise the name from the server
                // reply is stored, unlike the AUTH branch, which uses the typed phone.
                if (info.getUser() == null) {
                    // 去绑定
                    Intent intent = new Intent(this, WXRegisterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("KEY_WX_USERINFO", wxUserInfo);
                    intent.putExtra("KEY_WX_USERINFO", bundle);
                    startActivity(intent);
                } else {
                    Prefs.getInstance(App.getCtx()).putString("KEY_USER_HEADER_IMAGE_FLAG", Prefs.getInstance(this).getUserId() + "-" + System.currentTimeMillis());
                    Prefs.getInstance(this).setUserInfo(info.getUser().getName(), info.getUser().getTicket(),
                            info.getUser().getId());
                    setJpushAlias(info);
                    sendLoginBroadcast();
                    //去登录
                    startActivity(new Intent(this, MainActivity.class));
                }
                // The screen finishes in both branches, whether the user goes on to binding or to
                // the home screen.
                finish();
            }
        } else {
            loading.dismiss();
            // AUTH failures are mapped by the "error" extra to a string resource. "-6" and any
            // unmatched value both show the connection error.
            if (info.getCmd().equals("AUTH")) {
                String errorStr = info.getExtra("error");
                if ("1".equals(errorStr)) {
                    showErrorMessage(getString(R.string.error_invalid_role));
                } else if ("2".equals(errorStr)) {
                    showErrorMessage(getString(R.string.error_upgrade_required));
                } else if ("-1".equals(errorStr)) {
                    showErrorMessage(getString(R.string.error_account_disabled));
                } else if ("-2".equals(errorStr)) {
                    showErrorMessage(getString(R.string.error_account_locked));
                } else if ("-4".equals(errorStr)) {
                    showErrorMessage(getString(R.string.error_login));
                } else if ("-5".equals(errorStr)) {
                    showErrorMessage(getString(R.string.error_username));
                } else if ("-6".equals(errorStr)) {
                    showErrorMessage(getString(R.string.error_connection));
                } else {
                    showErrorMessage(getString(R.string.error_connection));
                }
            } else if (CMD_GET_AUTH_CODE.equals(info.getCmd())) {
                // For the other commands the server's error text is shown as is. If it is empty,
                // showErrorMessage hides the tip.
                showErrorMessage(info.getError());
            } else if ("CHECK_WX".equals(info.getCmd())) {
                showErrorMessage(info.getError());
            }
        }
    }

    /**
     * 设置推送的别名
     *
     * @param info
     */

    private void setJpushAlias(ResponseInfo info) {
        // Alias sequence 1 with the user ID as a string. For example, ID 42 becomes alias "42".
        JPushInterface.setAlias(this, 1, info.getUser()
                                             .getId() + "");
    }


    // An empty message hides the tip instead of showing a blank line.
    private void showErrorMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            errorTip.setText("");
            errorTip.setVisibility(View.GONE);
        } else {
            errorTip.setText(message);
            errorTip.setVisibility(View.VISIBLE);
        }
    }

    // The broadcast names the app's WatchDogReceiver explicitly by package and class, so it is
    // delivered to that component. It is sent after every login and also on back press.
    private void sendLoginBroadcast() {
        final Intent intent = new Intent();
        intent.setAction("com.selvezo.ihome.receiver.LOGIN");
        intent.setComponent(new ComponentName(App.getCtx()
                                                  .getPackageName(), App.getCtx()
                                                                        .getPackageName() + ".receiver.WatchDogReceiver"));
        sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 300 result from the register or reset screen started with request code 200 is
        // handled. The screen switches to password mode as in onClick, then fills in the returned
        // phone. That setText fires the watcher, enabling the button when the phone has at least
        // two characters. The local userName shadows the field, which is only updated in
        // checkInput.
        if (requestCode == 200 && resultCode == 300) {
            // 注册或重置密码成功后切换为密码登录，并填入返回的手机号码

            String userName = data.getStringExtra("USER_NAME");

            leftTips.setText(R.string.welcome_pwd_login);
            loginWay = LOGIN_WAY_PWD;
            btn.setText(R.string.login);
            phone.setText("");
            pwd.setText("");
            errorTip.setText("");
            phone.setImeOptions(EditorInfo.IME_ACTION_NEXT);//设置软键盘的下一步
            pwd.setImeOptions(EditorInfo.IME_ACTION_DONE);
            phone.setInputType(InputType.TYPE_CLASS_NUMBER);
            codeLogin.setVisibility(View.VISIBLE);
            weixinLogin.setVisibility(View.VISIBLE);
            passwordLogin.setVisibility(View.GONE);
            pwdLayout.setVisibility(View.VISIBLE);
            pwdFind.setVisibility(View.VISIBLE);


            phone.setText(userName);


        }
    }


    /**
     * 获取wx的unionid
     *
     * @param code
     */
    private void getWXUnionid(final String code) {
        // 获取accesstoken   unionid
        loading.show();
        // Connect, read and write timeouts are each 20 seconds.
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS)
                                                     .readTimeout(20, TimeUnit.SECONDS)
                                                     .writeTimeout(20, TimeUnit.SECONDS)
                                                     .build();
        }
        // First request: exchanges the WeChat auth code for access_token, openid and unionid,
        // using a URL built by Constants.
        Request request = new Request.Builder().url(Constants.getWXaccessTokenUrl(code))
                                               .get()
                                               .build();
        okHttpClient.newCall(request)
                    .enqueue(new Callback() {
                        // OkHttp callbacks run off the main thread, so dialog and toast work is
                        // posted with runOnUiThread.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            e.printStackTrace();
                            Log.e(TAG, e.toString());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Toast(R.string.error_request_data);
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            if (response.isSuccessful()) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body()
                                                                                   .string());
                                    // optInt returns 0 when "errcode" is absent, which is the
                                    // normal success shape.
                                    int errcode = jsonObject.optInt("errcode");
                                    if (errcode == 40029) {
                                        // 错误的code --请重新登录
                                        return;
                                    }
                                    long expires_in = jsonObject.optLong("expires_in");
                                    // expires_in is in seconds. For example, 7200 gives an expiry
                                    // of now + 7,200,000 ms, which callWeChat later compares with
                                    // the current time.
                                    long expires_time = expires_in * 1000l + System.currentTimeMillis();

                                    String unionid = (String) jsonObject.opt("unionid");
                                    String openid = (String) jsonObject.opt("openid");
                                    String access_token = (String) jsonObject.opt("access_token");
                                    // All three values must be present. If any is empty, nothing
                                    // further happens in this branch.
                                    if (!TextUtils.isEmpty(unionid) && !TextUtils.isEmpty(openid) && !TextUtils.isEmpty(access_token)) {
                                        // 获取用户信息
                                        Prefs.getInstance(LoginActivity.this)
                                             .putLong("KEY_expires_time", expires_time);
                                        // Second request: fetches the user profile with the token
                                        // and openid.
                                        Request request = new Request.Builder().url(Constants.getWXuserInfoUrl(access_token, openid))
                                                                               .build();
                                        okHttpClient.newCall(request)
                                                    .enqueue(new Callback() {
                                                        @Override
                                                        public void onFailure(Call call, IOException e) {
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    loading.dismiss();
                                                                    Toast(R.string.error_request_data);
                                                                }
                                                            });
                                                        }

                                                        @Override
                                                        public void onResponse(Call call, Response response) {
                                                            if (response.isSuccessful()) {
                                                                try {
                                                                    Gson gson = new Gson();
                                                                    // The parsed profile is cached for callWeChat's fast
                                                                    // path, then checkWX is sent. Its "CHECK_WX" reply
                                                                    // is handled in onMessage, which dismisses the
                                                                    // dialog.
                                                                    wxUserInfo = gson.fromJson(response.body()
                                                                                                       .string(), WxUserInfo.class);
                                                                    Prefs.getInstance(LoginActivity.this)
                                                                         .putObject("KEY_WX_USERINFO", wxUserInfo);
                                                                    // 登录api
                                                                    TJProtocol.getInstance(LoginActivity.this)
                                                                              .checkWX(wxUserInfo.unionid, wxUserInfo.getOpenid());
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            loading.dismiss();
                                                                            Toast(R.string.error_request_data);
                                                                        }
                                                                    });
                                                                }
                                                            } else {
                                                                // A non-2xx profile response only has its body
                                                                // closed.
                                                                response.body().close();
                                                            }
                                                        }
                                                    });
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loading.dismiss();
                                            Toast(R.string.error_request_data);
                                        }
                                    });
                                }
                            } else {
                                // A non-2xx token response only has its body closed.
                                response.body().close();
                            }
                        }
                    });
    }

    /**
     * 返回时回到首页
     */
    @Override
    public void onBackPressed() {
        // Back goes to the home screen and sends the login broadcast, then finishes without
        // calling the parent implementation.
        startActivity(new Intent(this,MainActivity.class));
        sendLoginBroadcast();
        finish();
    }

    /**
     * 长按返回键同样回到首页
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // A long press of back runs the same path as a short press. Other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return false;
        }

        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver registered in onCreate is unregistered here, so it does not outlive the
        // activity.
        if (wxAuthReceiver != null) {
            unregisterReceiver(wxAuthReceiver);
        }
    }
}
