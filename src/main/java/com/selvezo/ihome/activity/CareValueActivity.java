/*
 * Lists the user's care values in a recycler view. Every onResume requests them again, and
 * onMessage passes the reply list to refresh. refresh builds the divider and adapter once, then
 * only pushes new data on later calls.
 */
package com.selvezo.ihome.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.selvezo.ihome.R;
import com.selvezo.ihome.adapter.CareValueAdapter;
import com.selvezo.ihome.adapter.config.DividerItemDecoration;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.json.UserCareValueInfos;
import com.selvezo.ihome.view.CustomRecyclerView;
import com.selvezo.ihome.ws.TJProtocol;

import java.util.List;

public class CareValueActivity extends HeaderActivity {
    private CareValueAdapter adapter;
    private CustomRecyclerView recyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.care_values);
        setContentView(R.layout.activity_care_value);
        recyclerView = ((CustomRecyclerView) findViewById(R.id.recyclerView));
        // Placeholder view that the custom recycler view shows when the list is empty.
        recyclerView.setEmptyView(View.inflate(this, R.layout.item_no_date_layout, null));
    }

    private void refresh() {
        loading.show();
        TJProtocol.getInstance(this).getUserCareValues("GET_USER_SENIOR_CARE_1");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including when the user returns from another screen, so the
        // list stays current.
        refresh();
    }

    @Override
    public void onMessage(ResponseInfo inf) {
        super.onMessage(inf);
        if (inf.getCode() == 0) {
            loading.dismiss();
            refresh(inf.getUserCareValueInfos());
        } else {
            loading.dismiss();
            Toast(inf.getError());
        }

    }

    private void refresh(List<UserCareValueInfos> userCareValueInfos) {
        if (adapter == null) {
            // The divider is added only together with the first adapter, so repeated resumes do
            // not stack extra decorations.
            recyclerView.getRecyclerView().addItemDecoration(new DividerItemDecoration(this, ContextCompat.getDrawable(this, R.drawable.divider)));
            adapter = new CareValueAdapter(this, userCareValueInfos);
            recyclerView.setAdapter(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false), adapter);
        } else {
            adapter.notifyDataSetChanged(userCareValueInfos);
        }
    }
}
