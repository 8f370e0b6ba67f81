package com.brataren.pubbenefit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brataren.pubbenefit.approot.MyApplication;
import com.brataren.pubbenefit.register.service.RegisterService;
import com.brataren.pubbenefit.register.vo.ResponseRegister;
import com.brataren.pubbenefit.stub.BackendStub;
import com.brataren.pubbenefit.util.UserInfo;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** Shared by the tests: one backend stand-in per JVM, the app pointed at it, and waiting helpers. */
public final class TestSupport {

    public static final BackendStub SERVER = BackendStub.start();

    static {
        System.setProperty("pubbenefit.api", SERVER.baseUrl());
    }

    private TestSupport() {
    }

    /**
     * Runs the main looper, its clock going on with the time waited (so animations such as a
     * refresh layout's end), until the condition holds or the time is up; answers the condition.
     */
    public static boolean waitUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** A finger's pull on a view: down at its top (dy > 0, pull down) or bottom (dy < 0, pull up), moved dy, let go. */
    public static void pull(View view, float dy) {
        long start = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = dy > 0 ? 50 : view.getHeight() - 50;
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * i / 20, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** A click after the app's 500 ms double-click guard (NoFastClickUtils) has let the last one pass. */
    public static void clickPastGuard(View view) {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
    }

    /** Whether the screen's LoadingStateLayout (R.id.loading_layout) shows its loading state. */
    public static boolean loading(Activity screen) {
        ArrayList<View> shown = new ArrayList<>();
        screen.findViewById(R.id.loading_layout).findViewsWithText(shown, "加载中...", View.FIND_VIEWS_WITH_TEXT);
        return !shown.isEmpty();
    }

    /** Registers (or logs in) the phone on the stand-in by SMS code and stores the user as the app does. */
    public static ResponseRegister login(String phone) {
        post("/api-mobile/user/sendCode?account=" + phone, null, "GET");
        String body = "{\"account\":\"" + phone + "\",\"code\":\"" + SERVER.smsCode(phone) + "\"}";
        RegisterService.LoadDataResult result = new Gson().fromJson(
                post("/api-oauth/oauth2/registerLogin", body, "POST"), RegisterService.LoadDataResult.class);
        UserInfo.saveUser(MyApplication.getAppContext(), result.respData);
        return result.respData;
    }

    /** A raw request to the stand-in, for setting up state a test starts from. */
    public static String post(String path, String json, String method) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(SERVER.baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return s.hasNext() ? s.next() : "";
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
