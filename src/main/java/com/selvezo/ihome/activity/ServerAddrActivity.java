/*
 * Edits the four base URLs stored in Prefs. The fields start with the current values. save trims
 * each one and makes it end in "/", writes all four, then calls onDestroy on the TJProtocol and
 * HwProtocol singletons and closes the screen. Because the writes come before the clients are
 * dropped, any client made afterwards reads the new addresses.
 */
package com.selvezo.ihome.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.selvezo.ihome.R;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.ws.HwProtocol;
import com.selvezo.ihome.ws.TJProtocol;

/**
 * The server-address setting (debug builds: ten quick taps on the login screen's tips). Edits the
 * server URLs kept in Prefs; the protocol clients are dropped so that the next call uses them.
 */
public class ServerAddrActivity extends HeaderActivity {
    private EditText serverUrl;
    private EditText serverUrlHard;
    private EditText uploadUrl;
    private EditText wxApiUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.server_addr);
        setContentView(R.layout.activity_server_addr);
        Prefs prefs = Prefs.getInstance(this);
        serverUrl = (EditText) findViewById(R.id.server_url);
        serverUrlHard = (EditText) findViewById(R.id.server_url_hard);
        uploadUrl = (EditText) findViewById(R.id.upload_url);
        wxApiUrl = (EditText) findViewById(R.id.wx_api_url);
        // Because the fields are prefilled, saving without edits writes the same addresses back,
        // adding only a missing trailing slash.
        serverUrl.setText(prefs.getServerUrl());
        serverUrlHard.setText(prefs.getServerUrlHard());
        uploadUrl.setText(prefs.getUploadUrl());
        wxApiUrl.setText(prefs.getWxApiUrl());
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        Prefs prefs = Prefs.getInstance(this);
        prefs.putString(Prefs.KEY_SERVER_URL, withSlash(serverUrl));
        prefs.putString(Prefs.KEY_SERVER_URL_HARD, withSlash(serverUrlHard));
        prefs.putString(Prefs.KEY_UPLOAD_URL, withSlash(uploadUrl));
        prefs.putString(Prefs.KEY_WX_API_URL, withSlash(wxApiUrl));
        // Must come after the four putString calls; otherwise a client rebuilt in between could
        // pick up the old URLs.
        TJProtocol.getInstance(this).onDestroy();
        HwProtocol.getInstance(this).onDestroy();
        finish();
    }

    /** The clients need base URLs that end in "/". */
    private static String withSlash(EditText field) {
        String url = field.getText().toString().trim();
        return url.endsWith("/") ? url : url + "/";
    }
}
