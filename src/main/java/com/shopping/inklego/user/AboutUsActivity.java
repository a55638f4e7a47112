/*
 * Fixed about-us screen. initUI sets the shared title bar text and the contact label, and
 * initAction makes the back icon close the screen. initData does nothing, because all content
 * comes from code and layout.
 */
package com.shopping.inklego.user;

import android.view.View;
import android.widget.TextView;

import com.ixdarel.toolkit.activity.BaseActivity;
import com.shopping.inklego.R;
import com.shopping.inklego.views.IconTextView;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {
    private IconTextView back_icon_tv;
    private TextView common_title_tv;
    private TextView about_us_weibo;
    @Override
    public int getLayout() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initUI() {
        back_icon_tv = (IconTextView) findViewById(R.id.back_icon_tv);
        common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        common_title_tv.setText("关于我们");
        about_us_weibo = (TextView) findViewById(R.id.about_us_weibo);
        about_us_weibo.setText("@示例商店");
    }

    @Override
    public void initAction() {
        // The back icon only finishes this activity and returns no result to the caller.
        back_icon_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }
}
