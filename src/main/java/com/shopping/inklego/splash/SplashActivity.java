/*
 * Shows a three-page swipeable guide on first launch and otherwise goes straight to the main
 * screen. initUI reads a stored first-open flag. initData inflates the guide pages and hands them
 * to the banner. The button on the last page clears the flag before opening the main screen, so
 * later launches skip the guide.
 */
package com.shopping.inklego.splash;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.ixdarel.toolkit.activity.BaseActivity;
import com.ixdarel.toolkit.utils.SPUtils;
import com.ixdarel.toolkit.views.viewpager.BannerView;
import com.shopping.inklego.R;
import com.shopping.inklego.config.Constants;
import com.shopping.inklego.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {
    //引导图的BannerView
    private BannerView splash_banner;

    @Override
    public int getLayout() {
        return R.layout.splash_layout;
    }

    @Override
    public void initUI() {
        //判断是否是首次打开
        if (!(boolean) SPUtils.get(this, Constants.FIRST_OPEN, true)) {
            gotoMain();
        }
        splash_banner = (BannerView) findViewById(R.id.splash_banner);
    }

    @Override
    public void initAction() {

    }

    @Override
    public void initData() {
        // Expects initUI to have run first, since the pages are handed to splash_banner, which
        // initUI looks up.
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(this).inflate(R.layout.yindao1_layout, null);
        views.add(view);
        view = LayoutInflater.from(this).inflate(R.layout.yindao2_layout, null);
        views.add(view);
        view = LayoutInflater.from(this).inflate(R.layout.yindao3_layout, null);
        // Only the third page has the enter button. Storing false here is what makes the next
        // launch skip the guide.
        view.findViewById(R.id.yindao_enter_inklego_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.put(SplashActivity.this, Constants.FIRST_OPEN, false);
                gotoMain();
            }
        });
        views.add(view);
        splash_banner.setViews(views);
    }

    private void gotoMain() {
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    List<View> views = new ArrayList<>();


}
