/*
 * Builds the designer tab: a grid of at most six tags and one list whose adapter is replaced by
 * whichever of three tabs is checked. Each tab change sends its own request through HomePresenter
 * or UserPresenter with a Request4Str callback. That callback parses the JSON with Gson and
 * installs a fresh adapter only if its tab is still checked, so a slow reply never overwrites a
 * newer tab. The tag and follow beans are kept in fields because the click listeners look up the
 * tapped row in them by position.
 */
package com.shopping.inklego.designer;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.ixdarel.toolkit.fragment.BaseFragment;
import com.ixdarel.toolkit.mgr.http.impl.Request4Str;
import com.ixdarel.toolkit.utils.ToastUtil;
import com.shopping.inklego.R;
import com.shopping.inklego.adapter.DesignerFollowListAdapter;
import com.shopping.inklego.adapter.DesignerHotShopListAdapter;
import com.shopping.inklego.adapter.DesignerTaglistAdapter;
import com.shopping.inklego.adapter.SelectShopAdapter;
import com.shopping.inklego.config.Constants;
import com.shopping.inklego.pojo.DesignerTagListBean;
import com.shopping.inklego.pojo.HotShopBean;
import com.shopping.inklego.pojo.MyFollowBean;
import com.shopping.inklego.pojo.SelectShopBean;
import com.shopping.inklego.shop.FragmentContentActivity;
import com.shopping.inklego.shop.HomePresenter;
import com.shopping.inklego.user.LoginActivity;
import com.shopping.inklego.user.UserInfo;
import com.shopping.inklego.user.UserPresenter;

import java.util.List;

/**
 * @brief 设计师
 * Tags on top (a tag opens KnownBrandsActivity), below them one list switched by three tabs:
 * 精选 (SELECT_SHOP), 热门 (GET_HOT_SHOP) and 关注 (GET_MY_FOLLOW, needs a login).
 */
public class DesignerFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * GET_HOT_SHOP takes a category; the tab shows every category.
     */
    private static final String HOT_SHOP_ALL = "0";

    private GridView designer_tag_gv;
    private RadioGroup designer_rdoGrp;
    private ListView designer_lv;

    /**
     * Keeps the full tag list, not just the six shown. The shown ones are its first six entries,
     * so a tapped position indexes the same item here.
     */
    private DesignerTagListBean tagListBean;
    /**
     * Set only by a 关注 reply that is shown, so it always matches the DesignerFollowListAdapter on
     * screen.
     */
    private MyFollowBean myFollowBean;

    @Override
    public int getMainLayout() {
        return R.layout.fragment_designer;
    }

    @Override
    public void initUI() {
        designer_tag_gv = (GridView) mainView.findViewById(R.id.designer_tag_gv);
        designer_rdoGrp = (RadioGroup) mainView.findViewById(R.id.designer_rdoGrp);
        designer_lv = (ListView) mainView.findViewById(R.id.designer_lv);
    }

    @Override
    public void initAction() {
        designer_rdoGrp.setOnCheckedChangeListener(this);
        designer_tag_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(getActivity(), KnownBrandsActivity.class);
                // KnownBrandsActivity reads this "VO" extra back as its tag.
                intent.putExtra("VO", tagListBean.getResult().get(position));
                startActivity(intent);
            }
        });
        // Only the rows of the 关注 list have no click of their own, so only they are handled here.
        designer_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The adapter type tells which tab filled the list.
                if (designer_lv.getAdapter() instanceof DesignerFollowListAdapter) {
                    Intent intent = new Intent(getActivity(), FragmentContentActivity.class);
                    intent.putExtra(FragmentContentActivity.FRAGMENT_TYPE, FragmentContentActivity.DESIGNER_DETAIL);
                    // Sent as a String because DesignerDetailFragment reads "id" with getString.
                    intent.putExtra("id", String.valueOf(myFollowBean.getResult().get(position).getId()));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData() {
        HomePresenter.getInstance().getDesignerTagList(new Request4Str() {
            @Override
            public void onGetStr(String strResult) {
                tagListBean = new Gson().fromJson(strResult, DesignerTagListBean.class);
                // DesignerTaglistAdapter has colours and captions for six tags only.
                List<DesignerTagListBean.ResultBean> tags = tagListBean.getResult();
                // With more than six tags only the first six are shown. For nine tags, positions 0
                // to 5 appear and six or fewer pass unchanged.
                if (tags.size() > 6) {
                    tags = tags.subList(0, 6);
                }
                designer_tag_gv.setAdapter(new DesignerTaglistAdapter(tags));
            }
        });
        // The radio group is not told to check 精选 here, so the layout must start with it checked.
        // Otherwise the reply is dropped by the guard in getSelectShop.
        getSelectShop();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            //精选
            case R.id.designer_select_rdoBtn:
                getSelectShop();
                break;
            //热门
            case R.id.designer_hot_rdoBtn:
                getHotShop();
                break;
            //关注
            case R.id.designer_follow_rdoBtn:
                getMyFollow();
                break;
            default:
                break;
        }
    }

    private void getSelectShop() {
        HomePresenter.getInstance().getSelectShop(new Request4Str() {
            @Override
            public void onGetStr(String strResult) {
                // A reply that comes after another tab was chosen is dropped.
                if (designer_rdoGrp.getCheckedRadioButtonId() != R.id.designer_select_rdoBtn) return;
                SelectShopBean selectShopBean = new Gson().fromJson(strResult, SelectShopBean.class);
                designer_lv.setAdapter(new SelectShopAdapter(getActivity(), selectShopBean.getResult()));
            }
        });
    }

    private void getHotShop() {
        UserPresenter.getInstance().getHotShop(HOT_SHOP_ALL, new Request4Str() {
            @Override
            public void onGetStr(String strResult) {
                if (designer_rdoGrp.getCheckedRadioButtonId() != R.id.designer_hot_rdoBtn) return;
                HotShopBean hotShopBean = new Gson().fromJson(strResult, HotShopBean.class);
                designer_lv.setAdapter(new DesignerHotShopListAdapter(hotShopBean));
            }
        });
    }

    private void getMyFollow() {
        // Null user data means no one is logged in.
        if (UserInfo.getInstance().getUserData() == null) {
            ToastUtil.showShort(getActivity(), "请先登录");
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), Constants.LOGIN_SUCCESS);
            // Back to 精选, so that a tap on 关注 after the login loads the list.
            designer_rdoGrp.check(R.id.designer_select_rdoBtn);
            // The check above fires onCheckedChanged for 精选, so that list reloads.
            return;
        }
        // The logged-in user's id, sent as a String.
        UserPresenter.getInstance().getMyFollow(String.valueOf(UserInfo.getInstance().getUserData().getResult().getId()), new Request4Str() {
            @Override
            public void onGetStr(String strResult) {
                // If the user left 关注 before the reply came, the reply is dropped and myFollowBean
                // keeps its old value, still matching whatever list was last shown from it.
                if (designer_rdoGrp.getCheckedRadioButtonId() != R.id.designer_follow_rdoBtn) return;
                myFollowBean = new Gson().fromJson(strResult, MyFollowBean.class);
                designer_lv.setAdapter(new DesignerFollowListAdapter(myFollowBean));
            }
        });
    }
}
