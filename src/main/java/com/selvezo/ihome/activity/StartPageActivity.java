package com.selvezo.ihome.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.selvezo.ihome.R;
import com.selvezo.ihome.adapter.StartPageAdapter;

import java.util.Arrays;

/**
 * The launcher screen: the guide pages that StartPageAdapter shows; a tap on the last one opens
 * the login screen.
 */
public class StartPageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_page);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new StartPageAdapter(this, Arrays.asList(R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3)));
    }
}
