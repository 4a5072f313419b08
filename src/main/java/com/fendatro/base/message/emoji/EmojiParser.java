/*
 * Encodes emoji characters in outgoing text as [e]hex[/e] codes and supplies isEmoji, the test
 * ParseEmojiMsgUtil also uses when sizing emoji runs. Text is walked by code point, so a surrogate
 * pair counts as one character.
 */
package com.fendatro.base.message.emoji;

/**
 * 表情转码：把输入中的emoji字符转成文字代码再提交给服务器，如 "😀" 转成 "[e]1f600[/e]"。
 * ParseEmojiMsgUtil.parseEmojiStr turns the codes back into the characters for display.
 */
public class EmojiParser {

	/** 代码的前缀与后缀，中间是十六进制的Unicode码点 */
	public static final String CODE_START = "[e]";
	public static final String CODE_END = "[/e]";

	private static EmojiParser instance;

	private EmojiParser() {
	}

	/**
	 * Lazily creates the single instance; synchronized so two threads cannot both create one.
	 */
	public static synchronized EmojiParser getInstance() {
		if (instance == null) {
			instance = new EmojiParser();
		}
		return instance;
	}

	/**
	 * 把文字中的emoji字符转为代码；其他字符不变，null返回null
	 */
	public String parseEmoji(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			int codePoint = text.codePointAt(i);
			if (isEmoji(codePoint)) {
				// Integer.toHexString gives lowercase hex without padding, so U+1F600 becomes
				// [e]1f600[/e] and U+2764 becomes [e]2764[/e].
				sb.append(CODE_START).append(Integer.toHexString(codePoint)).append(CODE_END);
			} else {
				sb.appendCodePoint(codePoint);
			}
			i += Character.charCount(codePoint);
		}
		return sb.toString();
	}

	/**
	 * 是否是emoji字符：补充平面的字符（大部分emoji）和基本平面里的符号与装饰符号区
	 */
	public static boolean isEmoji(int codePoint) {
		return Character.isSupplementaryCodePoint(codePoint)
				|| (codePoint >= 0x2600 && codePoint <= 0x27BF) // 杂项符号、装饰符号
				|| (codePoint >= 0x2B00 && codePoint <= 0x2BFF) // 杂项符号和箭头
				|| (codePoint >= 0xFE00 && codePoint <= 0xFE0F) // 变体选择符
				|| codePoint == 0x200D; // 零宽连接符（组合emoji）
	}
}
