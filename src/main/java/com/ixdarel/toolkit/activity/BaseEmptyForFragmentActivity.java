/*
 * Activity whose whole content is a FrameLayout built in code, holding only the fragment that the
 * subclass supplies.
 */
package com.ixdarel.toolkit.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.shopping.inklego.R;

/**
 * A screen that only shows the fragment from getFragment(), in a container of its own. Nothing is
 * added when getFragment() returns null; after a re-creation the FragmentManager restores it.
 */
public abstract class BaseEmptyForFragmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The fixed id lets the FragmentManager put a restored fragment back into this container
        // after re-creation.
        container.setId(R.id.toolkit_fragment_container);
        setContentView(container);
        // On re-creation the saved fragment is restored by itself, so adding it here again would
        // stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = getFragment();
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().add(R.id.toolkit_fragment_container, fragment).commit();
            }
        }
    }

    public abstract Fragment getFragment();
}
