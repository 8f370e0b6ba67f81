package com.brataren.pubbenefit.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brataren.pubbenefit.TestSupport;
import com.brataren.pubbenefit.home.vc.HomeActivity;
import com.brataren.pubbenefit.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** Scratch: screenshots of the home screens (not committed). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeLookTest {

    static void shot(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        Bitmap b = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/work/build/home/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void dump(View v, String ind) {
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        if (v instanceof android.widget.TextView) id += " '" + ((android.widget.TextView) v).getText() + "'";
        int[] xy = new int[2]; v.getLocationInWindow(xy);
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + " " + xy[0] + "," + xy[1] + " " + v.getWidth() + "x" + v.getHeight() + (v.getVisibility() != 0 ? " vis=" + v.getVisibility() : ""));
        if (v instanceof android.view.ViewGroup && !(v instanceof android.support.v7.widget.RecyclerView))
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void home() throws Exception {
        TestSupport.SERVER.baseUrl();
        PreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), "firstAgree", true);
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.waitUntil(() -> false, 4000);
        shot(a, "home");
        dump(a.getWindow().getDecorView(), "");
    }
}
