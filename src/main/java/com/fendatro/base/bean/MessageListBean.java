/*
 * Holds a list of message items, kept in a field named result, plus a total count.
 */
package com.fendatro.base.bean;

import java.util.LinkedList;

public class MessageListBean extends BaseObjectBean {

	private static final long serialVersionUID = -831662241145110666L;

	private String count;

	private LinkedList<MessageListItemBean> result;

	/**
	 * Parses the stored text, so setCount(7) reads back as 7; null or non-numeric text throws
	 * NumberFormatException.
	 */
	public int getCount() {
		return Integer.valueOf(count);
	}

	public void setCount(int count) {
		this.count = "" + count;
	}

	public LinkedList<MessageListItemBean> getMessageList() {
		return result;
	}

	public void setMessageList(LinkedList<MessageListItemBean> messageList) {
		this.result = messageList;
	}

}
