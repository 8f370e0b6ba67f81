/*
 * Checks search from the home tab into SearchResultActivity: the trimmed keyword passed in the
 * intent, the result list and its no-data image, paging when there are more results than one page
 * holds, and a toast for a blank keyword. It reuses HomeFeedTest's static helpers to start home
 * and wait for its feed. The search icon is clicked through TestSupport.clickPastGuard.
 */
package com.brataren.pubbenefit.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.TestSupport;
import com.brataren.pubbenefit.home.vc.HomeActivity;
import com.brataren.pubbenefit.home.vc.PicDetailActivity;
import com.brataren.pubbenefit.home.vc.SearchResultActivity;
import com.brataren.pubbenefit.stub.BackendStub;
import com.brataren.pubbenefit.util.PreferenceUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 3: search from the home tab, the result list, its paging, no result and the empty keyword. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() {
        TestSupport.SERVER.baseUrl();
        // Marks consent as given, so the home screen starts without the consent dialog, as in
        // HomeFeedTest.
        PreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), "firstAgree", true);
    }

    @Test
    public void searchFromHomeListsResultsAndOpensThem() throws Exception {
        HomeActivity home = HomeFeedTest.startHome();
        // Waits for the feed so the home screen has finished loading before the search starts.
        HomeFeedTest.waitForPage(home, 0, 21);
        ((EditText) home.findViewById(R.id.et_search)).setText(" 图集 ");
        // The keyword has spaces around it; the intent must carry 图集 trimmed.
        TestSupport.clickPastGuard(home.findViewById(R.id.iv_search));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("图集", intent.getStringExtra("keyword"));

        // The recorded intent is used to build the result activity directly, as the platform
        // would.
        SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        RecyclerView list = search.findViewById(R.id.recyclerView);
        // Four matches are expected; the first opens PicDetailActivity for a12 and the no-data
        // image stays gone.
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 4, 10000));
        assertEquals(View.GONE, search.findViewById(R.id.iv_no_search_data).getVisibility());
        HomeFeedTest.row(list, 0).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(PicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("a12", detail.getStringExtra("articleId"));

        ((EditText) search.findViewById(R.id.search_edittext)).setText("没有这样的文章");
        // A keyword with no match empties the same list and shows iv_no_search_data.
        search.findViewById(R.id.iv_search).performClick();
        assertTrue(TestSupport.waitUntil(() ->
                search.findViewById(R.id.iv_no_search_data).getVisibility() == View.VISIBLE, 10000));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void resultsPageByPullsToTheirEnd() {
        List<String> added = new ArrayList<>();
        // Twenty-one matching articles make a first page of 20 and a second page of 1. They are
        // removed in finally so other tests see the usual article set.
        for (int i = 0; i < 21; i++) {
            BackendStub.Article a = new BackendStub.Article();
            a.articleId = "search" + i;
            a.title = "分页搜索" + i;
            TestSupport.SERVER.articles.put(a.articleId, a);
            added.add(a.articleId);
        }
        try {
            SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class,
                    SearchResultActivity.createIntent(RuntimeEnvironment.getApplication(), "分页搜索")).setup().get();
            RecyclerView list = search.findViewById(R.id.recyclerView);
            SmartRefreshLayout refresh = search.findViewById(R.id.refresh_layout);
            assertTrue(TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 20, 10000));
            assertTrue(refresh.autoLoadMore());
            // After one load-more the list holds 21 rows with state None. No page is left, so a
            // further autoLoadMore returns false.
            assertTrue(TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 21 && refresh.getState() == RefreshState.None, 10000));
            assertFalse(refresh.autoLoadMore());
            assertTrue(refresh.autoRefresh());
            // Refresh goes back to the first page, so the count returns to 20.
            assertTrue(TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 20 && refresh.getState() == RefreshState.None, 10000));
        } finally {
            for (String id : added) TestSupport.SERVER.articles.remove(id);
        }
    }

    @Test
    public void emptyKeywordOnlyToasts() throws Exception {
        HomeActivity home = HomeFeedTest.startHome();
        ((EditText) home.findViewById(R.id.et_search)).setText("   ");
        // For a keyword of spaces alone, only a toast appears and no activity is started.
        TestSupport.clickPastGuard(home.findViewById(R.id.iv_search));
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
