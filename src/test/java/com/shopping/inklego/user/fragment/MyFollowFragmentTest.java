/*
 * Opens the 我的 follow and fan lists, each a FragmentContentActivity chosen by its FRAGMENT_TYPE
 * extra, and checks their rows against the demo server. list waits for the adapter and then idles
 * the main looper so rows exist as children. toggleAndOpen flips the first row's follow toggle,
 * waits for its label to change, opens the row's designer page and tears the list page down. The
 * follow and fan lists are then rebuilt to show that the server swapped who the user follows.
 */
package com.shopping.inklego.user.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.shopping.inklego.R;
import com.shopping.inklego.ShopTestCase;
import com.shopping.inklego.shop.FragmentContentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 我的's two counts: my follows (MyFollowFragment) and my fans (MyFansFragment). */
public class MyFollowFragmentTest extends ShopTestCase {

    /** The list of the page once the server's reply is in it. */
    private static RecyclerView list(ActivityController<FragmentContentActivity> page) throws Exception {
        final RecyclerView list = page.get().findViewById(R.id.common_rcv);
        // The adapter is set when the reply arrives. Idling the main looper then lets the
        // RecyclerView lay out its rows so getChildAt can find them.
        waitFor(() -> list.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** Taps a row's toggle, waits for the label it turns to, then opens the row: the designer id it opens. */
    private static String toggleAndOpen(ActivityController<FragmentContentActivity> page, int toggle, String turnsTo)
            throws Exception {
        final RecyclerView list = list(page);
        list.getChildAt(0).findViewById(toggle).performClick();
        // The label turning confirms the server's reply has come back before the row is opened.
        waitFor(() -> turnsTo.equals(text(list.getChildAt(0), toggle)));
        list.getChildAt(0).performClick();
        Intent designer = shadowOf(page.get()).getNextStartedActivity();
        // A row opens the designer detail through FragmentContentActivity. The designer id is read
        // from the "id" extra.
        assertEquals(FragmentContentActivity.DESIGNER_DETAIL, designer.getIntExtra(FragmentContentActivity.FRAGMENT_TYPE, -1));
        // The page is torn down so the next page the test builds starts on its own.
        page.pause().stop().destroy();
        return designer.getStringExtra("id");
    }

    @Test
    public void myFollowsAndFansListTheServersWithTheToggleAndARowOpensTheDesigner() throws Exception {
        loginDemo();
        Intent follows = fromMy(R.id.my_follow_ll);
        assertEquals(FragmentContentActivity.MY_FOLLOW, follows.getIntExtra(FragmentContentActivity.FRAGMENT_TYPE, -1));
        ActivityController<FragmentContentActivity> page = Robolectric.buildActivity(FragmentContentActivity.class, follows).setup();
        RecyclerView list = list(page);
        assertEquals(1, list.getChildCount());
        assertEquals("林墨", text(list.getChildAt(0), R.id.my_follow_nick_tv));
        assertEquals("√ 已关注", text(list.getChildAt(0), R.id.my_follow_thumb_btn));
        // Unfollowing 林墨 turns his button to + 关注. His row opens designer 101.
        assertEquals("101", toggleAndOpen(page, R.id.my_follow_thumb_btn, "+ 关注"));

        Intent fans = fromMy(R.id.my_fans_ll);
        assertEquals(FragmentContentActivity.MY_FANS, fans.getIntExtra(FragmentContentActivity.FRAGMENT_TYPE, -1));
        page = Robolectric.buildActivity(FragmentContentActivity.class, fans).setup();
        list = list(page);
        assertEquals(1, list.getChildCount());
        assertEquals("阿凯", text(list.getChildAt(0), R.id.my_fans_nick_tv));
        assertEquals("+ 关注", text(list.getChildAt(0), R.id.my_fans_desc_follow));
        // Following fan 阿凯 turns his button to √ 已关注. His row opens designer 102.
        assertEquals("102", toggleAndOpen(page, R.id.my_fans_desc_follow, "√ 已关注"));

        // the server now has me following him in place of 林墨
        list = list(Robolectric.buildActivity(FragmentContentActivity.class, fans).setup());
        assertEquals("√ 已关注", text(list.getChildAt(0), R.id.my_fans_desc_follow));
        // The follow list now holds only 阿凯, since 林墨 was unfollowed above.
        list = list(Robolectric.buildActivity(FragmentContentActivity.class, follows).setup());
        assertEquals(1, list.getChildCount());
        assertEquals("阿凯", text(list.getChildAt(0), R.id.my_follow_nick_tv));
    }
}
