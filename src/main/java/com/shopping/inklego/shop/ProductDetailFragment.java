/*
 * Shows one product's detail page: it requests the product named by the "id" argument, and when
 * the ProductDetailBean event arrives it fills a list header (banner, title, price, designer) and
 * the list rows. Options are picked on one of two paths, chosen by how many sizes and colors there
 * are: a bottom popup with size and color grids, or header rows that open wheel pickers. The grid
 * path keeps its picks in the two adapters and the wheel path in chooseSize and chooseColor; both
 * share totalNum, price and addShopCartOrBuy. The buy and add-to-cart buttons store the action and
 * call addShopCartOrBuyFun, which requires a logged-in user and then opens the popup or acts at
 * once. Acting means an add-to-cart request through HomePresenter or starting SubmitPageActivity
 * with the order extras.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdarel.toolkit.fragment.BaseFragment;
import com.ixdarel.toolkit.mgr.http.impl.Request4Str;
import com.ixdarel.toolkit.utils.ToastUtil;
import com.ixdarel.toolkit.views.viewpager.BannerView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shopping.inklego.R;
import com.shopping.inklego.adapter.AddShopCartAdapter;
import com.shopping.inklego.adapter.ProductDetailAdapter;
import com.shopping.inklego.pojo.AddShopCartBean;
import com.shopping.inklego.pojo.ProductDetailBean;
import com.shopping.inklego.user.LoginActivity;
import com.shopping.inklego.user.ShoppingCartActivity;
import com.shopping.inklego.user.UserInfo;
import com.shopping.inklego.utils.ImageUtil;
import com.shopping.inklego.utils.Utils;
import com.shopping.inklego.utils.wheel.ArrayWheelAdapter;
import com.shopping.inklego.utils.wheel.WheelView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

/**
 * 商品详情页
 */
public class ProductDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Callback used by alertBottomWheelOption: it receives the confirm button and the index of the
     * wheel item that is current when confirm is tapped.
     */
    public interface OnWheelViewClick {
        void onClick(View view, int postion);
    }

    private TextView back_icon_tv;
    private TextView common_title_right_itv;
    private TextView common_title_tv;
    private ImageView product_detail_shopping_cart;
    private ListView common_lv;
    private View headerView;

    private BannerView product_detail_bv;
    private TextView product_detail_title_tv;
    private TextView product_detail_price_tv;
    private ImageView product_detail_logo_iv;
    private ImageView product_detail_thumb_iv;
    private TextView product_detail_nick_tv;
    private TextView product_detail_desc_tv;
    private LinearLayout details_header_lin;
    private TextView details_header_size_tv;
    private TextView details_header_size;
    private TextView details_header_color_tv;
    private TextView details_header_color;
    private TextView details_header_num;
    private ImageView details_header_remove;
    private ImageView details_header_add;

    private ProductDetailAdapter detailAdapter;

    /**
     * Display options built from the square placeholder drawable and used when loading the
     * designer thumbnail.
     */
    private DisplayImageOptions options = ImageUtil.getImageOptions(R.drawable.place_holder_square);
    private View footerView;
    private TextView product_detail_buy_tv;
    private TextView product_detail_addShoppingCar_tv;
    private TextView product_detail_shoppingCar_tv;
    /**
     * Null until the detail event arrives. The size and color lists inside have already had their
     * first title entry removed, so picker and grid positions index real options directly.
     */
    private ProductDetailBean responseBean;

    private PopupWindow popupWindow;
    private LinearLayout popup_add_shop_cart;
    private ImageView popup_num_remove;
    private ImageView popup_num_add;
    private TextView popup_num;
    private TextView popup_price;
    private View popup_view;
    private GridView popup_grid_size;
    private GridView popup_grid_color;
    private RelativeLayout details_header_size_rel;
    private RelativeLayout details_header_color_rel;
    private TextView popup_btn_text;

    /**
     * Last computed total as a two-decimal string, sent as PLAY_MONEY when buying. It stays "0"
     * until updatePrice or updatePriceCurr runs.
     */
    private String price = "0";
    /**
     * Quantity shared by the popup and the header steppers; the minus buttons stop at 1.
     */
    private int totalNum = 1;
    /**
     * 1 means add to cart and 2 means buy now. It is set by the bottom buttons and read again when
     * the popup's confirm button is tapped.
     */
    private int addShopCartOrBuy = 1;
    /**
     * Option names cut from the title entries; they label the grids and header rows and fill the
     * "choose" prompts.
     */
    private String productStr01;
    private String productStr02;
    /**
     * Wheel-path picks, -1 while nothing is chosen; only the wheel callbacks in onClick set them.
     */
    private int chooseSize = -1;
    private int chooseColor = -1;
    /**
     * Created only on the grid path; their chooseSize and chooseColor fields hold the grid picks.
     */
    private AddShopCartAdapter adapterForSize;
    private AddShopCartAdapter adapterForColor;
    /**
     * Rebuilt on each tap of a header row; the wheel callback looks up the picked text in it by
     * index.
     */
    private ArrayList<String> strListSize;
    private ArrayList<String> strListColor;
    private TextView popup_grid_size_up_tv;
    private TextView popup_grid_color_up_tv;
    private RelativeLayout product_detail_rel;

    @Override
    public int getMainLayout() {
        return R.layout.fragment_product_detail;
    }

    /**
     * Header widgets belong to the separately inflated header layout, so they are looked up on
     * headerView rather than mainView.
     */
    @Override
    public void initUI() {
        back_icon_tv = (TextView) mainView.findViewById(R.id.back_icon_tv);
        common_title_right_itv = (TextView) mainView.findViewById(R.id.common_title_right_itv);
        common_title_tv = (TextView) mainView.findViewById(R.id.common_title_tv);
        product_detail_shopping_cart = (ImageView) mainView.findViewById(R.id.product_detail_shopping_cart);

        common_lv = (ListView) mainView.findViewById(R.id.common_lv);
        common_lv.setDividerHeight(0);
        // Inflated with no parent; it is attached to the list as its header in initData.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.product_detail_header, null);
        product_detail_bv = (BannerView) headerView.findViewById(R.id.product_detail_bv);
        product_detail_title_tv = (TextView) headerView.findViewById(R.id.product_detail_title_tv);
        product_detail_price_tv = (TextView) headerView.findViewById(R.id.product_detail_price_tv);
        product_detail_logo_iv = (ImageView) headerView.findViewById(R.id.product_detail_logo_iv);
        product_detail_thumb_iv = (ImageView) headerView.findViewById(R.id.product_detail_thumb_iv);
        product_detail_nick_tv = (TextView) headerView.findViewById(R.id.product_detail_nick_tv);
        product_detail_desc_tv = (TextView) headerView.findViewById(R.id.product_detail_desc_tv);
        details_header_lin = (LinearLayout) headerView.findViewById(R.id.details_header_lin);
        details_header_size_tv = (TextView) headerView.findViewById(R.id.details_header_size_tv);
        details_header_size = (TextView) headerView.findViewById(R.id.details_header_size);
        details_header_color_tv = (TextView) headerView.findViewById(R.id.details_header_color_tv);
        details_header_color = (TextView) headerView.findViewById(R.id.details_header_color);
        details_header_num = (TextView) headerView.findViewById(R.id.details_header_num);
        details_header_remove = (ImageView) headerView.findViewById(R.id.details_header_remove);
        details_header_add = (ImageView) headerView.findViewById(R.id.details_header_add);
        details_header_size_rel = (RelativeLayout) headerView.findViewById(R.id.details_header_size_rel);
        details_header_color_rel = (RelativeLayout) headerView.findViewById(R.id.details_header_color_rel);

        // Nothing inside the footer is looked up; it is only added under the list.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.product_detail_footer, null);

        // The bottom action bar lives in the main layout, not in the header or footer.
        product_detail_buy_tv = (TextView) mainView.findViewById(R.id.product_detail_buy_tv);
        product_detail_addShoppingCar_tv = (TextView) mainView.findViewById(R.id.product_detail_addShoppingCar_tv);
        product_detail_shoppingCar_tv = (TextView) mainView.findViewById(R.id.product_detail_shoppingCar_tv);

        // Anchor view for showing the cart popup from the bottom.
        product_detail_rel = (RelativeLayout) mainView.findViewById(R.id.product_detail_rel);
    }

    @Override
    public void initAction() {
        // Every view registered here is handled in onClick by id; the popup's views are registered
        // in initData, where the popup is inflated.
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
     * Must run after initUI, whose header and footer views it attaches. The popup's widgets and
     * listeners exist only after this method, and the popup cases in onClick depend on them.
     */
    @Override
    public void initData() {
        // Header and footer go in before any adapter is set; the adapter is set only when the
        // detail event arrives, and older platform versions required headers to be added before
        // setAdapter.
        common_lv.addHeaderView(headerView);
        common_lv.addFooterView(footerView);

        /*获取详情*/
        HomePresenter.getInstance().getProductDetail(getArguments().getString("id"));

        /*添加购物车弹框*/
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_product_details, null);
        // Full-screen popup; the visible sheet sits inside a larger layout.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.PopupWindowStyle);
        // Tapping this area of the popup dismisses it (see the popup_view case in onClick).
        popup_view = view.findViewById(R.id.popup_view);
        popup_grid_size = (GridView) view.findViewById(R.id.popup_grid_size);
        popup_grid_color = (GridView) view.findViewById(R.id.popup_grid_color);
        popup_add_shop_cart = (LinearLayout) view.findViewById(R.id.popup_add_shop_cart);
        popup_num_remove = (ImageView) view.findViewById(R.id.popup_num_remove);
        popup_num = (TextView) view.findViewById(R.id.popup_num);
        popup_num_add = (ImageView) view.findViewById(R.id.popup_num_add);
        popup_price = (TextView) view.findViewById(R.id.popup_price);
        popup_grid_size_up_tv = (TextView) view.findViewById(R.id.popup_grid_size_up_tv);
        popup_grid_color_up_tv = (TextView) view.findViewById(R.id.popup_grid_color_up_tv);
        popup_btn_text = (TextView) view.findViewById(R.id.popup_btn_text);

        popup_add_shop_cart.setOnClickListener(this);
        popup_view.setOnClickListener(this);
        popup_num_remove.setOnClickListener(this);
        popup_num_add.setOnClickListener(this);
    }

    /**
     * Called by EventBus when a ProductDetailBean is posted; with no thread mode given it runs on
     * the posting thread, and it updates views throughout. Both the size and color lists must be
     * non-empty, as their first entries are read.
     */
    @Subscribe
    public void onEventMainThread(final ProductDetailBean responseBean) {
        // 首项是规格和颜色的标题，取出“选择”之后的名称并从列表中移除
        productStr01 = responseBean.getResult().getSize().get(0).getSize().substring(responseBean.getResult().getSize().get(0).getSize().indexOf("选择") + 2).replace("==", "");
        productStr02 = responseBean.getResult().getColor().get(0).getColor().substring(responseBean.getResult().getColor().get(0).getColor().indexOf("选择") + 2).replace("==", "");
        // The bean itself is changed here, so the title entries are gone for every later index.
        // Delivering the same bean a second time would remove a real option.
        responseBean.getResult().getSize().remove(0);
        responseBean.getResult().getColor().remove(0);
        this.responseBean = responseBean;
        /*更新页面数据*/
        int size = responseBean.getResult().getBanner().size();
        String[] bannerUrls = new String[size];
        for (int i = 0; i < size; i++) {
            bannerUrls[i] = responseBean.getResult().getBanner().get(i);
        }

        product_detail_bv.setData(bannerUrls);

        detailAdapter = new ProductDetailAdapter(responseBean.getResult().getDetails());
        common_lv.setAdapter(detailAdapter);

        product_detail_title_tv.setText(responseBean.getResult().getTitle());
        // The shown price is the product price plus the category price, which arrives as a string
        // and is parsed as a float; in the formatted result "¥" is replaced by "RMB".
        product_detail_price_tv.setText(Utils.getPriceStr(responseBean.getResult().getPrice() + Float.parseFloat(responseBean.getResult().getCate().getPrice())).replace("¥", "RMB"));

        String brandLogo = responseBean.getResult().getCate().getTitle();
        common_title_tv.setText(brandLogo);
        // The logo changes only when the category title contains one of these two words; otherwise
        // the layout's image stays.
        if (brandLogo.contains("棉花糖") || brandLogo.contains("糖果")) {
            product_detail_logo_iv.setImageResource(R.drawable.brand_zoeat_logo);
        }

        // The designer thumbnail loads through Universal Image Loader with the placeholder options
        // above.
        ImageLoader.getInstance().displayImage(responseBean.getResult().getDesigner().getThumb(), product_detail_thumb_iv, options);
        product_detail_nick_tv.setText(responseBean.getResult().getDesigner().getNick());
        product_detail_desc_tv.setText(responseBean.getResult().getDesigner().getDescription());

        /*商品颜色和规格*/
        int t = 10;
        // With fewer than ten sizes and fewer than ten colors, options are chosen in the popup
        // grids. Otherwise the header rows with wheel pickers are shown, and the popup grids are
        // never given adapters.
        if (responseBean.getResult().getSize().size() < t && responseBean.getResult().getColor().size() < t) {
            // The grid headings use the option names cut from the title entries.
            popup_grid_size_up_tv.setText(productStr01);
            popup_grid_color_up_tv.setText(productStr02);
            updatePrice();
            adapterForSize = new AddShopCartAdapter(responseBean.getResult(), 0);
            adapterForColor = new AddShopCartAdapter(responseBean.getResult(), 1);
            // 设置适配器
            popup_grid_size.setAdapter(adapterForSize);
            popup_grid_color.setAdapter(adapterForColor);
            // 设置点击事件
            popup_grid_size.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping the selected cell again clears the pick back to -1, so a pick can be
                    // undone. Redrawing the grid shows the new highlight, and the total is then
                    // rebuilt.
                    if (adapterForSize.chooseSize == position) {
                        adapterForSize.chooseSize = -1;
                    } else {
                        adapterForSize.chooseSize = position;
                    }
                    adapterForSize.notifyDataSetChanged();
                    updatePrice();
                }
            });
            popup_grid_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (adapterForSize.chooseColor == position) {
                        adapterForSize.chooseColor = -1;
                    } else {
                        adapterForSize.chooseColor = position;
                    }
                    adapterForColor.notifyDataSetChanged();
                    updatePrice();
                }
            });
        } else {
            // The header option rows are made visible only here, on the wheel path.
            details_header_lin.setVisibility(View.VISIBLE);
            details_header_size_tv.setText(productStr01);
            // Placeholder text shown until a wheel pick replaces it with the option's own text.
            details_header_size.setText("==选择" + productStr01 + "==");
            details_header_color_tv.setText(productStr02);
            details_header_color.setText("==选择" + productStr02 + "==");
        }
    }

    /**
     * Dispatches by view id; the popup and header cases assume the detail has arrived and initData
     * has built the popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon_tv:
                getActivity().finish();
                break;
            case R.id.product_detail_shopping_cart:
                // Opening the cart requires user data; without it a login prompt is shown and the
                // login screen opened.
                if (UserInfo.getInstance().getUserData() != null) {
                    startActivity(new Intent(getActivity(), ShoppingCartActivity.class));
                } else {
                    ToastUtil.showShort(getActivity(), "请先登录");
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.product_detail_addShoppingCar_tv:
                // The action is stored before the shared flow runs, so the popup's confirm button
                // later knows whether to add or buy.
                addShopCartOrBuy = 1;
                addShopCartOrBuyFun();
                break;
            case R.id.product_detail_buy_tv:
                addShopCartOrBuy = 2;
                addShopCartOrBuyFun();
                break;
            // Tapping the popup's outer area closes it; the isShowing check makes repeat taps
            // harmless.
            case R.id.popup_view:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.popup_num_remove:
                // The quantity stops at 1; updatePrice also refreshes the popup's quantity and
                // price text.
                if (totalNum > 1)
                    totalNum--;
                updatePrice();
                break;
            case R.id.popup_num_add:
                totalNum++;
                updatePrice();
                break;
            // Checks run in order: logged in, size picked, color picked. The first one that fails
            // shows a toast and stops.
            case R.id.popup_add_shop_cart:
                if (UserInfo.getInstance().getUserData() != null) {
                    if (adapterForSize.chooseSize < 0) {
                        ToastUtil.showShort(getActivity(), "请先选择" + productStr01);
                        return;
                    } else if (adapterForColor.chooseColor < 0) {
                        ToastUtil.showShort(getActivity(), "请先选择" + productStr02);
                        return;
                    }
                    if (addShopCartOrBuy == 1) {
                        // The reply is parsed into AddShopCartBean. The popup is closed before the
                        // success or failure toast, whatever the result.
                        HomePresenter.getInstance().addShopCart(responseBean.getResult().getId(), responseBean.getResult().getSize().get(adapterForSize.chooseSize).getSize(), responseBean.getResult().getColor().get(adapterForColor.chooseColor).getColor(), totalNum, getActivity(), new Request4Str() {
                            @Override
                            public void onGetStr(String strResult) {
                                Gson gson = new Gson();
                                AddShopCartBean addShopCartBean = gson.fromJson(strResult, AddShopCartBean.class);
                                if (popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                }
                                if (addShopCartBean.isResult()) {
                                    ToastUtil.showShort(getActivity(), "加入购物车成功");
                                } else {
                                    ToastUtil.showShort(getActivity(), "加入购物车失败");
                                }
                            }
                        });
                    } else {
                        // Buying passes the popup total from the last updatePrice call, which runs
                        // on every grid tap and quantity change, so it matches the picks shown.
                        Intent intent = new Intent(getActivity(), SubmitPageActivity.class);
                        intent.putExtra("PLAY_MONEY", price);
                        intent.putExtra("PLAY_NUM", totalNum);
                        intent.putExtra("PRODUCT_ID", responseBean.getResult().getId());
                        intent.putExtra("PRODUCT_TITLE", responseBean.getResult().getTitle());
                        intent.putExtra("PRODUCT_PIC", responseBean.getResult().getPicture());
                        intent.putExtra("PRODUCT_SIZE", responseBean.getResult().getSize().get(adapterForSize.chooseSize).getSize());
                        intent.putExtra("PRODUCT_COLOR", responseBean.getResult().getColor().get(adapterForColor.chooseColor).getColor());
                        intent.putExtra("PRODUCT_TEMPLETEDESC", responseBean.getResult().getTempleteDesc());
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        startActivity(intent);
                    }
                } else {
                    ToastUtil.showShort(getActivity(), "请先登录");
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;

            case R.id.details_header_size_rel:
                // The wheel lists the size texts as they appear in the result, after the title
                // entry was removed, so wheel positions equal list indexes.
                strListSize = new ArrayList();
                for (int i = 0; i < responseBean.getResult().getSize().size(); i++) {
                    strListSize.add(responseBean.getResult().getSize().get(i).getSize());
                }
                alertBottomWheelOption(strListSize, new OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int postion) {
                        // A confirmed pick sets the wheel-path index and row text, then rebuilds
                        // the total.
                        chooseSize = postion;
                        details_header_size.setText(strListSize.get(postion));
                        updatePriceCurr();
                    }
                });
                break;
            case R.id.details_header_color_rel:
                // Built the same way as the size list, from the color texts.
                strListColor = new ArrayList();
                for (int i = 0; i < responseBean.getResult().getColor().size(); i++) {
                    strListColor.add(responseBean.getResult().getColor().get(i).getColor());
                }
                alertBottomWheelOption(strListColor, new OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int postion) {
                        chooseColor = postion;
                        details_header_color.setText(strListColor.get(postion));
                        updatePriceCurr();
                    }
                });
                break;
            case R.id.details_header_remove:
                // Mirrors the popup stepper but prices from the wheel picks and updates the header
                // count text.
                if (totalNum > 1)
                    totalNum--;
                updatePriceCurr();
                details_header_num.setText(String.valueOf(totalNum));
                break;
            case R.id.details_header_add:
                // No upper bound is applied to the quantity.
                totalNum++;
                updatePriceCurr();
                details_header_num.setText(String.valueOf(totalNum));
                break;
        }
    }

    /**
     * Always two decimals and at least one integer digit: 12.5 gives "12.50", 0.5 gives "0.50".
     * The decimal point is "." whatever the device's language, as the prices are parsed back.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("######0.00", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Rebuilds the popup total from the base price (product plus category price, as shown) on
     * every call, so repeated calls never stack surcharges. With base 10.00, a size surcharge of
     * 2.00, no second pick and quantity 3, the result is "36.00". Both adapters must already exist.
     */
    private void updatePrice() {
        // Starts again from the base on each call. Each step formats to two decimals and parses
        // back, so rounding happens after every addition; for example 10.004 becomes "10.00"
        // before the surcharge is added.
        price = decimalFormat.format(responseBean.getResult().getPrice() + Float.parseFloat(responseBean.getResult().getCate().getPrice()));
        Log.e("HB", "1>>>" + price);
        if (adapterForSize.chooseSize >= 0) {
            // A pick of -1 skips its surcharge; the size surcharge is the addPrice of the picked
            // size entry.
            price = decimalFormat.format(Float.parseFloat(price) + responseBean.getResult().getSize().get(adapterForSize.chooseSize).getAddPrice());
            Log.e("HB", "2>>>" + price);
        }
        if (adapterForColor.chooseColor >= 0) {
            price = decimalFormat.format(Float.parseFloat(price) + responseBean.getResult().getColor().get(adapterForColor.chooseColor).getAddPrice());
            Log.e("HB", "3>>>" + price);
        }
        // Multiplies in double after the surcharges: "12.50" with quantity 2 gives "25.00".
        price = decimalFormat.format(Double.parseDouble(price) * totalNum);
        popup_num.setText(String.valueOf(totalNum));
        popup_price.setText(price);
    }

    /**
     * The wheel-path total, rebuilt the same way from the base price, the wheel picks made so far
     * (-1 adds nothing) and the quantity.
     */
    private void updatePriceCurr() {
        // The same base as the header price: product price plus parsed category price.
        price = decimalFormat.format(responseBean.getResult().getPrice() + Float.parseFloat(responseBean.getResult().getCate().getPrice()));
        if (chooseSize >= 0) {
            price = decimalFormat.format(Float.parseFloat(price) + responseBean.getResult().getSize().get(chooseSize).getAddPrice());
        }
        if (chooseColor >= 0) {
            price = decimalFormat.format(Float.parseFloat(price) + responseBean.getResult().getColor().get(chooseColor).getAddPrice());
        }
        // Only the price field changes here; no view shows it. It is read as PLAY_MONEY when
        // buying on the wheel path.
        price = decimalFormat.format(Double.parseDouble(price) * totalNum);
    }

    /**
     * Shared by the buy and add-to-cart buttons and driven by addShopCartOrBuy. On the grid path
     * it only labels and opens the popup, and the action waits for the popup's confirm button. On
     * the wheel path it acts at once.
     */
    private void addShopCartOrBuyFun() {
        if (UserInfo.getInstance().getUserData() != null) {
            // A tap before the detail has arrived does nothing.
            if (responseBean == null) {
                return;
            }
            int t = 10;
            // The same test as in the event handler, so it matches the path whose widgets were set
            // up.
            if (responseBean.getResult().getSize().size() < t && responseBean.getResult().getColor().size() < t) {
                if (addShopCartOrBuy == 1) {
                    popup_btn_text.setText("加入购物车");
                } else {
                    popup_btn_text.setText("立即购买");
                }
                // Skips showing the popup a second time if it is already open.
                if (!popupWindow.isShowing()) {
                    // 从底部弹出
                    popupWindow.showAtLocation(product_detail_rel, Gravity.BOTTOM, 0, 0);
                }
            } else {
                // Both wheel picks must exist before acting; the prompt names the missing option.
                if (chooseSize == -1) {
                    ToastUtil.showShort(getActivity(), "请选择" + productStr01);
                } else if (chooseColor == -1) {
                    ToastUtil.showShort(getActivity(), "请选择" + productStr02);
                } else if (addShopCartOrBuy == 1) {
                    // Same request as the popup path, but there is no popup to close before the
                    // toast.
                    HomePresenter.getInstance().addShopCart(responseBean.getResult().getId(), responseBean.getResult().getSize().get(chooseSize).getSize(), responseBean.getResult().getColor().get(chooseColor).getColor(), totalNum, getActivity(), new Request4Str() {
                        @Override
                        public void onGetStr(String strResult) {
                            Gson gson = new Gson();
                            AddShopCartBean addShopCartBean = gson.fromJson(strResult, AddShopCartBean.class);
                            if (addShopCartBean.isResult()) {
                                ToastUtil.showShort(getActivity(), "加入购物车成功");
                            } else {
                                ToastUtil.showShort(getActivity(), "加入购物车失败");
                            }
                        }
                    });
                } else {
                    // Each wheel pick calls updatePriceCurr, and so does each quantity change, so
                    // price already includes both surcharges and the current quantity here.
                    Intent intent = new Intent(getActivity(), SubmitPageActivity.class);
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
        } else {
            // Without user data neither path runs; the login screen opens instead.
            ToastUtil.showShort(getActivity(), "请先登录");
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    /*---------------------------------------------------------------底部滚轮选择弹出框*/

    public void alertBottomWheelOption(ArrayList<?> str, final OnWheelViewClick click) {
        // A new popup on each call. This local variable hides the cart popup field, so dismissing
        // it never touches the cart popup.
        final PopupWindow popupWindow = new PopupWindow();
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_bottom_wheel, null);
        TextView tv_confirm = (TextView) v.findViewById(R.id.btnSubmit);
        final WheelView wv_option = (WheelView) v.findViewById(R.id.wv_option);
        wv_option.setAdapter(new ArrayWheelAdapter(str));
        // Non-cyclic, so the wheel stops at the first and last entries.
        wv_option.setCyclic(false);
        wv_option.setTextSize(16);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm closes the wheel first, then reports the current item's index to the
                // caller.
                popupWindow.dismiss();
                int postion = wv_option.getCurrentItem();
                click.onClick(v, postion);
            }
        });
        v.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch released above the top of ll_container, in the area outside the sheet,
                // closes the popup. Returning true takes every touch on the root view.
                int height = v.findViewById(R.id.ll_container).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });

        popupWindow.setContentView(v);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A background drawable is set because, on older platform versions, outside touches and
        // the back key dismiss a PopupWindow only when it has one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // Anchored to the first child of the activity's content view; since the popup fills the
        // screen, the centred placement covers it entirely.
        popupWindow.showAtLocation(((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0), Gravity.CENTER, 0, 0);
    }

}
