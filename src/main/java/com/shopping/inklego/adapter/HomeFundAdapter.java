/*
 * Feeds a pinned-header list with a single section: a floating bar of three sort tabs on top, then
 * one row per funding entry. getItemView binds each entry's images, titles, sold and target
 * counts, percentage bar and end time, and opens the designer detail screen when the avatar is
 * tapped. The header highlights whichever tab is tapped and hands that tab's views to
 * FundFragment. The same fragment also formats each row's end time from the row position.
 */
package com.shopping.inklego.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdarel.toolkit.views.imageview.ResizableImageView;
import com.ixdarel.toolkit.views.imageview.RoundImageView;
import com.ixdarel.toolkit.views.listview.pinnedheaderlistview.SectionedBaseAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shopping.inklego.R;
import com.shopping.inklego.fund.FundFragment;
import com.shopping.inklego.pojo.PerSaleTabBean;
import com.shopping.inklego.shop.FragmentContentActivity;
import com.shopping.inklego.utils.ImageUtil;

import java.util.List;

public class HomeFundAdapter extends SectionedBaseAdapter {

    /**
     * Shared by both image loads in every row; the square placeholder stays until each image
     * arrives.
     */
    private DisplayImageOptions displayImageOptions = ImageUtil.getImageOptions(R.drawable.place_holder_square,false);

    private Context context;
    /**
     * Row source; getCountForSection reads its size on every layout pass, so it must not be null.
     */
    private List<PerSaleTabBean.ResultBean.ListBean> list;
    /**
     * Receives the three header tab clicks and builds each row's end-time text.
     */
    private FundFragment fundFragment;

    public HomeFundAdapter(Context context, List<PerSaleTabBean.ResultBean.ListBean> list, FundFragment fundFragment) {
        this.context = context;
        this.list = list;
        this.fundFragment = fundFragment;
    }

    /**
     * Swaps only the reference; rows already on screen stay as they were until the caller triggers
     * a refresh.
     */
    public void setList(List<PerSaleTabBean.ResultBean.ListBean> list) {
        this.list = list;
    }

    @Override
    public Object getItem(int section, int position) {
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public int getSectionCount() {
        return 1;
    }

    @Override
    public int getCountForSection(int section) {
        // All entries sit in section 0, so the row count is the whole list size.
        return list.size();
    }

    @Override
    public View getItemView(int section, final int position, View convertView, final ViewGroup parent) {
        // Reuses the holder stored as the row's tag, so findViewById runs only when a row is first
        // inflated.
        final ViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.fund_home_item,null);
            holder = new ViewHolder();
            holder.fund_item_iv = (ResizableImageView) convertView.findViewById(R.id.fund_item_iv);
            holder.fund_item_title_tv = (TextView) convertView.findViewById(R.id.fund_item_title_tv);
            holder.fund_item_subhead_tv = (TextView) convertView.findViewById(R.id.fund_item_subhead_tv);
            holder.fund_item_target_tv = (TextView) convertView.findViewById(R.id.fund_item_target_tv);
            holder.fund_item_sale_tv = (TextView) convertView.findViewById(R.id.fund_item_sale_tv);
            holder.fund_item_thumb_iv = (RoundImageView) convertView.findViewById(R.id.fund_item_thumb_iv);
            holder.fund_item_owner_tv = (TextView) convertView.findViewById(R.id.fund_item_owner_tv);
            holder.fund_item_over_time = (TextView) convertView.findViewById(R.id.fund_item_over_time);
            holder.fund_item_pro_text = (TextView) convertView.findViewById(R.id.fund_item_pro_text);
            holder.custom_pb = (ProgressBar) convertView.findViewById(R.id.custom_pb);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both images are requested on every bind, which also replaces whatever a recycled row
        // showed before.
        ImageLoader.getInstance().displayImage(list.get(position).getGoods_url(),holder.fund_item_iv,displayImageOptions);
        ImageLoader.getInstance().displayImage(list.get(position).getThumb(),holder.fund_item_thumb_iv,displayImageOptions);

        holder.fund_item_title_tv.setText(list.get(position).getGoods_title());
        holder.fund_item_subhead_tv.setText(list.get(position).getGoods_subhead());

        // Labels read "目标" (target) and "已售" (sold), each followed by a count of pieces.
        holder.fund_item_target_tv.setText("目标： " + list.get(position).getTarget() + "件");
        holder.fund_item_sale_tv.setText("已售： " + list.get(position).getSale() + "件");

        holder.fund_item_owner_tv.setText(list.get(position).getNick());
        // The fragment builds the end-time text from the position alone.
        holder.fund_item_over_time.setText(fundFragment.formatTime(position));

        // The percentage is sale * 100 / target in integer arithmetic, so it truncates. For
        // example, sale "37" and target "120" give 3700 / 120 = 30, shown as "30%". Both strings
        // must parse as integers and target must not be "0". A sale above target yields more than
        // 100, e.g. "150%".
        holder.fund_item_pro_text.setText(Integer.parseInt(list.get(position).getSale()) * 100 / Integer.parseInt(list.get(position).getTarget())+"%");
        // The same value drives the bar; ProgressBar clamps it to its maximum, so an over-target
        // entry shows a full bar.
        holder.custom_pb.setProgress(Integer.parseInt(list.get(position).getSale()) * 100 / Integer.parseInt(list.get(position).getTarget()));

        // A new listener is set on every bind, so a recycled avatar opens the designer of the
        // entry now shown rather than the one the row was built for.
        holder.fund_item_thumb_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FragmentContentActivity.class);
                // The type extra selects DESIGNER_DETAIL, and the designer id is sent as a string
                // extra named "id".
                intent.putExtra(FragmentContentActivity.FRAGMENT_TYPE,FragmentContentActivity.DESIGNER_DETAIL);
                intent.putExtra("id",String.valueOf(list.get(position).getDesigner_id()));
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    @Override
    public View getSectionHeaderView(final int section, View view, final ViewGroup parent) {

        LinearLayout layout;
        // Listeners are attached only when the header is first inflated. A reused header keeps its
        // listeners and its current highlight, because the closures capture that layout's own
        // views.
        if(view == null){
            LayoutInflater inflator = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (LinearLayout) inflator.inflate(R.layout.fund_floating_layout, null);

            final RelativeLayout fund_floating_all = (RelativeLayout) layout.findViewById(R.id.fund_floating_all);
            final RelativeLayout fund_floating_pre = (RelativeLayout) layout.findViewById(R.id.fund_floating_pre);
            final RelativeLayout fund_floating_hot = (RelativeLayout) layout.findViewById(R.id.fund_floating_hot);

            final ImageView fund_floating_all_iv = (ImageView) layout.findViewById(R.id.fund_floating_all_iv);
            final ImageView fund_floating_pre_iv = (ImageView) layout.findViewById(R.id.fund_floating_pre_iv);
            final ImageView fund_floating_hot_iv = (ImageView) layout.findViewById(R.id.fund_floating_hot_iv);

            final TextView fund_floating_all_tv = (TextView) layout.findViewById(R.id.fund_floating_all_tv);
            final TextView fund_floating_pre_tv = (TextView) layout.findViewById(R.id.fund_floating_pre_tv);
            final TextView fund_floating_hot_tv = (TextView) layout.findViewById(R.id.fund_floating_hot_tv);

            // Each tab's click sets its own arrow to pull_up and its text to yellow, and resets
            // the other two to pull_down and black. It then passes the tapped tab's container,
            // arrow and text to the matching FundFragment method. Highlight state lives only in
            // these views.
            fund_floating_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    fund_floating_all_iv.setImageResource(R.drawable.pull_up_icon);
                    fund_floating_pre_iv.setImageResource(R.drawable.pull_down_icon);
                    fund_floating_hot_iv.setImageResource(R.drawable.pull_down_icon);

                    // Colors resolve through the parent's context, not the stored adapter context.
                    fund_floating_all_tv.setTextColor(parent.getContext().getResources().getColor(R.color.yellow));
                    fund_floating_pre_tv.setTextColor(parent.getContext().getResources().getColor(R.color.black));
                    fund_floating_hot_tv.setTextColor(parent.getContext().getResources().getColor(R.color.black));

                    fundFragment.onClickAll(fund_floating_all,fund_floating_all_iv,fund_floating_all_tv);
                }
            });

            fund_floating_pre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    fund_floating_all_iv.setImageResource(R.drawable.pull_down_icon);
                    fund_floating_pre_iv.setImageResource(R.drawable.pull_up_icon);
                    fund_floating_hot_iv.setImageResource(R.drawable.pull_down_icon);

                    fund_floating_all_tv.setTextColor(parent.getContext().getResources().getColor(R.color.black));
                    fund_floating_pre_tv.setTextColor(parent.getContext().getResources().getColor(R.color.yellow));
                    fund_floating_hot_tv.setTextColor(parent.getContext().getResources().getColor(R.color.black));

                    fundFragment.onClickPre(fund_floating_pre,fund_floating_pre_iv,fund_floating_pre_tv);

                }
            });

            fund_floating_hot.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    fund_floating_all_iv.setImageResource(R.drawable.pull_down_icon);
                    fund_floating_pre_iv.setImageResource(R.drawable.pull_down_icon);
                    fund_floating_hot_iv.setImageResource(R.drawable.pull_up_icon);

                    fund_floating_all_tv.setTextColor(parent.getContext().getResources().getColor(R.color.black));
                    fund_floating_pre_tv.setTextColor(parent.getContext().getResources().getColor(R.color.black));
                    fund_floating_hot_tv.setTextColor(parent.getContext().getResources().getColor(R.color.yellow));

                    fundFragment.onClickHot(fund_floating_hot,fund_floating_hot_iv,fund_floating_hot_tv);

                }
            });
        }else {
            layout = (LinearLayout) view;
        }

        return layout;
    }


    /**
     * Caches a row's child views; it is stored as the row's tag so reused rows skip the lookups.
     */
    class ViewHolder{
        ResizableImageView fund_item_iv;//商品图片
        TextView fund_item_title_tv;//商品标题
        TextView fund_item_subhead_tv;//商品描述（年会定制）
        TextView fund_item_pro_text;//目标提升百分比
        ProgressBar custom_pb;//进度条
        TextView fund_item_over_time;//结束时间
        TextView fund_item_sale_tv;//已售
        TextView fund_item_target_tv;//目标销售件数
        RoundImageView fund_item_thumb_iv;//设计师头像
        TextView fund_item_owner_tv;//设计师昵称
    }
}
