/*
 * Fills a category list in which each row shows the category title, its design count with a fixed
 * suffix, and the category's product pictures in up to three image slots. getView reuses the
 * holder from the view tag, hides every slot, and then loads and shows one slot per product. Each
 * shown slot gets a listener that opens ProductDetailActivity with that product's id under "ID".
 */
package com.shopping.inklego.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shopping.inklego.R;
import com.shopping.inklego.pojo.ShopCateBean;
import com.shopping.inklego.shop.ProductDetailActivity;
import com.shopping.inklego.utils.ImageUtil;

import java.util.List;

public class StoreCateAdapter extends BaseAdapter {
    private List<ShopCateBean.ResultBean.CateListBean> cateList;
    private Context context;
    private DisplayImageOptions displayImageOptions = ImageUtil.getImageOptions(R.drawable.place_holder_square,false);
    public StoreCateAdapter(Context context, List<ShopCateBean.ResultBean.CateListBean> list) {
        this.context=context;
        this.cateList = list;
    }
    @Override
    public int getCount() {
        return cateList.size();
    }

    @Override
    public Object getItem(int i) {
        return cateList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view==null){
            holder = new ViewHolder();
            // A layout is inflated only for a new row; recycled rows reuse the holder cached in
            // the tag.
            view = LayoutInflater.from(context).inflate(R.layout.shop_cate_item,null);
            holder.cate_item_name_tv = (TextView) view.findViewById(R.id.cate_item_name_tv);
            holder.cate_desi_num_tv = (TextView)view.findViewById(R.id.cate_desi_num_tv);
            holder.images[0] = (ImageView)view.findViewById(R.id.cate_item_image00_iv);
            holder.images[1] = (ImageView)view.findViewById(R.id.cate_item_image01_iv);
            holder.images[2] = (ImageView)view.findViewById(R.id.cate_item_image02_iv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The bean is read once and kept final, so the listeners below use this row's bean when
        // clicked later.
        final ShopCateBean.ResultBean.CateListBean bean = cateList.get(i);
        holder.cate_item_name_tv.setText(bean.getTitle());
        holder.cate_desi_num_tv.setText(bean.getCount()+"款设计");
        //加载图片，并且开启监听点击跳转到物品详情
        // Slots without a product of this category stay hidden.
        for (ImageView image : holder.images) image.setVisibility(View.INVISIBLE);
        // Slot j shows product j, e.g. two products fill images[0] and images[1] and leave
        // images[2] hidden.
        for (int j = 0;j < bean.getProduct().size();j++){
            ImageLoader.getInstance().displayImage(bean.getProduct().get(j).getPicture(),holder.images[j],displayImageOptions);
            holder.images[j].setVisibility(View.VISIBLE);
            // j is copied into a final local because the anonymous listener can capture only final
            // variables.
            final int finalJ = j;
            holder.images[j].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    // The id is passed exactly as getId returns it, with no conversion.
                    intent.putExtra("ID", bean.getProduct().get(finalJ).getId());
                    context.startActivity(intent);
                }
            });
        }
        return view;
    }

    class  ViewHolder{
        TextView cate_item_name_tv;
        TextView cate_desi_num_tv;
        /**
         * The three slots are filled in layout order by the lookups in getView.
         */
        ImageView[] images = new ImageView[3];
    }
}
