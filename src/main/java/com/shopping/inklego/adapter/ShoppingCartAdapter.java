/*
 * Shows each shopping cart item as a ViewPager page with its picture, title, price, quantity,
 * size, color and a check mark. checkList runs parallel to the item list and starts with every
 * item checked. Tapping the check mark flips that entry, adjusts the activity's shopCartNum and
 * price by quantity times unit price, and then calls updatePrice. Tapping quantity, size or color
 * passes the position and item to the activity's showPopupWindow. updateCurrentMsg writes an
 * edited item back, and because getItemPosition returns POSITION_NONE, notifyDataSetChanged
 * rebuilds every page.
 */
package com.shopping.inklego.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shopping.inklego.R;
import com.shopping.inklego.pojo.ShoppingCartBean;
import com.shopping.inklego.user.ShoppingCartActivity;
import com.shopping.inklego.utils.ImageUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 购物车ViewPager的adapter
 */
public class ShoppingCartAdapter extends PagerAdapter {
    private List<ShoppingCartBean.ResultBean> resultBeen;
    private ShoppingCartActivity activity;
    private DisplayImageOptions options = ImageUtil.getImageOptions(R.drawable.place_holder_square);
    /**
     * Entry i holds the checked state of item i. It is filled only in the constructor and changed
     * only with set, so it keeps the length the list had at construction.
     */
    public ArrayList<Boolean> checkList = new ArrayList<>();//存放每件物品的选中状态
    /**
     * The pattern gives exactly two decimals and at least one integer digit, e.g. 5 becomes "5.00"
     * and 0.5 becomes "0.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("######0.00");

    public ShoppingCartAdapter(ShoppingCartActivity activity,List<ShoppingCartBean.ResultBean> resultBeen) {
        this.activity = activity;
        this.resultBeen = resultBeen;
        //初始化时都是选中状态
        for (int i = 0;i < resultBeen.size();i ++){
            checkList.add(true);
        }
    }

    @Override
    public int getCount() {
        return resultBeen.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so a plain identity comparison
        // matches a page to its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Log.e("HB","5>>>");
        // Each call inflates a new page with nothing recycled; destroyItem removes this same view
        // when the page leaves.
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_shopping_cart_item, null);
        //商品图片
        final ImageView shopping_cart_item_icon = (ImageView)view.findViewById(R.id.shopping_cart_item_icon);
        ImageLoader.getInstance().displayImage(resultBeen.get(position).getImg(),shopping_cart_item_icon,options);
        //商品名称
        TextView shopping_cart_item_name = (TextView)view.findViewById(R.id.shopping_cart_item_name);
        shopping_cart_item_name.setText(resultBeen.get(position).getTitle());
        //商品价格
        TextView shopping_cart_item_price = (TextView)view.findViewById(R.id.shopping_cart_item_price);
        shopping_cart_item_price.setText("RMB " + decimalFormat.format(resultBeen.get(position).getPrice()));
        //商品数量
        final TextView shopping_cart_item_number = (TextView)view.findViewById(R.id.shopping_cart_item_number);
        shopping_cart_item_number.setText("x" + resultBeen.get(position).getNum());
        //商品选择尺寸
        final TextView shopping_cart_item_type_size = (TextView)view.findViewById(R.id.shopping_cart_item_type_size);
        shopping_cart_item_type_size.setText(resultBeen.get(position).getSize());
        //商品选择颜色
        final TextView shopping_cart_item_type_color = (TextView)view.findViewById(R.id.shopping_cart_item_type_color);
        shopping_cart_item_type_color.setText(resultBeen.get(position).getColor());
        //商品选中状态
        final ImageView shopping_cart_item_check = (ImageView)view.findViewById(R.id.shopping_cart_item_check);
        // The check image is read from checkList, so a rebuilt page keeps the state chosen
        // earlier.
        shopping_cart_item_check.setImageResource(checkList.get(position) ? R.drawable.icon_check_true : R.drawable.icon_check_false);
        shopping_cart_item_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //checkList用于记录状态，当前物品是被选中的状态
                if (checkList.get(position)){
                    //设置checkList数据记录当前的状态为未选中状态
                    checkList.set(position,false);
                    shopping_cart_item_check.setImageResource(R.drawable.icon_check_false);
                    //当前物品被取消选中，购买的数量-1，并减去该物品的金额
                    activity.shopCartNum --;
                    // The total changes by quantity times unit price, e.g. quantity 2 at 49.5
                    // removes 99.0, and checking the item again adds 99.0 back.
                    activity.price = activity.price - resultBeen.get(position).getNum() * resultBeen.get(position).getPrice();
                    activity.updatePrice();
                }else{
                    checkList.set(position,true);
                    shopping_cart_item_check.setImageResource(R.drawable.icon_check_true);
                    //当前物品如果被重新选中，那么状态置为选中状态，点击购买的数量+1
                    activity.shopCartNum ++;
                    activity.price = resultBeen.get(position).getNum() * resultBeen.get(position).getPrice() + activity.price;
                    activity.updatePrice();
                }
            }
        });
        //修改商品数量
        shopping_cart_item_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three fields open the same popup with this page's position, which is the
                // index updateCurrentMsg takes for writing an edited item back.
                activity.showPopupWindow(position,resultBeen.get(position));
            }
        });
        //修改商品规格
        shopping_cart_item_type_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showPopupWindow(position,resultBeen.get(position));
            }
        });
        //商品颜色
        shopping_cart_item_type_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showPopupWindow(position,resultBeen.get(position));
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * @Description 每次刷新数据时都重新绘制页面
     */
    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes the ViewPager destroy and re-instantiate
        // its pages on notifyDataSetChanged, so edited values appear.
        return POSITION_NONE;
    }

    /**
     * @param position 更新该位置的商品信息并刷新总价
     * @param currResultBean
     */
    public void updateCurrentMsg(int position, ShoppingCartBean.ResultBean currResultBean) {
        Log.e("HB","1>>>" + currResultBean.getNum());
        Log.e("HB","2>>>" + currResultBean.getSize());
        Log.e("HB","3>>>" + currResultBean.getColor());
        Log.e("HB","4>>>" + position);
        // The item is replaced in place, so the list and checkList keep equal lengths. The Log.e
        // lines above only trace the incoming values under the tag "HB".
        resultBeen.set(position,currResultBean);
        this.notifyDataSetChanged();
        activity.updatePrice();
    }

}
