/*
 * Wraps a RecyclerView created in code inside the SwipeRefreshLayout and forwards the layout
 * manager, animator, decorations and adapter to it. Pull-to-refresh stays disabled until a refresh
 * listener is set. A scroll listener on the inner list starts load-more. loadingMore is the only
 * state: it is set here and cleared by the caller through setLoadingMore(false).
 */
package com.ixdarel.toolkit.views.listview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * A RecyclerView with pull-to-refresh and load-more. Pulling down (once an OnRefreshListener is
 * set) sets refreshing and calls the listener; scrolling down to the end of the list sets
 * loadingMore and calls the OnLoadMoreListener. The caller clears either flag when its data has
 * come.
 */
public class RefreshRecyclerView extends SwipeRefreshLayout {
    private final RecyclerView recyclerView;
    /**
     * While this is true no further load-more call is made, so it must be cleared after each load
     * or reaching the end stops asking for more.
     */
    private boolean loadingMore;
    private OnLoadMoreListener onLoadMoreListener;

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // no pulling until someone listens
        setEnabled(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Fires only on a downward scroll that has reached the bottom
                // (canScrollVertically(1) false). A listener must be set and neither a load nor a
                // refresh may be under way, so each arrival at the end calls onLoadMore once.
                if (dy > 0 && onLoadMoreListener != null && !loadingMore && !isRefreshing()
                        && !rv.canScrollVertically(1)) {
                    loadingMore = true;
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        // Setting the listener to null disables pulling again.
        setEnabled(listener != null);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        recyclerView.setItemAnimator(animator);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
