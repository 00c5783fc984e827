/*
 * Shows a web page in a WebView, taking its address from the "URL" intent extra, and mirrors the
 * page title into the header and the load progress into a progress bar. onCreate sets up the
 * WebView and loads the page only when that extra is non-empty. Back presses step through the page
 * history before the screen closes. The call button goes through checkPermission: when it returns
 * true, call() logs an analytics event chosen by the current url and shows the hotline dialog, and
 * onPermissionsaAlowed repeats both steps for the same request code. A permanent refusal opens a
 * dialog that leads to the app settings.
 */
package com.selvezo.ihome.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.baidu.mobstat.StatService;
import com.selvezo.ihome.R;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.dialog.AlertDialogBuilder;

public class WebViewActivity extends HeaderActivity{
    private ProgressBar progressbar;
    private WebView webView;
    /**
     * Starts empty but becomes null when the intent has no "URL" extra, so every check below must
     * handle both cases.
     */
    private String url="";
    /**
     * Links the permission request made in call() to the two permission callbacks, which act only
     * when they receive this code.
     */
    private final int REQUEST_CODE_CALL_PHONE = 201;
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        progressbar.setMax(100);
        webView = (WebView) findViewById(R.id.webview);
        // getStringExtra returns null when the extra is missing, which replaces the empty default.
        if(getIntent()!=null)
            url=getIntent().getStringExtra("URL");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        //support zoom
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        // Wide viewport together with overview mode lays the page out at its own width and then
        // zooms out until it fits the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        //cache
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        // When url is empty or null, no clients are attached and nothing is loaded, so the screen
        // stays blank.
        if (!"".equals(url)&&url!=null) {
            // The inner WebViewClient class is really a WebChromeClient, and its name hides
            // android.webkit.WebViewClient; that is why the next call spells out the full name.
            webView.setWebChromeClient(new WebViewClient());
            //set the interceptable client
            webView.setWebViewClient(new android.webkit.WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false lets the WebView open every followed link itself, so no
                    // other app is started.
                    return false;
                }
            });
            webView.loadUrl(url);
        }

    }
    //the back key goes back in the page history first
    @Override
    public void onBackPressed() {
        // The null check covers a back press that arrives before onCreate has assigned webView.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
    public void call(View v){
        // When checkPermission returns false, this method stops here, and the callbacks below
        // handle the request code.
        if (checkPermission(REQUEST_CODE_CALL_PHONE,Manifest.permission.CALL_PHONE,new String[]{Manifest.permission.CALL_PHONE}))
        {
            // Each known page matches exactly one event. Any other url, including null, logs
            // nothing but still reaches callPhone().
            if("http://portal.example/admin/care/#/sleepQuality".equals(url)){
                StatService.onEvent(this, "Button48", "iBed解锁", 1);
            }else if("http://portal.example/admin/care/#/icare".equals(url)){
                StatService.onEvent(this, "Button49", "iCae解锁", 1);
            }else if("http://portal.example/admin/care/#/page/efamily".equals(url)){
                StatService.onEvent(this, "Button50", "服务推荐-家庭e养院-解锁按钮", 1);
            }else if("http://portal.example/admin/care/#/page/snf".equals(url)){
                StatService.onEvent(this, "Button51", "服务推荐-爱自立训练营-解锁按钮", 1);
            }else if("http://portal.example/admin/care/#/page/train".equals(url)){
                StatService.onEvent(this, "Button52", "服务推荐-术后康复-解锁按钮", 1);
            }else if("http://portal.example/admin/care/#/page/mc".equals(url)){
                StatService.onEvent(this, "Button53", "服务推荐-记忆照护-解锁按钮", 1);
            }
            callPhone();
        }
    }

    private void callPhone() {
        // Cancel only closes the dialog. Dial closes it and places the call only if a SIM is
        // ready.
        AlertDialogBuilder alertDialog = new AlertDialogBuilder(this);
        alertDialog.setTitle(R.string.service_hotline)
                .setMessage(R.string.service_hotline_telephone)
                .setLeftButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setRightButton(R.string.dial, new DialogInterface.OnClickListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (isCanUseSim()) {
                            // ACTION_CALL dials straight away with no dialer confirmation, which
                            // is why the CALL_PHONE permission is checked first.
                            Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                            startActivity(i);
                        } else {
                            // Without a ready SIM no intent is started; a toast is shown instead.
                            Toast("请确认该手机是否装有sim卡！");
                        }
                    }

                })
                .show();
    }
    // 判断手机是否插有sim卡。
    public boolean isCanUseSim() {
        // Returns true only for SIM_STATE_READY. A missing service, any other SIM state or an
        // exception all give false.
        boolean is = false;
        try {
            TelephonyManager mgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            if(mgr != null)
                if (TelephonyManager.SIM_STATE_READY == mgr.getSimState()) {
                    is = true;
                }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return is;
    }
    @Override
    public void onPermissionsaAlowed(int requestCode,String[] perms , int[] grantResults){
        super.onPermissionsaAlowed(requestCode,perms,grantResults);
        // Uses the same url-to-event selection as call(), so a permission granted for the first
        // time still logs the event and shows the dialog.
        if(requestCode==REQUEST_CODE_CALL_PHONE){
            if("http://portal.example/admin/care/#/sleepQuality".equals(url)){
                StatService.onEvent(this, "Button48", "iBed解锁", 1);
            }else if("http://portal.example/admin/care/#/icare".equals(url)){
                StatService.onEvent(this, "Button49", "iCae解锁", 1);
            }else if("http://portal.example/admin/care/#/page/efamily".equals(url)){
                StatService.onEvent(this, "Button50", "服务推荐-家庭e养院-解锁按钮", 1);
            }else if("http://portal.example/admin/care/#/page/snf".equals(url)){
                StatService.onEvent(this, "Button51", "服务推荐-爱自立训练营-解锁按钮", 1);
            }else if("http://portal.example/admin/care/#/page/train".equals(url)){
                StatService.onEvent(this, "Button52", "服务推荐-术后康复-解锁按钮", 1);
            }else if("http://portal.example/admin/care/#/page/mc".equals(url)){
                StatService.onEvent(this, "Button53", "服务推荐-记忆照护-解锁按钮", 1);
            }
            callPhone();
        }
    }


    @Override
    public void onPermissionsRefusedNever(int requestCode,String[] perms , int[] grantResults){
        super.onPermissionsRefusedNever(requestCode,perms,grantResults);
        String applicationName = getString(R.string.app_name);
        if(requestCode==REQUEST_CODE_CALL_PHONE){
            // Inserts the app name into the permission message template.
            String messageTitle=String.format(getString(R.string.permission_request_CALL_PHONE), applicationName);
            showPermissionRefusedNeverDialog(messageTitle);
        }
    }

    /**
     * The confirm button dismisses the dialog and opens the app's settings page, where the
     * permission can be granted by hand.
     */
    private void showPermissionRefusedNeverDialog(String messageTitle){
        AlertDialogBuilder alertDialog = new AlertDialogBuilder(this);
        alertDialog.setTitle(R.string.alert_title)
                .setMessage(messageTitle)
                .setMessageSize(1, 15)
                .setTitleDrawableLeft(R.drawable.i)
                .setLeftButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setRightButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        goToAppSettingsPage();
                    }
                })
                .setLeftButtonColor(R.color.main_text_3)
                .setLeftButtonResBg(R.drawable.gray_solid_round_5dp)
                .setRightButtonColor(R.color.white)
                .setRightButtonResBg(R.drawable.main_yellow_solid_round_5dp)
                .setShowLine(true)
                .show();
    }


    /**
     * Receives page events from the WebView: the title goes into the header and progress drives
     * the bar.
     */
    private class WebViewClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            //set the title
            setTitle(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressbar.setProgress(newProgress);
            // newProgress runs from 0 to 100. The bar hides at 100 and appears again for any lower
            // value, so a new navigation shows it again.
            if (newProgress == 100) {
                progressbar.setVisibility(View.GONE);
            } else {
                progressbar.setVisibility(View.VISIBLE);
            }
        }
    }
}
