/*
 * Supplies the fragment_my_dynamic layout to BaseFragment; its setup hooks and click handler take
 * no action, so the screen is that layout alone.
 */
package com.shopping.inklego.user.fragment;

import android.view.View;

import com.ixdarel.toolkit.fragment.BaseFragment;
import com.shopping.inklego.R;

public class MyDynamicFragment extends BaseFragment implements View.OnClickListener {
    @Override
    public int getMainLayout() {
        return R.layout.fragment_my_dynamic;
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

    @Override
    public void onClick(View v) {

    }
}
