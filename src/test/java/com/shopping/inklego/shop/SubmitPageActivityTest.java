/*
 * Covers the order page reached by buying a product now. It checks the total, quantity, address
 * and phone the page shows, the creation of an order on the server, and handing that order to
 * WeChat or Alipay. It also checks the refusals when the user has no valid address. Results are
 * read back through the Constants fields the payment flow sets and through the server's order
 * list. Each test therefore relies on its own login and on the orders made earlier in the same
 * test.
 */
package com.shopping.inklego.shop;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.shopping.inklego.R;
import com.shopping.inklego.ShopTestCase;
import com.shopping.inklego.config.Constants;
import com.shopping.inklego.pojo.MyAddressBean;
import com.shopping.inklego.pojo.OrderDetailsBean;
import com.shopping.inklego.user.LoginActivity;
import com.shopping.inklego.user.OrderDetailsActivity;
import com.shopping.inklego.user.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class SubmitPageActivityTest extends ShopTestCase {

    @Test
    public void buyNowCreatesTheOrderAndPaysByWeChatOrAlipayWhichLeaveItUnpaid() throws Exception {
        loginDemo();
        SubmitPageActivity page = buyNow(1002, 1);
        assertEquals("合计:RMB 84.00", text(page, R.id.submit_page_money));
        assertEquals("共1件", text(page, R.id.submit_page_num));
        assertEquals("中关村大街1号", text(page, R.id.submit_page_address));
        assertEquals("张三 13800000000", text(page, R.id.submit_page_phone));

        // WeChat (the default): the order is made, its pay parameters fetched, and the SDK goes no further
        page.findViewById(R.id.submit_page_play).performClick();
        // The WeChat app ID in Constants is set from the fetched pay parameters, so its change
        // marks the point where the order exists.
        waitFor(() -> "wx00inklegolocal00".equals(Constants.WeChatAppID));
        // Kept now, because the Alipay order below replaces CurrPayOrderID.
        String wechatOrder = Constants.CurrPayOrderID;

        page.findViewById(R.id.submit_page_alipay).performClick();
        page.findViewById(R.id.submit_page_play).performClick();
        // With no forced result the Alipay call fails, and the page stays open.
        waitFor(() -> "支付失败".equals(lastToast()));
        assertFalse(page.isFinishing());

        // Both orders stay unpaid. The list gives the newest first, so index 0 is the Alipay order
        // and index 1 the WeChat one.
        List<OrderDetailsBean.ResultBean> unpaid = orders("0");
        assertEquals(2, unpaid.size());
        assertEquals(Constants.CurrPayOrderID, unpaid.get(0).getOrderNo());
        assertEquals(wechatOrder, unpaid.get(1).getOrderNo());
        assertEquals("84.00", unpaid.get(0).getAmount());
        assertEquals("夜行猫T恤", unpaid.get(0).getItem().get(0).getTitle());
        assertEquals("S", unpaid.get(0).getItem().get(0).getSize());
        assertEquals("黑色", unpaid.get(0).getItem().get(0).getColor());
    }

    @Test
    public void alipaySuccessOpensTheOrderDetails() throws Exception {
        loginDemo();
        SubmitPageActivity page = buyNow(1002, 1);
        page.findViewById(R.id.submit_page_alipay).performClick();
        // The forced status is static, so the finally clears it even if the wait fails, keeping it
        // out of later tests.
        PayTask.setResultStatusForTest("9000");
        try {
            page.findViewById(R.id.submit_page_play).performClick();
            waitFor(page::isFinishing);
        } finally {
            PayTask.setResultStatusForTest(null);
        }
        assertEquals("支付成功", lastToast());
        Intent details = shadowOf(page).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen is opened for the newest order under "0", the one this payment made.
        assertEquals(orders("0").get(0).getOrderNo(), details.getStringExtra("ORDER_ID"));
    }

    @Test
    public void withoutAnAddressOfTheUserNoOrderIsMade() throws Exception {
        loginDemo();
        // Saved so the demo account's addresses can be put back into UserInfo after logging in as
        // another user.
        MyAddressBean demoAddresses = UserInfo.getInstance().getMyAddressBean();

        // a new account, registered and logged in through the login screen, has no address
        LoginActivity register = start(LoginActivity.class);
        type(register, R.id.register_email_edt, "new@example.com");
        type(register, R.id.register_nickname_edt, "新人");
        type(register, R.id.register_psw_edt, "pw12345");
        register.findViewById(R.id.register_register_btn).performClick();
        waitFor(register::isFinishing);
        // Logging in as the new account replaces the demo user and its cached addresses, so the
        // next page finds none.
        login("new@example.com", "pw12345");

        SubmitPageActivity page = buyNow(1002, 1);
        // settle lets the page finish its own loading before the tap. The refusal toast is then
        // checked at once, with no wait.
        settle();
        page.findViewById(R.id.submit_page_play).performClick();
        assertEquals("请添加收货地址", lastToast());

        // an address that is not this user's (the previous account's, still cached): the server answers 104
        UserInfo.getInstance().setMyAddressBean(demoAddresses);
        page = buyNow(1002, 1);
        assertEquals("中关村大街1号", text(page, R.id.submit_page_address));
        page.findViewById(R.id.submit_page_play).performClick();
        waitFor(() -> "没有有效的地址".equals(lastToast()));

        // the order page of a pre-sale (IS_PRE 0) gets the same answer
        ShadowToast.reset();
        page = start(SubmitPageActivity.class, new Intent(RuntimeEnvironment.getApplication(), SubmitPageActivity.class)
                .putExtra("IS_PRE", 0).putExtra("PRODUCT_ID", 2001).putExtra("PLAY_NUM", 1).putExtra("PLAY_MONEY", "99.00")
                .putExtra("PRODUCT_SIZE", "S").putExtra("PRODUCT_COLOR", "米白"));
        page.findViewById(R.id.submit_page_play).performClick();
        waitFor(() -> "没有有效的地址".equals(lastToast()));
        settle();
        assertFalse(page.isFinishing());
        // None of the attempts in this test left an order on the server's list queried with "-1".
        assertEquals(0, orders("-1").size());
    }
}
