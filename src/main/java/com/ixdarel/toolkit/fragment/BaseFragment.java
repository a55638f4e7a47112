/*
 * Fragment base with the same build order and EventBus lifetime as BaseActivity, and it reuses
 * that class's hasSubscriber check. The inflated root is kept in mainView, where initUI and later
 * code find views, and the same view is returned to the FragmentManager.
 */
package com.ixdarel.toolkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdarel.toolkit.activity.BaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's fragments: onCreateView inflates getMainLayout() into mainView, then calls
 * initUI(), initAction() and initData() in that order.
 * A fragment with @Subscribe methods is registered on EventBus while it is started (onStart to
 * onStop); hide() does not stop a fragment, so a hidden tab keeps receiving.
 */
public abstract class BaseFragment extends Fragment {
    protected View mainView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself. mainView is set before the hooks run, so they can call findViewById on
        // it.
        mainView = inflater.inflate(getMainLayout(), container, false);
        initUI();
        initAction();
        initData();
        return mainView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // hasSubscriber looks at the runtime class, so @Subscribe methods declared in the concrete
        // fragment count.
        if (!EventBus.getDefault().isRegistered(this) && BaseActivity.hasSubscriber(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop means no event reaches the fragment once it is
        // stopping.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    public abstract int getMainLayout();

    public abstract void initUI();

    public abstract void initAction();

    public abstract void initData();
}
