/*
 * Shows one category's products in a two-column grid with pull-to-refresh and paging, with that
 * category's subcategories in a five-column grid placed above it as a header. initData reads the
 * category id and name from the arguments and requests both lists, and doRefresh and doLoadMore
 * request product pages again. Responses arrive as events. The product handler checks the refresh
 * view's state to decide whether to replace the list, append a page, or treat the response as the
 * first load and attach the header.
 */
package com.shopping.inklego.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixdarel.toolkit.adapter.BaseRecyclerAdapter;
import com.ixdarel.toolkit.fragment.BaseRefreshRCVFragment;
import com.ixdarel.toolkit.utils.DensityUtil;
import com.ixdarel.toolkit.views.listview.RecyclerViewDivider;
import com.shopping.inklego.R;
import com.shopping.inklego.adapter.CateCateListAdapter;
import com.shopping.inklego.adapter.CateProductListAdapter;
import com.shopping.inklego.pojo.CateCateListBean;
import com.shopping.inklego.pojo.CateProductListBean;

import org.greenrobot.eventbus.Subscribe;

public class CateProductListFragment extends BaseRefreshRCVFragment {
    /**
     * Holds the page last requested. It starts at 1, and the first load in initData uses that
     * value unchanged.
     */
    private int page = 1;
    private String id;

    private TextView cate_product_title_tv;
    private TextView back_icon_tv;
    private RecyclerView common_rcv;
    private CateCateListAdapter cateCateListAdapter;
    private CateProductListAdapter productListAdapter;

    @Override
    public void doLoadMore() {
        // Pre-increment advances page before the request: after the first load at 1, two
        // load-mores ask for pages 2 and then 3.
        HomePresenter.getInstance().getCateProductList(++page, id);
    }

    @Override
    public int getMainLayout() {
        return R.layout.fragment_cate_product_list;
    }

    @Override
    public void doRefresh() {
        page = 1;

        HomePresenter.getInstance().getCateProductList(page, id);
    }

    @Override
    public void initUI() {
        super.initUI();

        cate_product_title_tv = (TextView) mainView.findViewById(R.id.cate_product_title_tv);
        back_icon_tv = (TextView) mainView.findViewById(R.id.back_icon_tv);

        // Inflated on its own with no parent and never added to mainView; it appears only once it
        // is set as the product adapter's header.
        common_rcv = (RecyclerView) LayoutInflater.from(getActivity()).inflate(R.layout.common_rcv, null).findViewById(R.id.common_rcv);

        common_rcv.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        common_rcv.setItemAnimator(new DefaultItemAnimator());

        cateCateListAdapter = new CateCateListAdapter(null);
        common_rcv.setAdapter(cateCateListAdapter);

        global_refreshRecView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        global_refreshRecView.setItemAnimator(new DefaultItemAnimator());
        global_refreshRecView.addItemDecoration(new RecyclerViewDivider(DensityUtil.dp2px(getActivity(), 7), 2, 1));

        productListAdapter = new CateProductListAdapter(null);
        global_refreshRecView.setAdapter(productListAdapter);

        productListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                intent.putExtra("ID",((CateProductListBean.ResultBean) data).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initAction() {
        super.initAction();

        back_icon_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void initData() {
        Bundle mBundle = getArguments();
        // getArguments must be non-null and hold an "id" string, as FragmentContentActivity's
        // CATE_PRODUCT_LIST builder supplies; a missing bundle throws here.
        id = mBundle.getString("id");
        HomePresenter.getInstance().getCateCateList(id);
        HomePresenter.getInstance().getCateProductList(page, id);
        cate_product_title_tv.setText(mBundle.getString("cateName"));
    }

    @Subscribe
    public void onEventMainThread(CateCateListBean responseBean) {
        // Appends, so every CateCateListBean that arrives adds to the subcategories already shown.
        cateCateListAdapter.addDatas(responseBean.getResult());
    }

    @Subscribe
    public void onEventMainThread(CateProductListBean responseBean) {
        if (global_refreshRecView.isRefreshing()) {
            global_refreshRecView.setRefreshing(false);
            // A refresh replaces everything, because doRefresh reset page to 1.
            productListAdapter.setDatas(responseBean.getResult());
        } else if (global_refreshRecView.isLoadingMore()) {
            global_refreshRecView.setLoadingMore(false);
            productListAdapter.addDatas(responseBean.getResult());
        } else {
            productListAdapter.addDatas(responseBean.getResult());
            productListAdapter.setHeaderView(common_rcv);
        }
    }
}
