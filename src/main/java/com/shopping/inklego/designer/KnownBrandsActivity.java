/*
 * Lists the designers under one tag. The tag arrives in the Intent, its title goes to the header,
 * and LABEL_DETAILS is asked through HomePresenter with a Request4Str callback. The callback
 * parses the JSON as a SelectShopBean and shows it with the same SelectShopAdapter that the 精选 tab
 * uses. The back icon only finishes the activity.
 */
package com.shopping.inklego.designer;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdarel.toolkit.activity.BaseActivity;
import com.ixdarel.toolkit.mgr.http.impl.Request4Str;
import com.shopping.inklego.R;
import com.shopping.inklego.adapter.SelectShopAdapter;
import com.shopping.inklego.pojo.DesignerTagListBean;
import com.shopping.inklego.pojo.SelectShopBean;
import com.shopping.inklego.shop.HomePresenter;
import com.shopping.inklego.views.IconTextView;

/**
 * @brief 标签下的设计师
 * Started with the Serializable extra "VO" (a DesignerTagListBean.ResultBean): its title is the
 * screen title, its id the tag whose designers LABEL_DETAILS lists.
 */
public class KnownBrandsActivity extends BaseActivity {
    private IconTextView back_icon_tv;
    private TextView common_title_tv;
    private ListView known_brands_lv;

    /**
     * Set in initData from the extra and kept for the life of the screen.
     */
    private DesignerTagListBean.ResultBean vo;

    @Override
    public int getLayout() {
        return R.layout.activity_known_brands;
    }

    @Override
    public void initUI() {
        back_icon_tv = (IconTextView) findViewById(R.id.back_icon_tv);
        common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        known_brands_lv = (ListView) findViewById(R.id.known_brands_lv);
    }

    @Override
    public void initAction() {
        back_icon_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // Without the "VO" extra, vo is null and the next line throws. DesignerFragment's tag
        // click puts this extra.
        vo = (DesignerTagListBean.ResultBean) getIntent().getSerializableExtra("VO");
        common_title_tv.setText(vo.getTitle());
        // No tab guard is needed because the screen has a single list, so every reply is shown.
        HomePresenter.getInstance().getLabelDetails(vo.getId(), new Request4Str() {
            @Override
            public void onGetStr(String strResult) {
                SelectShopBean selectShopBean = new Gson().fromJson(strResult, SelectShopBean.class);
                // KnownBrandsActivity.this is used because a plain this would be the anonymous
                // Request4Str.
                known_brands_lv.setAdapter(new SelectShopAdapter(KnownBrandsActivity.this, selectShopBean.getResult()));
            }
        });
    }
}
