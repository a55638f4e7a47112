/*
 * Registers itself as the bound pager's page change listener. Page changes reach onPageSelected,
 * which highlights the matching tab, and every pager callback is forwarded to the one listener set
 * through setOnPageChangeListener. notifyDataSetChanged rebuilds the tabs as TextViews from the
 * adapter, each tagged with its index for the shared click listener. Selecting a tab restyles all
 * tabs and posts a single scroll that centers the selected one.
 */
package com.ixdarel.toolkit.views.viewpager.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdarel.toolkit.utils.DensityUtil;

/**
 * A scrollable row of tabs, one per page of the bound ViewPager, titled by the adapter's
 * getPageTitle. A click on a tab selects its page; the selected tab follows the pager and is shown
 * dark and bold.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
    private static final int COLOR_SELECTED = Color.parseColor("#222222");
    private static final int COLOR_NORMAL = Color.parseColor("#888888");

    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Gets every pager callback forwarded after the indicator's own handling. Only one listener is
     * held, and a later call replaces it.
     */
    private ViewPager.OnPageChangeListener listener;
    private int selectedIndex;

    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag holds the tab's page index, set when the tabs are built.
            setCurrentItem((Integer) view.getTag());
        }
    };

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Binds to view and (re)builds the tabs from its current adapter.
     */
    @Override
    public void setViewPager(ViewPager view) {
        if (viewPager != null) {
            // Detaching from the previous pager stops it from moving this indicator's selection.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        // Needs a pager already set. Call it again after the adapter's pages change, since the
        // tabs are not updated otherwise. All tabs are dropped and rebuilt, and a missing adapter
        // leaves the row empty.
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = DensityUtil.dp2px(getContext(), 12);
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setTag(i);
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(tabClickListener);
            tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The new tabs start unstyled, so the highlight is taken from the pager's current page.
        selectTab(viewPager.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        // Highlighting here updates the tabs at once instead of leaving it to onPageSelected
        // alone.
        selectTab(item);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        if (listener != null) listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) listener.onPageScrollStateChanged(state);
    }

    private void selectTab(int index) {
        selectedIndex = index;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            boolean selected = i == index;
            tab.setSelected(selected);
            tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
        // Removing first keeps at most one scroll pending. The scroll reads selectedIndex when it
        // runs, so rapid changes end centered on the latest tab. Posting lets rebuilt tabs be laid
        // out before their positions are read.
        removeCallbacks(scrollToSelected);
        post(scrollToSelected);
    }

    /**
     * Scrolls the selected tab into the middle once the tabs are laid out.
     */
    private final Runnable scrollToSelected = new Runnable() {
        @Override
        public void run() {
            View tab = tabLayout.getChildAt(selectedIndex);
            if (tab != null) {
                // For example, a 400 px wide indicator and a tab at left 500 that is 100 wide
                // scroll to 500 - 150 = 350, which puts the tab at 150 to 250 on screen.
                // HorizontalScrollView keeps the target within its scroll range.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        }
    };
}
