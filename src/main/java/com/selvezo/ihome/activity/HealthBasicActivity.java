/*
 * Shows the basic-care reply that the caller hands on inside the "KEY_HEALTH_DATA" bundle as a
 * vertical list built by HealthBasicAdapter. The adapter gets the reply's basis care entries, the
 * demo-senior flag from the same bundle and the whole reply. It also gets the outer
 * NestedScrollView, and the list is separated by 24dp dividers. A missing bundle or reply ends
 * setup early with no adapter set.
 */
package com.selvezo.ihome.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.widget.ViewSwitcher;

import com.selvezo.ihome.R;
import com.selvezo.ihome.adapter.HealthBasicAdapter;
import com.selvezo.ihome.adapter.config.DividerItemDecoration;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.json.ResponseInfo;

/**
 * Basic care (the care tab's jc card): the BASIS_CARE_DETAIL reply handed on in the
 * "KEY_HEALTH_DATA" bundle, shown card by card through HealthBasicAdapter, the blood-sugar group
 * included, as HealthFoodActivity shows its reply; with no cards, the empty view.
 */
public class HealthBasicActivity extends HeaderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.basic_care);
        setContentView(R.layout.activity_health_basic);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The list sits inside a NestedScrollView, so the outer view does the scrolling instead of
        // the list.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        Bundle bundle = getIntent().getBundleExtra("KEY_HEALTH_DATA");
        // Returning here leaves the view switcher on its first child, with no adapter.
        if (bundle == null)
            return;
        ResponseInfo responseInfo = (ResponseInfo) bundle.getSerializable("KEY_HEALTH_DATA");
        if (responseInfo == null)
            return;
        HealthBasicAdapter adapter = new HealthBasicAdapter(this, responseInfo.getBasisCareInfos())
                .setDemoSenior(bundle.getBoolean("KEY_IS_DEMO_SENIOR"))
                .setXtData(responseInfo);
        adapter.setNestedScrollView((NestedScrollView) findViewById(R.id.nestedScrollView));
        // Converted to pixels for the divider inset: at a density of 2, 24dp gives 48 px.
        int size_24dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, ContextCompat.getDrawable(this, R.drawable.divider_black_white), size_24dp));
        recyclerView.setAdapter(adapter);
        // Child 1 of the switcher is the empty view, shown only when the adapter has no items.
        if (adapter.getItemCount() == 0) {
            ((ViewSwitcher) findViewById(R.id.viewSwitcher)).setDisplayedChild(1);
        }
    }
}
