/*
 * Decodes EmojiParser's [e]hex[/e] codes back into characters. For chat display, it then wraps
 * each run of consecutive emoji code points in one AbsoluteSizeSpan, so the whole run draws at the
 * given pixel size.
 */
package com.fendatro.base.message.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情解析：把EmojiParser的代码（"[e]1f600[/e]"）还原成emoji字符，聊天中再把emoji放大到图标大小。
 */
public class ParseEmojiMsgUtil {

	private static final Pattern EMOJI_CODE = Pattern.compile(Pattern.quote(EmojiParser.CODE_START)
			+ "([0-9a-fA-F]{1,6})" + Pattern.quote(EmojiParser.CODE_END));

	/**
	 * 代码还原成emoji字符；不是有效码点的代码原样保留，null返回null
	 */
	public static String parseEmojiStr(String text) {
		// Text without the start marker cannot hold a code, so it skips the regex entirely.
		if (text == null || text.indexOf(EmojiParser.CODE_START) < 0) {
			return text;
		}
		Matcher matcher = EMOJI_CODE.matcher(text);
		StringBuffer sb = new StringBuffer(text.length());
		while (matcher.find()) {
			// The pattern allows at most six hex digits, so parsing cannot overflow; a value above
			// 0x10FFFF, such as ffffff, fails isValidCodePoint and the code text is kept.
			int codePoint = Integer.parseInt(matcher.group(1), 16);
			String replacement = Character.isValidCodePoint(codePoint) ? new String(Character.toChars(codePoint)) : matcher.group();
			// Quoting matters when a code decodes to $ or a backslash, for example [e]24[/e],
			// which appendReplacement would otherwise read as a group reference.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * 聊天显示用：还原代码，并把每个emoji设为size像素大小
	 * 
	 * @param context
	 * @param text 消息内容，null按空串处理
	 * @param size emoji的大小（像素）
	 */
	public static SpannableString getExpressionString(Context context, String text, int size) {
		String content = parseEmojiStr(text == null ? "" : text);
		SpannableString spannable = new SpannableString(content);
		int i = 0;
		while (i < content.length()) {
			int start = i;
			// A run of emoji characters (with joiners and variation selectors) gets one span.
			while (i < content.length() && EmojiParser.isEmoji(content.codePointAt(i))) {
				i += Character.charCount(content.codePointAt(i));
			}
			if (i > start) {
				spannable.setSpan(new AbsoluteSizeSpan(size), start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				i += Character.charCount(content.codePointAt(i));
			}
		}
		return spannable;
	}
}
