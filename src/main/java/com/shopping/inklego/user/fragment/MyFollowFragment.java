/*
 * Builds a vertical list of followed designers for the user id passed in the arguments under "id",
 * and opens a designer detail screen when an entry is tapped. initUI finds the title bar and
 * RecyclerView, initAction wires the back button, and initData sets up the list, creates an
 * adapter with no data and starts the request. The string response is parsed with Gson into
 * responseBean, whose result list feeds the adapter before the adapter is attached. The click
 * handler reads that same list, so a tapped position indexes the row it shows.
 */
package com.shopping.inklego.user.fragment;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixdarel.toolkit.adapter.BaseRecyclerAdapter;
import com.ixdarel.toolkit.fragment.BaseFragment;
import com.ixdarel.toolkit.mgr.http.impl.Request4Str;
import com.ixdarel.toolkit.utils.DensityUtil;
import com.ixdarel.toolkit.views.listview.RecyclerViewDivider;
import com.google.gson.Gson;
import com.shopping.inklego.R;
import com.shopping.inklego.adapter.MyFollowListAdapter;
import com.shopping.inklego.pojo.MyFollowBean;
import com.shopping.inklego.shop.FragmentContentActivity;
import com.shopping.inklego.user.UserPresenter;

/**
 * @brief 我的关注
 *
 * Shows the followed list for the user whose id arrives as the string argument "id"; tapping an
 * entry opens that designer's detail page.
 */
public class MyFollowFragment extends BaseFragment implements View.OnClickListener {
    private TextView back_icon_tv;
    private TextView common_title_tv;
    private RecyclerView common_rcv;

    private MyFollowListAdapter adapter;
    /**
     * Parsed response kept after loading so an item click can map a row position back to the
     * followed entry's id.
     */
    private MyFollowBean responseBean;
    @Override
    public int getMainLayout() {
        return R.layout.common_title_rcv;
    }

    @Override
    public void initUI() {
        back_icon_tv = (TextView) mainView.findViewById(R.id.back_icon_tv);
        common_title_tv = (TextView) mainView.findViewById(R.id.common_title_tv);
        common_title_tv.setText(R.string.my_follow_str);
        common_rcv = (RecyclerView) mainView.findViewById(R.id.common_rcv);
    }

    @Override
    public void initAction() {
        back_icon_tv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        common_rcv.setLayoutManager(linearLayoutManager);
        common_rcv.setItemAnimator(new DefaultItemAnimator());
        // The gap between rows is 7dp, converted to pixels for the current screen density.
        common_rcv.addItemDecoration(new RecyclerViewDivider(DensityUtil.dp2px(getActivity(), 7), 2));
        adapter = new MyFollowListAdapter(getContext(), null);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                Intent intent = new Intent(getActivity(), FragmentContentActivity.class);
                intent.putExtra(FragmentContentActivity.FRAGMENT_TYPE, FragmentContentActivity.DESIGNER_DETAIL);
                // The numeric id is turned into a string extra under "id", the same key and type
                // this fragment reads from its own arguments.
                intent.putExtra("id", String.valueOf(responseBean.getResult().get(position).getId()));
                startActivity(intent);
            }
        });
        UserPresenter.getInstance().getMyFollow(getArguments().getString("id"), new Request4Str() {
            @Override
            public void onGetStr(String strResult) {
                responseBean = new Gson().fromJson(strResult, MyFollowBean.class);
                adapter.setDatas(responseBean.getResult());
                // The adapter is attached only after its data is set, so the RecyclerView has no
                // adapter and shows nothing until the first response arrives.
                common_rcv.setAdapter(adapter);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon_tv:
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
        }
    }
}
