/*
 * Tests the address book and its editor: adding an address with the three-level region picker,
 * choosing that address for an order, the area id saved for an opened address and for a picked
 * area, and the editor's prompt for each missing field. Results between screens are delivered by
 * hand: the finished activity's result code, and intent where needed, are fed to the opener's
 * receiveResult. pickRegion walks the latest dialog's view tree to find the picker's three lists
 * and its confirm button.
 */
package com.shopping.inklego.shop;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.shopping.inklego.R;
import com.shopping.inklego.ShopTestCase;
import com.shopping.inklego.pojo.MyAddressBean;
import com.shopping.inklego.user.MyAddressDetailsActivity;
import com.shopping.inklego.user.UserPresenter;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyAddressActivityTest extends ShopTestCase {

    /**
     * Depth-first with each parent before its children, so lists end up in layout order and
     * pickRegion can read them as province, city, area.
     */
    private static void collect(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), into);
        }
    }

    /** In the region picker's dialog: taps the entry at each position of its three lists, then 确定. */
    private static void pickRegion(int province, int city, int area) {
        List<View> views = new ArrayList<>();
        // The picker must be the most recently shown dialog.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        List<ListView> lists = new ArrayList<>();
        View confirm = null;
        for (View view : views) {
            if (view instanceof ListView) lists.add((ListView) view);
            // The confirm button is found by its text "确定"; if several views match, the last wins,
            // and if none does, confirm stays null.
            if (view instanceof TextView && "确定".contentEquals(((TextView) view).getText())) confirm = view;
        }
        // Positions are indices in each list, clicked province first, then city, then area, the
        // order a user takes.
        shadowOf(lists.get(0)).performItemClick(province);
        shadowOf(lists.get(1)).performItemClick(city);
        shadowOf(lists.get(2)).performItemClick(area);
        confirm.performClick();
    }

    @Test
    public void addsAnAddressWithTheRegionPickerAndTheOrderPageCanPickIt() throws Exception {
        loginDemo();
        MyAddressActivity page = start(MyAddressActivity.class, fromMy(R.id.my_address));
        ListView list = page.findViewById(R.id.my_address_lv);
        // The demo user starts with one address.
        assertEquals(1, list.getAdapter().getCount());

        page.findViewById(R.id.common_title_right_itv).performClick();
        ShadowActivity.IntentForResult add = shadowOf(page).getNextStartedActivityForResult();
        MyAddressDetailsActivity details = start(MyAddressDetailsActivity.class, add.intent);
        type(details, R.id.my_address_details_name, "李四");
        type(details, R.id.my_address_details_phone, "13900000000");
        type(details, R.id.my_address_details_details, "科技园路2号");
        details.findViewById(R.id.my_address_details_city).performClick();
        pickRegion(1, 1, 0);
        // Positions 1, 1, 0 give the region the three text fields must then show.
        assertEquals("广东省深圳市南山区", text(details, R.id.my_address_details_province)
                + text(details, R.id.my_address_details_city) + text(details, R.id.my_address_details_area));
        settle(); // the area id lookup (ADDRESS_NUMBER)
        details.findViewById(R.id.common_title_right_itv).performClick();
        // The editor finishes only after the save request is answered, so the test waits for it.
        waitFor(details::isFinishing);

        // The result carries no intent; the address page reloads its list from the result alone.
        shadowOf(page).receiveResult(add.intent, shadowOf(details).getResultCode(), null);
        // The new address appears as the second row, at position 1.
        waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("李四", text(row, R.id.my_address_item_name));
        assertEquals("科技园路2号", text(row, R.id.my_address_item_address));

        // the order page starts with the first address; picking the new one hands it back to the order
        Intent buy = new Intent(page, SubmitPageActivity.class)
                .putExtra("PRODUCT_ID", 1002).putExtra("PLAY_NUM", 1).putExtra("PLAY_MONEY", "10.00");
        SubmitPageActivity order = start(SubmitPageActivity.class, buy);
        // The order page starts with the user's first address.
        assertEquals("中关村大街1号", text(order, R.id.submit_page_address));
        order.findViewById(R.id.submit_page_address_rel).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(order).getNextStartedActivityForResult();
        MyAddressActivity chooser = start(MyAddressActivity.class, choose.intent);
        // Opened for a result from the order page, a tapped row finishes the chooser with that
        // address instead of opening the editor.
        shadowOf((ListView) chooser.findViewById(R.id.my_address_lv)).performItemClick(1);
        assertTrue(chooser.isFinishing());
        shadowOf(order).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("科技园路2号", text(order, R.id.submit_page_address));
        // The phone line shows the name and the phone separated by one space.
        assertEquals("李四 13900000000", text(order, R.id.submit_page_phone));
    }

    @Test
    public void savesTheRegionOfTheAddressOpenedOrOfTheAreaPicked() throws Exception {
        loginDemo();
        MyAddressActivity page = start(MyAddressActivity.class, fromMy(R.id.my_address));
        // the address 张三 (海淀区) opened, renamed and saved without the picker
        shadowOf((ListView) page.findViewById(R.id.my_address_lv)).performItemClick(0);
        MyAddressDetailsActivity details = start(MyAddressDetailsActivity.class, shadowOf(page).getNextStartedActivityForResult().intent);
        settle(); // its province, city and area names
        type(details, R.id.my_address_details_name, "张三丰");
        details.findViewById(R.id.common_title_right_itv).performClick();
        settle();
        // Saved without touching the picker; the check below shows it kept its area id.
        assertTrue(details.isFinishing());

        // 西湖区 of 南昌市, whose name 杭州市 has too
        details = start(MyAddressDetailsActivity.class);
        type(details, R.id.my_address_details_name, "李四");
        type(details, R.id.my_address_details_phone, "13900000000");
        type(details, R.id.my_address_details_details, "八一大道1号");
        details.findViewById(R.id.my_address_details_area).performClick();
        // Positions 3, 0, 1 pick the area named in the comment above, under its own city.
        pickRegion(3, 0, 1);
        settle();
        details.findViewById(R.id.common_title_right_itv).performClick();
        settle();
        assertTrue(details.isFinishing());

        final MyAddressBean[] saved = new MyAddressBean[1];
        // Reads the saved addresses back from the server to check the area id stored for each one.
        UserPresenter.getInstance().getMyAddressList(reply -> saved[0] = new Gson().fromJson(reply, MyAddressBean.class));
        waitFor(() -> saved[0] != null);
        List<Integer> areas = new ArrayList<>();
        for (MyAddressBean.ResultBean address : saved[0].getResult()) areas.add(address.getAid());
        // Area ids in list order: the opened address kept its own, and the picked area was
        // resolved within its city, not to the same-named area of the other city.
        assertEquals(Arrays.asList(110108, 110108, 360103), areas);
    }

    @Test
    public void theDetailsScreenAsksForEachMissingField() throws Exception {
        // Started with no intent, the editor is empty.
        MyAddressDetailsActivity details = start(MyAddressDetailsActivity.class);
        View save = details.findViewById(R.id.common_title_right_itv);
        // Each save checks the fields in a fixed order and toasts only the first one missing.
        save.performClick();
        assertEquals("请输入收件人名字", lastToast());
        type(details, R.id.my_address_details_name, "李四");
        save.performClick();
        assertEquals("请输入电话", lastToast());
        type(details, R.id.my_address_details_phone, "13900000000");
        save.performClick();
        assertEquals("请输入详细地址", lastToast());
        details.findViewById(R.id.my_address_details_area).performClick();
        pickRegion(0, 0, 2);
        save.performClick();
        // Once a region is picked, the prompt after the phone changes, so the region is checked
        // before the street text.
        assertEquals("请输入街道", lastToast());
        settle(); // the pick's area id lookup, not left to the next test
    }
}
