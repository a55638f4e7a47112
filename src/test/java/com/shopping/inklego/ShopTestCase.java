package com.shopping.inklego;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.ixdarel.toolkit.mgr.http.okhttp.OkHttpHelper;
import com.shopping.inklego.main.MainActivity;
import com.shopping.inklego.shop.ChoosenessFragment;
import com.shopping.inklego.user.LoginActivity;
import com.shopping.inklego.user.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import shopserver.ShopServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: each test gets a fresh shop server replacement on a free port, the app's
 * BASE_URL pointed at it, and the app's process-wide singletons (EventBus, UserInfo, the cookie)
 * as a new process would have them. Robolectric creates the Application from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestCase {

    @Before
    public void startServer() throws Exception {
        System.setProperty("BASE_URL", "http://localhost:" + ShopServer.start(0) + "/");
        resetStatic(EventBus.class, "defaultInstance");
        resetStatic(UserInfo.class, "instance");
        OkHttpHelper.getInstance().setCookieStr("");
    }

    @After
    public void stopServer() {
        ShopServer.stop();
    }

    private static void resetStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds: replies of the server arrive there. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    /** Lets the replies of requests in flight arrive, for a check that nothing (more) happens. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in through the app's own login screen, as a user does; returns when it has closed. */
    protected static void login(String username, String password) throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        final LoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.login_email_edt)).setText(username);
        ((EditText) activity.findViewById(R.id.login_psw_edt)).setText(password);
        activity.findViewById(R.id.login_login_btn).performClick();
        waitFor(activity::isFinishing);
        controller.pause().stop().destroy();
    }

    protected static void loginDemo() throws Exception {
        login("demo", "demo123");
    }

    /** The app started anew: UserInfo and the cookie in memory as a new process has them; stored data stays. */
    protected static void newStart() throws Exception {
        resetStatic(UserInfo.class, "instance");
        OkHttpHelper.getInstance().setCookieStr("");
    }

    /** Starts the app's main screen and opens its tab 我的. */
    protected static MainActivity openMy() throws Exception {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.main_my_rdoBtn).performClick();
        settle();
        return main;
    }

    /** The list of the shop home (tab 商城, page 精选) once HOME_ALL has filled it; its header is item 0. */
    protected static ListView homeList(final FragmentActivity main) throws Exception {
        final ListView[] list = new ListView[1];
        waitFor(() -> {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ChoosenessFragment && fragment.getView() != null) {
                    list[0] = fragment.getView().findViewById(R.id.common_lv);
                }
            }
            return list[0] != null && list[0].getHeaderViewsCount() == 1;
        });
        return list[0];
    }
}
