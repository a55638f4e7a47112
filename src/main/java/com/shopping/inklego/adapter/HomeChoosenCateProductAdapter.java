/*
 * Adds nothing to HomeHotAdapter: the constructor hands the list on unchanged, so rows look and
 * behave exactly as that adapter makes them.
 */
package com.shopping.inklego.adapter;

import com.shopping.inklego.pojo.HomeAllBean;

import java.util.List;

/**
 * Products of one home category row: their entries have the hot row's shape, so they are drawn
 * as HomeHotAdapter draws those.
 */
public class HomeChoosenCateProductAdapter extends HomeHotAdapter {

    public HomeChoosenCateProductAdapter(List<HomeAllBean.ResultBean.HotBean.ListBean> list) {
        super(list);
    }
}
