/*
 * Lists a designer's pre-sale goods in a RecyclerView and places a single view supplied by the
 * caller, the pinned header, at adapter position 1. Each position reports ITEM_HEADER or
 * ITEM_POSTER from PinnedHeaderDecoration, and onCreate uses that type to return either the pinned
 * view or a freshly inflated fund_home_item row. A normal row shows the goods image, the owner's
 * thumbnail, a title, a subhead, the owner's nickname, and two counts, target and sold, each
 * written with the unit 件.
 */
package com.shopping.inklego.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdarel.toolkit.adapter.BaseRecyclerAdapter;
import com.ixdarel.toolkit.views.imageview.ResizableImageView;
import com.ixdarel.toolkit.views.imageview.RoundImageView;
import com.ixdarel.toolkit.views.listview.PinnedHeaderDecoration;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shopping.inklego.InkLegoApplication;
import com.shopping.inklego.R;
import com.shopping.inklego.pojo.DesignerPreSaleBean;
import com.shopping.inklego.utils.ImageUtil;

import java.util.List;

public class DesignerDetailPresaleAdapter extends BaseRecyclerAdapter<DesignerPreSaleBean.ResultBean.ListBean, DesignerDetailPresaleAdapter.ViewHolder> {
    /**
     * This same View object is wrapped every time a header holder is created; it is never inflated
     * in this class.
     */
    private View pinnedView;
    private DisplayImageOptions options = ImageUtil.getImageOptions(R.drawable.place_holder_square);

    public DesignerDetailPresaleAdapter(List<DesignerPreSaleBean.ResultBean.ListBean> data, View pinnedView) {
        setDatas(data);
        this.pinnedView = pinnedView;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View itemView = null;
        // The header type wraps pinnedView as it is. The ViewHolder constructor then calls
        // findViewById on it, so each field stays null unless pinnedView contains that id.
        if (viewType == PinnedHeaderDecoration.ITEM_HEADER) {
            itemView = pinnedView;
        } else {
            itemView = LayoutInflater.from(InkLegoApplication.getContext()).inflate(R.layout.fund_home_item, null);
        }
        return new ViewHolder(itemView);
    }

    @Override
    public void onBind(ViewHolder holder, int position, DesignerPreSaleBean.ResultBean.ListBean data) {
        ImageLoader.getInstance().displayImage(data.getGoods_url(), holder.fund_item_iv, options);
        ImageLoader.getInstance().displayImage(data.getThumb(), holder.fund_item_thumb_iv, options);
        holder.fund_item_title_tv.setText(data.getGoods_title());
        holder.fund_item_subhead_tv.setText(data.getGoods_subhead());
        // The target and sold counts use the same frame: a target of 100 reads "目标： 100件" and 30
        // sold reads "已售： 30件".
        holder.fund_item_target_tv.setText("目标： " + data.getTarget() + "件");
        holder.fund_item_sale_tv.setText("已售： " + data.getSale() + "件");
        holder.fund_item_owner_tv.setText(data.getNick());

    }

    @Override
    public int getItemViewType(int position) {
        // Only position 1 is the header; position 0 and every position from 2 on are posters. For
        // example, positions 0, 1 and 2 give ITEM_POSTER, ITEM_HEADER and ITEM_POSTER.
        return position == 1 ? PinnedHeaderDecoration.ITEM_HEADER : PinnedHeaderDecoration.ITEM_POSTER;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ResizableImageView fund_item_iv;
        TextView fund_item_title_tv;
        TextView fund_item_subhead_tv;
        TextView fund_item_target_tv;
        TextView fund_item_sale_tv;
        RoundImageView fund_item_thumb_iv;
        TextView fund_item_owner_tv;

        public ViewHolder(View convertView) {
            super(convertView);
            fund_item_iv = (ResizableImageView) convertView.findViewById(R.id.fund_item_iv);
            fund_item_title_tv = (TextView) convertView.findViewById(R.id.fund_item_title_tv);
            fund_item_subhead_tv = (TextView) convertView.findViewById(R.id.fund_item_subhead_tv);
            fund_item_target_tv = (TextView) convertView.findViewById(R.id.fund_item_target_tv);
            fund_item_sale_tv = (TextView) convertView.findViewById(R.id.fund_item_sale_tv);
            fund_item_thumb_iv = (RoundImageView) convertView.findViewById(R.id.fund_item_thumb_iv);
            fund_item_owner_tv = (TextView) convertView.findViewById(R.id.fund_item_owner_tv);
        }
    }
}
