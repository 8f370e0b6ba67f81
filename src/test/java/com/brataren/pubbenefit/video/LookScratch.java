package com.brataren.pubbenefit.video;

import static com.brataren.pubbenefit.TestSupport.SERVER;
import static com.brataren.pubbenefit.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TabHost;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.TestSupport;
import com.brataren.pubbenefit.home.vc.HomeActivity;
import com.brataren.pubbenefit.util.PreferenceUtil;
import com.brataren.pubbenefit.video.vc.VideoDetailActivity;
import com.brataren.pubbenefit.volunteer.vc.VolunteerApplyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LookScratch {
    static void draw(View v, String name) throws Exception {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1280);
        Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/work/build/video/shots/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }

    @Test
    public void look() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.login("13900009999");
        VideoDetailActivity.start(app, "a02", SERVER.baseUrl() + "/h5/article/a02", 0);
        VideoDetailActivity video = Robolectric.buildActivity(VideoDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitUntil(() -> video.findViewById(R.id.rl_bottom).getVisibility() == View.VISIBLE, 8000);
        
        video.findViewById(R.id.et_pl).performClick();
        waitUntil(() -> false, 300);
        draw(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "comment_dialog");
    }
}
