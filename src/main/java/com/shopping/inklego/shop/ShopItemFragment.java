/*
 * Shows one store's category list with a banner image as its first row. initData sends the "id"
 * argument to HomePresenter, and the callback parses the JSON reply into ShopCateBean with Gson.
 * The callback then loads the banner URL into a ResizableImageView through ImageLoader and
 * attaches a StoreCateAdapter and that banner to the ListView that initUI looked up.
 */
package com.shopping.inklego.shop;

import android.widget.AbsListView;
import android.widget.ListView;

import com.ixdarel.toolkit.fragment.BaseFragment;
import com.ixdarel.toolkit.mgr.http.impl.Request4Str;
import com.ixdarel.toolkit.views.imageview.ResizableImageView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shopping.inklego.R;
import com.shopping.inklego.adapter.StoreCateAdapter;
import com.shopping.inklego.pojo.ShopCateBean;
import com.shopping.inklego.utils.ImageUtil;

/**
 * 首页 - 店铺 的子列表 fragment
 */
public class ShopItemFragment extends BaseFragment {

    private ListView shop_item_lv;
    private StoreCateAdapter adapter;

    /**
     * Placeholder options for the banner, so banner_default_img shows until the image loads.
     */
    private DisplayImageOptions displayImageOptions = ImageUtil.getImageOptions(R.drawable.banner_default_img, false);/** 设置图片显示配置 */

    @Override
    public int getMainLayout() {
        return R.layout.common_lv;
    }

    @Override
    public void initUI() {
        shop_item_lv = (ListView) mainView.findViewById(R.id.common_lv);
    }

    @Override
    public void initAction() {

    }

    @Override
    public void initData() {
        // Arguments must have been set on this fragment; without them getArguments() returns null
        // and this line throws before any request is sent.
        String id = getArguments().getString("id");
        HomePresenter.getInstance().getCategoryList(id, new Request4Str() {
            @Override
            public void onGetStr(String strResult) {
                // Bad JSON, a missing result or a null list view all end in the catch below: the
                // trace is printed and the list gets no adapter.
                try {
                    ShopCateBean responseBean = new Gson().fromJson(strResult, ShopCateBean.class);
                    ResizableImageView banner = new ResizableImageView(getActivity());
                    // The banner spans the list width and sizes its own height.
                    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                    banner.setLayoutParams(layoutParams);
                    ImageLoader.getInstance().displayImage(responseBean.getResult().getBanner(), banner, displayImageOptions);
                    adapter = new StoreCateAdapter(getActivity(), responseBean.getResult().getCateList());
                    shop_item_lv.setAdapter(adapter);
                    // The banner becomes the list's first row, above the category rows.
                    shop_item_lv.addHeaderView(banner);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
