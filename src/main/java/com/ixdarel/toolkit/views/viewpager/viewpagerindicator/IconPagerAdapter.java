package com.ixdarel.toolkit.views.viewpager.viewpagerindicator;

public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    /**
     * Number of pages. Valid indexes for getIconResId run from 0 to getCount() - 1.
     */
    int getCount();
}
