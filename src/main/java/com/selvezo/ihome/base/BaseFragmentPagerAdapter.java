/*
 * Serves a fixed list of fragments to a ViewPager by position, with page titles taken from a
 * parallel list when one is given. The list is held by reference and never copied or changed here.
 */
package com.selvezo.ihome.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments, with the matching titles when given (null for none).
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    private final List<String> titles;

    public BaseFragmentPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for a position that has no fragment attached yet,
        // so it returns the list's instance for that position.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With null titles every page has no title; otherwise titles must have at least getCount
        // entries.
        return titles == null ? null : titles.get(position);
    }
}
