// Stand-in for the chat SDK (com.alibaba.mobileim): the body of a text message, and the base of
// the image and audio bodies. The content of a text message is its text.
package com.alibaba.mobileim.conversation;

import java.io.Serializable;

public class YWMessageBody implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String content;

	public YWMessageBody(String content) {
		this.content = content;
	}

	/** The text, or for image and audio messages the address (local path or url) of the file. */
	public String getContent() {
		return content;
	}

	/** One line for notices and lists: the text itself for text messages. */
	public String getSummary() {
		return content;
	}

	/** The receiver's own copy of this body (a file not fetched yet on its side). */
	YWMessageBody copyForReceiver() {
		return new YWMessageBody(content);
	}
}
