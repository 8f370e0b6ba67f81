package com.brataren.pubbenefit.imageselect;

import android.widget.ImageView;

import com.brataren.pubbenefit.imageselect.vo.Image;

import java.util.List;

/**
 * Receives taps on a grid cell. images holds the images shown on the current grid page.
 */
public interface MultiImageSelectorListener {
    /**
     * 单击图片Grid调用方法
     *
     * @param image         当前点击项
     * @param imageViewGrid 当前点击ImageView
     * @param images        grid当页显示图片集合
     */
    void selectImageFromGrid(Image image, ImageView imageViewGrid, List<Image> images);

}
