/*
 * Turns a list of image URLs into list rows. Each row is a ResizableImageView made in code and
 * filled by ImageLoader from the URL at its position, using one shared options object.
 */
package com.shopping.inklego.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.ixdarel.toolkit.views.imageview.ResizableImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shopping.inklego.R;
import com.shopping.inklego.utils.ImageUtil;

import java.util.List;

/**
 * 商品详情图片, one full-width picture per entry of details.
 */
public class ProductDetailAdapter extends BaseAdapter {
    private List<String> details;
    private DisplayImageOptions options = ImageUtil.getImageOptions(R.drawable.place_holder_square);

    public ProductDetailAdapter(List<String> details) {
        this.details = details;
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int i) {
        return details.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = new ResizableImageView(viewGroup.getContext());
            // AbsListView.LayoutParams is used because the row's parent is a list. The width fills
            // the list and the height wraps the content.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        }
        // The cast holds because every recycled view was made above, the adapter having a single
        // view type.
        ImageLoader.getInstance().displayImage(details.get(i), (ResizableImageView) convertView, options);
        return convertView;
    }
}
