/*
 * Receives the WeChat app's callback intent and lets the SDK turn it into a response. For a
 * successful sign-in it sends the result as a broadcast within this app, then closes at once
 * without showing anything.
 */
package com.selvezo.ihome.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selvezo.ihome.activity.LoginActivity;
import com.selvezo.ihome.json.WXAuthResp;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The activity that the WeChat app calls back into (the SDK requires <package>.wxapi.WXEntryActivity).
 * A granted SendAuth response is handed to LoginActivity as the ACTION_WX_AUTH_ACTION broadcast.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
        // Finishes in onCreate, so the activity never stays on screen.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Failed, cancelled and non-sign-in responses are dropped silently.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            Bundle bundle = new Bundle();
            bundle.putSerializable("KEY_WX_LOGIN", new WXAuthResp(auth.code, auth.state, auth.url, auth.lang, auth.country));
            Intent intent = new Intent(LoginActivity.ACTION_WX_AUTH_ACTION);
            // Limits the broadcast to this app's own receivers.
            intent.setPackage(getPackageName());
            // The Bundle goes into the intent under the same key it uses for the serialized
            // response.
            intent.putExtra("KEY_WX_LOGIN", bundle);
            sendBroadcast(intent);
        }
    }
}
