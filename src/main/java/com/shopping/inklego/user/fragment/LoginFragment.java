/*
 * Signs the user in with a name or email and a password, and starts third-party sign-in through
 * the WeChat or Weibo SDK. A password login chains three requests: the login result, then the
 * user's profile, then the address list, each started from the callback of the one before. The
 * profile and addresses are stored in the UserInfo singleton. The profile JSON and a logged-in
 * flag are also written with SPUtils, and the activity closes only after the address list has
 * arrived. A failed login shows the server's error message and ends the chain.
 */
package com.shopping.inklego.user.fragment;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixdarel.toolkit.fragment.BaseFragment;
import com.ixdarel.toolkit.mgr.http.impl.Request4Str;
import com.ixdarel.toolkit.utils.SPUtils;
import com.ixdarel.toolkit.utils.ToastUtil;
import com.ixdarel.toolkit.views.imageview.RoundImageView;
import com.google.gson.Gson;
import com.shopping.inklego.R;
import com.shopping.inklego.config.Constants;
import com.shopping.inklego.pojo.LoginResponseBean;
import com.shopping.inklego.pojo.MyAddressBean;
import com.shopping.inklego.pojo.UserDataBean;
import com.shopping.inklego.user.UserInfo;
import com.shopping.inklego.user.UserPresenter;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class LoginFragment extends BaseFragment implements View.OnClickListener {
    private EditText login_email_edt;
    private EditText login_psw_edt;
    private Button login_login_btn;
    private RoundImageView fragment_login_wechat;
    private RoundImageView fragment_login_sina;
    private RoundImageView fragment_login_qq;

    /**
     * Holds the token from a successful Weibo authorization; it is written to storage only when
     * its session is valid.
     */
    private Oauth2AccessToken mAccessToken;
    /**
     * Kept as a field so the handler started in loginForSina outlives that method call.
     */
    private SsoHandler mSsoHandler;

    @Override
    public int getMainLayout() {
        return R.layout.fragment_login;
    }

    @Override
    public void initUI() {
        login_email_edt = (EditText) mainView.findViewById(R.id.login_email_edt);
        login_psw_edt = (EditText) mainView.findViewById(R.id.login_psw_edt);
        login_login_btn = (Button) mainView.findViewById(R.id.login_login_btn);
        fragment_login_wechat = (RoundImageView) mainView.findViewById(R.id.fragment_login_wechat);
        fragment_login_sina = (RoundImageView) mainView.findViewById(R.id.fragment_login_sina);
        fragment_login_qq = (RoundImageView) mainView.findViewById(R.id.fragment_login_qq);
    }

    @Override
    public void initAction() {
        // All four views share this fragment as their listener, and onClick tells them apart by
        // view id.
        login_login_btn.setOnClickListener(this);
        fragment_login_wechat.setOnClickListener(this);
        fragment_login_sina.setOnClickListener(this);
        fragment_login_qq.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_login_btn:
                UserPresenter.getInstance().login(getActivity(), login_email_edt.getText().toString(),
                        login_psw_edt.getText().toString(), new Request4Str() {
                    @Override
                    public void onGetStr(String strResult) {
                        // The login reply arrives as raw text and is parsed here rather than in
                        // UserPresenter.
                        LoginResponseBean responseBean = new Gson().fromJson(strResult, LoginResponseBean.class);
                                if (responseBean.isResult()) {
                                    ToastUtil.showShort(getActivity(), getActivity().getResources().getString(R.string.login_success));
                                    // Started only after the login result reports success.
                                    UserPresenter.getInstance().getUserData(new Request4Str() {
                                        @Override
                                        public void onGetStr(String strResult) {
                                            UserDataBean userDataBean = new Gson().fromJson(strResult, UserDataBean.class);
                                            Log.e("HB", "用户信息>>>>" + strResult);
                                            UserInfo.getInstance().setUserData(userDataBean);
                                            // Stores the profile as the raw JSON string it arrived
                                            // as, then marks HAS_LOGIN true both in preferences
                                            // and in UserInfo.
                                            SPUtils.put(getActivity(), Constants.LOGIN_USER_DATA, strResult);
                                            SPUtils.put(getActivity(), Constants.HAS_LOGIN, true);
                                            UserInfo.getInstance().setHasLogin(true);
                                            UserPresenter.getInstance().getMyAddressList(new Request4Str() {
                                                @Override
                                                public void onGetStr(String strResult) {
                                                    MyAddressBean myAddressBean = new Gson().fromJson(strResult, MyAddressBean.class);
                                                    UserInfo.getInstance().setMyAddressBean(myAddressBean);
                                                    // Closing waits for the address list, so the screen
                                                    // ends with UserInfo holding both profile and
                                                    // addresses.
                                                    getActivity().finish();
                                                }
                                            });
                                        }
                                    });
                                } else {
                                    // On failure nothing further is requested and the user stays
                                    // on the form.
                                    ToastUtil.showShort(getActivity(), responseBean.getErrorMessage());
                                }
                    }
                });
                break;
            case R.id.fragment_login_wechat:
                loginForWechat();
                break;
            case R.id.fragment_login_sina:
                loginForSina();
                break;
            case R.id.fragment_login_qq:
                loginForQQ();
                break;
        }
    }

    private void loginForWechat() {
        // A new API object is created and registered on every tap and kept in the static
        // Constants.wx_api, where code outside this fragment can reach it.
        Constants.wx_api = WXAPIFactory.createWXAPI(getActivity(), Constants.LOGIN_WECHAT, true);
        Constants.wx_api.registerApp(Constants.LOGIN_WECHAT);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        // Only sends the authorization request with the userinfo scope; no reply is handled in
        // this class.
        Constants.wx_api.sendReq(req);
    }

    private void loginForSina() {
        // The AuthInfo combines the app key, the redirect URL and the requested permission scopes,
        // and WbSdk.install registers it before the SsoHandler is created and asked to authorize.
        AuthInfo mAuthInfo = new AuthInfo(getActivity(), Constants.LOGIN_SINA, Constants.WMRedirectURL,
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        WbSdk.install(getActivity(), mAuthInfo);
        mSsoHandler = new SsoHandler(getActivity());
        mSsoHandler.authorize(new SelfWbAuthListener());

    }

    private void loginForQQ() {

    }

    /**
     * Receives the Weibo authorization outcome: success saves the token if its session is valid,
     * while cancel and failure only show a toast.
     */
    private class SelfWbAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            // Moves to the UI thread before storing the token and showing the toast.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAccessToken = token;
                    if (mAccessToken.isSessionValid()) {
                        // 保存 Token 到 SharedPreferences
                        AccessTokenKeeper.writeAccessToken(getActivity(), mAccessToken);
                        ToastUtil.showShort(getContext(), R.string.weibosdk_demo_toast_auth_success);
                    }
                }
            });
        }

        @Override
        public void cancel() {
            ToastUtil.showShort(getContext(), R.string.weibosdk_demo_toast_auth_canceled);
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            ToastUtil.showShort(getContext(), errorMessage.getErrorMessage());
        }
    }
}
