/*
 * Adds nothing to PopupFundAdapterForAll; the constructor passes the options and the selected
 * position straight on.
 */
package com.shopping.inklego.adapter;

import java.util.ArrayList;

/**
 * 预售筛选弹出框 (排序), drawn as PopupFundAdapterForAll draws its options.
 */
public class PopupFundAdapterForHot extends PopupFundAdapterForAll {

    public PopupFundAdapterForHot(ArrayList<String> items, int currPosition) {
        super(items, currPosition);
    }
}
