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
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeLookTest {

    static void shot(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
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
        android.support.v4.app.FragmentTabHost th = a.findViewById(com.brataren.pubbenefit.R.id.tab_host);
        System.out.println("TW " + th.getTabWidget() + " count=" + th.getTabWidget().getChildCount() + " tabcount=" + th.getTabWidget().getTabCount() + " parent0=" + th.getTabWidget().getChildTabViewAt(0));
    }

    static <T extends Activity> T open(Class<T> c, android.content.Intent i, String name) throws Exception {
        TestSupport.SERVER.baseUrl();
        T a = Robolectric.buildActivity(c, i.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
        TestSupport.waitUntil(() -> false, 3000);
        shot(a, name);
        return a;
    }

    @Test
    public void screens() throws Exception {
        TestSupport.login("13900000077");
        android.content.Intent i = new android.content.Intent();
        open(com.brataren.pubbenefit.home.vc.SearchResultActivity.class, new android.content.Intent().putExtra("keyword", "志愿"), "search");
        open(com.brataren.pubbenefit.home.vc.SearchResultActivity.class, new android.content.Intent().putExtra("keyword", "zzzz"), "search_none");
        open(com.brataren.pubbenefit.home.vc.PicDetailActivity.class, new android.content.Intent().putExtra("articleId", "a12"), "pic");
        open(com.brataren.pubbenefit.home.vc.CommentHomeActivity.class, new android.content.Intent().putExtra("articleId", "a01"), "comments");
        open(com.brataren.pubbenefit.home.vc.ArticleDetailActivity.class, new android.content.Intent().putExtra("articleId", "a01"), "article");
        java.util.ArrayList<com.brataren.pubbenefit.home.vo.PictureDetail> list = new java.util.ArrayList<>();
        android.os.Parcel p = android.os.Parcel.obtain();
        p.writeString(TestSupport.SERVER.baseUrl() + "/static/img/tall1.png"); p.writeString("150"); p.writeString("240"); p.writeString("d"); p.setDataPosition(0);
        list.add(com.brataren.pubbenefit.home.vo.PictureDetail.CREATOR.createFromParcel(p));
        open(com.brataren.pubbenefit.home.vc.PicPreviewActivity.class, new android.content.Intent().putParcelableArrayListExtra("articleContents", list), "preview");
    }
}
