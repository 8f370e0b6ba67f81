/*
 * Robolectric tests drive the volunteer sign-up activity against the in-process test server
 * SERVER. A helper launches the form for an article using the server's title and origin; fields
 * are typed straight into the EditTexts, photos come back through the picker's activity result,
 * and toasts show the outcome. The first test fills every field and three photos, waits for the
 * success dialog, then checks what the server stored and that confirming the dialog closes the
 * form with its result code. The second test checks the order of the field messages, then the
 * server's refusal for a user already listed as a volunteer.
 */
package com.brataren.pubbenefit.volunteer;

import static com.brataren.pubbenefit.TestSupport.SERVER;
import static com.brataren.pubbenefit.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.TestSupport;
import com.brataren.pubbenefit.imageselect.MultiImageSelector;
import com.brataren.pubbenefit.volunteer.vc.VolunteerApplyActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;

/** Job 9: the volunteer sign-up form checks its fields and photos, signs up on the server and answers 200. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VolunteerApplyTest {

    /**
     * Grants read-storage permission, builds the launch intent from the server's record of the
     * article, and runs the activity through setup so its views exist before the test touches
     * them.
     */
    private static VolunteerApplyActivity form(String articleId) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = VolunteerApplyActivity.creatVolunteerIntent(RuntimeEnvironment.getApplication(),
                articleId, SERVER.articles.get(articleId).title, SERVER.articles.get(articleId).origin, 0L);
        return Robolectric.buildActivity(VolunteerApplyActivity.class, intent).setup().get();
    }

    private static void type(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Validation failures and server refusals show up only as toasts, so the latest toast is the
     * result. If this click shows no toast, the returned text is from an earlier one.
     */
    private static String commit(Activity form) {
        form.findViewById(R.id.tv_commit_apply).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks one photo for the slot through the picker's result. */
    private static void pick(VolunteerApplyActivity form, int slot) throws Exception {
        // Clicking a photo slot must start the picker for exactly one image. A real 20x20 PNG is
        // written to the cache directory under a name unique to the slot, and its path is handed
        // back as the picker's result.
        form.findViewById(slot).performClick();
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(1, picker.getIntExtra("max_select_count", 0));
        File file = new File(form.getCacheDir(), "id" + slot + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                MultiImageSelector.EXTRA_RESULT, new ArrayList<>(Collections.singletonList(file.getAbsolutePath()))));
    }

    @Test
    public void filledFormSignsUpAndAnswers200() throws Exception {
        String me = TestSupport.login("13900000901").user.userId;
        VolunteerApplyActivity form = form("a24");
        assertEquals("活动名称：" + SERVER.articles.get("a24").title,
                ((TextView) form.findViewById(R.id.tv_name_activity)).getText().toString());
        type(form, R.id.et_name, "李雷");
        type(form, R.id.et_age, "25");
        type(form, R.id.et_profession, "教师");
        type(form, R.id.et_number, "13900000901");
        pick(form, R.id.iv_upload);
        pick(form, R.id.iv_upload1);
        pick(form, R.id.iv_upload2);
        form.findViewById(R.id.tv_commit_apply).performClick();

        // Submission is asynchronous, so the test waits up to 8000 ms for a dialog that has the
        // tv_sure button, which is the success dialog.
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure) != null, 8000));
        assertTrue(SERVER.articles.get("a24").volunteers.contains(me));
        JsonObject sent = SERVER.articles.get("a24").signUps.get(me);
        // The test never picks a gender, so the form sends 男 when none is chosen.
        assertEquals("李雷 25 教师 13900000901 男", sent.get("name").getAsString() + " " + sent.get("age").getAsString() + " "
                + sent.get("profession").getAsString() + " " + sent.get("phone").getAsString() + " " + sent.get("gender").getAsString());
        assertEquals(3, sent.getAsJsonArray("photos").size());
        // The third photo travels as Base64. Its first byte is 0xFF, the start of JPEG data, while
        // the picked PNG file begins with 0x89.
        assertEquals((byte) 0xFF, Base64.getDecoder().decode(sent.getAsJsonArray("photos").get(2).getAsString())[0]);
        Dialog success = ShadowDialog.getLatestDialog();
        // Confirming the success dialog finishes the form and sets
        // VolunteerApplyActivity.ResultCode as its result.
        success.findViewById(R.id.tv_sure).performClick();
        assertTrue(form.isFinishing());
        assertEquals(VolunteerApplyActivity.ResultCode, shadowOf(form).getResultCode());
    }

    @Test
    public void formChecksFieldsInOrderAndServerRefusesASecondSignUp() throws Exception {
        String me = TestSupport.login("13900000902").user.userId;
        // Listing the user as a volunteer of a25 beforehand makes the server refuse this sign-up.
        SERVER.articles.get("a25").volunteers.add(me);
        VolunteerApplyActivity form = form("a25");
        // Each commit reports only the first missing item, in this order: name, age, profession,
        // phone, then photos.
        assertEquals("请输入姓名", commit(form));
        type(form, R.id.et_name, "韩梅梅");
        assertEquals("请输入年龄", commit(form));
        type(form, R.id.et_age, "30");
        assertEquals("请输入职业", commit(form));
        type(form, R.id.et_profession, "医生");
        assertEquals("请输入手机号", commit(form));
        type(form, R.id.et_number, "13900000902");
        pick(form, R.id.iv_upload);
        pick(form, R.id.iv_upload2);
        // Two of the three slots are filled, and the photo check still fails, so all three slots
        // are required.
        assertEquals("请上传3张身份证照片", commit(form));

        pick(form, R.id.iv_upload1);
        form.findViewById(R.id.tv_commit_apply).performClick();
        // The server's refusal shows as a toast, and the form stays open.
        assertTrue(waitUntil(() -> "您已经报名了".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertTrue(!form.isFinishing());
    }
}
