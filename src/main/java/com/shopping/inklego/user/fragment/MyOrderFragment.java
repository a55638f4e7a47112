/*
 * Shows the user's orders as six swipeable tabs, one OrderListFragment per status title, with a
 * tab strip bound to the ViewPager. initUI finds the views and sets the title, initAction makes
 * back close the host activity, and initData builds the pages. Each page receives its tab index as
 * the int argument "id", which OrderListFragment turns into the status value it requests.
 */
package com.shopping.inklego.user.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixdarel.toolkit.fragment.BaseFragment;
import com.ixdarel.toolkit.views.viewpager.viewpagerindicator.TabPageIndicator;
import com.shopping.inklego.R;
import com.shopping.inklego.adapter.TabIndicatorFragmentAdapter;
import com.shopping.inklego.views.IconTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief 我的订单
 */
public class MyOrderFragment extends BaseFragment {
    private IconTextView back_icon_tv;
    private TextView common_title_tv;
    private ViewPager shop_vp;
    private TabPageIndicator shop_tab_indicator;
    private TabIndicatorFragmentAdapter adapter;

    @Override
    public int getMainLayout() {
        return R.layout.fragment_my_order;
    }

    @Override
    public void initUI() {
        back_icon_tv = (IconTextView) mainView.findViewById(R.id.back_icon_tv);
        common_title_tv = (TextView) mainView.findViewById(R.id.common_title_tv);
        common_title_tv.setText("我的订单");
        shop_vp = (ViewPager) mainView.findViewById(R.id.shop_vp);
        // Keeps up to three pages on each side of the current one alive; for example, from the
        // first tab, pages 0 to 3 stay created and are not rebuilt when revisited.
        shop_vp.setOffscreenPageLimit(3);
        shop_tab_indicator = (TabPageIndicator) mainView.findViewById(R.id.shop_tab_indicator);
    }

    @Override
    public void initAction() {
        back_icon_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void initData() {
        //设置数据
        String[] titles = new String[]{"全部订单", "待付款", "生产中", "已发货", "已完成", "已关闭"};
        List<Fragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            OrderListFragment orderListFragment = new OrderListFragment();
            Bundle bundle = new Bundle();
            // Index i, 0 to 5, matches the position of titles[i]; OrderListFragment maps it to the
            // status value it sends.
            bundle.putInt("id", i);
            orderListFragment.setArguments(bundle);
            fragmentList.add(orderListFragment);
        }
        // Pages are added to this fragment's child manager, so they go and come back with it.
        adapter = new TabIndicatorFragmentAdapter(getChildFragmentManager(), fragmentList, titles);
        shop_vp.setAdapter(adapter);
        shop_tab_indicator.setVisibility(View.VISIBLE);
        shop_tab_indicator.setViewPager(shop_vp);
    }
}
