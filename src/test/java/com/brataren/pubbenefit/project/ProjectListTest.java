/*
 * Drives the home screen's projects tab against the shared in-memory backend `SERVER` and checks
 * its paging. Twenty extra type-5 articles are added so the list needs more than one page. Then a
 * pull-up loads the rest, a pull-down resets to the first page, and a tab switch rebuilds the
 * list. Every stub change is undone in `finally`, because `SERVER` is static and later tests read
 * the same articles and pictures.
 */
package com.brataren.pubbenefit.project;

import static com.brataren.pubbenefit.TestSupport.SERVER;
import static com.brataren.pubbenefit.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.home.vc.HomeActivity;
import com.brataren.pubbenefit.project.vc.ProjectDetailActivity;
import com.brataren.pubbenefit.stub.BackendStub;
import com.brataren.pubbenefit.util.PreferenceUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Job 7 (list): the projects tab pages 20 at a time by pulls, stops at a short page, comes back after a tab switch, and opens a project's detail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectListTest {

    /**
     * Returns -1 while the list view or its adapter does not exist yet, so `waitUntil` keeps
     * polling instead of throwing during the tab's setup.
     */
    private static int rows(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.recyclerView);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The resource the first row's picture was made from (0 for a loaded one), with a phone's few rows shown. */
    private static int cover(RecyclerView list) {
        // An exact 720x400 measure and layout binds only the rows that fit, which gives position 0
        // a view holder. `Math.max` folds any negative resource id into 0, so -1 is kept only for
        // an image with no drawable.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 400);
        ImageView image = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_focusImg);
        return image.getDrawable() == null ? -1 : Math.max(0, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void projectsTabPagesTwentyAtATimeAndOpensTheDetail() throws Exception {
        List<String> added = new ArrayList<>();
        // The copy of `a21`'s picture list lets `finally` put the pictures back after the test
        // clears them.
        BackendStub.Article top = SERVER.articles.get("a21");
        List<String> pictures = new ArrayList<>(top.focusImg);
        // Each added article has type 5, the type counted below, so the projects list holds at
        // least twenty more rows than one page.
        for (int i = 0; i < 20; i++) {
            BackendStub.Article a = new BackendStub.Article();
            a.articleId = "paging" + i;
            a.title = "分页项目" + i;
            a.origin = "测试";
            a.articleType = 5;
            SERVER.articles.put(a.articleId, a);
            added.add(a.articleId);
        }
        try {
            int total = 0;
            // Counts every type-5 article in the stub, the added twenty included; this is the row
            // count once every page has loaded.
            for (BackendStub.Article a : SERVER.articles.values()) total += a.articleType == 5 ? 1 : 0;
            // The flag is stored before the activity is built, so the home screen starts with
            // `firstAgree` already true.
            PreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), "firstAgree", true);
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            ((TabHost) home.findViewById(R.id.tab_host)).setCurrentTab(3);
            assertTrue(waitUntil(() -> rows(home) == 20, 8000));
            // Kept so the load-more and refresh checks run on this first view; a later tab switch
            // replaces it.
            RecyclerView first = home.findViewById(R.id.recyclerView);

            SmartRefreshLayout refresh = home.findViewById(R.id.refresh_layout);
            // Reflection reads the layout's private no-more-data flag: false after a full page of
            // 20, true once a short page ends the list.
            Field noMore = SmartRefreshLayout.class.getDeclaredField("mFooterNoMoreData");
            noMore.setAccessible(true);
            assertFalse(noMore.getBoolean(refresh));
            assertTrue(refresh.autoLoadMore());
            int expected = total;
            // `total` is reassigned in the loop, so it is not effectively final; the lambda reads
            // the copy `expected` instead.
            assertTrue(waitUntil(() -> first.getAdapter().getItemCount() == expected && refresh.getState() == RefreshState.None, 8000));
            assertTrue(noMore.getBoolean(refresh));
            // the first project loses its pictures: after a refresh its row shows the default one
            assertTrue(waitUntil(() -> cover(first) == 0, 8000));
            top.focusImg.clear();
            // A refresh starts again from the first page, so the count drops back from `total` to
            // 20.
            assertTrue(refresh.autoRefresh());
            assertTrue(waitUntil(() -> first.getAdapter().getItemCount() == 20 && refresh.getState() == RefreshState.None, 8000));
            assertTrue(waitUntil(() -> cover(first) == R.mipmap.icon_default_project, 3000));

            // 我的 and back: a new view, loaded again from its first page
            ((TabHost) home.findViewById(R.id.tab_host)).setCurrentTab(4);
            // A condition that is never true makes `waitUntil` a fixed 200 ms pause that lets the
            // other tab show; its result is ignored.
            waitUntil(() -> false, 200);
            ((TabHost) home.findViewById(R.id.tab_host)).setCurrentTab(3);
            assertTrue(waitUntil(() -> rows(home) == 20, 8000));

            // Looked up again because the tab switch built a new list view.
            RecyclerView list = home.findViewById(R.id.recyclerView);
            // A measure spec of 0 is UNSPECIFIED; the 1280-high layout then binds row 0, so its
            // view holder exists for the click.
            list.measure(0, 0);
            list.layout(0, 0, 720, 1280);
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent detail = shadowOf(home).getNextStartedActivity();
            assertEquals(ProjectDetailActivity.class.getName(), detail.getComponent().getClassName());
            String title = ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title_project)).getText().toString();
            assertEquals(title, detail.getStringExtra("title"));
            assertEquals(5, detail.getIntExtra("articleType", 0));
        } finally {
            // `SERVER` is shared by every test, so the added articles are removed and `a21`'s
            // pictures restored even when an assertion fails.
            for (String id : added) SERVER.articles.remove(id);
            top.focusImg.addAll(pictures);
        }
    }
}
