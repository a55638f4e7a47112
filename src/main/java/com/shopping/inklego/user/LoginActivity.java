/*
 * Hosts login and registration as two pages of one ViewPager, with a two-button radio group acting
 * as tabs. initData puts LoginFragment at index 0 and RegisterFragment at index 1. The two
 * listeners keep tabs and pages in step: checking a button moves the pager, and swiping the pager
 * checks the matching button. The back icon simply closes the screen.
 */
package com.shopping.inklego.user;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixdarel.toolkit.activity.BaseActivity;
import com.shopping.inklego.R;
import com.shopping.inklego.adapter.ViewPagerFragmentAdapter;
import com.shopping.inklego.user.fragment.LoginFragment;
import com.shopping.inklego.user.fragment.RegisterFragment;
import com.shopping.inklego.views.IconTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录，或跳转至注册页面
 */
public class LoginActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    //返回键
    private IconTextView back_icon_tv;
    //内容整体viewpager
    private ViewPager login_content_vp;
    //登录- 注册 分组显示
    private RadioGroup login_login_reg_rdoGrp;
    //登录
    private RadioButton login_login_rdoBtn;
    //注册
    private RadioButton login_register_rdoBtn;

    @Override
    public int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void initUI() {
        back_icon_tv = (IconTextView) findViewById(R.id.back_icon_tv);
        login_content_vp = (ViewPager) findViewById(R.id.login_content_vp);
        login_login_reg_rdoGrp = (RadioGroup) findViewById(R.id.login_login_reg_rdoGrp);
        login_login_rdoBtn = (RadioButton) findViewById(R.id.login_login_rdoBtn);
        login_register_rdoBtn = (RadioButton) findViewById(R.id.login_register_rdoBtn);
    }

    @Override
    public void initAction() {
        //点击登录或注册，对应跳转至相应页面
        login_login_reg_rdoGrp.setOnCheckedChangeListener(this);
        //当viewpager切换页面，对应选择登录或者注册button
        login_content_vp.setOnPageChangeListener(this);
        back_icon_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        List<Fragment> fragments = new ArrayList<>();
        Fragment loginFragment = new LoginFragment();
        Fragment registerFragment = new RegisterFragment();
        fragments.add(loginFragment);
        fragments.add(registerFragment);
        // The page indexes in onCheckedChanged and onPageSelected follow this add order.
        // Reordering the list means updating both switches to match.
        login_content_vp.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), fragments));
    }


    //rdoGrp状态改变事件
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked button to its page, and ignores any other id. When onPageSelected
        // checks a button, this handler fires again while that page is already current, so the
        // pager is only asked for the page it is already showing.
        switch (checkedId) {
            case R.id.login_login_rdoBtn:
                //登录
                login_content_vp.setCurrentItem(0);
                break;
            case R.id.login_register_rdoBtn:
                //注册
                login_content_vp.setCurrentItem(1);
                break;
            default:
                break;
        }
    }


    //viewpager切换状态改变
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Works in the opposite direction to onCheckedChanged: a swipe to page 1 checks the
        // register button, so the radio group always shows the visible page. Positions other than
        // 0 and 1 leave the buttons unchanged.
        switch (position) {
            case 0:
                login_login_rdoBtn.setChecked(true);
                break;
            case 1:
                login_register_rdoBtn.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
