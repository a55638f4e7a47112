/*
 * Opens the password screen from the personal-information screen and checks three submits: a
 * confirmation that differs from the new password, a wrong old password, and a correct change.
 * Afterwards only the new password logs the demo user in.
 */
package com.shopping.inklego.user;

import com.shopping.inklego.R;
import com.shopping.inklego.ShopTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ChangePasswordActivityTest extends ShopTestCase {

    /**
     * Fills the three fields and taps submit. Callers wait for the resulting toast themselves.
     */
    private static void submit(ChangePasswordActivity page, String old, String next, String confirm) {
        type(page, R.id.change_password_old, old);
        type(page, R.id.change_password_new, next);
        type(page, R.id.change_password_new_confirm, confirm);
        page.findViewById(R.id.change_password_submit).performClick();
    }

    @Test
    public void aDifferingConfirmationIsRefusedOtherwiseTheNewPasswordReplacesTheOld() throws Exception {
        loginDemo();
        PersonalInformationActivity info = start(PersonalInformationActivity.class);
        info.findViewById(R.id.personal_information_password).performClick();
        ChangePasswordActivity page = start(ChangePasswordActivity.class, shadowOf(info).getNextStartedActivity());

        // refused by the screen itself: nothing is sent, so no answer comes
        int toasts = ShadowToast.shownToastCount();
        submit(page, "demo123", "newpw1", "newpw2");
        settle();
        assertEquals(toasts, ShadowToast.shownToastCount());

        submit(page, "nope", "newpw1", "newpw1");
        waitFor(() -> "密码修改失败！".equals(lastToast()));
        submit(page, "demo123", "newpw1", "newpw1");
        waitFor(() -> "密码修改成功！".equals(lastToast()));

        login("demo", "newpw1");
        // After the login with the new password, the old one is tried on the login screen itself
        // and must be refused.
        LoginActivity old = start(LoginActivity.class);
        type(old, R.id.login_email_edt, "demo");
        type(old, R.id.login_psw_edt, "demo123");
        old.findViewById(R.id.login_login_btn).performClick();
        waitFor(() -> "用户名或密码错误".equals(lastToast()));
        assertFalse(old.isFinishing());
    }
}
