package com.dalnotra.global;

public class AbAppData {
    public static boolean DEBUG = false;
    public static long startLogTimeInMillis = 0;
    public static final String ACTION_KEYBOARD = "keyboard_show_hide";
    /**
     * Default design size is 720 by 1280 pixels; fields are mutable, so any caller may overwrite
     * them at runtime.
     */
    public static int UI_WIDTH = 720; //default UI design size
    public static int UI_HEIGHT = 1280; //default UI design size

    public static boolean mMonitorOpened = false;
    /**
     * Density 2 means a 720-pixel-wide design spans 360 density-independent units.
     */
    public static int UI_DENSITY = 2; //default UI pixels density
}
