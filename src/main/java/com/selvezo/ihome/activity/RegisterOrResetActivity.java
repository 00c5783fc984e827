/*
 * Runs a single screen that either registers a new phone-number account or resets a forgotten
 * password, with the mode chosen by a boolean intent extra. Tapping the code button validates the
 * phone and sends a user check. A successful reply in onMessage requests an SMS code and starts a
 * countdown on the shared Timer. The submit button validates all fields and sends the code for
 * verification. Once the code is confirmed, the password is MD5-hashed and sent, and a final
 * success returns result 300 with the phone number. Replies reach onMessage on the main thread and
 * are routed by the command tag each request was sent with.
 */
package com.selvezo.ihome.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvezo.ihome.R;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.dialog.LoadingDialog;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.util.AnimationUtils;
import com.selvezo.ihome.util.EditTextWatcher;
import com.selvezo.ihome.util.Hex;
import com.selvezo.ihome.util.IOUtils;
import com.selvezo.ihome.ws.TJProtocol;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterOrResetActivity extends HeaderActivity implements View.OnClickListener {

    private EditText etPhone, etPwd, etCode;
    private TextView getCode, errorTip, btn;
    private ImageView clear, eye;
    /**
     * False (also the default when the extra is absent) means reset mode; it picks the labels, the
     * checkUser type (0 or 1) and the final command tag.
     */
    private boolean isRegister;
    /**
     * One Timer shared by every countdown; each successful code request schedules a new
     * SendCodeTask on it, and onDestroy cancels it.
     */
    private Timer timer = new Timer();
    /**
     * Tick interval in milliseconds; SendCodeTask subtracts exactly 1000 per tick, so the two must
     * stay equal for the seconds shown to be right.
     */
    private long period = 1000;
    /**
     * Captured from the fields at click time and read later by onMessage, so replies use the
     * values from the last click, not the current text.
     */
    private String number, code;
    /**
     * True while the password is shown as plain text.
     */
    private boolean flag;
    private NestedScrollView scrollView;
    /**
     * Posts the delayed finish in ok(); onDestroy removes its pending callbacks.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.WHITE);
        }
        setWindowStatusBarColor(this, R.color.white);
        setToolBarBackground(R.color.white);
        setRightTitle(R.string.login_back, R.color.main_text_2, 18);
        setToolbarNavigationIcon(R.drawable.close);
        setContentView(R.layout.activity_register);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);

        loading = new LoadingDialog(this).setCancelable(false);

        etPhone = (EditText) findViewById(R.id.phone);
        etPwd = (EditText) findViewById(R.id.pwd);
        clear = (ImageView) findViewById(R.id.clear);
        eye = (ImageView) findViewById(R.id.eye);
        etCode = (EditText) findViewById(R.id.code);
        getCode = (TextView) findViewById(R.id.get_code);
        errorTip = (TextView) findViewById(R.id.error_tip);
        btn = (TextView) findViewById(R.id.btn);
        TextView leftTips = (TextView) findViewById(R.id.left_tips);
        findViewById(R.id.clear).setOnClickListener(this);
        findViewById(R.id.get_code).setOnClickListener(this);
        findViewById(R.id.eye).setOnClickListener(this);
        findViewById(R.id.btn).setOnClickListener(this);
        etPhone.addTextChangedListener(new EditTextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                String phone = editable.toString().trim();
                if (!TextUtils.isEmpty(phone)) {
                    if (clear.getVisibility() != View.VISIBLE) {
                        clear.startAnimation(AnimationUtils.getFadeInRotateWithAlphaAnimation(clear));
                    }
                } else {
                    if (clear.getVisibility() == View.VISIBLE) {
                        clear.startAnimation(AnimationUtils.getFadeOutRotateWithAlphaAnimation(clear));
                    }
                }
                // The button enables only for 11 or more trimmed characters, e.g. a 10-digit entry
                // keeps it grey; the real format check is isMobile on click.
                if (phone.length() > 10) {
                    btn.setBackground(getResources().getDrawable(R.drawable.main_yellow_solid_round_5dp));
                    btn.setEnabled(true);
                } else {
                    btn.setBackground(getResources().getDrawable(R.drawable.gray_solid_round_5dp));
                    btn.setEnabled(false);
                }
            }
        });
        etPwd.addTextChangedListener(new EditTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // The eye toggle appears only while the password has non-blank text.
                if (!TextUtils.isEmpty(editable.toString().trim())) {
                    eye.setVisibility(View.VISIBLE);
                } else {
                    eye.setVisibility(View.GONE);
                }
            }
        });

        isRegister = getIntent().getBooleanExtra("KEY_IS_REGISTER", false);
        leftTips.setText(isRegister ? R.string.register : R.string.welcome_reset);
        btn.setText(isRegister ? R.string.register : R.string.welcome_reset);

        //注册一个回调函数  当键盘弹起的时候 会调用该函数
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Worked case: root height 1920 and visible bottom 1100 give 820, which exceeds
                // 200, so the view scrolls to its bottom to keep the inputs above the keyboard.
                Rect r = new Rect();
                //获取当前窗口可视区域大小
                scrollView.getWindowVisibleDisplayFrame(r);
                //获取根节点View的显示高度(一般为整个手机屏幕的高度)
                int screenHeight = scrollView.getRootView().getHeight();
                //计算获取到的可视区域距离底部的距离
                int heightDifference = screenHeight - r.bottom;
                //如果差值大于200则说明键盘已弹出
                if (heightDifference > 200) {
                    //滚动到指定的宽高
                    scrollView.scrollTo(0, scrollView.getMeasuredHeight());
                }
            }
        });

    }

    @Override
    public void onGoBack(View v) {
        // Opens MainActivity without finishing this one.
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        // Closes without setting a result, unlike the success path in ok().
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear:
                etPhone.setText("");
                clear.startAnimation(AnimationUtils.getFadeOutRotateWithAlphaAnimation(clear));
                break;
            case R.id.eye:
                flag = !flag;
                if (flag) {
                    // Plain TYPE_CLASS_TEXT drops the password variation; the transformation
                    // method is what actually unmasks the characters.
                    etPwd.setInputType(EditorInfo.TYPE_CLASS_TEXT);
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    eye.setImageResource(R.drawable.close_eye);
                } else {
                    etPwd.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eye.setImageResource(R.drawable.open_eyes);
                }
                //光标移到输入框末尾
                etPwd.setSelection(etPwd.getText().toString().trim().length());
                break;
            case R.id.get_code:
                // Stored in the field because the GET_AUTH_CODE request in onMessage reuses it.
                number = etPhone.getText().toString().trim();
                if (!isMobile(number)) {
                    showError(getString(R.string.the_cell_phone_number_is_not_legal));
                    return;
                }
                loading.show();
                // The tag string is what onMessage compares against getCmd() to route the reply;
                // the loading dialog stays up through the chained code request.
                TJProtocol.getInstance(this).checkUser(number, isRegister ? 0 : 1, "CHECK_USER");
                break;
            case R.id.btn:
                number = etPhone.getText().toString().trim();
                code = etCode.getText().toString().trim();
                String password = etPwd.getText().toString().trim();
                if (!isMobile(number)) {
                    showError(getString(R.string.the_cell_phone_number_is_not_legal));
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    showError(getString(R.string.input_code));
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    showError(getString(R.string.input_pwd));
                    return;
                }
                // Minimum of 6 characters after trimming; the CHECK_AUTH_CODE reply checks again
                // because the field can change while the request is pending.
                if (password.length() < 6) {
                    showError(getString(R.string.input_pwd_ruler));
                    return;
                }
                loading.show();
                // Only the code is verified here; the password is sent after this verification
                // succeeds.
                TJProtocol.getInstance(this).checkAuthCode(code, number, "CHECK_AUTH_CODE");
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ResponseInfo info) {
        // Code 0 means success; any other code dismisses the dialog and shows the server's error
        // text for a known command, and unknown commands are otherwise ignored.
        if (info.getCode() == 0) {
            if (info.getCmd().equals("CHECK_USER")) {
                clearError();
                TJProtocol.getInstance(this).getAuthCode(number, "GET_AUTH_CODE");
            } else if ("GET_AUTH_CODE".equals(info.getCmd())) {
                loading.dismiss();
                // An empty string keeps the tip visible but blank.
                showError("");
                getCode.setEnabled(false);
                getCode.setBackground(ContextCompat.getDrawable(this, R.drawable.button_gray_cir));
                // Delay 0 makes the first tick run at once, so the button shows 60s immediately.
                timer.schedule(new SendCodeTask(getCode), 0, period);
            } else if ("CHECK_AUTH_CODE".equals(info.getCmd())) {
                // The password is read again at reply time, not taken from the click.
                String password = etPwd.getEditableText().toString().trim();
                if (TextUtils.isEmpty(password) || password.length() < 6) {
                    showError(getString(R.string.the_password_is_not_legal));
                    return;
                }
                try {
                    loading.show();
                    MessageDigest digest = MessageDigest.getInstance("MD5");
                    // Only the hex-encoded MD5 digest of the password bytes is passed to
                    // registerUser.
                    String md5 = Hex.toHexString(digest.digest(IOUtils.toByteArrayQuietly(password)));
                    // Both modes use the same call; the tag alone decides which success branch
                    // handles the reply.
                    TJProtocol.getInstance(this).registerUser(number, code, md5, isRegister ? "REGISTER_USER" : "FORGET_PASSWORD");
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    // Dismissing the dialog here keeps it from staying up when hashing is
                    // unavailable; no message is shown.
                    loading.dismiss();
                }
            } else if ("REGISTER_USER".equals(info.getCmd())) {
                loading.dismiss();
                Toast(R.string.register_successful);
                ok();
            } else if ("FORGET_PASSWORD".equals(info.getCmd())) {
                loading.dismiss();
                Toast(R.string.reset_pwd_successful);
                ok();
            }
        } else {
            loading.dismiss();
            if ("CHECK_USER".equals(info.getCmd())) {
                showError(info.getError());
            } else if ("GET_AUTH_CODE".equals(info.getCmd())) {
                showError(info.getError());
            } else if ("CHECK_AUTH_CODE".equals(info.getCmd())) {
                showError(info.getError());
            } else if ("FORGET_PASSWORD".equals(info.getCmd()) || "REGISTER_USER".equals(info.getCmd())) {
                showError(info.getError());
            }
        }
    }

    /**
     * Waits 1000 ms while the toast shows, then returns result code 300 with the phone number
     * under USER_NAME and closes.
     */
    private void ok() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("USER_NAME", number);
                setResult(300, intent);
                finish();
            }
        }, 1000);
    }

    private void showError(String error) {
        errorTip.setVisibility(View.VISIBLE);
        errorTip.setText(error);
    }

    /**
     * Empties the text but leaves the tip visible.
     */
    private void clearError() {
        errorTip.setText("");
    }

    /**
     * Counts down on the code button. Starting at 61000, the first tick leaves 60000 and shows
     * 60s. After 60 more ticks time reaches 0, so the next tick re-enables the button, giving 62
     * ticks in all.
     */
    class SendCodeTask extends TimerTask {
        private long time = 61000L;
        private TextView textView;

        public SendCodeTask(TextView textView) {
            this.textView = textView;
        }

        @Override
        public void run() {
            // TimerTask runs on the Timer's background thread, so the view updates and every
            // change to time happen on the UI thread.
            runOnUiThread(new Runnable() {
                @SuppressLint("ResourceAsColor")
                @Override
                public void run() {
                    if (time >= 1000) {
                        textView.setEnabled(false);
                        time -= 1000;
                        textView.setText(time / 1000 + "s 后 重新发送");
                    } else {
                        textView.setEnabled(true);
                        textView.setBackground(ContextCompat.getDrawable(RegisterOrResetActivity.this, R.drawable.button_blue_cir));
                        textView.setText("重新发送");
                        // Cancels only this task; the shared Timer stays usable for the next code
                        // request.
                        cancel();
                    }
                }
            });
        }
    }


    /**
     * 验证手机号是否合法
     */
    public static boolean isMobile(String mobiles) {
        // Null or empty returns false. Otherwise the whole string must be 11 digits: a 1, then 3,
        // 5, 7 or 8, then nine digits. For example, 13812345678 passes, while 14812345678 and
        // +8613812345678 fail.
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        } else {
            return mobiles.matches("[1][3578]\\d{9}");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending countdown ticks after the screen is gone. Removing the
        // handler's callbacks drops a delayed finish from ok() that has not yet run.
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }

}
