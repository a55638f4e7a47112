/*
 * Runs WXPayEntryActivity once for each outcome a WeChat pay response can carry (success, failure,
 * user cancel) and checks the toast, whether the order details open, and that the activity
 * finishes. Each delivery builds a fresh activity from an Intent shaped like the WeChat app's. The
 * success run's order-details Intent carries the order id that the test first puts in the static
 * Constants.CurrPayOrderID.
 */
package com.shopping.inklego.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.shopping.inklego.ShopTestCase;
import com.shopping.inklego.config.Constants;
import com.shopping.inklego.user.OrderDetailsActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WXPayEntryActivityTest extends ShopTestCase {

    /** A pay response as the WeChat app delivers it: the response's bundle plus the SDK's message extras. */
    private static WXPayEntryActivity deliver(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        // Writes errCode and the response's other fields into the bundle under the SDK's own keys,
        // so the response reaches the activity as plain Intent extras.
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        int sdkVersion = Build.SDK_INT;
        // The checksum is derived from the same content, SDK version and package that are passed
        // as extras beside it, so change them together.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
        // setup() takes the activity through creation and resume, so the response has already been
        // handled, and its toast shown, by the time it returns.
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }

    @Test
    public void eachPayResultShowsItsToast() {
        // Set first: the ORDER_ID checked on the details Intent below comes from this static
        // value.
        Constants.CurrPayOrderID = "IL0001";
        WXPayEntryActivity paid = deliver(BaseResp.ErrCode.ERR_OK);
        assertEquals("支付成功", lastToast());
        Intent details = shadowOf(paid).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("IL0001", details.getStringExtra("ORDER_ID"));
        assertTrue(paid.isFinishing());

        WXPayEntryActivity failed = deliver(BaseResp.ErrCode.ERR_COMM);
        assertEquals("支付失败", lastToast());
        assertTrue(failed.isFinishing());

        WXPayEntryActivity cancelled = deliver(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("取消支付", lastToast());
        assertTrue(cancelled.isFinishing());
        // A cancel, unlike a success, opens no further screen.
        assertNull(shadowOf(cancelled).getNextStartedActivity());
    }
}
