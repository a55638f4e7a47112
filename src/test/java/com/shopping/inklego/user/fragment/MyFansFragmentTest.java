package com.shopping.inklego.user.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.shopping.inklego.R;
import com.shopping.inklego.ShopTestCase;
import com.shopping.inklego.shop.FragmentContentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.shopping.inklego.user.fragment.MyFollowFragmentTest.fromMy;
import static com.shopping.inklego.user.fragment.MyFollowFragmentTest.list;
import static com.shopping.inklego.user.fragment.MyFollowFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyFansFragmentTest extends ShopTestCase {

    @Test
    public void myFansListTheServersFansWithTheToggleAndARowOpensTheDesigner() throws Exception {
        loginDemo();
        Intent fans = fromMy(R.id.my_fans_ll);
        assertEquals(FragmentContentActivity.MY_FANS, fans.getIntExtra(FragmentContentActivity.FRAGMENT_TYPE, -1));
        ActivityController<FragmentContentActivity> page = Robolectric.buildActivity(FragmentContentActivity.class, fans).setup();
        final RecyclerView list = list(page);
        assertEquals(1, list.getChildCount());
        assertEquals("阿凯", text(list.getChildAt(0), R.id.my_fans_nick_tv));
        assertEquals("+ 关注", text(list.getChildAt(0), R.id.my_fans_desc_follow));

        list.getChildAt(0).findViewById(R.id.my_fans_desc_follow).performClick();
        waitFor(() -> "√ 已关注".equals(text(list.getChildAt(0), R.id.my_fans_desc_follow)));
        list.getChildAt(0).performClick();
        Intent designer = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(FragmentContentActivity.DESIGNER_DETAIL, designer.getIntExtra(FragmentContentActivity.FRAGMENT_TYPE, -1));
        assertEquals("102", designer.getStringExtra("id"));
        page.pause().stop().destroy();

        // the server now has me following him
        page = Robolectric.buildActivity(FragmentContentActivity.class, fans).setup();
        assertEquals("√ 已关注", text(list(page).getChildAt(0), R.id.my_fans_desc_follow));
    }
}
