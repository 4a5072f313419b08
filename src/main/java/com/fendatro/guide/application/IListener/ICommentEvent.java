/*
 * Callback interface with one method, fired when a comment is added.
 */
package com.fendatro.guide.application.IListener;

public interface ICommentEvent {

	/**
	 * 添加评论
	 */
	public void onComment();
}
