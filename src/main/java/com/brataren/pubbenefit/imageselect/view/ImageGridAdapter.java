/*
 * Feeds a media-picker grid: an optional camera tile at position 0 is followed by one tile per
 * Image, and a click on a tile's check square is passed to the listener together with the tile's
 * mask and the whole list. Selection lives in mSelectedImages and decides the check icons and the
 * masks drawn over unselected tiles once maxCount is reached. When showVideo is set, setData and
 * both selection methods keep only items whose mime type is video. Items must be loaded with
 * setData or refreshData before selection is seeded by path, because getImageByPath searches only
 * mImages.
 */
package com.brataren.pubbenefit.imageselect.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.imageselect.MultiImageSelectorListener;
import com.brataren.pubbenefit.imageselect.vo.Image;
import com.brataren.pubbenefit.project.vo.PictureMimeType;
import com.brataren.pubbenefit.util.DateUtils;
import com.brataren.pubbenefit.util.DeviceUtil;
import com.brataren.pubbenefit.util.GlideLoadUtils;
import com.brataren.pubbenefit.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 照片选择适配器
 *
 */
public class ImageGridAdapter extends BaseAdapter {

    private static final int TYPE_CAMERA = 0;   // 照相
    private static final int TYPE_NORMAL = 1;   // 显示照片
    private static final int TYPE_VIDEO = 2;   // 显示视频

    /**
     * Tile height in pixels, worked out once in the constructor and applied to each new
     * ViewHolder.
     */
    private final int mGridWidth;

    private final boolean showVideo;
    private List<Image> mImages;
    private List<Image> mSelectedImages;
    private boolean showCamera;
    private boolean showSelectIndicator = true;//默认选择显示

    private LayoutInflater mInflater;
    private Context mContext;
    private MultiImageSelectorListener mListener;

    private int maxCount;


    public ImageGridAdapter(Activity context, boolean showCamera, int column, MultiImageSelectorListener listener,
                            boolean showVideo, int maxCount) {
        mContext = context;
        mImages = new ArrayList<>();
        mSelectedImages = new ArrayList<>();
        mListener = listener;
        this.maxCount = maxCount;
        int widthPixels = DeviceUtil.getScreenWidth(mContext);
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showCamera = showCamera;
        this.showVideo = showVideo;
        // The px2dip(120) result is subtracted from the screen width and the remainder is split
        // evenly over the columns, with integer division dropping any leftover; for example, 1000
        // left over with 3 columns gives 333. A column count of 0 throws ArithmeticException.
        mGridWidth = (widthPixels - Util.px2dip(mContext, 120.0F)) / column;

    }

    /**
     * 显示选择指示器
     */
    public void showSelectIndicator(boolean show) {
        showSelectIndicator = show;
    }

    public void setShowCamera(boolean show) {
        // An unchanged value returns early, so the grid is not redrawn for nothing.
        if (showCamera == show) return;

        showCamera = show;
        notifyDataSetChanged();
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    /**
     * Toggles membership: contains and remove rely on Image.equals, so a second call with an equal
     * Image deselects it.
     */
    public void select(Image image) {
        if (mSelectedImages.contains(image)) {
            mSelectedImages.remove(image);
        } else {
            mSelectedImages.add(image);
        }
        notifyDataSetChanged();
    }

    /**
     * 设置视频的遮罩
     */
    public void setVideoImage(List<Image> images, boolean isShow) {
        if (images != null && images.size() > 0) {
            for (Image image : images) {
                String path = image.getPath();
                // The extension is the text after the last dot, so "a/b.mp4" gives "mp4"; a path
                // with no dot yields the whole path.
                String[] strings = path.split("\\.");
                String extension = strings[strings.length - 1];
                if (PictureMimeType.isVideo(extension)) {
                    // Only video entries get their show flag changed; the grid is redrawn even
                    // when the list is null or empty.
                    image.setShow(isShow);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 通过图片路径设置默认选择
     */
    public void setDefaultSelected(ArrayList<String> resultList) {
        // The existing selection is not cleared here, so calling this twice with the same paths
        // adds the matching items twice.
        for (String path : resultList) {
            Image image = getImageByPath(path);
            if (image != null) {
                if (showVideo) {//选择视频的时候
                    if (PictureMimeType.isPictureType(image.getMimeType()) == PictureMimeType.TYPE_VIDEO) {
                        mSelectedImages.add(image);
                    }
                } else {//选择照片的时候
                    mSelectedImages.add(image);
                }
            }
        }
        // The grid is redrawn only if something is selected after the additions.
        if (mSelectedImages.size() > 0) {
            notifyDataSetChanged();
        }
    }

    public void refreshSelected(ArrayList<String> resultList) {
        // Clearing first makes this a replacement of the selection; a null or empty list leaves
        // nothing selected.
        mSelectedImages.clear();
        if (resultList != null && resultList.size() > 0) {
            for (String path : resultList) {
                Image image = getImageByPath(path);
                if (image != null) {
                    if (showVideo) {//选择视频的时候
                        if (PictureMimeType.isPictureType(image.getMimeType()) == PictureMimeType.TYPE_VIDEO) {
                            mSelectedImages.add(image);
                        }
                    } else {//选择照片的时候
                        mSelectedImages.add(image);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Linear, case-insensitive search on path; the first match wins, and null is returned when
     * nothing matches or mImages is empty.
     */
    private Image getImageByPath(String path) {
        if (mImages != null && mImages.size() > 0) {
            for (Image image : mImages) {
                if (image.path.equalsIgnoreCase(path)) {
                    return image;
                }
            }
        }

        return null;
    }

    public void setData(List<Image> images) {
        // Each load drops the previous selection.
        mSelectedImages.clear();

        if (images != null && images.size() > 0) {
            // In video mode the matching items are appended to the current mImages, so a plain
            // setData keeps older items; refreshData clears the list first to get a full
            // replacement.
            if (showVideo) {//选择视频的时候
                for (Image image : images) {
                    if (PictureMimeType.isPictureType(image.getMimeType()) == PictureMimeType.TYPE_VIDEO) {
                        mImages.add(image);
                    }
                }
            } else {
                // A copy, so a later refreshData clears neither the caller's list nor the one it
                // passes.
                mImages = new ArrayList<>(images);
            }

        } else {
            // Null or empty input leaves the grid with no items.
            mImages.clear();
        }
        notifyDataSetChanged();
    }

    public void refreshData(List<Image> images) {
        // Clearing before setData matters in video mode, where setData appends instead of
        // replacing.
        mImages.clear();
        setData(images);
    }

    @Override
    public int getItemViewType(int position) {
        if (showCamera) {
            return position == 0 ? TYPE_CAMERA : TYPE_NORMAL;
        }
        return TYPE_NORMAL;
    }

    @Override
    public int getViewTypeCount() {
        // Two types cover the camera tile and the image tiles, matching what getItemViewType
        // returns.
        return 2;
    }

    @Override
    public int getCount() {
        // One extra slot is counted for the camera tile when it is shown.
        return showCamera ? mImages.size() + 1 : mImages.size();
    }

    @Override
    public Image getItem(int position) {
        if (showCamera) {
            if (position == 0) {
                // The camera tile has no Image; bindData ignores null for this reason.
                return null;
            }
            return mImages.get(position - 1);
        } else {
            return mImages.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (isShowCamera()) {
            if (position == 0) {
                // The camera tile is inflated fresh every time and returned before any holder
                // logic.
                view = mInflater.inflate(R.layout.view_list_item_camera, viewGroup, false);
                return view;
            }
        }

        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.view_list_item_image, viewGroup, false);
            holder = new ViewHolder(view);
        } else {
            // The holder was stored as the tag by the ViewHolder constructor when this view was
            // first inflated.
            holder = (ViewHolder) view.getTag();

        }
        if (holder != null) {
            holder.bindData(getItem(position));
        }
        // Uses the same camera offset as getItem; with the camera shown, position 3 maps to
        // mImages index 2.
        final Image image = showCamera ? mImages.get(position - 1) : mImages.get(position);
        if (showSelectIndicator) {
            // The listener is set again on every bind so it captures this position's image, since
            // rows are recycled.
            holder.checkSquare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.selectImageFromGrid(image, holder.mask, mImages);
                }
            });

        }
        return view;
    }


    class ViewHolder {

        ImageView image, indicator;
        View checkSquare;
        ImageView mask;
        ImageView imgCamera;
        TextView tvTime;

        ViewHolder(View view) {
            mask = view.findViewById(R.id.img1);
            tvTime = view.findViewById(R.id.tv_time);
            imgCamera = view.findViewById(R.id.img_camera);
            image = view.findViewById(R.id.image);
            indicator = view.findViewById(R.id.checkmark);
            checkSquare = view.findViewById(R.id.checksquare);

            // Every image tile gets the same height, derived from the screen width in the
            // constructor.
            image.getLayoutParams().height = mGridWidth;
            view.setTag(this);
        }

        void bindData(Image data) {
            // Returns early for null, which is what getItem gives for the camera slot.
            if (data == null) return;
            loadData(data);
            //确认该资源是视频还是图片
            if (showVideo) {//选择视频的时候
                if (PictureMimeType.isPictureType(data.getMimeType()) == PictureMimeType.TYPE_VIDEO) {
                    setVideoState(data);
                }
            } else {//选择图片的时候
                setImageState(data);
            }


        }

        private void loadData(Image data) {
            File imageFile = new File(data.path);
            // A path whose file is gone shows the error icon instead of loading.
            if (imageFile.exists()) {
                GlideLoadUtils.getInstance().glideLoad(mContext, imageFile.getAbsolutePath(), image);
            } else {
                image.setImageResource(R.mipmap.icon_camera_error);
            }
        }

        //设置视频的状态
        private void setVideoState(Image data) {
            setImageState(data);
            tvTime.setVisibility(View.VISIBLE);
            imgCamera.setVisibility(View.VISIBLE);
            String time = DateUtils.timeToStamp(Long.valueOf(data.getDuration()));
            tvTime.setText(time);
            // This runs after setImageState and overrides its mask choice: in video mode every
            // tile is masked as soon as anything is selected, including the selected one.
            if (mSelectedImages != null && mSelectedImages.size() > 0) {
                mask.setVisibility(View.VISIBLE);
            } else {
                mask.setVisibility(View.GONE);
            }

        }

        //设置图片的状态
        private void setImageState(Image data) {
            // Each view state is reset on every bind because a recycled row may still show another
            // item's state.
            checkSquare.setEnabled(true);
            tvTime.setVisibility(View.GONE);
            imgCamera.setVisibility(View.GONE);
            indicator.setVisibility(View.VISIBLE);
            indicator.setEnabled(true);
            if (showSelectIndicator) {
                indicator.setVisibility(View.VISIBLE);
                if (mSelectedImages.contains(data)) {
                    indicator.setImageResource(R.mipmap.icon_collection_choose);
                } else {
                    indicator.setImageResource(R.mipmap.icon_collection_unchoose);
                }

                // Once the selection reaches maxCount, only the unselected tiles are masked; with
                // maxCount 9 and 9 selected, the unselected tiles are masked, while with 8
                // selected no tile is.
                if (mSelectedImages != null && mSelectedImages.size() >= maxCount) {
                    if (mSelectedImages.contains(data)) {
                        mask.setVisibility(View.GONE);
                    } else {
                        mask.setVisibility(View.VISIBLE);
                    }

                } else {
                    mask.setVisibility(View.GONE);
                }
            } else {
                indicator.setVisibility(View.GONE);
            }
        }

    }
}
