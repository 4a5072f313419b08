/*
 * Comment list for the COMMENT_TO_TOURIST type whose header shows just the comment total. It
 * reuses the shared header layout with the score block hidden, and cancels notification 1 on each
 * resume.
 */
package com.fendatro.base.comment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.CommentListBean;
import com.fendatro.base.comment.adapter.CommentType;
import com.fendatro.lib.R;

/**
 * 指导员点评游客
 */
public class CommentToTouristFragment extends BaseCommentListFragment {

	private static final String TAG = CommentToTouristFragment.class.getSimpleName();

	private TextView tv_comment_total;

	public CommentToTouristFragment() {
		super();
		commentType = CommentType.COMMENT_TO_TOURIST;
	}

	@Override
	protected View initHeadView() {
		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		View headView = mInflater.inflate(R.layout.layout_comment_list_head,
				null);
		// Starts hidden, so an empty or still-loading list shows no header.
		headView.setVisibility(View.GONE);
		tv_comment_total = (TextView) headView
				.findViewById(R.id.tv_comment_total);

		// 隐藏评分模块
		headView.findViewById(R.id.comment_head_score_ll).setVisibility(View.GONE);

		return headView;
	}

	@Override
	protected void setHeadViewData(CommentListBean bean) {
		// Shown with the total, for example 共12条评论 for a count of 12, and hidden again when the
		// count drops to 0.
		if (bean.getCount() != 0) {
			headView.setVisibility(View.VISIBLE);
			tv_comment_total.setText(String.format("共%d条评论", bean.getCount()));
		} else {
			headView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 取消评论通知
		FendatroBaseApp.getInstance().getNotificationHelper().cancel(1);
	}
}
