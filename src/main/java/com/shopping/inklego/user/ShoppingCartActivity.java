/*
 * Shows the user's shopping cart as pages in a ViewPager and keeps a running total of the checked
 * items. It also opens a full-screen popup where one item's quantity, size and color can be
 * edited, or the item can be bought directly. The cart arrives as an EventBus event, which
 * rebuilds the adapter and the total. showPopupWindow records which item is being edited. The
 * popup's clicks either write the edits back into both the cart bean and the adapter, or start
 * SubmitPageActivity with the item's order details. initPopupView must run before showPopupWindow,
 * because showPopupWindow fills the views that initPopupView creates.
 */
package com.shopping.inklego.user;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdarel.toolkit.activity.BaseActivity;
import com.ixdarel.toolkit.utils.ToastUtil;
import com.shopping.inklego.R;
import com.shopping.inklego.adapter.AddShopCartAdapterForPerson;
import com.shopping.inklego.adapter.ShoppingCartAdapter;
import com.shopping.inklego.pojo.ShoppingCartBean;
import com.shopping.inklego.shop.SubmitPageActivity;
import com.shopping.inklego.utils.HorizontalScrollListView;
import com.shopping.inklego.views.IconTextView;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.Subscribe;

public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Rebuilt on each cart event. Its checkList marks checked items by the same index as the
     * bean's result list, which updatePrice relies on.
     */
    private ShoppingCartAdapter shoppingCartAdapter;
    //购物车列表
    private ShoppingCartBean shoppingCartBean;
    private ViewPager shopping_cart_vp;
    public float price = 0;
    /**
     * Always prints two decimals and at least one integer digit, so 0 shows as 0.00 and 267 as
     * 267.00.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("######0.00");
    public int shopCartNum = 0;

    private RelativeLayout shopping_cart_rel;
    private PopupWindow popupWindow;
    private TextView shopping_cart_price, shopping_cart_commit;
    private View popup_view;
    private HorizontalScrollListView popup_grid_size, popup_grid_color;
    private ImageView popup_num_remove, popup_num_add;
    private TextView popup_num;
    private TextView popup_grid_size_up_tv, popup_grid_color_up_tv;

    //当前购买商品数量
    private int shopNum = 0;

    //当前点击item
    private int currPosition = 0;
    //当前点击item的bean
    private ShoppingCartBean.ResultBean currResultBean;

    /**
     * Labels taken from the first size option and the first color option. They are shown above
     * each grid and named in the prompt to choose an option first.
     */
    private String productStr01;
    private String productStr02;
    private AddShopCartAdapterForPerson adapterForSize;
    private AddShopCartAdapterForPerson adapterForColor;
    private TextView popup_btn_text;
    private IconTextView back_icon_tv;
    private TextView common_title_tv;
    private IconTextView common_title_right_itv;

    @Override
    public int getLayout() {
        return R.layout.fragment_shopping_cart;
    }

    @Override
    public void initUI() {
        back_icon_tv = (IconTextView) findViewById(R.id.back_icon_tv);
        common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        common_title_tv.setText("购物车");
        common_title_right_itv = (IconTextView) findViewById(R.id.common_title_right_itv);

        shopping_cart_vp = (ViewPager) findViewById(R.id.shopping_cart_vp);
        shopping_cart_price = (TextView) findViewById(R.id.shopping_cart_price);
        shopping_cart_rel = (RelativeLayout) findViewById(R.id.shopping_cart_rel);
        shopping_cart_commit = (TextView) findViewById(R.id.shopping_cart_commit);

        common_title_right_itv.setVisibility(View.VISIBLE);
        common_title_right_itv.setBackgroundResource(R.drawable.icon_edit);
    }

    @Override
    public void initAction() {
        back_icon_tv.setOnClickListener(this);
        shopping_cart_commit.setOnClickListener(this);
        common_title_right_itv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The list comes back asynchronously through onEventMainThread. The popup is built once
        // here so that showPopupWindow can fill it later.
        UserPresenter.getInstance().getShoppingCartList();
        initPopupView();
    }

    /*从网络获取到数据后的处理*/
    @Subscribe
    public void onEventMainThread(ShoppingCartBean responseBean) {
        shoppingCartBean = responseBean;
        // The adapter must exist before updatePrice runs, because updatePrice reads the adapter's
        // checkList.
        shoppingCartAdapter = new ShoppingCartAdapter(this, shoppingCartBean.getResult());
        shopping_cart_vp.setAdapter(shoppingCartAdapter);
        updatePrice();
    }

    /**
     * Sums price × quantity over the items whose checkList entry is true. For example, checked
     * items at 79 × 2 and 10 × 1 give 168, shown as RMB 168.00. It needs shoppingCartBean and its
     * adapter, so it can only run after the first cart event.
     */
    public void updatePrice() {
        price = 0;
        for (int i = 0; i < shoppingCartBean.getResult().size(); i++) {
            if (shoppingCartAdapter.checkList.get(i))
                price += shoppingCartBean.getResult().get(i).getPrice() * shoppingCartBean.getResult().get(i).getNum();
        }
        shopping_cart_price.setText("合计:RMB " + decimalFormat.format(price));
    }

    public void initPopupView() {
        //加载弹出框的布局
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_product_details_person, null);
        // The window spans the whole screen in both directions. A tap on popup_view is handled in
        // onClick as close-and-save.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.PopupWindowStyle);

        //初始化view
        popup_view = popupView.findViewById(R.id.popup_view);
        popup_grid_size = (HorizontalScrollListView) popupView.findViewById(R.id.popup_grid_size);
        popup_grid_color = (HorizontalScrollListView) popupView.findViewById(R.id.popup_grid_color);
        popup_num_remove = (ImageView) popupView.findViewById(R.id.popup_num_remove);
        popup_num = (TextView) popupView.findViewById(R.id.popup_num);
        popup_num_add = (ImageView) popupView.findViewById(R.id.popup_num_add);
        popup_grid_size_up_tv = (TextView) popupView.findViewById(R.id.popup_grid_size_up_tv);
        popup_grid_color_up_tv = (TextView) popupView.findViewById(R.id.popup_grid_color_up_tv);
        popup_btn_text = (TextView) popupView.findViewById(R.id.popup_btn_text);


        popup_btn_text.setOnClickListener(this);
        popup_view.setOnClickListener(this);
        popup_num_remove.setOnClickListener(this);
        popup_num_add.setOnClickListener(this);
    }

    /**
     * Opens the popup for one cart item. It remembers the item's list position and bean for the
     * later commit, copies its quantity into shopNum, and preselects its current size and color in
     * new grid adapters. Both option lists must be non-empty, since element 0 of each is read for
     * the labels.
     */
    public void showPopupWindow(int position, ShoppingCartBean.ResultBean currResultBean) {
        this.currPosition = position;
        this.currResultBean = currResultBean;

        // Keeps the text after the first '选择' and strips '=='. If '选择' is absent, indexOf gives
        // -1, so the substring starts at index 1 and drops only the first character.
        productStr01 = currResultBean.getSize_opt().get(0).getSize().substring(currResultBean.getSize_opt().get(0).getSize().indexOf("选择") + 2).replace("==", "");
        productStr02 = currResultBean.getColor_opt().get(0).getColor().substring(currResultBean.getColor_opt().get(0).getColor().indexOf("选择") + 2).replace("==", "");

        shopNum = currResultBean.getNum();

        //设置适配器
        adapterForSize = new AddShopCartAdapterForPerson(currResultBean, 0);
        adapterForColor = new AddShopCartAdapterForPerson(currResultBean, 1);

        // Marks the option whose text equals the item's current size. If several options match,
        // the last one wins.
        for (int i = 0; i < currResultBean.getSize_opt().size(); i++) {
            if (currResultBean.getSize().equals(currResultBean.getSize_opt().get(i).getSize()))
                adapterForSize.chooseSize = i;
        }
        for (int i = 0; i < currResultBean.getColor_opt().size(); i++) {
            if (currResultBean.getColor().equals(currResultBean.getColor_opt().get(i).getColor()))
                adapterForColor.chooseColor = i;
        }

        popup_grid_size.setAdapter(adapterForSize);
        popup_grid_color.setAdapter(adapterForColor);

        popup_num.setText(String.valueOf(shopNum));
        popup_grid_size_up_tv.setText(productStr01);
        popup_grid_color_up_tv.setText(productStr02);
        // Recomputes the cart total from the stored beans. The popup's choices are not in that
        // total until they are committed on close.
        updatePrice();

        // These listeners are replaced each time the popup opens, and they read the adapter fields
        // at the moment of the tap.
        popup_grid_size.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped grid position is shifted by one to get the option index. Tapping the
                // chosen option again clears it to -1, which blocks buying and keeps the item's
                // old size on close.
                position += 1;
                if (adapterForSize.chooseSize == position) {
                    adapterForSize.chooseSize = -1;
                } else {
                    adapterForSize.chooseSize = position;
                }
                adapterForSize.notifyDataSetChanged();
                updatePrice();
            }
        });

        popup_grid_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                position += 1;
                if (adapterForSize.chooseColor == position) {
                    adapterForSize.chooseColor = -1;
                } else {
                    adapterForSize.chooseColor = position;
                }
                adapterForColor.notifyDataSetChanged();
                updatePrice();
            }
        });
        popup_btn_text.setText("立即购买");

        // Anchored at the bottom of the cart layout. If the popup is already open, it is refilled
        // in place rather than shown a second time.
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(shopping_cart_rel, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shopping_cart_commit:
                // Opens the order page with no extras, unlike the popup's buy button.
                Intent intentAll = new Intent(this, SubmitPageActivity.class);
                startActivity(intentAll);
                break;
            case R.id.back_icon_tv:
                finish();
                break;
            case R.id.common_title_right_itv:
                Intent intent1 = new Intent(this, ShoppingCartEditActivity.class);
                // Passes the whole cart as a serializable extra. Before the first cart event this
                // is null, and the edit screen checks for that.
                intent1.putExtra("VO_LIST", shoppingCartBean);
                startActivity(intent1);
                break;
            // Closing the popup commits quantity, size and color into both the cart bean and the
            // cart adapter, then dismisses it. A size or color tapped off (-1) keeps the item's own.
            case R.id.popup_view:
                if (popupWindow.isShowing()) {
                    currResultBean.setNum(shopNum);
                    if (adapterForSize.chooseSize >= 0)
                        currResultBean.setSize(currResultBean.getSize_opt().get(adapterForSize.chooseSize).getSize());
                    if (adapterForColor.chooseColor >= 0)
                        currResultBean.setColor(currResultBean.getColor_opt().get(adapterForColor.chooseColor).getColor());
                    shoppingCartBean.getResult().set(currPosition, currResultBean);
                    shoppingCartAdapter.updateCurrentMsg(currPosition, currResultBean);
                    popupWindow.dismiss();
                }
                break;
            case R.id.popup_num_remove:
                // The quantity stops at 1 on the way down. The add button below has no upper
                // limit.
                if (shopNum > 1)
                    shopNum--;
                popup_num.setText(String.valueOf(shopNum));
                break;
            case R.id.popup_num_add:
                shopNum++;
                popup_num.setText(String.valueOf(shopNum));
                break;
            case R.id.popup_btn_text:
                // A size or color tapped off blocks buying with a prompt naming its label.
                if (adapterForSize.chooseSize < 0 || adapterForColor.chooseColor < 0) {
                    ToastUtil.showShort(this, "请先选择" + (adapterForSize.chooseSize < 0 ? productStr01 : productStr02));
                    break;
                }
                if (popupWindow.isShowing())
                    popupWindow.dismiss();

                // Both are chosen here (the check above).
                float unitPrice = currResultBean.getPrice();
                unitPrice += currResultBean.getSize_opt().get(adapterForSize.chooseSize).getAddPrice();
                unitPrice += currResultBean.getColor_opt().get(adapterForColor.chooseColor).getAddPrice();

                Intent intent = new Intent(this, SubmitPageActivity.class);
                // PLAY_MONEY is the unit price with the chosen options' extra charges × shopNum,
                // formatted. For example, (79 + 10) × 3 gives "267.00".
                intent.putExtra("PLAY_MONEY", decimalFormat.format(unitPrice * shopNum));
                // Quantity, id, title, image, the chosen option texts and the template each travel
                // as a separate extra for the order page.
                intent.putExtra("PLAY_NUM", shopNum);
                intent.putExtra("PRODUCT_ID", currResultBean.getId());
                intent.putExtra("PRODUCT_TITLE", currResultBean.getTitle());
                intent.putExtra("PRODUCT_PIC", currResultBean.getImg());
                intent.putExtra("PRODUCT_SIZE", currResultBean.getSize_opt().get(adapterForSize.chooseSize).getSize());
                intent.putExtra("PRODUCT_COLOR", currResultBean.getColor_opt().get(adapterForColor.chooseColor).getColor());
                intent.putExtra("PRODUCT_TEMPLETEDESC", currResultBean.getTpl());
                startActivity(intent);

                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The popup's window must not outlive the screen's.
        if (popupWindow.isShowing())
            popupWindow.dismiss();
        super.onDestroy();
    }

}
