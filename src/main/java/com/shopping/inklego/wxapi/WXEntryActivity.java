/*
 * onCreate and onNewIntent pass the intent to the WeChat API, which calls onReq or onResp back on
 * this object. For a granted authorization, onResp runs three requests, each started from the
 * previous reply: the WeChat login with the code and state, then the user data, then the address
 * list. UserInfo and the shared preferences are marked as logged in only after the user data has
 * arrived. The screen closes on every path that returns: on a refusal, on a failed login, or once
 * the address list is stored.
 */
package com.shopping.inklego.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.ixdarel.toolkit.mgr.http.impl.Request4Str;
import com.ixdarel.toolkit.utils.SPUtils;
import com.ixdarel.toolkit.utils.ToastUtil;
import com.shopping.inklego.R;
import com.shopping.inklego.config.Constants;
import com.shopping.inklego.pojo.LoginResponseBean;
import com.shopping.inklego.pojo.MyAddressBean;
import com.shopping.inklego.pojo.UserDataBean;
import com.shopping.inklego.user.UserInfo;
import com.shopping.inklego.user.UserPresenter;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录: WeChat delivers the SendAuth result of LoginFragment here; its code goes to the shop
 * server (LOGIN_WECHAT), which answers as LOGIN_URL does. This screen shows nothing.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Constants.LOGIN_WECHAT);
		// An intent that is not from WeChat gets no callback, so nothing would close the screen.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() current when the open screen is reused for a new intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests from WeChat are not handled; the screen just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only a granted authorization is sent on; a refusal or cancel just closes the screen.
		if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH || resp.errCode != BaseResp.ErrCode.ERR_OK) {
			finish();
			return;
		}
		SendAuth.Resp authResp = (SendAuth.Resp) resp;
		UserPresenter.getInstance().loginForWechat(authResp.code, authResp.state, this, new Request4Str() {
			@Override
			public void onGetStr(String strResult) {
				// Only the result flag and the error message of the login reply are used here.
				LoginResponseBean responseBean = new Gson().fromJson(strResult, LoginResponseBean.class);
				if (!responseBean.isResult()) {
					ToastUtil.showShort(WXEntryActivity.this, responseBean.getErrorMessage());
					finish();
					return;
				}
				ToastUtil.showShort(WXEntryActivity.this, getResources().getString(R.string.login_success));
				// Same steps as the password login: user data, then the address list.
				UserPresenter.getInstance().getUserData(new Request4Str() {
					@Override
					public void onGetStr(String strResult) {
						UserInfo.getInstance().setUserData(new Gson().fromJson(strResult, UserDataBean.class));
						// The raw reply is stored as received, together with HAS_LOGIN, before the
						// address list is requested.
						SPUtils.put(WXEntryActivity.this, Constants.LOGIN_USER_DATA, strResult);
						SPUtils.put(WXEntryActivity.this, Constants.HAS_LOGIN, true);
						UserInfo.getInstance().setHasLogin(true);
						UserPresenter.getInstance().getMyAddressList(new Request4Str() {
							@Override
							public void onGetStr(String strResult) {
								UserInfo.getInstance().setMyAddressBean(new Gson().fromJson(strResult, MyAddressBean.class));
								// The screen closes only after the address list has arrived, the
								// last step of the chain.
								finish();
							}
						});
					}
				});
			}
		});
	}
}
