/*
 * Shows the cart passed in as the VO_LIST extra in a grid for editing. A back button closes the
 * screen. The right title icon is made visible with a delete drawable.
 */
package com.shopping.inklego.user;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixdarel.toolkit.activity.BaseActivity;
import com.shopping.inklego.R;
import com.shopping.inklego.adapter.ShoppingCartEditAdapter;
import com.shopping.inklego.pojo.ShoppingCartBean;
import com.shopping.inklego.views.IconTextView;

public class ShoppingCartEditActivity extends BaseActivity {

    private ShoppingCartBean shoppingCartBean;
    private GridView shopping_cart_edit_gv;
    private IconTextView back_icon_tv;
    private TextView common_title_tv;
    private IconTextView common_title_right_itv;

    @Override
    public int getLayout() {
        return R.layout.activity_shopping_cart_edit;
    }

    @Override
    public void initUI() {
        back_icon_tv = (IconTextView) findViewById(R.id.back_icon_tv);
        common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        common_title_tv.setText("编辑商品");
        common_title_right_itv = (IconTextView) findViewById(R.id.common_title_right_itv);

        common_title_right_itv.setVisibility(View.VISIBLE);
        common_title_right_itv.setBackgroundResource(R.drawable.icon_delete);

        shopping_cart_edit_gv = (GridView) findViewById(R.id.shopping_cart_edit_gv);
    }

    @Override
    public void initAction() {
        back_icon_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // Reads the ShoppingCartBean that ShoppingCartActivity's edit button serialized into the
        // intent. It is null if nothing was put there.
        shoppingCartBean = (ShoppingCartBean) getIntent().getSerializableExtra("VO_LIST");
        // The adapter is set only for a non-null cart with at least one item. Otherwise the grid
        // stays empty.
        if (shoppingCartBean != null && null != shoppingCartBean.getResult() && shoppingCartBean.getResult().size() > 0) {
            shopping_cart_edit_gv.setAdapter(new ShoppingCartEditAdapter(shoppingCartBean, this));
        }
    }
}
