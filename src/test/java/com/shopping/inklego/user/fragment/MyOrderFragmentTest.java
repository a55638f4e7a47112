/*
 * Places orders as a user would and checks 我的订单: tab filtering, order details, cancelling with
 * confirmation, and paying from a row. order clears Constants.CurrPayOrderID and waits for the
 * submit page to set it, giving the new order's number. tab clicks a tab by its title, uses the
 * ViewPager's current index to find the OrderListFragment whose "id" argument matches, and waits
 * for that fragment's RecyclerView. shown returns null for hidden views so tests can assert which
 * buttons a state shows. answer presses a button of the dialog that is showing.
 */
package com.shopping.inklego.user.fragment;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.shopping.inklego.shop.FragmentContentActivity;
import com.shopping.inklego.shop.SubmitPageActivity;
import com.shopping.inklego.user.OrderDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyOrderFragmentTest extends ShopTestCase {

    /** Buys as a user does: 立即购买, then 支付 with the first address by WeChat (which goes no further). */
    private static String order(int productId, int pieces) throws Exception {
        // Cleared first so the wait ends only once this purchase has set its own order id.
        Constants.CurrPayOrderID = "";
        buyNow(productId, pieces).findViewById(R.id.submit_page_play).performClick();
        waitFor(() -> !Constants.CurrPayOrderID.isEmpty());
        return Constants.CurrPayOrderID;
    }

    /** Taps the tab of that title; returns its list once the server's orders are in it. */
    private static RecyclerView tab(FragmentContentActivity orders, String title) throws Exception {
        ArrayList<View> found = new ArrayList<>();
        orders.findViewById(R.id.shop_tab_indicator).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // The ViewPager's current item after the tap identifies the tab's page, which tab then
        // matches to a fragment's "id" argument.
        int index = ((ViewPager) orders.findViewById(R.id.shop_vp)).getCurrentItem();
        // the pages are the order fragment's own
        Fragment screen = orders.getSupportFragmentManager().getFragments().get(0);
        for (Fragment page : screen.getChildFragmentManager().getFragments()) {
            // Only the fragments of that screen's child fragment manager are the order tabs.
            if (page instanceof OrderListFragment && page.getArguments().getInt("id") == index) {
                ViewGroup refresh = page.getView().findViewById(R.id.order_refreshRecView);
                for (int i = 0; i < refresh.getChildCount(); i++) {
                    // The list sits inside the refresh container, so its RecyclerView is found
                    // among that container's children.
                    if (refresh.getChildAt(i) instanceof RecyclerView) {
                        final RecyclerView list = (RecyclerView) refresh.getChildAt(i);
                        // Waiting for either laid-out rows or an empty adapter lets a tab with no
                        // orders return instead of waiting forever.
                        waitFor(() -> list.getAdapter() != null
                                && (list.getChildCount() > 0 || list.getAdapter().getItemCount() == 0));
                        return list;
                    }
                }
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** 我的 → 我的订单. */
    private static FragmentContentActivity openMyOrders() throws Exception {
        return start(FragmentContentActivity.class, fromMy(R.id.my_order));
    }

    /** The text of a view of the row, null when it doesn't show. */
    private static String shown(View row, int id) {
        View view = row.findViewById(id);
        // Hidden views give null, so a button a state does not show can be checked with
        // assertNull.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    /** Presses a button of the dialog that is showing. */
    private static void answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog must be showing when a button is pressed, so a cancel that skipped asking
        // fails here.
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
    }

    @Test
    public void tabsListTheOrdersOfTheirStateAndARowOpensItsDetails() throws Exception {
        loginDemo();
        String orderNo = order(1002, 1);
        FragmentContentActivity orders = openMyOrders();

        RecyclerView unpaid = tab(orders, "待付款");
        assertEquals(1, unpaid.getChildCount());
        View row = unpaid.getChildAt(0);
        assertEquals(orderNo, shown(row, R.id.order_list_item_num));
        assertEquals("待付款", shown(row, R.id.order_list_item_state));
        assertEquals("共1件", shown(row, R.id.order_list_item_number));
        RecyclerView shipped = tab(orders, "已发货");
        assertEquals(1, shipped.getChildCount());
        assertEquals("已发货", shown(shipped.getChildAt(0), R.id.order_list_item_state));
        // Besides the new unpaid order, the demo data holds one shipped order, giving 全部订单 three
        // rows.
        assertEquals(3, tab(orders, "全部订单").getAdapter().getItemCount());

        row.performClick();
        OrderDetailsActivity details = start(OrderDetailsActivity.class, shadowOf(orders).getNextStartedActivity());
        final ListView items = details.findViewById(R.id.order_details_lv);
        // Details load asynchronously. The wait ends when the single item row of this order is
        // laid out.
        waitFor(() -> items.getAdapter() != null && items.getChildCount() == 1);
        assertEquals("待付款", text(details, R.id.order_details_status));
        assertEquals("订单编号：" + orderNo, text(details, R.id.order_details_number));
        assertEquals("夜行猫T恤", shown(items.getChildAt(0), R.id.order_details_msg_item_title));
    }

    /**
     * Cancelling asks first, then closes the order. In the all-orders tab, which mixes states, the
     * rows below are then bound to other orders: each shows only its own state's buttons.
     */
    @Test
    public void cancellingAnUnpaidOrderAsksFirstThenClosesIt() throws Exception {
        loginDemo();
        String orderNo = order(1002, 1);
        final RecyclerView all = tab(openMyOrders(), "全部订单");
        assertEquals(3, all.getAdapter().getItemCount());
        View cancel = all.getChildAt(0).findViewById(R.id.order_list_item_checked);
        assertEquals("取消订单", ((TextView) cancel).getText().toString());

        cancel.performClick();
        // Answering no must leave all three orders in place. settle lets any pending work finish
        // before the count is checked.
        answer(DialogInterface.BUTTON_NEGATIVE);
        settle();
        assertEquals(3, all.getAdapter().getItemCount());

        cancel.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Both parts are awaited: the count drops to 2, and row 1 is rebound to the completed
        // order.
        waitFor(() -> all.getAdapter().getItemCount() == 2 && "已完成".equals(shown(all.getChildAt(1), R.id.order_list_item_state)));
        assertEquals("已发货", shown(all.getChildAt(0), R.id.order_list_item_state));
        assertEquals("确认收货", shown(all.getChildAt(0), R.id.order_list_item_confirm));
        // Rows reused after the removal show only their new state's buttons. The completed row
        // offers 查看物流 and hides 确认收货.
        assertEquals("查看物流", shown(all.getChildAt(1), R.id.order_list_item_checked));
        assertFalse(all.getChildAt(1).findViewById(R.id.order_list_item_confirm).getVisibility() == View.VISIBLE);
        // the shipped order has one item: the row shows no second picture
        assertEquals(View.INVISIBLE, all.getChildAt(0).findViewById(R.id.order_list_item_pic02).getVisibility());
        assertEquals(View.VISIBLE, all.getChildAt(1).findViewById(R.id.order_list_item_pic02).getVisibility());

        FragmentContentActivity orders = openMyOrders();
        // A new 我的订单 reads from the server: no unpaid orders remain, and the cancelled one is
        // listed as 已关闭.
        assertEquals(0, tab(orders, "待付款").getAdapter().getItemCount());
        RecyclerView closed = tab(orders, "已关闭");
        assertEquals(1, closed.getChildCount());
        assertEquals(orderNo, shown(closed.getChildAt(0), R.id.order_list_item_num));
        assertEquals("已关闭", shown(closed.getChildAt(0), R.id.order_list_item_state));
        // A closed order shows no confirm button.
        assertNull(shown(closed.getChildAt(0), R.id.order_list_item_confirm));
    }

    /** Each row's 付款 takes its own order's first item and piece count, whatever its place in the list. */
    @Test
    public void payOpensTheOrderPageForTheItemOfThatRowsOrder() throws Exception {
        loginDemo();
        order(1001, 2);
        // The newer order, 1002, lands on row 0 and pushes 1001 to row 1.
        order(1002, 1);
        FragmentContentActivity orders = openMyOrders();
        RecyclerView unpaid = tab(orders, "待付款");

        // the older order, one item, on row 1
        unpaid.getChildAt(1).findViewById(R.id.order_list_item_confirm).performClick();
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(SubmitPageActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1001, pay.getIntExtra("PRODUCT_ID", 0));
        SubmitPageActivity submit = start(SubmitPageActivity.class, pay);
        assertEquals("共2件", text(submit, R.id.submit_page_num));
        // The row's total, minus its first three characters, must equal the amount on the submit
        // page.
        assertEquals("合计:RMB " + shown(unpaid.getChildAt(1), R.id.order_list_item_all).substring(3),
                text(submit, R.id.submit_page_money));

        // Row 0 must carry its own order's product, color and single piece, not those of the row
        // below.
        unpaid.getChildAt(0).findViewById(R.id.order_list_item_confirm).performClick();
        pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(1002, pay.getIntExtra("PRODUCT_ID", 0));
        assertEquals("黑色", pay.getStringExtra("PRODUCT_COLOR"));
        assertEquals(1, pay.getIntExtra("PLAY_NUM", 0));
    }
}
