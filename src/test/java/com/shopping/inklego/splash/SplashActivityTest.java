/*
 * Checks the first-launch guide and the flag that skips it. The guide's last page opens
 * MainActivity and sets Constants.FIRST_OPEN to false through SPUtils. A second SplashActivity
 * started in the same test reads that flag and goes straight to the main screen, finishing itself.
 */
package com.shopping.inklego.splash;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.ixdarel.toolkit.utils.SPUtils;
import com.shopping.inklego.R;
import com.shopping.inklego.ShopTestCase;
import com.shopping.inklego.config.Constants;
import com.shopping.inklego.main.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends ShopTestCase {

    @Test
    public void firstLaunchShowsThreeGuidePagesWhoseLastOpensMainAndALaterLaunchGoesStraightThere() {
        SplashActivity splash = start(SplashActivity.class);
        ViewPager banner = splash.findViewById(R.id.splash_banner);
        assertEquals(3, banner.getAdapter().getCount());
        assertFalse(splash.isFinishing());

        // The enter button sits on the last of the three pages, index 2.
        banner.setCurrentItem(2);
        splash.findViewById(R.id.yindao_enter_inklego_btn).performClick();

        // The default is true: the flag reads as a first launch until the guide writes false.
        assertFalse((Boolean) SPUtils.get(splash, Constants.FIRST_OPEN, true));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        SplashActivity later = start(SplashActivity.class);
        assertTrue(later.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }
}
