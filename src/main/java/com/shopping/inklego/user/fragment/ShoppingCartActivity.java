/*
 * Activity for the shopping cart screen: it sets the title, makes the back icon finish the
 * activity, and in initData asks UserPresenter for the cart list without a callback. A
 * ShoppingCartBean posted on the EventBus is delivered to the subscriber method.
 */
package com.shopping.inklego.user.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixdarel.toolkit.activity.BaseActivity;
import com.shopping.inklego.R;
import com.shopping.inklego.pojo.ShoppingCartBean;
import com.shopping.inklego.user.UserPresenter;
import com.shopping.inklego.views.IconTextView;

import org.greenrobot.eventbus.Subscribe;

/**
 * @brief 购物车列表
 */
public class ShoppingCartActivity extends BaseActivity {
    private IconTextView back_icon_tv;
    private TextView common_title_tv;
    private IconTextView common_title_right_itv;
    private ViewPager shopping_cart_vp;

    @Override
    public int getLayout() {
        return R.layout.fragment_shopping_cart;
    }

    @Override
    public void initUI() {
        // Views are found on the activity itself, unlike the fragments, which search mainView.
        back_icon_tv = (IconTextView) findViewById(R.id.back_icon_tv);
        common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        common_title_tv.setText("购物车");
        common_title_right_itv = (IconTextView) findViewById(R.id.common_title_right_itv);
        shopping_cart_vp = (ViewPager) findViewById(R.id.shopping_cart_vp);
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
        UserPresenter.getInstance().getShoppingCartList();
    }

    @Subscribe
    public void onEventMainThread(ShoppingCartBean responseBean) {

    }
}
