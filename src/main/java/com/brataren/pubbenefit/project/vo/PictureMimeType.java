package com.brataren.pubbenefit.project.vo;

/**
 * Tells pictures from videos by file extension or MIME type.
 */
public class PictureMimeType {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private static final String[] VIDEO_EXTENSIONS = {"mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "rmvb", "mpeg", "mpg", "webm", "m4v"};

    /**
     * @param extension 文件后缀, e.g. "mp4"
     */
    public static boolean isVideo(String extension) {
        for (String video : VIDEO_EXTENSIONS) {
            if (video.equalsIgnoreCase(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param mimeType e.g. "image/jpeg" or "video/mp4"
     * @return TYPE_VIDEO for a video, else TYPE_IMAGE
     */
    public static int isPictureType(String mimeType) {
        if (mimeType != null && mimeType.startsWith("video")) {
            return TYPE_VIDEO;
        }
        return TYPE_IMAGE;
    }
}
