/*
 * Tests the "my" tab. Logged in, the header shows the demo user's nick, follow and fan counts and
 * avatar, and hides the login/register text. Logged out, each row that needs a user toasts and
 * starts LoginActivity, while the AR row only toasts.
 */
package com.shopping.inklego.my;

import android.view.View;
import android.widget.ImageView;

import com.shopping.inklego.R;
import com.shopping.inklego.ShopTestCase;
import com.shopping.inklego.main.MainActivity;
import com.shopping.inklego.user.LoginActivity;
import com.shopping.inklego.user.UserInfo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MyFragmentTest extends ShopTestCase {

    @Test
    public void loggedInTheHeaderShowsAvatarNickAndCounts() throws Exception {
        loginDemo();
        MainActivity main = openMy();
        assertEquals("演示用户", text(main, R.id.my_nick_tv));
        assertEquals("1", text(main, R.id.my_follow_num_tv));
        assertEquals("1", text(main, R.id.my_fans_num_tv));
        // The login/register text must be INVISIBLE, not GONE; GONE would fail this check.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.my_login_reg_tv).getVisibility());

        // the avatar is the picture at the user's thumb address
        String thumb = UserInfo.getInstance().getUserData().getResult().getThumb();
        // The avatar loads asynchronously, so the test waits until the image view shows the
        // picture from the thumb address.
        waitForPicture((ImageView) main.findViewById(R.id.my_thumb_iv), thumb);
    }

    @Test
    public void loggedOutEachRowThatNeedsAUserOpensLoginAndArOnlyToasts() throws Exception {
        MainActivity main = openMy();
        int[] rows = {R.id.my_thumb_iv, R.id.my_follow_ll, R.id.my_fans_ll, R.id.my_dynamic, R.id.my_order,
                R.id.my_shopping_cart, R.id.my_collection, R.id.my_address, R.id.my_personal_information, R.id.my_setting};
        for (int row : rows) {
            // getNextStartedActivity consumes the recorded intent, so each row's check sees only
            // the start that row caused.
            main.findViewById(row).performClick();
            assertEquals("请先登录", lastToast());
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        main.findViewById(R.id.my_ar).performClick();
        assertEquals("敬请期待…", lastToast());
        // After the loop has consumed every login intent, null proves the AR row started nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
