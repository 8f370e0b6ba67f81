/*
 * Fills in the project publish form one step at a time and presses send after each step, checking
 * the toast each missing or invalid field causes. It checks the title's minimum length, the cut at
 * 30 characters, the empty body and the missing qualification image, in that order. Last, it feeds
 * a real PNG back as the picker's result and sends the form. The success dialog must show before
 * the screen finishes, and the dialog must be gone by the time it does.
 */
package com.brataren.pubbenefit.project;

import static com.brataren.pubbenefit.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.imageselect.MultiImageSelector;
import com.brataren.pubbenefit.project.vc.PublishProjectActivity;
import com.brataren.pubbenefit.project.view.RichTextEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

/** Job 10: the project form checks title, body and qualification image, confirms and closes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishProjectTest {

    @Test
    public void formChecksEachFieldThenConfirmsAndCloses() {
        // Granted before the activity starts, so tapping the upload image later is expected to
        // start the picker at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PublishProjectActivity publish = Robolectric.buildActivity(PublishProjectActivity.class).setup().get();
        TextView title = publish.findViewById(R.id.edit_title);
        RichTextEditor content = publish.findViewById(R.id.edit_content);
        TextView send = publish.customNavBar.rightText;

        // "项目标题" has four characters, one below the five the toast asks for.
        title.setText("项目标题");
        send.performClick();
        assertEquals("标题请至少输入5个汉字！", ShadowToast.getTextOfLatestToast());
        // The text typed here has 33 characters; the field keeps the first 30 and the counter
        // reads 30/30.
        title.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三");
        assertEquals("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十", title.getText().toString());
        assertEquals("30/30", ((TextView) publish.findViewById(R.id.tv_title_count)).getText().toString());
        // An eight-character title passes the check, so the next press stops at the empty body.
        title.setText("乡村儿童阅读计划");

        send.performClick();
        assertEquals("项目介绍不能为空！", ShadowToast.getTextOfLatestToast());
        content.getEditText().setText("为山区学校建立图书角。");
        send.performClick();
        assertEquals("请上传项目资质", ShadowToast.getTextOfLatestToast());

        publish.findViewById(R.id.iv_upload).performClick();
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
        // The picker is asked for at most one image.
        assertEquals(1, pick.getIntExtra("max_select_count", 0));
        // The result goes back under `MultiImageSelector.EXTRA_RESULT` as a one-item path list,
        // the same shape the picker returns.
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                MultiImageSelector.EXTRA_RESULT, new ArrayList<>(Collections.singletonList(image()))));
        send.performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("发布成功，请等待审核", ((TextView) tip.findViewById(R.id.toast_tv)).getText().toString());
        // The screen has not finished yet when the dialog is showing; it finishes within 5 s, with
        // the dialog already dismissed.
        assertFalse(publish.isFinishing());
        assertTrue(waitUntil(publish::isFinishing, 5000));
        assertFalse(tip.isShowing());
    }

    /**
     * Writes a 40x40 PNG into the app's cache dir so the returned path names a file that can be
     * decoded. A write failure becomes an unchecked exception, so the helper can be used inside an
     * expression.
     */
    private static String image() {
        try {
            java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "licence.png");
            Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file.getAbsolutePath();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
