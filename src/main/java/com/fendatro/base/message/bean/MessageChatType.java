/*
 * Maps a chat type code to the preview text for a message: picture, voice and schedule types
 * replace the text with a fixed bracketed label, while text messages pass through.
 */
package com.fendatro.base.message.bean;

public class MessageChatType {

    /**
     * {@value}类型：文字
     */
    public static final int TYPE_TEXT = 1;
    /**
     * {@value}类型：图片
     */
    public static final int TYPE_PIC = 2;
    /**
     * {@value}类型：语音
     */
    public static final int TYPE_RECORD = 3;
    /**
     * {@value}类型：行程
     */
    public static final int TYPE_SCHEDULE = 4;

    private MessageChatType() {
    }

    /**
     * Any code without a case, TYPE_TEXT (1) or 0 among them, returns the given message unchanged,
     * even when it is null.
     */
    public static String getMessageByType(String message, int chat_type) {
        switch (chat_type) {
            case TYPE_PIC:
                message = "[图片]";
                break;
            case TYPE_RECORD:
                message = "[语音]";
                break;
            case TYPE_SCHEDULE:
                message = "[行程]";
                break;
        }
        return message;
    }
}
