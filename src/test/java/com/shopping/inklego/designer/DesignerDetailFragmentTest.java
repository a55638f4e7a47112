/*
 * Robolectric tests of the designer-detail mode of FragmentContentActivity, driven through the
 * intents that the app itself builds. `open` starts the page and blocks until the header's
 * nickname is filled. The first test then checks the header, the product list (opening a product,
 * margin reset on a reused row, and a load-more that adds nothing) and the pre-sale tab. The
 * second test checks that the avatar and the dynamics row on the "my" page both route to the
 * logged-in user's own page.
 */
package com.shopping.inklego.designer;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixdarel.toolkit.views.listview.RefreshRecyclerView;
import com.shopping.inklego.R;
import com.shopping.inklego.ShopTestCase;
import com.shopping.inklego.fund.FundDetailsActivity;
import com.shopping.inklego.main.MainActivity;
import com.shopping.inklego.shop.FragmentContentActivity;
import com.shopping.inklego.shop.ProductDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DesignerDetailFragmentTest extends ShopTestCase {

    /** Opens the page as the app does; returns it once DESIGNER_DETAIL's header has come. */
    private static FragmentContentActivity open(Intent intent) throws Exception {
        final FragmentContentActivity page = start(FragmentContentActivity.class, intent);
        // Both conditions are needed: the view is null until the fragment has inflated, and its
        // text stays empty until the header reply has bound it.
        waitFor(() -> page.findViewById(R.id.designer_detail_nick_tv) != null
                && text(page, R.id.designer_detail_nick_tv).length() > 0);
        return page;
    }

    @Test
    public void headerProductsWithPagingAndPreSalesOfTheDesigner() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContentActivity.class)
                .putExtra(FragmentContentActivity.FRAGMENT_TYPE, FragmentContentActivity.DESIGNER_DETAIL)
                .putExtra("id", "104");
        FragmentContentActivity page = open(intent);
        assertEquals("白石", text(page, R.id.common_title_tv));
        assertEquals("白石", text(page, R.id.designer_detail_nick_tv));
        assertEquals("0人关注", text(page, R.id.designer_detail_fans_tv));
        assertEquals("极简几何，少即是多", text(page, R.id.designer_detail_desc_tv));

        final RefreshRecyclerView refresh = page.findViewById(R.id.global_refreshRecView);
        // The inner RecyclerView is reached as child 0 of the RefreshRecyclerView, so this cast
        // depends on that widget's child order.
        final RecyclerView list = (RecyclerView) refresh.getChildAt(0);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("极简马克杯", text(list.getChildAt(0), R.id.cate_product_title_tv));
        // The click must start ProductDetailActivity with an int extra "ID". The default of 0 in
        // getIntExtra makes a missing extra fail the 1009 check rather than pass unnoticed.
        list.getChildAt(0).performClick();
        Intent product = shadowOf(page).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(1009, product.getIntExtra("ID", 0));
        // the row of place 1 (right margin), bound again to place 0 as a reused row is: no margin
        RecyclerView.ViewHolder odd = list.findViewHolderForAdapterPosition(1);
        // This keeps a reference to the row's LayoutParams object. The check after rebinding
        // therefore only sees changes that the adapter makes to this same object in place.
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) odd.itemView.findViewById(R.id.designer_product_rl).getLayoutParams();
        assertTrue(margins.rightMargin > 0);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).onBindViewHolder(odd, 0);
        assertEquals(0, margins.rightMargin);

        // at the end of the list loading more asks page 2, which has no more: no row comes twice
        settle(); // the first replies, the pre-sales' too: only page 2's may end the loading
        // A 10000-pixel scroll reaches the end of a three-row list, which fires the load-more at
        // once; the next line asserts it started.
        list.scrollBy(0, 10000);
        assertTrue(refresh.isLoadingMore());
        waitFor(() -> !refresh.isLoadingMore());
        // Still three rows after page 2 answers: that reply appended nothing, so no row is
        // duplicated.
        assertEquals(3, list.getAdapter().getItemCount());

        // 预售: DESIGNER_PRESALE's two pre-sales, the second in the adapter's pinned row
        page.findViewById(R.id.designer_detail_presale_rdoBtn).performClick();
        // Running the main looper lets the work posted by the tab switch swap the list contents
        // before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        String first = opensItsPreSale(page, list.getChildAt(0));
        // findViewHolderForAdapterPosition only finds attached rows, so row 1 is scrolled into
        // view and laid out first.
        list.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        String[] titles = {first, opensItsPreSale(page, list.findViewHolderForAdapterPosition(1).itemView)};
        // Sorting makes the check independent of which pre-sale sits in which row.
        Arrays.sort(titles);
        assertEquals(Arrays.asList("星空抱枕", "陶瓷对杯"), Arrays.asList(titles));
    }

    /** Taps a pre-sale row: the pre-sale page that it opens shows the row's title, which it returns. */
    private static String opensItsPreSale(FragmentContentActivity page, View row) throws Exception {
        row.performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(FundDetailsActivity.class.getName(), intent.getComponent().getClassName());
        final FundDetailsActivity preSale = start(FundDetailsActivity.class, intent);
        waitFor(() -> text(preSale, R.id.fund_details_details_title).length() > 0);
        // The row's title and the opened page's title must match, which ties the row's click to
        // its own pre-sale id.
        assertEquals(text(row, R.id.fund_item_title_tv), text(preSale, R.id.fund_details_details_title));
        return text(row, R.id.fund_item_title_tv);
    }

    @Test
    public void myAvatarAndMyDynamicsRowOpenMyOwnDesignerPage() throws Exception {
        // Logging in first is required; the "my" page's entries carry the logged-in user's id,
        // checked below as "1".
        loginDemo();
        MainActivity main = openMy();
        main.findViewById(R.id.my_thumb_iv).performClick();
        Intent avatar = shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.my_dynamic).performClick();
        Intent dynamics = shadowOf(main).getNextStartedActivity();
        // Both entries must build the same intent: the MY_DYNAMIC type and the user's id as a
        // string extra.
        for (Intent intent : new Intent[]{avatar, dynamics}) {
            assertEquals(FragmentContentActivity.MY_DYNAMIC, intent.getIntExtra(FragmentContentActivity.FRAGMENT_TYPE, -1));
            assertEquals("1", intent.getStringExtra("id"));
        }

        // Only the dynamics intent is opened. In MY_DYNAMIC mode the title shows "我的动态" while the
        // header still shows the user's nickname.
        FragmentContentActivity mine = open(dynamics);
        assertEquals("演示用户", text(mine, R.id.designer_detail_nick_tv));
        assertEquals("我的动态", text(mine, R.id.common_title_tv));
    }
}
