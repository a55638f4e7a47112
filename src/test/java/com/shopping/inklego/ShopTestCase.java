/*
 * Subclasses drive the app only through its screens and the main looper. Server replies arrive as
 * main-looper messages, so every helper that waits idles the looper until a condition holds. The
 * conditions are a custom check, no OkHttp call running or queued, or a cached picture on screen.
 * Before each test, the server's port is obtained first and written into the BASE_URL property,
 * and then the singletons are reset. Nothing set by an earlier test therefore reaches the next
 * one. The screen-level helpers are built on these waits, and several of them expect the server to
 * have the data they ask for.
 */
package com.shopping.inklego;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdarel.toolkit.mgr.http.okhttp.OkHttpHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.shopping.inklego.config.Constants;
import com.shopping.inklego.main.MainActivity;
import com.shopping.inklego.pojo.OrderDetailsBean;
import com.shopping.inklego.shop.ChoosenessFragment;
import com.shopping.inklego.shop.ProductDetailActivity;
import com.shopping.inklego.shop.SubmitPageActivity;
import com.shopping.inklego.user.LoginActivity;
import com.shopping.inklego.user.UserInfo;
import com.shopping.inklego.user.UserPresenter;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import shopserver.ShopServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: each test gets a fresh shop server replacement on a free port, the app's
 * BASE_URL pointed at it, and the app's process-wide singletons (EventBus, UserInfo, the cookie,
 * Constants' pay fields) as a new process would have them. Robolectric creates the Application
 * from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestCase {

    @Before
    public void startServer() throws Exception {
        // start(0) lets the server pick a free port and returns it; the property is set before any
        // activity is built.
        System.setProperty("BASE_URL", "http://localhost:" + ShopServer.start(0) + "/");
        // With the default instance set to null, the next EventBus.getDefault() builds a new bus,
        // so subscribers left from the previous test receive nothing.
        resetStatic(EventBus.class, "defaultInstance");
        newStart();
    }

    @After
    public void stopServer() {
        // Runs even when the test fails, so every test stops the server it started.
        ShopServer.stop();
    }

    private static void resetStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // Only works for static fields: with a null target, Field.set throws for an instance
        // field.
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds: replies of the server arrive there. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 15 seconds through fail(), so a reply that never comes fails the test
        // instead of hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Replies are applied only when their main-looper messages run, so the looper is idled
            // before each check; the 20 ms sleep gives the network threads time to post their
            // replies.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    /** Lets the replies of the requests in flight, and of the requests they make, arrive. */
    protected static void settle() throws Exception {
        // Reads OkHttpHelper's private client field, whose dispatcher counts the calls that are
        // running and queued.
        Field client = OkHttpHelper.class.getDeclaredField("client");
        client.setAccessible(true);
        final Dispatcher calls = ((OkHttpClient) client.get(OkHttpHelper.getInstance())).dispatcher();
        // Waits until both counts are zero and the looper is idle. A reply that starts a new
        // request raises the counts again while it runs on the looper, so chained requests are
        // waited for as well.
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Runs the main looper until view shows the picture that ImageLoader loaded from uri. */
    protected static void waitForPicture(final ImageView view, final String uri) throws Exception {
        waitFor(() -> {
            Drawable shown = view.getDrawable();
            // The drawable must be one of the bitmaps that ImageLoader cached for this uri, so a
            // placeholder or a picture from another uri does not count.
            return shown instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(uri,
                    ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) shown).getBitmap());
        });
    }

    protected static <T extends Activity> T start(Class<T> type) {
        // setup() runs create, start, resume and visible, so the screen is laid out and has sent
        // its start-up requests when this returns.
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    protected static String text(View parent, int id) {
        // The view must be a TextView or a subclass of it, or the cast fails.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Logs in through the app's own login screen, as a user does; returns when it has closed. */
    protected static void login(String username, String password) throws Exception {
        // Built through a controller, so the screen's lifecycle can be driven to destroy once it
        // has finished.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        final LoginActivity activity = controller.get();
        type(activity, R.id.login_email_edt, username);
        type(activity, R.id.login_psw_edt, password);
        activity.findViewById(R.id.login_login_btn).performClick();
        // Waits for the screen to call finish(); a login that never closes the screen fails after
        // 15 seconds.
        waitFor(activity::isFinishing);
        controller.pause().stop().destroy();
    }

    protected static void loginDemo() throws Exception {
        login("demo", "demo123");
    }

    /** The app started anew: UserInfo, the cookie and Constants' pay fields as a new process has them; stored data stays. */
    protected static void newStart() throws Exception {
        // Only in-memory values are reset and the shared preferences stay as they are, so a test
        // can log in, call this, and see what a restarted app reads back.
        resetStatic(UserInfo.class, "instance");
        OkHttpHelper.getInstance().setCookieStr("");
        Constants.WeChatAppID = Constants.LOGIN_WECHAT;
        Constants.CurrPayOrderID = "";
    }

    /** Starts the app's main screen and opens its tab 我的. */
    protected static MainActivity openMy() throws Exception {
        MainActivity main = start(MainActivity.class);
        // A click on the 我的 radio button switches the tab, and settle waits for the requests that
        // the tab makes.
        main.findViewById(R.id.main_my_rdoBtn).performClick();
        settle();
        return main;
    }

    /** 我的, then a tap on the row of that id: the intent it starts. */
    protected static Intent fromMy(int row) throws Exception {
        MainActivity main = openMy();
        main.findViewById(row).performClick();
        // Returns the next intent that was started and not yet taken, and removes it from the
        // queue; the activity itself is not started.
        return shadowOf(main).getNextStartedActivity();
    }

    /** The product page of id once PRODUCT_DETAIL has filled it. */
    protected static ActivityController<ProductDetailActivity> openProduct(int id) throws Exception {
        ActivityController<ProductDetailActivity> page = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("ID", id)).setup();
        final TextView title = page.get().findViewById(R.id.product_detail_title_tv);
        // A non-empty title is taken as the sign that the page has been filled.
        waitFor(() -> title.length() > 0);
        return page;
    }

    /** 立即购买 on a product's page, pieces of its first size and colour: the order page. */
    protected static SubmitPageActivity buyNow(int productId, int pieces) throws Exception {
        ActivityController<ProductDetailActivity> product = openProduct(productId);
        product.get().findViewById(R.id.product_detail_buy_tv).performClick();
        // latestPopup does not wait, so the popup must open during the click itself.
        View popup = latestPopup().getContentView();
        // The count starts at 1, so pieces - 1 taps on the add button reach pieces: 3 pieces take
        // two taps, and 0 or 1 take none.
        for (int i = 1; i < pieces; i++) {
            popup.findViewById(R.id.popup_num_add).performClick();
        }
        // The intent that this button starts is read back below instead of being followed.
        popup.findViewById(R.id.popup_add_shop_cart).performClick();
        Intent order = shadowOf(product.get()).getNextStartedActivity();
        // left as the user leaves it: a product page still alive would take the next one's reply too
        product.pause().stop().destroy();
        // The order page is started with that same intent, so it receives the extras that the
        // product page put on it.
        return start(SubmitPageActivity.class, order);
    }

    /** The user's orders in a state ("-1": all) as the server holds them, newest first. */
    protected static List<OrderDetailsBean.ResultBean> orders(String state) throws Exception {
        // A one-element array, because the lambda can only capture effectively final locals.
        final String[] reply = new String[1];
        // Uses the same UserPresenter request that the app's screens use.
        UserPresenter.getInstance().getOrderListMsg(state, RuntimeEnvironment.getApplication(), body -> reply[0] = body);
        waitFor(() -> reply[0] != null);
        // Parsing waits until the reply is non-null; a reply with no result field gives a null
        // list.
        return new Gson().fromJson(reply[0], OrderDetailsBean.class).getResult();
    }

    /** The list of the shop home (tab 商城, page 精选) once HOME_ALL has filled it; its header is item 0. */
    protected static ListView homeList(final FragmentActivity main) throws Exception {
        final ListView[] list = new ListView[1];
        waitFor(() -> {
            // Looked up again on each pass, because the 精选 fragment and its view may not exist
            // yet.
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ChoosenessFragment && fragment.getView() != null) {
                    list[0] = fragment.getView().findViewById(R.id.common_lv);
                }
            }
            // The header count, not the item count, shows that the reply has arrived.
            return list[0] != null && list[0].getHeaderViewsCount() == 1;
        });
        return list[0];
    }
}
