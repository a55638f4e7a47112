/*
 * Screen titled "已选商品" (selected goods), with a back control that finishes the activity and a
 * ListView kept in a field.
 */
package com.shopping.inklego.shop;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdarel.toolkit.activity.BaseActivity;
import com.shopping.inklego.R;
import com.shopping.inklego.views.IconTextView;

public class ChosenGoodsActivity extends BaseActivity {

    private IconTextView back_icon_tv;
    private TextView common_title_tv;
    private ListView chosen_goods_lv;

    @Override
    public int getLayout() {
        return R.layout.activity_chosen_goods;
    }

    @Override
    public void initUI() {
        back_icon_tv = (IconTextView) findViewById(R.id.back_icon_tv);
        common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        // The title is fixed in code rather than passed in by the caller.
        common_title_tv.setText("已选商品");

        chosen_goods_lv = (ListView) findViewById(R.id.chosen_goods_lv);
    }

    @Override
    public void initAction() {
        back_icon_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only this activity, returning to whatever started it.
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }
}
