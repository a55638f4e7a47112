/*
 * Fragment base that finds the refreshable list in initUI and connects its two listeners in
 * initAction, so a subclass only implements the two loads. BaseFragment calls initUI before
 * initAction, so the view is set before the listeners are attached. A subclass that overrides
 * either hook must call super to keep this.
 */
package com.ixdarel.toolkit.fragment;

import com.ixdarel.toolkit.views.listview.RefreshRecyclerView;
import com.shopping.inklego.R;

/**
 * A fragment around a RefreshRecyclerView with the id global_refreshRecView in its main layout:
 * pulling down calls doRefresh(), reaching the bottom calls doLoadMore(). The subclass clears the
 * view's refreshing / loadingMore flag when the data has come.
 */
public abstract class BaseRefreshRCVFragment extends BaseFragment {
    /**
     * Set in initUI; it stays null before onCreateView has run.
     */
    protected RefreshRecyclerView global_refreshRecView;

    @Override
    public void initUI() {
        // The layout from getMainLayout must contain this id. Otherwise the field stays null and
        // initAction throws.
        global_refreshRecView = (RefreshRecyclerView) mainView.findViewById(R.id.global_refreshRecView);
    }

    @Override
    public void initAction() {
        global_refreshRecView.setOnRefreshListener(new RefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                doRefresh();
            }
        });
        global_refreshRecView.setOnLoadMoreListener(new RefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                doLoadMore();
            }
        });
    }

    public abstract void doRefresh();

    public abstract void doLoadMore();
}
