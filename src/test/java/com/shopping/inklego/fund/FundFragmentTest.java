/*
 * Robolectric tests of the 预售 tab of MainActivity, whose ListView holds a banner at child 0, the
 * floating drop-down header at child 1 and the pre-sale rows after them. `openPresaleTab` must run
 * first: it sets the shared main and list fields that `titles` and `choose` read. `choose` picks
 * an option in one drop-down's popup grid. The tests cover the row contents, the ticking countdown
 * and the navigation; the filters, which keep each other's choices; and the refresh Timer ending
 * when the app is left before or after loading.
 */
package com.shopping.inklego.fund;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.shopping.inklego.R;
import com.shopping.inklego.ShopTestCase;
import com.shopping.inklego.main.MainActivity;
import com.shopping.inklego.shop.FragmentContentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 预售 tab: a screen tall enough to show the banner, the drop-downs and every row. */
@Config(qualifiers = "w360dp-h1400dp")
public class FundFragmentTest extends ShopTestCase {

    /**
     * Set by openPresaleTab, and overwritten per loop pass in the last test.
     */
    private MainActivity main;
    private ListView list;

    private void openPresaleTab() throws Exception {
        main = start(MainActivity.class);
        main.findViewById(R.id.main_presale_rdoBtn).performClick();
        // More than two children means the banner, the header and at least one pre-sale row are
        // present.
        waitFor(() -> main.findViewById(R.id.fund_plv) != null
                && ((ListView) main.findViewById(R.id.fund_plv)).getChildCount() > 2);
        list = main.findViewById(R.id.fund_plv);
    }

    /** The rows' titles: child 0 is the banner, child 1 the drop-downs. */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Starting at 2 skips the banner and the header, so an empty result gives an empty list.
        for (int i = 2; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), R.id.fund_item_title_tv));
        }
        return titles;
    }

    /** "05天23:59:58" in seconds. */
    private static long seconds(String countdown) {
        // Splitting on 天 or ':' yields days, hours, minutes and seconds. For example "05天23:59:58"
        // gives ((5×24+23)×60+59)×60+58 = 518398. Any other shape throws.
        String[] part = countdown.split("[天:]");
        return ((Long.parseLong(part[0]) * 24 + Long.parseLong(part[1])) * 60 + Long.parseLong(part[2])) * 60
                + Long.parseLong(part[3]);
    }

    @Test
    public void presaleTabListsTheServersPresalesWithATickingCountdownAndOpensThem() throws Exception {
        openPresaleTab();
        final ImageView banner = (ImageView) list.getChildAt(0);
        waitFor(() -> {
            Drawable d = banner.getDrawable();
            // Polls until the banner holds a bitmap wider than it is tall, rather than whatever
            // drawable it shows before the image arrives.
            return d instanceof BitmapDrawable && d.getIntrinsicWidth() > d.getIntrinsicHeight();
        });
        // PER_SALE_TAB: the pre-sales on sale, newest first
        assertEquals(Arrays.asList("星空抱枕", "敦煌联名T恤"), titles());
        // Child 3 is the second row (child 2 is the first), which holds 敦煌联名T恤.
        View row = list.getChildAt(3);
        assertEquals("飞天纹样，限量预售", text(row, R.id.fund_item_subhead_tv));
        assertEquals("目标： 100件", text(row, R.id.fund_item_target_tv));
        assertEquals("已售： 37件", text(row, R.id.fund_item_sale_tv));
        assertEquals("37%", text(row, R.id.fund_item_pro_text));
        assertEquals(37, ((ProgressBar) row.findViewById(R.id.custom_pb)).getProgress());
        assertEquals("林墨", text(row, R.id.fund_item_owner_tv));

        // the time left: begun 48 hours ago, 72 hours left at most, counted down once a second
        final TextView countdown = row.findViewById(R.id.fund_item_over_time);
        final long before = seconds(countdown.getText().toString());
        // 72 hours is 259200 s, so the first reading must lie in (255600, 259200]; under 71 hours
        // would mean the clock had run for over an hour.
        assertTrue(before <= 72 * 3600 && before > 71 * 3600);
        // A strictly smaller reading proves the countdown goes down.
        waitFor(() -> seconds(countdown.getText().toString()) < before);

        // The item position counts the banner and the header, so 3 is this row. Its page is opened
        // by PID "2001".
        list.performItemClick(row, 3, 0);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(FundDetailsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("2001", page.getStringExtra("PID"));

        row.findViewById(R.id.fund_item_thumb_iv).performClick();
        Intent designer = shadowOf(main).getNextStartedActivity();
        assertEquals(FragmentContentActivity.DESIGNER_DETAIL, designer.getIntExtra(FragmentContentActivity.FRAGMENT_TYPE, -1));
        assertEquals("101", designer.getStringExtra("id"));
    }

    /** Opens a drop-down of the floating header and picks its option at index. */
    private void choose(int tab, int index) {
        // The drop-downs live in the header at child 1, so it must still be attached at that
        // index.
        View header = list.getChildAt(1);
        header.findViewById(tab).performClick();
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        // Idling lets the popup's grid lay out its children before getChildAt is used.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = popup.getContentView().findViewById(R.id.popup_fund_gv);
        grid.performItemClick(grid.getChildAt(index), index, index);
        // Picking an option must close the popup, or the next choose would find this popup instead
        // of a new one.
        assertFalse(popup.isShowing());
    }

    @Test
    public void eachDropDownReloadsTheListWithItsChoiceKeepingTheOthers() throws Exception {
        openPresaleTab();
        // 排序 最热: most sold first
        choose(R.id.fund_floating_hot, 0);
        // 最热 reorders by units sold, swapping the default order.
        waitFor(() -> titles().equals(Arrays.asList("敦煌联名T恤", "星空抱枕")));
        assertEquals("最热", text(list.getChildAt(1), R.id.fund_floating_hot_tv));
        // 服饰 (the server's category 1), still on sale
        choose(R.id.fund_floating_all, 1);
        waitFor(() -> titles().equals(Arrays.asList("敦煌联名T恤")));
        assertEquals("服饰", text(list.getChildAt(1), R.id.fund_floating_all_tv));
        // 预售失败: ended under target
        choose(R.id.fund_floating_pre, 2);
        waitFor(() -> titles().equals(Arrays.asList("复古帆布包")));
        // A failed pre-sale shows its countdown as all zeros.
        assertEquals("00天00:00:00", text(list.getChildAt(2), R.id.fund_item_over_time));
        assertEquals("预售失败", text(list.getChildAt(1), R.id.fund_floating_pre_tv));
        // 预热中 has no 服饰: the banner opens nothing
        choose(R.id.fund_floating_pre, 0);
        waitFor(() -> titles().isEmpty());
        // With no rows, clicking position 0 (the banner) must start nothing.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void leavingTheAppBeforeOrAfterThePresalesLoadEndsTheirRefresh() throws Exception {
        final List<Throwable> thrown = new CopyOnWriteArrayList<>();
        for (boolean loaded : new boolean[]{false, true}) {
            final ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
            main = app.get();
            // Tapping the tab starts the list's refresh Timer. The helper of
            // FundDetailsActivityTest is reused to catch that thread and what it throws.
            Thread timer = FundDetailsActivityTest.timerStartedBy(
                    () -> main.findViewById(R.id.main_presale_rdoBtn).performClick(), thrown);
            shadowOf(Looper.getMainLooper()).idle();
            if (loaded) {
                waitFor(() -> ((ListView) main.findViewById(R.id.fund_plv)).getChildCount() > 2);
                final TextView countdown = ((ListView) main.findViewById(R.id.fund_plv)).getChildAt(2)
                        .findViewById(R.id.fund_item_over_time);
                final String before = countdown.getText().toString();
                waitFor(() -> !before.equals(countdown.getText().toString()));
            }
            // Leaving the app goes through pause, stop and destroy. Then every late reply is
            // settled and the Timer thread must end without throwing, in both the unloaded and the
            // loaded pass.
            app.pause().stop().destroy();
            settle();
            waitFor(() -> !timer.isAlive());
        }
        assertEquals(Collections.emptyList(), thrown);
    }
}
