/*
 * Tests search from the shop tab's search icon. Logged in, the icon opens SearchActivity, whose
 * two tab fragments list the products and designers matching a keyword. Tapping a row starts the
 * product page or the designer page with that row's id. A new keyword sent from the keyboard
 * replaces the old results, and a keyword containing "&" must reach the server as one keyword.
 * Logged out, the icon toasts and opens login.
 */
package com.shopping.inklego.search;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.shopping.inklego.R;
import com.shopping.inklego.ShopTestCase;
import com.shopping.inklego.main.MainActivity;
import com.shopping.inklego.shop.FragmentContentActivity;
import com.shopping.inklego.shop.ProductDetailActivity;
import com.shopping.inklego.user.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends ShopTestCase {

    private static RecyclerView list(SearchActivity search, Class<? extends Fragment> tab) {
        for (Fragment fragment : search.getSupportFragmentManager().getFragments()) {
            // Both tabs use the same common_rcv id, so the list is looked up in the view of the
            // fragment of the given class; a missing tab throws.
            if (tab.isInstance(fragment)) return fragment.getView().findViewById(R.id.common_rcv);
        }
        throw new AssertionError("no tab " + tab);
    }

    @Test
    public void theShopsSearchIconFindsProductsAndDesignersThatOpenTheirPages() throws Exception {
        loginDemo();
        MainActivity main = start(MainActivity.class);
        // Idling lets the shop fragment finish setting up so the search icon exists before it is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.shop_search_iv).performClick();
        // SearchActivity is started from the very intent the click recorded, extras included.
        SearchActivity search = start(SearchActivity.class, shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();

        EditText keyword = search.findViewById(R.id.search_et);
        keyword.setText("墨");
        search.findViewById(R.id.search_tv).performClick();
        final RecyclerView products = list(search, SearchProductFragment.class);
        final RecyclerView designers = list(search, SearchDesignerFragment.class);
        // The test waits on laid-out children, not adapter counts, because it next reads
        // getChildAt(0) of each list.
        waitFor(() -> products.getChildCount() > 0 && designers.getChildCount() > 0);
        // 林墨's three products, newest first, and 林墨 himself
        assertEquals(3, products.getAdapter().getItemCount());
        assertEquals("云朵抱枕", text(products.getChildAt(0), R.id.cate_product_title_tv));
        assertEquals(1, designers.getAdapter().getItemCount());
        assertEquals("林墨", text(designers.getChildAt(0), R.id.my_fans_nick_tv));

        products.getChildAt(0).performClick();
        Intent product = shadowOf(search).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        // The product id travels as the int extra "ID".
        assertEquals(1007, product.getIntExtra("ID", 0));

        designers.getChildAt(0).performClick();
        Intent designer = shadowOf(search).getNextStartedActivity();
        assertEquals(FragmentContentActivity.class.getName(), designer.getComponent().getClassName());
        // The designer page is a FragmentContentActivity told by FRAGMENT_TYPE which fragment to
        // show, with the designer id as the string extra "id".
        assertEquals(FragmentContentActivity.DESIGNER_DETAIL, designer.getIntExtra(FragmentContentActivity.FRAGMENT_TYPE, -1));
        assertEquals("101", designer.getStringExtra("id"));

        // the keyboard's search key: the results of the new keyword replace the old
        keyword.setText("帆布");
        // The keyboard's search action runs the same search as the search button.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> products.getAdapter().getItemCount() == 1 && designers.getAdapter().getItemCount() == 0);
        // Idle so the rows are rebound to the new results before child 0's title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("街头帆布鞋", text(products.getChildAt(0), R.id.cate_product_title_tv));

        // the keyword is sent whole: "卫衣&T恤" names no product and no designer
        keyword.setText("卫衣&T恤");
        search.findViewById(R.id.search_tv).performClick();
        // settle lets the reply arrive before the two empty counts are checked.
        settle();
        assertEquals(0, products.getAdapter().getItemCount());
        assertEquals(0, designers.getAdapter().getItemCount());
    }

    @Test
    public void loggedOutTheSearchIconAsksForALogin() {
        MainActivity main = start(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.shop_search_iv).performClick();
        assertEquals("请先登录", lastToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
