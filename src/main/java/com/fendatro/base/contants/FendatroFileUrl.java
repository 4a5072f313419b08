/*
 * Holds the fixed file-server locations: two hosts, path prefixes built by appending to them, and
 * suffixes that request scaled images. Fields in an interface are implicitly public static final,
 * so the ones without modifiers are constants too.
 */
package com.fendatro.base.contants;

public interface FendatroFileUrl {
    // 资源地址
    final String URL_FENDATRO_FILE_IMG = "http://img.sample-host.example";
    final String URL_FENDATRO_FILE_SOUND = "http://fs.sample-host.example";

    /** 下载图片 */
    final String URL_DOWNLOAD_FILE_PIC = URL_FENDATRO_FILE_IMG + "/images/";
    /** 下载声音 */
    final String URL_DOWNLOAD_FILE_SOUND = URL_FENDATRO_FILE_SOUND + "/sounds/";

    /** 聊天图片地址 */
    public static final String URL_DOWNLOAD_FILE_CHAT_IMG = URL_FENDATRO_FILE_IMG + "/chats/";
    /** 聊天声音地址 */
    public static final String URL_DOWNLOAD_FILE_CHAT_SOUND = URL_FENDATRO_FILE_SOUND + "/chats/";

    /** 特别用于视频预览的视频图片下载后缀 */
    public static final String URL_DOWNLOAD_FILE_VEDIO_IMG = URL_FENDATRO_FILE_SOUND + "/videos/";
    public static final String URL_DOWNLOAD_FILE_VEDIO_SOUND = URL_FENDATRO_FILE_SOUND + "/videos/";

    /** 按指定宽度缩放的格式 */
    public static final String PIC_SIZE_FORMAT_W = "@%sw";
    /** 按指定宽高缩放的格式 */
    public static final String PIC_SIZE_FORMAT_W_H = "@%sw_%sh";

    /** 头像的缩略图，100 像素 */
    public static final String PIC_SIZE_HEADER_SMALL = "@100w";
    /** 头像的缩略图，100 像素 */
    public static final String PIC_SIZE_COMMON_SMALL = "@100w";
    /** 通用的网络图片显示的格式 */
    public static final String PIC_SIZE_COMMON_LIMIT = "@720w_1l_80Q";
}
