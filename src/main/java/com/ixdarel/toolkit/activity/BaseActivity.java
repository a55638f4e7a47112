/*
 * Base activity that builds each screen in one fixed order and ties EventBus registration to the
 * started state. The layout is set before the three init hooks, so views exist when a subclass
 * looks them up. onStart registers at most once, and only when hasSubscriber finds an annotated
 * method. onStop unregisters before calling super.
 */
package com.ixdarel.toolkit.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Base of the app's screens: onCreate sets the layout from getLayout(), then calls initUI(),
 * initAction() and initData() in that order.
 * A screen with @Subscribe methods is registered on EventBus while it is started (onStart to
 * onStop), so a screen in the background never receives, or changes, the events of the screen in
 * front (two product pages on the stack share one event type).
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        initUI();
        initAction();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isRegistered stops a second registration, which EventBus rejects. hasSubscriber keeps
        // classes without @Subscribe methods out.
        if (!EventBus.getDefault().isRegistered(this) && hasSubscriber(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        // Guarded because a screen without subscribers was never registered in onStart.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * EventBus 3 refuses to register a class without @Subscribe methods (BaseFragment asks too).
     */
    public static boolean hasSubscriber(Object screen) {
        // getMethods lists public methods only, inherited ones included, so a non-public
        // @Subscribe method is not found here.
        for (Method method : screen.getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) return true;
        }
        return false;
    }

    /**
     * Adds fragment to the container through the support FragmentManager and commits.
     */
    public void addFragment(int containerViewId, Fragment fragment) {
        // commit() schedules the transaction rather than running it at once. Called after
        // onSaveInstanceState, it throws IllegalStateException.
        getSupportFragmentManager().beginTransaction().add(containerViewId, fragment).commit();
    }

    public abstract int getLayout();

    public abstract void initUI();

    public abstract void initAction();

    public abstract void initData();
}
