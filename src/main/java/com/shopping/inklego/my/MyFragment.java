/*
 * The profile tab shows the logged-in user's avatar, follow and fan counts and nickname, and sends
 * taps on its entries to the matching screens. Cached user data fills the header during data
 * setup. After a login returns, fresh data is fetched from the server, shown, kept in UserInfo and
 * saved to preferences. Most guarded entries prompt for login when there is no user data, using
 * LOGIN_SUCCESS as the request code so the result returns to this fragment. Returning from
 * settings with no user data left resets the header.
 */
package com.shopping.inklego.my;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdarel.toolkit.fragment.BaseFragment;
import com.ixdarel.toolkit.mgr.http.impl.Request4Str;
import com.ixdarel.toolkit.utils.SPUtils;
import com.ixdarel.toolkit.utils.ToastUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shopping.inklego.R;
import com.shopping.inklego.config.Constants;
import com.shopping.inklego.pojo.UserDataBean;
import com.shopping.inklego.shop.FragmentContentActivity;
import com.shopping.inklego.shop.MyAddressActivity;
import com.shopping.inklego.user.LoginActivity;
import com.shopping.inklego.user.PersonalInformationActivity;
import com.shopping.inklego.user.SettingActivity;
import com.shopping.inklego.user.ShoppingCartActivity;
import com.shopping.inklego.user.UserInfo;
import com.shopping.inklego.user.UserPresenter;
import com.shopping.inklego.utils.ImageUtil;

public class MyFragment extends BaseFragment implements View.OnClickListener{

    /**
     * The log-in/register link is hidden once user data is shown and made visible again after
     * logout.
     */
    private TextView my_login_reg_tv;

    private LinearLayout my_follow_ll;
    private LinearLayout my_fans_ll;
    private LinearLayout my_dynamic;
    private LinearLayout my_order;
    private LinearLayout my_shopping_cart;
    private LinearLayout my_address;
    private LinearLayout my_personal_information;
    private LinearLayout my_setting;
    private LinearLayout my_ar;
    private LinearLayout my_collection;

    private ImageView my_thumb_iv;
    private TextView my_follow_num_tv;
    private TextView my_fans_num_tv;
    private TextView my_nick_tv;


    /**
     * Image options with the square placeholder, built once in the constructor and used for every
     * avatar load.
     */
    private DisplayImageOptions options;

    public MyFragment(){
        options = ImageUtil.getImageOptions(R.drawable.place_holder_square);
    }

    @Override
    public int getMainLayout() {
        return R.layout.my_layout;
    }

    @Override
    public void initUI() {
        my_login_reg_tv = (TextView) mainView.findViewById(R.id.my_login_reg_tv);

        my_thumb_iv = (ImageView) mainView.findViewById(R.id.my_thumb_iv);
        my_follow_num_tv = (TextView) mainView.findViewById(R.id.my_follow_num_tv);
        my_fans_num_tv = (TextView) mainView.findViewById(R.id.my_fans_num_tv);
        my_nick_tv = (TextView) mainView.findViewById(R.id.my_nick_tv);

        my_follow_ll = (LinearLayout) mainView.findViewById(R.id.my_follow_ll);
        my_fans_ll = (LinearLayout) mainView.findViewById(R.id.my_fans_ll);
        my_dynamic = (LinearLayout) mainView.findViewById(R.id.my_dynamic);
        my_order = (LinearLayout) mainView.findViewById(R.id.my_order);
        my_shopping_cart = (LinearLayout) mainView.findViewById(R.id.my_shopping_cart);
        my_address = (LinearLayout) mainView.findViewById(R.id.my_address);
        my_personal_information = (LinearLayout) mainView.findViewById(R.id.my_personal_information);
        my_setting = (LinearLayout) mainView.findViewById(R.id.my_setting);
        my_ar = (LinearLayout) mainView.findViewById(R.id.my_ar);
        my_collection = (LinearLayout) mainView.findViewById(R.id.my_collection);

    }

    @Override
    public void initAction() {
        // Every entry, the AR one included, goes to onClick, which dispatches on the view id.
        my_thumb_iv.setOnClickListener(this);
        my_login_reg_tv.setOnClickListener(this);
        my_follow_ll.setOnClickListener(this);
        my_fans_ll.setOnClickListener(this);
        my_dynamic.setOnClickListener(this);
        my_order.setOnClickListener(this);
        my_shopping_cart.setOnClickListener(this);
        my_address.setOnClickListener(this);
        my_personal_information.setOnClickListener(this);
        my_setting.setOnClickListener(this);
        my_ar.setOnClickListener(this);
        my_collection.setOnClickListener(this);
    }

    /**
     * Fills the header from a user bean; the bean and its result must be non-null. String.valueOf
     * turns the counts into text, because passing a number to setText would pick the
     * string-resource overload. INVISIBLE hides the login link but keeps its space in the layout.
     */
    private void onGetUserData(UserDataBean userDataBean){
        ImageLoader.getInstance().displayImage(userDataBean.getResult().getThumb(), my_thumb_iv,options);
        my_follow_num_tv.setText(String.valueOf(userDataBean.getResult().getFollowCount()));
        my_fans_num_tv.setText(String.valueOf(userDataBean.getResult().getFansCount()));
        my_nick_tv.setText(userDataBean.getResult().getNick());
        my_login_reg_tv.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked, so a login screen closed without logging in still
        // reaches the user-data test below.
        super.onActivityResult(requestCode, resultCode, data);
        //登录成功
        if (requestCode == Constants.LOGIN_SUCCESS){
            // Proceeds only when the login left user data with a result. Otherwise nothing
            // changes, so the header stays as it was.
            if (UserInfo.getInstance().getUserData()!=null
                    && UserInfo.getInstance().getUserData().getResult()!=null){
                // Fetches the user data from the server rather than showing what UserInfo already
                // holds.
                UserPresenter.getInstance().getUserData(new Request4Str() {
                    @Override
                    public void onGetStr(String strResult) {
                        UserDataBean userDataBean = new Gson().fromJson(strResult, UserDataBean.class);

                        // The fresh bean is shown first and then replaces the one in UserInfo. The
                        // raw JSON string and a has-login flag of true are saved through SPUtils
                        // under the LOGIN_USER_DATA and HAS_LOGIN keys.
                        onGetUserData(userDataBean);
                        UserInfo.getInstance().setUserData(userDataBean);
                        SPUtils.put(getActivity(), Constants.LOGIN_USER_DATA, strResult);
                        SPUtils.put(getActivity(), Constants.HAS_LOGIN,true);
                    }
                });
            }
            //退出登录
        }else if (requestCode == Constants.EXIT_SUCCESS && UserInfo.getInstance().getUserData() == null){
            // When the user has logged out in settings, the header goes back to the logged-out
            // defaults and the login link is visible again. Otherwise it stays as it is.
            my_thumb_iv.setImageResource(R.drawable.default_user_icon);
            my_follow_num_tv.setText("0");
            my_fans_num_tv.setText("0");
            my_nick_tv.setText("");
            my_login_reg_tv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        // Both the has-login flag and the user data must be present; otherwise the header keeps
        // its layout defaults until a login result arrives.
        if (UserInfo.getInstance().isHasLogin() && UserInfo.getInstance().getUserData()!=null){
            onGetUserData(UserInfo.getInstance().getUserData());
        }
    }

    @Override
    public void onClick(View v) {
        // Ids that match no case are ignored.
        switch (v.getId()){
            //动态
            case R.id.my_thumb_iv:
                // Tapping the avatar opens the same dynamic list as the my_dynamic entry, for the
                // logged-in user.
                if (UserInfo.getInstance().getUserData()!=null){
                    Intent intent = new Intent(getActivity(), FragmentContentActivity.class);
                    intent.putExtra(FragmentContentActivity.FRAGMENT_TYPE,FragmentContentActivity.MY_DYNAMIC);
                    // The user id is sent as a String extra under "id", as the my_dynamic entry below does.
                    intent.putExtra("id",String.valueOf(UserInfo.getInstance().getUserData().getResult().getId()));
                    getActivity().startActivity(intent);
                }else{
                    // Every guarded entry uses the same fallback: a toast asking the user to log
                    // in, then login opened through the fragment's own startActivityForResult so
                    // the result comes back to this fragment.
                    ToastUtil.showShort(getActivity(), "请先登录");
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), Constants.LOGIN_SUCCESS);
                }
                break;

            //关注
            case R.id.my_follow_ll:
                // The follow and fans lists also receive the user id, while the order and
                // collection lists below receive only the fragment type.
                if (UserInfo.getInstance().getUserData()!=null){
                    Intent intent = new Intent(getActivity(), FragmentContentActivity.class);
                    intent.putExtra(FragmentContentActivity.FRAGMENT_TYPE,FragmentContentActivity.MY_FOLLOW);
                    intent.putExtra("id",String.valueOf(UserInfo.getInstance().getUserData().getResult().getId()));
                    getActivity().startActivity(intent);
                }else{
                    ToastUtil.showShort(getActivity(), "请先登录");
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), Constants.LOGIN_SUCCESS);
                }
                break;

            //粉丝
            case R.id.my_fans_ll:
                if (UserInfo.getInstance().getUserData()!=null){
                    Intent intent = new Intent(getActivity(), FragmentContentActivity.class);
                    intent.putExtra(FragmentContentActivity.FRAGMENT_TYPE,FragmentContentActivity.MY_FANS);
                    intent.putExtra("id",String.valueOf(UserInfo.getInstance().getUserData().getResult().getId()));
                    getActivity().startActivity(intent);
                }else{
                    ToastUtil.showShort(getActivity(), "请先登录");
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), Constants.LOGIN_SUCCESS);
                }
                break;

            //动态
            case R.id.my_dynamic:
                if (UserInfo.getInstance().getUserData()!=null){
                    Intent intent = new Intent(getActivity(), FragmentContentActivity.class);
                    intent.putExtra(FragmentContentActivity.FRAGMENT_TYPE,FragmentContentActivity.MY_DYNAMIC);
                    intent.putExtra("id",String.valueOf(UserInfo.getInstance().getUserData().getResult().getId()));
                    getActivity().startActivity(intent);
                }else{
                    ToastUtil.showShort(getActivity(), "请先登录");
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), Constants.LOGIN_SUCCESS);
                }
                break;

            //登录注册
            case R.id.my_login_reg_tv:
                // The login link opens login without checking for user data.
                startActivityForResult(new Intent(getActivity(),LoginActivity.class), Constants.LOGIN_SUCCESS);
                break;

            //我的订单
            case R.id.my_order:
                if (UserInfo.getInstance().getUserData()!=null){
                    Intent intent = new Intent(getActivity(), FragmentContentActivity.class);
                    intent.putExtra(FragmentContentActivity.FRAGMENT_TYPE,FragmentContentActivity.MY_ORDER);
                    getActivity().startActivity(intent);
                }else{
                    ToastUtil.showShort(getActivity(), "请先登录");
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), Constants.LOGIN_SUCCESS);
                }
                break;

            //购物车
            case R.id.my_shopping_cart:
                if (UserInfo.getInstance().getUserData()!=null){
                    // The cart opens directly, with no extras.
                    startActivity(new Intent(getActivity(),ShoppingCartActivity.class));
                }else{
                    ToastUtil.showShort(getActivity(), "请先登录");
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), Constants.LOGIN_SUCCESS);
                }
                break;

            //收货地址
            case R.id.my_address:
                if (UserInfo.getInstance().getUserData()!=null){
                    Intent intent1 = new Intent(getActivity(), MyAddressActivity.class);
                    intent1.putExtra("JUMP_TYPE",0);
                    startActivity(intent1);
                }else{
                    ToastUtil.showShort(getActivity(), "请先登录");
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), Constants.LOGIN_SUCCESS);
                }
                break;

            //个人信息
            case R.id.my_personal_information:
                if (UserInfo.getInstance().getUserData()!=null){
                    // Started through the activity rather than the fragment, so the result goes to
                    // the hosting activity's onActivityResult and not to this fragment's, even
                    // though the request code is LOGIN_SUCCESS.
                    getActivity().startActivityForResult(new Intent(getActivity(), PersonalInformationActivity.class), Constants.LOGIN_SUCCESS);
                }else{
                    ToastUtil.showShort(getActivity(), "请先登录");
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), Constants.LOGIN_SUCCESS);
                }
                break;

            //我的收藏
            case R.id.my_collection:
                if (UserInfo.getInstance().getUserData()!=null){
                    Intent intent = new Intent(getActivity(), FragmentContentActivity.class);
                    intent.putExtra(FragmentContentActivity.FRAGMENT_TYPE,FragmentContentActivity.MY_COLLECTION);
                    getActivity().startActivity(intent);
                }else{
                    ToastUtil.showShort(getActivity(), "请先登录");
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), Constants.LOGIN_SUCCESS);
                }
                break;

            //AR
            case R.id.my_ar:
                // The AR entry opens no screen; it only shows a toast.
                ToastUtil.showShort(getActivity(), "敬请期待…");
                break;

            //设置
            case R.id.my_setting:
                if (UserInfo.getInstance().getUserData()!=null){
                    // Opened with EXIT_SUCCESS as the request code, so returning from settings
                    // after logging out takes the reset branch of onActivityResult.
                    startActivityForResult(new Intent(getActivity(), SettingActivity.class), Constants.EXIT_SUCCESS);
                }else{
                    ToastUtil.showShort(getActivity(), "请先登录");
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), Constants.LOGIN_SUCCESS);
                }
                break;
        }
    }
}
