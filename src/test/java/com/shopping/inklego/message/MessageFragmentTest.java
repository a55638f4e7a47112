/*
 * Tests the message tab's RongCloud connection, which the test sees only through the log line the
 * fragment writes under tag "HB" when connect succeeds. Logged in, the tab connects with the id
 * the server gives for the demo user and prompts for no login. Logged out, it toasts, starts
 * LoginActivity for a result, and connects once that result is delivered.
 */
package com.shopping.inklego.message;

import android.app.Activity;

import com.google.gson.Gson;
import com.shopping.inklego.R;
import com.shopping.inklego.ShopTestCase;
import com.shopping.inklego.main.MainActivity;
import com.shopping.inklego.pojo.RongCloudIdBean;
import com.shopping.inklego.user.LoginActivity;
import com.shopping.inklego.user.UserPresenter;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MessageFragmentTest extends ShopTestCase {

    /** The user id that RongIM's connect answered with (the fragment only logs it), or null. */
    private static String connectedAs() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HB")) {
            // The connected id is the text after the fixed success prefix; the first matching log
            // entry wins.
            if (item.msg.startsWith("融云连接服务器成功--onSuccess")) return item.msg.substring("融云连接服务器成功--onSuccess".length());
        }
        return null;
    }

    @Test
    public void loggedInTheTabConnectsRongCloudWithTheServersToken() throws Exception {
        loginDemo();
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.main_nearby_rdoBtn).performClick();
        waitFor(() -> connectedAs() != null);
        // No started activity means a logged-in user is not sent to login.
        assertNull(shadowOf(main).getNextStartedActivity());

        // it is the RongCloud id the server gives for the demo user
        String[] id = new String[1];
        // Asks the server directly for the RongCloud id of user "1" and parses the reply with
        // Gson; the one-element array lets the lambda store the result.
        UserPresenter.getInstance().getRongCloudId("1", reply -> id[0] = new Gson().fromJson(reply, RongCloudIdBean.class).getResult());
        waitFor(() -> id[0] != null);
        assertEquals(id[0], connectedAs());
    }

    @Test
    public void loggedOutTheTabAsksForLoginAndConnectsOnceLoggedIn() throws Exception {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.main_nearby_rdoBtn).performClick();
        settle();
        assertEquals("请先登录", lastToast());
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertNull(connectedAs());

        // login closes with no result code of its own
        loginDemo();
        // Delivering RESULT_CANCELED shows the fragment connects after login returns whatever the
        // result code.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> connectedAs() != null);
    }
}
