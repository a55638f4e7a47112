/*
 * Settings screen whose click handler finishes on the back icon, opens AboutUsActivity, and logs
 * out through UserPresenter. The cache and words rows get the same listener but have no case in
 * the switch, so taps on them do nothing. initData requests the profile from UserPresenter.
 */
package com.shopping.inklego.user;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdarel.toolkit.activity.BaseActivity;
import com.ixdarel.toolkit.mgr.http.impl.Request4Str;
import com.ixdarel.toolkit.mgr.http.okhttp.OkHttpHelper;
import com.ixdarel.toolkit.utils.SPUtils;
import com.google.gson.Gson;
import com.shopping.inklego.R;
import com.shopping.inklego.config.Constants;
import com.shopping.inklego.pojo.PersonalInformationBean;
import com.shopping.inklego.pojo.TrueOrFalseBean;
import com.shopping.inklego.views.IconTextView;

import org.greenrobot.eventbus.Subscribe;

/**
 * Description: 设置
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener{

    private IconTextView back_icon_tv;
    private TextView common_title_tv;
    private RelativeLayout personal_center_cache;
    private RelativeLayout personal_center_words;
    private RelativeLayout personal_center_about;
    private Button personal_center_exit;

    @Override
    public int getLayout() {
        return R.layout.fragment_setting;
    }

    @Override
    public void initUI() {
        back_icon_tv = (IconTextView) findViewById(R.id.back_icon_tv);
        common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        common_title_tv.setText("设置");
        personal_center_cache = (RelativeLayout) findViewById(R.id.personal_center_cache);
        personal_center_words = (RelativeLayout) findViewById(R.id.personal_center_words);
        personal_center_about = (RelativeLayout) findViewById(R.id.personal_center_about);
        personal_center_exit = (Button) findViewById(R.id.personal_center_exit);
    }

    @Override
    public void initAction() {
        back_icon_tv.setOnClickListener(this);
        personal_center_cache.setOnClickListener(this);
        personal_center_words.setOnClickListener(this);
        personal_center_about.setOnClickListener(this);
        personal_center_exit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        UserPresenter.getInstance().getMyPersonalInformation();
    }

    @Subscribe
    public void onEventMainThread(PersonalInformationBean responseBean) {

    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids with no case here fall through without effect.
        switch (v.getId()) {
            case R.id.back_icon_tv:
                finish();
                break;
            case R.id.personal_center_about:
                startActivity(new Intent(SettingActivity.this, AboutUsActivity.class));
                break;
            case R.id.personal_center_exit:
                // The local session is cleared only after the server answers and the parsed
                // TrueOrFalseBean reports true.
                UserPresenter.getInstance().exitLogin(new Request4Str() {
                    @Override
                    public void onGetStr(String strResult) {
                        TrueOrFalseBean responseBean = new Gson().fromJson(strResult, TrueOrFalseBean.class);
                        // A false result leaves the user logged in and this screen open.
                        if (responseBean.isResult()) {
                            // Clears the in-memory user, then sets the HAS_LOGIN flag to false and
                            // empties the stored user data and the saved cookie string in shared
                            // preferences.
                            UserInfo.getInstance().setUserData(null);
                            SPUtils.put(SettingActivity.this, Constants.HAS_LOGIN, false);
                            SPUtils.put(SettingActivity.this, Constants.LOGIN_USER_DATA, "");
                            SPUtils.put(SettingActivity.this, OkHttpHelper.COOKIE_STR, "");
                            // Only this activity is finished; any other activities in the back
                            // stack stay as they are.
                            finish();
                        }
                    }
                });
                break;
        }
    }
}
