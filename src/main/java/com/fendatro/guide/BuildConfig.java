package com.fendatro.guide;

/**
 * 自动生成的打包配置文件
 */
public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
    public final static String APPLICATION_ID = "com.fendatro.guide";
    public final static String BUILD_TYPE = "release";
    public final static String FLAVOR = "baidu";
    public final static int VERSION_CODE = 46;
    public final static String VERSION_NAME = "3.10.00";
}
