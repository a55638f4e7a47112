/*
 * Checks the shop tab of MainActivity. The categories from the server's product menu become tabs
 * after the fixed 精选 page, and each tab's page lists its category's rows under a banner. A sort
 * popup reorders the tabs by dragging grid cells. openShop sets main, pages and tabs, and every
 * test must call it first because the helpers below read those fields. Tabs and pages are kept in
 * step, so a click on tab i selects page i and its fragment in the adapter.
 */
package com.shopping.inklego.shop;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.shopping.inklego.R;
import com.shopping.inklego.ShopTestCase;
import com.shopping.inklego.adapter.TabIndicatorFragmentAdapter;
import com.shopping.inklego.main.MainActivity;
import com.shopping.inklego.pojo.ProductMenuBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopFragmentTest extends ShopTestCase {

    private MainActivity main;
    private ViewPager pages;
    private ViewGroup tabs;

    private void openShop() throws Exception {
        main = start(MainActivity.class);
        pages = main.findViewById(R.id.shop_vp);
        // The indicator's first child is the container holding one TextView per tab; tabTitles
        // reads them from here.
        tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.shop_tab_indicator)).getChildAt(0);
        // Tabs appear only after the menu request returns, so openShop waits for the first one.
        waitFor(() -> tabs.getChildCount() > 0);
    }

    private List<String> tabTitles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        return titles;
    }

    /** Taps tab i and returns the list of its category page once CATEGORY_LIST has filled it. */
    private ListView openTab(int i) throws Exception {
        tabs.getChildAt(i).performClick();
        assertEquals(i, pages.getCurrentItem());
        // The list is read from the fragment that getItem(i) returns. Its adapter stays null until
        // the category's data arrives, hence the wait.
        final ListView list = ((TabIndicatorFragmentAdapter) pages.getAdapter()).getItem(i).getView().findViewById(R.id.common_lv);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static String rowTitle(ListView list, int position) {
        // The row is built afresh with no convertView, so it does not depend on what the list has
        // laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.cate_item_name_tv)).getText().toString();
    }

    @Test
    public void menuCategoriesBecomeTabsAfterThePicksAndShowTheirRows() throws Exception {
        openShop();
        assertEquals(Arrays.asList("精选", "服饰", "家居", "美食"), tabTitles());

        ListView list = openTab(2);
        // The banner is a header view, so adapter position 0 is the banner and rows start at 1.
        // The count of 3 is the banner plus 抱枕 and 马克杯.
        assertEquals(1, list.getHeaderViewsCount());
        final ImageView banner = (ImageView) list.getAdapter().getView(0, null, list);
        // the banner picture of the server replaces the placeholder
        waitFor(() -> shadowOf(banner.getDrawable()).getCreatedFromResId() != R.drawable.banner_default_img);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("抱枕", rowTitle(list, 1));
        assertEquals("马克杯", rowTitle(list, 2));

        // a row that showed T恤's two products, reused for 帆布鞋's one: the second slot hides
        ListView clothes = openTab(1);
        // The row made for position 1 is passed as convertView for position 3, the way a list
        // recycles a row that has scrolled off screen.
        View row = clothes.getAdapter().getView(3, clothes.getAdapter().getView(1, null, clothes), clothes);
        assertEquals("帆布鞋", ((TextView) row.findViewById(R.id.cate_item_name_tv)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.cate_item_image00_iv).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.cate_item_image01_iv).getVisibility());
    }

    @Test
    public void aMenuWithoutCategoriesLeavesThePicksAlone() throws Exception {
        openShop();
        // a PRODUCT_MENU reply with no categories, as the app's HTTP layer hands it on
        EventBus.getDefault().post(new Gson().fromJson("{\"result\":[]}", ProductMenuBean.class));
        // Idling the main looper runs whatever the post queued there before the tabs are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Still only 精选, with one page: an empty menu adds no tabs and leaves the existing ones in
        // place.
        assertEquals(Arrays.asList("精选"), tabTitles());
        assertEquals(1, pages.getAdapter().getCount());
    }

    /** Drags grid cell from onto cell to as a finger does: long press, move, lift. */
    private static void drag(GridView grid, int from, int to) {
        View a = grid.getChildAt(from), b = grid.getChildAt(to);
        // The touch points are the cells' centres in the grid's coordinates, taken from each
        // child's left and top plus half its size.
        float ax = a.getLeft() + a.getWidth() / 2f, ay = a.getTop() + a.getHeight() / 2f;
        float bx = b.getLeft() + b.getWidth() / 2f, by = b.getTop() + b.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ax, ay, 0));
        // Holding for 800 ms on the looper's clock outlasts the platform's long-press delay, so
        // the press becomes a pick-up before any move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // picked up, the cell leaves its place empty while its picture follows the finger
        assertEquals(from == 0 ? View.VISIBLE : View.INVISIBLE, grid.getChildAt(from).getVisibility());
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 850, MotionEvent.ACTION_MOVE, bx, by, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, bx, by, 0));
        // Lets the drop's queued work finish before the grid is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDragInTheGridReordersTheTabsWhenItCloses() throws Exception {
        openShop();
        main.findViewById(R.id.shop_tab_indicator_iv).performClick();
        // The sort popup is shown through the looper, so it is idled before latestPopup is read.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = latestPopup();
        GridView grid = popup.getContentView().findViewById(R.id.popup_shop_sort_gv);

        // 精选 stays first: it can't be picked up, nor be displaced
        drag(grid, 0, 2);
        drag(grid, 2, 0);
        // After both attempts the order is unchanged, with 家居 still at 2.
        assertEquals("精选", grid.getAdapter().getItem(0));
        assertEquals("家居", grid.getAdapter().getItem(2));

        drag(grid, 1, 3);
        // Reordering the grid alone leaves the tabs as they were.
        assertEquals(Arrays.asList("精选", "服饰", "家居", "美食"), tabTitles());
        // The close button dismisses the popup, and the new order reaches the tabs only then.
        popup.getContentView().findViewById(R.id.popup_shop_sort_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(popup.isShowing());
        // 服饰 moved from 1 to the end and the others shifted left. Tab 3's page is now the clothing
        // one, whose first row is T恤.
        assertEquals(Arrays.asList("精选", "家居", "美食", "服饰"), tabTitles());
        assertEquals("T恤", rowTitle(openTab(3), 1));
        // Page 0 is still the picks fragment after the tabs are rebuilt.
        assertTrue(((TabIndicatorFragmentAdapter) pages.getAdapter()).getItem(0) instanceof ChoosenessFragment);
    }
}
