/*
 * RecyclerView adapter that shifts data positions by one while a header view is set. getItemCount
 * adds one, getItemViewType marks position 0, and onBindViewHolder skips it and maps position p to
 * data index p-1. The header holder wraps the given view directly, and all other holders come from
 * the subclass. On a grid, the span lookup gives the header the full width. Every change to the
 * list calls notifyDataSetChanged, which rebinds all items.
 */
package com.ixdarel.toolkit.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T, with an optional header view at position 0 (spanning
 * every column of a GridLayoutManager) and an item click listener.
 * Subclasses create their holders in onCreate and fill them in onBind, which gets the data index
 * (header excluded) and the element there.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only position 0 with a header gets this type. Every other position is TYPE_NORMAL, so
     * onCreate always receives 0.
     */
    private static final int TYPE_HEADER = 1000;
    private static final int TYPE_NORMAL = 0;

    private List<T> mDatas = new ArrayList<>();
    private View mHeaderView;
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Shows view above the items.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    /**
     * The adapter keeps the list itself (not a copy), so the caller's list and getDatas() stay one;
     * null stands for an empty list.
     */
    public void setDatas(List<T> datas) {
        mDatas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    public void addDatas(List<T> datas) {
        if (datas != null) {
            // Appends to the current list in place; after setDatas, that is the caller's own list.
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && position == 0) return TYPE_HEADER;
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(mHeaderView) {
            };
        }
        return onCreate(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (mHeaderView != null && position == 0) return;
        // Example: with a header, position 3 binds mDatas.get(2); without one, it binds
        // mDatas.get(3).
        final int pos = mHeaderView == null ? position : position - 1;
        final T data = mDatas.get(pos);
        onBind((VH) viewHolder, pos, data);
        // pos and data are captured at bind time, and the listener is replaced on every bind, so a
        // recycled view reports its latest item.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onItemClick(pos, data);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mHeaderView == null ? mDatas.size() : mDatas.size() + 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The lookup is installed only if the layout manager is set on the RecyclerView before
        // setAdapter; otherwise getLayoutManager returns null here.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example: with span count 3, the header takes all 3 columns and each item
                    // takes 1.
                    return getItemViewType(position) == TYPE_HEADER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

    public abstract void onBind(VH viewHolder, int RealPosition, T data);

    public interface OnItemClickListener {
        void onItemClick(int position, Object data);
    }
}
