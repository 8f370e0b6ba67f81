package com.brataren.pubbenefit.video;

import static com.brataren.pubbenefit.TestSupport.SERVER;
import static com.brataren.pubbenefit.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.TestSupport;
import com.brataren.pubbenefit.video.vc.VideoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Job 4: article / video detail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoDetailTest {

    private static VideoDetailActivity open(String articleId, boolean h5) {
        Application app = RuntimeEnvironment.getApplication();
        VideoDetailActivity.startH5(app, articleId, SERVER.baseUrl() + "/h5/article/" + articleId, 0, h5);
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(VideoDetailActivity.class, started).setup().get();
    }

    private static int rows(VideoDetailActivity a) {
        return ((RecyclerView) a.findViewById(R.id.rv_video_comment)).getAdapter().getItemCount();
    }

    @Test
    public void look() {
        TestSupport.login("13900000401");
        VideoDetailActivity a = open("a02", false);
        assertTrue(waitUntil(() -> a.findViewById(R.id.rl_bottom).getVisibility() == View.VISIBLE && rows(a) > 1, 8000));
        Shot.take(a, "detail_native");
        VideoDetailActivity b = open("a01", true);
        assertTrue(waitUntil(() -> b.findViewById(R.id.rl_bottom).getVisibility() == View.VISIBLE && rows(b) == 11, 8000));
        Shot.take(b, "detail_h5");
    }
}
