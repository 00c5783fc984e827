package com.selvezo.ihome.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvezo.ihome.R;
import com.selvezo.ihome.base.BaseFragment;
import com.selvezo.ihome.util.Prefs;

/**
 * The last step of the Wi-Fi setup: the reader is online on the home network whose name step 3
 * hands on (Prefs.KEY_WIFI_SSID); confirm closes the setup.
 */
public class BindWiFiStep4Fragment extends BaseFragment {

    @Override
    protected View getDisplayView() {
        return LayoutInflater.from(context).inflate(R.layout.fragment_bind_step4_layout, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            ((TextView) view.findViewById(R.id.ssid)).setText(bundle.getString(Prefs.KEY_WIFI_SSID));
        }
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }
}
