package com.dalnotra.gifmovieview;

public final class R {
	public static final class attr {
		public static final int Gif=0x7f01007e;
		public static final int GifMoviewViewStyle=0x7f010063;
		public static final int Paused=0x7f01007f;
	}
	public static final class styleable {
		public static final int CustomTheme_GifMoviewViewStyle=0;
		public static final int[] CustomTheme={
			0x7f010063
		};
		public static final int GifMoviewView_Gif=0;
		public static final int GifMoviewView_Paused=1;
		public static final int[] GifMoviewView={
			0x7f01007e, 0x7f01007f
		};
	}
	public static final class style {
		public static final int Widget_GifMoviewView=0x7f090177;
	}
}
