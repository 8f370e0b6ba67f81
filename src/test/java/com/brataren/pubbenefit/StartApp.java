/*
 * Runs the app in Robolectric from the splash screen to the home screen and reports what it shows.
 * It builds HomeActivity from the intent that SplashActivity started, then waits until a visible
 * RecyclerView has rows. It prints the visible texts, the row count and any dialog on top. Finally
 * it lays out the window at 1080 by 1920 and writes it to a PNG file.
 */
package com.brataren.pubbenefit;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brataren.pubbenefit.home.vc.HomeActivity;
import com.brataren.pubbenefit.splash.vc.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test suite): starts the backend stand-in, launches
 * SplashActivity, waits for the home feed, prints what the screen shows and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Backend stand-in at " + TestSupport.SERVER.baseUrl());
        // Robolectric only records the started intent, so the next screen is built from that
        // intent by hand.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        View root = home.getWindow().getDecorView();
        // Each wait step runs the main looper, which lets the home screen receive the BackendStub
        // server's replies.
        TestSupport.waitUntil(() -> feedRows(root) > 0, 15000);
        // A condition that never holds turns this into a fixed 1.5 second pause, so the screen can
        // settle before its texts are read.
        TestSupport.waitUntil(() -> false, 1500);
        StringBuilder shown = new StringBuilder();
        collectTexts(root, shown);
        System.out.println("Home screen shows: " + shown);
        System.out.println("Feed rows: " + feedRows(root));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            StringBuilder dialogText = new StringBuilder();
            collectTexts(dialog.getWindow().getDecorView(), dialogText);
            System.out.println("Dialog on top: " + dialogText);
        }
        // Measuring and laying out at exactly the bitmap's size makes the drawn window fill the
        // 1080 by 1920 image.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The startapp.out system property can change the output path.
        File out = new File(System.getProperty("startapp.out", "target/start-home.png"));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    private static int feedRows(View view) {
        // A shown RecyclerView with an adapter counts as a feed, and its own children are not
        // searched; the counts of several such lists are added together.
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getAdapter() != null) {
            return ((RecyclerView) view).getAdapter().getItemCount();
        }
        int rows = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows += feedRows(((ViewGroup) view).getChildAt(i));
            }
        }
        return rows;
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
