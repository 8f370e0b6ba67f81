/*
 * Covers SettingsActivity and AboutActivity. On the settings screen, logout is checked three ways:
 * the result code, the stored login, and the server refusing the old token. The cache size label
 * is checked against a file written into the cache directory, before and after clearing through a
 * confirm dialog. The page rows are followed into WebSimpleActivity, whose WebView URL startedUrl
 * reads. On the about screen, the version check shows a badge and an update panel when SERVER
 * offers a newer version. The update button first asks for write-storage permission, then starts
 * UpdateApkService, which the test runs by hand until an install intent for the downloaded APK
 * appears.
 */
package com.brataren.pubbenefit.mine;

import static com.brataren.pubbenefit.TestSupport.SERVER;
import static com.brataren.pubbenefit.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.TestSupport;
import com.brataren.pubbenefit.mine.service.UpdateApkService;
import com.brataren.pubbenefit.mine.vc.AboutActivity;
import com.brataren.pubbenefit.mine.vc.SettingsActivity;
import com.brataren.pubbenefit.mine.vc.WebSimpleActivity;
import com.brataren.pubbenefit.util.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** Jobs 19 and 20: settings (logout, cache, pages) and about (update check, APK download). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Taps a settings row, asserts that it started WebSimpleActivity, builds that activity from
     * the intent, and returns the URL its WebView last loaded.
     */
    private static String startedUrl(SettingsActivity settings, int row) throws InterruptedException {
        TestSupport.clickPastGuard(settings.findViewById(row));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebSimpleActivity.class.getName(), next.getComponent().getClassName());
        WebSimpleActivity web = Robolectric.buildActivity(WebSimpleActivity.class, next).setup().get();
        return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void logoutTellsTheServerClearsTheUserAndReturns2() throws Exception {
        TestSupport.login("13800000191");
        // The token is saved before logout so the server can be asked about it afterwards.
        String token = UserInfo.getToken(app);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // In this test btn_confirm logs out. In the next test, which logs no one in, the same
        // button is GONE.
        TestSupport.clickPastGuard(settings.findViewById(R.id.btn_confirm));

        assertTrue(waitUntil(settings::isFinishing, 10000));
        assertEquals(2, shadowOf(settings).getResultCode());
        assertFalse(UserInfo.isLogin(app));
        // The old token is sent to a task endpoint after logout. A respCode of 3 in the reply
        // shows the server no longer accepts it.
        assertTrue(TestSupport.post("/api-mobile/goldCoin/taskHome?token=" + token, null, "GET")
                .contains("\"respCode\":3"));
    }

    @Test
    public void clearsTheCacheAndOpensAboutAgreementAndPrivacy() throws Exception {
        // The file is 300 × 1024 = 307200 bytes, about 0.29 MB, which the label shows as 0.3M once
        // rounded to one decimal.
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "pic.cache"))) {
            out.write(new byte[300 * 1024]);
        }
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView size = settings.findViewById(R.id.tv_cache_account);
        assertEquals("0.3M", size.getText().toString());
        assertEquals(View.GONE, settings.findViewById(R.id.btn_confirm).getVisibility());
        TestSupport.clickPastGuard(settings.findViewById(R.id.fl_clear_cache));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", size.getText().toString());
        // The whole cache directory must be empty afterwards, not just the file written above.
        assertEquals(0, app.getCacheDir().list().length);

        TestSupport.clickPastGuard(settings.findViewById(R.id.fl_about));
        assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // the pages come from the server the app talks to, and it serves them
        String agreement = startedUrl(settings, R.id.fl_user_agreement);
        // Both page URLs are built on SERVER.baseUrl().
        assertEquals(SERVER.baseUrl() + "/static/h5/agreement.html", agreement);
        // The part after the base URL is fetched with GET to show the server really returns an
        // HTML page at that path.
        assertTrue(TestSupport.post(agreement.substring(SERVER.baseUrl().length()), null, "GET").contains("</html>"));
        assertEquals(SERVER.baseUrl() + "/static/h5/privacy.html", startedUrl(settings, R.id.fl_privacy_policy));
    }

    @Test
    public void aNewerVersionShowsTheUpdatePanelAndTheApkGoesToTheInstaller() throws Exception {
        SERVER.baseUrl();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The badge appears after the check that runs when the screen starts, before any tap.
        assertTrue(waitUntil(() -> about.findViewById(R.id.tv_new_version).getVisibility() == View.VISIBLE, 10000));
        about.findViewById(R.id.ll_check_version).performClick();
        assertTrue(waitUntil(() -> about.findViewById(R.id.rl_update).getVisibility() == View.VISIBLE, 10000));
        // The panel title shows version 1.2.0, which matches the APK file name whose size is
        // compared at the end.
        assertEquals("1.2.0", ((TextView) about.findViewById(R.id.title)).getText().toString());

        // Without the permission the first tap only requests WRITE_EXTERNAL_STORAGE. The same tap
        // after the grant starts the service.
        about.findViewById(R.id.tv_update).performClick();
        assertTrue(Arrays.asList(shadowOf(about).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        about.findViewById(R.id.tv_update).performClick();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateApkService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so the test creates it and
        // delivers one start command.
        Robolectric.buildService(UpdateApkService.class, service).create().startCommand(0, 1);

        // A one-element array lets the lambda hand back the intent it found. The loop drains
        // started activities and skips any that are not ACTION_VIEW.
        Intent[] install = new Intent[1];
        assertTrue(waitUntil(() -> {
            while ((install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (Intent.ACTION_VIEW.equals(install[0].getAction())) return true;
            }
            return false;
        }, 10000));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        // The APK must land directly in the app's files directory.
        assertEquals(app.getFilesDir(), apk.getParentFile()); // app-private: no other app can swap it
        // Comparing lengths with the server's own APK file shows the download was complete.
        assertEquals(new File("stubs/server/resources/stub/static/apk/pubbenefit-1.2.0.apk").length(), apk.length());
    }

    @Test
    public void theForcedUpdateLineStartsTheUpdateToo() {
        // With the permission granted up front, the forced-update line starts the service straight
        // away, with no request in between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.ll_check_version).performClick();
        assertTrue(waitUntil(() -> about.findViewById(R.id.rl_update).getVisibility() == View.VISIBLE, 10000));
        about.findViewById(R.id.tv_forced_update).performClick();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateApkService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void offlineTheCheckSaysSoAndDropsItsLoader() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(app.getString(R.string.warning_network_none), ShadowToast.getTextOfLatestToast());
        assertFalse(TestSupport.loading(about));
    }

    @Test
    public void theNewestVersionOnlySaysSo() {
        // A newest version of 1.1.0 makes the check find nothing newer. The finally block puts
        // null back so later tests see the default again.
        SERVER.newestVersion = "1.1.0";
        try {
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
            about.findViewById(R.id.ll_check_version).performClick();
            assertTrue(waitUntil(() -> about.getString(R.string.isNewst).equals(ShadowToast.getTextOfLatestToast()), 10000));
            assertEquals(View.GONE, about.findViewById(R.id.tv_new_version).getVisibility());
            assertEquals(View.GONE, about.findViewById(R.id.rl_update).getVisibility());
        } finally {
            SERVER.newestVersion = null;
        }
    }
}
