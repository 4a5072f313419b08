package com.obladex.mediachooser;

import java.util.ArrayList;

/**
 * 选图界面共享的设置与当前选择。MediaChooseActivity每次打开时重设。
 */
public class MediaChooserConstants {

	/** 最多可选的图片数 */
	public static int MAX_MEDIA_LIMIT = 9;

	/** 0 单选：点一张即返回；其他值 多选：勾选后点发送 */
	public static int choiceMode = 0;

	/** 已选图片的文件路径，按选择先后排列 */
	public static ArrayList<String> selectMediaList = new ArrayList<String>();
}
