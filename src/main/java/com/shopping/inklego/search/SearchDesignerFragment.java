/*
 * Lists designers found by a keyword search in a vertical RecyclerView and opens a designer's
 * detail screen when one is tapped. search only hands the keyword to HomePresenter. The list
 * changes when a FansBean event reaches the @Subscribe handler, which replaces the adapter's data,
 * so each new result set replaces the previous one. initUI must run before that handler, because
 * it creates the adapter the handler fills.
 */
package com.shopping.inklego.search;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixdarel.toolkit.adapter.BaseRecyclerAdapter;
import com.ixdarel.toolkit.fragment.BaseFragment;
import com.shopping.inklego.R;
import com.shopping.inklego.adapter.MyFansListAdapter;
import com.shopping.inklego.pojo.FansBean;
import com.shopping.inklego.shop.HomePresenter;
import com.shopping.inklego.shop.FragmentContentActivity;

import org.greenrobot.eventbus.Subscribe;

public class SearchDesignerFragment extends BaseFragment {
    private RecyclerView common_rcv;
    private MyFansListAdapter myFansListAdapter;

    @Override
    public int getMainLayout() {
        return R.layout.common_rcv;
    }

    @Override
    public void initUI() {
        common_rcv = (RecyclerView) mainView.findViewById(R.id.common_rcv);
        common_rcv.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        common_rcv.setItemAnimator(new DefaultItemAnimator());

        // The adapter starts with null data, so rows appear only once a FansBean event arrives.
        myFansListAdapter = new MyFansListAdapter(getContext(),null);
        common_rcv.setAdapter(myFansListAdapter);
        myFansListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                Intent intent = new Intent(getActivity(), FragmentContentActivity.class);
                intent.putExtra(FragmentContentActivity.FRAGMENT_TYPE, FragmentContentActivity.DESIGNER_DETAIL);
                // The id is turned into a String because FragmentContentActivity reads it with
                // getStringExtra, which yields null for an extra of any other type.
                intent.putExtra("id",String.valueOf(((FansBean.ResultBean) data).getId()));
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
    public void onEventMainThread(FansBean responseBean) {
        myFansListAdapter.setDatas(responseBean.getResult());
    }

    public void search(String keyword) {
        HomePresenter.getInstance().searchDesigner(keyword);
    }
}
