/*
 * Drives the settings screen reached from 我的 as the demo user, and checks what 我的 shows once
 * settings closes. openSettings records the main activity and the for-result intent in fields, and
 * backToMy replays the settings result code into that same main activity, so each test calls
 * openSettings before backToMy. One test leaves settings without logging out. The other walks
 * through 关于我们 and then exit, checking stored preferences, the server session, the 我的 header and a
 * fresh start.
 */
package com.shopping.inklego.user;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonParser;
import com.ixdarel.toolkit.mgr.http.okhttp.OkHttpHelper;
import com.ixdarel.toolkit.utils.SPUtils;
import com.shopping.inklego.R;
import com.shopping.inklego.ShopTestCase;
import com.shopping.inklego.config.Constants;
import com.shopping.inklego.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends ShopTestCase {

    /**
     * Set by openSettings and read by backToMy. They hold the 我的 screen that launched settings and
     * the request whose result must be routed back to it.
     */
    private MainActivity main;
    private ShadowActivity.IntentForResult opened;

    /** Logged in as demo, 我的 → 设置: the settings screen. */
    private SettingActivity openSettings() throws Exception {
        loginDemo();
        main = openMy();
        main.findViewById(R.id.my_setting).performClick();
        // Settings is started for a result, so the intent comes from the for-result queue. It is
        // kept so backToMy can answer that same request.
        opened = shadowOf(main).getNextStartedActivityForResult();
        return start(SettingActivity.class, opened.intent);
    }

    /** Back on 我的 with the result of settings, once it has closed. */
    private void backToMy(SettingActivity settings) {
        // Only the result code of settings is delivered, with no data intent, so whatever 我的 shows
        // afterwards depends on that code alone.
        shadowOf(main).receiveResult(opened.intent, shadowOf(settings).getResultCode(), null);
    }

    @Test
    public void backWithoutLoggingOutKeepsMyHeader() throws Exception {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.back_icon_tv).performClick();
        backToMy(settings);
        // Leaving by the back icon must leave the logged-in header in place: the demo nick, follow
        // and fan counts of 1, and the login/register link hidden.
        assertEquals(Arrays.asList("演示用户", "1", "1"), Arrays.asList(text(main, R.id.my_nick_tv),
                text(main, R.id.my_follow_num_tv), text(main, R.id.my_fans_num_tv)));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.my_login_reg_tv).getVisibility());
    }

    @Test
    public void aboutOpensAboutUsAndExitLogsOutForGood() throws Exception {
        SettingActivity settings = openSettings();

        settings.findViewById(R.id.personal_center_about).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals("关于我们", text(start(AboutUsActivity.class, about), R.id.common_title_tv));

        settings.findViewById(R.id.personal_center_exit).performClick();
        // Exit closes settings asynchronously, so the checks below wait until it is finishing.
        waitFor(settings::isFinishing);
        assertNull(UserInfo.getInstance().getUserData());
        // Each default is the opposite of the expected value: true for HAS_LOGIN and "-" for the
        // strings. A key that was never written therefore fails these asserts, so only a real
        // overwrite passes.
        assertFalse((Boolean) SPUtils.get(settings, Constants.HAS_LOGIN, true));
        assertEquals("", SPUtils.get(settings, Constants.LOGIN_USER_DATA, "-"));
        assertEquals("", SPUtils.get(settings, OkHttpHelper.COOKIE_STR, "-"));
        // the server ended the session: the old cookie gets no user data any more
        String[] reply = new String[1];
        // The one-element array lets the callback hand its reply out of the lambda; the wait ends
        // on the first non-null reply.
        UserPresenter.getInstance().getUserData(strResult -> reply[0] = strResult);
        waitFor(() -> reply[0] != null);
        assertEquals("请先登录", new JsonParser().parse(reply[0]).getAsJsonObject().get("errorMessage").getAsString());

        backToMy(settings);
        assertEquals("", text(main, R.id.my_nick_tv));
        assertEquals("0", text(main, R.id.my_follow_num_tv));
        assertEquals("0", text(main, R.id.my_fans_num_tv));
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_login_reg_tv).getVisibility());

        // After newStart, a newly opened 我的 must still be logged out. The logout therefore has to
        // persist beyond main's views.
        newStart();
        MainActivity again = openMy();
        assertEquals(View.VISIBLE, again.findViewById(R.id.my_login_reg_tv).getVisibility());
        assertEquals("", text(again, R.id.my_nick_tv));
        assertNull(UserInfo.getInstance().getUserData());
    }
}
