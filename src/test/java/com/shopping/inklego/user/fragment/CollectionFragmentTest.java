package com.shopping.inklego.user.fragment;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.ixdarel.toolkit.mgr.http.impl.Request4Str;
import com.shopping.inklego.R;
import com.shopping.inklego.ShopTestCase;
import com.shopping.inklego.main.MainActivity;
import com.shopping.inklego.shop.FragmentContentActivity;
import com.shopping.inklego.shop.ProductDetailActivity;
import com.shopping.inklego.user.UserPresenter;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CollectionFragmentTest extends ShopTestCase {

    /** 我的 → 我的收藏; returns the grid once the server's collection is in it. */
    private static GridView openMyCollection() throws Exception {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.main_my_rdoBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.my_collection).performClick();
        FragmentContentActivity screen = Robolectric.buildActivity(FragmentContentActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final GridView grid = screen.findViewById(R.id.collection_gv);
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getCount());
        return grid;
    }

    private static String title(GridView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.collection_item_name)).getText().toString();
    }

    /** Opens the tile at that position as a tap on it does; returns the product id it opens. */
    private static int open(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        Intent next = shadowOf((FragmentContentActivity) grid.getContext()).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        return next.getIntExtra("ID", 0);
    }

    @Test
    public void collectionListsTheProductsATileOpensItsPageAndTheHeartUncollects() throws Exception {
        loginDemo();
        final GridView grid = openMyCollection();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("山海插画T恤", title(grid, 0));
        assertEquals(1001, open(grid, 0));

        grid.getChildAt(0).findViewById(R.id.collection_item_heart).performClick();
        waitFor(() -> grid.getChildCount() == 0);
        assertEquals(0, openMyCollection().getAdapter().getCount());
    }

    /** After one tile goes, the tiles left still show and open their own products. */
    @Test
    public void uncollectingTheFirstOfTwoLeavesTheOtherOpeningItsOwnProduct() throws Exception {
        loginDemo();
        final boolean[] collected = {false};
        UserPresenter.getInstance().collectionChange("1003", new Request4Str() {
            @Override
            public void onGetStr(String strResult) {
                collected[0] = true;
            }
        });
        waitFor(() -> collected[0]);
        final GridView grid = openMyCollection();
        assertEquals(2, grid.getChildCount());

        grid.getChildAt(0).findViewById(R.id.collection_item_heart).performClick();
        waitFor(() -> grid.getChildCount() == 1);
        assertEquals("墨色卫衣", title(grid, 0));
        assertEquals(1003, open(grid, 0));
    }
}
