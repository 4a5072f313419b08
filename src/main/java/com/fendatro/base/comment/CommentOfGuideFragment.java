/*
 * Comment list for the COMMENT_OF_GUIDE type, with no header; on each resume it cancels
 * notification 1.
 */
package com.fendatro.base.comment;

import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.comment.adapter.CommentType;

public class CommentOfGuideFragment extends BaseCommentListFragment {

	private static final String TAG = CommentOfGuideFragment.class.getSimpleName();

	public CommentOfGuideFragment() {
		super();
		commentType = CommentType.COMMENT_OF_GUIDE;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 取消评论通知
		FendatroBaseApp.getInstance().getNotificationHelper().cancel(1);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
