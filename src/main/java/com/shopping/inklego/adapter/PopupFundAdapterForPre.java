/*
 * Behaves exactly like PopupFundAdapterForAll: its constructor only hands items and currPosition
 * to the superclass.
 */
package com.shopping.inklego.adapter;

import java.util.ArrayList;

/**
 * 预售筛选弹出框 (预售状态), drawn as PopupFundAdapterForAll draws its options.
 */
public class PopupFundAdapterForPre extends PopupFundAdapterForAll {

    public PopupFundAdapterForPre(ArrayList<String> items, int currPosition) {
        super(items, currPosition);
    }
}
