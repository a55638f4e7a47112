/*
 * Binds a category's product entries to RecyclerView rows. Each row shows the product picture, the
 * designer's thumbnail, the title, and a price text built by Utils.getPriceStr. Each row's views
 * are found once in the ViewHolder constructor and reused on every bind. One DisplayImageOptions
 * object, made when the adapter is created, serves both images.
 */
package com.shopping.inklego.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdarel.toolkit.adapter.BaseRecyclerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shopping.inklego.InkLegoApplication;
import com.shopping.inklego.R;
import com.shopping.inklego.pojo.CateProductListBean;
import com.shopping.inklego.utils.ImageUtil;
import com.shopping.inklego.utils.Utils;

import java.util.List;

public class CateProductListAdapter extends BaseRecyclerAdapter<CateProductListBean.ResultBean, CateProductListAdapter.ViewHolder> {
    private List<CateProductListBean.ResultBean> list;
    private DisplayImageOptions options = ImageUtil.getImageOptions(R.drawable.place_holder_square);


    public CateProductListAdapter(List<CateProductListBean.ResultBean> list) {
        this.list = list;
        setDatas(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Inflates with a null parent, so the root layout params of cate_product_item are ignored
        // and the RecyclerView's layout manager gives the row its default params.
        return new ViewHolder(LayoutInflater.from(InkLegoApplication.getContext()).inflate(R.layout.cate_product_item, null));
    }

    @Override
    public void onBind(ViewHolder viewHolder, int RealPosition, CateProductListBean.ResultBean data) {
        ImageLoader.getInstance().displayImage(data.getPicture(), viewHolder.cate_product_picture_iv, options);
        // Each entry must have a non-null designer, because its thumbnail is read directly.
        ImageLoader.getInstance().displayImage(data.getDesigner().getThumb(), viewHolder.cate_product_thumb_iv, options);
        viewHolder.cate_product_title_tv.setText(data.getTitle());
        // Formatting is done by Utils.getPriceStr, the same call that DesignerDetailProductAdapter
        // uses for its price text.
        viewHolder.cate_product_price_tv.setText(Utils.getPriceStr(data.getPrice()));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView cate_product_picture_iv;
        ImageView cate_product_thumb_iv;
        TextView cate_product_title_tv;
        TextView cate_product_price_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            cate_product_picture_iv = (ImageView) itemView.findViewById(R.id.cate_product_picture_iv);
            cate_product_thumb_iv = (ImageView) itemView.findViewById(R.id.cate_product_thumb_iv);
            cate_product_title_tv = (TextView) itemView.findViewById(R.id.cate_product_title_tv);
            cate_product_price_tv = (TextView) itemView.findViewById(R.id.cate_product_price_tv);
        }
    }
}
