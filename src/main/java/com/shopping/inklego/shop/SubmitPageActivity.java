/*
 * Final step of buying a product: shows the item handed over in Intent extras, picks a delivery
 * address and runs order creation and payment. initData fills the summary and takes the first
 * cached address, or fetches the address list when none is cached; the address picker can replace
 * it through onActivityResult. Tapping pay chains four requests: create the order (atOnceBuy or
 * atOnceBuyPre by isPre), read its details for the order number, get payment parameters for WeChat
 * or Alipay by weixinOrAlipay, then hand them to WeChatPay or requestAlipay. Alipay runs on its
 * own thread and reports back through mHandler, which opens the order details on success.
 */
package com.shopping.inklego.shop;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixdarel.toolkit.activity.BaseActivity;
import com.ixdarel.toolkit.mgr.http.impl.Request4Str;
import com.ixdarel.toolkit.utils.ToastUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shopping.inklego.R;
import com.shopping.inklego.alipay.PayResult;
import com.shopping.inklego.config.Constants;
import com.shopping.inklego.pojo.MyAddressBean;
import com.shopping.inklego.pojo.OrderBuyBean;
import com.shopping.inklego.pojo.OrderDetailsMsgBean;
import com.shopping.inklego.pojo.OrderPayBean;
import com.shopping.inklego.pojo.OrderPayForAlipayBean;
import com.shopping.inklego.user.OrderDetailsActivity;
import com.shopping.inklego.user.UserInfo;
import com.shopping.inklego.user.UserPresenter;
import com.shopping.inklego.utils.ImageUtil;
import com.shopping.inklego.views.IconTextView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 提交订单
 */
public class SubmitPageActivity extends BaseActivity implements View.OnClickListener {

    private IconTextView back_icon_tv;
    private TextView common_title_tv;
    private DisplayImageOptions options = ImageUtil.getImageOptions(R.drawable.place_holder_square);
    /**
     * currAddressID is null until an address is taken from the cache, the fetched list or the
     * picker; while it is null or empty, the pay button only shows a toast.
     */
    private String productColor, productSize, productTempleteDesc, currAddressID;// 商品颜色，尺寸，模板描述  、 和当前地址
    /**
     * productId and totalNum come from extras with default 0 and are sent to the order request as
     * strings, e.g. 2 becomes "2".
     */
    private int productId, totalNum, positionColor, positionSize;
    private String productPic;// 选中的商品主图 url

    /**
     * Shown as given after "合计:RMB "; it is never parsed or recomputed here, and the order request
     * does not send it.
     */
    private String price;
    private String productTitle;// 商品名
    private ImageView submit_page_pic;// 商品主图
    private TextView submit_page_money;// 商品总金额，合计
    private TextView submit_page_expenses;// 运费
    private TextView submit_page_play;// 支付按钮
    private TextView submit_page_num;// 商品数量
    private TextView submit_page_address;// 收货地址
    private TextView submit_page_phone;// 收货人姓名及电话
    private EditText submit_page_note;// 备注
    private RelativeLayout submit_page_goods_rel;// 选择商品
    private RelativeLayout submit_page_address_rel;// 选择地址
    private ImageView submit_page_weixin;// 选择微信支付
    private ImageView submit_page_alipay;// 选择支付宝支付
    private ImageView submit_page_weixin_choose;// 选择微信支付标记 ，展示 或者 隐藏
    private ImageView submit_page_alipay_choose;// 选择支付宝支付标记 ，展示 或者 隐藏
    /**
     * The value 1 (the default; the product page's buy-now sends it) orders through atOnceBuy in
     * onClick; any other value (the pre-sale page sends 0) orders through atOnceBuyPre.
     */
    private int isPre = 1;// 是否预售类型进入的 默认为1，预售  0 ，现货

    /**
     * 0 selects WeChat (the default) and 1 Alipay; it is read only once the order details arrive,
     * so the choice in force at that moment decides the payment route.
     */
    private int weixinOrAlipay = 0;// 微信 还是 支付宝支付标识
    /**
     * Set from the WeChat payment-parameter reply just before WeChatPay, which reads every request
     * field from it.
     */
    private OrderPayBean orderPayBean;
    /**
     * Holds the Alipay order string; set just before requestAlipay reads it.
     */
    private OrderPayForAlipayBean orderPayForAlipayBean;
    /**
     * Set when order details arrive; mHandler reads its order number again after a successful
     * Alipay payment.
     */
    private OrderDetailsMsgBean orderDetailsMsgBean;// 订单信息

    @Override
    public int getLayout() {
        return R.layout.activity_submit_page;
    }

    @Override
    public void initUI() {
        back_icon_tv = (IconTextView) findViewById(R.id.back_icon_tv);
        common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        common_title_tv.setText("提交订单");
        submit_page_weixin = (ImageView) findViewById(R.id.submit_page_weixin);
        submit_page_alipay = (ImageView) findViewById(R.id.submit_page_alipay);
        submit_page_pic = (ImageView) findViewById(R.id.submit_page_pic);
        submit_page_money = (TextView) findViewById(R.id.submit_page_money);
        submit_page_expenses = (TextView) findViewById(R.id.submit_page_expenses);
        submit_page_play = (TextView) findViewById(R.id.submit_page_play);
        submit_page_num = (TextView) findViewById(R.id.submit_page_num);
        submit_page_address = (TextView) findViewById(R.id.submit_page_address);
        submit_page_phone = (TextView) findViewById(R.id.submit_page_phone);
        submit_page_note = (EditText) findViewById(R.id.submit_page_note);
        submit_page_goods_rel = (RelativeLayout) findViewById(R.id.submit_page_goods_rel);
        submit_page_address_rel = (RelativeLayout) findViewById(R.id.submit_page_address_rel);
        submit_page_weixin_choose = (ImageView) findViewById(R.id.submit_page_weixin_choose);
        submit_page_alipay_choose = (ImageView) findViewById(R.id.submit_page_alipay_choose);
    }

    @Override
    public void initAction() {
        // Every listener is this activity, so all taps meet in onClick, which tells them apart by
        // view id.
        back_icon_tv.setOnClickListener(this);
        // 支付
        submit_page_play.setOnClickListener(this);
        // 选择商品
        submit_page_num.setOnClickListener(this);
        submit_page_goods_rel.setOnClickListener(this);
        // 选择地址
        submit_page_address_rel.setOnClickListener(this);
        // 选择微信支付
        submit_page_weixin.setOnClickListener(this);
        // 选择支付宝支付
        submit_page_alipay.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Missing extras fall back to IS_PRE 1 and 0 for the other ints; missing strings stay
        // null.
        isPre = intent.getIntExtra("IS_PRE", 1);
        price = intent.getStringExtra("PLAY_MONEY");
        totalNum = intent.getIntExtra("PLAY_NUM", 0);
        productId = intent.getIntExtra("PRODUCT_ID", 0);
        productTitle = intent.getStringExtra("PRODUCT_TITLE");
        productPic = intent.getStringExtra("PRODUCT_PIC");
        productSize = intent.getStringExtra("PRODUCT_SIZE");
        productColor = intent.getStringExtra("PRODUCT_COLOR");
        productTempleteDesc = intent.getStringExtra("PRODUCT_TEMPLETEDESC");
        // Loads the selected product image, with place_holder_square shown until it arrives.
        ImageLoader.getInstance().displayImage(productPic, submit_page_pic, options);
        // The price text is shown unchanged, e.g. "99.00" gives "合计:RMB 99.00"; shipping is always
        // shown as 0.00.
        submit_page_money.setText("合计:RMB " + price);
        submit_page_expenses.setText("运费：0.00");
        // With PLAY_NUM 3 this reads "共3件".
        submit_page_num.setText("共" + totalNum + "件");
        // 获取缓存的地址
        if (UserInfo.getInstance().getMyAddressBean() != null
                && UserInfo.getInstance().getMyAddressBean().getResult() != null
                && UserInfo.getInstance().getMyAddressBean().getResult().size() > 0) {
            // 默认使用第一个地址
            currAddressID = String.valueOf(UserInfo.getInstance().getMyAddressBean().getResult().get(0).getId());
            // The checks above guarantee a non-empty list before get(0), so the first cached
            // address is shown and its id kept for the order.
            submit_page_address.setText(UserInfo.getInstance().getMyAddressBean().getResult().get(0).getStreet());
            submit_page_phone.setText(UserInfo.getInstance().getMyAddressBean().getResult().get(0).getName()
                    + " " + UserInfo.getInstance().getMyAddressBean().getResult().get(0).getPhone());
        } else {
            // 缓存中没有地址  就再请求一次
            UserPresenter.getInstance().getMyAddressList(new Request4Str() {
                @Override
                public void onGetStr(String strResult) {
                    // The reply is cached even when it has no entries; the cached branch above is
                    // taken on a later visit only if the list is non-empty.
                    MyAddressBean addressBean = new Gson().fromJson(strResult, MyAddressBean.class);
                    UserInfo.getInstance().setMyAddressBean(addressBean);
                    // With no address the address labels are left unchanged and currAddressID
                    // stays null, so pay will ask for an address.
                    if (addressBean.getResult() != null && addressBean.getResult().size() != 0) {
                        // 默认使用第一个地址
                        currAddressID = String.valueOf(UserInfo.getInstance().getMyAddressBean().getResult().get(0).getId());
                        submit_page_address.setText(UserInfo.getInstance().getMyAddressBean().getResult().get(0).getStreet());
                        submit_page_phone.setText(UserInfo.getInstance().getMyAddressBean().getResult().get(0).getName()
                                + " " + UserInfo.getInstance().getMyAddressBean().getResult().get(0).getPhone());
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Ids without a branch fall through and do nothing.
        if (v.getId() == R.id.back_icon_tv) {
            finish();
        } else if (v.getId() == R.id.submit_page_play) {
            //通过地址id，提交创建该订单
            if (isPre == 1) {// 预售 下单
                // TextUtils.isEmpty treats both null and "" as no address, so no order is created
                // without one.
                if (TextUtils.isEmpty(currAddressID)) {
                    // 请输入收货地址
                    ToastUtil.showShort(SubmitPageActivity.this, R.string.no_address);// 提示添加地址
                } else {
                    // Arguments go in the order product id, address id, quantity, size, color and
                    // the note text as typed, which may be empty.
                    HomePresenter.getInstance().atOnceBuy(String.valueOf(productId),
                            currAddressID,
                            String.valueOf(totalNum),
                            productSize,
                            productColor,
                            submit_page_note.getText().toString(),
                            SubmitPageActivity.this,
                            new Request4Str() {
                                @Override
                                public void onGetStr(String strResult) {
                                    Log.e("HB", "立刻购买>>>" + strResult);
                                    // The reply is parsed before its error code is checked; any
                                    // code other than 104 is treated as an order created, and its
                                    // result is used as the order id for the details request.
                                    OrderBuyBean orderBuyBean = new Gson().fromJson(strResult, OrderBuyBean.class);
                                    if (orderBuyBean.getError() == 104) {// 104：没有有效的地址
                                        ToastUtil.showShort(SubmitPageActivity.this, R.string.address_error);
                                    } else {
                                        // 获取订单信息
                                        UserPresenter.getInstance().getOrderDetails(orderBuyBean.getResult(), new Request4Str() {
                                            @Override
                                            public void onGetStr(String strResult) {
                                                // The order number goes into the static
                                                // Constants.CurrPayOrderID, which outlives this
                                                // activity, and keys the payment-parameter request
                                                // below.
                                                orderDetailsMsgBean = new Gson().fromJson(strResult, OrderDetailsMsgBean.class);
                                                Constants.CurrPayOrderID = orderDetailsMsgBean.getResult().getOrderNo();
                                                Log.e("HB", "订单信息>>>" + orderDetailsMsgBean.getResult().getOrderNo());

                                                if (weixinOrAlipay == 0) {
                                                    // 支付订单信息，调用微信支付
                                                    HomePresenter.getInstance().orderPayForWeiXin(orderDetailsMsgBean.getResult().getOrderNo(), new Request4Str() {
                                                        @Override
                                                        public void onGetStr(String strResult) {
                                                            Log.e("HB", "支付订单信息>>>" + strResult);
                                                            orderPayBean = new Gson().fromJson(strResult, OrderPayBean.class);
                                                            // The app id from the reply is also stored in the
                                                            // static Constants.WeChatAppID before the WeChat app
                                                            // is opened.
                                                            Constants.WeChatAppID = orderPayBean.getResult().getAppid();
                                                            WeChatPay();
                                                        }
                                                    });
                                                } else {
                                                    // 支付订单信息，调用支付宝支付
                                                    HomePresenter.getInstance().orderPayForAlipay(orderDetailsMsgBean.getResult().getOrderNo(), new Request4Str() {
                                                        @Override
                                                        public void onGetStr(String strResult) {
                                                            Log.e("HB", "支付订单信息>>>" + strResult);
                                                            // Parsed into orderPayForAlipayBean before
                                                            // requestAlipay, which reads the order string from
                                                            // it.
                                                            orderPayForAlipayBean = new Gson().fromJson(strResult, OrderPayForAlipayBean.class);
                                                            requestAlipay();
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                }
            } else {// 现货 下单
                // Same check as the other branch, with the message given as a literal string.
                if (TextUtils.isEmpty(currAddressID)) ToastUtil.showShort(SubmitPageActivity.this, "请选择收货地址！");
                else {
                    // 现货 下单
                    HomePresenter.getInstance().atOnceBuyPre(String.valueOf(productId),
                            currAddressID,
                            String.valueOf(totalNum),
                            productSize,
                            productColor,
                            submit_page_note.getText().toString(),
                            SubmitPageActivity.this,
                            new Request4Str() {
                                @Override
                                public void onGetStr(String strResult) {
                                    Log.e("HB", "立刻购买>>>" + strResult);
                                    // As on the presale path, error 104 stops here; an order
                                    // number goes on to the order-details request.
                                    OrderBuyBean orderBuyBean = new Gson().fromJson(strResult, OrderBuyBean.class);
                                    if (orderBuyBean.getError() == 104) {// 104：没有有效的地址
                                        ToastUtil.showShort(SubmitPageActivity.this, R.string.address_error);
                                        // Returning here keeps the order-details request from
                                        // running without an order number.
                                        return;
                                    }
                                    // 获取订单信息
                                    UserPresenter.getInstance().getOrderDetails(orderBuyBean.getResult(), new Request4Str() {
                                        @Override
                                        public void onGetStr(String strResult) {
                                            orderDetailsMsgBean = new Gson().fromJson(strResult, OrderDetailsMsgBean.class);
                                            // From here the steps match the other branch: store
                                            // the order number, then fetch WeChat or Alipay
                                            // parameters by weixinOrAlipay.
                                            Constants.CurrPayOrderID = orderDetailsMsgBean.getResult().getOrderNo();
                                            Log.e("HB", "订单信息>>>" + orderDetailsMsgBean.getResult().getOrderNo());
                                            if (weixinOrAlipay == 0) {
                                                // 支付订单信息，调用微信支付
                                                HomePresenter.getInstance().orderPayForWeiXin(orderDetailsMsgBean.getResult().getOrderNo(), new Request4Str() {
                                                    @Override
                                                    public void onGetStr(String strResult) {
                                                        Log.e("HB", "支付订单信息>>>" + strResult);
                                                        orderPayBean = new Gson().fromJson(strResult, OrderPayBean.class);
                                                        Constants.WeChatAppID = orderPayBean.getResult().getAppid();
                                                        WeChatPay();
                                                    }
                                                });
                                            } else {
                                                // 支付订单信息，调用支付宝支付
                                                HomePresenter.getInstance().orderPayForAlipay(orderDetailsMsgBean.getResult().getOrderNo(), new Request4Str() {
                                                    @Override
                                                    public void onGetStr(String strResult) {
                                                        Log.e("HB", "支付订单信息>>>" + strResult);
                                                        orderPayForAlipayBean = new Gson().fromJson(strResult, OrderPayForAlipayBean.class);
                                                        requestAlipay();
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            });
                }
            }
        } else if (v.getId() == R.id.submit_page_goods_rel) {// 选择 商品 （颜色 / 尺寸）
            // Started without a request code, so nothing on this screen changes when it returns.
            Intent intent = new Intent(this, ChosenGoodsActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.submit_page_address_rel) {// 选择 收货地址
            Intent intent = new Intent(this, MyAddressActivity.class);
            intent.putExtra("JUMP_TYPE", 1);// 表明从提交订单页面过去的
            // Request code 100 is the one onActivityResult checks; the picker must also answer
            // with result code 100.
            startActivityForResult(intent, 100);
        } else if (v.getId() == R.id.submit_page_weixin) {// 选择微信支付
            // Only the chosen method's mark is visible; the other becomes INVISIBLE so the row
            // keeps its space.
            submit_page_weixin_choose.setVisibility(View.VISIBLE);
            submit_page_alipay_choose.setVisibility(View.INVISIBLE);
            weixinOrAlipay = 0;
        } else if (v.getId() == R.id.submit_page_alipay) {// 选择支付宝支付
            // Any value other than 0 takes the Alipay route in the order callbacks.
            weixinOrAlipay = 1;
            submit_page_weixin_choose.setVisibility(View.INVISIBLE);
            submit_page_alipay_choose.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other codes, such as a cancelled picker, leave the current address as it is.
        if (requestCode == 100 && resultCode == 100) {
            // 用户选择了某个地址
            MyAddressBean.ResultBean resultBean = (MyAddressBean.ResultBean) data.getSerializableExtra("ADDRESS_DATA");
            // ADDRESS_DATA must hold a serialized MyAddressBean.ResultBean; it replaces whichever
            // address was shown before.
            currAddressID = String.valueOf(resultBean.getId());
            submit_page_address.setText(resultBean.getStreet());
            submit_page_phone.setText(resultBean.getName() + " " + resultBean.getPhone());
        }
    }

    /**
     * 注册微信，并调起微信 app 支付
     */
    private void WeChatPay() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        // 将该app注册到微信
        boolean result = api.registerApp(orderPayBean.getResult().getAppid());
        // The registration result is only logged; the payment request is built and sent whatever
        // it returns.
        Log.e("LHB", "注册微信aresult>>" + result);
        // Every PayReq field is copied from the server's reply unchanged apart from the timestamp.
        PayReq req = new PayReq();
        req.appId = orderPayBean.getResult().getAppid();
        req.partnerId = orderPayBean.getResult().getPartnerid();//商家向财付通申请的商家id
        req.prepayId = orderPayBean.getResult().getPrepayid();//第一步获取到的prepayid
        req.packageValue = orderPayBean.getResult().getPackageX();//商家根据财付通文档填写的数据和签名
        req.nonceStr = orderPayBean.getResult().getNoncestr();//随机串（string）
        // PayReq takes the timestamp as a String, so the number is converted, e.g. 1234 becomes
        // "1234".
        req.timeStamp = String.valueOf(orderPayBean.getResult().getTimestamp());//时间戳，防止重放
        req.sign = orderPayBean.getResult().getSign();//商家根据微信开放平台文档对数据做的签名
        Log.e("LHB", "getAppid>>" + orderPayBean.getResult().getAppid());
        Log.e("LHB", "getPartnerid>>" + orderPayBean.getResult().getPartnerid());
        Log.e("LHB", "getPrepayid>>" + orderPayBean.getResult().getPrepayid());
        Log.e("LHB", "getPackageX>>" + orderPayBean.getResult().getPackageX());
        Log.e("LHB", "getNoncestr>>" + orderPayBean.getResult().getNoncestr());
        Log.e("LHB", "getTimestamp>>" + orderPayBean.getResult().getTimestamp());
        Log.e("LHB", "getSign>>" + orderPayBean.getResult().getSign());
        // sendReq only reports whether the request reached the WeChat app; the payment outcome is
        // not handled in this class.
        Log.e("HB", "发起支付结果>>>" + api.sendReq(req));
    }

    /**
     * 请求支付宝 支付 app
     */
    private void requestAlipay() {
        // The order string from the server is passed to Alipay as it came.
        final String payInfo = orderPayForAlipayBean.getResult();// 订单信息
        // PayTask.pay waits for the user to finish in the Alipay screen, so it runs on a new
        // thread rather than the main one.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(SubmitPageActivity.this);
                String result = alipay.pay(payInfo, true);
                Log.e("HB", "调用支付宝支付接口结果：" + result);
                // PayResult parses the returned string so its status code can be read.
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {// 支付成功
                    // Results go through mHandler so the toast and activity start run on the main
                    // thread, not on the payment thread.
                    mHandler.sendEmptyMessage(1);
                } else {// 支付失败
                    mHandler.sendEmptyMessage(2);
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Success opens the order details for the order number kept in orderDetailsMsgBean and
            // closes this screen, so back does not return to a paid order.
            if (msg.what == 1) {// 支付成功
                ToastUtil.showShort(SubmitPageActivity.this, "支付成功");
                Intent intent = new Intent(SubmitPageActivity.this, OrderDetailsActivity.class);
                intent.putExtra("ORDER_ID", orderDetailsMsgBean.getResult().getOrderNo());
                startActivity(intent);
                finish();
            } else if (msg.what == 2) {// 支付失败
                ToastUtil.showShort(SubmitPageActivity.this, "支付失败");
            }
        }
    };
}
