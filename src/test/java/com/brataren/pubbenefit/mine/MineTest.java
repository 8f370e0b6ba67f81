/*
 * Checks the mine tab of HomeActivity: a header filled from SERVER, rows that open other screens,
 * a logout through SettingsActivity and a re-login announced over EventBus. mineTab() and
 * started() have package visibility. mineTab() sets the consent flag, builds HomeActivity,
 * switches to tab index 4 and waits for the tab's coin label to exist. started() pops one started
 * intent per call. The tests therefore drain what the home screen started during setup before
 * asserting on the intents their own clicks start.
 */
package com.brataren.pubbenefit.mine;

import static com.brataren.pubbenefit.TestSupport.SERVER;
import static com.brataren.pubbenefit.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TextView;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.TestSupport;
import com.brataren.pubbenefit.home.vc.HomeActivity;
import com.brataren.pubbenefit.mine.vc.AccountActivity;
import com.brataren.pubbenefit.mine.vc.EditInfoActivity;
import com.brataren.pubbenefit.mine.vc.MissionActivity;
import com.brataren.pubbenefit.mine.vc.MyCollectActivity;
import com.brataren.pubbenefit.mine.vc.SettingsActivity;
import com.brataren.pubbenefit.register.vc.RegisterActivity;
import com.brataren.pubbenefit.util.PreferenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 16: the mine tab of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * Application context for string resources.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** HomeActivity switched to its mine tab. */
    static HomeActivity mineTab() {
        // Called before the activity is built; its return value is not used here.
        SERVER.baseUrl();
        // Must be stored before the activity is built, because setup() runs onCreate immediately.
        PreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), "firstAgree", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((FragmentTabHost) home.findViewById(R.id.tab_host)).setCurrentTab(4);
        // The result is ignored: the tab's views appear only once its fragment is attached, and
        // callers wait on their own conditions.
        waitUntil(() -> home.findViewById(R.id.tv_dou) != null, 3000);
        return home;
    }

    static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Returns null once no started intents remain, which ends the draining loops.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void showsTheUsersNameAndCoinsFromTheServerAndRoutesToItsScreens() {
        TestSupport.login("13800000161");
        // Set before the tab loads, so the header request returns 37.
        SERVER.user("13800000161").coins = 37;
        HomeActivity home = mineTab();
        TextView coins = home.findViewById(R.id.tv_dou);
        assertTrue(waitUntil(() -> "37".equals(coins.getText().toString()), 10000));
        assertEquals(SERVER.user("13800000161").nickName,
                ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
        while (started(home) != null) ;

        // Paired with screens by index; both the mission and sign rows open MissionActivity.
        int[] rows = {R.id.iv_head, R.id.ll_collect, R.id.ll_account, R.id.ll_settings, R.id.ll_mission, R.id.ll_sign};
        Class<?>[] screens = {EditInfoActivity.class, MyCollectActivity.class, AccountActivity.class,
                SettingsActivity.class, MissionActivity.class, MissionActivity.class};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            // Checked right after the click, so each row must start its screen within the click
            // itself.
            assertEquals(screens[i].getName(), started(home));
        }
    }

    @Test
    public void aLogoutInSettingsResetsTheHeaderAndTheNextLoginFillsItAgain() throws Exception {
        TestSupport.login("13800000162");
        HomeActivity home = mineTab();
        TextView coins = home.findViewById(R.id.tv_dou);
        // Non-empty coin text shows the header has loaded.
        assertTrue(waitUntil(() -> coins.getText().length() > 0, 10000));
        while (started(home) != null) ;
        TestSupport.clickPastGuard(home.findViewById(R.id.ll_settings));
        Intent settings = shadowOf(home).getNextStartedActivity();
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        // The confirm button here logs out and finishes the settings screen.
        TestSupport.clickPastGuard(screen.findViewById(R.id.btn_confirm));
        assertTrue(waitUntil(screen::isFinishing, 10000));
        // Separately built activities do not pass results to each other, so SettingsActivity's
        // result code is handed to HomeActivity by hand. This triggers the header reset.
        shadowOf(home).receiveResult(settings, shadowOf(screen).getResultCode(), null);
        assertEquals(app.getString(R.string.clickLogin), ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
        // After logout the header shows the login prompt and hides the coin count.
        assertEquals(View.GONE, coins.getVisibility());

        TestSupport.login("13800000162");
        // The header is asserted right after post with no wait, so the subscriber refreshes it
        // during this call from local data.
        EventBus.getDefault().post("loginSuccess");
        assertEquals(View.VISIBLE, coins.getVisibility());
        assertEquals(SERVER.user("13800000162").nickName, ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void loggedOutTheTabOpensRegister() {
        HomeActivity home = mineTab();
        String next;
        // Nothing is logged in, so opening the tab should start RegisterActivity. Other started
        // screens are skipped, and running out of intents ends the loop with null, which fails the
        // assertion.
        do {
            next = started(home);
        } while (next != null && !next.equals(RegisterActivity.class.getName()));
        assertEquals(RegisterActivity.class.getName(), next);
    }
}
