/*
 * Shows one pre-sale product, fetched by the "PID" extra, and lets a logged-in user pick a size, a
 * color and a quantity in a bottom popup before going on to the order submit page. initUI finds
 * the page and popup views, and initAction wires their clicks; all clicks go to the one onClick,
 * which tells them apart by view id. initData requests the product, parses it with Gson into
 * fundShopDetailsBean, and fills the page, the buyer avatars, the popup option tabs and the
 * countdown. The popup state is kept in shared fields (chosen size and color index, quantity,
 * computed price), and updatePrice turns them into a total. A Timer ticks once a second on its own
 * thread and posts each countdown update to the UI thread until onDestroy cancels it.
 */
package com.shopping.inklego.fund;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdarel.toolkit.activity.BaseActivity;
import com.ixdarel.toolkit.mgr.http.impl.Request4Str;
import com.ixdarel.toolkit.utils.ToastUtil;
import com.ixdarel.toolkit.views.imageview.RoundImageView;
import com.ixdarel.toolkit.views.viewpager.BannerView;
import com.google.gson.Gson;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shopping.inklego.R;
import com.shopping.inklego.adapter.FundDetailsPicAdapter;
import com.shopping.inklego.config.Constants;
import com.shopping.inklego.pojo.FundShopDetailsBean;
import com.shopping.inklego.shop.FragmentContentActivity;
import com.shopping.inklego.shop.HomePresenter;
import com.shopping.inklego.shop.SubmitPageActivity;
import com.shopping.inklego.user.LoginActivity;
import com.shopping.inklego.user.UserInfo;
import com.shopping.inklego.utils.ImageUtil;
import com.shopping.inklego.utils.aotu.DragFlowLayout;
import com.shopping.inklego.views.IconTextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click listener, so every clickable view on the page and in the popup reports to
 * onClick, which tells them apart only by view id.
 */
public class FundDetailsActivity extends BaseActivity implements View.OnClickListener {

    private IconTextView back_icon_tv;
    private TextView common_title_tv;
    private BannerView fund_details_details_bv;
    private TextView fund_details_details_title;
    private RoundImageView fund_details_details_icon;
    private TextView fund_details_details_name;
    private TextView fund_details_details_num01;
    private TextView fund_details_details_num02;
    private TextView fund_details_details_buy_num;
    private ListView fund_details_details_lv;
    private ProgressBar fund_details_details_pro;
    /**
     * Shared default-image options used for the designer thumbnail and for each buyer avatar
     * loaded through ImageLoader.
     */
    private DisplayImageOptions bannerOption = ImageUtil.getImageOptions(R.drawable.banner_default_img);
    /**
     * Null until the details request returns. onClick checks it before opening the popup or the
     * designer page, and updatePrice reads it without a check, so updatePrice may only run after
     * it is set.
     */
    private FundShopDetailsBean fundShopDetailsBean;
    private LinearLayout fund_details_buy_lin;
    private LinearLayout fund_details_lin;
    private TextView fund_details_buy_lin_price;
    private TextView fund_details_details_day;
    private TextView fund_details_details_hour;
    private TextView fund_details_details_minute;
    private TextView fund_details_details_second;
    private IconTextView fund_details_kf;
    private PopupWindow popupWindow;
    private View popup_view;
    private DragFlowLayout popup_grid_size;
    private DragFlowLayout popup_grid_color;
    private LinearLayout popup_add_shop_cart;
    private ImageView popup_num_remove;
    private TextView popup_num;
    private ImageView popup_num_add;
    private TextView popup_price;
    private TextView popup_grid_size_up_tv;
    private TextView popup_grid_color_up_tv;
    private TextView popup_btn_text;

    private RoundImageView fund_details_details_buy_user01;
    private RoundImageView fund_details_details_buy_user02;
    private RoundImageView fund_details_details_buy_user03;
    private RoundImageView fund_details_details_buy_user04;
    private RoundImageView fund_details_details_buy_user05;

    /**
     * A single Timer drives the countdown, with one tick each second once the data has loaded. It
     * is cancelled when the screen is destroyed.
     */
    private Timer timer = new Timer();
    /**
     * Milliseconds left until the end time. It is set once when the data loads, then cut by 1000
     * on each tick, and never goes below 0.
     */
    private long time;
    /**
     * Last total from updatePrice as a two-decimal string (list price plus option extras, times
     * the quantity); it is sent as the amount to the submit page.
     */
    private String price = "0";
    /**
     * Quantity in the popup; the minus button keeps it at 1 or more.
     */
    private int totalNum = 1;
    /**
     * Index of the chosen size option, or -1 when none is chosen. It starts at 0 to match the
     * first size tab, which initData highlights.
     */
    private int chooseSizePositionForPop = 0;
    /**
     * Index of the chosen color option, with the same rules as the size index.
     */
    private int chooseColorPositionForPop = 0;

    /**
     * Two decimals, always shown, with a point whatever the device's locale, so that the result
     * parses again. For example, 5 is formatted as "5.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("######0.00", DecimalFormatSymbols.getInstance(Locale.US));

    @Override
    public int getLayout() {
        return R.layout.activity_fund_details;
    }

    @Override
    public void initUI() {

        // The data callback and formatTime write to these views, so they must be found before
        // either runs.
        back_icon_tv = (IconTextView) this.findViewById(R.id.back_icon_tv);
        common_title_tv = (TextView) this.findViewById(R.id.common_title_tv);
        common_title_tv.setText("预售详情");

        fund_details_details_bv = (BannerView) this.findViewById(R.id.fund_details_details_bv);

        fund_details_details_title = (TextView) this.findViewById(R.id.fund_details_details_title);
        fund_details_details_icon = (RoundImageView) this.findViewById(R.id.fund_details_details_icon);
        fund_details_details_name = (TextView) this.findViewById(R.id.fund_details_details_name);
        fund_details_details_num01 = (TextView) this.findViewById(R.id.fund_details_details_num01);
        fund_details_details_num02 = (TextView) this.findViewById(R.id.fund_details_details_num02);
        fund_details_details_buy_num = (TextView) this.findViewById(R.id.fund_details_details_buy_num);
        fund_details_details_lv = (ListView) this.findViewById(R.id.fund_details_details_lv);
        fund_details_details_pro = (ProgressBar) this.findViewById(R.id.fund_details_details_pro);

        fund_details_buy_lin = (LinearLayout) this.findViewById(R.id.fund_details_buy_lin);
        fund_details_lin = (LinearLayout) this.findViewById(R.id.fund_details_lin);
        fund_details_buy_lin_price = (TextView) this.findViewById(R.id.fund_details_buy_lin_price);

        fund_details_details_day = (TextView) this.findViewById(R.id.fund_details_details_day);
        fund_details_details_hour = (TextView) this.findViewById(R.id.fund_details_details_hour);
        fund_details_details_minute = (TextView) this.findViewById(R.id.fund_details_details_minute);
        fund_details_details_second = (TextView) this.findViewById(R.id.fund_details_details_second);

        fund_details_kf = (IconTextView) this.findViewById(R.id.fund_details_kf);

        fund_details_details_buy_user01 = (RoundImageView) this.findViewById(R.id.fund_details_details_buy_user01);
        fund_details_details_buy_user02 = (RoundImageView) this.findViewById(R.id.fund_details_details_buy_user02);
        fund_details_details_buy_user03 = (RoundImageView) this.findViewById(R.id.fund_details_details_buy_user03);
        fund_details_details_buy_user04 = (RoundImageView) this.findViewById(R.id.fund_details_details_buy_user04);
        fund_details_details_buy_user05 = (RoundImageView) this.findViewById(R.id.fund_details_details_buy_user05);

        // The popup layout is inflated with no parent and kept in one PopupWindow for the life of
        // the screen, so the tabs added in initData stay in it between openings. Its width matches
        // the parent and its height wraps the content.
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_product_details, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.PopupWindowStyle);
        // popup_view is a region of the popup; a click on it closes the popup (see the popup_view
        // case in onClick).
        popup_view = popupView.findViewById(R.id.popup_view);

        popup_grid_size = (DragFlowLayout) popupView.findViewById(R.id.popup_grid_size);
        popup_grid_color = (DragFlowLayout) popupView.findViewById(R.id.popup_grid_color);
        popup_add_shop_cart = (LinearLayout) popupView.findViewById(R.id.popup_add_shop_cart);
        popup_num_remove = (ImageView) popupView.findViewById(R.id.popup_num_remove);
        popup_num = (TextView) popupView.findViewById(R.id.popup_num);
        popup_num_add = (ImageView) popupView.findViewById(R.id.popup_num_add);
        popup_price = (TextView) popupView.findViewById(R.id.popup_price);
        popup_grid_size_up_tv = (TextView) popupView.findViewById(R.id.popup_grid_size_up_tv);
        popup_grid_color_up_tv = (TextView) popupView.findViewById(R.id.popup_grid_color_up_tv);
        popup_btn_text = (TextView) popupView.findViewById(R.id.popup_btn_text);

        popup_add_shop_cart.setOnClickListener(this);
        popup_view.setOnClickListener(this);
        popup_num_remove.setOnClickListener(this);
        popup_num_add.setOnClickListener(this);

    }

    @Override
    public void initAction() {
        back_icon_tv.setOnClickListener(this);
        fund_details_buy_lin.setOnClickListener(this);
        fund_details_kf.setOnClickListener(this);
        fund_details_details_icon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Customer service chat needs a logged-in user. The SDK is initialised with the app
            // key on each tap, and the chat screen opens only from the success callback.
            case R.id.fund_details_kf:

                if (UserInfo.getInstance().getUserData() != null) {

                    MQConfig.init(this, Constants.MQAppKey, new OnInitCallback() {
                        @Override
                        public void onSuccess(String clientId) {
                            ToastUtil.showShort(FundDetailsActivity.this, "连接成功");
                            Intent intent = new MQIntentBuilder(FundDetailsActivity.this).build();
                            startActivity(intent);
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            ToastUtil.showShort(FundDetailsActivity.this, "连接失败");
                        }
                    });
                } else {
                    ToastUtil.showShort(this, "请先登录");
                    // Login is started for a result with the LOGIN_SUCCESS request code, unlike
                    // the buy and cart paths below, which start login without one.
                    startActivityForResult(new Intent(this, LoginActivity.class), Constants.LOGIN_SUCCESS);
                }

                break;
            // Buy bar: for a logged-in user it opens the option popup at the bottom of the page.
            case R.id.fund_details_buy_lin:

                if (UserInfo.getInstance().getUserData() != null) {

                    // The guard stops a second showAtLocation call while the popup is already up,
                    // and the popup opens only once the product has loaded.
                    if (!popupWindow.isShowing() && fundShopDetailsBean != null) {
                        popupWindow.showAtLocation(fund_details_lin, Gravity.BOTTOM, 0, 0);
                    }

                } else {
                    ToastUtil.showShort(this, "请先登录");
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            // Designer avatar: does nothing until the product has loaded, since the designer id
            // comes from the result.
            case R.id.fund_details_details_icon:

                if (fundShopDetailsBean == null) {
                    break;
                }

                Intent intent = new Intent(this, FragmentContentActivity.class);
                intent.putExtra(FragmentContentActivity.FRAGMENT_TYPE, FragmentContentActivity.DESIGNER_DETAIL);
                // Passes the designer's id of the loaded result to the designer detail page.
                intent.putExtra("id", fundShopDetailsBean.getResult().getDesigner_id());

                startActivity(intent);

                break;
            case R.id.back_icon_tv:
                this.finish();
                break;
            // A click on this region of the popup closes it.
            case R.id.popup_view:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            // Lowers the quantity but never below 1. updatePrice runs either way, so the label and
            // total are redrawn even when the count stays at 1.
            case R.id.popup_num_remove:
                if (totalNum > 1) {
                    totalNum--;
                }
                updatePrice();
                break;
            // The quantity has no upper bound here.
            case R.id.popup_num_add:

                totalNum++;
                updatePrice();
                break;
            // Goes on to order submission only when one size and one color are chosen. An index of
            // -1 means the user tapped the chosen tab again and cleared it; then the method
            // returns with a toast naming that option group's title.
            case R.id.popup_add_shop_cart:

                if (UserInfo.getInstance().getUserData() != null) {

                    if (chooseSizePositionForPop < 0) {
                        ToastUtil.showShort(this, "请先选择" + fundShopDetailsBean.getResult().getSize().getTitle());
                        return;
                    } else if (chooseColorPositionForPop < 0) {
                        ToastUtil.showShort(this, "请先选择" + fundShopDetailsBean.getResult().getColor().getTitle());
                        return;
                    }


                    // IS_PRE is passed as 0, and PLAY_MONEY is the total already multiplied by the
                    // quantity. Size and color are sent as the option text looked up by the chosen
                    // index, and the product id string must parse as an int.
                    Intent intent1 = new Intent(this, SubmitPageActivity.class);
                    intent1.putExtra("IS_PRE", 0);
                    intent1.putExtra("PLAY_MONEY", price);
                    intent1.putExtra("PLAY_NUM", totalNum);
                    intent1.putExtra("PRODUCT_ID", Integer.parseInt(fundShopDetailsBean.getResult().getId()));
                    intent1.putExtra("PRODUCT_TITLE", fundShopDetailsBean.getResult().getGoods_title());
                    intent1.putExtra("PRODUCT_PIC", fundShopDetailsBean.getResult().getGoods_url());
                    intent1.putExtra("PRODUCT_SIZE", fundShopDetailsBean.getResult().getSize().getVal().get(chooseSizePositionForPop).getOpt());
                    intent1.putExtra("PRODUCT_COLOR", fundShopDetailsBean.getResult().getColor().getVal().get(chooseColorPositionForPop).getOpt());
                    intent1.putExtra("PRODUCT_TEMPLETEDESC", fundShopDetailsBean.getResult().getGoods_subhead());
                    // The popup is closed before leaving, so it is not still open when the user
                    // comes back.
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    startActivity(intent1);
                } else {
                    ToastUtil.showShort(this, "请先登录");
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
        }
    }

    @Override
    public void initData() {
        // The product id comes from the "PID" extra of the launching intent. The callback fills
        // every part of the page from the parsed result, and it is the only place
        // fundShopDetailsBean is set.
        HomePresenter.getInstance().getFundShopDetails(getIntent().getStringExtra("PID"), new Request4Str() {
            @Override
            public void onGetStr(String strResult) {

                fundShopDetailsBean = new Gson().fromJson(strResult, FundShopDetailsBean.class);

                // Copies the cover URL list into an array, the form that BannerView.setData takes
                // here.
                int bannerLength = fundShopDetailsBean.getResult().getGoods_cover().size();
                String[] str = new String[bannerLength];
                for (int i = 0; i < bannerLength; i++) {
                    str[i] = fundShopDetailsBean.getResult().getGoods_cover().get(i);
                }
                fund_details_details_bv.setData(str);
                fund_details_details_title.setText(fundShopDetailsBean.getResult().getGoods_title());
                ImageLoader.getInstance().displayImage(fundShopDetailsBean.getResult().getThumb(), fund_details_details_icon, bannerOption);
                fund_details_details_name.setText(fundShopDetailsBean.getResult().getNick());

                // Target and sold counts arrive as strings and are shown with a unit suffix. They
                // are parsed as ints just below, so both must be whole numbers.
                fund_details_details_num01.setText(fundShopDetailsBean.getResult().getTarget() + "件");
                fund_details_details_num02.setText(fundShopDetailsBean.getResult().getSale() + "件");
                // Progress is sold as a percent of target, capped at 100 by the first branch. For
                // example, 30 sold of 120 gives 30 * 100 / 120 = 25, with integer division
                // dropping any fraction. A target of 0 with 0 or more sold takes the first branch,
                // so in that case the division never sees a zero target.
                int pro = 0;
                if (Integer.parseInt(fundShopDetailsBean.getResult().getSale()) >= Integer.parseInt(fundShopDetailsBean.getResult().getTarget())) {
                    pro = 100;
                } else {
                    pro = Integer.parseInt(fundShopDetailsBean.getResult().getSale()) * 100 / Integer.parseInt(fundShopDetailsBean.getResult().getTarget());
                }
                fund_details_details_pro.setProgress(pro);

                // The count includes every buyer, while at most five avatars are drawn below.
                fund_details_details_buy_num.setText(fundShopDetailsBean.getResult().getBuyer().size() + "人购买");

                FundDetailsPicAdapter fundDetailsPicAdapter = new FundDetailsPicAdapter(fundShopDetailsBean.getResult());
                fund_details_details_lv.setAdapter(fundDetailsPicAdapter);

                // The list price is shown with two decimals, so "99.9" becomes ￥99.90. updatePrice
                // later starts its total from the same unformatted string.
                fund_details_buy_lin_price.setText("￥" + decimalFormat.format(Double.parseDouble(fundShopDetailsBean.getResult().getPrice())));

                //倒计时时长: the time left until the end
                time = fundShopDetailsBean.getResult().getEnd_time() - System.currentTimeMillis();

                // A TimerTask can be scheduled only once, so scheduling this task a second time
                // throws IllegalStateException, as does scheduling on the timer that onDestroy
                // cancelled. The first tick comes after one second, and until then the countdown
                // views keep their layout text.
                if (!isDestroyed()) {
                    timer.schedule(task, 1000, 1000);
                }

                // Fills the first n avatar slots for n buyers, up to five; with five or more
                // buyers only the first five are shown. With no buyers nothing is loaded, and the
                // slots keep the visibility set in the layout.
                if (fundShopDetailsBean.getResult().getBuyer().size() == 1) {
                    ImageLoader.getInstance().displayImage(fundShopDetailsBean.getResult().getBuyer().get(0).getUrl(), fund_details_details_buy_user01, bannerOption);

                    fund_details_details_buy_user01.setVisibility(View.VISIBLE);
                } else if (fundShopDetailsBean.getResult().getBuyer().size() == 2) {
                    ImageLoader.getInstance().displayImage(fundShopDetailsBean.getResult().getBuyer().get(0).getUrl(), fund_details_details_buy_user01, bannerOption);
                    ImageLoader.getInstance().displayImage(fundShopDetailsBean.getResult().getBuyer().get(1).getUrl(), fund_details_details_buy_user02, bannerOption);

                    fund_details_details_buy_user01.setVisibility(View.VISIBLE);
                    fund_details_details_buy_user02.setVisibility(View.VISIBLE);
                } else if (fundShopDetailsBean.getResult().getBuyer().size() == 3) {
                    ImageLoader.getInstance().displayImage(fundShopDetailsBean.getResult().getBuyer().get(0).getUrl(), fund_details_details_buy_user01, bannerOption);
                    ImageLoader.getInstance().displayImage(fundShopDetailsBean.getResult().getBuyer().get(1).getUrl(), fund_details_details_buy_user02, bannerOption);
                    ImageLoader.getInstance().displayImage(fundShopDetailsBean.getResult().getBuyer().get(2).getUrl(), fund_details_details_buy_user03, bannerOption);

                    fund_details_details_buy_user01.setVisibility(View.VISIBLE);
                    fund_details_details_buy_user02.setVisibility(View.VISIBLE);
                    fund_details_details_buy_user03.setVisibility(View.VISIBLE);
                } else if (fundShopDetailsBean.getResult().getBuyer().size() == 4) {
                    ImageLoader.getInstance().displayImage(fundShopDetailsBean.getResult().getBuyer().get(0).getUrl(), fund_details_details_buy_user01, bannerOption);
                    ImageLoader.getInstance().displayImage(fundShopDetailsBean.getResult().getBuyer().get(1).getUrl(), fund_details_details_buy_user02, bannerOption);
                    ImageLoader.getInstance().displayImage(fundShopDetailsBean.getResult().getBuyer().get(2).getUrl(), fund_details_details_buy_user03, bannerOption);
                    ImageLoader.getInstance().displayImage(fundShopDetailsBean.getResult().getBuyer().get(3).getUrl(), fund_details_details_buy_user04, bannerOption);

                    fund_details_details_buy_user01.setVisibility(View.VISIBLE);
                    fund_details_details_buy_user02.setVisibility(View.VISIBLE);
                    fund_details_details_buy_user03.setVisibility(View.VISIBLE);
                    fund_details_details_buy_user04.setVisibility(View.VISIBLE);
                } else if (fundShopDetailsBean.getResult().getBuyer().size() >= 5) {
                    ImageLoader.getInstance().displayImage(fundShopDetailsBean.getResult().getBuyer().get(0).getUrl(), fund_details_details_buy_user01, bannerOption);
                    ImageLoader.getInstance().displayImage(fundShopDetailsBean.getResult().getBuyer().get(1).getUrl(), fund_details_details_buy_user02, bannerOption);
                    ImageLoader.getInstance().displayImage(fundShopDetailsBean.getResult().getBuyer().get(2).getUrl(), fund_details_details_buy_user03, bannerOption);
                    ImageLoader.getInstance().displayImage(fundShopDetailsBean.getResult().getBuyer().get(3).getUrl(), fund_details_details_buy_user04, bannerOption);
                    ImageLoader.getInstance().displayImage(fundShopDetailsBean.getResult().getBuyer().get(4).getUrl(), fund_details_details_buy_user05, bannerOption);

                    fund_details_details_buy_user01.setVisibility(View.VISIBLE);
                    fund_details_details_buy_user02.setVisibility(View.VISIBLE);
                    fund_details_details_buy_user03.setVisibility(View.VISIBLE);
                    fund_details_details_buy_user04.setVisibility(View.VISIBLE);
                    fund_details_details_buy_user05.setVisibility(View.VISIBLE);
                }


                // The headings of the two option groups come from the result's size and color
                // titles, which the cart toasts also use.
                popup_grid_size_up_tv.setText(fundShopDetailsBean.getResult().getSize().getTitle());
                popup_grid_color_up_tv.setText(fundShopDetailsBean.getResult().getColor().getTitle());

                // Draws the first popup total with quantity 1 and the first size and color chosen,
                // since both indexes start at 0.
                updatePrice();

                // Adds one tab per option in list order, so a tab's child index equals its option
                // index. The click callbacks and the cart extras rely on this.
                for (int i = 0; i < fundShopDetailsBean.getResult().getSize().getVal().size(); i++) {
                    popup_grid_size.addView(createTab(fundShopDetailsBean.getResult().getSize().getVal().get(i).getOpt()));
                }
                for (int i = 0; i < fundShopDetailsBean.getResult().getColor().getVal().size(); i++) {
                    popup_grid_color.addView(createTab(fundShopDetailsBean.getResult().getColor().getVal().get(i).getOpt()));
                }

                // Highlights the first tab of each group to match the starting indexes of 0.
                popup_grid_size.getChildAt(0).setBackgroundResource(R.drawable.shopping_cart_type_d);
                popup_grid_color.getChildAt(0).setBackgroundResource(R.drawable.shopping_cart_type_d);

                // Tapping the chosen tab clears it: the index becomes -1 and the tab gets the
                // plain background. Tapping another tab moves the highlight from the old tab, if
                // any, to the new one. Either way the total is recomputed, so a cleared size drops
                // its extra price.
                popup_grid_size.setOnItemClickCallback(new DragFlowLayout.Callback() {
                    @Override
                    public void onItemClick(int position) {

                        if (chooseSizePositionForPop == position) {
                            popup_grid_size.getChildAt(position).setBackgroundResource(R.drawable.shopping_cart_type_u);
                            chooseSizePositionForPop = -1;
                        } else {
                            if (chooseSizePositionForPop > -1) {
                                popup_grid_size.getChildAt(chooseSizePositionForPop).setBackgroundResource(R.drawable.shopping_cart_type_u);
                            }
                            popup_grid_size.getChildAt(position).setBackgroundResource(R.drawable.shopping_cart_type_d);
                            chooseSizePositionForPop = position;
                        }

                        updatePrice();
                    }
                });

                // Same toggle rule as the size group, applied to the color tabs and
                // chooseColorPositionForPop.
                popup_grid_color.setOnItemClickCallback(new DragFlowLayout.Callback() {
                    @Override
                    public void onItemClick(int position) {

                        if (chooseColorPositionForPop == position) {
                            popup_grid_color.getChildAt(position).setBackgroundResource(R.drawable.shopping_cart_type_u);
                            chooseColorPositionForPop = -1;
                        } else {
                            if (chooseColorPositionForPop > -1) {
                                popup_grid_color.getChildAt(chooseColorPositionForPop).setBackgroundResource(R.drawable.shopping_cart_type_u);
                            }
                            popup_grid_color.getChildAt(position).setBackgroundResource(R.drawable.shopping_cart_type_d);
                            chooseColorPositionForPop = position;
                        }

                        updatePrice();
                    }
                });

            }
        });
    }

    /**
     * Builds one option tab: a text view with 20 px margins on all sides and 20 by 7 px padding.
     * Its selector background is replaced by the chosen or plain drawable once the user starts
     * selecting.
     */
    private View createTab(String text) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int centerMargin = 20;
        layoutParams.rightMargin = centerMargin;
        layoutParams.leftMargin = centerMargin;
        layoutParams.topMargin = centerMargin;
        layoutParams.bottomMargin = centerMargin;

        TextView textView = new TextView(this);
        textView.setPadding(20, 7, 20, 7);
        textView.setTextColor(ContextCompat.getColor(this, R.color.text_color_gray));
        textView.setText(text);
        textView.setBackgroundResource(R.drawable.shopping_cart_type_select);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * Runs on the Timer's background thread each second. The work is posted to the UI thread
     * because it touches views and time, so time is only read and written there.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() { // UI thread
                @Override
                public void run() {
                    // Counts down by one second and clamps at 0, so a sale that has already ended
                    // (negative time at load) shows all zeros from the first tick.
                    if (time > 1000) {
                        time = time - 1000;
                    } else {
                        time = 0;
                    }

                    FundDetailsActivity.this.formatTime(time);
                }
            });
        }
    };

    /**
     * Splits a millisecond count into days, hours, minutes and seconds using each unit's
     * remainder, and writes them as two-digit text. For example, 90,061,000 ms is 1 day
     * (86,400,000) with 3,661,000 left, which gives 1 hour, 1 minute and 1 second, shown as 01 01
     * 01 01. A day count of 100 or more shows all its digits.
     */
    public void formatTime(long ms) {
        ArrayList<String> stringsList = new ArrayList<>();
        // Unit sizes in milliseconds; the day size of 86,400,000 still fits in an int.
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;
        int dd = hh * 24;

        long day = ms / dd;
        long hour = (ms - day * dd) / hh;
        long minute = (ms - day * dd - hour * hh) / mi;
        long second = (ms - day * dd - hour * hh - minute * mi) / ss;
        long milliSecond = ms - day * dd - hour * hh - minute * mi - second * ss;

        // Values below 10 get a leading zero; larger values are printed as they are.
        String strDay = day < 10 ? "0" + day : "" + day; //天
        String strHour = hour < 10 ? "0" + hour : "" + hour;//小时
        String strMinute = minute < 10 ? "0" + minute : "" + minute;//分钟
        String strSecond = second < 10 ? "0" + second : "" + second;//秒
        String strMilliSecond = milliSecond < 10 ? "0" + milliSecond : "" + milliSecond;//毫秒
        strMilliSecond = milliSecond < 100 ? "0" + strMilliSecond : "" + strMilliSecond;

        stringsList.add(strDay);
        stringsList.add(strHour);
        stringsList.add(strMinute);
        stringsList.add(strSecond);

        fund_details_details_day.setText(strDay);
        fund_details_details_hour.setText(strHour);
        fund_details_details_minute.setText(strMinute);
        fund_details_details_second.setText(strSecond);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer thread and any pending ticks. After this the timer accepts no new
        // schedule, which is why initData checks isDestroyed first.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (popupWindow != null & popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds the total from the list price: it adds the chosen size's extra, then the chosen
     * color's, formatting to two decimals after each step, then multiplies by the quantity. For
     * example, price "100", size extra "10", color extra "5.5" and quantity 2 give 110.00, then
     * 115.50, then 231.00. An index of -1 skips that extra.
     */
    private void updatePrice() {
        price = fundShopDetailsBean.getResult().getPrice();

        if (chooseSizePositionForPop >= 0) {
            price = decimalFormat.format(Float.parseFloat(price) + Float.parseFloat(fundShopDetailsBean.getResult().getSize().getVal().get(chooseSizePositionForPop).getPrice()));
        }
        if (chooseColorPositionForPop >= 0) {
            price = decimalFormat.format(Float.parseFloat(price) + Float.parseFloat(fundShopDetailsBean.getResult().getColor().getVal().get(chooseColorPositionForPop).getPrice()));
        }

        price = decimalFormat.format(Double.parseDouble(price) * totalNum);

        // Updates both the quantity label and the total in the popup; every path that changes a
        // price input ends here.
        popup_num.setText(String.valueOf(totalNum));
        popup_price.setText(price);
    }
}
