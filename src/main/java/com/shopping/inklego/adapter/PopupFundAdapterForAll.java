/*
 * Lists the given strings, one popup_fund_item cell each, and colors the cell at currPosition
 * yellow and the rest black.
 */
package com.shopping.inklego.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.shopping.inklego.R;

import java.util.ArrayList;

/**
 * 预售筛选弹出框 (全部): one cell per option, the option at currPosition highlighted.
 */
public class PopupFundAdapterForAll extends BaseAdapter {
    private ArrayList<String> items;
    /** 当前选中的位置 */
    public int currPosition;

    public PopupFundAdapterForAll(ArrayList<String> items, int currPosition) {
        this.items = items;
        // currPosition is public and read in every getView. After changing it, the caller must
        // call notifyDataSetChanged for the colors to move. A value of -1, or any index outside
        // the list, highlights nothing.
        this.currPosition = currPosition;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            // There is no ViewHolder: the text view is looked up again on each call.
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.popup_fund_item, null);
        }
        TextView popup_fund_item_tv = (TextView) convertView.findViewById(R.id.popup_fund_item_tv);
        popup_fund_item_tv.setText(items.get(i));
        popup_fund_item_tv.setTextColor(viewGroup.getContext().getResources().getColor(i == currPosition ? R.color.yellow : R.color.black));
        return convertView;
    }
}
