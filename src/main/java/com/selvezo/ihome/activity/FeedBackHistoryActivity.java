/*
 * Lists the user's past feedback entries and opens the detail screen for a tapped one. The list is
 * requested on every resume, so it reloads after returning from the detail screen. The reply comes
 * through the event bus, and refresh either creates the adapter or swaps its data.
 */
package com.selvezo.ihome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.selvezo.ihome.R;
import com.selvezo.ihome.adapter.FeedBackAdapter;
import com.selvezo.ihome.base.BaseRecyclerAdapter;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.json.FeedBackInfo;
import com.selvezo.ihome.json.ResponseInfoFeedBack;
import com.selvezo.ihome.view.CustomRecyclerView;
import com.selvezo.ihome.ws.TJProtocol;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedBackHistoryActivity extends HeaderActivity {
    private CustomRecyclerView recyclerView;

    private FeedBackAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_history);
        setTitle(R.string.feed_back_history2);
        recyclerView = (CustomRecyclerView) findViewById(R.id.recyclerView);
        // Registers a placeholder built from the no-data layout with the list.
        recyclerView.setEmptyView(View.inflate(this, R.layout.item_no_date_layout, null));
    }

    @Override
    protected void onResume() {
        super.onResume();
        loading.show();
        // On each resume the spinner shows until onMessage gets the history reply.
        TJProtocol.getInstance(FeedBackHistoryActivity.this).feedBackHistory();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ResponseInfoFeedBack responseInfo) {
        // A success with another cmd is ignored; any failure hides the spinner and shows the error
        // text.
        if (responseInfo.getCode() == 0) {
            if ("FEED_BACK_HISTORY".equals(responseInfo.getCmd())) {
                loading.dismiss();
                refresh(responseInfo.getFeedBackInfos());
            }
        } else {
            loading.dismiss();
            Toast(responseInfo.getError());
        }
    }

    /**
     * The adapter and its vertical layout are created once; later calls hand the new list to the
     * existing adapter.
     */
    public void refresh(List<FeedBackInfo> feedBackInfos) {
        if (adapter == null) {
            adapter = new FeedBackAdapter(this, feedBackInfos);
            recyclerView.setAdapter(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false), adapter);
        } else {
            adapter.notifyDataSetChanged(feedBackInfos);
        }
        // Set again on each refresh. The tapped item is cast to Serializable and packed under the
        // same key both as the bundle extra and inside the bundle, which is the format the detail
        // screen reads.
        adapter.setOnClickListener(new BaseRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(int position, Object data) {
                Intent intent = new Intent(FeedBackHistoryActivity.this, FeedBackDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("KEY_SAVE_FEED_BACK", (Serializable) data);
                intent.putExtra("KEY_SAVE_FEED_BACK", bundle);
                startActivity(intent);
            }
        });
    }
}
