/*
 * Shows one order's details. initData reads the order id from the launching Intent under
 * "ORDER_ID" and asks UserPresenter for that order. The string callback parses the reply with Gson
 * into an OrderDetailsMsgBean and fills the views found in initUI. Because the callback writes to
 * those view fields, initUI must have run before a response arrives. The back icon only finishes
 * the activity.
 */
package com.shopping.inklego.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdarel.toolkit.activity.BaseActivity;
import com.ixdarel.toolkit.mgr.http.impl.Request4Str;
import com.google.gson.Gson;
import com.shopping.inklego.R;
import com.shopping.inklego.adapter.OrderDetailsMsgAdapter;
import com.shopping.inklego.pojo.OrderDetailsMsgBean;
import com.shopping.inklego.views.IconTextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description: 订单详情
 */

public class OrderDetailsActivity extends BaseActivity {

    /**
     * Each view field is looked up by id in initUI, so its id must exist in activity_order_details
     * for the later setText calls to reach a view.
     */
    private IconTextView back_icon_tv;
    private TextView common_title_tv;
    private TextView order_details_status;
    private TextView order_details_number;
    private TextView order_details_time;
    private TextView order_details_all_price;
    private ListView order_details_lv;
    private ImageView order_details_pic;
    private TextView order_details_address;
    private TextView order_details_phone;
    private TextView order_details_words;
    /**
     * Order id from the "ORDER_ID" extra, passed to the request as a string.
     */
    private String orderNum;

    @Override
    public int getLayout() {
        return R.layout.activity_order_details;
    }

    @Override
    public void initUI() {
        back_icon_tv = (IconTextView) findViewById(R.id.back_icon_tv);
        common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        common_title_tv.setText("订单详情");
        order_details_status = (TextView) findViewById(R.id.order_details_status);
        order_details_number = (TextView) findViewById(R.id.order_details_number);
        order_details_time = (TextView) findViewById(R.id.order_details_time);
        order_details_all_price = (TextView) findViewById(R.id.order_details_all_price);
        order_details_lv = (ListView) findViewById(R.id.order_details_lv);
        order_details_address = (TextView) findViewById(R.id.order_details_address);
        order_details_phone = (TextView) findViewById(R.id.order_details_phone);
        order_details_words = (TextView) findViewById(R.id.order_details_words);

    }

    @Override
    public void initAction() {
        back_icon_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        orderNum = getIntent().getStringExtra("ORDER_ID");
        UserPresenter.getInstance().getOrderDetails(String.valueOf(orderNum), new Request4Str() {
            @Override
            public void onGetStr(String strResult) {
                OrderDetailsMsgBean responseBean = new Gson().fromJson(strResult, OrderDetailsMsgBean.class);
                // When parsing gives null or the response has no result, no view is touched and
                // the layout's initial texts stay on screen.
                if (responseBean != null && responseBean.getResult() != null) {
                    // Maps the numeric order state to a label; a state with no case here, such as
                    // 2 or 3, leaves the status text as it was.
                    switch (responseBean.getResult().getState()) {
                        case -1:
                            order_details_status.setText("全部订单");
                            break;
                        case 0:
                            order_details_status.setText("待付款");
                            break;
                        case 1:
                            order_details_status.setText("生产中");
                            break;
                        case 4:
                            order_details_status.setText("已发货");
                            break;
                        case 5:
                            order_details_status.setText("已完成");
                            break;
                        case 10:
                            order_details_status.setText("已关闭");
                            break;
                    }
                    order_details_number.setText("订单编号：" + responseBean.getResult().getOrderNo());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // getCreate is read as milliseconds since the epoch and formatted in the
                    // device's default time zone as yyyy-MM-dd HH:mm:ss.
                    order_details_time.setText("下单时间：" + sdf.format(new Date(responseBean.getResult().getCreate())));
                    // The amount is appended exactly as the bean returns it, with no currency or
                    // decimal formatting.
                    order_details_all_price.setText("合计：" + responseBean.getResult().getAmount());
                    order_details_address.setText(responseBean.getResult().getAddress().getStreet());
                    order_details_phone.setText(responseBean.getResult().getAddress().getName() + " "
                            + responseBean.getResult().getAddress().getPhone());
                    order_details_words.setText(responseBean.getResult().getInfo());
                    // The line items are shown through a new OrderDetailsMsgAdapter, which
                    // replaces any adapter set before.
                    order_details_lv.setAdapter(new OrderDetailsMsgAdapter(responseBean.getResult().getItem(), OrderDetailsActivity.this));

                }
            }
        });
    }
}
