package com.ixdarel.toolkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Base of the app's fragments: onCreateView inflates getMainLayout() into mainView, then calls
 * initUI(), initAction() and initData() in that order.
 * A fragment with @Subscribe methods is registered on EventBus while it is started (onStart to
 * onStop); hide() does not stop a fragment, so a hidden tab keeps receiving.
 */
public abstract class BaseFragment extends Fragment {
    protected View mainView;
    private boolean eventBusRegistered;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(getMainLayout(), container, false);
        initUI();
        initAction();
        initData();
        return mainView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!eventBusRegistered && hasSubscriber()) {
            EventBus.getDefault().register(this);
            eventBusRegistered = true;
        }
    }

    @Override
    public void onStop() {
        if (eventBusRegistered) {
            EventBus.getDefault().unregister(this);
            eventBusRegistered = false;
        }
        super.onStop();
    }

    /**
     * EventBus 3 refuses to register a class without @Subscribe methods.
     */
    private boolean hasSubscriber() {
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) return true;
        }
        return false;
    }

    public abstract int getMainLayout();

    public abstract void initUI();

    public abstract void initAction();

    public abstract void initData();
}
