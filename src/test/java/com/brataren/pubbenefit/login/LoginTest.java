/*
 * Drives the password-login and password-reset screens under Robolectric against SERVER, then
 * checks both the local UserInfo store and what SERVER holds. Each test seeds an account with
 * account(), opens RegisterActivity, types a phone and follows its password-login link to LoginVC
 * through loginScreen() and follow(). follow() checks the intent each click starts and builds the
 * next screen from it, so the screens stay linked as they are in the app. Network results arrive
 * asynchronously, so outcomes are polled with waitUntil. Each test uses its own phone number,
 * which keeps the accounts held in SERVER apart.
 */
package com.brataren.pubbenefit.login;

import static com.brataren.pubbenefit.TestSupport.SERVER;
import static com.brataren.pubbenefit.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.TestSupport;
import com.brataren.pubbenefit.login.vc.ForgetPasswordActivity;
import com.brataren.pubbenefit.login.vc.LoginVC;
import com.brataren.pubbenefit.register.vc.RegisterActivity;
import com.brataren.pubbenefit.util.MD5;
import com.brataren.pubbenefit.util.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 13 and 14: password login (MD5) and forgot / reset password, with their error paths. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The Robolectric application context, used to read UserInfo and string resources.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** An account on the stand-in with this password, and nobody logged in on the phone. */
    private static void account(String phone, String password) {
        TestSupport.login(phone);
        // The local login is cleared after TestSupport.login, so the test starts with nobody
        // logged in on the phone while SERVER still has the user.
        UserInfo.clearTemp(RuntimeEnvironment.getApplication());
        // SERVER keeps the MD5 digest rather than the plain text. A null password leaves the
        // account's existing password untouched, which the reset test relies on.
        if (password != null) SERVER.user(phone).password = MD5.getMD5Str(password);
    }

    /** RegisterActivity with the phone typed, then its "password login" link. */
    private static <T extends Activity> T follow(Activity from, int button, Class<T> next) {
        // Clicks, takes the intent the click started, asserts its target class, then builds the
        // next activity from that same intent so whatever it carries reaches the new screen.
        from.findViewById(button).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    private static LoginVC loginScreen(RegisterActivity register, String phone) {
        ((TextView) register.findViewById(R.id.edit_phone)).setText(phone);
        // The phone typed here is expected to arrive in LoginVC's own phone field, as the first
        // test asserts.
        return follow(register, R.id.btn_account_login, LoginVC.class);
    }

    @Test
    public void passwordLoginFromRegisterStoresTheUserAndClosesBothScreens() {
        String phone = "13800000131";
        account(phone, "secret1");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        LoginVC login = loginScreen(register, phone);
        // Proves the phone was carried over from RegisterActivity rather than typed again.
        assertEquals(phone, ((TextView) login.findViewById(R.id.edit_phone)).getText().toString());
        ((TextView) login.findViewById(R.id.edit_password)).setText("secret1");
        login.findViewById(R.id.btn_confirm).performClick();

        // Both screens must finish: a login closes LoginVC and also the RegisterActivity it was
        // opened from. Polling gives up after 10 s.
        assertTrue(waitUntil(() -> login.isFinishing() && register.isFinishing(), 10000));
        // The locally stored user id must match the one SERVER assigned to this phone.
        assertEquals(SERVER.user(phone).userId, UserInfo.getUserId(app));
        assertFalse(UserInfo.getToken(app).isEmpty());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndLogsNobodyIn() {
        String phone = "13800000132";
        account(phone, "secret1");
        LoginVC login = loginScreen(Robolectric.buildActivity(RegisterActivity.class).setup().get(), phone);
        TextView password = login.findViewById(R.id.edit_password);
        password.setText("12345");
        // "12345" has five characters and keeps confirm disabled, so the button requires more than
        // five. "secret2" has seven characters, so it passes that check and reaches SERVER.
        assertFalse(login.findViewById(R.id.btn_confirm).isEnabled());
        password.setText("secret2");
        login.findViewById(R.id.btn_confirm).performClick();

        // Waits for the toast holding the login error text, then checks that the screen stays open
        // and UserInfo reports no login.
        assertTrue(waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(login.isFinishing());
        assertFalse(UserInfo.isLogin(app));
    }

    @Test
    public void forgotPasswordSetsTheNewPasswordByCode() {
        String phone = "13800000141";
        account(phone, null);
        LoginVC login = loginScreen(Robolectric.buildActivity(RegisterActivity.class).setup().get(), phone);
        ForgetPasswordActivity forget = follow(login, R.id.btn_find_password, ForgetPasswordActivity.class);
        ((TextView) forget.findViewById(R.id.edit_phone)).setText(phone);
        forget.findViewById(R.id.btn_send_code).performClick();
        // A disabled send button is taken as the sign that the code request went through, so
        // SERVER.smsCode can be read only after this wait.
        assertTrue(waitUntil(() -> !forget.findViewById(R.id.btn_send_code).isEnabled(), 10000));
        ((TextView) forget.findViewById(R.id.edit_code)).setText(SERVER.smsCode(phone));
        ((TextView) forget.findViewById(R.id.edit_password)).setText("newpass1");
        ((TextView) forget.findViewById(R.id.edit_password_sure)).setText("newpass2");
        forget.findViewById(R.id.btn_confirm).performClick();
        // The mismatched confirmation is rejected on the spot, with no wait, so the check runs
        // before any request is sent.
        assertEquals(app.getString(R.string.toast_wrong_pwd), ShadowToast.getTextOfLatestToast());

        ((TextView) forget.findViewById(R.id.edit_password_sure)).setText("newpass1");
        forget.findViewById(R.id.btn_confirm).performClick();

        // A successful reset closes the reset screen and the LoginVC beneath it.
        assertTrue(waitUntil(() -> forget.isFinishing() && login.isFinishing(), 10000));
        // SERVER must now hold the digest of the first, matching password.
        assertEquals(MD5.getMD5Str("newpass1"), SERVER.user(phone).password);
    }
}
