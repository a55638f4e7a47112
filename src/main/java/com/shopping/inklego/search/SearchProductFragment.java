/*
 * Shows products found by a keyword search in a two-column grid and opens ProductDetailActivity
 * for a tapped item. search forwards the keyword to HomePresenter, and results arrive separately
 * as CateProductListBean events. The subscriber replaces the adapter's data with each result.
 * CateProductListBean is also the event type that CateProductListFragment handles for its category
 * pages.
 */
package com.shopping.inklego.search;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixdarel.toolkit.adapter.BaseRecyclerAdapter;
import com.ixdarel.toolkit.fragment.BaseFragment;
import com.ixdarel.toolkit.utils.DensityUtil;
import com.ixdarel.toolkit.views.listview.RecyclerViewDivider;
import com.shopping.inklego.R;
import com.shopping.inklego.adapter.CateProductListAdapter;
import com.shopping.inklego.pojo.CateProductListBean;
import com.shopping.inklego.shop.HomePresenter;
import com.shopping.inklego.shop.ProductDetailActivity;

import org.greenrobot.eventbus.Subscribe;

public class SearchProductFragment extends BaseFragment {
    private RecyclerView common_rcv;
    private CateProductListAdapter productListAdapter;

    @Override
    public int getMainLayout() {
        return R.layout.common_rcv;
    }

    @Override
    public void initUI() {

        common_rcv = (RecyclerView) mainView.findViewById(R.id.common_rcv);

        common_rcv.setLayoutManager(new GridLayoutManager(getActivity(),2));
        common_rcv.setItemAnimator(new DefaultItemAnimator());
        // Spacing is given as 7 dp converted to pixels, for example 14 px on a screen with density
        // 2.
        common_rcv.addItemDecoration(new RecyclerViewDivider(DensityUtil.dp2px(getActivity(), 7), 2));

        productListAdapter = new CateProductListAdapter(null);
        common_rcv.setAdapter(productListAdapter);

        productListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                // Product detail takes the id under the upper-case key "ID", unlike the "id" key
                // used when launching FragmentContentActivity.
                intent.putExtra("ID",((CateProductListBean.ResultBean) data).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initAction() {

    }

    @Override
    public void initData() {

    }

    @Subscribe
    public void onEventMainThread(CateProductListBean responseBean) {
        // This uses setDatas rather than addDatas, so a new search replaces the old results
        // instead of appending to them.
        productListAdapter.setDatas(responseBean.getResult());
    }

    public void search(String keyword) {
        HomePresenter.getInstance().searchProduct(keyword);
    }
}
