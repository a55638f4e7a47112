/*
 * Builds the shop's backend requests and hands them to OkHttpMgr. Each method takes a URL template
 * from UrlConfig by key and fills its "@..." placeholders with plain string substitution. GETs are
 * sent through getAsync, and form bodies are sent through postAsync. Methods with a Request4Str
 * argument pass it along as the callback. The others pass only the bean class; ShopFragment, for
 * example, takes ProductMenuBean in a @Subscribe handler. The presenter keeps no request state, so
 * calls can come in any order.
 */
package com.shopping.inklego.shop;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.ixdarel.toolkit.mgr.http.impl.Request4Str;
import com.ixdarel.toolkit.mgr.http.okhttp.OkHttpMgr;
import com.shopping.inklego.config.UrlConfig;
import com.shopping.inklego.pojo.CateCateListBean;
import com.shopping.inklego.pojo.CateProductListBean;
import com.shopping.inklego.pojo.DesignerDetailBean;
import com.shopping.inklego.pojo.DesignerPreSaleBean;
import com.shopping.inklego.pojo.DesignerProductBean;
import com.shopping.inklego.pojo.DesignerTagListBean;
import com.shopping.inklego.pojo.FansBean;
import com.shopping.inklego.pojo.FundShopDetailsBean;
import com.shopping.inklego.pojo.HomeAllBean;
import com.shopping.inklego.pojo.HotShopBean;
import com.shopping.inklego.pojo.OrderPayBean;
import com.shopping.inklego.pojo.OrderPayForAlipayBean;
import com.shopping.inklego.pojo.PerSaleTabBean;
import com.shopping.inklego.pojo.ProductDetailBean;
import com.shopping.inklego.pojo.ProductMenuBean;
import com.shopping.inklego.pojo.SelectShopBean;
import com.shopping.inklego.pojo.ShopCateBean;
import com.shopping.inklego.pojo.TrueOrFalseBean;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class HomePresenter {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static HomePresenter instance;

    public static HomePresenter getInstance(){
        if(instance == null){
            instance = new HomePresenter();
        }
        return instance;
    }
    /**
     * The private constructor makes getInstance the only way to get a presenter.
     */
    private HomePresenter(){}

    /**
     * Takes no callback, so only the bean class goes with the request.
     */
    public void getProductMenu() {
        OkHttpMgr.getInstance().getAsync(
                UrlConfig.getTransPath("PRODUCT_MENU"), ProductMenuBean.class);
    }

    /**
     * Unlike the other methods, this uses replaceAll, which reads id as a regex replacement, so a
     * '$' or '\' in id is treated as a special character rather than copied as is.
     */
    public void getCategoryList(String id, Request4Str asyn) {
        OkHttpMgr.getInstance().getAsync(
                UrlConfig.getTransPath("CATEGORY_LIST").replaceAll("@id",id), ShopCateBean.class, asyn);
    }

    public void getFundList(String order, String sort, String state, Request4Str asyn) {
        OkHttpMgr.getInstance().getAsync(
                UrlConfig.getTransPath("FUND_LIST").replace("@order", order).replace("@sort", sort)
                        .replace("@state", state), PerSaleTabBean.class, asyn);
    }

    public void getDesignerTagList(Request4Str asyn) {
        OkHttpMgr.getInstance().getAsync(
                UrlConfig.getTransPath("DESIGNER_TAG_LIST"), DesignerTagListBean.class, asyn);
    }

    public void getHomeAll() {
        OkHttpMgr.getInstance().getAsync(
                UrlConfig.getTransPath("HOME_ALL"), HomeAllBean.class);
    }

    public void getCateCateList(String id) {
        OkHttpMgr.getInstance().getAsync(
                UrlConfig.getTransPath("CATE_CATE_LIST").replace("@sort",id), CateCateListBean.class);
    }

    public void getCateProductList(int page, String id) {
        OkHttpMgr.getInstance().getAsync(
                UrlConfig.getTransPath("CATE_PRODUCT_LIST").replace("@page",String.valueOf(page)).replace("@sort",id), CateProductListBean.class);
    }

    public void getProductDetail(String goodsId) {
        OkHttpMgr.getInstance().getAsync(
                UrlConfig.getTransPath("PRODUCT_DETAIL").replace("@id",goodsId), ProductDetailBean.class);
    }

    public void getDesignerDetail(String designerId) {
        OkHttpMgr.getInstance().getAsync(
                UrlConfig.getTransPath("DESIGNER_DETAIL").replace("@id",designerId), DesignerDetailBean.class);
    }

    /**
     * Sets the designer id and page number the same way as getDesignerPresale, but parses the
     * reply as DesignerProductBean.
     */
    public void getDesignerProduct(String designerId, int page) {
        OkHttpMgr.getInstance().getAsync(
                UrlConfig.getTransPath("DESIGNER_PRODUCT").replace("@id",designerId).replace("@page",String.valueOf(page)), DesignerProductBean.class);
    }

    public void getDesignerPresale(String designerId, int page) {
        OkHttpMgr.getInstance().getAsync(
                UrlConfig.getTransPath("DESIGNER_PRESALE").replace("@id",designerId).replace("@page",String.valueOf(page)), DesignerPreSaleBean.class);
    }

    /**
     * Builds the form body with goodsId and num converted to strings; size and color are added as
     * given.
     */
    public void addShopCart(int good_id, String size, String color, int num, Context context, Request4Str asyn) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("goodsId", String.valueOf(good_id));
        builder.add("size", size);
        builder.add("color", color);
        builder.add("num", String.valueOf(num));
        RequestBody body = builder.build();
        // Sends a POST with the form body and TrueOrFalseBean as the bean class.
        OkHttpMgr.getInstance().postAsync(UrlConfig.getTransPath("ADD_SHOP_CART"), body, TrueOrFalseBean.class, true, context, asyn);
    }

    /**
     * Both pay methods fill the same ORDER_PAY template and differ only in the fixed PAY_TYPE
     * value and the bean class they parse into.
     */
    public void orderPayForWeiXin(String orderId, Request4Str asyn) {
        OkHttpMgr.getInstance().getAsync(
                UrlConfig.getTransPath("ORDER_PAY").replace("@ORDER_ID", orderId).replace("@PAY_TYPE", "wechat"),
                OrderPayBean.class,
                asyn
        );
    }

    public void orderPayForAlipay(String orderId,Request4Str asyn){
        OkHttpMgr.getInstance().getAsync(
                UrlConfig.getTransPath("ORDER_PAY").replace("@ORDER_ID", orderId).replace("@PAY_TYPE", "alipay"),
                OrderPayForAlipayBean.class,
                asyn
        );
    }

    //atOnceBuy ---单个商品立刻购买，空参数不提交
    public void atOnceBuy(String goodsId, String address, String num, String size, String color, String info, Context context, Request4Str asyn) {
        // Null and "" are both dropped, so a call with every field empty still posts, just with an
        // empty form.
        FormBody.Builder builder =new FormBody.Builder();
        if (goodsId != null && goodsId.length() != 0) {
            builder.add("goodsId",goodsId);
        }
        if (address != null && address.length() != 0) {
            builder.add("address",address);
        }
        if (num != null && num.length() != 0) {
            builder.add("num",num);
        }
        if (size != null && size.length() != 0) {
            builder.add("size",size);
        }
        if (color != null && color.length() != 0) {
            builder.add("color",color);
        }
        if (info != null && info.length() != 0) {
            builder.add("info",info);
        }
        Log.e("DJ","goodsId>>>"+goodsId);
        Log.e("DJ","address>>>"+address);
        Log.e("DJ","num>>>"+num);
        Log.e("DJ","size>>>"+size);
        Log.e("DJ","color>>>"+color);
        Log.e("DJ","info>>>"+info);
        RequestBody body =builder.build();
        // Passes null where the other POSTs give a bean class.
        OkHttpMgr.getInstance().postAsync(UrlConfig.getTransPath("AT_ONCE_BUY"), body, null,
                true, context, asyn);
    }

    //atOnceBuyPre ----预售
    public void atOnceBuyPre(String goodsId,String address,String num,String size,String color,String info,Context context,Request4Str asyn){
        // Unlike atOnceBuy, every argument is added as it is, so empty strings are sent as empty
        // fields.
        FormBody.Builder builder =new FormBody.Builder();
        builder.add("goodsId",goodsId);
        builder.add("address",address);
        builder.add("num",num);
        builder.add("size",size);
        builder.add("color",color);
        builder.add("info",info);
        Log.e("DJ","1goodsId>>>"+goodsId);
        Log.e("DJ","1address>>>"+address);
        Log.e("DJ","1num>>>"+num);
        Log.e("DJ","1size>>>"+size);
        Log.e("DJ","1color>>>"+color);
        Log.e("DJ","1info>>>"+info);
        RequestBody body =builder.build();
        OkHttpMgr.getInstance().postAsync(UrlConfig.getTransPath("AT_ONCE_BUY_PRE"),body,null,
                true,context,asyn);
    }

    public void getSelectShop(Request4Str asyn){
        OkHttpMgr.getInstance().getAsync(UrlConfig.getTransPath("SELECT_SHOP"), SelectShopBean.class, asyn);
    }

    /**
     * Parses into SelectShopBean, the same bean class as getSelectShop and getLabelDetails.
     */
    public void getSelectShopDetailS(Request4Str asyn){
        OkHttpMgr.getInstance().getAsync(UrlConfig.getTransPath("SELECT_SHOP_DETAILS"),SelectShopBean.class,asyn);
    }

    public void getHotShopSecond(String id,Request4Str asyn){
        OkHttpMgr.getInstance().getAsync(UrlConfig.getTransPath("HOT_SHOP_SECOND").replace("@id",id),HotShopBean.class,asyn);
    }

    //预售
    public void getPerSaleTab(Request4Str asyn){
        OkHttpMgr.getInstance().getAsync(UrlConfig.getTransPath("PER_SALE_TAB"), PerSaleTabBean.class, asyn);
    }

    //获取标签搜索的详情
    public void getLabelDetails(String tag, Request4Str asyn) {
        // The tag is inserted without URL encoding, unlike the keyword in the two search methods.
        OkHttpMgr.getInstance().getAsync(UrlConfig.getTransPath("LABEL_DETAILS").replace("@tag",tag),SelectShopBean.class,asyn);
    }

    //获取基金站的详情
    public void getFundShopDetails(String pid,Request4Str asyn){
        OkHttpMgr.getInstance().getAsync(UrlConfig.getTransPath("FUND_SHOP_DETAILS").replace("@pid",pid),FundShopDetailsBean.class,asyn);
    }

    /**
     * The same endpoint handles both follow and unfollow; only the designer id goes in the form.
     */
    public void followOrCancel(String designerId, Context context, Request4Str asyn) {
        FormBody.Builder builder =new FormBody.Builder();
        builder.add("id", designerId);
        RequestBody body =builder.build();
        OkHttpMgr.getInstance().postAsync(UrlConfig.getTransPath("FOLLOW_OR_CANCEL"),body,
                TrueOrFalseBean.class,true,context,asyn);
    }

    /**
     * Uri.encode percent-encodes the keyword, so "red dress" becomes "red%20dress" and characters
     * such as '&' cannot break the query.
     */
    public void searchProduct(String keyword) {
        OkHttpMgr.getInstance().getAsync(
                UrlConfig.getTransPath("SEARCH_PRODUCT").replace("@keyword", Uri.encode(keyword)), CateProductListBean.class);
    }

    public void searchDesigner(String keyword) {
        OkHttpMgr.getInstance().getAsync(
                UrlConfig.getTransPath("SEARCH_DESIGNER").replace("@keyword", Uri.encode(keyword)), FansBean.class);
    }

}
