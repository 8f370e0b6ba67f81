/*
 * Opens article and video detail screens against the shared stub and checks their comment list,
 * like, collect, share and report actions. The helper that opens a screen waits until its bottom
 * bar and some list rows exist. The list helpers lay the list out again on every call, so the row
 * count and views they return are current. Checks on the stub state (likes, collections, comments)
 * run next to checks on what the screen shows. Taps on the comment box and the icons are preceded
 * by a short pause, to get past the app's double-click guard.
 */
package com.brataren.pubbenefit.video;

import static com.brataren.pubbenefit.TestSupport.SERVER;
import static com.brataren.pubbenefit.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.TestSupport;
import com.brataren.pubbenefit.cmmon.view.SharePopup;
import com.brataren.pubbenefit.mine.vc.ReportActivity;
import com.brataren.pubbenefit.register.vc.RegisterActivity;
import com.brataren.pubbenefit.stub.BackendStub;
import com.brataren.pubbenefit.util.UmengShareUtil;
import com.brataren.pubbenefit.video.vc.VideoDetailActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Job 4: article / video detail with its comments, like, collect, share and report. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoDetailTest {

    /**
     * Starts the detail screen through `startH5` and builds it from the intent that call records.
     * It then waits until the bottom bar is visible and the list holds more than the header row.
     */
    private static VideoDetailActivity open(String articleId, boolean h5) {
        Application app = RuntimeEnvironment.getApplication();
        VideoDetailActivity.startH5(app, articleId, SERVER.baseUrl() + "/h5/article/" + articleId, 0, h5);
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(waitUntil(() -> detail.findViewById(R.id.rl_bottom).getVisibility() == View.VISIBLE
                && rows(detail) > 1, 8000));
        return detail;
    }

    private static RecyclerView list(VideoDetailActivity detail) {
        // An UNSPECIFIED measure and a 4000-high layout give every row a bound view holder; this
        // runs again on each call, so newly added rows are laid out too.
        RecyclerView list = detail.findViewById(R.id.rv_video_comment);
        list.measure(0, 0);
        list.layout(0, 0, 720, 4000);
        return list;
    }

    private static int rows(VideoDetailActivity detail) {
        return list(detail).getAdapter().getItemCount();
    }

    private static View rowView(VideoDetailActivity detail, int position, int id) {
        return list(detail).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Taps the comment box (past the app's 500 ms double-click guard) and sends the text through CommentDialog. */
    private static void sendComment(VideoDetailActivity detail, String text) {
        pause();
        detail.findViewById(R.id.et_pl).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_comment)).setText(text);
        dialog.findViewById(R.id.tv_send_comment).performClick();
    }

    private static void pause() {
        // 550 ms is just past the 500 ms guard; a condition that is never true turns `waitUntil`
        // into a plain sleep.
        waitUntil(() -> false, 550);
    }

    /**
     * Adds the comment at index 0 of the stub's list, so the comment added last appears first; its
     * id comes from the content's hash code.
     */
    private static BackendStub.Comment comment(String articleId, String userId, String content) {
        BackendStub.Comment c = new BackendStub.Comment();
        c.commentId = "t" + content.hashCode();
        c.userId = userId;
        c.articleId = articleId;
        c.content = content;
        c.createTime = System.currentTimeMillis();
        SERVER.articles.get(articleId).comments.add(0, c);
        return c;
    }

    @Test
    public void detailPagesCommentsAndTakesCommentLikeCollectAndShare() throws Exception {
        String me = TestSupport.login("13900000401").user.userId;
        BackendStub.Article article = SERVER.articles.get("a01");
        int seeded = article.comments.size();
        // Counted before opening, so the later row checks can compare against the seeded comments.
        VideoDetailActivity detail = open("a01", true);

        WebView page = (WebView) rowView(detail, 0, R.id.wv_video);
        assertEquals(SERVER.baseUrl() + "/h5/article/a01", shadowOf(page).getLastLoadedUrl());
        // 11 rows means the header row plus a first page of 10 comments.
        assertEquals(11, rows(detail));
        SmartRefreshLayout refresh = detail.findViewById(R.id.refresh_layout);
        assertTrue(refresh.autoLoadMore());
        // After load-more the list holds the header plus every seeded comment.
        assertTrue(waitUntil(() -> rows(detail) == 1 + seeded && refresh.getState() == RefreshState.None, 8000));

        // A new comment goes to the front of the stub list, so it shows as row 1, right under the
        // header.
        sendComment(detail, "周末我也去");
        assertTrue(waitUntil(() -> rows(detail) == 2 + seeded, 8000));
        assertEquals("周末我也去", article.comments.get(0).content);
        assertEquals(me, article.comments.get(0).userId);
        assertEquals("周末我也去", ((TextView) rowView(detail, 1, R.id.tv_content)).getText().toString());
        TextView coins = ShadowDialog.getLatestDialog().findViewById(R.id.toast_tv);
        // Posting a comment shows a +2 coin dialog.
        assertEquals("+2 金币", coins.getText().toString());

        rowView(detail, 0, R.id.tv_support).performClick();
        // The stub records likes as "u:" plus the user id; a second tap removes the like again,
        // and the icon switches between the supported and gray images.
        assertTrue(waitUntil(() -> article.likes.contains("u:" + me), 8000));
        ImageView supportIcon = (ImageView) rowView(detail, 0, R.id.iv_support);
        assertTrue(waitUntil(() -> shadowOf(supportIcon.getDrawable()).getCreatedFromResId() == R.mipmap.supported, 2000));
        rowView(detail, 0, R.id.tv_support).performClick();
        assertTrue(waitUntil(() -> !article.likes.contains("u:" + me), 8000));
        assertTrue(waitUntil(() -> shadowOf(supportIcon.getDrawable()).getCreatedFromResId() == R.mipmap.support_gray, 2000));

        // Collect comes right after the like taps, so the pause keeps the guard from dropping this
        // tap.
        pause();
        ImageView collect = detail.findViewById(R.id.icon_sc);
        collect.performClick();
        assertTrue(waitUntil(() -> SERVER.user("13900000401").collections.contains("a01"), 8000));
        assertTrue(waitUntil(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.icon_save_pressed, 2000));

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // With a package under WeChat's name installed, the share item starts an activity carrying
        // the article's title and h5 url.
        shadowOf(detail.getPackageManager()).installPackage(wechat);
        pause();
        detail.findViewById(R.id.icon_zf).performClick();
        clickShareItem(0);
        assertTrue(waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null, 8000));
        Intent sent = shadowOf(detail).getNextStartedActivity();
        assertEquals(article.title, sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("/h5/article/a01"));

        // The nav bar's right button opens the panel with report at position 2.
        detail.customNavBar.rightButton.performClick();
        clickShareItem(2);
        Intent report = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("a01", report.getStringExtra("articleId"));
    }

    /**
     * Reads the static `shareMenu` by reflection, as in the share tests, and taps the grid item at
     * the given position.
     */
    private static void clickShareItem(int position) throws Exception {
        Field field = UmengShareUtil.class.getDeclaredField("shareMenu");
        field.setAccessible(true);
        ((android.widget.GridView) ((SharePopup) field.get(null)).getContentView().findViewById(R.id.share_grid))
                .performItemClick(null, position, position);
    }

    @Test
    public void videoTypeSwapsTheNavBarForItsOwnTitleRow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Started with type 4 through `start`. For this type the screen hides the custom nav bar
        // and shows its own title row, whose more and back icons take over report and close.
        VideoDetailActivity.start(app, "a16", SERVER.baseUrl() + "/h5/article/a16", 4);
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(waitUntil(() -> detail.findViewById(R.id.rl_bottom).getVisibility() == View.VISIBLE, 8000));
        assertEquals(View.GONE, detail.customNavBar.getVisibility());
        assertTrue(detail.findViewById(R.id.fl_title_video).isShown());

        detail.findViewById(R.id.iv_more_video).performClick();
        clickShareItem(2);
        assertEquals("a16", shadowOf(detail).getNextStartedActivity().getStringExtra("articleId"));
        detail.findViewById(R.id.iv_back_video).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void shareAndLikeWaitForTheDetail() {
        Application app = RuntimeEnvironment.getApplication();
        VideoDetailActivity.startH5(app, "late", SERVER.baseUrl() + "/h5/article/late", 0, false);
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(waitUntil(() -> rows(detail) == 2, 8000));
        detail.customNavBar.rightButton.performClick();

        BackendStub.Article late = new BackendStub.Article();
        late.articleId = "late";
        SERVER.articles.put("late", late);
        try {
            rowView(detail, 0, R.id.tv_support).performClick();
            waitUntil(() -> false, 1000);
            assertTrue(late.likes.isEmpty());
        } finally {
            // The stub is shared, so the placeholder article is removed even if the assertion
            // fails.
            SERVER.articles.remove("late");
        }
    }

    @Test
    public void loggedOutOrEmptyCommentIsNotSent() {
        VideoDetailActivity detail = open("a02", false);
        // a02 has no comments, and the list shows two rows for it.
        assertEquals(2, rows(detail));
        TextView content = (TextView) rowView(detail, 0, R.id.tv_article_content);
        assertEquals(SERVER.articles.get("a02").content, content.getText().toString());

        // A comment of only spaces is refused with a toast and starts nothing.
        sendComment(detail, "   ");
        assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
        // No user logs in here, so sending real text opens the register screen and the stub gets
        // no comment.
        sendComment(detail, "想评论");
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(SERVER.articles.get("a02").comments.isEmpty());
    }

    @Test
    public void commentMenuCopiesDeletesOwnAndReportsOthers() {
        String me = TestSupport.login("13900000402").user.userId;
        String other = SERVER.user("13800000002").userId;
        // `mine` is added last, so it sits at index 0 (row 1) and the other user's comment sits at
        // index 1 (row 2).
        comment("a04", other, "别人的评论");
        BackendStub.Comment mine = comment("a04", me, "我的评论");
        VideoDetailActivity detail = open("a04", false);
        assertEquals(3, rows(detail));

        // On one's own comment the second menu entry reads "删除", and copy puts the comment text on
        // the clipboard.
        rowView(detail, 1, R.id.tv_content).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView second = menu.getContentView().findViewById(R.id.pop_delete);
        assertEquals("删除", second.getText().toString());
        menu.getContentView().findViewById(R.id.pop_copy).performClick();
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("我的评论", clip.getPrimaryClip().getItemAt(0).getText().toString());

        rowView(detail, 1, R.id.tv_content).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_delete).performClick();
        // After the delete the other comment moves up into row 1.
        assertTrue(waitUntil(() -> rows(detail) == 2, 8000));
        assertFalse(SERVER.articles.get("a04").comments.contains(mine));
        assertEquals("别人的评论", ((TextView) rowView(detail, 1, R.id.tv_content)).getText().toString());

        // On someone else's comment the same menu slot reads "举报". Tapping it starts
        // `ReportActivity` with that comment's id and leaves the comment in the stub.
        rowView(detail, 1, R.id.tv_content).performClick();
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView report = menu.getContentView().findViewById(R.id.pop_delete);
        assertEquals("举报", report.getText().toString());
        report.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SERVER.articles.get("a04").comments.get(0).commentId, next.getStringExtra("commentId"));
        assertEquals(1, SERVER.articles.get("a04").comments.size());
    }
}
