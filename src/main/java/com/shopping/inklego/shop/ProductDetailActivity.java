/*
 * Shows one product's detail page and lets a logged-in user add it to the cart or buy it. initData
 * asks HomePresenter for the product whose id comes from the intent extra "ID", and the reply
 * arrives as a ProductDetailBean through the EventBus subscriber onEventMainThread, which fills
 * the banner, texts, detail list and option pickers. The option counts choose the mode. When both
 * the size and color lists have fewer than 10 entries, options are picked as chips in a
 * full-screen popup and priced by updatePrice; otherwise a header section with wheel pickers is
 * shown and priced by updatePriceCurr. Both modes share totalNum and price, and both end either in
 * HomePresenter.addShopCart or in starting SubmitPageActivity.
 */
package com.shopping.inklego.shop;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdarel.toolkit.activity.BaseActivity;
import com.ixdarel.toolkit.mgr.http.impl.Request4Str;
import com.ixdarel.toolkit.utils.ToastUtil;
import com.ixdarel.toolkit.views.viewpager.BannerView;
import com.google.gson.Gson;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shopping.inklego.R;
import com.shopping.inklego.adapter.ProductDetailAdapter;
import com.shopping.inklego.config.Constants;
import com.shopping.inklego.pojo.ProductDetailBean;
import com.shopping.inklego.pojo.TrueOrFalseBean;
import com.shopping.inklego.user.LoginActivity;
import com.shopping.inklego.user.ShoppingCartActivity;
import com.shopping.inklego.user.UserInfo;
import com.shopping.inklego.utils.ImageUtil;
import com.shopping.inklego.utils.Utils;
import com.shopping.inklego.utils.aotu.DragFlowLayout;
import com.shopping.inklego.utils.wheel.ArrayWheelAdapter;
import com.shopping.inklego.utils.wheel.WheelView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

/**
 * Implements View.OnClickListener so every view registered in initAction and initData is handled
 * by the single onClick switch on view id.
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView back_icon_tv;
    private TextView common_title_right_itv;
    private TextView common_title_tv;
    private ImageView product_detail_shopping_cart;

    /**
     * The page is one ListView: headerView holds the product info and option section, the rows
     * come from ProductDetailAdapter over the response's detail entries, and footerView is
     * appended below them.
     */
    private ListView common_lv;
    private View headerView;
    private BannerView product_detail_bv;
    private TextView product_detail_title_tv;
    private TextView product_detail_price_tv;
    private ImageView product_detail_logo_iv, product_detail_thumb_iv;
    private TextView product_detail_nick_tv, product_detail_desc_tv;

    /**
     * Header-mode option section, made visible only by onEventMainThread when a size or color list
     * has 10 or more entries.
     */
    private LinearLayout details_header_lin;
    private TextView details_header_size_tv, details_header_size, details_header_color_tv, details_header_color;
    private TextView details_header_num;
    private ImageView details_header_remove, details_header_add;
    private RelativeLayout details_header_size_rel, details_header_color_rel;

    private View footerView;
    private TextView product_detail_buy_tv, product_detail_addShoppingCar_tv, product_detail_shoppingCar_tv;


    /**
     * Full-screen option sheet built once in initData and reused for both add to cart and buy now;
     * popup_view is its backdrop, and a tap on it dismisses the sheet.
     */
    private PopupWindow popupWindow;
    private View popup_view;

    /**
     * Chip containers for popup mode; a chip's child index equals the option's index in the
     * response lists once the prompt entries have been removed.
     */
    private DragFlowLayout popup_grid_size, popup_grid_color;
    private LinearLayout popup_add_shop_cart;
    private ImageView popup_num_remove;
    private ImageView popup_num_add;

    private TextView popup_num, popup_price;

    private TextView popup_grid_size_up_tv, popup_grid_color_up_tv;

    private TextView popup_btn_text;

    private RelativeLayout product_detail_rel;

    /**
     * Null until onEventMainThread stores the reply; by then its size and color lists no longer
     * contain their leading prompt entry.
     */
    private ProductDetailBean responseBean;

    private ProductDetailAdapter detailAdapter;

    private DisplayImageOptions options;

    /**
     * Latest computed total as a two-decimal string. Whichever of updatePrice or updatePriceCurr
     * ran last wrote it, and it is sent to SubmitPageActivity as PLAY_MONEY.
     */
    private String price = "0";
    /**
     * Quantity shared by the popup and the header controls; the minus handlers never take it below
     * 1, while the plus handlers have no upper limit.
     */
    private int totalNum = 1;

    /**
     * 1 means add to cart and 2 means buy now. The footer buttons set it before calling
     * addShopCartOrBuyFun, and the popup's confirm button reads it again later.
     */
    private int addShopCartOrBuy = 1;

    /**
     * Header-mode option indexes set by the wheel pickers; -1 means nothing chosen, and
     * addShopCartOrBuyFun stops with a prompt until both are set.
     */
    private int chooseSize = -1;
    private int chooseColor = -1;
    /**
     * The result always has two decimals and at least one integer digit, so 3.5 becomes "3.50" and
     * 0.456 becomes "0.46". Every price string in this class is parsed back from this format, so
     * its decimal point is "." whatever the device's language.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("######0.00", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Popup-mode option indexes. They start at 0 to match the first chip of each group, which is
     * highlighted when the chips are built, and they become -1 when the user taps the selected
     * chip again.
     */
    private int chooseSizePositionForPop = 0;
    private int chooseColorPositionForPop = 0;

    /**
     * Option labels cut from the first size and color entries of the reply; used as section
     * headings and inside the "please choose" prompts.
     */
    private String productStr01, productStr02;

    /**
     * Image options with the square placeholder drawable, used when loading the designer thumbnail
     * in onEventMainThread.
     */
    public ProductDetailActivity() {
        options = ImageUtil.getImageOptions(R.drawable.place_holder_square);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_product_detail;
    }

    /**
     * Only looks views up. The header views come from a separately inflated product_detail_header
     * layout, which initData then attaches to the list.
     */
    @Override
    public void initUI() {

        back_icon_tv = findViewById(R.id.back_icon_tv);
        common_title_right_itv = findViewById(R.id.common_title_right_itv);
        common_title_tv = findViewById(R.id.common_title_tv);
        product_detail_shopping_cart = findViewById(R.id.product_detail_shopping_cart);

        common_lv = findViewById(R.id.common_lv);
        common_lv.setDividerHeight(0);

        // Inflated without a parent because ListView.addHeaderView in initData is what attaches
        // it.
        headerView = LayoutInflater.from(this).inflate(R.layout.product_detail_header, null);

        product_detail_bv = headerView.findViewById(R.id.product_detail_bv);
        product_detail_title_tv = headerView.findViewById(R.id.product_detail_title_tv);
        product_detail_price_tv = headerView.findViewById(R.id.product_detail_price_tv);
        product_detail_logo_iv = headerView.findViewById(R.id.product_detail_logo_iv);
        product_detail_thumb_iv = headerView.findViewById(R.id.product_detail_thumb_iv);
        product_detail_nick_tv = headerView.findViewById(R.id.product_detail_nick_tv);
        product_detail_desc_tv = headerView.findViewById(R.id.product_detail_desc_tv);

        details_header_lin = headerView.findViewById(R.id.details_header_lin);
        details_header_size_tv = headerView.findViewById(R.id.details_header_size_tv);
        details_header_size = headerView.findViewById(R.id.details_header_size);
        details_header_color_tv = headerView.findViewById(R.id.details_header_color_tv);
        details_header_color = headerView.findViewById(R.id.details_header_color);
        details_header_num = headerView.findViewById(R.id.details_header_num);
        details_header_remove = headerView.findViewById(R.id.details_header_remove);
        details_header_add = headerView.findViewById(R.id.details_header_add);

        details_header_size_rel = headerView.findViewById(R.id.details_header_size_rel);
        details_header_color_rel = headerView.findViewById(R.id.details_header_color_rel);

        footerView = LayoutInflater.from(this).inflate(R.layout.product_detail_footer, null);
        // The three bottom buttons are looked up in the activity's own layout, not inside
        // footerView.
        product_detail_buy_tv = findViewById(R.id.product_detail_buy_tv);
        product_detail_addShoppingCar_tv = findViewById(R.id.product_detail_addShoppingCar_tv);
        product_detail_shoppingCar_tv = findViewById(R.id.product_detail_shoppingCar_tv);

        product_detail_rel = findViewById(R.id.product_detail_rel);

    }

    /**
     * Registers this activity as listener on the views found in initUI, so it needs those fields
     * to be set first. The popup's listeners are registered in initData instead, because the popup
     * is inflated there.
     */
    @Override
    public void initAction() {
        back_icon_tv.setOnClickListener(this);
        common_title_right_itv.setOnClickListener(this);

        product_detail_buy_tv.setOnClickListener(this);
        product_detail_addShoppingCar_tv.setOnClickListener(this);
        product_detail_shoppingCar_tv.setOnClickListener(this);

        details_header_size_rel.setOnClickListener(this);
        details_header_color_rel.setOnClickListener(this);

        details_header_remove.setOnClickListener(this);
        details_header_add.setOnClickListener(this);

        product_detail_shopping_cart.setOnClickListener(this);
    }

    /**
     * Header and footer are added here, before onEventMainThread sets the adapter. The detail
     * request then goes out with the intent's "ID" extra, or 0 when it is absent, and the popup is
     * built so it exists before the reply arrives.
     */
    @Override
    public void initData() {
        common_lv.addHeaderView(headerView);
        common_lv.addFooterView(footerView);

        HomePresenter.getInstance().getProductDetail(String.valueOf(getIntent().getIntExtra("ID", 0)));

        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_product_details, null);
        // MATCH_PARENT in both directions lets the backdrop popup_view cover the screen, so
        // tapping outside the sheet's content lands on it and closes the sheet.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.PopupWindowStyle);

        popup_view = popupView.findViewById(R.id.popup_view);
        popup_grid_size = popupView.findViewById(R.id.popup_grid_size);
        popup_grid_color = popupView.findViewById(R.id.popup_grid_color);
        popup_add_shop_cart = popupView.findViewById(R.id.popup_add_shop_cart);

        popup_num_remove = popupView.findViewById(R.id.popup_num_remove);
        popup_num = popupView.findViewById(R.id.popup_num);
        popup_num_add = popupView.findViewById(R.id.popup_num_add);

        popup_price = popupView.findViewById(R.id.popup_price);

        popup_grid_size_up_tv = popupView.findViewById(R.id.popup_grid_size_up_tv);
        popup_grid_color_up_tv = popupView.findViewById(R.id.popup_grid_color_up_tv);

        popup_btn_text = popupView.findViewById(R.id.popup_btn_text);

        popup_add_shop_cart.setOnClickListener(this);
        popup_view.setOnClickListener(this);
        popup_num_remove.setOnClickListener(this);
        popup_num_add.setOnClickListener(this);

    }

    /**
     * Handles the detail reply posted through EventBus. It fills every view from the bean and then
     * sets up either popup mode or header mode from the option counts.
     */
    @Subscribe
    public void onEventMainThread(ProductDetailBean bean) {
        // The first size and color entries are prompt texts; the label is what follows the marker
        // "选择", with "==" removed. Example: "==选择X==" has the marker at index 2, so substring(4)
        // gives "X==" and the replace leaves "X". Both lists must hold at least this entry, since
        // get(0) reads it.
        productStr01 = bean.getResult().getSize().get(0).getSize().substring(
                bean.getResult().getSize().get(0).getSize().indexOf("选择") + 2).replace("==", "");
        productStr02 = bean.getResult().getColor().get(0).getColor().substring(
                bean.getResult().getColor().get(0).getColor().indexOf("选择") + 2).replace("==", "");

        // Removing the prompt entries makes the remaining indices line up with chip positions,
        // wheel positions and the indexes used for pricing and for the cart request.
        bean.getResult().getSize().remove(0);
        bean.getResult().getColor().remove(0);

        this.responseBean = bean;

        // The banner URLs are copied from the list into the array form that BannerView.setData
        // takes.
        String[] urls = new String[bean.getResult().getBanner().size()];

        for (int i = 0; i < urls.length; i++) {
            urls[i] = bean.getResult().getBanner().get(i);
        }

        product_detail_bv.setData(urls);

        detailAdapter = new ProductDetailAdapter(bean.getResult().getDetails());
        common_lv.setAdapter(detailAdapter);

        product_detail_title_tv.setText(bean.getResult().getTitle());
        // Displayed price is the product price plus the category price, which arrives as a string
        // and is parsed with Float.parseFloat; any "¥" in the formatted text is replaced by "RMB".
        product_detail_price_tv.setText(Utils.getPriceStr(bean.getResult().getPrice() +
                Float.parseFloat(bean.getResult().getCate().getPrice())).replace("¥", "RMB"));

        String classTxt = bean.getResult().getCate().getTitle();
        common_title_tv.setText(classTxt);

        // The logo is only swapped when the category title contains one of these words; otherwise
        // the header layout's own image stays.
        if (classTxt.contains("棉花糖") || classTxt.contains("糖果")) {
            product_detail_logo_iv.setImageResource(R.drawable.brand_zoeat_logo);
        }

        ImageLoader.getInstance().displayImage(
                bean.getResult().getDesigner().getThumb(), product_detail_thumb_iv, options);
        product_detail_nick_tv.setText(bean.getResult().getDesigner().getNick());
        product_detail_desc_tv.setText(bean.getResult().getDesigner().getDescription());

        // popup
        if (bean.getResult().getSize().size() < 10 && bean.getResult().getColor().size() < 10) {
            // Popup mode, taken when both lists have fewer than 10 options. The initial price is
            // computed here with index 0 for both options, matching the chips highlighted just
            // below.
            popup_grid_size_up_tv.setText(productStr01);
            popup_grid_color_up_tv.setText(productStr02);

            updatePrice();

            for (int i = 0; i < bean.getResult().getSize().size(); i++) {
                popup_grid_size.addView(createTab(bean.getResult().getSize().get(i).getSize()));
            }
            for (int j = 0; j < bean.getResult().getColor().size(); j++) {
                popup_grid_color.addView(createTab(bean.getResult().getColor().get(j).getColor()));
            }

            // Highlights the first chip of each group, in step with chooseSizePositionForPop and
            // chooseColorPositionForPop starting at 0.
            popup_grid_size.getChildAt(0).setBackgroundResource(R.drawable.shopping_cart_type_d);
            popup_grid_color.getChildAt(0).setBackgroundResource(R.drawable.shopping_cart_type_d);

            // Single-choice toggle. With chip 2 selected, tapping 2 again resets its background
            // and sets the index to -1; tapping 4 resets chip 2, highlights chip 4 and stores 4.
            // The > -1 guard skips the reset when nothing was selected.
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

                    // Repricing after every tap means a deselected option no longer adds its
                    // surcharge.
                    updatePrice();
                }
            });
            // Same toggle for the color chips, keeping chooseColorPositionForPop in step with the
            // highlighted chip.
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

        } else {
            // Header mode, for lists of 10 or more options. The pickers show placeholder text
            // rebuilt from the labels, so label X shows "==选择X==", and chooseSize and chooseColor
            // stay -1 until a wheel is confirmed.
            details_header_lin.setVisibility(View.VISIBLE);
            details_header_size_tv.setText(productStr01);
            details_header_size.setText("==选择" + productStr01 + "==");
            details_header_color_tv.setText(productStr02);
            details_header_color.setText("==选择" + productStr02 + "==");
        }
    }

    /**
     * Builds one option chip: gray text with margins and padding given in raw pixels. The chip
     * callbacks then set the _d background on the selected chip and _u on the one being
     * deselected.
     */
    private View createTab(String name) {
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rl.rightMargin = 20;
        rl.leftMargin = 20;
        rl.topMargin = 20;
        rl.bottomMargin = 20;
        TextView view = new TextView(this);
        view.setPadding(20, 7, 20, 7);
        view.setTextColor(getColor(R.color.text_color_gray));
        view.setText(name);
        view.setBackgroundResource(R.drawable.shopping_cart_type_select);
        view.setLayoutParams(rl);
        return view;
    }

    /**
     * Header-mode price: product plus category price, plus the chosen size and color surcharges
     * when chosen, times totalNum. Each step is formatted and parsed back, so rounding to two
     * decimals happens at every step. Example: base 10 and category "2.5" give "12.50", a size
     * surcharge of 3 gives "15.50", and totalNum 2 gives "31.00", shown in the header without the
     * RMB prefix.
     */
    private void updatePriceCurr() {
        price = decimalFormat.format(responseBean.getResult().getPrice() +
                Float.parseFloat(responseBean.getResult().getCate().getPrice()));
        Log.e("HB", "1111>>>>" + price);
        if (chooseSize >= 0) {
            price = decimalFormat.format(Float.parseFloat(price) + responseBean.getResult().getSize().get(chooseSize).getAddPrice());
        }
        Log.e("HB", "222>>>>" + price);
        if (chooseColor >= 0) {
            price = decimalFormat.format(Float.parseFloat(price) + responseBean.getResult().getColor().get(chooseColor).getAddPrice());
        }
        Log.e("HB", "333>>>>" + price);
        // The quantity step parses as double, while the surcharge steps above parse as float.
        price = decimalFormat.format((Double.parseDouble(price)) * totalNum);
        Log.e("HB", "444>>>>" + price);

        product_detail_price_tv.setText(price);
    }

    /**
     * Popup-mode counterpart of updatePriceCurr using the popup indexes. It also writes totalNum
     * into popup_num, which is why the popup plus and minus handlers only change totalNum and call
     * this.
     */
    private void updatePrice() {
        price = decimalFormat.format(responseBean.getResult().getPrice() +
                Float.parseFloat(responseBean.getResult().getCate().getPrice()));
        Log.e("HB", "1>>>" + price);
        if (chooseSizePositionForPop >= 0) {
            price = decimalFormat.format(Float.parseFloat(price) + responseBean.getResult().getSize().get(chooseSizePositionForPop).getAddPrice());
            Log.e("HB", "2>>>" + price);
        }
        if (chooseColorPositionForPop >= 0) {
            price = decimalFormat.format(Float.parseFloat(price) + responseBean.getResult().getColor().get(chooseColorPositionForPop).getAddPrice());
            Log.e("HB", "3>>>" + price);
        }
        price = decimalFormat.format((Double.parseDouble(price)) * totalNum);

        popup_num.setText(String.valueOf(totalNum));
        popup_price.setText(price);
    }

    /**
     * One dispatcher for every registered view. Each branch that needs a user checks UserInfo
     * first and sends the user to LoginActivity when there is none.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_icon_tv:
                finish();
                break;
            case R.id.product_detail_shopping_cart:
                if (UserInfo.getInstance().getUserData() != null) {
                    startActivity(new Intent(this, ShoppingCartActivity.class));
                } else {
                    ToastUtil.showShort(this, "请先登录");
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.product_detail_shoppingCar_tv:
                // Starts customer-service chat: MQConfig is initialised with Constants.MQAppKey on
                // each tap, and the chat screen opens only from onSuccess. Without a user, login
                // is started for a result with Constants.LOGIN_SUCCESS rather than as a plain
                // start.
                if (UserInfo.getInstance().getUserData() != null) {
                    MQConfig.init(this, Constants.MQAppKey, new OnInitCallback() {
                        @Override
                        public void onSuccess(String clientId) {
                            ToastUtil.showShort(ProductDetailActivity.this, "连接成功");
                            Intent intent = new MQIntentBuilder(ProductDetailActivity.this).build();
                            startActivity(intent);
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            ToastUtil.showShort(ProductDetailActivity.this, "连接失败");
                        }
                    });
                } else {
                    ToastUtil.showShort(this, "请先登录");
                    startActivityForResult(new Intent(this, LoginActivity.class), Constants.LOGIN_SUCCESS);
                }
                break;
            case R.id.product_detail_addShoppingCar_tv:
                // The mode is stored before the shared handler runs, because in popup mode the
                // choice is only acted on later, when the popup's confirm button is pressed.
                addShopCartOrBuy = 1;
                addShopCartOrBuyFun();
                break;
            case R.id.product_detail_buy_tv:
                addShopCartOrBuy = 2;
                addShopCartOrBuyFun();
                break;
            // A tap on the backdrop closes the sheet; the chosen options and quantity are kept for
            // the next time it opens.
            case R.id.popup_view:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.popup_num_remove:
                // Minus stops at 1; updatePrice still runs so popup_num and popup_price show the
                // current values.
                if (totalNum > 1) {
                    totalNum--;
                }
                updatePrice();
                break;
            case R.id.popup_num_add:
                totalNum++;
                updatePrice();
                break;
            case R.id.popup_add_shop_cart:
                if (UserInfo.getInstance().getUserData() != null) {
                    // Popup confirm needs a chip selected in both groups; a group left at -1 stops
                    // here with a prompt that names its label.
                    if (chooseSizePositionForPop < 0) {
                        ToastUtil.showShort(ProductDetailActivity.this, "请先选择" + productStr01);
                        return;
                    }
                    if (chooseColorPositionForPop < 0) {
                        ToastUtil.showShort(ProductDetailActivity.this, "请先选择" + productStr02);
                        return;
                    }
                    // 加入购物车
                    if (addShopCartOrBuy == 1) {
                        // The cart request sends the option texts, not their indexes. The reply is
                        // parsed as TrueOrFalseBean, and the popup is closed whether or not the
                        // add succeeded.
                        HomePresenter.getInstance().addShopCart(
                                responseBean.getResult().getId(),
                                responseBean.getResult().getSize().get(chooseSizePositionForPop).getSize(),
                                responseBean.getResult().getColor().get(chooseColorPositionForPop).getColor(),
                                totalNum,
                                ProductDetailActivity.this, new Request4Str() {
                                    @Override
                                    public void onGetStr(String strResult) {
                                        TrueOrFalseBean bean = new Gson().fromJson(strResult, TrueOrFalseBean.class);
                                        if (popupWindow.isShowing()) {
                                            popupWindow.dismiss();
                                        }
                                        if (bean.isResult()) {
                                            ToastUtil.showShort(ProductDetailActivity.this, "加入购物车成功");
                                        } else {
                                            ToastUtil.showShort(ProductDetailActivity.this, "加入购物车失败");
                                        }
                                    }
                                });
                        // 立即购买
                    } else {
                        // Buy now opens the order page with IS_PRE 1, the last price from
                        // updatePrice, the quantity and the chosen option texts; the popup is
                        // closed before the new screen starts.
                        Intent intent = new Intent(ProductDetailActivity.this, SubmitPageActivity.class);
                        intent.putExtra("IS_PRE", 1); // 为1 是立即购买
                        intent.putExtra("PLAY_MONEY", price);
                        intent.putExtra("PLAY_NUM", totalNum);
                        intent.putExtra("PRODUCT_ID", responseBean.getResult().getId());
                        intent.putExtra("PRODUCT_TITLE", responseBean.getResult().getTitle());
                        intent.putExtra("PRODUCT_PIC", responseBean.getResult().getPicture());
                        intent.putExtra("PRODUCT_SIZE", responseBean.getResult().getSize().get(chooseSizePositionForPop).getSize());
                        intent.putExtra("PRODUCT_COLOR", responseBean.getResult().getColor().get(chooseColorPositionForPop).getColor());
                        intent.putExtra("PRODUCT_TEMPLETEDESC", responseBean.getResult().getTempleteDesc());

                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        startActivity(intent);
                    }
                } else {
                    ToastUtil.showShort(this, "请先登录");
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            // The wheel list is rebuilt from the reply on each tap and kept in a field, so the
            // confirm callback reads the same list to show the chosen text.
            case R.id.details_header_size_rel:
                strListSize = new ArrayList<String>();
                for (int i = 0; i < responseBean.getResult().getSize().size(); i++) {
                    strListSize.add(responseBean.getResult().getSize().get(i).getSize());
                }
                alertBottomWheelOption(strListSize, new OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int postion) {
                        // postion is the wheel's current item, an index into strListSize and into
                        // the reply's size list alike; the price is recomputed at once with the
                        // new surcharge.
                        chooseSize = postion;
                        details_header_size.setText(strListSize.get(postion));
                        updatePriceCurr();
                    }
                });
                break;
            case R.id.details_header_color_rel:
                strListColor = new ArrayList<String>();
                for (int i = 0; i < responseBean.getResult().getColor().size(); i++) {
                    strListColor.add(responseBean.getResult().getColor().get(i).getColor());
                }
                alertBottomWheelOption(strListColor, new OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int postion) {
                        // Same flow for color: the index is stored for pricing and the cart
                        // request, and the picker shows the chosen text.
                        chooseColor = postion;
                        details_header_color.setText(strListColor.get(postion));
                        updatePriceCurr();
                    }
                });
                break;
            // Header quantity controls: like the popup ones, but they reprice with updatePriceCurr
            // and write the count to details_header_num themselves.
            case R.id.details_header_remove:
                if (totalNum > 1) {
                    totalNum--;
                }
                updatePriceCurr();
                details_header_num.setText(String.valueOf(totalNum));
                break;
            case R.id.details_header_add:
                totalNum++;
                updatePriceCurr();
                details_header_num.setText(String.valueOf(totalNum));
                break;
            default:
                break;
        }
    }

    /**
     * Option texts for the header wheels, filled in onClick just before each wheel opens.
     */
    private ArrayList<String> strListSize;
    private ArrayList<String> strListColor;

    /**
     * Shared handler for the footer's add-to-cart and buy-now buttons; addShopCartOrBuy must be
     * set before the call. In popup mode it only opens the sheet, and in header mode it acts at
     * once on the wheel choices.
     */
    private void addShopCartOrBuyFun() {
        if (UserInfo.getInstance().getUserData() != null) {
            // This runs only once the detail result has arrived through onEventMainThread; a tap
            // before that does nothing.
            if (responseBean != null && responseBean.getResult() != null) {
                // Same threshold as onEventMainThread, so the handler uses the mode whose controls
                // are actually on screen.
                if (responseBean.getResult().getSize().size() < 10 && responseBean.getResult().getColor().size() < 10) {
                    if (addShopCartOrBuy == 1) {
                        popup_btn_text.setText("加入购物车");
                    } else {
                        popup_btn_text.setText("立即购买");
                    }
                    // The sheet's button text follows the mode, and the sheet is shown at the
                    // bottom of product_detail_rel only if it is not already showing.
                    if (!popupWindow.isShowing()) {
                        popupWindow.showAtLocation(product_detail_rel, Gravity.BOTTOM, 0, 0);
                    }
                } else {
                    // Both header choices start at -1, so the user must confirm each wheel before
                    // adding or buying; the prompt names the missing label.
                    if (chooseSize == -1) {
                        ToastUtil.showShort(ProductDetailActivity.this, "请选择" + productStr01);
                        return;
                    }
                    if (chooseColor == -1) {
                        ToastUtil.showShort(ProductDetailActivity.this, "请选择" + productStr02);
                        return;
                    }
                    // Header-mode cart request, with the same parameters and reply handling as the
                    // popup path but no sheet to close.
                    if (addShopCartOrBuy == 1) {
                        HomePresenter.getInstance().addShopCart(
                                responseBean.getResult().getId(),
                                responseBean.getResult().getSize().get(chooseSize).getSize(),
                                responseBean.getResult().getColor().get(chooseColor).getColor(),
                                totalNum,
                                ProductDetailActivity.this, new Request4Str() {
                                    @Override
                                    public void onGetStr(String strResult) {
                                        TrueOrFalseBean bean = new Gson().fromJson(strResult, TrueOrFalseBean.class);
                                        if (bean.isResult()) {
                                            ToastUtil.showShort(ProductDetailActivity.this, "加入购物车成功");
                                        } else {
                                            ToastUtil.showShort(ProductDetailActivity.this, "加入购物车失败");
                                        }
                                    }
                                });
                    } else {
                        // Header-mode buy now passes the price last written by updatePriceCurr,
                        // together with the chosen size and color texts.
                        Intent intent = new Intent(ProductDetailActivity.this, SubmitPageActivity.class);
                        intent.putExtra("PLAY_MONEY", price);
                        intent.putExtra("PLAY_NUM", totalNum);
                        intent.putExtra("PRODUCT_ID", responseBean.getResult().getId());
                        intent.putExtra("PRODUCT_TITLE", responseBean.getResult().getTitle());
                        intent.putExtra("PRODUCT_PIC", responseBean.getResult().getPicture());
                        intent.putExtra("PRODUCT_SIZE", responseBean.getResult().getSize().get(chooseSize).getSize());
                        intent.putExtra("PRODUCT_COLOR", responseBean.getResult().getColor().get(chooseColor).getColor());
                        intent.putExtra("PRODUCT_TEMPLETEDESC", responseBean.getResult().getTempleteDesc());
                        startActivity(intent);
                    }
                }
            }
        } else {
            ToastUtil.showShort(this, "请先登录");
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * Shows a full-screen bottom wheel over _wheelArea and reports the chosen index to
     * onWheelViewClick. Only the confirm button reports a choice; cancel and taps above the wheel
     * close it without calling back.
     */
    public void alertBottomWheelOption(ArrayList<?> _wheelArea, final OnWheelViewClick onWheelViewClick) {
        final PopupWindow promptPopup = new PopupWindow();
        View view = LayoutInflater.from(this).inflate(R.layout.layout_bottom_wheel, null);
        TextView tv_confirm = (TextView) view.findViewById(R.id.btnSubmit);
        final WheelView wv_option = (WheelView) view.findViewById(R.id.wv_option);
        wv_option.setAdapter(new ArrayWheelAdapter<>(_wheelArea));
        wv_option.setCyclic(false);
        wv_option.setTextSize(16f);
        // The popup is dismissed before the callback, then the wheel's current item is passed on
        // as the chosen index.
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptPopup.dismiss();
                onWheelViewClick.onClick(v, wv_option.getCurrentItem());
            }
        });

        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptPopup.dismiss();
            }
        });

        // dismiss when the user taps above the wheel container
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Compares the touch's y with the top of ll_container on ACTION_UP. Returning true
                // consumes every touch that reaches the root view, so touches on the backdrop
                // never fall through.
                int height = v.findViewById(R.id.ll_container).getTop();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int y = (int) event.getY();
                    if (y < height) {
                        promptPopup.dismiss();
                    }
                }
                return true;
            }
        });
        promptPopup.setContentView(view);
        // Outside touches, focus and a background drawable are set together on the prompt popup;
        // focus lets it take key events while it is open.
        promptPopup.setOutsideTouchable(true);
        promptPopup.setFocusable(true);
        promptPopup.setBackgroundDrawable(new BitmapDrawable());
        promptPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        promptPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // Anchored to the first child of the activity's content frame; with MATCH_PARENT size and
        // Gravity.CENTER the popup covers the whole window.
        promptPopup.showAtLocation(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), Gravity.CENTER, 0, 0);
    }

    /**
     * Callback for alertBottomWheelOption: view is the confirm button and postion the index of the
     * confirmed item.
     */
    public interface OnWheelViewClick {
        void onClick(View view, int postion);
    }

}
