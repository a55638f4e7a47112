/*
 * Robolectric tests of the pre-sale page FundDetailsActivity, which is opened by a "PID" extra and
 * filled from one server reply. `open` waits for the title, and `buy` opens the popup of size,
 * colour and quantity. The tests follow the login gate, the countdown, the popup pricing under two
 * locales, and the order page with both pay ways, whose results pass through the static Constants
 * fields. `timerStartedBy` finds the java.util.Timer thread that the countdown starts, so the last
 * test can prove that leaving the page stops that thread without it throwing.
 */
package com.shopping.inklego.fund;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.shopping.inklego.R;
import com.shopping.inklego.ShopTestCase;
import com.shopping.inklego.config.Constants;
import com.shopping.inklego.pojo.OrderDetailsBean;
import com.shopping.inklego.shop.FragmentContentActivity;
import com.shopping.inklego.shop.SubmitPageActivity;
import com.shopping.inklego.user.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FundDetailsActivityTest extends ShopTestCase {

    /** The pre-sale page of pid, once FUND_SHOP_DETAILS has filled it. */
    private static FundDetailsActivity open(String pid) throws Exception {
        // Only the "PID" extra is set; the page loads everything else by that id.
        final FundDetailsActivity page = start(FundDetailsActivity.class, new Intent().putExtra("PID", pid));
        waitFor(() -> text(page, R.id.fund_details_details_title).length() > 0);
        return page;
    }

    /** 立即购买: the popup of sizes, colours and quantity. */
    private static View buy(FundDetailsActivity page) {
        page.findViewById(R.id.fund_details_buy_lin).performClick();
        // latestPopup is taken as the popup that the buy button has just shown, so this must
        // directly follow the click.
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /** Runs opening and returns the Timer thread that it started; what that thread throws goes into thrown. */
    static Thread timerStartedBy(Runnable opening, final List<Throwable> thrown) {
        // Threads alive before the run are recorded so that a Timer thread left by an earlier test
        // is not mistaken for the new one.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        opening.run();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads "Timer-" plus a number, so the prefix plus absence
            // from the snapshot identifies the new one. If several appear, the first one seen is
            // returned.
            if (thread.getName().startsWith("Timer-") && !before.contains(thread)) {
                // The handler collects whatever the thread throws after this point, so a failing
                // tick shows up in thrown instead of being lost on a background thread.
                thread.setUncaughtExceptionHandler((t, e) -> thrown.add(e));
                return thread;
            }
        }
        throw new AssertionError("no timer started");
    }

    @Test
    public void presalePageShowsThePresaleAndBuysItThroughTheOrderPage() throws Exception {
        FundDetailsActivity page = open("2001");
        // Buying is gated on login: before loginDemo the button starts LoginActivity instead of
        // showing the popup.
        page.findViewById(R.id.fund_details_buy_lin).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        loginDemo();
        page = open("2001");
        assertEquals("敦煌联名T恤", text(page, R.id.fund_details_details_title));
        assertEquals("林墨", text(page, R.id.fund_details_details_name));
        assertEquals("100件", text(page, R.id.fund_details_details_num01));
        assertEquals("37件", text(page, R.id.fund_details_details_num02));
        // The progress is 37 from 37 sold of a 100 target, which fits a 0–100 percentage.
        assertEquals(37, ((ProgressBar) page.findViewById(R.id.fund_details_details_pro)).getProgress());
        assertEquals("3人购买", text(page, R.id.fund_details_details_buy_num));
        assertEquals(View.VISIBLE, page.findViewById(R.id.fund_details_details_buy_user03).getVisibility());
        assertEquals("￥99.00", text(page, R.id.fund_details_buy_lin_price));
        assertEquals(3, ((ViewPager) page.findViewById(R.id.fund_details_details_bv)).getAdapter().getCount());
        assertEquals(3, ((ListView) page.findViewById(R.id.fund_details_details_lv)).getAdapter().getCount());
        // begun 48 hours ago, 72 hours left, counted down once a second
        final FundDetailsActivity ticking = page;
        // 72 hours left minus the few seconds already run gives 2 days 23 hours and some minutes
        // and seconds, hence hour "23" and day "02". Waiting for "23" rules out a first frame
        // still at 72:00:00.
        waitFor(() -> "23".equals(text(ticking, R.id.fund_details_details_hour)));
        assertEquals("02", text(page, R.id.fund_details_details_day));
        final String second = text(page, R.id.fund_details_details_second);
        // Any change of the seconds field proves the countdown ticks, whichever way it moves.
        waitFor(() -> !second.equals(text(ticking, R.id.fund_details_details_second)));

        page.findViewById(R.id.fund_details_details_icon).performClick();
        Intent designer = shadowOf(page).getNextStartedActivity();
        assertEquals(FragmentContentActivity.DESIGNER_DETAIL, designer.getIntExtra(FragmentContentActivity.FRAGMENT_TYPE, -1));
        assertEquals("101", designer.getStringExtra("id"));

        // two of the first size and colour: the order page, with the user's address
        View popup = buy(page);
        // One add takes the quantity from 1 to 2, with the first size and colour left preselected.
        popup.findViewById(R.id.popup_num_add).performClick();
        popup.findViewById(R.id.popup_add_shop_cart).performClick();
        Intent order = shadowOf(page).getNextStartedActivity();
        assertEquals(SubmitPageActivity.class.getName(), order.getComponent().getClassName());
        SubmitPageActivity submit = start(SubmitPageActivity.class, order);
        // 2 × 99.00 = 198.00.
        assertEquals("合计:RMB 198.00", text(submit, R.id.submit_page_money));
        assertEquals("中关村大街1号", text(submit, R.id.submit_page_address));
        // WeChat, the way chosen at first: the order is made, the served SDK goes no further
        submit.findViewById(R.id.submit_page_play).performClick();
        // The pay step writes the static Constants.WeChatAppID once the order reply is handled, so
        // the wait tracks that reply. The page must stay open afterwards.
        waitFor(() -> "wx00inklegolocal00".equals(Constants.WeChatAppID));
        assertFalse(submit.isFinishing());
        // The first order's number is kept before the Alipay attempt overwrites
        // Constants.CurrPayOrderID.
        String wechatOrder = Constants.CurrPayOrderID;
        // Alipay: the stand-in answers unpaid
        submit.findViewById(R.id.submit_page_alipay).performClick();
        submit.findViewById(R.id.submit_page_play).performClick();
        // The Alipay attempt must end with the 支付失败 toast.
        waitFor(() -> "支付失败".equals(lastToast()));

        List<OrderDetailsBean.ResultBean> unpaid = orders("0");
        // Both attempts leave an unpaid order (status "0"), and the list holds the newer one
        // first: the Alipay order, then the WeChat one.
        assertEquals(Arrays.asList(Constants.CurrPayOrderID, wechatOrder),
                Arrays.asList(unpaid.get(0).getOrderNo(), unpaid.get(1).getOrderNo()));
        assertEquals("198.00", unpaid.get(0).getAmount());
        OrderDetailsBean.ResultBean.ItemBean item = unpaid.get(0).getItem().get(0);
        // S and 米白 are the first size and colour, chosen by default when the popup opened.
        assertEquals(Arrays.asList("敦煌联名T恤", "2", "S", "米白"),
                Arrays.asList(item.getTitle(), item.getNum(), item.getSize(), item.getColor()));
    }

    @Test
    public void popupPricesTheChosenOptionsAndRefusesWithoutASize() throws Exception {
        loginDemo();
        FundDetailsActivity page = open("2001");
        View popup = buy(page);
        // L (+5.00) and 藏青 (+5.00), quantity 2; the quantity never goes under 1
        ((ViewGroup) popup.findViewById(R.id.popup_grid_size)).getChildAt(2).performClick();
        ((ViewGroup) popup.findViewById(R.id.popup_grid_color)).getChildAt(1).performClick();
        popup.findViewById(R.id.popup_num_add).performClick();
        assertEquals("218.00", text(popup, R.id.popup_price));
        popup.findViewById(R.id.popup_num_remove).performClick();
        // Two removes from 2 reach 1; the second is ignored, so the quantity stays 1 and the price
        // falls back to 109.00.
        popup.findViewById(R.id.popup_num_remove).performClick();
        assertEquals("1", text(popup, R.id.popup_num));
        assertEquals("109.00", text(popup, R.id.popup_price));

        // tapping the chosen size again clears it: no order page without a size
        ((ViewGroup) popup.findViewById(R.id.popup_grid_size)).getChildAt(2).performClick();
        // With L cleared only 藏青's +5.00 remains: 99 + 5 = 104.00.
        assertEquals("104.00", text(popup, R.id.popup_price));
        popup.findViewById(R.id.popup_add_shop_cart).performClick();
        assertEquals("请先选择尺码", lastToast());
        // A null next intent proves the refusal stops before the order page is started.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void popupPricesWhereTheDecimalSeparatorIsAComma() throws Exception {
        loginDemo();
        FundDetailsActivity page = open("2001");
        // Under the de-DE locale the prices must still be written with a dot, both on the page and
        // in the popup (2 × 99 = 198.00).
        assertEquals("￥99.00", text(page, R.id.fund_details_buy_lin_price));
        View popup = buy(page);
        popup.findViewById(R.id.popup_num_add).performClick();
        assertEquals("198.00", text(popup, R.id.popup_price));
    }

    @Test
    public void leavingThePageBeforeOrAfterItLoadsEndsItsCountdown() throws Exception {
        final List<Throwable> thrown = new CopyOnWriteArrayList<>();
        for (final boolean loaded : new boolean[]{false, true}) {
            // A one-slot array lets the lambda below store the controller, since a captured local
            // must be effectively final.
            final ActivityController<FundDetailsActivity>[] page = new ActivityController[1];
            // setup runs create through resume inside timerStartedBy, so the countdown's Timer
            // thread is found as it starts.
            final Thread timer = timerStartedBy(() -> page[0] = Robolectric.buildActivity(FundDetailsActivity.class,
                    new Intent().putExtra("PID", "2001")).setup(), thrown);
            // The unloaded case destroys the page before its reply arrives. The loaded case first
            // waits for a tick, so both a pending load and a running countdown are ended.
            if (loaded) {
                final String second = text(page[0].get(), R.id.fund_details_details_second);
                waitFor(() -> !second.equals(text(page[0].get(), R.id.fund_details_details_second)));
            }
            page[0].pause().stop().destroy();
            settle();
            // settle lets late replies reach the destroyed page. The thread must then end on its
            // own, which means destroy cancels the countdown.
            waitFor(() -> !timer.isAlive());
        }
        // A CopyOnWriteArrayList is used because the Timer thread's handler may add to it while
        // the test thread reads it. It stays empty only if no tick or late reply threw after the
        // page was gone.
        assertEquals(Collections.emptyList(), thrown);
    }
}
