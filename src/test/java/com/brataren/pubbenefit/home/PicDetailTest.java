/*
 * Exercises the picture-set detail, the picture preview and the article detail, each built
 * straight from an intent carrying articleId or a list of pictures. page finds a PicItemFragment
 * among the activity's fragments. saveByLongPress walks the save flow: the popup's save button, a
 * storage permission request with code 1100, a granted result delivered by hand, and finally the
 * media-scan broadcast. The tests read and change the stub server's users and articles to check
 * that collects, likes and a comment deletion reach the server.
 */
package com.brataren.pubbenefit.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.TestSupport;
import com.brataren.pubbenefit.home.vc.ArticleDetailActivity;
import com.brataren.pubbenefit.home.vc.CommentHomeActivity;
import com.brataren.pubbenefit.home.vc.PicDetailActivity;
import com.brataren.pubbenefit.home.vc.PicItemFragment;
import com.brataren.pubbenefit.home.vc.PicPreviewActivity;
import com.brataren.pubbenefit.home.vo.PictureDetail;
import com.brataren.pubbenefit.imageselect.view.FloatViewPager;
import com.brataren.pubbenefit.stub.BackendStub;
import com.brataren.pubbenefit.util.UmengShareUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Job 5, the picture set, and job 26: the picture preview and the article detail opened by their intents. */
@RunWith(RobolectricTestRunner.class)
public class PicDetailTest {

    private static PicItemFragment page(android.support.v4.app.FragmentActivity activity) {
        // Returns the first PicItemFragment in the fragment manager's list, and throws
        // AssertionError when there is none.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PicItemFragment) return (PicItemFragment) fragment;
        }
        throw new AssertionError("no picture page");
    }

    /** A long press on a picture offers to save it; without the storage permission it asks with code 1100 first. */
    private static void saveByLongPress(android.support.v4.app.FragmentActivity activity) {
        page(activity).imageView.performLongClick();
        // The popup is the latest one the application's shadow has seen shown, which is the one
        // the long press opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_save).performClick();
        // Robolectric shows no permission dialog, so the grant is simulated in the shadow and the
        // result is delivered to the activity directly.
        assertEquals(1100, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        activity.onRequestPermissionsResult(1100, storage,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // As far as the test can tell the save finishes later, so it waits up to 10000 ms for an
        // ACTION_MEDIA_SCANNER_SCAN_FILE broadcast.
        assertTrue(TestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
                .stream().anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())), 10000));
    }

    @Test
    public void picturesDescriptionsCollectLikeShareSaveAndComments() throws Exception {
        TestSupport.login("13600000401");
        BackendStub.User user = TestSupport.SERVER.user("13600000401");
        BackendStub.Article article = TestSupport.SERVER.articles.get("a13");
        // The like count is read before sharing so the later check can expect exactly one more.
        int likes = article.likes.size();
        PicDetailActivity activity = Robolectric.buildActivity(PicDetailActivity.class,
                new Intent().putExtra("articleId", "a13")).setup().get();
        FloatViewPager pager = activity.findViewById(R.id.pager);
        // a13 has four pictures. The description reads position/total and then that picture's
        // text, so setCurrentItem(2) turns "1/4" into "3/4".
        assertTrue(TestSupport.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4, 10000));
        TextView description = activity.findViewById(R.id.tv_des);
        assertEquals("1/4  义卖现场", description.getText().toString());
        pager.setCurrentItem(2);
        assertEquals("3/4  义卖所得全部捐给助学项目", description.getText().toString());

        // One tap on the picture hides the top bar and a second tap shows it again; the 100 ms
        // pauses let each toggle apply.
        page(activity).imageView.performClick();
        TestSupport.waitUntil(() -> false, 100);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.top).getVisibility());
        page(activity).imageView.performClick();
        TestSupport.waitUntil(() -> false, 100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top).getVisibility());

        activity.findViewById(R.id.icon_sc).performClick();
        assertTrue(TestSupport.waitUntil(() -> user.collections.contains("a13"), 10000));

        activity.findViewById(R.id.iv_right).performClick();
        // The share menu lives in a private static PopupWindow field of UmengShareUtil, reached by
        // reflection. Grid item 4 is expected to add one like on the server.
        Field menu = UmengShareUtil.class.getDeclaredField("shareMenu");
        menu.setAccessible(true);
        GridView items = ((PopupWindow) menu.get(null)).getContentView().findViewById(R.id.share_grid);
        items.performItemClick(null, 4, 4);
        assertTrue(TestSupport.waitUntil(() -> article.likes.size() == likes + 1, 10000));

        activity.findViewById(R.id.icon_zf).performClick();
        // The forward icon shows the same static share menu.
        assertTrue(((PopupWindow) menu.get(null)).isShowing());

        saveByLongPress(activity);

        activity.findViewById(R.id.rl_tocomment).performClick();
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentHomeActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("a13", comments.getStringExtra("articleId"));
        // isCollect is true here because the collect earlier in this test reached the server.
        assertTrue(comments.getBooleanExtra("isCollect", false));
    }

    @Test
    public void offlineRetryLoadsOnceOnlineAndBackClosedSavePopupLetsThePictureDragOut() {
        TestSupport.SERVER.baseUrl();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is kept so it can be put back halfway through the test.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PicDetailActivity activity = Robolectric.buildActivity(PicDetailActivity.class,
                new Intent().putExtra("articleId", "a13")).setup().get();
        // The load-state text is the first child of loading_layout. While offline, both the first
        // load and a retry tap leave it at the retry text.
        TextView state = (TextView) ((ViewGroup) activity.findViewById(R.id.loading_layout)).getChildAt(0);
        assertTrue(state.isShown());
        assertEquals("加载失败，点击重试", state.getText().toString());
        state.performClick();
        assertEquals("加载失败，点击重试", state.getText().toString());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Once online, one tap loads all four pictures and hides the state view.
        state.performClick();
        FloatViewPager pager = activity.findViewById(R.id.pager);
        assertTrue(TestSupport.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4, 10000));
        assertFalse(state.isShown());

        // the save popup closed with the back key: the picture can be dragged out again
        page(activity).imageView.performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View popupRoot = popup.getContentView().getRootView();
        // The popup's root must be attached before key events reach it; back down followed by back
        // up dismisses the popup.
        assertTrue(TestSupport.waitUntil(popupRoot::isAttachedToWindow, 2000));
        popupRoot.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        popupRoot.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(popup.isShowing());
        // The drag distance is half the pager's height.
        TestSupport.pull(pager, pager.getHeight() / 2f);
        assertTrue(TestSupport.waitUntil(activity::isFinishing, 3000));
    }

    @Test
    public void previewShowsTheGivenPicturesSavesAndClosesOnTap() {
        ArrayList<PictureDetail> pictures = new ArrayList<>();
        // Each PictureDetail is read through its Parcelable CREATOR from four strings written in
        // order: the image URL on the stub server, "150", "240" and the file name.
        // setDataPosition(0) rewinds the parcel so reading starts at the first string.
        for (String image : new String[]{"tall1.png", "tall2.png"}) {
            Parcel parcel = Parcel.obtain();
            parcel.writeString(TestSupport.SERVER.baseUrl() + "/static/img/" + image);
            parcel.writeString("150");
            parcel.writeString("240");
            parcel.writeString(image);
            parcel.setDataPosition(0);
            pictures.add(PictureDetail.CREATOR.createFromParcel(parcel));
        }
        PicPreviewActivity activity = Robolectric.buildActivity(PicPreviewActivity.class,
                new Intent().putParcelableArrayListExtra("articleContents", pictures)).setup().get();
        // Two pictures give a two-page pager. Saving then works as in the picture set, and a plain
        // tap finishes the preview.
        assertEquals(2, ((FloatViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        saveByLongPress(activity);
        page(activity).imageView.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void articleDetailShowsCommentsDeletesOwnAndCollects() {
        // A comment by the logged-in user is put first in a02's server comments. The wait expects
        // two items with view type 0 at position 1.
        BackendStub.Comment mine = new BackendStub.Comment();
        mine.commentId = "own-a02";
        mine.userId = TestSupport.login("13600000402").user.userId;
        mine.articleId = "a02";
        mine.content = "我的评论";
        List<BackendStub.Comment> comments = TestSupport.SERVER.articles.get("a02").comments;
        comments.add(0, mine);
        ArticleDetailActivity activity = Robolectric.buildActivity(ArticleDetailActivity.class,
                new Intent().putExtra("articleId", "a02")).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_video_comment);
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2
                && list.getAdapter().getItemViewType(1) == 0, 10000));
        // Clicking one's own comment opens a popup whose action reads 删除. Deleting removes it from
        // the server list, and position 1 then has view type 4.
        HomeFeedTest.row(list, 1).performClick();
        View delete = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_delete);
        assertEquals("删除", ((TextView) delete).getText().toString());
        delete.performClick();
        assertTrue(TestSupport.waitUntil(() -> !comments.contains(mine)
                && ((RecyclerView) activity.findViewById(R.id.rv_video_comment)).getAdapter().getItemViewType(1) == 4, 10000));

        // The collect icon adds a02 to the stub user's collections.
        activity.findViewById(R.id.icon_sc).performClick();
        assertTrue(TestSupport.waitUntil(() ->
                TestSupport.SERVER.user("13600000402").collections.contains("a02"), 10000));
    }
}
