/*
 * The message tab sets its two title texts, then during data setup links the logged-in user to
 * RongCloud messaging. The chain runs a token request, then an id request, then RongIM.connect
 * with the token, each step starting in the previous step's callback. Without user data it sends
 * the user to log in and repeats the chain when they return with data.
 */
package com.shopping.inklego.message;

import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.ixdarel.toolkit.fragment.BaseFragment;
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

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class MessageFragment extends BaseFragment{

    private TextView home_title_tv;
    private TextView home_title_up_tv;

    /**
     * Both are set in the callbacks. connectService reads only the token bean, so it must not run
     * before the token response has been parsed.
     */
    private RongCloudTokenBean rongCloudTokenBean;
    private RongCloudIdBean rongCloudIdBean;

    @Override
    public int getMainLayout() {
        return R.layout.fragement_message;
    }

    @Override
    public void initUI() {
        home_title_tv = (TextView) mainView.findViewById(R.id.home_title_tv);
        home_title_up_tv = (TextView) mainView.findViewById(R.id.home_title_up_tv);

        home_title_tv.setText(R.string.message_str);
        home_title_up_tv.setText(R.string.message_up_str);
    }

    @Override
    public void initAction() {

    }

    @Override
    public void initData() {
        //连接融云
        if (UserInfo.getInstance().getUserData()!=null){
            // The nesting keeps the order: the id request starts only once the token bean is
            // filled, and the connection starts only after the id answers.
            UserPresenter.getInstance().getRongCloudToken(new Request4Str() {
                @Override
                public void onGetStr(String strResult) {
                    rongCloudTokenBean = new Gson().fromJson(strResult,RongCloudTokenBean.class);
                    // The user id is read again from UserInfo when the token callback runs, not
                    // captured before the request.
                    UserPresenter.getInstance().getRongCloudId(String.valueOf(UserInfo.getInstance().getUserData().getResult().getId()),new Request4Str() {
                        @Override
                        public void onGetStr(String strResult) {
                            rongCloudIdBean = new Gson().fromJson(strResult,RongCloudIdBean.class);

                            //连接服务器
                            connectService();
                        }
                    });

                }
            });
        }else{
            ToastUtil.showShort(getActivity(), "请先登录");
            // Without user data, no token is requested and no connection is attempted. Login opens
            // with LOGIN_SUCCESS as the request code; onActivityResult connects after it.
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), Constants.LOGIN_SUCCESS);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from login: the result code is ignored (logging in sets none, registering sets
        // LOGIN_SUCCESS). With user data now present, the token is fetched and the connection made.
        if (requestCode == Constants.LOGIN_SUCCESS && UserInfo.getInstance().getUserData() != null) {
            initData();
        }
    }

    /**
     * 连接融云服务器
     */
    private void connectService(){
        /**
         * Token 参数是从服务器端获取的。
         */
        RongIM.connect(rongCloudTokenBean.getResult().getToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {

            }

            // On success, only the returned user id is logged, under the tag HB.
            @Override
            public void onSuccess(String userid) {
                Log.e("HB","融云连接服务器成功--onSuccess"+userid);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // On failure, only the error code is logged; no retry is made.
                Log.e("HB", "融云--errorCode"+errorCode);
            }
        });
    }

}
