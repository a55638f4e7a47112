package com.shopping.inklego.user.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.shopping.inklego.R;
import com.shopping.inklego.ShopTestCase;
import com.shopping.inklego.main.MainActivity;
import com.shopping.inklego.shop.FragmentContentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyFollowFragmentTest extends ShopTestCase {

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** 我的, then a tap on the view of that id; returns the intent it starts. */
    static Intent fromMy(int id) {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.main_my_rdoBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The list of the page once the server's reply is in it. */
    static RecyclerView list(ActivityController<FragmentContentActivity> page) throws Exception {
        final RecyclerView list = page.get().findViewById(R.id.common_rcv);
        waitFor(() -> list.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void myFollowsListTheServersFollowsWithTheToggleAndARowOpensTheDesigner() throws Exception {
        loginDemo();
        Intent follows = fromMy(R.id.my_follow_ll);
        assertEquals(FragmentContentActivity.MY_FOLLOW, follows.getIntExtra(FragmentContentActivity.FRAGMENT_TYPE, -1));
        ActivityController<FragmentContentActivity> page = Robolectric.buildActivity(FragmentContentActivity.class, follows).setup();
        final RecyclerView list = list(page);
        assertEquals(1, list.getChildCount());
        assertEquals("林墨", text(list.getChildAt(0), R.id.my_follow_nick_tv));
        assertEquals("√ 已关注", text(list.getChildAt(0), R.id.my_follow_thumb_btn));

        list.getChildAt(0).findViewById(R.id.my_follow_thumb_btn).performClick();
        waitFor(() -> "+ 关注".equals(text(list.getChildAt(0), R.id.my_follow_thumb_btn)));
        list.getChildAt(0).performClick();
        Intent designer = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(FragmentContentActivity.DESIGNER_DETAIL, designer.getIntExtra(FragmentContentActivity.FRAGMENT_TYPE, -1));
        assertEquals("101", designer.getStringExtra("id"));
        page.pause().stop().destroy();

        // the server's follows no longer hold him
        page = Robolectric.buildActivity(FragmentContentActivity.class, follows).setup();
        assertEquals(0, list(page).getAdapter().getItemCount());
    }
}
