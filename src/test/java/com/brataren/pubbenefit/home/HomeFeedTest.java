/*
 * Drives the home screen under Robolectric against the stub backend in TestSupport.SERVER. It
 * checks the bottom tabs, the channel pager, feed rows that open a detail screen chosen by article
 * type, paging by pull-to-load and refresh, and the cache and error views when the server or the
 * network is gone. The static helpers startHome, homeTab, waitForPage, row and stateText are also
 * called from SearchTest and PicDetailTest. waitForPage polls until the home fragment holds five
 * pager fragments and the chosen one's adapter reports the expected row count. Tests that change
 * stub articles or system properties put the old values back in finally blocks.
 */
package com.brataren.pubbenefit.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.TestSupport;
import com.brataren.pubbenefit.home.vc.HomeActivity;
import com.brataren.pubbenefit.home.vc.HomeFragment;
import com.brataren.pubbenefit.home.vc.HomePagerFragment;
import com.brataren.pubbenefit.home.vc.PicDetailActivity;
import com.brataren.pubbenefit.mine.vc.MineFragment;
import com.brataren.pubbenefit.project.vc.ProjectDetailActivity;
import com.brataren.pubbenefit.util.PreferenceUtil;
import com.brataren.pubbenefit.util.UserInfo;
import com.brataren.pubbenefit.video.vc.VideoDetailActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.youth.banner.Banner;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** Job 1 (HomeActivity's part) and job 2: the tabs, the channels, the feed, its paging and its caches. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    static final String HOME_CATEGORY = "5d2320031c3f2521ac6f7c50";

    private Application app;

    @Before
    public void setUp() {
        TestSupport.SERVER.baseUrl();
        app = RuntimeEnvironment.getApplication();
        // firstAgree true marks consent as already given; firstRunConsentGoHomeTabAndBackTwice
        // sets it back to false to get the consent dialog.
        PreferenceUtil.putBoolean(app, "firstAgree", true);
    }

    static HomeActivity startHome() {
        // setup() runs create, start, resume and visible, so views and fragments exist on return,
        // but network loads may still be pending, which is why callers wait.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    static HomeFragment homeTab(HomeActivity activity) {
        // The home tab's fragment is found by its tab tag; this is null until the tab host has
        // added it.
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("首页");
    }

    static RecyclerView list(HomePagerFragment page) {
        // Null while the page fragment has no view, either before the pager creates it or after
        // the pager lets it go.
        return page.getView() == null ? null : (RecyclerView) page.getView().findViewById(R.id.recyclerView);
    }

    static int rows(HomePagerFragment page) {
        RecyclerView list = list(page);
        // -1 stands for "no view", which differs from an empty list's 0, so a wait for n rows
        // never passes on a page without a view.
        return list == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Waits until channel i of the home tab shows n rows. */
    static HomePagerFragment waitForPage(HomeActivity activity, int i, int n) {
        HomeFragment home = homeTab(activity);
        // The && short-circuits, so get(i) runs only once size() is 5, which keeps any index below
        // 5 in range; a 10000 ms timeout fails through assertTrue.
        assertTrue(TestSupport.waitUntil(() -> home.pagerFragments.size() == 5
                && rows((HomePagerFragment) home.pagerFragments.get(i)) == n, 10000));
        return (HomePagerFragment) home.pagerFragments.get(i);
    }

    static View row(RecyclerView list, int position) {
        // RecyclerView binds holders only near the viewport, so it scrolls first and then waits up
        // to 3000 ms. The wait's result is not checked, so a holder that never appears surfaces as
        // a NullPointerException on the last line.
        list.scrollToPosition(position);
        TestSupport.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent next() {
        // Pops the next recorded activity start, so each call consumes one intent in the order
        // they were started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void homeShowsTabsChannelsAndFeedAndOpensDetailsByType() {
        HomeActivity activity = startHome();
        // Channel 0 starts with 21 rows; pullsPageAndRefreshAndTabsComeBackWithTheirRows shows one
        // load-more adds 5.
        HomePagerFragment page = waitForPage(activity, 0, 21);
        RecyclerView list = list(page);
        assertEquals("推荐", ((TextView) activity.findViewById(R.id.tv_tab)).getText().toString());

        row(list, 1).performClick();
        Intent article = next();
        assertEquals(VideoDetailActivity.class.getName(), article.getComponent().getClassName());
        // The extras are matched only through their string form, so this does not fix which key
        // holds a01.
        assertTrue(article.getExtras().toString().contains("a01"));

        row(list, 12).performClick();
        Intent pictures = next();
        assertEquals(PicDetailActivity.class.getName(), pictures.getComponent().getClassName());
        assertEquals("a12", pictures.getStringExtra("articleId"));

        // Row 0 carries the banner. Its ViewPager sits somewhere inside Banner, so findPager
        // searches the view tree for it.
        Banner banner = row(list, 0).findViewById(R.id.bannerTask);
        ViewPager slides = findPager(banner);
        slides.setCurrentItem(3, false);
        TestSupport.waitUntil(() -> slides.getChildCount() > 0, 2000);
        // After the jump to item 3 without animation, the slide whose left edge equals the pager's
        // scrollX is the one on screen, and only that child gets the click.
        for (int i = 0; i < slides.getChildCount(); i++) {
            View child = slides.getChildAt(i);
            if (child.getLeft() == slides.getScrollX()) child.performClick();
        }
        assertEquals(ProjectDetailActivity.class.getName(), next().getComponent().getClassName());

        FragmentTabHost tabs = activity.findViewById(R.id.tab_host);
        // The tab widget is expected to hold five tabs. Clicking index 4 adds the fragment tagged
        // 我的, possibly after the click returns, hence the wait.
        assertEquals(5, tabs.getTabWidget().getTabCount());
        tabs.getTabWidget().getChildTabViewAt(4).performClick();
        TestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("我的") != null, 3000);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("我的") instanceof MineFragment);
    }

    @Test
    public void pictureSetRowWithOneImageBinds() {
        // Article a09 is cut to one focus image so the single-image picture-set layout gets bound.
        // SERVER is static and read by later tests, so the full list is restored in finally.
        List<String> images = TestSupport.SERVER.articles.get("a09").focusImg;
        TestSupport.SERVER.articles.get("a09").focusImg = images.subList(0, 1);
        try {
            RecyclerView list = list(waitForPage(startHome(), 0, 21));
            // The check passes only if binding the one-image row at position 9 completes and sets
            // a09's title.
            TextView title = row(list, 9).findViewById(R.id.tv_title);
            assertEquals(TestSupport.SERVER.articles.get("a09").title, title.getText().toString());
        } finally {
            TestSupport.SERVER.articles.get("a09").focusImg = images;
        }
    }

    private static ViewPager findPager(View view) {
        // Depth-first search that returns the first ViewPager in the tree, or null when there is
        // none.
        if (view instanceof ViewPager) return (ViewPager) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ViewPager found = findPager(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void firstRunConsentGoHomeTabAndBackTwice() {
        // Overrides setUp's value so the activity shows its consent dialog on start.
        PreferenceUtil.putBoolean(app, "firstAgree", false);
        HomeActivity activity = startHome();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        assertTrue(PreferenceUtil.getBoolean(app, "firstAgree", false));

        FragmentTabHost tabs = activity.findViewById(R.id.tab_host);
        tabs.setCurrentTab(3);
        EventBus.getDefault().post("goHomeTab");
        // The condition never holds, so this is a plain 200 ms pause that lets the posted event be
        // handled before the tab is checked.
        TestSupport.waitUntil(() -> false, 200);
        assertEquals(0, tabs.getCurrentTab());
        assertTrue(tabs.getTabWidget().getChildTabViewAt(0).isSelected());

        // The first back press only toasts and keeps the activity; the second press finishes it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refreshUserOnStartStoresTheServersUser() {
        TestSupport.login("13600000101");
        // The name is changed on the server after login, so it can only reach local storage by the
        // user refresh that runs when home starts.
        TestSupport.SERVER.user("13600000101").nickName = "换了名字";
        startHome();
        assertTrue(TestSupport.waitUntil(() -> "换了名字".equals(UserInfo.getNickname(app)), 10000));
    }

    @Test
    public void pullsPageAndRefreshAndTabsComeBackWithTheirRows() {
        HomeActivity activity = startHome();
        HomePagerFragment page = waitForPage(activity, 0, 21);
        SmartRefreshLayout refresh = page.getView().findViewById(R.id.refresh_layout);
        // autoLoadMore returns true when a load starts. Rows reaching 26 (21 + 5) together with
        // state None means the load has ended.
        assertTrue(refresh.autoLoadMore());
        assertTrue(TestSupport.waitUntil(() -> rows(page) == 26 && refresh.getState() == RefreshState.None, 10000));
        // With the no-more-data flag set, a further autoLoadMore is refused and returns false.
        assertTrue(noMoreData(refresh));
        assertFalse(refresh.autoLoadMore());
        assertTrue(refresh.autoRefresh());
        // Refresh reloads from the first page, so the count drops from 26 back to 21.
        assertTrue(TestSupport.waitUntil(() -> rows(page) == 21 && refresh.getState() == RefreshState.None, 10000));

        // 公益 (banner + 5): project and volunteer rows show their titles and state
        homeTab(activity).selectChannel(4);
        // The channel-4 list has 6 rows. Row 1 should show article a21's title and row 3 an ended
        // state.
        RecyclerView projects = list(waitForPage(activity, 4, 6));
        String title = ((TextView) row(projects, 1).findViewById(R.id.tv_title_project)).getText().toString();
        assertEquals(TestSupport.SERVER.articles.get("a21").title, title);
        assertEquals("已结束", ((TextView) row(projects, 3).findViewById(R.id.tv_state)).getText().toString());
        // 推荐 and back to 公益, whose page the pager let go: its new view loads from the first page
        homeTab(activity).selectChannel(0);
        waitForPage(activity, 0, 21);
        homeTab(activity).selectChannel(4);
        waitForPage(activity, 4, 6);

        FragmentTabHost tabs = activity.findViewById(R.id.tab_host);
        // Leaving the home tab for tab 4 and coming back makes channel 0 reload its 21 rows. The
        // container two levels above tv_tab must still hold exactly 5 children.
        tabs.setCurrentTab(4);
        TestSupport.waitUntil(() -> false, 200);
        tabs.setCurrentTab(0);
        waitForPage(activity, 0, 21);
        assertEquals(5, ((android.view.ViewGroup) activity.findViewById(R.id.tv_tab).getParent().getParent()).getChildCount());
    }

    private static boolean noMoreData(SmartRefreshLayout refresh) {
        // Reads SmartRefreshLayout's private mFooterNoMoreData by reflection; a missing or
        // inaccessible field becomes an AssertionError, which fails the test.
        try {
            Field field = SmartRefreshLayout.class.getDeclaredField("mFooterNoMoreData");
            field.setAccessible(true);
            return field.getBoolean(refresh);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void offlineCachesServeChannelsAndTheHomeChannel() {
        // This first start, with the server answering, fills the caches the later starts read.
        waitForPage(startHome(), 0, 21);

        // server unreachable: the channels come from their cache, the list shows its error view
        String api = System.getProperty("pubbenefit.api");
        // Points the API at loopback port 9 so requests fail; the old property is put back in
        // finally.
        System.setProperty("pubbenefit.api", "http://127.0.0.1:9");
        try {
            HomeActivity activity = startHome();
            HomeFragment home = homeTab(activity);
            // The channel list still yields five pages from its cache, while page 0 reaches the
            // retry text.
            assertTrue(TestSupport.waitUntil(() -> home.pagerFragments.size() == 5, 10000));
            HomePagerFragment page = (HomePagerFragment) home.pagerFragments.get(0);
            assertTrue(TestSupport.waitUntil(() -> "加载失败，点击重试".equals(stateText(page)), 10000));
        } finally {
            System.setProperty("pubbenefit.api", api);
        }

        // no network: the home channel shows its cached first page, the others their error view
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, channel 0 still shows 21 cached rows plus the no-network toast,
        // while channel 1 reaches the retry text.
        HomeActivity activity = startHome();
        waitForPage(activity, 0, 21);
        assertEquals(app.getString(R.string.warning_network_none), ShadowToast.getTextOfLatestToast());
        homeTab(activity).selectChannel(1);
        HomePagerFragment other = (HomePagerFragment) homeTab(activity).pagerFragments.get(1);
        assertTrue(TestSupport.waitUntil(() -> "加载失败，点击重试".equals(stateText(other)), 10000));
    }

    static String stateText(HomePagerFragment page) {
        // Returns the text of the first visible TextView directly under the page root, which is
        // where the load-state text sits, or null if the page has no view or none is visible.
        android.view.ViewGroup layout = (android.view.ViewGroup) page.getView();
        for (int i = 0; layout != null && i < layout.getChildCount(); i++) {
            View state = layout.getChildAt(i);
            if (state instanceof TextView && state.getVisibility() == View.VISIBLE) return ((TextView) state).getText().toString();
        }
        return null;
    }
}
