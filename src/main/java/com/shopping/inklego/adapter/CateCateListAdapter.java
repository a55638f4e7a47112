/*
 * Shows category entries in a RecyclerView, each as an icon and a title. The icon is loaded
 * through the shared ImageLoader with options built once per adapter. The list is stored in a
 * public field and is also passed to the base class through setDatas.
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
import com.shopping.inklego.pojo.CateCateListBean;
import com.shopping.inklego.utils.ImageUtil;

import java.util.List;

public class CateCateListAdapter extends BaseRecyclerAdapter<CateCateListBean.ResultBean, CateCateListAdapter.ViewHolder> {
    private DisplayImageOptions options = ImageUtil.getImageOptions(R.drawable.place_holder_square);
    public List<CateCateListBean.ResultBean> list;

    public CateCateListAdapter(List<CateCateListBean.ResultBean> list) {
        this.list = list;
        setDatas(list);
    }

    @Override
    public ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Inflates with a null parent, so layout attributes on the root of cate_cate_item that
        // depend on a parent are not applied against the RecyclerView.
        return new ViewHolder(LayoutInflater.from(InkLegoApplication.getContext()).inflate(R.layout.cate_cate_item, null));
    }

    @Override
    public void onBind(ViewHolder viewHolder, int RealPosition, CateCateListBean.ResultBean data) {
        // Loads the icon asynchronously into the view. ImageLoader must already be initialised,
        // which InkLegoApplication.onCreate does.
        ImageLoader.getInstance().displayImage(data.getIcon(), viewHolder.cate_cate_item_icon_iv, options);
        viewHolder.cate_cate_item_title_tv.setText(data.getTitle());
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView cate_cate_item_icon_iv;
        TextView cate_cate_item_title_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            cate_cate_item_icon_iv = (ImageView) itemView.findViewById(R.id.cate_cate_item_icon_iv);
            cate_cate_item_title_tv = (TextView) itemView.findViewById(R.id.cate_cate_item_title_tv);
        }
    }
}
