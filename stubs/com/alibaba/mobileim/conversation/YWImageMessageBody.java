// Stand-in for the chat SDK (com.alibaba.mobileim): the body of an image message. The content is
// the small picture, the original content the full one; both are addresses an image loader can
// open (a local file is given as a file:// uri).
package com.alibaba.mobileim.conversation;

public class YWImageMessageBody extends YWMessageBody {

	private static final long serialVersionUID = 1L;

	private final String oriContent;
	private final int width;
	private final int height;
	private final int size;
	private final String mimeType;

	public YWImageMessageBody(String content, String oriContent, int width, int height, int size, String mimeType) {
		super(content);
		this.oriContent = oriContent;
		this.width = width;
		this.height = height;
		this.size = size;
		this.mimeType = mimeType;
	}

	public String getOriContent() {
		return oriContent;
	}

	/** Width of the original picture in pixels, 0 when unknown. */
	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	@Override
	public String getSummary() {
		return "[图片]";
	}

	@Override
	YWMessageBody copyForReceiver() {
		return new YWImageMessageBody(getContent(), oriContent, width, height, size, mimeType);
	}
}
