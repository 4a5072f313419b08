package com.dalnotra.util;

import com.fendatro.base.utils.MD5Utils;

/**
 * 与 {@link MD5Utils} 同一实现，以实例形式供应用持有。
 */
public class MD5 extends MD5Utils {
}
