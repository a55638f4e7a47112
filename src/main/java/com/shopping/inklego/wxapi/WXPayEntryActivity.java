/*
 * Activity that receives WeChat SDK callbacks. onCreate builds the title bar and a
 * JavaScript-enabled web view, creates the IWXAPI and passes the launching intent to handleIntent.
 * onNewIntent does the same for later intents, so the SDK answers through onReq and onResp. onResp
 * acts only on payment responses, showing a toast and closing the screen on success, cancel or
 * communication error.
 */
package com.shopping.inklego.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixdarel.toolkit.utils.ToastUtil;
import com.shopping.inklego.R;
import com.shopping.inklego.config.Constants;
import com.shopping.inklego.user.OrderDetailsActivity;
import com.shopping.inklego.views.IconTextView;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IconTextView back_icon_tv;
	private TextView common_title_tv;

	private IWXAPI api;
	private WebView weixin_wv;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_weixin);

		back_icon_tv = (IconTextView) findViewById(R.id.back_icon_tv);
		common_title_tv = (TextView) findViewById(R.id.common_title_tv);
		common_title_tv.setText("支付结果");
		back_icon_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		weixin_wv = (WebView) findViewById(R.id.weixin_wv);
		weixin_wv.getSettings().setJavaScriptEnabled(true);

		// api must be set here before onNewIntent can use it.
		api = WXAPIFactory.createWXAPI(this, Constants.WeChatAppID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in step with the intent just handed to the
		// SDK.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests from WeChat are only logged.
		Log.e("HB","req:" + req.toString());
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e("HB","resp.errCode:" + resp.errCode);
		Log.e("HB","resp.errStr:" + resp.errStr);
		Log.e("HB","resp.getType:" + resp.getType());
		Log.e("HB","Constants.WeChatAppID:" + Constants.WeChatAppID);
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// Success opens the order details under the ORDER_ID key, then closes this screen.
			// Codes other than ERR_OK, ERR_USER_CANCEL and ERR_COMM leave the screen open.
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				ToastUtil.showShort(this,"支付成功");
				Intent intent = new Intent(this, OrderDetailsActivity.class);
				// The order id comes from the static Constants.CurrPayOrderID at the moment the
				// response arrives.
				intent.putExtra("ORDER_ID",Constants.CurrPayOrderID);
				startActivity(intent);
				finish();
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {//取消支付
				ToastUtil.showShort(this,"取消支付");
				finish();
			} else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
				ToastUtil.showShort(this,"支付失败");
				// The notify page load is started just before finish closes the activity.
				weixin_wv.loadUrl(Constants.WX_NOTIFY_URL);
				finish();
			}
		}
	}
}
