/*
 * Drives the mission screen under Robolectric against the shared SERVER. Each test logs a phone
 * number in, builds MissionActivity, waits for its five task rows, then taps rows or the sign
 * button and compares the coin label with the server's user record. The helpers open, coins and
 * status look views up by id, so the tests only deal with row indexes and text. Every test uses
 * its own phone number, so coin counts in one cannot be moved by another. Two more tests cover an
 * access token the server has expired and a device with no active network.
 */
package com.brataren.pubbenefit.mine;

import static com.brataren.pubbenefit.TestSupport.SERVER;
import static com.brataren.pubbenefit.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.TestSupport;
import com.brataren.pubbenefit.mine.vc.MissionActivity;
import com.brataren.pubbenefit.mine.vc.RuleActivity;
import com.brataren.pubbenefit.util.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 21 (and job 15 on this screen): coins, the seven-day sign-in strip, signing, claiming a finished task, going to do one, rules. */
@RunWith(RobolectricTestRunner.class)
public class MissionTest {

    /**
     * Logs in before building the activity, so the screen loads with that user's token. It returns
     * only after the task list shows five children, and fails the test if that takes longer than
     * 10 seconds.
     */
    private static MissionActivity open(String phone) {
        TestSupport.login(phone);
        MissionActivity mission = Robolectric.buildActivity(MissionActivity.class).setup().get();
        RecyclerView tasks = mission.findViewById(R.id.normal_recyclerView);
        assertTrue(waitUntil(() -> tasks.getChildCount() == 5, 10000));
        return mission;
    }

    /**
     * Returns the label as text, so callers compare it with String.valueOf of the server's integer
     * coin count.
     */
    private static String coins(MissionActivity mission) {
        return ((TextView) mission.findViewById(R.id.tv_gold_num)).getText().toString();
    }

    /** The status button of task row i (the seed's order: login, read, like, comment, share). */
    private static TextView status(MissionActivity mission, int i) throws InterruptedException {
        // Pauses 600 ms before each lookup, which spaces out back-to-back taps on the same row, as
        // choose does in ReportTest for its guarded rows. It also fetches the row view afresh
        // after any rebind.
        Thread.sleep(600);
        return ((RecyclerView) mission.findViewById(R.id.normal_recyclerView)).getChildAt(i).findViewById(R.id.tv_status);
    }

    @Test
    public void signTodayClaimTheLoginTaskAndOpenTheRules() throws Exception {
        String phone = "13800000211";
        MissionActivity mission = open(phone);
        // The starting count is read from the server, and the next assertion checks that the
        // screen shows the same value.
        int start = SERVER.user(phone).coins;
        assertEquals(String.valueOf(start), coins(mission));
        // recyclerView is the seven-day sign-in strip, a separate list from normal_recyclerView.
        assertEquals(7, ((RecyclerView) mission.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // Row 0 is the login task, and this user has just logged in, so the tap claims it. The
        // label must rise by 5, for example from 100 to 105, and the row then reads 已完成.
        status(mission, 0).performClick();
        assertTrue(waitUntil(() -> String.valueOf(start + 5).equals(coins(mission)), 10000));
        assertEquals("已完成", status(mission, 0).getText().toString());

        TextView sign = mission.findViewById(R.id.tv_sign);
        // Signing pays another 5, so the label ends at start + 10, for example 110. The button
        // then disables itself and reads one signed day.
        TestSupport.clickPastGuard(sign);
        assertTrue(waitUntil(() -> !sign.isEnabled(), 10000));
        assertEquals("已签到1天", sign.getText().toString());
        assertEquals(String.valueOf(start + 10), coins(mission));

        // The rules row only starts RuleActivity. The test builds that activity from the captured
        // intent to check that it sets up with that intent.
        TestSupport.clickPastGuard(mission.findViewById(R.id.tv_rule));
        Intent rules = shadowOf(mission).getNextStartedActivity();
        assertEquals(RuleActivity.class.getName(), rules.getComponent().getClassName());
        Robolectric.buildActivity(RuleActivity.class, rules).setup();
    }

    @Test
    public void onlyAFinishedTaskPaysAndTheDayIsSignedOnce() throws Exception {
        String phone = "13800000212";
        MissionActivity mission = open(phone);
        status(mission, 0).performClick();
        assertTrue(waitUntil(() -> "已完成".equals(((TextView) ((RecyclerView) mission.findViewById(R.id.normal_recyclerView))
                .getChildAt(0).findViewById(R.id.tv_status)).getText().toString()), 10000));
        // paid is read only after the row shows 已完成, so it already includes the login reward.
        int paid = SERVER.user(phone).coins;
        // Tapping the claimed row a second time must pay nothing. Signing is the only other gain,
        // so paid + 5 proves that the second tap added zero.
        status(mission, 0).performClick();
        TextView sign = mission.findViewById(R.id.tv_sign);
        TestSupport.clickPastGuard(sign);
        assertTrue(waitUntil(() -> !sign.isEnabled(), 10000));
        int signed = SERVER.user(phone).coins;
        assertEquals(paid + 5, signed);

        // A second tap on the signed, disabled button is followed by 500 ms of waiting on a
        // condition that is never true. This gives any stray request time to land before the count
        // is checked.
        TestSupport.clickPastGuard(sign);
        waitUntil(() -> false, 500);
        assertEquals(signed, SERVER.user(phone).coins);

        // Row 1, the read task, is not finished. Tapping it closes the mission screen instead of
        // paying, and task-read never appears among the claimed tasks.
        status(mission, 1).performClick();
        assertTrue(mission.isFinishing());
        assertEquals(signed, SERVER.user(phone).coins);
        assertFalse(SERVER.user(phone).tasksClaimed.toString().contains("task-read"));
    }

    @Test
    public void aStaleTokenIsRefreshedAndTheMissionsLoadAnyway() {
        TestSupport.login("13800000151");
        String stale = UserInfo.getToken(RuntimeEnvironment.getApplication());
        // The token is expired after login but before the activity is built, so the screen's first
        // request carries the stale token.
        SERVER.expireAccessTokens();
        MissionActivity mission = Robolectric.buildActivity(MissionActivity.class).setup().get();

        // The label can only match the server after a request succeeds, and a changed token shows
        // that the app obtained a new one.
        assertTrue(waitUntil(() -> String.valueOf(SERVER.user("13800000151").coins).equals(coins(mission)), 10000));
        assertNotEquals(stale, UserInfo.getToken(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void offlineTheScreenSaysSoAndDropsItsLoader() {
        TestSupport.login("13800000213");
        Context app = RuntimeEnvironment.getApplication();
        // Null active network info makes the device look offline before the screen is created.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MissionActivity mission = Robolectric.buildActivity(MissionActivity.class).setup().get();
        assertEquals(app.getString(R.string.warning_network_none), ShadowToast.getTextOfLatestToast());
        // TestSupport.loading reports false, which shows the loader was dismissed after the
        // no-network toast.
        assertFalse(TestSupport.loading(mission));
    }
}
