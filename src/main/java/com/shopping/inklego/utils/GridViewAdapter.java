/*
 * Supplies a grid with category cells, each showing a title and an icon loaded through
 * ImageLoader, from a list held by reference, and supports drag reordering. hideView marks one
 * position whose cell is left unbound, swapView moves an item inside the list and carries that
 * mark to the destination, and showHideView clears the mark. Each mutating call ends with
 * notifyDataSetChanged so the grid rebinds. getSort hands out the same list, so edits through it
 * appear after the next refresh.
 */
package com.shopping.inklego.utils;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shopping.inklego.R;
import com.shopping.inklego.pojo.ProductMenuBean;

import java.util.List;

public class GridViewAdapter extends BaseAdapter{
    /** 显示分类项的List */
    private List<ProductMenuBean.ResultBean> resultBeanList;
    /** 控制的Item的隐藏 */
    private int hidePosition = AdapterView.INVALID_POSITION;
    private Context context;

    /**
     * One placeholder drawable serves for loading, empty-URI and failed images, without rounding.
     */
    private DisplayImageOptions options = ImageUtil.getImageOptions(R.drawable.place_holder_square);

    public GridViewAdapter(Context context, List<ProductMenuBean.ResultBean> resultBeanList){
        this.context = context;
        this.resultBeanList = resultBeanList;
    }

    public List<ProductMenuBean.ResultBean> getSort(){
        return resultBeanList;
    }

    @Override
    public int getCount() {
        return resultBeanList.size();
    }

    @Override
    public String getItem(int position) {
        // Returns only the title string, not the bean.
        return resultBeanList.get(position).getTitle();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_shop_sort,null);
        }
        ImageView shop_sort_iv = (ImageView) convertView.findViewById(R.id.shop_sort_iv);
        TextView shop_sort_tv = (TextView) convertView.findViewById(R.id.shop_sort_tv);
        // The marked position keeps whatever text and image the cell view already had, which gives
        // the drag a gap in the grid.
        if(position != hidePosition){
            shop_sort_tv.setText(resultBeanList.get(position).getTitle());
            ImageLoader.getInstance().displayImage(resultBeanList.get(position).getIcon(),shop_sort_iv,options);
        }
        // Storing the position as the view id lets callers map a cell back to its list index.
        convertView.setId(position);
        return convertView;
    }

    public void hideView(int pos){
        hidePosition = pos;
        notifyDataSetChanged();
    }

    public void showHideView(){
        hidePosition = AdapterView.INVALID_POSITION;
        notifyDataSetChanged();
    }

    public void removeView(int pos){
        // Removes from the same list the caller passed in and getSort returns.
        resultBeanList.remove(pos);
        notifyDataSetChanged();
    }

    public void swapView(int draggedPos,int destPos){
        //从前向后拖动，其他item依次前移
        if(draggedPos < destPos){
            // Inserting at destPos + 1 makes up for the shift caused by removing the original
            // afterwards: with [A,B,C,D,E], dragging 1 to 3 gives [A,B,C,D,B,E], then [A,C,D,B,E].
            resultBeanList.add(destPos + 1,resultBeanList.get(draggedPos));
            resultBeanList.remove(draggedPos);
            Log.e("HBL","111>>>" + resultBeanList.size());
        }
        //从后向前拖动，其他item依次后移
        else if(draggedPos > destPos){
            // With [A,B,C,D,E], dragging 3 to 1 gives [A,D,B,C,D,E]. The original copy has shifted
            // right, so it is removed at draggedPos + 1, leaving [A,D,B,C,E].
            resultBeanList.add(destPos,resultBeanList.get(draggedPos));
            resultBeanList.remove(draggedPos + 1);
            Log.e("HBL","222>>>" + resultBeanList.size());
        }
        // The mark follows the moved item, so its cell stays blank while dragging goes on. Equal
        // positions change only the mark.
        hidePosition = destPos;
        notifyDataSetChanged();
    }
}
