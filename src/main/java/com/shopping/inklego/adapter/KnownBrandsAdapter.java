/*
 * Backs a list with the shops held in a HotShopBean, reading the count and each item from
 * getResult() on every call. getView inflates adapter_known_brands once per row and caches its
 * views in a ViewHolder tag. It then returns the row without setting any of its texts or images,
 * so each row shows only the layout's own content.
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
import com.shopping.inklego.InkLegoApplication;
import com.shopping.inklego.R;
import com.shopping.inklego.pojo.HotShopBean;
import com.shopping.inklego.utils.ImageUtil;

public class KnownBrandsAdapter extends BaseAdapter {

    /**
     * Held whole; getResult() must return a non-null list each time the list asks for its count.
     */
    private HotShopBean hotShopBean;
    private DisplayImageOptions options = ImageUtil.getImageOptions(R.drawable.place_holder_square);
    public KnownBrandsAdapter(HotShopBean hotShopBean) {
        this.hotShopBean = hotShopBean;
    }

    @Override
    public int getCount() {
        return hotShopBean.getResult().size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the shop bean at i from the result list.
        return hotShopBean.getResult().get(i);
    }

    @Override
    public long getItemId(int i) {
        return 1;
    }

    @Override
    public View getView(int i, View contentView, ViewGroup viewGroup) {
         ViewHolder holder = null;
         // Lookups happen only when the list has no row to reuse; reused rows take their holder
         // straight from the tag.
         if (contentView == null) {
             holder = new ViewHolder();
             // Inflated from the application context with a null root, like the other home
             // adapters.
             contentView = LayoutInflater.from(InkLegoApplication.getContext()).inflate(R.layout.adapter_known_brands, null);
             holder.known_brands_item_icon = (RoundImageView) contentView.findViewById(R.id.known_brands_item_icon);
             holder.known_brands_item_name = (TextView) contentView.findViewById(R.id.known_brands_item_name);
             holder.known_brands_item_type = (TextView) contentView.findViewById(R.id.known_brands_item_type);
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
        return contentView;
    }

    /**
     * Caches the row's child views; unlike the hot shop holder, it has no description field.
     */
    class ViewHolder {
        RoundImageView known_brands_item_icon;//头像
        TextView known_brands_item_name;//名字
        TextView known_brands_item_type;//类型

        ImageView known_brands_item_add;//关注
        TextView known_brands_item_follow;//关注信息

        TextView known_brands_item_num;
        ImageView known_brands_item_pic01;//图片
        ImageView known_brands_item_pic02;
        ImageView known_brands_item_pic03;
    }
}
