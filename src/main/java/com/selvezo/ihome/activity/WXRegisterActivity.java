/*
 * Lets a user arriving with a WxUserInfo register by phone number. Typing a number longer than 10
 * characters enables the button, and clicking it requests an auth code through TJProtocol. A
 * successful reply forwards the phone and the WxUserInfo bundle to CodeActivity and closes this
 * screen, while an error reply shows its message under the form. A layout listener scrolls the
 * form to the bottom while the soft keyboard is open.
 */
package com.selvezo.ihome.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvezo.ihome.R;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.dialog.LoadingDialog;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.json.WxUserInfo;
import com.selvezo.ihome.util.AnimationUtils;
import com.selvezo.ihome.util.EditTextWatcher;
import com.selvezo.ihome.ws.TJProtocol;

/**
 * 微信登陆用一次验证码注册
 */
public class WXRegisterActivity extends HeaderActivity implements View.OnClickListener {
    /**
     * Built from the runtime class name, so onMessage can tell replies to this screen's auth code
     * request from other replies.
     */
    private final String CMD_GET_AUTH_CODE = getClass().getName() + "GET_AUTH_CODE";

    private TextView leftTips;
    private TextView error_tip;
    private EditText phone,pwd;
    private ImageView clear,eye;
    private TextView btn;
    private TextView pwdFind;
    private boolean flag;
    private NestedScrollView scrollView;
    private String userName;
    private WxUserInfo wxUserInfo;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(Color.WHITE);
        }
        setContentView(R.layout.activity_wx_register);
        setWindowStatusBarColor(this, R.color.white);
        setToolBarBackground(R.color.white);
        setRightTitle(R.string.register);
        setToolbarNavigationIcon(R.drawable.close);

        // WxUserInfo travels inside a Bundle stored under the same key at both levels, and
        // onMessage forwards it in the same shape. When the bundle exists without the object,
        // onCreate returns here before any view below is looked up.
        Bundle bundle = getIntent().getBundleExtra("KEY_WX_USERINFO");
        if (bundle != null) {
            wxUserInfo = (WxUserInfo) bundle.getSerializable("KEY_WX_USERINFO");
            if (wxUserInfo == null) return;
        }

        scrollView = (NestedScrollView) findViewById(R.id.scrollView);

        loading = new LoadingDialog(this);
        leftTips = (TextView) findViewById(R.id.left_tips);
        error_tip = (TextView) findViewById(R.id.error_tip);
        phone = (EditText) findViewById(R.id.phone);
        clear = (ImageView) findViewById(R.id.clear);
        btn = (TextView) findViewById(R.id.btn);
        error_tip = (TextView) findViewById(R.id.error_tip);
        clear.setOnClickListener(this);
        btn.setOnClickListener(this);

        // userName always holds the trimmed text. The clear icon animates only when its visibility
        // actually changes. The button is enabled only above 10 characters, so an 11-digit number
        // enables it and 10 characters disable it.
        phone.addTextChangedListener(new EditTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                userName = s.toString().trim();

                if (!TextUtils.isEmpty(userName)) {
                    if (clear.getVisibility() != View.VISIBLE)
                        clear.startAnimation(AnimationUtils.getFadeInRotateWithAlphaAnimation(clear));
                } else {
                    if (clear.getVisibility() == View.VISIBLE)
                        clear.startAnimation(AnimationUtils.getFadeOutRotateWithAlphaAnimation(clear));
                }
                if (userName.length() > 10) {
                    btn.setBackground(getResources().getDrawable(R.drawable.main_yellow_solid_round_5dp));
                    btn.setEnabled(true);
                } else {
                    btn.setBackground(getResources().getDrawable(R.drawable.gray_solid_round_5dp));
                    btn.setEnabled(false);
                }
            }
        });

        scrollView.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        scrollView.getWindowVisibleDisplayFrame(r);
                        int screenHeight = scrollView.getRootView().getHeight();

                        // r.bottom is the position above soft keypad or device button.
                        // if keypad is shown, the r.bottom is smaller than that before.
                        int keypadHeight = screenHeight - r.bottom;

                        // The 200 threshold is in raw pixels, not dp. Scrolling to the measured
                        // height brings the bottom of the form into view above the keyboard.
                        if (keypadHeight > 200) {
                            // keyboard is opened
                            scrollView.scrollTo(0, scrollView.getMeasuredHeight());
                        }
                    }
                });
    }

    @Override
    public void onGoBack(View view) {
        // Back navigation opens MainActivity instead of simply closing this screen.
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                loading.show();
                // The button is enabled only when userName has more than 10 characters, so the
                // request always carries the latest trimmed number.
                TJProtocol.getInstance(this).getAuthCode(userName, CMD_GET_AUTH_CODE);
                break;
            case R.id.clear:
                // Setting empty text also runs the watcher above, which disables the button.
                phone.setText("");
                clear.startAnimation(AnimationUtils.getFadeOutRotateWithAlphaAnimation(clear));
                break;
        }

    }

    @Override
    public void onMessage(ResponseInfo info) {
        // The base handler runs before this screen's own handling of the reply.
        super.onMessage(info);
        if (info.getCode() == 0) {
            // Only this screen's own command is handled, so other successful replies leave the
            // screen and the loading dialog unchanged.
            if (CMD_GET_AUTH_CODE.equals(info.getCmd())) {
                Intent intent = new Intent(this, CodeActivity.class);
                intent.putExtra("phone", userName);
                Bundle bundle = new Bundle();
                bundle.putSerializable("KEY_WX_USERINFO", wxUserInfo);
                intent.putExtra("KEY_WX_USERINFO", bundle);
                startActivity(intent);
                finish();
            }
        }else {
            // On a failed reply the loading dialog closes and the server's error text is shown in
            // error_tip.
            loading.dismiss();
            error_tip.setVisibility(View.VISIBLE);
            error_tip.setText(info.getError());
        }
    }
}
