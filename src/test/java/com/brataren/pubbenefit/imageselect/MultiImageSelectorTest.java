/*
 * Tests the image picker and its gallery preview against a fake MediaStore provider whose rows
 * point at PNG files written in setUp. The picker is started with the intent
 * PublishProjectActivity records for its photo buttons, or one built by MultiImageSelector. It is
 * driven by grid clicks, and its result intent is fed back to the caller with receiveResult.
 * Native graphics mode lets Bitmap.compress write real PNG data.
 */
package com.brataren.pubbenefit.imageselect;

import static com.brataren.pubbenefit.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.GridView;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.imageselect.vc.MultiImageSelectorActivity;
import com.brataren.pubbenefit.imageselect.vc.PhotoGalleryActivity;
import com.brataren.pubbenefit.project.vc.PublishProjectActivity;
import com.brataren.pubbenefit.project.view.RichTextEditor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 25: the image picker lists the device's images from MediaStore, selects, previews and returns paths. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultiImageSelectorTest {

    /** The device's images: MediaStore's provider answering the picker's own query. */
    public static class Images extends ContentProvider {
        /**
         * Paths of the files written in setUp. The list is static because Robolectric creates the
         * provider instance itself; setUp clears it for each test.
         */
        static final List<String> PATHS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Builds one row per path with only the requested columns. DATE_ADDED falls with the
            // index (1000, 999, 998), so sorting by it descending keeps PATHS' order. Any other
            // requested column stays null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < PATHS.size(); i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    switch (projection[c]) {
                        case MediaStore.MediaColumns.DATA: row[c] = PATHS.get(i); break;
                        case MediaStore.MediaColumns.DISPLAY_NAME: row[c] = new File(PATHS.get(i)).getName(); break;
                        case MediaStore.MediaColumns.DATE_ADDED: row[c] = 1000L - i; break;
                        case MediaStore.MediaColumns.MIME_TYPE: row[c] = "image/png"; break;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * The write methods and getType return null or 0 and change nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private PublishProjectActivity publish;

    @Before
    public void setUp() throws Exception {
        Images.PATHS.clear();
        // Three solid-colour 60x60 PNGs go into the cache directory, one per colour.
        int[] colors = {0xFFE53935, 0xFF43A047, 0xFF1E88E5};
        for (int i = 0; i < colors.length; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Images.PATHS.add(file.getAbsolutePath());
        }
        // Registers Images under MediaStore's authority so queries through MediaStore's URIs reach
        // it.
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        // Read permission is granted up front; countCapsTheSelection... denies it first to reach
        // the permission path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        publish = Robolectric.buildActivity(PublishProjectActivity.class).setup().get();
    }

    /** Starts the picker the way a click on the given button does; answers it once its grid is filled. */
    private MultiImageSelectorActivity open(Intent pick) {
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick).setup().get();
        // The grid is ready when it holds one child per path; this waits up to 5000 ms.
        assertTrue(waitUntil(() -> grid(picker).getChildCount() == Images.PATHS.size(), 5000));
        return picker;
    }

    private static GridView grid(Activity picker) {
        // The GridView is the first child of image_grid's container; aRecreatedPickerShowsOneGrid
        // checks that this container holds only one child.
        return (GridView) ((ViewGroup) picker.findViewById(R.id.image_grid)).getChildAt(0);
    }

    private static void check(Activity picker, int position) {
        // Clicks the cell's checkbox square, which toggles selection. A click on the cell itself
        // opens the preview instead.
        grid(picker).getChildAt(position).findViewById(R.id.checksquare).performClick();
    }

    private static ArrayList<String> result(Activity picker) {
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Asserts the picker finished with RESULT_OK and returns the paths stored under
        // EXTRA_RESULT.
        return shadowOf(picker).getResultIntent().getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT);
    }

    @Test
    public void multiPickReturnsThePathsAndThePublishFormInsertsThem() {
        publish.findViewById(R.id.iv_photos).performClick();
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
        MultiImageSelectorActivity picker = open(pick);
        check(picker, 0);
        check(picker, 2);
        picker.findViewById(R.id.commit).performClick();

        ArrayList<String> paths = result(picker);
        // Items checked at 0 then 2 come back in that order.
        assertEquals(Arrays.asList(Images.PATHS.get(0), Images.PATHS.get(2)), paths);
        // Feeding the result to the publish form inserts one image item per path, in the returned
        // order.
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        List<RichTextEditor.ContentItem> items = ((RichTextEditor) publish.findViewById(R.id.edit_content)).getContentItems();
        assertEquals(2, items.size());
        assertEquals(paths.get(0), items.get(0).imagePath);
        assertEquals(paths.get(1), items.get(1).imagePath);
    }

    @Test
    public void galleryPreviewSelectsTheShownImageAndCommitsTheSelection() {
        publish.findViewById(R.id.iv_photos).performClick();
        MultiImageSelectorActivity picker = open(shadowOf(publish).getNextStartedActivityForResult().intent);
        check(picker, 0);
        // Clicking cell 1 itself opens PhotoGalleryActivity on that image. Checking it there and
        // committing returns to the picker, which then finishes with paths 0 and 1.
        grid(picker).performItemClick(grid(picker).getChildAt(1), 1, 1);

        Intent preview = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(PhotoGalleryActivity.class.getName(), preview.getComponent().getClassName());
        PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, preview).setup().get();
        gallery.findViewById(R.id.gallery_checkbox_bg).performClick();
        gallery.findViewById(R.id.gallery_commit).performClick();
        shadowOf(picker).receiveResult(preview, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());

        assertEquals(Arrays.asList(Images.PATHS.get(0), Images.PATHS.get(1)), result(picker));
    }

    @Test
    public void countCapsTheSelectionSingleModeReturnsAtOnceAndAGrantReplaysThePick() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        publish.findViewById(R.id.iv_upload).performClick();
        // With read permission denied, the first activity started for a result carries request
        // code 1102. The grant delivered next replays the pick as a fresh start.
        assertEquals(1102, shadowOf(publish).getNextStartedActivityForResult().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        publish.onRequestPermissionsResult(1102, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;

        MultiImageSelectorActivity picker = open(pick);
        check(picker, 0);
        check(picker, 1);
        // This pick allows a single image, so the second check is refused with a toast and commit
        // returns only path 0.
        assertEquals("最多只能选择1张照片", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.commit).performClick();
        assertEquals(Arrays.asList(Images.PATHS.get(0)), result(picker));

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MultiImageSelector.create(caller).single().start(caller, 7);
        MultiImageSelectorActivity single = open(shadowOf(caller).getNextStartedActivityForResult().intent);
        // In single mode the commit button is gone and a click on a grid cell returns that path at
        // once.
        assertEquals(View.GONE, single.findViewById(R.id.commit).getVisibility());
        grid(single).performItemClick(grid(single).getChildAt(2), 2, 2);
        assertEquals(Arrays.asList(Images.PATHS.get(2)), result(single));
        MultiImageSelector.create(caller).multi();
    }

    @Test
    public void aRecreatedPickerShowsOneGrid() {
        publish.findViewById(R.id.iv_photos).performClick();
        ActivityController<MultiImageSelectorActivity> picker = Robolectric.buildActivity(MultiImageSelectorActivity.class,
                shadowOf(publish).getNextStartedActivityForResult().intent).setup();
        // recreate() destroys and rebuilds the activity; the grid container must end up with one
        // child rather than one per creation.
        picker.recreate();
        assertTrue(waitUntil(() -> grid(picker.get()).getChildCount() == Images.PATHS.size(), 5000));
        assertEquals(1, ((ViewGroup) picker.get().findViewById(R.id.image_grid)).getChildCount());
    }

    /** Started with images alone (no selected list), the gallery selects, and commits a video whose length can't be read. */
    @Test
    public void galleryWithoutASelectedListSelectsAndCommitsAVideoOfUnknownLength() {
        // The second entry is a video path with no file behind it. The gallery checks image 0,
        // moves to the video and commits, returning only the checked image under mselectimages.
        ArrayList<String> images = new ArrayList<>(Arrays.asList(Images.PATHS.get(0), "/sdcard/DCIM/clip.mp4"));
        PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoGalleryActivity.class).putStringArrayListExtra("images", images)).setup().get();
        gallery.findViewById(R.id.gallery_checkbox_bg).performClick();
        assertTrue(((CheckBox) gallery.findViewById(R.id.gallery_check_state)).isChecked());
        ((ViewPager) gallery.findViewById(R.id.gallery_pager)).setCurrentItem(1);
        gallery.findViewById(R.id.gallery_commit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertEquals(Arrays.asList(Images.PATHS.get(0)), shadowOf(gallery).getResultIntent().getStringArrayListExtra("mselectimages"));
    }
}
