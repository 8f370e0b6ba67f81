/*
 * Tests the comments screen against the BackendStub server's article data. One test logs in and
 * pages from ten comments to the full count. It then posts a comment and sees it listed first, and
 * deletes it from its own row menu. Finally it copies another comment's text and opens the report
 * screen for it. The other test checks that a logged-out user who presses the comment box, on the
 * comments screen or the picture screen, is sent to RegisterActivity.
 */
package com.brataren.pubbenefit.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.TestSupport;
import com.brataren.pubbenefit.home.vc.CommentHomeActivity;
import com.brataren.pubbenefit.home.vc.PicDetailActivity;
import com.brataren.pubbenefit.mine.vc.ReportActivity;
import com.brataren.pubbenefit.register.vc.RegisterActivity;
import com.brataren.pubbenefit.stub.BackendStub;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Job 6: the comments screen; its paging, adding, copying, deleting one's own and reporting others'. */
@RunWith(RobolectricTestRunner.class)
public class CommentHomeTest {

    /**
     * Opens the screen for one article, always passing a comment count of 1.
     */
    static CommentHomeActivity open(String articleId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentHomeActivity.class)
                .putExtra("articleId", articleId).putExtra("commentCount", 1);
        return Robolectric.buildActivity(CommentHomeActivity.class, intent).setup().get();
    }

    /**
     * Clicking a row's content opens its popup menu, which Robolectric records as the latest
     * popup.
     */
    private static PopupWindow menuOf(RecyclerView list, int position) {
        HomeFeedTest.row(list, position).findViewById(R.id.tv_content).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void pagesAddsCopiesDeletesOwnAndReportsOthers() throws Exception {
        TestSupport.login("13600000301");
        // The server's own comment list, so each step can be compared with what the server now
        // stores.
        List<BackendStub.Comment> comments = TestSupport.SERVER.articles.get("a01").comments;
        int total = comments.size();
        CommentHomeActivity activity = open("a01");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 10, 10000));
        SmartRefreshLayout refresh = activity.findViewById(R.id.refresh_layout);
        // Loading more must end at the full count with the refresh layout back at rest.
        assertTrue(refresh.autoLoadMore());
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == total && refresh.getState() == RefreshState.None, 10000));

        // The comment box sits behind the 500 ms click guard, so it is clicked after a pause; it
        // opens a dialog with an input and a send button.
        TestSupport.clickPastGuard(activity.findViewById(R.id.et_pl));
        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.edit_comment).setText("我也来说两句");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send_comment).performClick();
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == total + 1, 10000));
        // The server puts a new comment first in its list.
        assertEquals("我也来说两句", comments.get(0).content);

        // Row 0 is now the user's own comment, so its menu offers 删除.
        PopupWindow own = menuOf(list, 0);
        assertEquals("删除", ((TextView) own.getContentView().findViewById(R.id.pop_delete)).getText().toString());
        own.getContentView().findViewById(R.id.pop_delete).performClick();
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == total, 10000));
        assertEquals(total, comments.size());
        assertFalse("我也来说两句".equals(comments.get(0).content));

        menuOf(list, 0).getContentView().findViewById(R.id.pop_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(comments.get(0).content, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        PopupWindow others = menuOf(list, 0);
        // The same menu button reads 举报 on a comment that is not the user's, and it opens
        // ReportActivity.
        assertEquals("举报", ((TextView) others.getContentView().findViewById(R.id.pop_delete)).getText().toString());
        others.getContentView().findViewById(R.id.pop_delete).performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
    }

    @Test
    public void loggedOutCommentGoesToRegister() throws Exception {
        // No login in this test, so pressing the comment box starts RegisterActivity instead of
        // the input dialog.
        Activity comments = open("a21");
        TestSupport.clickPastGuard(comments.findViewById(R.id.et_pl));
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(comments).getNextStartedActivity().getComponent().getClassName());

        Activity pictures = Robolectric.buildActivity(PicDetailActivity.class,
                new Intent().putExtra("articleId", "a13")).setup().get();
        pictures.findViewById(R.id.et_pl).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(pictures).getNextStartedActivity().getComponent().getClassName());
    }
}
