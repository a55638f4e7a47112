/*
 * Lists either the size options or the colour options of one product as text cells. The type
 * passed in chooses the set: 0 means sizes and any other value means colours. The selected cell
 * gets the shopping_cart_type_d background and every other cell gets shopping_cart_type_u. The
 * selection lives in static fields, so all instances share the same chosen indexes, and a change
 * shows only after the rows are drawn again, because getView reads the fields when it builds each
 * row.
 */
package com.shopping.inklego.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.shopping.inklego.InkLegoApplication;
import com.shopping.inklego.R;
import com.shopping.inklego.pojo.ProductDetailBean;

public class AddShopCartAdapter extends BaseAdapter {
    private ProductDetailBean.ResultBean resultBean;
    private int type;// 0: size  1: color

    /**
     * Index into getSize() of the highlighted size. It starts at 0, which is the first entry.
     */
    public static int chooseSize = 0;
    public static int chooseColor = 0;

    public AddShopCartAdapter(ProductDetailBean.ResultBean resultBean, int type) {
        this.resultBean = resultBean;
        this.type = type;
    }

    @Override
    public int getCount() {
        // Any type other than 0 counts colours, so the count always matches the list that getView
        // reads.
        return type == 0 ? resultBean.getSize().size() : resultBean.getColor().size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Reuses a recycled row when one is offered. The TextView is found once and stored in the
        // tag, so later calls skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(InkLegoApplication.getContext()).inflate(R.layout.adapter_add_shop_cart_item, null);
            holder.adapter_add_shop_cart_item_tv = (TextView) convertView.findViewById(R.id.adapter_add_shop_cart_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (type == 0) {
            holder.adapter_add_shop_cart_item_tv.setText(resultBean.getSize().get(position).getSize());
            if (chooseSize == position) {
                holder.adapter_add_shop_cart_item_tv.setBackgroundResource(R.drawable.shopping_cart_type_d);
            } else {
                holder.adapter_add_shop_cart_item_tv.setBackgroundResource(R.drawable.shopping_cart_type_u);
            }
        } else {
            holder.adapter_add_shop_cart_item_tv.setText(resultBean.getColor().get(position).getColor());
            if (chooseColor == position) {
                holder.adapter_add_shop_cart_item_tv.setBackgroundResource(R.drawable.shopping_cart_type_d);
            } else {
                holder.adapter_add_shop_cart_item_tv.setBackgroundResource(R.drawable.shopping_cart_type_u);
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView adapter_add_shop_cart_item_tv;
    }
}
