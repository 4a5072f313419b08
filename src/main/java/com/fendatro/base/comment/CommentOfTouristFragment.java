/*
 * Comment list for the COMMENT_OF_TOURIST type. Its header shows only the total count, with the
 * score block hidden, and notification 1 is cancelled on each resume.
 */
package com.fendatro.base.comment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.CommentListBean;
import com.fendatro.base.comment.adapter.CommentType;
import com.fendatro.lib.R;

public class CommentOfTouristFragment extends BaseCommentListFragment {

	private TextView tv_comment_total;

	public CommentOfTouristFragment() {
		super();
		commentType = CommentType.COMMENT_OF_TOURIST;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 取消评论通知
		FendatroBaseApp.getInstance().getNotificationHelper().cancel(1);
	}

	@Override
	protected View initHeadView() {
		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		View headView = mInflater.inflate(R.layout.layout_comment_list_head,
				null);
		// Starts hidden so nothing shows before the first response; setHeadViewData reveals it
		// only when the count is non-zero.
		headView.setVisibility(View.GONE);
		tv_comment_total = (TextView) headView
				.findViewById(R.id.tv_comment_total);

		headView.findViewById(R.id.comment_head_score_ll).setVisibility(View.GONE);

		return headView;
	}

	@Override
	protected void setHeadViewData(CommentListBean bean) {
		// A zero count hides the header again, for example after a refresh that returns no
		// comments.
		if (bean.getCount() != 0) {
			headView.setVisibility(View.VISIBLE);
			tv_comment_total.setText(String.format("共%d条评论", bean.getCount()));
		} else {
			headView.setVisibility(View.GONE);
		}
	}
}
