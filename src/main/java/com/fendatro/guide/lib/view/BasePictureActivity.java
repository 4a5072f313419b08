package com.fendatro.guide.lib.view;

import com.fendatro.base.FendatroBasePictureActivity;

/**
 * 向导端选择图片的页面基类：选图、拍照、裁剪都在基础库的 FendatroBasePictureActivity 里。
 */
public abstract class BasePictureActivity extends FendatroBasePictureActivity {
}
