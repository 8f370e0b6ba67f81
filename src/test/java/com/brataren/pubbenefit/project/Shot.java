package com.brataren.pubbenefit.project;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

/** Scratch (not committed): draws an activity to /work/build/project/shots/NAME.png. */
public class Shot {
    public static void take(Activity a, String name) {
        take(a.getWindow(), name);
    }

    public static void take(android.app.Dialog d, String name) {
        take(d.getWindow(), name);
    }

    static void take(android.view.Window w, String name) {
        com.brataren.pubbenefit.TestSupport.waitUntil(() -> false, 1500);
        try {
            View v = w.getDecorView();
            v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 720, 1280);
            Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(b));
            try (FileOutputStream out = new FileOutputStream("/work/build/project/shots/" + name + ".png")) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
