package com.shopping.inklego.fund;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdarel.toolkit.mgr.http.impl.Request4Str;
import com.shopping.inklego.R;
import com.shopping.inklego.ShopTestCase;
import com.shopping.inklego.config.Constants;
import com.shopping.inklego.pojo.OrderDetailsMsgBean;
import com.shopping.inklego.shop.FragmentContentActivity;
import com.shopping.inklego.shop.SubmitPageActivity;
import com.shopping.inklego.user.LoginActivity;
import com.shopping.inklego.user.UserPresenter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FundDetailsActivityTest extends ShopTestCase {

    /** The pre-sale page of pid, once FUND_SHOP_DETAILS has filled it. */
    private static FundDetailsActivity open(String pid) throws Exception {
        final FundDetailsActivity page = Robolectric.buildActivity(FundDetailsActivity.class,
                new Intent().putExtra("PID", pid)).setup().get();
        waitFor(() -> text(page, R.id.fund_details_details_title).length() > 0);
        return page;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(FundDetailsActivity page, int id) {
        return text(page.getWindow().getDecorView(), id);
    }

    /** 立即购买: the popup of sizes, colours and quantity. */
    private static View buy(FundDetailsActivity page) {
        page.findViewById(R.id.fund_details_buy_lin).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /** Buys num of the first size and colour: the order page, with the user's address shown. */
    private static SubmitPageActivity orderPage(FundDetailsActivity page, int num) throws Exception {
        View popup = buy(page);
        for (int i = 1; i < num; i++) {
            popup.findViewById(R.id.popup_num_add).performClick();
        }
        popup.findViewById(R.id.popup_add_shop_cart).performClick();
        Intent order = shadowOf(page).getNextStartedActivity();
        assertEquals(SubmitPageActivity.class.getName(), order.getComponent().getClassName());
        final SubmitPageActivity submit = Robolectric.buildActivity(SubmitPageActivity.class, order).setup().get();
        waitFor(() -> ((TextView) submit.findViewById(R.id.submit_page_address)).getText().length() > 0);
        return submit;
    }

    /** What the server holds of an order of the user (GET_ORDER_DETAILS). */
    private static OrderDetailsMsgBean.ResultBean heldOrder(String orderNo) throws Exception {
        final OrderDetailsMsgBean[] held = new OrderDetailsMsgBean[1];
        UserPresenter.getInstance().getOrderDetails(orderNo, new Request4Str() {
            @Override
            public void onGetStr(String strResult) {
                held[0] = new Gson().fromJson(strResult, OrderDetailsMsgBean.class);
            }
        });
        waitFor(() -> held[0] != null);
        return held[0].getResult();
    }

    @Test
    public void presalePageShowsThePresaleAndBuysItThroughTheOrderPage() throws Exception {
        FundDetailsActivity page = open("2001");
        page.findViewById(R.id.fund_details_buy_lin).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        loginDemo();
        page = open("2001");
        assertEquals("敦煌联名T恤", text(page, R.id.fund_details_details_title));
        assertEquals("林墨", text(page, R.id.fund_details_details_name));
        assertEquals("100件", text(page, R.id.fund_details_details_num01));
        assertEquals("37件", text(page, R.id.fund_details_details_num02));
        assertEquals(37, ((ProgressBar) page.findViewById(R.id.fund_details_details_pro)).getProgress());
        assertEquals("3人购买", text(page, R.id.fund_details_details_buy_num));
        assertEquals(View.VISIBLE, page.findViewById(R.id.fund_details_details_buy_user03).getVisibility());
        assertEquals("￥99.00", text(page, R.id.fund_details_buy_lin_price));
        assertEquals(3, ((ViewPager) page.findViewById(R.id.fund_details_details_bv)).getAdapter().getCount());
        assertEquals(3, ((ListView) page.findViewById(R.id.fund_details_details_lv)).getAdapter().getCount());
        // 72 hours left, counted down once a second
        final FundDetailsActivity ticking = page;
        waitFor(() -> "23".equals(text(ticking, R.id.fund_details_details_hour)));
        assertEquals("02", text(page, R.id.fund_details_details_day));
        final String second = text(page, R.id.fund_details_details_second);
        waitFor(() -> !second.equals(text(ticking, R.id.fund_details_details_second)));

        page.findViewById(R.id.fund_details_details_icon).performClick();
        Intent designer = shadowOf(page).getNextStartedActivity();
        assertEquals(FragmentContentActivity.DESIGNER_DETAIL, designer.getIntExtra(FragmentContentActivity.FRAGMENT_TYPE, -1));
        assertEquals("101", designer.getStringExtra("id"));

        SubmitPageActivity submit = orderPage(page, 2);
        assertEquals("合计:RMB 198.00", ((TextView) submit.findViewById(R.id.submit_page_money)).getText().toString());
        submit.findViewById(R.id.submit_page_alipay).performClick();
        submit.findViewById(R.id.submit_page_play).performClick();
        // the Alipay stand-in answers unpaid
        waitFor(() -> "支付失败".equals(lastToast()));

        OrderDetailsMsgBean.ResultBean result = heldOrder(Constants.CurrPayOrderID);
        assertEquals(0, result.getState());
        assertEquals("198.00", result.getAmount());
        assertEquals("敦煌联名T恤", result.getItem().get(0).getTitle());
        assertEquals("2", result.getItem().get(0).getNum());
        assertEquals("S", result.getItem().get(0).getSize());
        assertEquals("米白", result.getItem().get(0).getColor());
    }

    @Test
    public void popupPricesTheChosenOptionsAndRefusesWithoutASize() throws Exception {
        loginDemo();
        FundDetailsActivity page = open("2001");
        View popup = buy(page);
        // L (+5.00) and 藏青 (+5.00), quantity 2; the quantity never goes under 1
        ((android.view.ViewGroup) popup.findViewById(R.id.popup_grid_size)).getChildAt(2).performClick();
        ((android.view.ViewGroup) popup.findViewById(R.id.popup_grid_color)).getChildAt(1).performClick();
        popup.findViewById(R.id.popup_num_add).performClick();
        assertEquals("218.00", text(popup, R.id.popup_price));
        popup.findViewById(R.id.popup_num_remove).performClick();
        popup.findViewById(R.id.popup_num_remove).performClick();
        assertEquals("1", text(popup, R.id.popup_num));
        assertEquals("109.00", text(popup, R.id.popup_price));

        // tapping the chosen size again clears it: no order page without a size
        ((android.view.ViewGroup) popup.findViewById(R.id.popup_grid_size)).getChildAt(2).performClick();
        assertEquals("104.00", text(popup, R.id.popup_price));
        popup.findViewById(R.id.popup_add_shop_cart).performClick();
        assertEquals("请先选择尺码", lastToast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void presaleOrderPaidByWeChatGoesAsFarAsTheSdk() throws Exception {
        loginDemo();
        Constants.CurrPayOrderID = "";
        Constants.WeChatAppID = Constants.LOGIN_WECHAT;
        SubmitPageActivity submit = orderPage(open("2002"), 1);
        // WeChat is the way chosen at first
        submit.findViewById(R.id.submit_page_play).performClick();
        waitFor(() -> "wx00inklegolocal00".equals(Constants.WeChatAppID));
        assertFalse(submit.isFinishing());
        OrderDetailsMsgBean.ResultBean result = heldOrder(Constants.CurrPayOrderID);
        assertEquals(0, result.getState());
        assertEquals("星空抱枕", result.getItem().get(0).getTitle());
        assertEquals("69.00", result.getAmount());
    }
}
