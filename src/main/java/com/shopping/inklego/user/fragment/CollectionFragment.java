/*
 * Shows the user's saved products in a grid and opens a product's detail screen when one is
 * tapped. initData asks UserPresenter for the collection without a callback. The list arrives
 * later through onEventMainThread, which keeps the bean and installs a new CollectionAdapter. The
 * item click listener then reads that kept bean to find the tapped product's id.
 */
package com.shopping.inklego.user.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ixdarel.toolkit.fragment.BaseFragment;
import com.shopping.inklego.R;
import com.shopping.inklego.adapter.CollectionAdapter;
import com.shopping.inklego.pojo.CollectionBean;
import com.shopping.inklego.shop.ProductDetailActivity;
import com.shopping.inklego.user.UserPresenter;
import com.shopping.inklego.views.IconTextView;

import org.greenrobot.eventbus.Subscribe;

public class CollectionFragment extends BaseFragment {
    private IconTextView back_icon_tv;
    private GridView collection_gv;
    private TextView common_title_tv;
    /**
     * Set only by onEventMainThread; the grid has no adapter, and so no items to tap, until then.
     */
    private CollectionBean collectionBean;

    @Override
    public int getMainLayout() {
        return (R.layout.fragment_collection);
    }

    @Override
    public void initUI() {
        back_icon_tv = (IconTextView) mainView.findViewById(R.id.back_icon_tv);
        common_title_tv = (TextView) mainView.findViewById(R.id.common_title_tv);
        common_title_tv.setText("我的收藏");
        collection_gv=(GridView)mainView.findViewById(R.id.collection_gv);
    }

    @Override
    public void initAction() {
        back_icon_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void initData() {
        UserPresenter.getInstance().getMyCollection();
        collection_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent =new Intent(getActivity(),ProductDetailActivity.class);
                // Position i indexes the same result list the adapter was built from, and the
                // product id is passed under the key ID.
                intent.putExtra("ID",collectionBean.getResult().get(i).getId());
                startActivity(intent);
            }
        });
    }

    @Subscribe
    public void onEventMainThread(CollectionBean collectionBean) {
        this.collectionBean=collectionBean;
        collection_gv.setAdapter(new CollectionAdapter(getActivity(),collectionBean));
    }
}
