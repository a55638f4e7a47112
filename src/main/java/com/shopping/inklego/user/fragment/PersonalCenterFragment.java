/*
 * Settings screen with rows for cache, words and about, plus an exit button, under a title bar.
 * initAction points all five clickables at this fragment's onClick. That handler reacts only to
 * back, which closes the host activity, and to about, which opens AboutUsActivity; the other three
 * fall through the switch without effect. initData requests personal information without a
 * callback, and PersonalInformationBean events are delivered to the subscriber method.
 */
package com.shopping.inklego.user.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdarel.toolkit.fragment.BaseFragment;
import com.shopping.inklego.R;
import com.shopping.inklego.pojo.PersonalInformationBean;
import com.shopping.inklego.user.AboutUsActivity;
import com.shopping.inklego.user.UserPresenter;
import com.shopping.inklego.views.IconTextView;

import org.greenrobot.eventbus.Subscribe;

/**
 * @brief 个人中心
 */
public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener {
    private IconTextView back_icon_tv;
    private TextView common_title_tv;

    private RelativeLayout personal_center_cache;
    private RelativeLayout personal_center_words;
    private RelativeLayout personal_center_about;

    private Button personal_center_exit;

    @Override
    public int getMainLayout() {
        return R.layout.fragment_personal_center;
    }

    @Override
    public void initUI() {
        back_icon_tv = (IconTextView) mainView.findViewById(R.id.back_icon_tv);
        common_title_tv = (TextView) mainView.findViewById(R.id.common_title_tv);
        common_title_tv.setText("设置");

        personal_center_cache = (RelativeLayout) mainView.findViewById(R.id.personal_center_cache);
        personal_center_words = (RelativeLayout) mainView.findViewById(R.id.personal_center_words);
        personal_center_about = (RelativeLayout) mainView.findViewById(R.id.personal_center_about);
        personal_center_exit = (Button) mainView.findViewById(R.id.personal_center_exit);
    }

    @Override
    public void initAction() {
        // Relies on initUI having run, since every view field is set there.
        back_icon_tv.setOnClickListener(this);

        personal_center_cache.setOnClickListener(this);
        personal_center_words.setOnClickListener(this);
        personal_center_about.setOnClickListener(this);
        personal_center_exit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Unlike the list screens, no Request4Str callback is passed with this call.
        UserPresenter.getInstance().getMyPersonalInformation();
    }

    @Subscribe
    public void onEventMainThread(PersonalInformationBean responseBean) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon_tv:
                getActivity().finish();
                break;

            case R.id.personal_center_about:
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
        }
    }
}
