/*
 * Checks that the share panels take their data from the `UserProfile` a screen passes in. Each
 * field is reused for something other than its name, as the helper that builds the profile shows.
 * Each test opens one panel through `UmengShareUtil` and taps a grid item by position. The private
 * static `shareMenu` is reached by reflection to do that. Items used are 0 for WeChat share, 2 for
 * report and 3 for save picture.
 */
package com.brataren.pubbenefit.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.TestSupport;
import com.brataren.pubbenefit.cmmon.UserProfile;
import com.brataren.pubbenefit.cmmon.view.SharePopup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;

/** The share panels: what a screen puts in UserProfile is what the share, the report and the save use. */
@RunWith(RobolectricTestRunner.class)
public class ShareJoinTest {

    /**
     * A bare activity is enough to host the popups and record the activities they start.
     */
    private Activity activity;

    @Before
    public void setUp() {
        TestSupport.SERVER.baseUrl();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** PicDetail / ProjectDetail style: title in userId and nickname, url in phone, article id in token. */
    private static UserProfile userFieldsProfile(String url) {
        UserProfile profile = new UserProfile();
        profile.setUserId("春季植树");
        profile.setNickname("春季植树");
        profile.setPhone(url);
        profile.setAvatarUrl(TestSupport.SERVER.baseUrl() + "/static/img/cover1.png");
        profile.setToken("a12");
        return profile;
    }

    /**
     * `shareMenu` holds the panel most recently shown; position is passed as both position and id
     * to the grid click.
     */
    private static void clickItem(int position) throws Exception {
        Field field = UmengShareUtil.class.getDeclaredField("shareMenu");
        field.setAccessible(true);
        GridView grid = ((SharePopup) field.get(null)).getContentView().findViewById(R.id.share_grid);
        grid.performItemClick(null, position, position);
    }

    @Test
    public void wechatShareCarriesTheCallersFieldsAndPaysCoins() throws Exception {
        TestSupport.login("13700000012");
        // Installing a package with WeChat's name lets the share path find WeChat on the device.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);

        UmengShareUtil.share(activity, activity.getWindow().getDecorView(), userFieldsProfile("http://share/a12"));
        clickItem(0);

        // Sharing is asynchronous; the coin dialog appearing is the sign the share has gone
        // through, so the wait allows up to 15 s.
        assertTrue(TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.toast_tv) != null, 15000));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        // The subject comes from the profile's title fields, and the text carries the url that was
        // stored in phone.
        assertEquals("春季植树", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("http://share/a12"));
        TextView coins = ShadowDialog.getLatestDialog().findViewById(R.id.toast_tv);
        assertEquals("+5 金币", coins.getText().toString());
    }

    @Test
    public void reportFromThePanelNamesTheArticleAndNoComment() throws Exception {
        UmengShareUtil.shareReport(activity, activity.getWindow().getDecorView(), userFieldsProfile("http://share/a12"));
        clickItem(2);

        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals("a12", report.getStringExtra("articleId"));
        // A report made from the article panel sends an empty comment id, not a missing one.
        assertEquals("", report.getStringExtra("commentId"));
    }

    @Test
    public void savePictureStoresThePictureOnScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String onScreen = TestSupport.SERVER.baseUrl() + "/static/img/cover2.png";
        UserProfile profile = userFieldsProfile("http://share/a12");
        // The picture to save travels in the gender field.
        profile.setGender(onScreen);

        // The callback is a no-op; only the save item is used.
        UmengShareUtil.shareSupport(activity, activity.getWindow().getDecorView(), profile, () -> { });
        clickItem(3);

        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(TestSupport.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存"), 15000));
        // Exactly one file must land in the public Pictures dir. Its bytes must match what the
        // stub serves at the same url.
        assertEquals(1, dir.listFiles().length);
        byte[] expected;
        try (InputStream in = new URL(onScreen).openStream()) {
            expected = in.readAllBytes();
        }
        assertArrayEquals(expected, java.nio.file.Files.readAllBytes(dir.listFiles()[0].toPath()));
    }
}
