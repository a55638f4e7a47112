package com.shopping.inklego.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shopping.inklego.InkLegoApplication;
import com.shopping.inklego.R;
import com.shopping.inklego.pojo.HomeAllBean;
import com.shopping.inklego.utils.ImageUtil;
import com.shopping.inklego.utils.Utils;

import java.util.List;

/**
 * Products of one home category row, drawn in home_hot_item cells as HomeHotAdapter draws them.
 */
public class HomeChoosenCateProductAdapter extends BaseAdapter {

    private List<HomeAllBean.ResultBean.CateBeanXXX.ListBeanXX> list;
    private DisplayImageOptions options = ImageUtil.getImageOptions(R.drawable.place_holder_square);

    public HomeChoosenCateProductAdapter(List<HomeAllBean.ResultBean.CateBeanXXX.ListBeanXX> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(InkLegoApplication.getContext()).inflate(R.layout.home_hot_item, null);
            holder.home_choosen_hot_title_tv = (TextView) convertView.findViewById(R.id.home_choosen_hot_title_tv);
            holder.home_choosen_hot_price_tv = (TextView) convertView.findViewById(R.id.home_choosen_hot_price_tv);
            holder.home_choosen_hot_iv = (ImageView) convertView.findViewById(R.id.home_choosen_hot_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.home_choosen_hot_title_tv.setText(list.get(i).getTitle());
        // Item price plus category price, as the hot and new rows show it.
        holder.home_choosen_hot_price_tv.setText(Utils.getPriceStr(list.get(i).getPrice() + Float.parseFloat(list.get(i).getCate().getPrice())));
        ImageLoader.getInstance().displayImage(list.get(i).getPicture(), holder.home_choosen_hot_iv, options);

        return convertView;
    }

    class ViewHolder {
        TextView home_choosen_hot_title_tv;//标题
        TextView home_choosen_hot_price_tv;//价格
        ImageView home_choosen_hot_iv;//图片
    }
}
