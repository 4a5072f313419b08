/*
 * Holds the intent extra key and the two values that switch album editing on or off.
 */
package com.fendatro.base.album;

public class AlbumConstant {
    public static final String FLAG_ALBUM_OP_FLAG = "op_flag";
    public static final boolean FLAG_ALBUM_EDITABLE = true;
    public static final boolean FLAG_ALBUM_UNEDITABLE = false;
}
