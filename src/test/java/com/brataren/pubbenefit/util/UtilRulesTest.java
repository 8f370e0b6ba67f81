/*
 * Pins three small utility rules: the click guard lets one click through and then blocks until its
 * time window passes, passwords are hashed to lowercase MD5 hex, and the navigation bar's selected
 * title follows the selected index.
 */
package com.brataren.pubbenefit.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brataren.pubbenefit.cmmon.Pair;
import com.brataren.pubbenefit.cmmon.view.SpecialNavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void fastClickAllowsOnceThenBlocksUntilTheWindowPasses() throws Exception {
        // Sleeping longer than the guard's window first clears any click recorded earlier in the
        // same JVM, so the first call is allowed.
        Thread.sleep(600);
        assertTrue(NoFastClickUtils.isClickAllowed());
        assertFalse(NoFastClickUtils.isClickAllowed());
        Thread.sleep(600);
        assertTrue(NoFastClickUtils.isClickAllowed());
    }

    @Test
    public void passwordsAreSentAsLowercaseMd5Hex() {
        // These are the standard MD5 digests of "123456" and "a", written as lowercase hex.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.getMD5Str("123456"));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", MD5.getMD5Str("a"));
    }

    @Test
    public void selectedChannelKeepsItsTitleWhateverItsPlace() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpecialNavigationBar bar = new SpecialNavigationBar(activity);
        bar.setItems(Arrays.asList(new Pair("推荐", "c1"), new Pair("公益", "c2"), new Pair("志愿", "c3")));
        // Selecting index 0 and then index 1 must give each channel's own title, not one fixed by
        // order.
        bar.setCurrentChannelItem(0);
        assertEquals("推荐", bar.selectedTitle);
        bar.setCurrentChannelItem(1);
        assertEquals("公益", bar.selectedTitle);
    }
}
