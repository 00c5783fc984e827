/*
 * Hosts two PayListFragment pages in a ViewPager: unpaid bills (status 0, given the flag string
 * from the starting intent) and paid bills (status 1). The first indicator tab carries a badge
 * showing payNo's unpaid count, refreshed on every tab click and whenever updateMsgView is called.
 * Both an activity result and a successful "BROADCAST_POS_CALLBACK" message make the unpaid page
 * run responseForPosSuccess.
 */
package com.selvezo.ihome.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.selvezo.ihome.App;
import com.selvezo.ihome.R;
import com.selvezo.ihome.base.BaseFragmentPagerAdapter;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.fragment.PayListFragment;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.util.Px2DpUtil;
import com.selvezo.ihome.view.indicator.OnTabClickedListener;
import com.selvezo.ihome.view.indicator.Tab;
import com.selvezo.ihome.view.indicator.UnreadMsgUtils;
import com.selvezo.ihome.view.indicator.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
public class BillPayListActivity extends HeaderActivity {
    /**
     * Kept as a field because the badge count and the POS callbacks both go to the unpaid page.
     */
    private PayListFragment payNo;
    private List<Fragment> fragments;
    private ArrayList<String> titles = new ArrayList<>();
    private ViewPager viewPager;
    public ViewPagerIndicator indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.pay_list));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.WHITE);
        }

        setContentView(R.layout.activity_bill_pay_list_layout);
        indicator = (ViewPagerIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        String data = getIntent().getStringExtra(Prefs.KEY_BILL_PAY_LIST);

        titles.add(getString(R.string.pay_no));
        titles.add(getString(R.string.pay_have));
        payNo = new PayListFragment();
        PayListFragment havePay = new PayListFragment();

        payNo.setSTATUS(0);
        payNo.setFlag(data);
        havePay.setSTATUS(1);

        // Reuses the list if it already exists, so the pager always holds exactly the two pages
        // added below.
        if (null != fragments) {
            fragments.clear();
        } else {
            fragments = new ArrayList<Fragment>();
        }
        fragments.add(payNo);
        fragments.add(havePay);
        viewPager.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), this, fragments, null));

        // Tab clicks refresh the badge and, on Lollipop and later, switch the navigation bar to
        // white for the unpaid tab and to the main body color for the other one.
        indicator.init()
                .setTitles(titles, 2)
                .setIndicatorHeight(3)
                .setOnTabClickedListener(new OnTabClickedListener() {
                    @Override
                    public void onTabClicked(Tab tab, int position) {
                        showMsgView();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            getWindow().setNavigationBarColor(0 == position ? Color.WHITE : ContextCompat.getColor(BillPayListActivity.this, R.color.main_body));
                        }
                    }
                }).setViewPager(viewPager);

        // The unpaid tab's badge starts hidden and is styled once here as a rounded red pill with
        // white text, shifted 8dp left by a negative margin.
        Tab msgTab = indicator.getTabList().get(0);
        msgTab.getMsgView().setVisibility(View.INVISIBLE);
        msgTab.getMsgView().setIsRadiusHalfHeight(true);
        msgTab.getMsgView().setStrokeWidth(Px2DpUtil.dip2px(App.getCtx(), 0.5f));
        msgTab.getMsgView().setBackgroundColor(ContextCompat.getColor(App.getCtx(), R.color.red_3));
        msgTab.getMsgView().setTextColor(ContextCompat.getColor(App.getCtx(), R.color.white));
        msgTab.getMsgView().setStrokeColor(ContextCompat.getColor(App.getCtx(), R.color.red_3));

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) msgTab.getMsgView().getLayoutParams();
        params.setMargins(Px2DpUtil.dip2px(App.getCtx(), -8), 0, 0, 0);
        msgTab.getMsgView().setLayoutParams(params);

        msgTab.getMsgView().invalidate();
    }

    /**
     * Hides the badge when the unpaid count is 0, otherwise shows that count through
     * UnreadMsgUtils.
     */
    private void showMsgView() {
        int unReadCount = payNo.getNoPayNum();

        if (0 == unReadCount) {
            indicator.getTabList().get(0).getMsgView().setVisibility(View.INVISIBLE);
        } else {
            UnreadMsgUtils.show(indicator.getTabList().get(0).getMsgView(), unReadCount);
        }
    }

    public void updateMsgView() {
        // Guards the get(0) in showMsgView, which would fail before the indicator has tabs.
        if (null != indicator && null != indicator.getTabList() && 0 < indicator.getTabList().size()) {
            showMsgView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request and result code, so every result returned to this activity counts
        // as a POS success for the unpaid page.
        if (null != payNo) {
            payNo.responseForPosSuccess();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ResponseInfo info) {
        // Only successful messages are acted on; any other command or a nonzero code is ignored.
        if (0 == info.getCode()) {
            String cmd = info.getCmd();
            if ("BROADCAST_POS_CALLBACK".equals(cmd)) {
                if (null != payNo) {
                    payNo.responseForPosSuccess();
                }
            }
        }
    }
}
