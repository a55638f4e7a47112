/*
 * Backs a ListView of an order's items from the list given to the constructor. getView inflates
 * order_details_msg_item only when no row is recycled and caches its four views in a ViewHolder
 * kept as the row's tag. It then fills them from the item at that position, with the picture
 * loaded by ImageLoader using options shared by all rows.
 */
package com.shopping.inklego.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shopping.inklego.R;
import com.shopping.inklego.pojo.OrderDetailsMsgBean;
import com.shopping.inklego.utils.ImageUtil;

import java.util.List;

/**
 * 订单详情的商品列表: one row per ordered item.
 */
public class OrderDetailsMsgAdapter extends BaseAdapter {
    private List<OrderDetailsMsgBean.ResultBean.ItemBean> items;
    private Context context;
    /**
     * Built once per adapter with ImageUtil.getImageOptions and the place_holder_square drawable,
     * then reused for every row.
     */
    private DisplayImageOptions options = ImageUtil.getImageOptions(R.drawable.place_holder_square);

    public OrderDetailsMsgAdapter(List<OrderDetailsMsgBean.ResultBean.ItemBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // items must not be null. The caller's list is held, not copied here, so changes to it
        // show after notifyDataSetChanged.
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder, so findViewById runs only when a row is
        // first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.order_details_msg_item, null);
            holder.order_details_msg_item_pic = (ImageView) convertView.findViewById(R.id.order_details_msg_item_pic);
            holder.order_details_msg_item_title = (TextView) convertView.findViewById(R.id.order_details_msg_item_title);
            holder.order_details_msg_item_type = (TextView) convertView.findViewById(R.id.order_details_msg_item_type);
            holder.order_details_msg_item_num = (TextView) convertView.findViewById(R.id.order_details_msg_item_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderDetailsMsgBean.ResultBean.ItemBean item = items.get(i);
        ImageLoader.getInstance().displayImage(item.getPic(), holder.order_details_msg_item_pic, options);
        holder.order_details_msg_item_title.setText(item.getTitle());
        // Size and color share one line: size L and color red give "L red".
        holder.order_details_msg_item_type.setText(item.getSize() + " " + item.getColor());
        // The quantity is prefixed with x: a num of 2 shows as "x2".
        holder.order_details_msg_item_num.setText("x" + item.getNum());
        return convertView;
    }

    class ViewHolder {
        ImageView order_details_msg_item_pic;//商品图片
        TextView order_details_msg_item_title;//商品名称
        TextView order_details_msg_item_type;//尺寸 颜色
        TextView order_details_msg_item_num;//数量
    }
}
