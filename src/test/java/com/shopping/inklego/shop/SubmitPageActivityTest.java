package com.shopping.inklego.shop;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.ixdarel.toolkit.mgr.http.impl.Request4Str;
import com.shopping.inklego.R;
import com.shopping.inklego.ShopTestCase;
import com.shopping.inklego.config.Constants;
import com.shopping.inklego.pojo.MyAddressBean;
import com.shopping.inklego.pojo.OrderDetailsBean;
import com.shopping.inklego.user.LoginActivity;
import com.shopping.inklego.user.OrderDetailsActivity;
import com.shopping.inklego.user.UserInfo;
import com.shopping.inklego.user.UserPresenter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class SubmitPageActivityTest extends ShopTestCase {

    private static String text(SubmitPageActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The user's orders in a state (-1 all), as the server holds them. */
    private static List<OrderDetailsBean.ResultBean> orders(String state) throws Exception {
        final String[] reply = {null};
        UserPresenter.getInstance().getOrderListMsg(state, RuntimeEnvironment.getApplication(), new Request4Str() {
            @Override
            public void onGetStr(String strResult) {
                reply[0] = strResult;
            }
        });
        waitFor(() -> reply[0] != null);
        return new Gson().fromJson(reply[0], OrderDetailsBean.class).getResult();
    }

    /** 立即购买 on a product page, through its popup (first size and colour). */
    private static SubmitPageActivity buyNow(int productId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("ID", productId);
        ProductDetailActivity product = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        final TextView title = product.findViewById(R.id.product_detail_title_tv);
        waitFor(() -> title.getText().length() > 0);
        product.findViewById(R.id.product_detail_buy_tv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_add_shop_cart).performClick();
        return Robolectric.buildActivity(SubmitPageActivity.class, shadowOf(product).getNextStartedActivity()).setup().get();
    }

    @Test
    public void buyNowCreatesTheOrderAndPaysByWeChatOrAlipayWhichLeaveItUnpaid() throws Exception {
        loginDemo();
        Constants.CurrPayOrderID = "";
        Constants.WeChatAppID = "";
        SubmitPageActivity page = buyNow(1002);
        assertEquals("合计:RMB 84.00", text(page, R.id.submit_page_money));
        assertEquals("共1件", text(page, R.id.submit_page_num));
        assertEquals("中关村大街1号", text(page, R.id.submit_page_address));
        assertEquals("张三 13800000000", text(page, R.id.submit_page_phone));

        // WeChat (the default): the order is made, its pay parameters fetched, and the SDK goes no further
        page.findViewById(R.id.submit_page_play).performClick();
        waitFor(() -> !Constants.WeChatAppID.isEmpty());
        assertEquals("wx00inklegolocal00", Constants.WeChatAppID);
        String wechatOrder = Constants.CurrPayOrderID;

        page.findViewById(R.id.submit_page_alipay).performClick();
        page.findViewById(R.id.submit_page_play).performClick();
        waitFor(() -> "支付失败".equals(lastToast()));
        assertFalse(page.isFinishing());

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
        SubmitPageActivity page = buyNow(1002);
        page.findViewById(R.id.submit_page_alipay).performClick();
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
        assertEquals(orders("0").get(0).getOrderNo(), details.getStringExtra("ORDER_ID"));
    }

    @Test
    public void withoutAnAddressOfTheUserNoOrderIsMade() throws Exception {
        loginDemo();
        MyAddressBean demoAddresses = UserInfo.getInstance().getMyAddressBean();

        // a new account, registered and logged in through the login screen, has no address
        final LoginActivity register = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.register_email_edt)).setText("new@example.com");
        ((EditText) register.findViewById(R.id.register_nickname_edt)).setText("新人");
        ((EditText) register.findViewById(R.id.register_psw_edt)).setText("pw12345");
        register.findViewById(R.id.register_register_btn).performClick();
        waitFor(register::isFinishing);
        login("new@example.com", "pw12345");

        SubmitPageActivity page = buyNow(1002);
        settle();
        page.findViewById(R.id.submit_page_play).performClick();
        assertEquals("请添加收货地址", lastToast());

        // an address that is not this user's (the previous account's, still cached): the server answers 104
        UserInfo.getInstance().setMyAddressBean(demoAddresses);
        page = buyNow(1002);
        assertEquals("中关村大街1号", text(page, R.id.submit_page_address));
        page.findViewById(R.id.submit_page_play).performClick();
        waitFor(() -> "没有有效的地址".equals(lastToast()));
        assertEquals(0, orders("-1").size());
    }
}
