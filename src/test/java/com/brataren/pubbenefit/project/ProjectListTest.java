package com.brataren.pubbenefit.project;

import static com.brataren.pubbenefit.TestSupport.SERVER;
import static com.brataren.pubbenefit.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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

    private static int rows(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.recyclerView);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void projectsTabPagesTwentyAtATimeAndOpensTheDetail() throws Exception {
        List<String> added = new ArrayList<>();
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
            for (BackendStub.Article a : SERVER.articles.values()) total += a.articleType == 5 ? 1 : 0;
            PreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), "firstAgree", true);
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            ((TabHost) home.findViewById(R.id.tab_host)).setCurrentTab(3);
            assertTrue(waitUntil(() -> rows(home) == 20, 8000));
            RecyclerView first = home.findViewById(R.id.recyclerView);

            SmartRefreshLayout refresh = home.findViewById(R.id.refresh_layout);
            Field noMore = SmartRefreshLayout.class.getDeclaredField("mFooterNoMoreData");
            noMore.setAccessible(true);
            assertFalse(noMore.getBoolean(refresh));
            assertTrue(refresh.autoLoadMore());
            int expected = total;
            assertTrue(waitUntil(() -> first.getAdapter().getItemCount() == expected && refresh.getState() == RefreshState.None, 8000));
            assertTrue(noMore.getBoolean(refresh));
            assertTrue(refresh.autoRefresh());
            assertTrue(waitUntil(() -> first.getAdapter().getItemCount() == 20 && refresh.getState() == RefreshState.None, 8000));

            // 我的 and back: a new view, loaded again from its first page
            ((TabHost) home.findViewById(R.id.tab_host)).setCurrentTab(4);
            waitUntil(() -> false, 200);
            ((TabHost) home.findViewById(R.id.tab_host)).setCurrentTab(3);
            assertTrue(waitUntil(() -> rows(home) == 20, 8000));

            RecyclerView list = home.findViewById(R.id.recyclerView);
            list.measure(0, 0);
            list.layout(0, 0, 720, 1280);
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent detail = shadowOf(home).getNextStartedActivity();
            assertEquals(ProjectDetailActivity.class.getName(), detail.getComponent().getClassName());
            String title = ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title_project)).getText().toString();
            assertEquals(title, detail.getStringExtra("title"));
            assertEquals(5, detail.getIntExtra("articleType", 0));
        } finally {
            for (String id : added) SERVER.articles.remove(id);
        }
    }
}
