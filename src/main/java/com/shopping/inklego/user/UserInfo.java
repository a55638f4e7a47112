/*
 * Holds the session for the whole process in one lazily created instance: the login flag, the
 * logged-in user's data and an address bean. initUserData restores the login flag from shared
 * preferences. Only when the user is logged in does it also restore the saved cookie string into
 * the HTTP helper and parse the stored JSON user data with Gson.
 */
package com.shopping.inklego.user;

import com.ixdarel.toolkit.mgr.http.okhttp.OkHttpHelper;
import com.ixdarel.toolkit.utils.SPUtils;
import com.google.gson.Gson;
import com.shopping.inklego.InkLegoApplication;
import com.shopping.inklego.config.Constants;
import com.shopping.inklego.pojo.MyAddressBean;
import com.shopping.inklego.pojo.UserDataBean;

/**
 * 获取用户用户的信息
 */

public class UserInfo {
    private boolean hasLogin = false;
    private static UserInfo instance = null;
    private UserDataBean userData;
    private MyAddressBean myAddressBean;

    private UserInfo() {
    }

    public boolean isHasLogin() {
        return hasLogin;
    }

    public void setHasLogin(boolean hasLogin) {
        this.hasLogin = hasLogin;
    }

    public static UserInfo getInstance() {
        if (instance == null) {
            instance = new UserInfo();
        }
        return instance;
    }

    public UserDataBean getUserData() {
        return userData;
    }

    public void setUserData(UserDataBean userData) {
        this.userData = userData;
    }

    public MyAddressBean getMyAddressBean() {
        return myAddressBean;
    }

    public void setMyAddressBean(MyAddressBean myAddressBean) {
        this.myAddressBean = myAddressBean;
    }

    public void initUserData() {
        // Defaults to false when nothing is stored, so a first launch starts logged out. The cast
        // relies on the value having been saved as a boolean.
        hasLogin = (Boolean) SPUtils.get(InkLegoApplication.getContext(), Constants.HAS_LOGIN, false);
        setHasLogin(hasLogin);
        if (hasLogin) {
            // The cookie string defaults to empty if none was saved.
            OkHttpHelper.getInstance().setCookieStr((String) SPUtils.get(InkLegoApplication.getContext(), OkHttpHelper.COOKIE_STR, ""));
            setUserData(new Gson().fromJson((String) SPUtils.get(InkLegoApplication.getContext(), Constants.LOGIN_USER_DATA, ""), UserDataBean.class));
        }
    }
}
