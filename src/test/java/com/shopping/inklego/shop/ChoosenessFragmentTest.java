/*
 * Tests the home screen. Its header row fills a banner and the designer, hot and new strips from
 * the server's home data, and the category rows follow it. Tapping a hot product opens
 * ProductDetailActivity with its id, and loading home again refills the one header instead of
 * adding another. The follow toggle changes the icon only when the server accepts the change:
 * refused while logged out, flipped each way once logged in.
 */
package com.shopping.inklego.shop;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdarel.toolkit.views.listview.HorizontalListView;
import com.ixdarel.toolkit.views.viewpager.BannerView;
import com.shopping.inklego.R;
import com.shopping.inklego.ShopTestCase;
import com.shopping.inklego.main.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ChoosenessFragmentTest extends ShopTestCase {

    private static String text(AdapterView<?> list, int position, int id) {
        // A fresh row from getView(position, null, ...) reads the adapter's data even for
        // positions off screen; followIcon instead reads laid-out children, so it sees a click's
        // update.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int followIcon(HorizontalListView designers, int position) {
        ImageView icon = designers.getChildAt(position).findViewById(R.id.home_chooseness_designer_follow);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeShowsTheServersPicksAndAProductOpensItsPage() throws Exception {
        MainActivity main = start(MainActivity.class);
        ListView list = homeList(main);
        View header = list.getAdapter().getView(0, null, list);

        final BannerView banner = header.findViewById(R.id.home_chooseness_bv);
        // The banner is ready once its first page has a drawable, meaning the image has loaded.
        waitFor(() -> banner.getChildCount() > 0 && ((ImageView) banner.getChildAt(0)).getDrawable() != null);
        HorizontalListView designers = header.findViewById(R.id.home_choosen_designer_hlv);
        assertEquals(3, designers.getAdapter().getCount());
        assertEquals("阿凯", text(designers, 1, R.id.home_chooseness_designer_nick_tv));
        HorizontalListView hot = header.findViewById(R.id.home_choosen_hot_hlv);
        assertEquals("彩虹棉花糖", text(hot, 0, R.id.home_choosen_hot_title_tv));
        HorizontalListView fresh = header.findViewById(R.id.home_choosen_new_hlv);
        assertEquals("涂鸦连帽卫衣", text(fresh, 0, R.id.home_choosen_hot_title_tv));
        // The count includes the single header: header plus three category rows, the last ("美食")
        // at position 3.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("美食", text(list, 3, R.id.home_choosen_cate_title_tv));

        // a tap on the first hot product
        View first = hot.getChildAt(0);
        // The tap goes through HorizontalListView's touch handling: a down and an up 50 ms apart
        // at the centre of the first child.
        float x = first.getLeft() + first.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        hot.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        hot.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1010, next.getIntExtra("ID", 0));

        // the home loaded again: its reply refills the one header
        HomePresenter.getInstance().getHomeAll();
        settle();
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void followToggleChangesOnlyWhatTheServerAccepts() throws Exception {
        MainActivity main = start(MainActivity.class);
        ListView list = homeList(main);
        final HorizontalListView designers = list.getAdapter().getView(0, null, list).findViewById(R.id.home_choosen_designer_hlv);
        // settle lets the strip lay out its children before getChildAt(1) is used.
        settle();

        // not logged in: the server refuses, the icon stays
        designers.getChildAt(1).findViewById(R.id.home_chooseness_designer_follow).performClick();
        settle();
        // While logged out the server refuses, so the icon keeps the not-followed drawable.
        assertEquals(R.drawable.designer_follow_icon, followIcon(designers, 1));

        loginDemo();
        designers.getChildAt(1).findViewById(R.id.home_chooseness_designer_follow).performClick();
        // The icon changes only after the server's reply, so the test waits for it; the second
        // click flips it back.
        waitFor(() -> followIcon(designers, 1) == R.drawable.designer_nofollow_icon);
        designers.getChildAt(1).findViewById(R.id.home_chooseness_designer_follow).performClick();
        waitFor(() -> followIcon(designers, 1) == R.drawable.designer_follow_icon);
    }
}
