/*
 * Builds the order list: each OrderDetailsBean.ResultBean becomes a row with its order number, a
 * state label, the total piece count, the amount and up to three item pictures. The order's state
 * code chooses the label and which of the two action buttons appear, and both click listeners
 * switch on the same code when tapped. In state 0, the left button confirms and then sends a
 * cancel request through UserPresenter, dropping the row when the reply is true. The right button
 * opens SubmitPageActivity to pay, using the order amount, the piece count and the first item's
 * details. numAll is scratch state shared by every bind, and each bind resets and refills it.
 */
package com.shopping.inklego.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdarel.toolkit.adapter.BaseRecyclerAdapter;
import com.ixdarel.toolkit.mgr.http.impl.Request4Str;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shopping.inklego.R;
import com.shopping.inklego.pojo.OrderDetailsBean;
import com.shopping.inklego.pojo.TrueOrFalseBean;
import com.shopping.inklego.shop.SubmitPageActivity;
import com.shopping.inklego.user.UserPresenter;
import com.shopping.inklego.utils.ImageUtil;

import java.util.List;

public class OrderListAdapter extends BaseRecyclerAdapter<OrderDetailsBean.ResultBean,OrderListAdapter.ViewHolder> {
    /**
     * Used to inflate rows, to build the cancel dialog, and to start the payment screen.
     */
    private Activity activity;
    private DisplayImageOptions options = ImageUtil.getImageOptions(R.drawable.place_holder_square);
    /**
     * Holds a meaningful value only during a single onBind call, because each bind resets it
     * before it sums.
     */
    private int numAll = 0;
    public OrderListAdapter(Activity activity, List<OrderDetailsBean.ResultBean> list) {
        this.activity = activity;
        setDatas(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.order_list_item,null));
    }

    @Override
    public void onBind(ViewHolder viewHolder, int RealPosition, final OrderDetailsBean.ResultBean data) {
        viewHolder.order_list_item_num.setText(data.getOrderNo());
        // A reused row starts without the buttons of the order it showed before.
        viewHolder.order_list_item_checked.setVisibility(View.GONE);
        viewHolder.order_list_item_confirm.setVisibility(View.GONE);
        // State codes as the labels read: 0 awaits payment, 1 is paid and in production, 4 is
        // shipped, 5 is completed and 10 is closed. Only 0, 4 and 5 show action buttons.
        switch (data.getState()) {
            case 0:
                viewHolder.order_list_item_state.setText("待付款");
                viewHolder.order_list_item_checked.setVisibility(View.VISIBLE);
                viewHolder.order_list_item_checked.setText("取消订单");
                viewHolder.order_list_item_confirm.setVisibility(View.VISIBLE);
                viewHolder.order_list_item_confirm.setText("付款");
                break;
            case 1:
                viewHolder.order_list_item_state.setText("已付款，生产中");
                break;
            case 4:
                viewHolder.order_list_item_state.setText("已发货");
                viewHolder.order_list_item_checked.setVisibility(View.VISIBLE);
                viewHolder.order_list_item_checked.setText("查看物流");
                viewHolder.order_list_item_confirm.setVisibility(View.VISIBLE);
                viewHolder.order_list_item_confirm.setText("确认收货");

                break;
            case 5:
                viewHolder.order_list_item_state.setText("已完成");
                viewHolder.order_list_item_checked.setVisibility(View.VISIBLE);
                viewHolder.order_list_item_checked.setText("查看物流");
                break;
            case 10:
                viewHolder.order_list_item_state.setText("已关闭");
                break;
        }
        //一个商品大于1件，则加总件数
        numAll = 0;
        for (int i = 0; i < data.getItem().size() ; i++){
            // Each item's num is a string that gets parsed and added up. For example, nums "2" and
            // "3" give numAll 5 and the text 共5件. A num that is not a whole number makes parseInt
            // throw NumberFormatException.
            numAll= numAll + Integer.parseInt(data.getItem().get(i).getNum());

        }
        viewHolder.order_list_item_number.setText("共"+numAll+"件");
        // A local copy is needed because numAll is a field that the next row's bind overwrites;
        // the pay listener must keep this order's count.
        final int orderNum = numAll;
        //商品总价
        viewHolder.order_list_item_all.setText("合计:"+data.getAmount());



        // One item fills pic01, two fill pic01 and pic02, and three or more fill all three slots.
        // Items past the third are not pictured; slots without an item are hidden.
        viewHolder.order_list_item_pic02.setVisibility(data.getItem().size() > 1 ? View.VISIBLE : View.INVISIBLE);
        // INVISIBLE instead of GONE keeps the empty slots' space in the layout. With two items,
        // pic02 shows and pic03 is left blank.
        viewHolder.order_list_item_pic03.setVisibility(data.getItem().size() > 2 ? View.VISIBLE : View.INVISIBLE);
        // Item index 0, 1 and 2 go to pic01, pic02 and pic03; the size tests decide only how many
        // of those slots get an image.
        if (data.getItem() != null && data.getItem().size() > 0){
            if (data.getItem().size()<=1){
                //一个商品
                ImageLoader.getInstance().displayImage(data.getItem().get(0).getPic(),viewHolder.order_list_item_pic01,options);
            }else if (data.getItem().size()==2) {
                //两个商品
                ImageLoader.getInstance().displayImage(data.getItem().get(0).getPic(),viewHolder.order_list_item_pic01,options);
                ImageLoader.getInstance().displayImage(data.getItem().get(1).getPic(),viewHolder.order_list_item_pic02,options);
            }else if (data.getItem().size()>=3){
                //大于或等于3个商品
                ImageLoader.getInstance().displayImage(data.getItem().get(0).getPic(),viewHolder.order_list_item_pic01,options);
                ImageLoader.getInstance().displayImage(data.getItem().get(1).getPic(),viewHolder.order_list_item_pic02,options);
                ImageLoader.getInstance().displayImage(data.getItem().get(2).getPic(),viewHolder.order_list_item_pic03,options);
            }
        }

        // The state is read from the bound bean at tap time, and only state 0 has an action in
        // this listener.
        viewHolder.order_list_item_checked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (data.getState()) {
                    case 0:
                        new AlertDialog.Builder(activity)
                                .setMessage("取消订单")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The cancel request is sent only after the user presses
                                        // 确定; 取消 just closes the dialog.
                                        UserPresenter.getInstance().cancelOrder(data.getOrderNo(),activity, new Request4Str() {
                                            @Override
                                            public void onGetStr(String strResult) {
                                                Log.e("HB",">>>ldasd>>"+strResult);
                                                TrueOrFalseBean trueOrFalseBean = new Gson().fromJson(strResult, TrueOrFalseBean.class);
                                                if(trueOrFalseBean.isResult()){
                                                    // Removes the entry at the position this row was
                                                    // bound with and rebinds the whole list; a reply
                                                    // without a true result leaves the list unchanged.
                                                    getDatas().remove(RealPosition);
                                                    notifyDataSetChanged();
                                                }
                                            }
                                        });
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                        break;
                }
            }
        });

        viewHolder.order_list_item_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (data.getState()) {
                    case 0:
                        // For an order with several items, the payment screen gets the full order
                        // amount and count but only the first item's id, title, picture, size and
                        // color.
                        Intent intent = new Intent(activity,SubmitPageActivity.class);
                        intent.putExtra("PLAY_MONEY", data.getAmount());
                        // The piece count of this order, as its row shows it.
                        intent.putExtra("PLAY_NUM", orderNum);
                        // get(0) relies on the order holding at least one item.
                        intent.putExtra("PRODUCT_ID", data.getItem().get(0).getTid());
                        intent.putExtra("PRODUCT_TITLE", data.getItem().get(0).getTitle());
                        intent.putExtra("PRODUCT_PIC", data.getItem().get(0).getPic());
                        intent.putExtra("PRODUCT_SIZE", data.getItem().get(0).getSize());
                        intent.putExtra("PRODUCT_COLOR", data.getItem().get(0).getColor());
                        // The template description is always sent as an empty string from this
                        // list.
                        intent.putExtra("PRODUCT_TEMPLETEDESC", "");
                        activity.startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * Finds the row's views once per inflated row, so onBind only sets their contents.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView order_list_item_num,order_list_item_state,order_list_item_number,order_list_item_all,order_list_item_checked,order_list_item_confirm;
        ImageView order_list_item_pic01,order_list_item_pic02,order_list_item_pic03,order_list_item_arrow;
        public ViewHolder(View itemView) {
            super(itemView);
            order_list_item_num = (TextView)itemView.findViewById(R.id.order_list_item_num);   //订单编号
            order_list_item_state = (TextView) itemView.findViewById(R.id.order_list_item_state);   //订单状态
            order_list_item_number = (TextView) itemView.findViewById(R.id.order_list_item_number);  //商品件数
            order_list_item_all = (TextView) itemView.findViewById(R.id.order_list_item_all);
            order_list_item_checked = (TextView) itemView.findViewById(R.id.order_list_item_checked);  //左边状态
            order_list_item_confirm = (TextView) itemView.findViewById(R.id.order_list_item_confirm);  //右边状态

            order_list_item_pic01 = (ImageView) itemView.findViewById(R.id.order_list_item_pic01);
            order_list_item_pic02 = (ImageView) itemView.findViewById(R.id.order_list_item_pic02);
            order_list_item_pic03 = (ImageView) itemView.findViewById(R.id.order_list_item_pic03);
            order_list_item_arrow = (ImageView) itemView.findViewById(R.id.order_list_item_arrow);
        }
    }
}
