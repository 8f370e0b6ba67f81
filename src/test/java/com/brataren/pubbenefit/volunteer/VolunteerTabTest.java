/*
 * Robolectric tests of the home screen's volunteer tab, run against the in-process test server
 * SERVER. The home helper stores the firstAgree preference and builds HomeActivity. The openTab
 * helper switches the TabHost to index 1 and finds the VolunteerFragment. The first test derives
 * the expected row count from the server's articles of type 6. It checks that a pull-to-refresh
 * and a round trip through another tab leave the list complete, then opens the first row. The
 * second test follows the nav bar's recruit button as the user goes from logged out, to logged in,
 * to having a bound phone.
 */
package com.brataren.pubbenefit.volunteer;

import static com.brataren.pubbenefit.TestSupport.SERVER;
import static com.brataren.pubbenefit.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TabHost;
import android.widget.TextView;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.TestSupport;
import com.brataren.pubbenefit.cmmon.control.CustomNavBar;
import com.brataren.pubbenefit.home.vc.HomeActivity;
import com.brataren.pubbenefit.project.vc.BindPhoneActivity;
import com.brataren.pubbenefit.project.vc.ProjectDetailActivity;
import com.brataren.pubbenefit.project.vc.PublishProjectActivity;
import com.brataren.pubbenefit.register.vc.RegisterActivity;
import com.brataren.pubbenefit.stub.BackendStub;
import com.brataren.pubbenefit.util.PreferenceUtil;
import com.brataren.pubbenefit.volunteer.vc.VolunteerFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** Job 8: the volunteer tab lists the activities (after pulls and tab switches), opens one, and routes "招募志愿者" by the user's state. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VolunteerTabTest {

    /**
     * Tab 1 is assumed to host the volunteer tab. If no VolunteerFragment is attached, the test
     * fails with an AssertionError.
     */
    private static VolunteerFragment openTab(HomeActivity home) {
        ((TabHost) home.findViewById(R.id.tab_host)).setCurrentTab(1);
        // The condition never holds, so this is a fixed 100 ms pause that gives the fragment time
        // to attach.
        waitUntil(() -> false, 100);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof VolunteerFragment) return (VolunteerFragment) f;
        }
        throw new AssertionError("no volunteer tab");
    }

    private static HomeActivity home() {
        PreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), "firstAgree", true);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void volunteerTabListsActivitiesAndOpensOne() {
        int volunteers = 0;
        // Only articles with articleType 6 count, so the list must show exactly this many rows.
        for (BackendStub.Article a : SERVER.articles.values()) volunteers += a.articleType == 6 ? 1 : 0;
        int expected = volunteers;
        HomeActivity home = home();
        RecyclerView first = openTab(home).getView().findViewById(R.id.recyclerView);
        assertTrue(waitUntil(() -> first.getAdapter().getItemCount() == expected, 8000));
        // a pull down on a list shorter than a page ends, and the list stays
        SmartRefreshLayout refresh = home.findViewById(R.id.refresh_layout);
        // Pulls the list down 400 pixels. Waiting for RefreshState.None means the refresh has
        // finished, and the row count must be unchanged.
        TestSupport.pull(refresh, 400);
        assertTrue(waitUntil(() -> refresh.getState() == RefreshState.None, 8000));
        assertEquals(expected, first.getAdapter().getItemCount());

        // 我的 and back: the new view shows its rows again; the first one, now without pictures, opens
        BackendStub.Article top = SERVER.articles.get("a24");
        // The top article's pictures are copied, then cleared so its row renders without images.
        // They are put back in the finally block even if the click throws, so later tests see the
        // original data.
        List<String> pictures = new ArrayList<>(top.focusImg);
        top.focusImg.clear();
        ((TabHost) home.findViewById(R.id.tab_host)).setCurrentTab(4);
        // Switching to tab 4 and back gives the fragment a new view, so its RecyclerView is looked
        // up again.
        RecyclerView list = openTab(home).getView().findViewById(R.id.recyclerView);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == expected, 8000));

        // A fixed 720x1280 measure and layout makes the list create view holders, so
        // findViewHolderForAdapterPosition(0) is not null.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        String title = ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_title_project)).getText().toString();
        try {
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
        } finally {
            top.focusImg.addAll(pictures);
        }
        // The row click opens ProjectDetailActivity with the articleId and articleType extras. The
        // title shown in the row must match the article it opens.
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ProjectDetailActivity.class.getName(), detail.getComponent().getClassName());
        BackendStub.Article opened = SERVER.articles.get(detail.getStringExtra("articleId"));
        assertEquals(title, opened.title);
        assertEquals(6, opened.articleType);
        assertEquals(6, detail.getIntExtra("articleType", 0));
    }

    @Test
    public void recruitGoesToRegisterThenBindPhoneThenTheForm() {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = home();
        CustomNavBar nav = openTab(home).getView().findViewById(R.id.custom_nav_bar);
        assertEquals("招募志愿者", nav.rightText.getText().toString());

        // With nobody logged in, recruiting goes to RegisterActivity.
        nav.rightText.performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        TestSupport.login("13900000801");
        nav.rightText.performClick();
        // Once logged in, recruiting goes to BindPhoneActivity. Peek leaves the intent queued so
        // the next line can take it and launch that screen.
        assertEquals(BindPhoneActivity.class.getName(), shadowOf(app).peekNextStartedActivity().getComponent().getClassName());

        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((TextView) bind.findViewById(R.id.edit_phone)).setText("13900000802");
        bind.findViewById(R.id.btn_send_code).performClick();
        // The code is sent asynchronously, so the test waits until the server has recorded one for
        // the number and then types it in.
        assertTrue(waitUntil(() -> SERVER.smsCode("13900000802") != null, 5000));
        ((TextView) bind.findViewById(R.id.edit_code)).setText(SERVER.smsCode("13900000802"));
        bind.findViewById(R.id.btn_confirm).performClick();
        assertTrue(waitUntil(bind::isFinishing, 5000));
        // A confirmed binding finishes BindPhoneActivity and opens PublishProjectActivity.
        assertEquals(PublishProjectActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        nav.rightText.performClick();
        // With a bound phone, recruiting goes straight to PublishProjectActivity with type 0.
        Intent form = shadowOf(app).getNextStartedActivity();
        assertEquals(PublishProjectActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(0, form.getIntExtra("type", -1));
    }
}
