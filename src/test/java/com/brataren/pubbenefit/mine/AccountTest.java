/*
 * Covers editing the nickname in EditInfoActivity and the account screen in AccountActivity, under
 * Robolectric against SERVER. rename() opens the nickname dialog, fills it, confirms it and drains
 * the main looper so the dialog's click work has run before anything is asserted. An accepted name
 * is checked in three places: the screen's label, UserInfo and SERVER. A rejected name must leave
 * the activity open and SERVER unchanged.
 */
package com.brataren.pubbenefit.mine;

import static com.brataren.pubbenefit.TestSupport.SERVER;
import static com.brataren.pubbenefit.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.TestSupport;
import com.brataren.pubbenefit.cmmon.control.CustomNavBar;
import com.brataren.pubbenefit.login.vc.ForgetPasswordActivity;
import com.brataren.pubbenefit.mine.vc.AccountActivity;
import com.brataren.pubbenefit.mine.vc.EditInfoActivity;
import com.brataren.pubbenefit.util.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 17 and 18: edit the nickname; the account screen and its way to the password reset. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Application context for UserInfo and string lookups.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Opens the nickname dialog, types the name and confirms it. */
    private static void rename(EditInfoActivity edit, String name) throws InterruptedException {
        TestSupport.clickPastGuard(edit.findViewById(R.id.ll_nickname));
        // The latest dialog is the one the row click just opened.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit_content)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work posted by the positive button before the caller checks
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewNicknameGoesToTheServerAndComesBackAsResult3() throws Exception {
        TestSupport.login("13800000171");
        EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
        TextView shown = edit.findViewById(R.id.text_nickname);
        assertEquals(SERVER.user("13800000171").nickName, shown.getText().toString());
        rename(edit, "公益达人");

        assertTrue(waitUntil(edit::isFinishing, 10000));
        // The edit screen must finish with result code exactly 3 for the screen that opened it.
        assertEquals(3, shadowOf(edit).getResultCode());
        assertEquals("公益达人", shown.getText().toString());
        assertEquals("公益达人", UserInfo.getNickname(app));
        assertEquals("公益达人", SERVER.user("13800000171").nickName);
    }

    @Test
    public void aNicknameTakesFourToTwentyPlacesAChineseCharacterTwo() throws Exception {
        TestSupport.login("13800000172");
        String before = SERVER.user("13800000172").nickName;
        EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
        // Counted with one place per ASCII character and two per Chinese character: "abc" is 3,
        // the single character is 2, and the eleven characters are 22. Each falls outside 4 to 20,
        // while "abcd" below is exactly 4 and is accepted.
        for (String bad : new String[]{"abc", "公", "一二三四五六七八九十一"}) {
            rename(edit, bad);
            // A condition that is never true turns waitUntil into a 200 ms pause, giving any
            // request time to finish before the screen is checked.
            waitUntil(() -> false, 200);
            assertFalse(bad, edit.isFinishing());
        }
        // Only the last toast is checked, the one from the too-long name.
        assertEquals(app.getString(R.string.limit_nickname), ShadowToast.getTextOfLatestToast());
        // None of the rejected names may have reached SERVER.
        assertEquals(before, SERVER.user("13800000172").nickName);
        rename(edit, "abcd");
        assertTrue(waitUntil(() -> "abcd".equals(SERVER.user("13800000172").nickName), 10000));
    }

    @Test
    public void theAccountShowsMaskedAndOpensThePasswordReset() {
        TestSupport.login("13800000181");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // Only the first three and last four digits are shown: 13800000181 becomes 138, then ****,
        // then 0181.
        assertEquals("138****0181", ((TextView) account.findViewById(R.id.tv_account)).getText().toString());
        account.findViewById(R.id.tv_change_password).performClick();
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity.class.getName(), next.getComponent().getClassName());
        // Built from the started intent, so what AccountActivity put into it decides the reset
        // screen's nav bar title, asserted as settings_title.
        ForgetPasswordActivity reset = Robolectric.buildActivity(ForgetPasswordActivity.class, next).setup().get();
        assertEquals(app.getString(R.string.settings_title), ((CustomNavBar) reset.findViewById(R.id.custom_nav_bar)).titleText.getText().toString());
    }
}
