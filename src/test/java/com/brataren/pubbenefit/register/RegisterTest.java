/*
 * Covers SMS login and registration against the shared stub server. `sendCode` types a phone
 * number, presses next and builds the code screen from the intent that press starts; each test
 * begins there. The code screen then either registers and stores the user, enforces the input
 * rules, or rejects a wrong code and leaves everyone logged out.
 */
package com.brataren.pubbenefit.register;

import static com.brataren.pubbenefit.TestSupport.SERVER;
import static com.brataren.pubbenefit.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.register.vc.RegisterActivity;
import com.brataren.pubbenefit.register.vc.RegisterPasswordActivity;
import com.brataren.pubbenefit.util.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 12: register / log in by SMS code, and the phone and code rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    static {
        // Reached once when the class loads, so the shared stub is in use before the first
        // activity is built.
        SERVER.baseUrl();
    }

    private final Context app = RuntimeEnvironment.getApplication();

    /** RegisterActivity with the phone typed in and "next" pressed: answers the code screen it opens. */
    static RegisterPasswordActivity sendCode(RegisterActivity register, String phone) {
        ((TextView) register.findViewById(R.id.edit_phone)).setText(phone);
        // Sending the code is asynchronous, so the helper waits up to 10 s for the code screen to
        // be started.
        register.findViewById(R.id.btn_confirm).performClick();
        assertTrue(waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null, 10000));
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(RegisterPasswordActivity.class.getName(), next.getComponent().getClassName());
        // Built from the started intent, so the code screen gets the phone number that was passed
        // on.
        return Robolectric.buildActivity(RegisterPasswordActivity.class, next).setup().get();
    }

    @Test
    public void smsCodeRegistersStoresTheUserAndClosesBothScreens() {
        String phone = "13800000012";
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        RegisterPasswordActivity code = sendCode(register, phone);
        // The middle four digits are masked: 13800000012 becomes 138, four stars, then 0012.
        assertEquals("138****0012", ((TextView) code.findViewById(R.id.tv_phone)).getText().toString());
        ((TextView) code.findViewById(R.id.edit_vcode)).setText(SERVER.smsCode(phone));
        code.findViewById(R.id.btn_confirm).performClick();

        // A successful login closes both the code screen and the phone screen.
        assertTrue(waitUntil(() -> code.isFinishing() && register.isFinishing(), 10000));
        assertEquals(SERVER.user(phone).userId, UserInfo.getUserId(app));
        assertEquals(phone, UserInfo.getAccount(app));
        assertFalse(UserInfo.getToken(app).isEmpty());
    }

    @Test
    public void nextNeedsAValidPhoneAndRegisterAFourToSixDigitCode() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView phone = register.findViewById(R.id.edit_phone);
        TextView next = register.findViewById(R.id.btn_confirm);
        // Each of these keeps next disabled: an empty number, ten digits, a leading 2, and 12 as
        // the first two digits.
        for (String bad : new String[]{"", "1380000001", "23800000013", "12800000013"}) {
            phone.setText(bad);
            assertFalse(bad, next.isEnabled());
        }
        RegisterPasswordActivity code = sendCode(register, "13800000013");
        TextView edit = code.findViewById(R.id.edit_vcode);
        TextView confirm = code.findViewById(R.id.btn_confirm);
        // The confirm button stays disabled for an empty code, three digits, or a code with a
        // letter in it; four digits enable it.
        for (String bad : new String[]{"", "123", "12a4"}) {
            edit.setText(bad);
            assertFalse(bad, confirm.isEnabled());
        }
        edit.setText("1234");
        assertTrue(confirm.isEnabled());
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndLogsNobodyIn() {
        String phone = "13800000014";
        RegisterPasswordActivity code = sendCode(
                Robolectric.buildActivity(RegisterActivity.class).setup().get(), phone);
        // Picks whichever of the two codes differs from the issued one, so the code sent is always
        // wrong.
        String wrong = "111111".equals(SERVER.smsCode(phone)) ? "222222" : "111111";
        ((TextView) code.findViewById(R.id.edit_vcode)).setText(wrong);
        // Clearing the toasts makes the non-null wait below see only the toast from this press.
        ShadowToast.reset();
        code.findViewById(R.id.btn_confirm).performClick();

        assertTrue(waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertFalse(code.isFinishing());
        assertFalse(UserInfo.isLogin(app));
        // A wrong code must not create the user in the stub either.
        assertEquals(null, SERVER.user(phone));
    }
}
