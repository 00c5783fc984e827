/*
 * Lists four recommended services in a vertical RecyclerView and opens the chosen one in
 * WebViewActivity. Each tap first logs a statistics event and then passes that item's page address
 * under the URL extra.
 */
package com.selvezo.ihome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.selvezo.ihome.R;
import com.selvezo.ihome.adapter.RecommendAdapter;
import com.selvezo.ihome.base.BaseRecyclerAdapter;
import com.selvezo.ihome.base.HeaderActivity;

import java.util.Arrays;
import java.util.List;

public class RecommendActivity extends HeaderActivity {

    private RecyclerView recyclerView;
    private RecommendAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.recommend);
        setContentView(R.layout.activity_recommend_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Four null entries give the adapter four rows; the click handler depends only on the row
        // position, not on the data.
        refresh(Arrays.asList(new String[4]));
    }

    /**
     * The first call creates and wires the adapter; later calls pass the new list to the adapter's
     * notifyDataSetChanged(list).
     */
    private void refresh(List<String> list) {
        if (adapter == null) {
            adapter = new RecommendAdapter(this, list);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            adapter.setOnClickListener(new BaseRecyclerAdapter.OnClickListener() {
                @Override
                public void onClick(int position, Object data) {
                    // Positions 0 to 3 each map to one page and one event id; any other position
                    // falls back to the same page and event as position 0.
                    if (position == 0) {
                        //家庭e养院
                        StatService.onEvent(RecommendActivity.this, "Button43", "服务推荐-家庭e养院", 1);
                        Intent intent = new Intent(RecommendActivity.this, WebViewActivity.class);
                        intent.putExtra("URL", "http://care.example/admin/zhihu/#/page/efamily");
                        startActivity(intent);
                    } else if (position == 1) {
                        //爱自立训练营
                        StatService.onEvent(RecommendActivity.this, "Button44", "服务推荐-爱自立训练营", 1);
                        Intent intent = new Intent(RecommendActivity.this, WebViewActivity.class);
                        intent.putExtra("URL", "http://care.example/admin/zhihu/#/page/train");
                        startActivity(intent);
                    } else if (position == 2) {
                        //术后康复
                        StatService.onEvent(RecommendActivity.this, "Button45", "服务推荐-术后康复", 1);
                        Intent intent = new Intent(RecommendActivity.this, WebViewActivity.class);
                        intent.putExtra("URL", "http://care.example/admin/zhihu/#/page/snf");
                        startActivity(intent);
                    } else if (position == 3) {
                        //记忆照护
                        StatService.onEvent(RecommendActivity.this, "Button46", "服务推荐-记忆照护", 1);
                        Intent intent = new Intent(RecommendActivity.this, WebViewActivity.class);
                        intent.putExtra("URL", "http://care.example/admin/zhihu/#/page/mc");
                        startActivity(intent);
                    } else {
                        StatService.onEvent(RecommendActivity.this, "Button43", "服务推荐-家庭e养院", 1);
                        Intent intent = new Intent(RecommendActivity.this, WebViewActivity.class);
                        intent.putExtra("URL", "http://care.example/admin/zhihu/#/page/efamily");
                        startActivity(intent);
                    }
                }
            });
        } else {
            adapter.notifyDataSetChanged(list);
        }
    }
}
