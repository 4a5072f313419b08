/*
 * Four comment categories that select score display and avatar navigation.
 */
package com.fendatro.base.comment.adapter;

public enum CommentType {
	COMMENT_TO_GUIDE, 
	COMMENT_OF_GUIDE, 
	COMMENT_TO_TOURIST, 
	COMMENT_OF_TOURIST; 
}
