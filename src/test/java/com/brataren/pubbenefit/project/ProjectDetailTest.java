/*
 * Exercises ProjectDetailActivity against the articles and users held by SERVER. open starts the
 * screen the way a list row does and returns once the server's detail has filled in the origin
 * field; header-row controls are reached through view holder 1. The tests check that collect,
 * like, comment and apply reach the server and the screen, and that they send nothing when the
 * detail failed to load. They also cover paging of comments by pull-to-load-more, and the donate
 * dialog's validation with its coin transfer and GoldCoinEvent. Tests that change seeded data undo
 * it in finally blocks.
 */
package com.brataren.pubbenefit.project;

import static com.brataren.pubbenefit.TestSupport.SERVER;
import static com.brataren.pubbenefit.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.TestSupport;
import com.brataren.pubbenefit.eventbus.GoldCoinEvent;
import com.brataren.pubbenefit.project.vc.ProjectDetailActivity;
import com.brataren.pubbenefit.register.vc.RegisterActivity;
import com.brataren.pubbenefit.stub.BackendStub;
import com.brataren.pubbenefit.volunteer.vc.VolunteerApplyActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 7 (detail): collect, like, comment, apply as volunteer, donate coins on a project. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectDetailTest {

    public static class Coins {
        final List<GoldCoinEvent> events = new ArrayList<>();

        @Subscribe
        public void on(GoldCoinEvent event) {
            events.add(event);
        }
    }

    /** Opens the detail of a seeded article as a list row does, and waits for the server's detail. */
    static ProjectDetailActivity open(String articleId) {
        BackendStub.Article a = SERVER.articles.get(articleId);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ProjectDetailActivity.start(host, a.articleId, "about:blank", null, a.title, a.articleType, a.status);
        ProjectDetailActivity detail = Robolectric.buildActivity(ProjectDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertTrue(waitUntil(() -> a.origin.equals(text(detail, R.id.tv_origin)), 5000));
        return detail;
    }

    /**
     * Returns null when the id is not in the layout, rather than throwing.
     */
    static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** The donate button in the project's header row. */
    static TextView donateButton(ProjectDetailActivity detail) {
        // Position 1 holds the project's header row. Its view holder is only present once the list
        // has laid out that position.
        RecyclerView rows = detail.findViewById(R.id.rv_video_comment);
        return rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_donate);
    }

    @Test
    public void collectLikeCommentAndApplyReachTheServerAndTheScreen() {
        BackendStub.User user = SERVER.user(TestSupport.login("13800000071").user.account);
        BackendStub.Article a = SERVER.articles.get("a24");
        ProjectDetailActivity detail = open("a24");

        // Collecting must add a24 to the user's collections on the server.
        TestSupport.clickPastGuard(detail.findViewById(R.id.icon_sc));
        assertTrue(waitUntil(() -> user.collections.contains("a24"), 5000));
        // The like count is captured before the tap so the wait can look for exactly one more.
        int likes = a.likes.size();
        RecyclerView rows = detail.findViewById(R.id.rv_video_comment);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_support).performClick();
        assertTrue(waitUntil(() -> a.likes.size() == likes + 1, 5000));

        // Tapping the comment field opens a dialog; the comment is typed and sent from there.
        TestSupport.clickPastGuard(detail.findViewById(R.id.et_pl));
        Dialog comment = ShadowDialog.getLatestDialog();
        ((TextView) comment.findViewById(R.id.edit_comment)).setText("支持这个项目");
        comment.findViewById(R.id.tv_send_comment).performClick();
        // The new comment must be first in the article's comment list.
        assertTrue(waitUntil(() -> !a.comments.isEmpty() && "支持这个项目".equals(a.comments.get(0).content), 5000));
        // Scrolling makes position 2, the first comment row, bind so its text can be read.
        rows.scrollToPosition(2);
        assertTrue(waitUntil(() -> rows.findViewHolderForAdapterPosition(2) != null && "支持这个项目".equals(((TextView)
                rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_content)).getText().toString()), 3000));

        TestSupport.clickPastGuard(detail.findViewById(R.id.bt_apply));
        // Apply starts VolunteerApplyActivity for a result. Feeding back
        // VolunteerApplyActivity.ResultCode acts as a successful sign-up, so the second tap only
        // shows the already-applied toast.
        Intent apply = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(VolunteerApplyActivity.class.getName(), apply.getComponent().getClassName());
        shadowOf(detail).receiveResult(apply, VolunteerApplyActivity.ResultCode, null);
        TestSupport.clickPastGuard(detail.findViewById(R.id.bt_apply));
        assertEquals("您已经报过名了\n无需重复提交", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void collectLikeAndApplyDoNothingWhenTheDetailFailedToLoad() {
        BackendStub.User user = SERVER.user(TestSupport.login("13800000073").user.account);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The id late is unknown to the server when the screen opens, so the detail request is
        // refused.
        ProjectDetailActivity.start(host, "late", "about:blank", null, "晚到的项目", 6, 0);
        ProjectDetailActivity detail = Robolectric.buildActivity(ProjectDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ViewGroup loading = detail.findViewById(R.id.loading_layout);
        // The last child of loading_layout is the loading-state view; its going GONE marks the end
        // of loading.
        View state = loading.getChildAt(loading.getChildCount() - 1);
        assertTrue(waitUntil(() -> state.getVisibility() == View.GONE, 5000));
        // the article comes only after its detail was refused
        BackendStub.Article a = new BackendStub.Article();
        a.articleId = "late";
        a.articleType = 6;
        SERVER.articles.put(a.articleId, a);
        try {
            RecyclerView rows = detail.findViewById(R.id.rv_video_comment);
            rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_support).performClick();
            TestSupport.clickPastGuard(detail.findViewById(R.id.icon_sc));
            TestSupport.clickPastGuard(detail.findViewById(R.id.bt_apply));
            // One second of grace lets any request land before the checks.
            waitUntil(() -> false, 1000);
            // No activity may start, so apply does not open the form.
            assertNull(shadowOf(detail).getNextStartedActivity());
            assertTrue(a.likes.isEmpty());
            assertFalse(user.collections.contains("late"));
        } finally {
            SERVER.articles.remove("late");
        }
    }

    @Test
    public void existingCommentsListAndLoadMoreByPulls() {
        BackendStub.Article a = SERVER.articles.get("a22");
        List<BackendStub.Comment> added = new ArrayList<>();
        // Twelve comments are put in front. The first page shows 10, and one load-more brings the
        // list to 12, after which autoLoadMore returns false.
        for (int i = 0; i < 12; i++) {
            BackendStub.Comment c = new BackendStub.Comment();
            c.commentId = "p" + i;
            c.userId = SERVER.user("13800000002").userId;
            c.articleId = a.articleId;
            c.content = "项目评论" + i;
            added.add(c);
        }
        a.comments.addAll(0, added);
        try {
            ProjectDetailActivity detail = open("a22");
            RecyclerView rows = detail.findViewById(R.id.rv_video_comment);
            assertTrue(waitUntil(() -> comments(rows) == 10, 5000));
            SmartRefreshLayout refresh = detail.findViewById(R.id.refresh_layout);
            assertTrue(refresh.autoLoadMore());
            assertTrue(waitUntil(() -> comments(rows) == 12 && refresh.getState() == RefreshState.None, 5000));
            assertFalse(refresh.autoLoadMore());
        } finally {
            // removeAll takes out only the added comments, restoring a22 for other tests.
            a.comments.removeAll(added);
        }
    }

    /**
     * Counts rows whose view type is 0, the comment rows, so header and other rows are left out.
     */
    private static int comments(RecyclerView rows) {
        int n = 0;
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) n += rows.getAdapter().getItemViewType(i) == 0 ? 1 : 0;
        return n;
    }

    @Test
    public void donatingMovesTheCoinsAndPostsTheEventOnlyForAValidAmount() {
        // Without a login, donating sends the user to RegisterActivity instead of opening the
        // dialog.
        ProjectDetailActivity loggedOut = open("a21");
        TestSupport.clickPastGuard(donateButton(loggedOut));
        assertEquals(RegisterActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

        BackendStub.User user = SERVER.user(TestSupport.login("13800000072").user.account);
        BackendStub.Article a = SERVER.articles.get("a21");
        // The article's donated total is captured before any donation.
        long donated = a.donGoldCoin;
        Coins events = new Coins();
        // The subscriber is registered before the detail opens, and the finally block unregisters
        // it so it does not outlive the test.
        EventBus.getDefault().register(events);
        try {
            ProjectDetailActivity detail = open("a21");
            int coins = user.coins;
            assertEquals(View.VISIBLE, donateButton(detail).getVisibility());
            assertEquals("捐赠爱豆", donateButton(detail).getText().toString());
            // The cases run in order: empty, zero, one more than the balance (for example "101"
            // with 100 coins) and finally 5. Only the last one may move coins.
            String[][] cases = {{"", "请输入捐赠数量"}, {"0", "请输入捐赠数量不能为0"},
                    {String.valueOf(coins + 1), "金币不足"}, {"5", "捐赠成功"}};
            for (String[] c : cases) {
                TestSupport.clickPastGuard(donateButton(detail));
                Dialog donate = ShadowDialog.getLatestDialog();
                ((TextView) donate.findViewById(R.id.et_donate_count)).setText(c[0]);
                donate.findViewById(R.id.tv_sure).performClick();
                // The entered amount is the failure message, so a failing case names itself.
                assertTrue(c[0], waitUntil(() -> c[1].equals(ShadowToast.getTextOfLatestToast()), 5000));
            }
            assertEquals(coins - 5, user.coins);
            assertEquals(donated + 5, a.donGoldCoin);
            // Exactly one event must arrive, carrying the 5 coins of the single valid donation.
            assertTrue(waitUntil(() -> events.events.size() == 1, 3000));
            assertEquals(5, events.events.get(0).getGoldNum());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}
