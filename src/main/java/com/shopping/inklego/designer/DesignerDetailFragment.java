/*
 * Shows one designer: a header filled from DesignerDetailBean and a refreshable list that swaps
 * between two adapters, the designer's products and presales. Requests go through HomePresenter,
 * and replies arrive as EventBus events at the three onEventMainThread overloads. initData asks
 * for all three at once, so both adapters fill whichever tab is shown. After that, refresh and
 * load-more ask only for the checked tab, and each reply handler uses the list's refreshing or
 * loading-more state to decide between replacing and appending.
 */
package com.shopping.inklego.designer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixdarel.toolkit.adapter.BaseRecyclerAdapter;
import com.ixdarel.toolkit.fragment.BaseRefreshRCVFragment;
import com.ixdarel.toolkit.views.imageview.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shopping.inklego.R;
import com.shopping.inklego.adapter.DesignerDetailPresaleAdapter;
import com.shopping.inklego.adapter.DesignerDetailProductAdapter;
import com.shopping.inklego.fund.FundDetailsActivity;
import com.shopping.inklego.pojo.DesignerDetailBean;
import com.shopping.inklego.pojo.DesignerPreSaleBean;
import com.shopping.inklego.pojo.DesignerProductBean;
import com.shopping.inklego.shop.HomePresenter;
import com.shopping.inklego.shop.ProductDetailActivity;
import com.shopping.inklego.utils.ImageUtil;

import org.greenrobot.eventbus.Subscribe;

/**
 * @brief 设计师主页 (IS_MYSELF: 我的动态)
 * The designer of the string argument "id": DESIGNER_DETAIL in the header, then two tabs over one
 * paged list, 商品 (DESIGNER_PRODUCT, two columns) and 预售 (DESIGNER_PRESALE).
 */
public class DesignerDetailFragment extends BaseRefreshRCVFragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * Page numbers start at 1, one counter per tab. A refresh resets the shown tab's to 1 and each
     * load-more moves it one page ahead.
     */
    private int productPage = 1;
    private int presalePage = 1;
    /**
     * The designer id from the arguments, used by every request this screen makes.
     */
    private String id;

    private TextView back_icon_tv;
    private TextView common_title_tv;
    private RoundImageView designer_detail_icon_iv;
    private TextView designer_detail_nick_tv;
    private TextView designer_detail_fans_tv;
    private TextView designer_detail_desc_tv;
    private RadioGroup designer_detail_rdoGrp;
    /**
     * Only this button is kept. The product tab counts as shown when it is checked, and the
     * presale tab otherwise.
     */
    private RadioButton designer_detail_product_rdoBtn;

    private DesignerDetailProductAdapter productAdapter;
    private DesignerDetailPresaleAdapter presaleAdapter;
    /**
     * Display options for the header avatar, with the square placeholder drawable.
     */
    private DisplayImageOptions options = ImageUtil.getImageOptions(R.drawable.place_holder_square);

    @Override
    public int getMainLayout() {
        return R.layout.fragment_designer_detail;
    }

    @Override
    public void doRefresh() {
        if (designer_detail_product_rdoBtn.isChecked()) {
            // Back to page 1. The reply replaces the adapter's rows because the list is still
            // refreshing when it arrives.
            productPage = 1;
            HomePresenter.getInstance().getDesignerProduct(id, productPage);
        } else {
            presalePage = 1;
            HomePresenter.getInstance().getDesignerPresale(id, presalePage);
        }
    }

    @Override
    public void doLoadMore() {
        if (designer_detail_product_rdoBtn.isChecked()) {
            // Pre-increment, so from page 1 the first load-more asks for page 2.
            HomePresenter.getInstance().getDesignerProduct(id, ++productPage);
        } else {
            HomePresenter.getInstance().getDesignerPresale(id, ++presalePage);
        }
    }

    @Override
    public void initUI() {
        super.initUI();

        back_icon_tv = (TextView) mainView.findViewById(R.id.back_icon_tv);
        common_title_tv = (TextView) mainView.findViewById(R.id.common_title_tv);
        designer_detail_icon_iv = (RoundImageView) mainView.findViewById(R.id.designer_detail_icon_iv);
        designer_detail_nick_tv = (TextView) mainView.findViewById(R.id.designer_detail_nick_tv);
        designer_detail_fans_tv = (TextView) mainView.findViewById(R.id.designer_detail_fans_tv);
        designer_detail_desc_tv = (TextView) mainView.findViewById(R.id.designer_detail_desc_tv);
        designer_detail_rdoGrp = (RadioGroup) mainView.findViewById(R.id.designer_detail_rdoGrp);
        designer_detail_product_rdoBtn = (RadioButton) mainView.findViewById(R.id.designer_detail_product_rdoBtn);

        // Both adapters are created once and empty, and are kept for the life of the view.
        // Switching tabs only swaps which adapter the list shows, so each keeps its loaded rows.
        productAdapter = new DesignerDetailProductAdapter(null);
        // The adapter shows its row at position 1 in the view it is given.
        presaleAdapter = new DesignerDetailPresaleAdapter(null, LayoutInflater.from(getActivity()).inflate(R.layout.fund_home_item, null));

        global_refreshRecView.setItemAnimator(new DefaultItemAnimator());
        // Products are the tab shown first.
        showProducts();

        productAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                // The cast holds because this listener belongs to the product adapter. The int id
                // goes to ProductDetailActivity under "ID".
                intent.putExtra("ID", ((DesignerProductBean.ResultBean) data).getId());
                startActivity(intent);
            }
        });
        presaleAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                Intent intent = new Intent(getActivity(), FundDetailsActivity.class);
                // A presale opens FundDetailsActivity with its String id under "PID".
                intent.putExtra("PID", ((DesignerPreSaleBean.ResultBean.ListBean) data).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initAction() {
        super.initAction();

        designer_detail_rdoGrp.setOnCheckedChangeListener(this);
        back_icon_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void initData() {
        Bundle mBundle = getArguments();
        // The fragment must be created with arguments holding "id". If getArguments returns null,
        // this line throws.
        id = mBundle.getString("id");
        // An absent IS_MYSELF reads as false, which leaves the title to be set from the designer's
        // nick when the detail reply comes.
        if (mBundle.getBoolean("IS_MYSELF")) {
            common_title_tv.setText("我的动态");
        }
        HomePresenter.getInstance().getDesignerDetail(id);
        // Both lists are asked for page 1 here. With no refresh or load-more running, their
        // replies fall to the last branch of the handlers and append to the empty adapters.
        HomePresenter.getInstance().getDesignerProduct(id, productPage);
        HomePresenter.getInstance().getDesignerPresale(id, presalePage);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            //商品
            case R.id.designer_detail_product_rdoBtn:
                showProducts();
                break;
            //预售
            case R.id.designer_detail_presale_rdoBtn:
                // One column of a grid rather than a LinearLayoutManager: the rows are inflated
                // without a parent, and only a grid gives them the full width.
                global_refreshRecView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                global_refreshRecView.setAdapter(presaleAdapter);
                break;
            default:
                break;
        }
    }

    private void showProducts() {
        // Two columns for products, with a new manager each time the tab is shown.
        global_refreshRecView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        global_refreshRecView.setAdapter(productAdapter);
    }

    @Subscribe
    public void onEventMainThread(DesignerDetailBean responseBean) {
        ImageLoader.getInstance().displayImage(responseBean.getResult().getThumb(), designer_detail_icon_iv, options);
        designer_detail_nick_tv.setText(responseBean.getResult().getNick());
        // For 120 fans the line reads "120人关注".
        designer_detail_fans_tv.setText(responseBean.getResult().getFansCount() + "人关注");
        designer_detail_desc_tv.setText(responseBean.getResult().getDescription());
        // Only another designer's page takes the nick as its title. One's own page keeps 我的动态 from
        // initData.
        if (!getArguments().getBoolean("IS_MYSELF")) {
            common_title_tv.setText(responseBean.getResult().getNick());
        }
    }

    /**
     * A refresh or load-more asks for the tab shown only, so the reply that comes while one is
     * running is its answer.
     */
    @Subscribe
    public void onEventMainThread(DesignerProductBean responseBean) {
        // A refresh replaces the rows with page 1, and a load-more appends the next page. When
        // neither is running, the reply is the first load from initData and is appended.
        if (global_refreshRecView.isRefreshing()) {
            global_refreshRecView.setRefreshing(false);
            productAdapter.setDatas(responseBean.getResult());
        } else if (global_refreshRecView.isLoadingMore()) {
            global_refreshRecView.setLoadingMore(false);
            productAdapter.addDatas(responseBean.getResult());
        } else {
            productAdapter.addDatas(responseBean.getResult());
        }
    }

    @Subscribe
    public void onEventMainThread(DesignerPreSaleBean responseBean) {
        // The same three cases as the product reply, applied to the list nested inside result.
        if (global_refreshRecView.isRefreshing()) {
            global_refreshRecView.setRefreshing(false);
            presaleAdapter.setDatas(responseBean.getResult().getList());
        } else if (global_refreshRecView.isLoadingMore()) {
            global_refreshRecView.setLoadingMore(false);
            presaleAdapter.addDatas(responseBean.getResult().getList());
        } else {
            presaleAdapter.addDatas(responseBean.getResult().getList());
        }
    }
}
