/*
 * Robolectric tests of the 设计师 tab of MainActivity. `openDesigners` starts the app, switches to
 * the tab and blocks until both the tag grid and the designer list have rows. `followIcon` reads
 * which drawable resource a row's follow toggle was built from. The tests cover a logged-in follow
 * toggle and the 关注 list, the recycling of three-picture rows in the 精选 and hot adapters, tag
 * navigation to KnownBrandsActivity, and the logged-out case where neither the toggle nor the
 * follow tab may change state.
 */
package com.shopping.inklego.designer;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.shopping.inklego.R;
import com.shopping.inklego.ShopTestCase;
import com.shopping.inklego.adapter.DesignerFollowListAdapter;
import com.shopping.inklego.adapter.DesignerHotShopListAdapter;
import com.shopping.inklego.adapter.SelectShopAdapter;
import com.shopping.inklego.main.MainActivity;
import com.shopping.inklego.pojo.HotShopBean;
import com.shopping.inklego.pojo.SelectShopBean;
import com.shopping.inklego.shop.FragmentContentActivity;
import com.shopping.inklego.user.LoginActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A screen tall enough for every row of the lists. */
@Config(qualifiers = "h1200dp")
public class DesignerFragmentTest extends ShopTestCase {

    /** The app, then the 设计师 tab; returns once its tags and 精选 designers have come. */
    private static MainActivity openDesigners() throws Exception {
        final MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.main_designer_rdoBtn).performClick();
        // Idling the main looper runs the tab switch's posted work before the wait polls the two
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> ((ListView) main.findViewById(R.id.designer_lv)).getChildCount() > 0
                && ((GridView) main.findViewById(R.id.designer_tag_gv)).getChildCount() > 0);
        return main;
    }

    private static int followIcon(ListView list, int position) {
        // getChildAt takes a child index, not an adapter position. The two only agree while the
        // list is unscrolled, which the tall screen qualifier keeps true. getCreatedFromResId is
        // the Robolectric shadow's record of the source resource.
        return shadowOf(((ImageView) list.getChildAt(position).findViewById(R.id.known_brands_item_add))
                .getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tagsAndDesignersShowTheToggleFollowsAndTheFollowTabOpensADesigner() throws Exception {
        loginDemo();
        MainActivity main = openDesigners();
        GridView tags = main.findViewById(R.id.designer_tag_gv);
        final ListView list = main.findViewById(R.id.designer_lv);
        assertEquals(4, tags.getChildCount());
        assertEquals("插画", text(tags.getChildAt(0), R.id.designer_tag_title_tv));
        assertEquals(3, list.getChildCount());
        assertEquals("林墨", text(list.getChildAt(0), R.id.known_brands_item_name));
        assertEquals("阿凯", text(list.getChildAt(1), R.id.known_brands_item_name));
        assertEquals(R.drawable.designer_nofollow_icon, followIcon(list, 0));
        assertEquals(R.drawable.designer_follow_icon, followIcon(list, 1));

        // 阿凯 starts as followed. Tapping the toggle sends an unfollow, and the icon only changes
        // once the reply arrives, hence the wait.
        list.getChildAt(1).findViewById(R.id.known_brands_item_add).performClick();
        waitFor(() -> followIcon(list, 1) == R.drawable.designer_nofollow_icon);
        // Tapping a row's icon opens that designer; 林墨's id is expected to be "101".
        list.getChildAt(0).findViewById(R.id.known_brands_item_icon).performClick();
        assertEquals("101", shadowOf(main).getNextStartedActivity().getStringExtra("id"));

        // 关注 lists the server's follows, 阿凯 now among them
        main.findViewById(R.id.designer_follow_rdoBtn).performClick();
        // Both conditions matter: the adapter is swapped first, then filled. Two follows are
        // expected here, the second being 阿凯.
        waitFor(() -> list.getAdapter() instanceof DesignerFollowListAdapter && list.getChildCount() == 2);
        assertEquals("阿凯", text(list.getChildAt(1), R.id.designer_follow_item_name));
        // performItemClick goes through the ListView's item listener with position 1 and a dummy
        // id 0. The started intent must target DESIGNER_DETAIL with id "102".
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(FragmentContentActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(FragmentContentActivity.DESIGNER_DETAIL, page.getIntExtra(FragmentContentActivity.FRAGMENT_TYPE, -1));
        assertEquals("102", page.getStringExtra("id"));
    }

    /** A row that showed three products, reused for a shop of one: its other slots hide. */
    private static void reusedForOneProduct(ListView list, List<?> products, int... slots) {
        // Row 0 is inflated fresh (null convertView), so it starts with all three picture slots
        // shown.
        View row = list.getAdapter().getView(0, null, list);
        // Clearing the subList removes items from the backing list, so the adapter's item 1 now
        // has exactly one product. This requires the list to be non-empty, since subList(1, 0)
        // would throw.
        products.subList(1, products.size()).clear();
        // Passing the old row as convertView makes the adapter reuse it. Slots 2 and 3 must then
        // be INVISIBLE, keeping their layout space, rather than still showing row 0's pictures.
        row = list.getAdapter().getView(1, row, list);
        assertEquals(View.VISIBLE, row.findViewById(slots[0]).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(slots[1]).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(slots[2]).getVisibility());
    }

    @Test
    public void picturesOfAReusedRowAreTheShopsOwn() throws Exception {
        MainActivity main = openDesigners();
        final ListView list = main.findViewById(R.id.designer_lv);
        // Item 1 of the 精选 adapter is cast to SelectShopBean.ResultBean; its product list is what
        // gets truncated.
        reusedForOneProduct(list, ((SelectShopBean.ResultBean) list.getAdapter().getItem(1)).getProduct(),
                R.id.known_brands_item_pic01, R.id.known_brands_item_pic02, R.id.known_brands_item_pic03);

        main.findViewById(R.id.designer_hot_rdoBtn).performClick();
        waitFor(() -> list.getAdapter() instanceof DesignerHotShopListAdapter && list.getChildCount() > 0);
        // The hot adapter holds HotShopBean.ResultBean items and its own three picture ids, but
        // the same reuse rule is checked.
        reusedForOneProduct(list, ((HotShopBean.ResultBean) list.getAdapter().getItem(1)).getProduct(),
                R.id.designer_hot_shop_item_pic01, R.id.designer_hot_shop_item_pic02, R.id.designer_hot_shop_item_pic03);
    }

    @Test
    public void aTagOpensKnownBrandsWithTheDesignersOfThatTag() throws Exception {
        MainActivity main = openDesigners();
        GridView tags = main.findViewById(R.id.designer_tag_gv);
        // Tag index 1 is expected to be 街头. The tap starts KnownBrandsActivity, which is then
        // started from that same intent.
        tags.performItemClick(tags.getChildAt(1), 1, 0);

        KnownBrandsActivity brands = start(KnownBrandsActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("街头", text(brands, R.id.common_title_tv));
        final ListView list = brands.findViewById(R.id.known_brands_lv);
        waitFor(() -> list.getChildCount() > 0);
        // Only one designer carries this tag, so the list has exactly one row.
        assertEquals(1, list.getChildCount());
        assertEquals("阿凯", text(list.getChildAt(0), R.id.known_brands_item_name));
    }

    @Test
    public void loggedOutTheToggleKeepsItsStateAndTheFollowTabAsksForALogin() throws Exception {
        MainActivity main = openDesigners();
        ListView list = main.findViewById(R.id.designer_lv);
        // Logged out, the first row's toggle shows the followed icon.
        assertEquals(R.drawable.designer_follow_icon, followIcon(list, 0));
        list.getChildAt(0).findViewById(R.id.known_brands_item_add).performClick();
        // the server refused (no session); its reply closes the progress dialog, the row keeps its state
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(R.drawable.designer_follow_icon, followIcon(list, 0));

        // The follow tab is refused when logged out. It shows the toast, starts LoginActivity and
        // leaves the radio group on 精选.
        main.findViewById(R.id.designer_follow_rdoBtn).performClick();
        assertEquals("请先登录", lastToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.id.designer_select_rdoBtn, ((RadioGroup) main.findViewById(R.id.designer_rdoGrp)).getCheckedRadioButtonId());
        // After every pending reply has been handled, the list must still use the 精选 adapter: the
        // refused tab never swapped it.
        settle();
        assertTrue(list.getAdapter() instanceof SelectShopAdapter);
    }
}
