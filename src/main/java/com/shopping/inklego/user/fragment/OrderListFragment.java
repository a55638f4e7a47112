/*
 * Loads the orders for one tab and lists them vertically, opening the order detail screen on tap.
 * The tab index from the "id" argument is translated into a status value and sent as a string,
 * with the context, to UserPresenter.getOrderListMsg. The Gson-parsed OrderDetailsBean then backs
 * a new OrderListAdapter. The click listener is attached to that adapter inside the callback, so
 * clicks read the same result list the rows were built from.
 */
package com.shopping.inklego.user.fragment;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;

import com.ixdarel.toolkit.adapter.BaseRecyclerAdapter;
import com.ixdarel.toolkit.fragment.BaseRefreshRCVFragment;
import com.ixdarel.toolkit.mgr.http.impl.Request4Str;
import com.ixdarel.toolkit.utils.DensityUtil;
import com.ixdarel.toolkit.views.listview.RecyclerViewDivider;
import com.ixdarel.toolkit.views.listview.RefreshRecyclerView;
import com.google.gson.Gson;
import com.shopping.inklego.R;
import com.shopping.inklego.adapter.OrderListAdapter;
import com.shopping.inklego.pojo.OrderDetailsBean;
import com.shopping.inklego.user.OrderDetailsActivity;
import com.shopping.inklego.user.UserPresenter;

public class OrderListFragment extends BaseRefreshRCVFragment {
    private OrderListAdapter orderListAdapter;
    /**
     * Found in initUI; initData relies on it already being set.
     */
    protected RefreshRecyclerView order_refreshRecView;

    @Override
    public int getMainLayout() {
        return R.layout.fragment_order_list;
    }

    @Override
    public void initUI() {
        order_refreshRecView = (RefreshRecyclerView) mainView.findViewById(R.id.order_refreshRecView);
    }

    @Override
    public void initAction() {

    }

    @Override
    public void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        order_refreshRecView.setLayoutManager(linearLayoutManager);
        order_refreshRecView.setItemAnimator(new DefaultItemAnimator());
        order_refreshRecView.addItemDecoration(new RecyclerViewDivider(DensityUtil.dp2px(getActivity(), 7), 2));
        // Index set by the parent pager; Bundle.getInt gives 0 if the key is missing.
        int type = getArguments().getInt("id");
        // Stays -1 for index 0 and for any index outside 0 to 5.
        int typeTure = -1;
        // Tab index to status value: 0→-1, 1→0, 2→1, 3→4, 4→5, 5→10; for example, the third tab,
        // index 2, requests status "1".
        switch (type) {
            case 0:
                typeTure = -1;
                break;
            case 1:
                typeTure = 0;
                break;
            case 2:
                typeTure = 1;
                break;
            case 3:
                typeTure = 4;
                break;
            case 4:
                typeTure = 5;
                break;
            case 5:
                typeTure = 10;
                break;
        }
        Log.e("HB", "订单参数：" + typeTure);
        UserPresenter.getInstance().getOrderListMsg(String.valueOf(typeTure), getContext(), new Request4Str() {
            @Override
            public void onGetStr(String strResult) {
                // Declared final so the click listener created below can still read it after this
                // callback returns.
                final OrderDetailsBean responseBean = new Gson().fromJson(strResult, OrderDetailsBean.class);
                orderListAdapter = new OrderListAdapter(getActivity(), responseBean.getResult());
                order_refreshRecView.setAdapter(orderListAdapter);
                orderListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, Object data) {
                        Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                        // The order number, not a numeric id, is what goes under "ORDER_ID".
                        intent.putExtra("ORDER_ID", responseBean.getResult().get(position).getOrderNo());
                        startActivity(intent);
                    }
                });
            }
        });
    }

    @Override
    public void doRefresh() {

    }

    @Override
    public void doLoadMore() {

    }
}
