/*
 * Shows a feedback menu in which each row records a Baidu Mobile Stats event and opens the
 * matching screen. The five category rows all start FeedBackSubmitActivity, passing one of the
 * TYPE constants under KEY_TYPE. The history row instead opens FeedBackHistoryActivity with no
 * extra.
 */
package com.selvezo.ihome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.selvezo.ihome.R;
import com.selvezo.ihome.base.HeaderActivity;

public class FeedBackActivity extends HeaderActivity implements View.OnClickListener {

    /**
     * These values are sent as the KEY_TYPE extra. They are numbered independently of the order in
     * which the rows are laid out or handled in onClick.
     */
    public static final int TYPE_SMART_FEED_BACK = 0;       // 智能设备反馈
    public static final int TYPE_USER_DREAM = 1;            // 新用户心愿
    public static final int TYPE_SUGGEST = 2;               // 优化建议
    public static final int TYPE_OTHER = 3;                 // 其他
    public static final int TYPE_SERVER_COMPLAINT = 4;      // 服务投诉

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        setTitle(R.string.feed_back);
        findViewById(R.id.server_complaint_layout).setOnClickListener(this);
        findViewById(R.id.suggest_layout).setOnClickListener(this);
        findViewById(R.id.smart_feed_back_layout).setOnClickListener(this);
        findViewById(R.id.user_dream_layout).setOnClickListener(this);
        findViewById(R.id.other_layout).setOnClickListener(this);
        findViewById(R.id.feed_back_history_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. An id not listed here does nothing.
        switch (view.getId()) {
            case R.id.server_complaint_layout:      // 服务投诉
                // Each event is recorded with its own event id, a label naming the menu row, and a
                // count of 1, before the next screen starts.
                StatService.onEvent(this,"Button24","反馈建议-服务投诉",1);
                Intent serverComplaintIntent = new Intent(this, FeedBackSubmitActivity.class);
                serverComplaintIntent.putExtra("KEY_TYPE", TYPE_SERVER_COMPLAINT);
                startActivity(serverComplaintIntent);
                break;
            case R.id.suggest_layout:               // 优化建议
                StatService.onEvent(this,"Button25","反馈建议-优化建议",1);
                Intent suggestIntent = new Intent(this, FeedBackSubmitActivity.class);
                suggestIntent.putExtra("KEY_TYPE", TYPE_SUGGEST);
                startActivity(suggestIntent);
                break;
            case R.id.smart_feed_back_layout:       // 智能设备反馈
                StatService.onEvent(this,"Button26","反馈建议-智能设备反馈",1);
                Intent smartFeedBackIntent = new Intent(this, FeedBackSubmitActivity.class);
                smartFeedBackIntent.putExtra("KEY_TYPE", TYPE_SMART_FEED_BACK);
                startActivity(smartFeedBackIntent);
                break;
            case R.id.user_dream_layout:            // 新用户心愿
                StatService.onEvent(this,"Button27","反馈建议-新用户心愿",1);
                Intent userDreamIntent = new Intent(this, FeedBackSubmitActivity.class);
                userDreamIntent.putExtra("KEY_TYPE", TYPE_USER_DREAM);
                startActivity(userDreamIntent);
                break;
            case R.id.other_layout:                 // 其他
                StatService.onEvent(this,"Button28","反馈建议-其他",1);
                Intent otherIntent = new Intent(this, FeedBackSubmitActivity.class);
                otherIntent.putExtra("KEY_TYPE", TYPE_OTHER);
                startActivity(otherIntent);
                break;
            // The history row records its event like the others but passes no type, since it opens
            // a different screen.
            case R.id.feed_back_history_layout:     // 历史反馈
                StatService.onEvent(this,"Button29","反馈建议-查看历史反馈",1);
                startActivity(new Intent(this, FeedBackHistoryActivity.class));
                break;
        }
    }
}
