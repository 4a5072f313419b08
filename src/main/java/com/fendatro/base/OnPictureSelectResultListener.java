package com.fendatro.base;

/**
 * 选择图片结果监听
 * <p>
 * Called by FendatroBasePictureActivity once a picture from the camera, the album or the crop
 * screen has been checked and compressed; the argument is the full path of the local file.
 */
public interface OnPictureSelectResultListener {

    /**
     * @param filePath 已选择(并压缩)的图片文件全路径
     */
    void onResultWithPicSelected(String filePath);
}
