/*
 * Shows a designer's products in RecyclerView rows with the product picture, the designer's
 * thumbnail, the title and a formatted price. It also sets each row's right margin from the parity
 * of its position. Every row is inflated from designer_product_item, and only one view type is
 * created, with no header row.
 */
package com.shopping.inklego.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdarel.toolkit.adapter.BaseRecyclerAdapter;
import com.ixdarel.toolkit.utils.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shopping.inklego.InkLegoApplication;
import com.shopping.inklego.R;
import com.shopping.inklego.pojo.DesignerProductBean;
import com.shopping.inklego.utils.ImageUtil;
import com.shopping.inklego.utils.Utils;

import java.util.List;

public class DesignerDetailProductAdapter extends BaseRecyclerAdapter<DesignerProductBean.ResultBean, DesignerDetailProductAdapter.ViewHolder> {
    private View pinnedView;
    private DisplayImageOptions options = ImageUtil.getImageOptions(R.drawable.place_holder_square);

    /**
     * Takes only the data list. All rows share one layout, so onCreate ignores viewType.
     */
    public DesignerDetailProductAdapter(List<DesignerProductBean.ResultBean> data) {
        setDatas(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so root attributes of the layout that need a parent are
        // dropped.
        View itemView = LayoutInflater.from(InkLegoApplication.getContext()).inflate(R.layout.designer_product_item, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBind(ViewHolder viewHolder, int RealPosition, DesignerProductBean.ResultBean data) {
        ImageLoader.getInstance().displayImage(data.getPicture(), viewHolder.cate_product_picture_iv, options);
        // Each entry needs a non-null designer, because its thumbnail is read directly.
        ImageLoader.getInstance().displayImage(data.getDesigner().getThumb(), viewHolder.cate_product_thumb_iv, options);
        viewHolder.cate_product_title_tv.setText(data.getTitle());
        viewHolder.cate_product_price_tv.setText(Utils.getPriceStr(data.getPrice()));
        // Odd positions (1, 3, 5 and so on) get a 7dp right margin, which DensityUtil converts to
        // pixels for the screen density; even positions get none. The cast below requires
        // designer_product_rl to sit inside a RelativeLayout.
        if (RealPosition % 2 == 1) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.designer_product_rl.getLayoutParams();
            layoutParams.rightMargin = DensityUtil.dp2px(InkLegoApplication.getContext(), 7);
            viewHolder.designer_product_rl.setLayoutParams(layoutParams);
        } else {
            ((RelativeLayout.LayoutParams) viewHolder.designer_product_rl.getLayoutParams()).rightMargin = 0;
        }
    }

    /**
     * Holds the five views found once per inflated row, so onBind only sets content and margins.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView cate_product_picture_iv;
        ImageView cate_product_thumb_iv;
        TextView cate_product_title_tv;
        TextView cate_product_price_tv;
        RelativeLayout designer_product_rl;

        public ViewHolder(View itemView) {
            super(itemView);
            cate_product_picture_iv = (ImageView) itemView.findViewById(R.id.cate_product_picture_iv);
            cate_product_thumb_iv = (ImageView) itemView.findViewById(R.id.cate_product_thumb_iv);
            cate_product_title_tv = (TextView) itemView.findViewById(R.id.cate_product_title_tv);
            cate_product_price_tv = (TextView) itemView.findViewById(R.id.cate_product_price_tv);
            designer_product_rl = (RelativeLayout) itemView.findViewById(R.id.designer_product_rl);
        }
    }
}
