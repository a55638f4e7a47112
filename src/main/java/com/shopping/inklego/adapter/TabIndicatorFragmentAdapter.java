/*
 * Backs a pager from two parallel sources given at construction. The fragment list decides how
 * many pages there are, and titles is indexed by the same position, so it must have at least as
 * many entries as the list.
 */
package com.shopping.inklego.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of a TabPageIndicator: fragment i under the tab titles[i].
 * A state adapter, so a new adapter with new fragments (ShopFragment after a re-sort) shows the
 * new ones instead of the fragments cached for the old order.
 */
public class TabIndicatorFragmentAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;
    private String[] titles;

    public TabIndicatorFragmentAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from the list alone, so a shorter titles array throws
        // ArrayIndexOutOfBoundsException when a title past its end is requested.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
