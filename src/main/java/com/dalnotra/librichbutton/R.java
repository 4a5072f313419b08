package com.dalnotra.librichbutton;

public final class R {
    public static final class layout {
        public static final int item_richbutton=0x7f040144;
    }
    public static final class id {
        public static final int richbutton_right_tips_container=0x7f0e05c7;

        public static final int richbutton_arrow_iv=0x7f0e05ca;
        public static final int richbutton_container_child=0x7f0e05c4;
        public static final int richbutton_container_maincontent=0x7f0e05c5;
        public static final int richbutton_container_parent=0x7f0e05c2;
        public static final int richbutton_icon_iv=0x7f0e05c6;
        public static final int richbutton_line=0x7f0e05cd;
        public static final int richbutton_right_msg_count_tv=0x7f0e05cc;
        public static final int richbutton_right_tips_tv=0x7f0e05cb;
        public static final int richbutton_summary_tv=0x7f0e05c9;
        public static final int richbutton_title_tv=0x7f0e05c8;
        public static final int richbutton_top_view=0x7f0e05c3;
    }
    public static final class drawable {
        public static final int bg_richbutton_circle_red=0x7f0201bf;
        public static final int bg_richbutton_item_selector=0x7f0201c0;
        public static final int richbutton_arrow=0x7f020586;
    }
    public static final class color {
        public static final int richbutton_black=0x7f0d00ec;
        public static final int richbutton_dark_gray=0x7f0d00ed;
        public static final int richbutton_devide_color=0x7f0d00ee;
        public static final int richbutton_normal_color=0x7f0d00ef;
        public static final int richbutton_press_color=0x7f0d00f0;

        public static final int richbutton_summary_default_color=0x7f0d00f1;
        public static final int richbutton_tips_default_color=0x7f0d00f2;
        public static final int richbutton_title_default_color=0x7f0d00f3;
        public static final int richbutton_white=0x7f0d00f4;
    }

}
