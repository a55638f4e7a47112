/*
 * Drives the product page through Robolectric with the login, server and popup helpers of
 * ShopTestCase. Each test opens a product, taps the page's buttons, and reads the shown texts,
 * toasts, popups and the next activity started. Prices are checked as worked sums of a unit price,
 * option surcharges and quantity. The cart, the order intent and the customer-service screen are
 * checked as the places a tap leads. Login state matters: loginDemo must come before any tap that
 * should reach a popup instead of the login screen.
 */
package com.shopping.inklego.shop;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.meiqia.meiqiasdk.util.MQUnavailableActivity;
import com.shopping.inklego.R;
import com.shopping.inklego.ShopTestCase;
import com.shopping.inklego.fund.FundDetailsActivity;
import com.shopping.inklego.user.LoginActivity;
import com.shopping.inklego.user.ShoppingCartActivity;
import com.shopping.inklego.utils.wheel.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ProductDetailActivityTest extends ShopTestCase {

    /** Drags the open wheel by the given number of rows, as a finger does, and confirms. */
    private static void pickOnWheel(int rows) {
        View popup = latestPopup().getContentView();
        WheelView wheel = popup.findViewById(R.id.wv_option);
        // One wheel row is taken as twice 16sp in pixels. At a density and font scale of 1 that is
        // 32 px, so pickOnWheel(8) drags the finger from y 500 up to y 244.
        float row = 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, wheel.getResources().getDisplayMetrics());
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 500 - rows * row, 0));
        // The lift comes 1.9 s after the last move, at the same point, so the gesture ends with no
        // speed left for a fling.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100, 500 - rows * row, 0));
        // The drag alone only turns the wheel; the popup's submit button is tapped to confirm the
        // choice, as a user does.
        popup.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void productPageShowsTheProductAndAddsTheChosenOptionsToTheCart() throws Exception {
        loginDemo();
        ProductDetailActivity page = openProduct(1001).get();
        assertEquals("山海插画T恤", text(page, R.id.product_detail_title_tv));
        assertEquals("RMB 79.00", text(page, R.id.product_detail_price_tv));
        assertEquals("林墨", text(page, R.id.product_detail_nick_tv));
        assertEquals("T恤", text(page, R.id.common_title_tv));
        assertEquals(3, ((ViewPager) page.findViewById(R.id.product_detail_bv)).getAdapter().getCount());

        page.findViewById(R.id.product_detail_addShoppingCar_tv).performClick();
        View popup = latestPopup().getContentView();
        assertEquals("尺码", text(popup, R.id.popup_grid_size_up_tv));
        ((ViewGroup) popup.findViewById(R.id.popup_grid_size)).getChildAt(2).performClick();   // L, +5
        ((ViewGroup) popup.findViewById(R.id.popup_grid_color)).getChildAt(2).performClick();  // 限定蓝, +5
        // One tap on plus raises the quantity from 1 to 2, which the cart later shows as x2.
        popup.findViewById(R.id.popup_num_add).performClick();
        // (79 + 5 for L + 5 for 限定蓝) x 2 = 178.00: the popup adds the option surcharges to the
        // unit price before multiplying by the quantity.
        assertEquals("178.00", text(popup, R.id.popup_price));
        popup.findViewById(R.id.popup_add_shop_cart).performClick();
        // The success toast only comes after the server replies, so the test waits for it instead
        // of asserting at once.
        waitFor(() -> "加入购物车成功".equals(lastToast()));

        page.findViewById(R.id.product_detail_shopping_cart).performClick();
        // The cart is started from the intent the page fired, so it is the screen the button
        // really opens.
        ShoppingCartActivity cart = start(ShoppingCartActivity.class, shadowOf(page).getNextStartedActivity());
        final ViewPager items = cart.findViewById(R.id.shopping_cart_vp);
        // The cart fills its pager only after its own request returns. One child means the two
        // pieces form a single cart line.
        waitFor(() -> items.getChildCount() == 1);
        View item = items.getChildAt(0);
        assertEquals("山海插画T恤", text(item, R.id.shopping_cart_item_name));
        assertEquals("x2", text(item, R.id.shopping_cart_item_number));
        assertEquals("L", text(item, R.id.shopping_cart_item_type_size));
        assertEquals("限定蓝", text(item, R.id.shopping_cart_item_type_color));
        assertEquals("合计:RMB 158.00", text(cart, R.id.shopping_cart_price));  // before options: 79 x 2
    }

    @Test
    public void popupRefusesAClearedSizeAndLoggedOutOpensLogin() throws Exception {
        ProductDetailActivity page = openProduct(1002).get();
        page.findViewById(R.id.product_detail_addShoppingCar_tv).performClick();
        // Without a login the add button is refused: a toast and a started LoginActivity come
        // instead of the popup.
        assertEquals("请先登录", lastToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        loginDemo();
        page.findViewById(R.id.product_detail_addShoppingCar_tv).performClick();
        View popup = latestPopup().getContentView();
        ((ViewGroup) popup.findViewById(R.id.popup_grid_size)).getChildAt(0).performClick();  // tapping the chosen tab clears it
        popup.findViewById(R.id.popup_add_shop_cart).performClick();
        // The same toast is checked again after settle. Any request sent anyway would bring a
        // reply that replaces it, so this shows the refusal happens on the screen alone.
        assertEquals("请先选择尺码", lastToast());
        settle();
        assertEquals("请先选择尺码", lastToast());
    }

    /** Ten sizes or more: wheels in the header, and the total is the unit price times the quantity. */
    @Test
    public void headerModeTotalIsUnitPriceTimesQuantity() throws Exception {
        loginDemo();
        ProductDetailActivity page = openProduct(1005).get();
        page.findViewById(R.id.product_detail_buy_tv).performClick();
        // Buying before a size is chosen gives a toast and starts no order screen.
        assertEquals("请选择尺码", lastToast());
        assertNull(shadowOf(page).getNextStartedActivity());

        page.findViewById(R.id.details_header_size_rel).performClick();
        pickOnWheel(8);  // 43, +5
        page.findViewById(R.id.details_header_color_rel).performClick();
        pickOnWheel(1);  // 黑色
        // Size 43 carries +5, which gives a unit price of 194.00 for one piece.
        assertEquals("43", text(page, R.id.details_header_size));
        assertEquals("194.00", text(page, R.id.product_detail_price_tv));
        page.findViewById(R.id.details_header_add).performClick();
        // Each tap on add or remove moves the quantity by one, and the shown price follows it: 194
        // x 2 = 388, x 3 = 582, then back to x 2 = 388.
        assertEquals("388.00", text(page, R.id.product_detail_price_tv));
        page.findViewById(R.id.details_header_add).performClick();
        assertEquals("582.00", text(page, R.id.product_detail_price_tv));
        page.findViewById(R.id.details_header_remove).performClick();
        assertEquals("2", text(page, R.id.details_header_num));
        assertEquals("388.00", text(page, R.id.product_detail_price_tv));

        page.findViewById(R.id.product_detail_buy_tv).performClick();
        Intent order = shadowOf(page).getNextStartedActivity();
        // The order intent carries the total for the whole quantity, not the unit price.
        assertEquals("388.00", order.getStringExtra("PLAY_MONEY"));
        assertEquals(2, order.getIntExtra("PLAY_NUM", 0));
        assertEquals("43", order.getStringExtra("PRODUCT_SIZE"));
        assertEquals("黑色", order.getStringExtra("PRODUCT_COLOR"));
    }

    @Test
    public void buyAndAddBeforeTheProductHasComeDoNothing() throws Exception {
        loginDemo();
        ShopServer.stop();  // the product's reply does not come
        // Started directly with only the ID extra, so nothing waits for the product's reply that
        // never comes.
        ProductDetailActivity page = start(ProductDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("ID", 1001));
        page.findViewById(R.id.product_detail_buy_tv).performClick();
        page.findViewById(R.id.product_detail_addShoppingCar_tv).performClick();
        // Neither the order screen nor the options popup may open while the product is still
        // unknown.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertNull(latestPopup());
    }

    /** On a device whose language writes 79,00: the popup still works out its total. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void pricesAreWorkedOutUnderADecimalComma() throws Exception {
        loginDemo();
        ProductDetailActivity page = openProduct(1001).get();
        page.findViewById(R.id.product_detail_addShoppingCar_tv).performClick();
        View popup = latestPopup().getContentView();
        // Under a German locale the popup still shows 79.00 with a dot, and the +5 for L must
        // still parse and add up to 84.00.
        assertEquals("79.00", text(popup, R.id.popup_price));
        ((ViewGroup) popup.findViewById(R.id.popup_grid_size)).getChildAt(2).performClick();   // L, +5
        assertEquals("84.00", text(popup, R.id.popup_price));
    }

    @Test
    public void customerServiceAsksForLoginThenOpensTheServiceScreen() throws Exception {
        ProductDetailActivity page = openProduct(1002).get();
        page.findViewById(R.id.product_detail_shoppingCar_tv).performClick();
        assertEquals("请先登录", lastToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        loginDemo();
        page.findViewById(R.id.product_detail_shoppingCar_tv).performClick();
        // With a login, the service SDK connects first. Its success toast comes before
        // MQUnavailableActivity is started.
        waitFor(() -> "连接成功".equals(lastToast()));
        assertEquals(MQUnavailableActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // A pre-sale's fund page, opened by PID 2001, has its own service button, which must lead
        // to the same screen.
        Intent presale = new Intent(RuntimeEnvironment.getApplication(), FundDetailsActivity.class).putExtra("PID", "2001");
        FundDetailsActivity fund = start(FundDetailsActivity.class, presale);
        settle();
        fund.findViewById(R.id.fund_details_kf).performClick();
        // peekNextStartedActivity leaves the intent in the queue, so the getNextStartedActivity
        // call after it still finds it.
        waitFor(() -> shadowOf(fund).peekNextStartedActivity() != null);
        assertEquals(MQUnavailableActivity.class.getName(), shadowOf(fund).getNextStartedActivity().getComponent().getClassName());
        // Opening the service screen must leave the fund page open underneath.
        assertFalse(fund.isFinishing());
    }
}
