/*
 * Sends a WeChat sign-in response through the SDK's message channel and opens WXEntryActivity with
 * the intent that channel starts. deliver builds the SendAuth response with the given error code,
 * has MMessageActV2 start the app's entry point, and adds the token extra before building the
 * activity. A granted code must reach the server, whose refusal shows as a toast and leaves the
 * user logged out. A cancelled response and a plain start must close the screen.
 */
package com.shopping.inklego.wxapi;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.ixdarel.toolkit.utils.SPUtils;
import com.shopping.inklego.ShopTestCase;
import com.shopping.inklego.config.Constants;
import com.shopping.inklego.user.UserInfo;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WXEntryActivityTest extends ShopTestCase {

    /** The sign-in answer as WeChat hands it to the app: sent over the SDK's own channel, with WeChat's token. */
    private static WXEntryActivity deliver(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = "auth-code";
        resp.state = "wechat_sdk_demo_test";
        Bundle bundle = new Bundle();
        // The response is written into a bundle, which is the form the channel carries to the app.
        resp.toBundle(bundle);
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // The channel's intent is read from the application's queue, then given WeChat's token
        // extra before the activity is built from it.
        Intent intent = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void aGrantedCodeGoesToTheServerWhoseRefusalShows() throws Exception {
        WXEntryActivity granted = deliver(BaseResp.ErrCode.ERR_OK);
        // The server answer arrives asynchronously, so the checks wait until the screen is
        // finishing.
        waitFor(granted::isFinishing);
        assertEquals("微信登录不可用", lastToast());
        assertNull(UserInfo.getInstance().getUserData());
        assertFalse((Boolean) SPUtils.get(granted, Constants.HAS_LOGIN, false));

        // a cancelled sign-in, or an intent that is not from WeChat, just closes the screen
        assertTrue(deliver(BaseResp.ErrCode.ERR_USER_CANCEL).isFinishing());
        // Started without any SDK extras, the activity must finish straight away.
        assertTrue(start(WXEntryActivity.class).isFinishing());
    }
}
