/*
 * Hosts the shop's tabbed ViewPager and a full-screen popup for reordering the category tabs.
 * initData requests the product menu. When a ProductMenuBean arrives in the @Subscribe handler, a
 * synthetic 精选 entry is put first, the tabs are built, and the same list is given to the popup
 * grid. Closing the popup by either of its two controls calls updateSort, which rebuilds the pager
 * from that shared list. The cart and search buttons open their screens only when UserInfo holds
 * user data; otherwise they send the user to login.
 */
package com.shopping.inklego.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdarel.toolkit.fragment.BaseFragment;
import com.ixdarel.toolkit.utils.ToastUtil;
import com.ixdarel.toolkit.views.viewpager.viewpagerindicator.TabPageIndicator;
import com.shopping.inklego.R;
import com.shopping.inklego.adapter.TabIndicatorFragmentAdapter;
import com.shopping.inklego.config.Constants;
import com.shopping.inklego.pojo.ProductMenuBean;
import com.shopping.inklego.search.SearchActivity;
import com.shopping.inklego.user.LoginActivity;
import com.shopping.inklego.user.ShoppingCartActivity;
import com.shopping.inklego.user.UserInfo;
import com.shopping.inklego.utils.DragGridView;
import com.shopping.inklego.utils.GridViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Function ：Shop首页的界面
 */

public class ShopFragment extends BaseFragment implements View.OnClickListener {

    private ViewPager shop_vp;
    private LinearLayout shop_lin;
    private TabPageIndicator shop_tab_indicator;
    private RelativeLayout shop_tab_indicator_lin;
    private ImageView shop_tab_indicator_iv;
    private GridViewAdapter adapterForPopup;
    private PopupWindow popupWindow;
    private DragGridView popup_shop_sort_gv;
    private View popup_shop_sort_view;
    private ImageView popup_shop_sort_iv;
    private TextView home_title_tv, home_title_up_tv;
    private ImageView shop_shopcart;
    private ImageView shop_search_iv;
    private TabIndicatorFragmentAdapter adapter;
    /**
     * Index 0 is always the synthetic 精选 entry with id "-1"; the popup's GridViewAdapter gets this
     * same list instance.
     */
    private List<ProductMenuBean.ResultBean> resultBeanList;

    @Override
    public int getMainLayout() {
        return R.layout.shop_layout;
    }

    @Override
    public void initUI() {
        shop_vp = (ViewPager) mainView.findViewById(R.id.shop_vp);
        shop_lin = (LinearLayout) mainView.findViewById(R.id.shop_lin);
        // Keeps up to two pages on each side of the current page alive, so nearby tabs are not
        // rebuilt when the user swipes.
        shop_vp.setOffscreenPageLimit(2);
        shop_tab_indicator_lin = (RelativeLayout) mainView.findViewById(R.id.shop_tab_indicator_lin);
        shop_tab_indicator = (TabPageIndicator) mainView.findViewById(R.id.shop_tab_indicator);
        shop_tab_indicator_iv = (ImageView) mainView.findViewById(R.id.shop_tab_indicator_iv);
        home_title_tv = (TextView) mainView.findViewById(R.id.home_title_tv);
        home_title_up_tv = (TextView) mainView.findViewById(R.id.home_title_up_tv);
        shop_shopcart = (ImageView) mainView.findViewById(R.id.shop_shopcart);
        shop_search_iv = (ImageView) mainView.findViewById(R.id.shop_search_iv);
        home_title_tv.setText(R.string.store_str);
        home_title_up_tv.setText(R.string.store_up_str);
    }

    @Override
    public void initAction() {
        shop_shopcart.setOnClickListener(this);
        shop_search_iv.setOnClickListener(this);
        shop_tab_indicator_iv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Only starts the request; tabs appear when onEventMainThread gets the bean.
        HomePresenter.getInstance().getProductMenu();
        //初始化PopupStyle
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_shop_sort, null);
        // The popup fills the screen; popup_shop_sort_view and popup_shop_sort_iv are its two ways
        // to close it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.PopupWindowStyle);
        popup_shop_sort_iv = (ImageView) view.findViewById(R.id.popup_shop_sort_iv);
        popup_shop_sort_gv = (DragGridView) view.findViewById(R.id.popup_shop_sort_gv);
        popup_shop_sort_view = view.findViewById(R.id.popup_shop_sort_view);
        popup_shop_sort_iv.setOnClickListener(this);
        popup_shop_sort_view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shop_shopcart:
                if (UserInfo.getInstance().getUserData() != null)
                    startActivity(new Intent(getActivity(), ShoppingCartActivity.class));
                else {
                    ToastUtil.showShort(getActivity(), "请先登录");
                    // Starts the login screen with Constants.LOGIN_SUCCESS as the request code.
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), Constants.LOGIN_SUCCESS);
                }
                break;

            case R.id.shop_search_iv:
                if (UserInfo.getInstance().getUserData() != null)
                    startActivity(new Intent(getActivity(), SearchActivity.class));
                else {
                    ToastUtil.showShort(getActivity(), "请先登录");
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), Constants.LOGIN_SUCCESS);
                }
                break;
            case R.id.shop_tab_indicator_iv:
                // The isShowing check stops a second tap from showing the popup again while it is
                // open.
                if (!popupWindow.isShowing())
                    popupWindow.showAtLocation(shop_lin, Gravity.TOP, 0, 0);
                break;
            case R.id.popup_shop_sort_iv:
                updateSort();
                break;
            case R.id.popup_shop_sort_view:
                updateSort();
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the tabs in the current order of resultBeanList, so any reordering the shared grid
     * adapter makes to that list shows up here. Page 0 is always ChoosenessFragment whatever entry
     * sits at index 0. Example: a list of [精选, A, B] gives titles [精选, A, B] and pages
     * [Chooseness, item A, item B].
     */
    private void updateSort() {
        String[] titles = new String[resultBeanList.size()];
        for (int i = 0; i < resultBeanList.size(); i++) {
            titles[i] = resultBeanList.get(i).getTitle();
            Log.e("HBL", ">>" + titles[i]);
        }
        List<Fragment> manageviews = new ArrayList<>();
        manageviews.add(new ChoosenessFragment());
        // Starts at 1 because position 0 is already taken by ChoosenessFragment.
        for (int i = 1; i < resultBeanList.size(); i++) {
            ShopItemFragment shopItemFragment = new ShopItemFragment();
            Bundle bundle = new Bundle();
            bundle.putString("id", resultBeanList.get(i).getId());
            shopItemFragment.setArguments(bundle);
            manageviews.add(shopItemFragment);
        }

        // A new adapter is built on the activity's fragment manager each time, and the indicator
        // is then rebound to the pager.
        adapter = new TabIndicatorFragmentAdapter(getActivity().getSupportFragmentManager(), manageviews, titles);
        shop_vp.setAdapter(adapter);
        shop_tab_indicator.setViewPager(shop_vp);
        if (popupWindow.isShowing()) popupWindow.dismiss();
    }

    /**
     * 订阅者回调, 更正UI分类的位置以及信息
     */
    @Subscribe
    public void onEventMainThread(ProductMenuBean bean) {
        // Keeps one extra slot for 精选. With three categories this gives four titles and four
        // pages: ChoosenessFragment, then one ShopItemFragment per category, each carrying its
        // category id.
        String[] titles = new String[bean.getResult().size() + 1];
        titles[0] = "精选";
        resultBeanList = new ArrayList<>();
        ProductMenuBean.ResultBean productMenu = new ProductMenuBean.ResultBean();
        productMenu.setTitle("精选");
        productMenu.setId("-1");
        // Takes the first category's icon; with no categories it has none and 精选 is the only tab.
        if (bean.getResult().size() > 0) {
            productMenu.setIcon(bean.getResult().get(0).getIcon());
        }
        resultBeanList.add(productMenu);
        for (int i = 0; i < bean.getResult().size(); i++) {
            resultBeanList.add(bean.getResult().get(i));
            titles[i + 1] = bean.getResult().get(i).getTitle();
        }

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new ChoosenessFragment());
        for (int i = 1; i < resultBeanList.size(); i++) {
            ShopItemFragment shopItemFragment = new ShopItemFragment();
            Bundle bundle = new Bundle();
            bundle.putString("id", resultBeanList.get(i).getId());
            shopItemFragment.setArguments(bundle);
            fragments.add(shopItemFragment);
        }

        adapter = new TabIndicatorFragmentAdapter(getActivity().getSupportFragmentManager(), fragments, titles);
        shop_vp.setAdapter(adapter);
        // The tab bar becomes visible only once a menu has arrived.
        shop_tab_indicator_lin.setVisibility(View.VISIBLE);
        shop_tab_indicator.setViewPager(shop_vp);
        //PopupWindowGridView相关
        adapterForPopup = new GridViewAdapter(getContext(), resultBeanList);
        popup_shop_sort_gv.setAdapter(adapterForPopup);
    }
}
