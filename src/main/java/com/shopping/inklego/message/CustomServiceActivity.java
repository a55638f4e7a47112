/*
 * A customer-service screen whose data setup, when user data exists, requests a RongCloud token.
 * Once that answers, it requests the user's RongCloud id and stores both parsed responses in
 * fields. Without user data it shows a log-in prompt and opens the login screen for a result.
 */
package com.shopping.inklego.message;

import android.content.Intent;

import com.ixdarel.toolkit.activity.BaseActivity;
import com.ixdarel.toolkit.mgr.http.impl.Request4Str;
import com.ixdarel.toolkit.utils.ToastUtil;
import com.google.gson.Gson;
import com.shopping.inklego.R;
import com.shopping.inklego.config.Constants;
import com.shopping.inklego.pojo.RongCloudIdBean;
import com.shopping.inklego.pojo.RongCloudTokenBean;
import com.shopping.inklego.user.LoginActivity;
import com.shopping.inklego.user.UserInfo;
import com.shopping.inklego.user.UserPresenter;

import io.rong.imlib.model.CSCustomServiceInfo;

public class CustomServiceActivity extends BaseActivity{

    /**
     * Filled only inside the request callbacks, so both stay null until the server answers.
     */
    private RongCloudTokenBean rongCloudTokenBean;
    private RongCloudIdBean rongCloudIdBean;

    @Override
    public int getLayout() {
        return R.layout.activity_custom_service;
    }

    @Override
    public void initUI() {

    }

    @Override
    public void initAction() {

    }

    @Override
    public void initData() {
        CSCustomServiceInfo csBaseCustomServiceInfo = new CSCustomServiceInfo.Builder().nickName("融云").build();
        if (UserInfo.getInstance().getUserData()!=null){
            UserPresenter.getInstance().getRongCloudToken(new Request4Str() {
                @Override
                public void onGetStr(String strResult) {
                    rongCloudTokenBean = new Gson().fromJson(strResult,RongCloudTokenBean.class);
                    // The id request is sent only after the token response has arrived, and it
                    // passes the logged-in user's id as a String.
                    UserPresenter.getInstance().getRongCloudId(String.valueOf(UserInfo.getInstance().getUserData().getResult().getId()),new Request4Str() {
                        @Override
                        public void onGetStr(String strResult) {
                            rongCloudIdBean = new Gson().fromJson(strResult,RongCloudIdBean.class);

                        }
                    });

                }
            });
        }else{
            ToastUtil.showShort(this, "请先登录");
            // The login screen opens with LOGIN_SUCCESS as its request code.
            startActivityForResult(new Intent(this, LoginActivity.class), Constants.LOGIN_SUCCESS);
        }

    }
}
