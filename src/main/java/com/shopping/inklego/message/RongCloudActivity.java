/*
 * A bare activity that supplies the activity_rong_cloud layout to BaseActivity; its UI, action and
 * data hooks do nothing.
 */
package com.shopping.inklego.message;

import com.ixdarel.toolkit.activity.BaseActivity;
import com.shopping.inklego.R;

public class RongCloudActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_rong_cloud;
    }

    @Override
    public void initUI() {

    }

    @Override
    public void initAction() {

    }

    @Override
    public void initData() {

    }
}
