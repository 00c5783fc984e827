/*
 * Runs the app's main screen as a three-page pager whose order matches the tab views in tabs, so
 * that index i means the same page in both. A tab click moves the pager, and the pager's
 * page-change callback marks the tab as selected. The unread badge is recounted from
 * MessageFactory in three places: in onCreate, on every resume, and on each local broadcast sent
 * by refresh. The receiver lives from onCreate to onDestroy.
 */
package com.selvezo.ihome.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selvezo.ihome.MessageFactory;
import com.selvezo.ihome.R;
import com.selvezo.ihome.base.BaseActivity;
import com.selvezo.ihome.base.BaseFragmentPagerAdapter;
import com.selvezo.ihome.fragment.CareFragment;
import com.selvezo.ihome.fragment.MessageFragment;
import com.selvezo.ihome.fragment.MyFragment;
import com.selvezo.ihome.view.indicator.MsgView;
import com.selvezo.ihome.view.indicator.UnreadMsgUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the care (index 0), message and me tabs. The pager's adapter hands each tab
 * its user-visibility hint as the tabs expect. refresh(Context) updates the message tab's badge
 * with the number of unread messages in the store.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * refresh and the receiver's filter must use this same action, and it only travels through
     * LocalBroadcastManager inside this process.
     */
    private static final String ACTION_REFRESH = "com.selvezo.ihome.main.REFRESH";

    private ViewPager viewPager;
    private BaseFragmentPagerAdapter pagerAdapter;
    private View[] tabs;
    private MsgView msgBadge;
    /**
     * Stays false until the first onResume, which comes right after onCreate, so that first resume
     * does not send the visible hint again.
     */
    private boolean resumed;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Recounts the unread messages from the store, so the badge shows the current state no
            // matter which screen sent the broadcast.
            updateBadge();
        }
    };

    /**
     * Callable from any screen, but it has an effect only while a MainActivity exists, because the
     * receiver is registered in onCreate and removed in onDestroy.
     */
    public static void refresh(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_REFRESH));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = (ViewPager) findViewById(R.id.main_pager);
        msgBadge = (MsgView) findViewById(R.id.msg_badge);
        tabs = new View[]{findViewById(R.id.tab_care), findViewById(R.id.tab_message), findViewById(R.id.tab_me)};
        for (View tab : tabs) {
            tab.setOnClickListener(this);
        }
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new CareFragment());
        fragments.add(new MessageFragment());
        fragments.add(new MyFragment());
        // A limit equal to the page count keeps all three pages created, so switching tabs does
        // not tear down their views.
        viewPager.setOffscreenPageLimit(fragments.size());
        pagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), this, fragments, null);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // The page-change listener fires only on changes, so the initial page 0 has to be marked
        // as selected by hand.
        selectTab(0);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(ACTION_REFRESH));
        updateBadge();
    }

    /** Shows the tab at index (0 care, 1 messages, 2 me). */
    public void changeFragment(int index) {
        viewPager.setCurrentItem(index, false);
    }

    private void selectTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
    }

    private void updateBadge() {
        int unread = new MessageFactory(this).getMessagesUnrd(MessageFactory.MESSAGE_ALL).size();
        // A count of 0 hides the badge with INVISIBLE, which keeps its layout space. Any other
        // count, such as 3, is handed to UnreadMsgUtils to show.
        if (unread == 0) {
            msgBadge.setVisibility(View.INVISIBLE);
        } else {
            UnreadMsgUtils.show(msgBadge, unread);
        }
    }

    @Override
    public void onClick(View v) {
        // Finds the clicked view by identity, and its index in tabs is the page index, for example
        // tab_message gives 1.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                changeFragment(i);
            }
        }
    }

    /**
     * Back from another screen (a login, an edit), the shown tab is told again that it is
     * visible, so that it shows what changed meanwhile.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumed) {
            // The fragment comes from the adapter's own list; the hint is set only if that
            // instance is attached, and otherwise this step is skipped.
            Fragment current = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (current.isAdded()) {
                current.setUserVisibleHint(true);
            }
        }
        resumed = true;
        updateBadge();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the receiver is never called on a destroyed
        // screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }
}
