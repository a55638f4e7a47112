/*
 * Lists the followers of a user whose id comes from the fragment's arguments, and opens a designer
 * detail screen for a tapped follower. initData sets up a vertical RecyclerView and an adapter
 * with no data, then fetches the fans. The callback parses them, fills the adapter and only then
 * attaches it. The parsed FansBean is kept so the click handler can map a position back to a
 * follower id.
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
import com.google.gson.Gson;
import com.shopping.inklego.R;
import com.shopping.inklego.adapter.MyFansListAdapter;
import com.shopping.inklego.pojo.FansBean;
import com.shopping.inklego.shop.FragmentContentActivity;
import com.shopping.inklego.user.UserPresenter;

public class MyFansFragment extends BaseFragment implements View.OnClickListener{
    private RecyclerView common_rcv;
    private TextView back_icon_tv;
    private TextView common_title_tv;
    private MyFansListAdapter adapter;
    /**
     * Assigned in the fetch callback before the adapter is attached, so it is already set whenever
     * an item can be clicked.
     */
    private FansBean fansBean;

    @Override
    public int getMainLayout() {
        return R.layout.common_title_rcv;
    }

    @Override
    public void initUI() {
        common_rcv = (RecyclerView) mainView.findViewById(R.id.common_rcv);
        back_icon_tv = (TextView) mainView.findViewById(R.id.back_icon_tv);
        common_title_tv = (TextView) mainView.findViewById(R.id.common_title_tv);
        common_title_tv.setText(R.string.my_fans_str);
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
        // Starts with null data; setDatas fills it once the response arrives.
        adapter = new MyFansListAdapter(getContext(), null);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                Intent intent = new Intent(getActivity(), FragmentContentActivity.class);
                intent.putExtra(FragmentContentActivity.FRAGMENT_TYPE,FragmentContentActivity.DESIGNER_DETAIL);
                // The follower id is passed as a String under the key id, the same key this
                // fragment reads from its own arguments.
                intent.putExtra("id",String.valueOf(fansBean.getResult().get(position).getId()));
                startActivity(intent);
            }
        });
        // Needs an id in the arguments; a missing bundle or a null id fails with
        // NullPointerException before any request is sent.
        UserPresenter.getInstance().getMyFans(getArguments().getString("id"), new Request4Str() {
            @Override
            public void onGetStr(String strResult) {
                fansBean = new Gson().fromJson(strResult, FansBean.class);
                adapter.setDatas(fansBean.getResult());
                // Attaching after setDatas means the list first appears already filled.
                common_rcv.setAdapter(adapter);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon_tv:
                getActivity().finish();
                break;
        }
    }
}
