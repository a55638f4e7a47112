/*
 * Covers login and registration from the user's side. It tries a wrong and then a right password
 * from the 我的 page, and checks the user data, address, login flag, saved user JSON and cookie a
 * login leaves behind. It registers with a malformed email, then a valid one, then a duplicate. It
 * also taps the Weibo and WeChat buttons when neither client is installed. MainActivity learns of
 * a login through the activity result, or, for a login made elsewhere, from state it reads when 我的
 * is shown.
 */
package com.shopping.inklego.user;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixdarel.toolkit.mgr.http.okhttp.OkHttpHelper;
import com.ixdarel.toolkit.utils.SPUtils;
import com.shopping.inklego.R;
import com.shopping.inklego.ShopTestCase;
import com.shopping.inklego.config.Constants;
import com.shopping.inklego.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends ShopTestCase {

    @Test
    public void loginFromMyStoresTheUserKeepsTheCookieAndShowsTheUserThere() throws Exception {
        MainActivity main = openMy();
        main.findViewById(R.id.my_login_reg_tv).performClick();
        // The login screen was started for a result, and that result code is later handed back to
        // main.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        LoginActivity login = start(LoginActivity.class, opened.intent);

        type(login, R.id.login_email_edt, "demo");
        type(login, R.id.login_psw_edt, "wrong");
        login.findViewById(R.id.login_login_btn).performClick();
        waitFor(() -> "用户名或密码错误".equals(lastToast()));
        assertFalse(login.isFinishing());
        // A failed login leaves no user data in UserInfo.
        assertNull(UserInfo.getInstance().getUserData());

        type(login, R.id.login_psw_edt, "demo123");
        login.findViewById(R.id.login_login_btn).performClick();
        waitFor(login::isFinishing);
        assertEquals("演示用户", UserInfo.getInstance().getUserData().getResult().getNick());
        assertEquals("中关村大街1号", UserInfo.getInstance().getMyAddressBean().getResult().get(0).getStreet());
        assertTrue((Boolean) SPUtils.get(login, Constants.HAS_LOGIN, false));
        assertTrue(((String) SPUtils.get(login, Constants.LOGIN_USER_DATA, "")).contains("演示用户"));
        // The server's session cookie is stored in preferences under OkHttpHelper's key.
        assertFalse(((String) SPUtils.get(login, OkHttpHelper.COOKIE_STR, "")).isEmpty());

        // Robolectric does not carry results between activities by itself, so the login's result
        // code is passed to main's onActivityResult here.
        shadowOf(main).receiveResult(opened.intent, shadowOf(login).getResultCode(), null);
        waitFor(() -> "演示用户".equals(text(main, R.id.my_nick_tv)));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.my_login_reg_tv).getVisibility());
    }

    /** 我的 first shown after a login in the running app (from another tab): the login's flag in memory is set. */
    @Test
    public void loginFromAnotherTabAlsoShowsTheUserOnMy() throws Exception {
        MainActivity main = start(MainActivity.class);
        loginDemo();
        // 我的 is opened only after the login, so it is first drawn from the login state already in
        // memory.
        main.findViewById(R.id.main_my_rdoBtn).performClick();
        settle();
        assertEquals("演示用户", text(main, R.id.my_nick_tv));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.my_login_reg_tv).getVisibility());
    }

    @Test
    public void registerRefusesANonEmailThenMakesAnAccountThatLogsIn() throws Exception {
        LoginActivity screen = start(LoginActivity.class);
        screen.findViewById(R.id.login_register_rdoBtn).performClick();
        // The register radio button turns the pager to its second page.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.login_content_vp)).getCurrentItem());
        type(screen, R.id.register_email_edt, "newuser");
        type(screen, R.id.register_nickname_edt, "新人");
        type(screen, R.id.register_psw_edt, "pw12345");
        screen.findViewById(R.id.register_register_btn).performClick();
        // Refused by the screen at once, so the toast is there without waiting.
        assertEquals("请输入正确的邮箱", lastToast());
        settle();
        assertFalse(screen.isFinishing());

        type(screen, R.id.register_email_edt, "new@example.com");
        screen.findViewById(R.id.register_register_btn).performClick();
        waitFor(screen::isFinishing);
        // Registration ends the screen with the same result code a login gives.
        assertEquals(Constants.LOGIN_SUCCESS, shadowOf(screen).getResultCode());

        // the same address again: the server's refusal shows
        LoginActivity twice = start(LoginActivity.class);
        type(twice, R.id.register_email_edt, "new@example.com");
        type(twice, R.id.register_psw_edt, "other");
        twice.findViewById(R.id.register_register_btn).performClick();
        waitFor(() -> "用户名已被注册".equals(lastToast()));
        assertFalse(twice.isFinishing());

        login("new@example.com", "pw12345");
        assertEquals("新人", UserInfo.getInstance().getUserData().getResult().getNick());
    }

    @Test
    public void weiboShowsItsFailureAndWechatGoesNoFurtherWithoutTheApp() throws Exception {
        LoginActivity screen = start(LoginActivity.class);
        screen.findViewById(R.id.fragment_login_sina).performClick();
        waitFor(() -> "未安装微博客户端，无法使用微博登录".equals(lastToast()));

        screen.findViewById(R.id.fragment_login_wechat).performClick();
        settle();
        // Tapping WeChat starts nothing, leaves the screen open and sets no user.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        assertNull(UserInfo.getInstance().getUserData());
    }
}
