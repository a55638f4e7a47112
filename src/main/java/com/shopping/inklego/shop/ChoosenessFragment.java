/*
 * Builds the home page's featured view: a ListView of categories whose header holds a banner, a
 * designer strip, and hot and new product strips that each have a cover image. initUI only
 * inflates the header and finds its views. initData asks HomePresenter for all home data, and the
 * HomeAllBean handler fills every part from that one response. The handler builds new adapters on
 * each call, so a later response replaces what is shown rather than adding to it.
 */
package com.shopping.inklego.shop;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixdarel.toolkit.fragment.BaseFragment;
import com.ixdarel.toolkit.views.imageview.ResizableImageView;
import com.ixdarel.toolkit.views.listview.HorizontalListView;
import com.ixdarel.toolkit.views.viewpager.BannerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shopping.inklego.R;
import com.shopping.inklego.adapter.HomeChoosenCateAdapter;
import com.shopping.inklego.adapter.HomeChoosenDesignerAdapter;
import com.shopping.inklego.adapter.HomeHotAdapter;
import com.shopping.inklego.adapter.HomeNewAdapter;
import com.shopping.inklego.pojo.HomeAllBean;
import com.shopping.inklego.utils.ImageUtil;

import org.greenrobot.eventbus.Subscribe;

public class ChoosenessFragment extends BaseFragment {
    private ListView common_lv;
    private BannerView home_chooseness_bv;

    /**
     * Display options shared by the hot and new cover images, built from the default banner
     * drawable.
     */
    private DisplayImageOptions bannerOption = ImageUtil.getImageOptions(R.drawable.banner_default_img);
    private HorizontalListView home_choosen_designer_hlv;
    private ResizableImageView home_choosen_hot_iv;
    private ResizableImageView home_choosen_new_iv;
    private HorizontalListView home_choosen_hot_hlv;
    private HorizontalListView home_choosen_new_hlv;

    private View headerView;

    @Override
    public int getMainLayout() {
        return R.layout.common_lv;
    }

    @Override
    public void initUI() {
        common_lv = (ListView) mainView.findViewById(R.id.common_lv);
        // Inflated without a parent; only the event handler attaches it to the ListView.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_chooseness_header, null);
        home_chooseness_bv = (BannerView) headerView.findViewById(R.id.home_chooseness_bv);
        home_choosen_designer_hlv = (HorizontalListView) headerView.findViewById(R.id.home_choosen_designer_hlv);
        home_choosen_hot_iv = (ResizableImageView) headerView.findViewById(R.id.home_choosen_hot_iv);
        home_choosen_new_iv = (ResizableImageView) headerView.findViewById(R.id.home_choosen_new_iv);
        home_choosen_hot_hlv = (HorizontalListView) headerView.findViewById(R.id.home_choosen_hot_hlv);
        home_choosen_new_hlv = (HorizontalListView) headerView.findViewById(R.id.home_choosen_new_hlv);
    }

    @Override
    public void initAction() {

    }

    @Override
    public void initData() {
        HomePresenter.getInstance().getHomeAll();
    }

    /**
     * The bean is final so the click listeners below can still read its lists after the handler
     * returns.
     */
    @Subscribe
    public void onEventMainThread(final HomeAllBean responseBean) {
        // Copies each banner's image URL into an array sized to the banner list; for example,
        // three banners fill indices 0 to 2.
        int bannerLength = responseBean.getResult().getBanner().size();

        String[] imageUrls = new String[bannerLength];
        for (int i = 0; i < bannerLength; i ++) {
            imageUrls[i] = responseBean.getResult().getBanner().get(i).getImage();
        }
        home_chooseness_bv.setData(imageUrls,null,true);

        // The designer adapter also receives the activity, unlike the hot and new adapters, which
        // take only their lists.
        HomeChoosenDesignerAdapter designerAdapter = new HomeChoosenDesignerAdapter(responseBean.getResult().getDesigner(), getActivity());
        home_choosen_designer_hlv.setAdapter(designerAdapter);

        HomeHotAdapter homeHotAdapter = new HomeHotAdapter(responseBean.getResult().getHot().getList());
        home_choosen_hot_hlv.setAdapter(homeHotAdapter);
        // Universal Image Loader loads the hot strip's cover image into its ImageView using the
        // shared banner options.
        ImageLoader.getInstance().displayImage(responseBean.getResult().getHot().getImage(),home_choosen_hot_iv,bannerOption);
        home_choosen_hot_hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                // position is used directly as an index into the same hot list the adapter was
                // built from.
                intent.putExtra("ID",responseBean.getResult().getHot().getList().get(position).getId());
                startActivity(intent);
            }
        });

        HomeNewAdapter homeNewAdapter = new HomeNewAdapter(responseBean.getResult().getNewX().getList());
        home_choosen_new_hlv.setAdapter(homeNewAdapter);
        ImageLoader.getInstance().displayImage(responseBean.getResult().getNewX().getImage(),home_choosen_new_iv,bannerOption);
        home_choosen_new_hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                // Same lookup as in the hot strip, against the new list.
                intent.putExtra("ID",responseBean.getResult().getNewX().getList().get(position).getId());
                startActivity(intent);
            }
        });

        HomeChoosenCateAdapter cateAdapter = new HomeChoosenCateAdapter(responseBean.getResult().getCate(),getActivity());
        // Categories fill the ListView rows below the header.
        common_lv.setAdapter(cateAdapter);

        // The header is added only after the category adapter is set, with the first response; a
        // later response refills the same header.
        if (common_lv.getHeaderViewsCount() == 0) {
            common_lv.addHeaderView(headerView);
        }
    }

}
