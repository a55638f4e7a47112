/*
 * Fills a grid with the items of one ShoppingCartBean, one cell per item showing its image, title,
 * price and quantity. getCount and getItem read the bean's result list each time they are called,
 * so edits to that list show up after the adapter is told its data changed. getView reuses
 * recycled cells through the ViewHolder kept in each cell's tag.
 */
package com.shopping.inklego.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shopping.inklego.R;
import com.shopping.inklego.pojo.ShoppingCartBean;
import com.shopping.inklego.utils.ImageUtil;

import java.text.DecimalFormat;

/**
 * 编辑购物车的GridView adapter: one cell per item of the cart.
 */
public class ShoppingCartEditAdapter extends BaseAdapter {
    private ShoppingCartBean shoppingCartBean;
    private Context context;
    /**
     * Display options shared by every cell, built once from the square placeholder drawable.
     */
    private DisplayImageOptions options = ImageUtil.getImageOptions(R.drawable.place_holder_square);
    /**
     * Two fixed decimals and at least one integer digit, so 12.5 prints as 12.50 and 0.5 as 0.50.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("######0.00");

    public ShoppingCartEditAdapter(ShoppingCartBean shoppingCartBean, Context context) {
        this.shoppingCartBean = shoppingCartBean;
        this.context = context;
    }

    @Override
    public int getCount() {
        return shoppingCartBean.getResult().size();
    }

    @Override
    public Object getItem(int i) {
        return shoppingCartBean.getResult().get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so an id follows the slot in the list, not the cart item.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.shopping_cart_edit_item, null);
            holder.shopping_cart_edit_item_iv = (ImageView) convertView.findViewById(R.id.shopping_cart_edit_item_iv);
            holder.shopping_cart_edit_item_title = (TextView) convertView.findViewById(R.id.shopping_cart_edit_item_title);
            holder.shopping_cart_edit_item_price = (TextView) convertView.findViewById(R.id.shopping_cart_edit_item_price);
            // The holder rides in the tag, so a recycled cell skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShoppingCartBean.ResultBean bean = shoppingCartBean.getResult().get(i);
        // ImageLoader loads asynchronously, and a recycled cell hands the same ImageView to the
        // new item's image.
        ImageLoader.getInstance().displayImage(bean.getImg(), holder.shopping_cart_edit_item_iv, options);
        holder.shopping_cart_edit_item_title.setText(bean.getTitle());
        // For price 12.5 and quantity 2 the text reads "RMB 12.50 x2".
        holder.shopping_cart_edit_item_price.setText("RMB " + decimalFormat.format(bean.getPrice()) + " x" + bean.getNum());
        return convertView;
    }

    /**
     * Views of one cell, found once at inflation and kept in the cell's tag.
     */
    class ViewHolder {
        ImageView shopping_cart_edit_item_iv;//商品图片
        TextView shopping_cart_edit_item_title;//商品名称
        TextView shopping_cart_edit_item_price;//价格和数量
    }
}
