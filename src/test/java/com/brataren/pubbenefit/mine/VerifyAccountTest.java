/*
 * Walks a password change through two screens. After login, the phone is entered and a code
 * requested; the code is then read from SERVER.smsCode and confirmed. That finishes
 * VerifyAccountActivity and starts ChangePasswordActivity, which the test builds from the captured
 * intent. Entering the same new password twice and confirming finishes the second screen, and the
 * server then holds the MD5 of the new password.
 */
package com.brataren.pubbenefit.mine;

import static com.brataren.pubbenefit.TestSupport.SERVER;
import static com.brataren.pubbenefit.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.TestSupport;
import com.brataren.pubbenefit.mine.vc.ChangePasswordActivity;
import com.brataren.pubbenefit.mine.vc.VerifyAccountActivity;
import com.brataren.pubbenefit.util.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 26: VerifyAccountActivity (code check) -> ChangePasswordActivity (new password by token). */
@RunWith(RobolectricTestRunner.class)
public class VerifyAccountTest {

    @Test
    public void aCheckedCodeLeadsToANewPassword() {
        String phone = "13800000261";
        TestSupport.login(phone);
        VerifyAccountActivity verify = Robolectric.buildActivity(VerifyAccountActivity.class).setup().get();
        ((TextView) verify.findViewById(R.id.edit_phone)).setText(phone);
        verify.findViewById(R.id.btn_send_code).performClick();
        // The send button turning disabled is taken as the sign that the request went out. Only
        // then is the code read from the server.
        assertTrue(waitUntil(() -> !verify.findViewById(R.id.btn_send_code).isEnabled(), 10000));
        ((TextView) verify.findViewById(R.id.edit_code)).setText(SERVER.smsCode(phone));
        verify.findViewById(R.id.btn_confirm).performClick();

        assertTrue(waitUntil(verify::isFinishing, 10000));
        Intent next = shadowOf(verify).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());
        // Built from the captured intent, so the second screen receives whatever the first one
        // passed along.
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
        ((TextView) change.findViewById(R.id.edit_password)).setText("changed1");
        ((TextView) change.findViewById(R.id.edit_password_sure)).setText("changed1");
        change.findViewById(R.id.btn_confirm).performClick();

        assertTrue(waitUntil(change::isFinishing, 10000));
        // The server stores the MD5 string, so it is compared with the app's own MD5 helper
        // applied to the same text.
        assertEquals(MD5.getMD5Str("changed1"), SERVER.user(phone).password);
    }
}
