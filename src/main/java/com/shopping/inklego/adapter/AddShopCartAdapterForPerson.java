/*
 * Works like the product-detail size and colour picker, but reads a cart entry's size_opt and
 * color_opt lists and never shows entry 0 of either list. Row n shows entry n + 1. The highlighted
 * row is the one whose entry index equals the static chooseSize or chooseColor, and all instances
 * share those two fields.
 */
package com.shopping.inklego.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.shopping.inklego.InkLegoApplication;
import com.shopping.inklego.R;
import com.shopping.inklego.pojo.ShoppingCartBean;

public class AddShopCartAdapterForPerson extends BaseAdapter {
    private ShoppingCartBean.ResultBean resultBean;
    private int type;// 0: size  1: color

    /**
     * Holds an entry index in size_opt, not a row index. The default of 1 highlights row 0, which
     * is the first entry shown.
     */
    public static int chooseSize = 1;
    public static int chooseColor = 1;

    public AddShopCartAdapterForPerson(ShoppingCartBean.ResultBean resultBean, int type) {
        this.resultBean = resultBean;
        this.type = type;
    }

    @Override
    public int getCount() {
        // One less than the list length because entry 0 is never shown. For example, a size_opt
        // with 4 entries gives 3 rows showing entries 1, 2 and 3.
        return type == 0 ? resultBean.getSize_opt().size() - 1 : resultBean.getColor_opt().size() - 1;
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(InkLegoApplication.getContext()).inflate(R.layout.adapter_add_shop_cart_item, null);
            holder.adapter_add_shop_cart_item_tv = (TextView) convertView.findViewById(R.id.adapter_add_shop_cart_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (type == 0) {
            // Offsets by one so that row 0 reads entry 1, matching the count above. chooseSize is
            // compared against the same shifted index.
            holder.adapter_add_shop_cart_item_tv.setText(resultBean.getSize_opt().get(position + 1).getSize());
            if (chooseSize == position + 1) {
                holder.adapter_add_shop_cart_item_tv.setBackgroundResource(R.drawable.shopping_cart_type_d);
            } else {
                holder.adapter_add_shop_cart_item_tv.setBackgroundResource(R.drawable.shopping_cart_type_u);
            }
        } else {
            holder.adapter_add_shop_cart_item_tv.setText(resultBean.getColor_opt().get(position + 1).getColor());
            if (chooseColor == position + 1) {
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
