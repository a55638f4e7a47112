/*
 * Shows the user's collected items with a picture, a title and an "RMB " price, and lets the heart
 * icon remove an item. Tapping the heart sends the item's id to UserPresenter.collectionChange.
 * When the JSON reply parses to a result of true, the item is dropped from the bean's result list
 * and the list is redrawn. The adapter reads and changes the CollectionBean it was given directly,
 * so the caller's bean sees the removal too.
 */
package com.shopping.inklego.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdarel.toolkit.mgr.http.impl.Request4Str;
import com.ixdarel.toolkit.views.imageview.ResizableImageView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shopping.inklego.R;
import com.shopping.inklego.pojo.CollectionBean;
import com.shopping.inklego.pojo.TrueOrFalseBean;
import com.shopping.inklego.user.UserPresenter;
import com.shopping.inklego.utils.ImageUtil;

public class CollectionAdapter extends BaseAdapter {
    private Context context;
    private CollectionBean collectionBean;
    private DisplayImageOptions options = ImageUtil.getImageOptions(R.drawable.place_holder_square);

    public CollectionAdapter(Context context, CollectionBean collectionBean) {
        this.context = context;
        this.collectionBean = collectionBean;
    }

    @Override
    public int getCount() {
        // getCount, getItem and getView all read collectionBean.getResult() live, so a removal in
        // the click handler changes the count at the next redraw.
        return collectionBean.getResult().size();
    }

    @Override
    public Object getItem(int position) {
        return collectionBean.getResult().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Only the inflated row is reused; the four child views are looked up again on every call,
        // since no holder is kept.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.collection_item, null);
        }
        ResizableImageView collection_item_pic = (ResizableImageView) convertView.findViewById(R.id.collection_item_pic);
        ImageView collection_item_heart = (ImageView) convertView.findViewById(R.id.collection_item_heart);
        TextView collection_item_name = (TextView) convertView.findViewById(R.id.collection_item_name);
        TextView collection_item_price = (TextView) convertView.findViewById(R.id.collection_item_price);

        ImageLoader.getInstance().displayImage(collectionBean.getResult().get(position).getPicture(), collection_item_pic, options);
        collection_item_name.setText(collectionBean.getResult().get(position).getTitle());
        // Prefixes the raw price with "RMB ", so a price of 99 shows as "RMB 99".
        collection_item_price.setText("RMB " + collectionBean.getResult().get(position).getPrice());

        // Each bind sets a new listener that replaces the old one, so a recycled row acts on the
        // position it was last bound to.
        collection_item_heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item itself is kept: an earlier reply may have moved it to another position.
                final CollectionBean.ResultBean item = collectionBean.getResult().get(position);
                UserPresenter.getInstance().collectionChange(String.valueOf(item.getId()), new Request4Str() {
                    @Override
                    public void onGetStr(String strResult) {
                        TrueOrFalseBean trueOrFalseBean = new Gson().fromJson(strResult, TrueOrFalseBean.class);
                        // If the result is false, the list is left as it is.
                        if (trueOrFalseBean.isResult()) {
                            collectionBean.getResult().remove(item);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        });
        return convertView;
    }
}
