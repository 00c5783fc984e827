package com.selvezo.ihome.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.selvezo.ihome.R;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.fragment.BindWiFiStep1Fragment;
import com.selvezo.ihome.util.Prefs;

/**
 * Wi-Fi setup of a reader: hosts the steps BindWiFiStep1..4Fragment in wifi_container_layout,
 * starting with step 1 on the senior and reader that the caller hands on (the bundle under
 * Prefs.KEY_SAVE_READER).
 */
public class HardWiFiActivity extends HeaderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hard_wifi);
        Bundle bundle = getIntent().getBundleExtra(Prefs.KEY_SAVE_READER);
        String type = bundle == null ? null : bundle.getString("KEY_TYPE");
        setTitle(TextUtils.isEmpty(type) ? getString(R.string.wifi_setup) : type);
        if (savedInstanceState == null) {
            BindWiFiStep1Fragment step1 = new BindWiFiStep1Fragment();
            step1.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.wifi_container_layout, step1, BindWiFiStep1Fragment.class.getName()).commit();
        }
    }
}
