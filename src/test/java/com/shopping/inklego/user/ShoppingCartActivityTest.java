/*
 * Fills the demo user's cart through HomePresenter, then exercises the cart screen. It covers the
 * checked total, the per-item options popup with its 立即购买, and the edit page.
 * openCartWithShirtAndMug makes two adds one after another and waits until the ViewPager holds
 * both pages. page finds an item's page by its name rather than by index. The tests read totals as
 * text and read order-page intents for the extras the cart passes on. Pages can be rebuilt when a
 * popup closes, so views are looked up again after each close.
 */
package com.shopping.inklego.user;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixdarel.toolkit.mgr.http.impl.Request4Str;
import com.shopping.inklego.R;
import com.shopping.inklego.ShopTestCase;
import com.shopping.inklego.shop.HomePresenter;
import com.shopping.inklego.shop.SubmitPageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ShoppingCartActivityTest extends ShopTestCase {

    /** The cart of the demo user with two 山海插画T恤 (M, 白色) and one 早安马克杯, once both pages show. */
    private static ShoppingCartActivity openCartWithShirtAndMug() throws Exception {
        loginDemo();
        // One counter is shared by both adds. Each waitFor matches an exact count, so the shirt's
        // add is answered before the mug's is sent.
        final int[] added = {0};
        Request4Str counter = new Request4Str() {
            @Override
            public void onGetStr(String strResult) {
                added[0]++;
            }
        };
        HomePresenter.getInstance().addShopCart(1001, "M", "白色", 2, RuntimeEnvironment.getApplication(), counter);
        waitFor(() -> added[0] == 1);
        HomePresenter.getInstance().addShopCart(1008, "500ml", "哑光黑", 1, RuntimeEnvironment.getApplication(), counter);
        waitFor(() -> added[0] == 2);

        ShoppingCartActivity cart = start(ShoppingCartActivity.class);
        final ViewPager items = cart.findViewById(R.id.shopping_cart_vp);
        // Both items' pages must exist before the tests index or search them.
        waitFor(() -> items.getChildCount() == 2);
        return cart;
    }

    /** The page of the item of that name. */
    private static View page(ViewPager items, String name) {
        for (int i = 0; i < items.getChildCount(); i++) {
            // Matching on the item name keeps the tests independent of page order. When no page
            // matches, the AssertionError fails the test.
            if (name.equals(text(items.getChildAt(i), R.id.shopping_cart_item_name))) return items.getChildAt(i);
        }
        throw new AssertionError("no page of " + name);
    }

    @Test
    public void cartTotalsCheckedItemsChangesOptionsAndBuysOneItem() throws Exception {
        ShoppingCartActivity cart = openCartWithShirtAndMug();
        ViewPager items = cart.findViewById(R.id.shopping_cart_vp);
        View shirt = items.getChildAt(0);
        assertEquals("山海插画T恤", text(shirt, R.id.shopping_cart_item_name));
        assertEquals("RMB 79.00", text(shirt, R.id.shopping_cart_item_price));
        // the cart's prices are before options: 79 x 2 + 37
        assertEquals("合计:RMB 195.00", text(cart, R.id.shopping_cart_price));
        shirt.findViewById(R.id.shopping_cart_item_check).performClick();
        // With the shirt unchecked only the mug counts: 195 − 79 × 2 = 37. Checking it again
        // restores 195.
        assertEquals("合计:RMB 37.00", text(cart, R.id.shopping_cart_price));
        shirt.findViewById(R.id.shopping_cart_item_check).performClick();
        assertEquals("合计:RMB 195.00", text(cart, R.id.shopping_cart_price));

        // the item's popup: XL, 黑色, one more; closing it keeps the change on the page
        shirt.findViewById(R.id.shopping_cart_item_type_size).performClick();
        View popup = latestPopup().getContentView();
        AdapterView<?> sizes = popup.findViewById(R.id.popup_grid_size);
        AdapterView<?> colors = popup.findViewById(R.id.popup_grid_color);
        // Four sizes are offered. Position 3 is XL and color position 1 is 黑色, as the page asserts
        // after the popup closes.
        assertEquals(4, sizes.getAdapter().getCount());
        sizes.performItemClick(null, 3, 3);
        colors.performItemClick(null, 1, 1);
        // The count starts at the item's 2, so one tap of add shows 3.
        popup.findViewById(R.id.popup_num_add).performClick();
        assertEquals("3", text(popup, R.id.popup_num));
        popup.findViewById(R.id.popup_view).performClick();
        // The page is fetched again because closing the popup can draw every page anew, leaving
        // the earlier reference stale.
        shirt = items.getChildAt(0);
        assertEquals("x3", text(shirt, R.id.shopping_cart_item_number));
        assertEquals("XL", text(shirt, R.id.shopping_cart_item_type_size));
        assertEquals("黑色", text(shirt, R.id.shopping_cart_item_type_color));
        // The total still ignores the options: 79 × 3 + 37 = 274, while the order page below
        // carries the XL price.
        assertEquals("合计:RMB 274.00", text(cart, R.id.shopping_cart_price));

        // 立即购买 in the popup opens the order page for that item
        shirt.findViewById(R.id.shopping_cart_item_number).performClick();
        popup.findViewById(R.id.popup_btn_text).performClick();
        Intent order = shadowOf(cart).getNextStartedActivity();
        assertEquals(SubmitPageActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(1001, order.getIntExtra("PRODUCT_ID", 0));
        assertEquals(3, order.getIntExtra("PLAY_NUM", 0));
        assertEquals("267.00", order.getStringExtra("PLAY_MONEY")); // (79 + 10 for XL) x 3, as the server charges
        assertEquals("XL", order.getStringExtra("PRODUCT_SIZE"));
        assertEquals("黑色", order.getStringExtra("PRODUCT_COLOR"));

        cart.findViewById(R.id.common_title_right_itv).performClick();
        // The edit screen is started from the intent the cart's title-right button queued.
        ShoppingCartEditActivity edit = start(ShoppingCartEditActivity.class, shadowOf(cart).getNextStartedActivity());
        GridView grid = edit.findViewById(R.id.shopping_cart_edit_gv);
        assertEquals(2, grid.getAdapter().getCount());
        // The mug's cell is built straight from the adapter at position 1, so no layout pass is
        // needed to read it.
        View mug = grid.getAdapter().getView(1, null, grid);
        assertEquals("早安马克杯", text(mug, R.id.shopping_cart_edit_item_title));
        assertEquals("RMB 37.00 x1", text(mug, R.id.shopping_cart_edit_item_price));
    }

    @Test
    public void aSizeTappedOffIsAskedForOnBuyingAndClosingKeepsTheItemsOwn() throws Exception {
        ShoppingCartActivity cart = openCartWithShirtAndMug();
        ViewPager items = cart.findViewById(R.id.shopping_cart_vp);
        page(items, "山海插画T恤").findViewById(R.id.shopping_cart_item_number).performClick();
        View popup = latestPopup().getContentView();
        AdapterView<?> sizes = popup.findViewById(R.id.popup_grid_size);
        sizes.performItemClick(null, 1, 1); // M, the item's own, tapped off
        popup.findViewById(R.id.popup_btn_text).performClick();
        // Buying with no size selected is refused with a toast, and no activity is started.
        assertEquals("请先选择尺码", lastToast());
        assertNull(shadowOf(cart).getNextStartedActivity());
        popup.findViewById(R.id.popup_view).performClick();
        // Closing the popup drops the deselection, and the page still shows the item's own size.
        assertEquals("M", text(page(items, "山海插画T恤"), R.id.shopping_cart_item_type_size));
    }

    @Test
    public void pagesDrawnAnewKeepTheirCheckMarks() throws Exception {
        ShoppingCartActivity cart = openCartWithShirtAndMug();
        ViewPager items = cart.findViewById(R.id.shopping_cart_vp);
        page(items, "早安马克杯").findViewById(R.id.shopping_cart_item_check).performClick();
        // closing another item's popup draws every page anew
        page(items, "山海插画T恤").findViewById(R.id.shopping_cart_item_number).performClick();
        latestPopup().getContentView().findViewById(R.id.popup_view).performClick();
        ImageView check = page(items, "早安马克杯").findViewById(R.id.shopping_cart_item_check);
        // The check mark is identified by the resource it was created from, so a redraw that reset
        // it to checked would fail here.
        assertEquals(R.drawable.icon_check_false, shadowOf(check.getDrawable()).getCreatedFromResId());
        // Only the two shirts count while the mug stays unchecked: 79 × 2 = 158.
        assertEquals("合计:RMB 158.00", text(cart, R.id.shopping_cart_price));
    }
}
