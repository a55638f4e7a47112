/*
 * Passes the result's goods_cover list to ProductDetailAdapter, which shows one full-width picture
 * per entry; nothing else is added.
 */
package com.shopping.inklego.adapter;

import com.shopping.inklego.pojo.FundShopDetailsBean;

/**
 * 预售商品图片: the product's goods_cover pictures, shown as ProductDetailAdapter shows its details.
 */
public class FundDetailsPicAdapter extends ProductDetailAdapter {

    public FundDetailsPicAdapter(FundShopDetailsBean.ResultBean result) {
        super(result.getGoods_cover());
    }
}
