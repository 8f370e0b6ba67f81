/*
 * Holds one image's URL, width and height, all as strings.
 */
package com.brataren.pubbenefit.project.vo;

public class ImageInfoVO {
    public String imgHeight;
    public String imgUrl;
    public String imgWidth;
}
