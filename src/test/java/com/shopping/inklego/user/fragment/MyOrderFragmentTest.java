package com.shopping.inklego.user.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.shopping.inklego.R;
import com.shopping.inklego.ShopTestCase;
import com.shopping.inklego.config.Constants;
import com.shopping.inklego.main.MainActivity;
import com.shopping.inklego.shop.FragmentContentActivity;
import com.shopping.inklego.shop.ProductDetailActivity;
import com.shopping.inklego.shop.SubmitPageActivity;
import com.shopping.inklego.user.OrderDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyOrderFragmentTest extends ShopTestCase {

    /** Buys as a user does: the product page, 立即购买 with the first size and colour, 支付 with the first address. */
    private static String buyNow(int productId, int pieces) throws Exception {
        ActivityController<ProductDetailActivity> product = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("ID", productId)).setup();
        final ProductDetailActivity page = product.get();
        waitFor(() -> page.findViewById(R.id.product_detail_title_tv) != null
                && ((TextView) page.findViewById(R.id.product_detail_title_tv)).length() > 0);
        page.findViewById(R.id.product_detail_buy_tv).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 1; i < pieces; i++) {
            popup.findViewById(R.id.popup_num_add).performClick();
        }
        popup.findViewById(R.id.popup_add_shop_cart).performClick();
        ActivityController<SubmitPageActivity> order = Robolectric.buildActivity(SubmitPageActivity.class,
                shadowOf(page).getNextStartedActivity()).setup();
        final SubmitPageActivity submit = order.get();
        waitFor(() -> ((TextView) submit.findViewById(R.id.submit_page_address)).length() > 0);
        Constants.CurrPayOrderID = "";
        submit.findViewById(R.id.submit_page_play).performClick();
        waitFor(() -> !Constants.CurrPayOrderID.isEmpty());
        // as the user leaves them: a page still alive would take the next page's replies too
        order.pause().stop().destroy();
        product.pause().stop().destroy();
        return Constants.CurrPayOrderID;
    }

    /** 我的 → 我的订单. */
    private static FragmentContentActivity openMyOrders() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.main_my_rdoBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.my_order).performClick();
        return Robolectric.buildActivity(FragmentContentActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Taps the tab of that title; returns its list once the server's orders are in it. */
    private static RecyclerView tab(FragmentContentActivity orders, String title) throws Exception {
        ArrayList<View> found = new ArrayList<>();
        orders.findViewById(R.id.shop_tab_indicator).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        int index = ((ViewPager) orders.findViewById(R.id.shop_vp)).getCurrentItem();
        for (Fragment page : orders.getSupportFragmentManager().getFragments()) {
            if (page instanceof OrderListFragment && page.getArguments().getInt("id") == index) {
                ViewGroup refresh = page.getView().findViewById(R.id.order_refreshRecView);
                for (int i = 0; i < refresh.getChildCount(); i++) {
                    if (refresh.getChildAt(i) instanceof RecyclerView) {
                        final RecyclerView list = (RecyclerView) refresh.getChildAt(i);
                        waitFor(() -> list.getAdapter() != null
                                && (list.getChildCount() > 0 || list.getAdapter().getItemCount() == 0));
                        return list;
                    }
                }
            }
        }
        throw new AssertionError("no tab " + title);
    }

    private static String text(View row, int id) {
        View view = row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    /** Presses a button of the dialog that is showing. */
    private static void answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
    }

    @Test
    public void tabsListTheOrdersOfTheirStateAndARowOpensItsDetails() throws Exception {
        loginDemo();
        String orderNo = buyNow(1002, 1);
        FragmentContentActivity orders = openMyOrders();

        RecyclerView unpaid = tab(orders, "待付款");
        assertEquals(1, unpaid.getChildCount());
        View row = unpaid.getChildAt(0);
        assertEquals(orderNo, text(row, R.id.order_list_item_num));
        assertEquals("待付款", text(row, R.id.order_list_item_state));
        assertEquals("共1件", text(row, R.id.order_list_item_number));
        RecyclerView shipped = tab(orders, "已发货");
        assertEquals(1, shipped.getChildCount());
        assertEquals("已发货", text(shipped.getChildAt(0), R.id.order_list_item_state));
        assertEquals(3, tab(orders, "全部订单").getAdapter().getItemCount());

        row.performClick();
        final OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        final ListView items = details.findViewById(R.id.order_details_lv);
        waitFor(() -> items.getAdapter() != null && items.getChildCount() == 1);
        assertEquals("待付款", ((TextView) details.findViewById(R.id.order_details_status)).getText().toString());
        assertEquals("订单编号：" + orderNo, ((TextView) details.findViewById(R.id.order_details_number)).getText().toString());
        assertEquals("夜行猫T恤", text(items.getChildAt(0), R.id.order_details_msg_item_title));
    }

    @Test
    public void cancellingAnUnpaidOrderAsksFirstThenClosesIt() throws Exception {
        loginDemo();
        String orderNo = buyNow(1002, 1);
        FragmentContentActivity orders = openMyOrders();
        final RecyclerView unpaid = tab(orders, "待付款");
        View cancel = unpaid.getChildAt(0).findViewById(R.id.order_list_item_checked);
        assertEquals("取消订单", ((TextView) cancel).getText().toString());

        cancel.performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        settle();
        assertEquals(1, unpaid.getAdapter().getItemCount());

        cancel.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> unpaid.getAdapter().getItemCount() == 0);
        RecyclerView closed = tab(orders, "已关闭");
        assertEquals(1, closed.getChildCount());
        assertEquals(orderNo, text(closed.getChildAt(0), R.id.order_list_item_num));
        assertEquals("已关闭", text(closed.getChildAt(0), R.id.order_list_item_state));
        assertNull(text(closed.getChildAt(0), R.id.order_list_item_confirm));
    }

    /** Each row's 付款 takes its own order's first item and piece count, whatever its place in the list. */
    @Test
    public void payOpensTheOrderPageForTheItemOfThatRowsOrder() throws Exception {
        loginDemo();
        buyNow(1001, 2);
        buyNow(1002, 1);
        FragmentContentActivity orders = openMyOrders();
        RecyclerView unpaid = tab(orders, "待付款");

        // the older order, one item, on row 1
        unpaid.getChildAt(1).findViewById(R.id.order_list_item_confirm).performClick();
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(SubmitPageActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1001, pay.getIntExtra("PRODUCT_ID", 0));
        SubmitPageActivity submit = Robolectric.buildActivity(SubmitPageActivity.class, pay).setup().get();
        assertEquals("共2件", ((TextView) submit.findViewById(R.id.submit_page_num)).getText().toString());
        assertEquals("合计:RMB " + text(unpaid.getChildAt(1), R.id.order_list_item_all).substring(3),
                ((TextView) submit.findViewById(R.id.submit_page_money)).getText().toString());

        unpaid.getChildAt(0).findViewById(R.id.order_list_item_confirm).performClick();
        pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(1002, pay.getIntExtra("PRODUCT_ID", 0));
        assertEquals("黑色", pay.getStringExtra("PRODUCT_COLOR"));
        assertEquals(1, pay.getIntExtra("PLAY_NUM", 0));
    }

    /** The all-orders tab mixes states; a cancel there re-binds the rows below to other orders. */
    @Test
    public void afterACancelTheRowsOfAllOrdersShowOnlyTheirOwnStatesButtons() throws Exception {
        loginDemo();
        buyNow(1002, 1);
        FragmentContentActivity orders = openMyOrders();
        final RecyclerView all = tab(orders, "全部订单");
        assertEquals(3, all.getAdapter().getItemCount());

        all.getChildAt(0).findViewById(R.id.order_list_item_checked).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> all.getAdapter().getItemCount() == 2 && "已完成".equals(text(all.getChildAt(1), R.id.order_list_item_state)));
        assertEquals("已发货", text(all.getChildAt(0), R.id.order_list_item_state));
        assertEquals("确认收货", text(all.getChildAt(0), R.id.order_list_item_confirm));
        assertEquals("查看物流", text(all.getChildAt(1), R.id.order_list_item_checked));
        assertFalse(all.getChildAt(1).findViewById(R.id.order_list_item_confirm).getVisibility() == View.VISIBLE);
    }
}
