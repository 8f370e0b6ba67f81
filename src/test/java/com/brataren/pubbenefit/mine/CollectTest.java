/*
 * Exercises MyCollectActivity, the list of a user's collected articles, against SERVER's shared
 * article set. open() logs a user in, appends article ids to that user's collections on SERVER and
 * waits for the first page of at most ten rows. tap(), toggleEdit() and confirmDelete() then drive
 * the rows, edit mode and the delete dialog. Rows are guarded against fast repeated clicks, so
 * tap() spaces its clicks out. Tests that change SERVER's articles or the api system property put
 * them back in finally blocks, so later tests see the original data.
 */
package com.brataren.pubbenefit.mine;

import static com.brataren.pubbenefit.TestSupport.SERVER;
import static com.brataren.pubbenefit.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.TestSupport;
import com.brataren.pubbenefit.cmmon.control.CustomNavBar;
import com.brataren.pubbenefit.home.vc.PicDetailActivity;
import com.brataren.pubbenefit.mine.vc.MyCollectActivity;
import com.brataren.pubbenefit.stub.BackendStub;
import com.brataren.pubbenefit.project.vc.ProjectDetailActivity;
import com.brataren.pubbenefit.video.vc.VideoDetailActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Job 22: my collections, 10 a page, opened by type, edit mode and deleting the selected ones. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

    private static MyCollectActivity open(String phone, String... articleIds) {
        TestSupport.login(phone);
        // Ids are appended in the order given, and that order is the order the list shows.
        SERVER.user(phone).collections.addAll(Arrays.asList(articleIds));
        MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        RecyclerView list = collect.findViewById(R.id.rv_collect);
        // A page holds ten rows: twelve ids wait for 10 rows and three ids wait for 3.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == Math.min(10, articleIds.length), 10000));
        // The adapter can report its count before the RecyclerView has laid out rows, so this
        // waits for children too. Its result is not asserted.
        waitUntil(() -> list.getChildCount() > 0, 1000);
        return collect;
    }

    /** A tap on row i (rows are guarded by NoFastClickUtils). */
    private static void tap(MyCollectActivity collect, int i) throws InterruptedException {
        // A real-time pause so the click guard on rows lets this tap through after the previous
        // one.
        Thread.sleep(600);
        RecyclerView list = collect.findViewById(R.id.rv_collect);
        list.scrollToPosition(i);
        // Scrolling only takes effect once the looper runs, and the row needs a view holder before
        // it can be clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ll_item).performClick();
    }

    private static void toggleEdit(MyCollectActivity collect) throws InterruptedException {
        // Edit mode is switched on and off by the nav bar's action text.
        TestSupport.clickPastGuard(((CustomNavBar) collect.findViewById(R.id.custom_nav_bar)).actionText);
    }

    /** The delete button, then the dialog's delete. */
    private static void confirmDelete(MyCollectActivity collect) {
        collect.findViewById(R.id.tv_delete).performClick();
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the deletion work the button posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String started(MyCollectActivity collect) {
        // Pops the next started intent and returns its target class.
        return shadowOf(collect).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void pagesOpensByTypeAndDeletesTheSelected() throws Exception {
        String phone = "13800000221";
        // the project a21 comes without pictures: it still opens
        List<String> pictures = SERVER.articles.get("a21").focusImg;
        // An empty list rather than null. open() waits for the first page, which contains a21, so
        // that page is fetched without pictures before the finally block restores them.
        SERVER.articles.get("a21").focusImg = new java.util.ArrayList<>();
        MyCollectActivity collect;
        try {
            // Twelve ids: the first page shows a12 through a07, and a09 and a24 need a second
            // page.
            collect = open(phone, "a12", "a21", "a01", "a16", "a02", "a03", "a04", "a05", "a06", "a07", "a09", "a24");
        } finally {
            SERVER.articles.get("a21").focusImg = pictures;
        }
        RecyclerView list = collect.findViewById(R.id.rv_collect);
        ((SmartRefreshLayout) collect.findViewById(R.id.refresh_layout)).autoLoadMore();
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 12, 10000));
        list.scrollToPosition(11);
        waitUntil(() -> list.findViewHolderForAdapterPosition(11) != null, 2000);
        View volunteer = list.findViewHolderForAdapterPosition(11).itemView;
        assertEquals(SERVER.articles.get("a24").title, ((TextView) volunteer.findViewById(R.id.tv_title_project)).getText().toString());
        // Row 11 is a24, the last id, and it must show its title and the ll_project block.
        assertEquals(View.VISIBLE, volunteer.findViewById(R.id.ll_project).getVisibility());

        tap(collect, 0);
        // Outside edit mode a tap opens a screen chosen by the article's type. Rows 0, 1 and 2
        // (a12, a21, a01) open the picture, project and video detail screens.
        assertEquals(PicDetailActivity.class.getName(), started(collect));
        tap(collect, 1);
        assertEquals(ProjectDetailActivity.class.getName(), started(collect));
        tap(collect, 2);
        assertEquals(VideoDetailActivity.class.getName(), started(collect));

        toggleEdit(collect);
        // Edit mode reveals the bar that holds the delete button.
        assertEquals(View.VISIBLE, ((View) collect.findViewById(R.id.tv_delete).getParent()).getVisibility());
        tap(collect, 2);
        // In edit mode taps select instead of opening: rows 2 and 3 are a01 and a16, so the label
        // carries the count 2.
        tap(collect, 3);
        TextView delete = collect.findViewById(R.id.tv_delete);
        assertEquals("删除(2)", delete.getText().toString());
        delete.performClick();
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // 12 minus 2 leaves 10, both in the adapter and in SERVER's list. a12 and a02 survive.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 10, 10000));
        List<String> left = SERVER.user(phone).collections;
        assertEquals(10, left.size());
        assertTrue(!left.contains("a01") && !left.contains("a16") && left.contains("a12") && left.contains("a02"));
    }

    @Test
    public void aSelectionDroppedByCancellingIsNotDeleted() throws Exception {
        String phone = "13800000222";
        MyCollectActivity collect = open(phone, "a01", "a02", "a03");
        toggleEdit(collect);
        // Row 0 (a01) is selected, and row 1 (a02) is selected and then unselected by the second
        // tap.
        tap(collect, 0);
        tap(collect, 1);
        tap(collect, 1);
        toggleEdit(collect);
        // Switching edit mode off and on again drops the a01 selection, so the label returns to
        // having no count.
        toggleEdit(collect);
        TextView delete = collect.findViewById(R.id.tv_delete);
        assertEquals("删除", delete.getText().toString());
        tap(collect, 2);
        assertEquals("删除(1)", delete.getText().toString());
        delete.performClick();
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(waitUntil(() -> SERVER.user(phone).collections.size() == 2, 10000));
        // Only a03 was deleted, and the two remaining ids keep their original order.
        assertEquals(Arrays.asList("a01", "a02"), SERVER.user(phone).collections);
    }

    @Test
    public void aTitleOfThreeLinesBesideOnePictureTakesTheFooterBelow() throws Exception {
        BackendStub.Article article = SERVER.articles.get("a05");
        String title = article.title;
        // A title long enough to wrap onto three lines beside a single picture, restored in
        // finally.
        article.title = "山区小学的第一间图书室：三百名志愿者用三个月募集两千册图书，孩子们终于有了自己的阅读角";
        try {
            RecyclerView list = open("13800000223", "a05", "a06").findViewById(R.id.rv_collect);
            View wide = list.findViewHolderForAdapterPosition(0).itemView, narrow = list.findViewHolderForAdapterPosition(1).itemView;
            // Polled rather than asserted at once, giving the first row up to 2 s to switch to
            // layout_two. The second row, a06 with its stored title, keeps layout_one.
            assertTrue(waitUntil(() -> wide.findViewById(R.id.layout_two).getVisibility() == View.VISIBLE, 2000));
            assertEquals(View.GONE, wide.findViewById(R.id.layout_one).getVisibility());
            assertEquals(View.VISIBLE, narrow.findViewById(R.id.layout_one).getVisibility());
        } finally {
            article.title = title;
        }
    }

    @Test
    public void aDeleteOfflineOrFailingEndsItsLoadingAndDeletesNothing() throws Exception {
        String phone = "13800000224";
        MyCollectActivity collect = open(phone, "a01", "a02");
        toggleEdit(collect);
        tap(collect, 0);
        ConnectivityManager manager = (ConnectivityManager) collect.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        ShadowConnectivityManager net = shadowOf(manager);
        // With no active network, deletion must stop at the no-network toast without leaving a
        // loading indicator.
        net.setActiveNetworkInfo(null);
        confirmDelete(collect);
        assertEquals(collect.getString(R.string.warning_network_none), ShadowToast.getTextOfLatestToast());
        assertFalse(TestSupport.loading(collect));

        net.setActiveNetworkInfo(online);
        String api = System.getProperty("pubbenefit.api");
        // Points requests at local port 9, where the request fails. The loading indicator must
        // still end.
        System.setProperty("pubbenefit.api", "http://127.0.0.1:9");
        try {
            confirmDelete(collect);
            assertTrue(waitUntil(() -> !TestSupport.loading(collect), 10000));
        } finally {
            System.setProperty("pubbenefit.api", api);
        }
        // Neither the offline attempt nor the failed request removed anything on SERVER.
        assertEquals(Arrays.asList("a01", "a02"), SERVER.user(phone).collections);
    }
}
