package com.selvezo.ihome.view.indicator;

/**
 * Told which tab of a ViewPagerIndicator became current, by a tap or a swipe of its pager.
 */
public interface OnTabClickedListener {
    void onTabClicked(Tab tab, int position);
}
