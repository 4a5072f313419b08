package com.fendatro.guide.constants;

import com.fendatro.base.contants.FendatroConstant;

/**
 * 向导端常量。路径与通用常量（AUDIO_RECORD_PATH、VIDEO_RECORD_PATH、DEFAULT_IMAGE_FULL_PATH ...）
 * 都定义在基础库的 FendatroConstant 里，这里沿用，不再重复。
 */
public class Constant extends FendatroConstant {
}
