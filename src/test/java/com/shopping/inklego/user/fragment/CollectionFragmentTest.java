/*
 * Covers 我的收藏 for the demo user, who first collects product 1003 so the grid shows two tiles.
 * openMyCollection waits until every adapter item has a child view, so child indexes equal adapter
 * positions. open performs an item click and reads the product id from the detail intent the
 * collection activity queued. The tests tap hearts and check both the live grid and a newly opened
 * collection, which reflects the server's state.
 */
package com.shopping.inklego.user.fragment;

import android.content.Intent;
import android.widget.GridView;

import com.shopping.inklego.R;
import com.shopping.inklego.ShopTestCase;
import com.shopping.inklego.shop.FragmentContentActivity;
import com.shopping.inklego.shop.ProductDetailActivity;
import com.shopping.inklego.user.UserPresenter;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CollectionFragmentTest extends ShopTestCase {

    /** 我的 → 我的收藏; returns the grid once the server's collection is in it. */
    private static GridView openMyCollection() throws Exception {
        final GridView grid = start(FragmentContentActivity.class, fromMy(R.id.my_collection)).findViewById(R.id.collection_gv);
        // Waiting for childCount to equal the adapter count means getChildAt(position) is the tile
        // of that position.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getCount());
        return grid;
    }

    /** The demo user collects 墨色卫衣 too, then opens 我的收藏: two tiles. */
    private static GridView openTwoTiles() throws Exception {
        loginDemo();
        final boolean[] collected = {false};
        // Collection is changed through the presenter, and the grid is opened only after the reply
        // arrives, so it includes the new tile.
        UserPresenter.getInstance().collectionChange("1003", reply -> collected[0] = true);
        waitFor(() -> collected[0]);
        return openMyCollection();
    }

    /** Opens the tile at that position as a tap on it does; returns the product id it opens. */
    private static int open(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        // The grid's context is the hosting FragmentContentActivity, whose queue holds the intent
        // the tap started.
        Intent next = shadowOf((FragmentContentActivity) grid.getContext()).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        return next.getIntExtra("ID", 0);
    }

    /** The heart of the first of two tiles uncollects it; the tile left still opens its own product. */
    @Test
    public void collectionListsTheProductsATileOpensItsPageAndTheHeartUncollects() throws Exception {
        final GridView grid = openTwoTiles();
        assertEquals(2, grid.getChildCount());
        assertEquals("山海插画T恤", text(grid.getChildAt(0), R.id.collection_item_name));
        assertEquals(1001, open(grid, 0));

        grid.getChildAt(0).findViewById(R.id.collection_item_heart).performClick();
        // Uncollecting removes the tile once the reply arrives. The remaining tile must still map
        // to its own product, 1003.
        waitFor(() -> grid.getChildCount() == 1);
        assertEquals("墨色卫衣", text(grid.getChildAt(0), R.id.collection_item_name));
        assertEquals(1003, open(grid, 0));
        // A new collection page confirms the server now holds one product.
        assertEquals(1, openMyCollection().getAdapter().getCount());
    }

    /** Both hearts tapped before the first reply: each reply removes its own tile. */
    @Test
    public void twoHeartsTappedAtOnceUncollectBothTiles() throws Exception {
        final GridView grid = openTwoTiles();
        grid.getChildAt(0).findViewById(R.id.collection_item_heart).performClick();
        grid.getChildAt(1).findViewById(R.id.collection_item_heart).performClick();
        // Both taps go out before either reply. After settling, each reply must have removed its
        // own tile and left the grid empty.
        settle();
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(0, openMyCollection().getAdapter().getCount());
    }
}
