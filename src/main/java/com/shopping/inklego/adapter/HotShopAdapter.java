/*
 * Lists shops, one per row. Each row shows the shop's avatar, nickname, tag name, description,
 * follower count, product count and up to three product pictures. Rows come from
 * adapter_known_brands, with a ViewHolder cached as the row's tag. getItem and getItemId return
 * each shop bean and its position.
 */
package com.shopping.inklego.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdarel.toolkit.views.imageview.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shopping.inklego.InkLegoApplication;
import com.shopping.inklego.R;
import com.shopping.inklego.pojo.HotShopBean;
import com.shopping.inklego.utils.ImageUtil;

import java.util.List;

public class HotShopAdapter extends BaseAdapter{
    private List<HotShopBean.ResultBean> resultBeanList;
    /**
     * Applied to the avatar only; product pictures load with the image loader's default options.
     */
    private DisplayImageOptions options = ImageUtil.getImageOptions(R.drawable.place_holder_square);

    public HotShopAdapter(List<HotShopBean.ResultBean> resultBeanList) {
        this.resultBeanList = resultBeanList;
    }

    @Override
    public int getCount() {
        return resultBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the shop bean at that position; the matching id is the position itself.
        return resultBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Views are looked up only when a row is first inflated; reused rows take their holder
        // from the tag.
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = LayoutInflater.from(InkLegoApplication.getContext()).inflate(R.layout.adapter_known_brands, null);

            holder.known_brands_item_icon = (RoundImageView) contentView.findViewById(R.id.known_brands_item_icon);
            holder.known_brands_item_name = (TextView) contentView.findViewById(R.id.known_brands_item_name);
            holder.known_brands_item_type = (TextView) contentView.findViewById(R.id.known_brands_item_type);
            holder.known_brands_item_description = (TextView) contentView.findViewById(R.id.known_brands_item_description);
            holder.known_brands_item_num = (TextView) contentView.findViewById(R.id.known_brands_item_num);

            holder.known_brands_item_add = (ImageView) contentView.findViewById(R.id.known_brands_item_add);
            holder.known_brands_item_follow = (TextView) contentView.findViewById(R.id.known_brands_item_follow);
            holder.known_brands_item_pic01 = (ImageView) contentView.findViewById(R.id.known_brands_item_pic01);
            holder.known_brands_item_pic02 = (ImageView) contentView.findViewById(R.id.known_brands_item_pic02);
            holder.known_brands_item_pic03 = (ImageView) contentView.findViewById(R.id.known_brands_item_pic03);

            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        // Every text and image is rebound on each call, overwriting what a recycled row held.
        ImageLoader.getInstance().displayImage(resultBeanList.get(position).getThumb(), holder.known_brands_item_icon, options);
        holder.known_brands_item_name.setText(resultBeanList.get(position).getNick());
        holder.known_brands_item_type.setText(resultBeanList.get(position).getTagName());
        holder.known_brands_item_description.setText(resultBeanList.get(position).getDescription());
        // Appends "人关注" (people following) to the fans count.
        holder.known_brands_item_follow.setText(resultBeanList.get(position).getFansCount() + "人关注");
        // The first three products load pictures, filling the slots in order; slots without a
        // product are hidden. getProduct() must not be null.
        holder.known_brands_item_pic01.setVisibility(resultBeanList.get(position).getProduct().size() > 0 ? View.VISIBLE : View.INVISIBLE);
        // INVISIBLE rather than GONE keeps an empty slot's space, so rows with fewer products keep
        // the same picture layout. For example, two products leave pic01 and pic02 visible and
        // pic03 hidden.
        holder.known_brands_item_pic02.setVisibility(resultBeanList.get(position).getProduct().size() > 1 ? View.VISIBLE : View.INVISIBLE);
        holder.known_brands_item_pic03.setVisibility(resultBeanList.get(position).getProduct().size() > 2 ? View.VISIBLE : View.INVISIBLE);
        // With no products, none of these branches runs. A recycled row's old pictures stay in the
        // slots, but the visibility calls above have already hidden them.
        if (resultBeanList.get(position).getProduct().size() == 1) {
            ImageLoader.getInstance().displayImage(resultBeanList.get(position).getProduct().get(0).getPicture(), holder.known_brands_item_pic01);
        } else if (resultBeanList.get(position).getProduct().size() == 2) {
            ImageLoader.getInstance().displayImage(resultBeanList.get(position).getProduct().get(0).getPicture(), holder.known_brands_item_pic01);
            ImageLoader.getInstance().displayImage(resultBeanList.get(position).getProduct().get(1).getPicture(), holder.known_brands_item_pic02);
        } else if (resultBeanList.get(position).getProduct().size() >= 3) {
            ImageLoader.getInstance().displayImage(resultBeanList.get(position).getProduct().get(0).getPicture(), holder.known_brands_item_pic01);
            ImageLoader.getInstance().displayImage(resultBeanList.get(position).getProduct().get(1).getPicture(), holder.known_brands_item_pic02);
            ImageLoader.getInstance().displayImage(resultBeanList.get(position).getProduct().get(2).getPicture(), holder.known_brands_item_pic03);
        }

        // Shows the full product count, not the number of pictures: five products give "5" beside
        // three pictures.
        holder.known_brands_item_num.setText(String.valueOf(resultBeanList.get(position).getProduct().size()));
        return contentView;
    }

    /**
     * Caches the row's child views, found once when the row is inflated.
     */
    class ViewHolder {
        RoundImageView known_brands_item_icon;//头像
        TextView known_brands_item_name;//名字
        TextView known_brands_item_type;//类型
        TextView known_brands_item_description;//描述

        ImageView known_brands_item_add;//关注
        TextView known_brands_item_follow;//关注信息

        TextView known_brands_item_num;
        ImageView known_brands_item_pic01;//图片
        ImageView known_brands_item_pic02;
        ImageView known_brands_item_pic03;
    }
}
