/*
 * Draws a row of equal-width title tabs over a ViewPager, with a coloured bar under the current
 * tab. init must run first, because it sets the bar's colour and height. setTitles builds the
 * tabs, and setViewPager links the pager both ways: a tab click turns the pager, and the pager's
 * scroll events update current and offset, which dispatchDraw reads to place the bar. When a page
 * is selected, select recolours the titles and snaps the bar, and then the optional listener is
 * told which tab it was.
 */
package com.selvezo.ihome.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.selvezo.ihome.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs over a ViewPager, count of them across the width, with a line under the current
 * one that follows the pager's scrolling. A tap on a tab turns the pager to it; the listener
 * hears each tab that becomes current.
 */
public class ViewPagerIndicator extends LinearLayout {
    private final List<Tab> tabList = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorHeight;
    private OnTabClickedListener onTabClickedListener;
    private ViewPager viewPager;
    private int current;
    private float offset;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerIndicator init() {
        setOrientation(HORIZONTAL);
        // Layouts carry the no-drawing flag by default; this clears it.
        setWillNotDraw(false);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        indicatorHeight = dp(2);
        return this;
    }

    /** Makes a tab per title; count tabs share the width. */
    public ViewPagerIndicator setTitles(List<String> titles, int count) {
        removeAllViews();
        tabList.clear();
        // With weightSum set to count and a weight of 1 per tab, each tab gets 1/count of the
        // width, so 3 titles with count 4 fill three quarters of the row and leave the rest empty.
        setWeightSum(count);
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            Tab tab = new Tab(getContext(), titles.get(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured per tab. The pager's own page change then triggers
                    // select, so the click does not recolour the titles itself.
                    if (viewPager != null) viewPager.setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabList.add(tab);
        }
        select(0);
        return this;
    }

    /** The line's height in dp. */
    public ViewPagerIndicator setIndicatorHeight(int heightDp) {
        indicatorHeight = dp(heightDp);
        invalidate();
        return this;
    }

    public ViewPagerIndicator setOnTabClickedListener(OnTabClickedListener listener) {
        onTabClickedListener = listener;
        return this;
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a swipe, position is the page on the left and positionOffset is the
                // fraction toward the next page, so the bar slides while the title colours stay as
                // they are.
                current = position;
                offset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
                // Guards against a pager that has more pages than there are tabs.
                if (onTabClickedListener != null && position < tabList.size()) {
                    onTabClickedListener.onTabClicked(tabList.get(position), position);
                }
            }
        });
        // Brings the colours and the bar in line with the page the pager already shows.
        select(pager.getCurrentItem());
    }

    public List<Tab> getTabList() {
        return tabList;
    }

    private void select(int position) {
        current = position;
        // Resetting offset snaps the bar onto the selected tab.
        offset = 0;
        int selected = ContextCompat.getColor(getContext(), R.color.colorAccent);
        int normal = ContextCompat.getColor(getContext(), R.color.main_text_1);
        for (int i = 0; i < tabList.size(); i++) {
            tabList.get(i).setTitleColor(i == position ? selected : normal);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // There is nothing to draw before setTitles, or when the pager's page has no tab.
        if (tabList.isEmpty() || current >= tabList.size()) return;
        View tab = tabList.get(current);
        // Example: with tabs 200 px wide, current 1 at left 200 and offset 0.5, left is 300, so
        // the bar spans 300 to 500, halfway toward the next tab.
        float left = tab.getLeft() + offset * tab.getWidth();
        canvas.drawRect(left, getHeight() - indicatorHeight, left + tab.getWidth(), getHeight(), paint);
    }

    private int dp(int value) {
        // The cast truncates: 2 dp at density 1.5 is 3 px, and at density 1.75 it is 3.5, cut to
        // 3.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
