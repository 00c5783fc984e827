package com.ixleto.library.chart.listener;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;

import com.ixleto.library.chart.base.BaseChart;

import java.util.ArrayList;
import java.util.List;

/**
 * Set on the scroll view that holds charts: each scroll starts the charts added to it, so a chart
 * draws (and animates) when it scrolls into view.
 */
@RequiresApi(Build.VERSION_CODES.M)
public class LineOnScrollChangeListener implements View.OnScrollChangeListener {
    private final List<BaseChart> charts = new ArrayList<>();

    /** Adds a chart once, however often its row is bound. */
    public void addLine(BaseChart chart) {
        if (!charts.contains(chart)) {
            charts.add(chart);
        }
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        for (BaseChart chart : charts) {
            chart.start();
        }
    }
}
