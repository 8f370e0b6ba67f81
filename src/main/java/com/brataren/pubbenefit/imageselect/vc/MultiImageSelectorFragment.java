/*
 * Shows the device's images, or its videos when the showVideo argument is set, in a four-column
 * GridView fed by ImageGridAdapter from a CursorLoader sorted newest first. onCreateView reads the
 * selection limit, single or multi mode and any preselected paths from the arguments. resultList
 * holds the selected paths and is kept in step with the adapter's marks. A tap on a null item
 * starts the camera, in single mode returns the path at once, and in multi mode opens
 * PhotoGalleryActivity. The adapter gets this fragment as its MultiImageSelectorListener, and
 * every selection or camera result is reported to the host activity through Callback.
 */
package com.brataren.pubbenefit.imageselect.vc;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.brataren.pubbenefit.imageselect.MultiImageSelectorListener;
import com.brataren.pubbenefit.imageselect.view.ImageGridAdapter;
import com.brataren.pubbenefit.imageselect.vo.Image;
import com.brataren.pubbenefit.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择 grid: the device's images (or videos) from MediaStore, newest first.
 */
public class MultiImageSelectorFragment extends Fragment
        implements MultiImageSelectorListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * onAttach casts the host context to this type, so the hosting activity must implement it or
     * attaching throws ClassCastException.
     */
    public interface Callback {
        /**
         * In single mode this path is the whole result; resultList is not touched.
         */
        void onSingleImageSelected(String path);

        /**
         * Called only after the path was added to resultList, so the limit check has already
         * passed.
         */
        void onImageSelected(String path);

        void onImageUnselected(String path);

        /**
         * The JPEG written by onActivityResult, reported only after the write finished without an
         * IOException.
         */
        void onCameraShot(File imageFile);
    }

    /**
     * Used both for the GridView's column count and by the adapter.
     */
    private static final int COLUMN = 4;
    /**
     * Started with the fragment's own startActivityForResult, so this code comes back to this
     * fragment's onActivityResult.
     */
    private static final int REQUEST_CAMERA = 100;
    /** MultiImageSelectorActivity handles the gallery's result under this code */
    private static final int REQUEST_PHOTO_GALLERY = 200;

    /**
     * The order is relied on: onLoadFinished reads path, display name, date added and MIME type by
     * index 0 to 3.
     */
    private static final String[] IMAGE_PROJECTION = {
            MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.MIME_TYPE};
    /**
     * Same first four columns, plus the duration at index 4, which is read only when showVideo is
     * true.
     */
    private static final String[] VIDEO_PROJECTION = {
            MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.Video.VideoColumns.DURATION};

    private Callback mCallback;
    private ImageGridAdapter mImageAdapter;
    /**
     * Starts empty; replaced by a copy of the preselected list when the arguments carry one, and
     * by refreshDefaultSelected.
     */
    private ArrayList<String> resultList = new ArrayList<>();
    /**
     * Maximum number of paths resultList may hold in multi mode.
     */
    private int mDefaultCount;
    private int mode;
    private boolean showVideo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCallback = (Callback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must be set before the view is created; a null Bundle here throws
        // NullPointerException.
        Bundle args = getArguments();
        mDefaultCount = args.getInt(MultiImageSelectorActivity.EXTRA_SELECT_COUNT);
        mode = args.getInt(MultiImageSelectorActivity.EXTRA_SELECT_MODE);
        showVideo = args.getBoolean(MultiImageSelectorActivity.BOOLEAN_SHOW_VIDEO);
        ArrayList<String> defaultList = args.getStringArrayList(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST);
        if (defaultList != null) {
            resultList = new ArrayList<>(defaultList);
        }

        // The camera cell appears only when EXTRA_SHOW_CAMERA is true.
        mImageAdapter = new ImageGridAdapter(getActivity(), args.getBoolean(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA),
                COLUMN, this, showVideo, mDefaultCount);
        // Selection indicators are shown only in multi mode.
        mImageAdapter.showSelectIndicator(mode == MultiImageSelectorActivity.MODE_MULTI);

        GridView gridView = new GridView(getActivity());
        gridView.setNumColumns(COLUMN);
        gridView.setAdapter(mImageAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Image image = mImageAdapter.getItem(position);
                // The code treats a null item as the camera cell.
                if (image == null) {
                    showCameraAction();
                } else if (mode == MultiImageSelectorActivity.MODE_SINGLE) {
                    selectImageFromGrid(image, null, null);
                } else {
                    // In multi mode a tap on the picture opens the preview instead of toggling it.
                    showGallery(position);
                }
            }
        });
        // Loader id 0; results arrive in onLoadFinished, and a repeated call reuses the existing
        // loader instead of querying again.
        LoaderManager.getInstance(this).initLoader(0, null, this);
        return gridView;
    }

    /**
     * 点选框: toggles the image, up to mDefaultCount; in single mode it is the result at once.
     */
    @Override
    public void selectImageFromGrid(Image image, ImageView imageViewGrid, List<Image> images) {
        if (mode == MultiImageSelectorActivity.MODE_SINGLE) {
            mCallback.onSingleImageSelected(image.path);
            return;
        }
        if (resultList.contains(image.path)) {
            resultList.remove(image.path);
            mCallback.onImageUnselected(image.path);
        } else {
            // With mDefaultCount 9 and nine paths selected, a tenth tap shows the toast and
            // returns before the adapter is touched, so nothing changes.
            if (resultList.size() >= mDefaultCount) {
                ToastUtil.showToast("最多只能选择" + mDefaultCount + "张照片");
                return;
            }
            resultList.add(image.path);
            mCallback.onImageSelected(image.path);
        }
        // Reached only after resultList changed, so the adapter's mark follows the list in both
        // directions.
        mImageAdapter.select(image);
    }

    /**
     * 预览: every image of the grid, opened at the tapped one.
     */
    private void showGallery(int position) {
        // The camera cell is excluded from the list; tapping grid position 5 with the camera shown
        // opens the gallery at index 4.
        int offset = mImageAdapter.isShowCamera() ? 1 : 0;
        ArrayList<String> images = new ArrayList<>();
        for (int i = offset; i < mImageAdapter.getCount(); i++) {
            images.add(mImageAdapter.getItem(i).path);
        }
        Intent intent = new Intent(getActivity(), PhotoGalleryActivity.class);
        intent.putStringArrayListExtra("images", images);
        intent.putExtra("position", position - offset);
        intent.putExtra("maxcount", mDefaultCount);
        // The current selection and the limit go along with the list.
        intent.putStringArrayListExtra("mselectimages", new ArrayList<>(resultList));
        // Started through the activity, so the result reaches the activity's onActivityResult
        // rather than this fragment's.
        getActivity().startActivityForResult(intent, REQUEST_PHOTO_GALLERY);
    }

    private void showCameraAction() {
        // Without an app that handles image capture, startActivityForResult throws
        // ActivityNotFoundException and only a toast is shown.
        try {
            // No output file is passed, so the picture comes back as the Bitmap extra "data" read
            // in onActivityResult.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast("没有可用的相机");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent or a missing extra both give a null bitmap, which skips the save below.
        Bitmap bitmap = data == null ? null : data.getParcelableExtra("data");
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && bitmap != null) {
            // The name comes from the current time in milliseconds, inside the app's own external
            // files folder.
            File file = new File(getActivity().getExternalFilesDir(null), "IMG_" + System.currentTimeMillis() + ".jpg");
            // try-with-resources closes the stream whether compressing succeeds or throws; the
            // JPEG quality is 90.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                mCallback.onCameraShot(file);
            } catch (IOException e) {
                ToastUtil.showToast("拍照失败");
            }
        }
    }

    /**
     * 返回时刷新图片被选中的状态
     */
    public void refreshDefaultSelected(ArrayList<String> selected) {
        // A null list clears the selection; otherwise a copy is kept, so later edits to the
        // caller's list do not change resultList.
        resultList = selected == null ? new ArrayList<String>() : new ArrayList<>(selected);
        mImageAdapter.refreshSelected(selected);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = showVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // No selection clause, so every row of the chosen collection is returned, newest
        // DATE_ADDED first.
        return new CursorLoader(getActivity(), uri, showVideo ? VIDEO_PROJECTION : IMAGE_PROJECTION,
                null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        List<Image> images = new ArrayList<>();
        // A null or empty cursor still reaches refreshData with an empty list, which clears the
        // grid.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String path = cursor.getString(0);
                // Rows without a path are skipped; continue in a do-while jumps to the condition,
                // so moveToNext still runs.
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                String duration = showVideo ? cursor.getString(4) : null;
                images.add(new Image(path, cursor.getString(1), cursor.getLong(2), duration, cursor.getString(3)));
            } while (cursor.moveToNext());
        }
        mImageAdapter.refreshData(images);
        // Selection marks are applied again after each reload, because refreshData replaces every
        // item.
        mImageAdapter.setDefaultSelected(resultList);
    }

    /**
     * Nothing is held from the cursor, so there is nothing to release; the adapter keeps its last
     * list.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
