// Stand-in for the chat SDK (com.alibaba.mobileim): the body of a custom message, as the platform's
// notice accounts send them: the content is data for the app to read (a notice's JSON), the summary
// the line shown for it in notifications, dialogs and lists.
package com.alibaba.mobileim.conversation;

public class YWCustomMessageBody extends YWMessageBody {

	private static final long serialVersionUID = 1L;

	private final String summary;

	public YWCustomMessageBody(String content, String summary) {
		super(content);
		this.summary = summary;
	}

	@Override
	public String getSummary() {
		return summary;
	}

	@Override
	YWMessageBody copyForReceiver() {
		return new YWCustomMessageBody(getContent(), summary);
	}
}
