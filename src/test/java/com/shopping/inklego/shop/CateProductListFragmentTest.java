/*
 * Tests the price format and a category's product page. Tapping a category title on the home list
 * opens FragmentContentActivity, whose RefreshRecyclerView shows a sub-category header followed by
 * the category's products. Scrolling to the bottom fetches the next page, and a pull-down reloads
 * page 1 in place. pullDown plays the drag with touch events, then calls the refresh listener
 * through reflection because the spinner animation that would call it does not run.
 */
package com.shopping.inklego.shop;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdarel.toolkit.views.listview.RefreshRecyclerView;
import com.shopping.inklego.R;
import com.shopping.inklego.ShopTestCase;
import com.shopping.inklego.main.MainActivity;
import com.shopping.inklego.utils.Utils;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CateProductListFragmentTest extends ShopTestCase {

    /**
     * A pull down from the top of the list, as a finger does. Robolectric doesn't play the
     * spinner's animation, at whose end the widget calls its refresh listener: the test calls it.
     */
    private static void pullDown(RefreshRecyclerView refresh) throws Exception {
        // All events share down time t, and each move's event time grows with its y.
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // y runs 90, 130, … 850: 20 moves in 40 px steps, an 800 px drag from the down point at
        // 50.
        for (int y = 90; y <= 850; y += 40) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 850, 0));
        // The drag must have put the widget into the refreshing state before the listener is
        // called by hand.
        assertTrue(refresh.isRefreshing());
        // mListener is a private field of SwipeRefreshLayout, so this lookup depends on that field
        // name in the support library.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    private static String title(RecyclerView products, int position) {
        // findViewHolderForAdapterPosition is null for a position not laid out, so callers ask
        // only for rows on screen.
        return ((TextView) products.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.cate_product_title_tv)).getText().toString();
    }

    @Test
    public void pricesShowTwoDecimals() {
        // getPriceStr puts "¥ " before the value with exactly two decimals; no float holds 29.9
        // exactly, yet the sum still shows "29.90".
        assertEquals("¥ 12.50", Utils.getPriceStr(12.5f));
        assertEquals("¥ 12.25", Utils.getPriceStr(12.25f));
        assertEquals("¥ 29.90", Utils.getPriceStr(19.9f + 10f));
    }

    @Test
    public void aCategoryTitleOpensItsProductsThatPageAndRefresh() throws Exception {
        MainActivity main = start(MainActivity.class);
        ListView home = homeList(main);
        // scrolled to the first category row (服饰), the user taps its title
        home.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, home.getFirstVisiblePosition());
        home.getChildAt(0).findViewById(R.id.home_choosen_title_ll).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        FragmentContentActivity page = start(FragmentContentActivity.class, intent);

        assertEquals("服饰", ((TextView) page.findViewById(R.id.cate_product_title_tv)).getText().toString());
        final RefreshRecyclerView refresh = page.findViewById(R.id.global_refreshRecView);
        RecyclerView found = null;
        // The product list is found among the refresh widget's children by type; if there are
        // several, the last one is used.
        for (int i = 0; i < refresh.getChildCount(); i++) {
            if (refresh.getChildAt(i) instanceof RecyclerView) found = (RecyclerView) refresh.getChildAt(i);
        }
        final RecyclerView products = found;
        // the header grid of sub-categories, then the five products of 服饰, newest first
        waitFor(() -> products.getAdapter().getItemCount() == 6 && products.findViewHolderForAdapterPosition(0) != null
                && ((RecyclerView) products.findViewHolderForAdapterPosition(0).itemView).getAdapter().getItemCount() == 3);
        assertEquals("涂鸦连帽卫衣", title(products, 1));

        // at the bottom the next page (2, empty) is fetched: page 1 again would double the list
        products.scrollBy(0, 10000);
        assertTrue(refresh.isLoadingMore());
        waitFor(() -> !refresh.isLoadingMore());
        assertEquals(6, products.getAdapter().getItemCount());

        // a refresh fetches page 1 anew in place of the list
        products.scrollBy(0, -10000);
        pullDown(refresh);
        waitFor(() -> !refresh.isRefreshing());
        shadowOf(Looper.getMainLooper()).idle();
        // Still six rows with the same first product: the refresh replaced the list instead of
        // appending to it.
        assertEquals(6, products.getAdapter().getItemCount());
        assertEquals("涂鸦连帽卫衣", title(products, 1));
    }
}
