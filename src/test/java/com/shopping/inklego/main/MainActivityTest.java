/*
 * Robolectric tests of the main screen: a stored login restored on a fresh start, the bottom tabs,
 * and the back key's double-press exit. The login tests call loginDemo and then newStart before
 * starting MainActivity, so the user state has to come back from what was stored. Each login test
 * then reads the first designer's follow icon on the home list, and that icon depends on the
 * session the HOME_ALL request was sent with. The exit test puts a SecurityManager in place so
 * that System.exit throws a catchable exception instead of ending the test run.
 */
package com.shopping.inklego.main;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixdarel.toolkit.utils.SPUtils;
import com.ixdarel.toolkit.views.listview.HorizontalListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shopping.inklego.InkLegoApplication;
import com.shopping.inklego.R;
import com.shopping.inklego.ShopTestCase;
import com.shopping.inklego.config.Constants;
import com.shopping.inklego.designer.DesignerFragment;
import com.shopping.inklego.fund.FundFragment;
import com.shopping.inklego.message.MessageFragment;
import com.shopping.inklego.my.MyFragment;
import com.shopping.inklego.shop.ShopFragment;
import com.shopping.inklego.user.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ShopTestCase {

    /** The follow icon of the home page's first designer (林墨, whom demo follows), once HOME_ALL has come. */
    private static int firstDesignerFollowIcon(MainActivity main) throws Exception {
        ListView list = homeList(main);
        // getView(0, null, ...) inflates a fresh header row from the adapter's current data, so it
        // works whether or not the row has been laid out.
        HorizontalListView designers = list.getAdapter().getView(0, null, list).findViewById(R.id.home_choosen_designer_hlv);
        View first = designers.getAdapter().getView(0, null, designers);
        // getCreatedFromResId gives the drawable resource the icon was built from, so the test
        // compares resource ids, not pixels.
        return shadowOf(((ImageView) first.findViewById(R.id.home_chooseness_designer_follow)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void storedLoginComesBackAndTheNextRequestCarriesItsCookie() throws Exception {
        // Application setup must have made the typeface and initialised ImageLoader before any
        // activity starts.
        assertNotNull(InkLegoApplication.getInstance().getIconTypeFace());
        assertTrue(ImageLoader.getInstance().isInited());
        loginDemo();
        newStart();

        MainActivity main = start(MainActivity.class);

        assertTrue(UserInfo.getInstance().isHasLogin());
        assertEquals("演示用户", UserInfo.getInstance().getUserData().getResult().getNick());
        // the server answers HOME_ALL for the session of the cookie: demo follows 林墨
        assertEquals(R.drawable.designer_nofollow_icon, firstDesignerFollowIcon(main));
    }

    @Test
    public void withoutTheStoredLoginFlagNothingIsRestored() throws Exception {
        loginDemo();
        // Only HAS_LOGIN is cleared and the rest of loginDemo's stored data stays, so this flag
        // alone decides whether the login is restored.
        SPUtils.put(RuntimeEnvironment.getApplication(), Constants.HAS_LOGIN, false);
        newStart();

        MainActivity main = start(MainActivity.class);

        assertFalse(UserInfo.getInstance().isHasLogin());
        assertNull(UserInfo.getInstance().getUserData());
        // Without a session the server reports the first designer as not followed, which is the
        // opposite icon to the logged-in test.
        assertEquals(R.drawable.designer_follow_icon, firstDesignerFollowIcon(main));
    }

    @Test
    public void eachTabShowsItsScreenAndHidesTheOthers() {
        MainActivity main = start(MainActivity.class);
        // tabs and screens are parallel arrays: tabs[i] must show screens[i], so reordering one
        // without the other breaks the check.
        int[] tabs = {R.id.main_presale_rdoBtn, R.id.main_designer_rdoBtn, R.id.main_nearby_rdoBtn, R.id.main_my_rdoBtn,
                R.id.main_shop_rdoBtn};
        Class<?>[] screens = {FundFragment.class, DesignerFragment.class, MessageFragment.class, MyFragment.class,
                ShopFragment.class};
        // twice round: the first visit adds each screen, the second shows it again
        for (int round = 0; round < 2; round++) {
            for (int i = 0; i < tabs.length; i++) {
                main.findViewById(tabs[i]).performClick();
                // Idling the main looper runs the fragment transaction the click posted, so the
                // manager's fragment list is current.
                shadowOf(Looper.getMainLooper()).idle();
                List<Fragment> shown = new ArrayList<>();
                for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                    // Only fragments in the main_content container count, and exactly one of them
                    // may be visible after each click.
                    if (fragment.getId() == R.id.main_content && fragment.isVisible()) shown.add(fragment);
                }
                assertEquals(1, shown.size());
                assertTrue(screens[i].isInstance(shown.get(0)));
            }
        }
        // the second round added no screen: one of each
        int screensAdded = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.main_content) screensAdded++;
        }
        // Five fragments in all after two rounds means a revisited tab shows its existing fragment
        // instead of adding another.
        assertEquals(tabs.length, screensAdded);
    }

    /** What System.exit does while the test's SecurityManager is in place. */
    private static class ExitCalled extends SecurityException {
        /**
         * The status passed to System.exit; the test expects 0.
         */
        final int status;

        ExitCalled(int status) {
            this.status = status;
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void backOnceWarnsAndTwiceWithinTwoSecondsEndsTheApp() throws Exception {
        MainActivity main = start(MainActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // the app ends itself with System.exit: let the test see the call instead of ending the test run
        SecurityManager previous = System.getSecurityManager();
        // Every other permission check passes silently so the test runs normally; only checkExit
        // throws, turning System.exit into an ExitCalled exception.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled(status);
            }
        });
        try {
            main.dispatchKeyEvent(back);
            // The time is taken after the first press was handled, so waiting until it is 2 s old
            // guarantees a gap over 2 s from the app's own timestamp.
            final long firstPress = System.currentTimeMillis();
            assertEquals(main.getString(R.string.quit_again_toast), lastToast());
            assertFalse(main.isFinishing());

            // more than 2 s later a press only warns again
            waitFor(() -> System.currentTimeMillis() - firstPress > 2000);
            main.dispatchKeyEvent(back);
            // A second toast shows that the late press started a new warning window instead of
            // ending the app.
            assertEquals(2, ShadowToast.shownToastCount());

            // This press comes right after the warning press, inside 2 s, so it must reach
            // System.exit; otherwise fail.
            main.dispatchKeyEvent(back);
            fail("the second press within 2 s did not end the app");
        } catch (ExitCalled exit) {
            assertEquals(0, exit.status);
        } finally {
            // The previous SecurityManager is restored in finally so a failed assertion cannot
            // leave the test manager in place for later tests.
            System.setSecurityManager(previous);
        }
        // The process kill is recorded, and because System.exit threw, the app must have killed
        // its process before calling exit.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // Still two toasts: the press that ends the app shows no warning.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
