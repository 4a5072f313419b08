/*
 * Comment list for the COMMENT_TO_GUIDE type whose header adds a score summary. The summary is an
 * overall star rating plus, for each star level from five down to one, a bar and a count. The
 * header stays hidden until a response reports a non-zero count, and notification 1 is cancelled
 * on each resume.
 */
package com.fendatro.base.comment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.CommentListBean;
import com.fendatro.base.comment.adapter.CommentType;
import com.fendatro.lib.R;

public class CommentToGuideFragment extends BaseCommentListFragment {

	private static final String TAG = CommentToGuideFragment.class.getSimpleName();

	private TextView tv_comment_total;
	private RatingBar rb_comment_total;

	private ProgressBar pb01, pb02, pb03, pb04, pb05;
	private TextView tv_comment_rb01, tv_comment_rb02, tv_comment_rb03, tv_comment_rb04, tv_comment_rb05;

	public CommentToGuideFragment() {
		super();
		commentType = CommentType.COMMENT_TO_GUIDE;
	}

	@Override
	protected View initHeadView() {
		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		View headView = mInflater.inflate(R.layout.layout_comment_list_head,
				null);
		// Hidden until setHeadViewData sees a non-zero count.
		headView.setVisibility(View.GONE);
		tv_comment_total = (TextView) headView
				.findViewById(R.id.tv_comment_total);
		rb_comment_total = (RatingBar) headView
				.findViewById(R.id.rb_comment_total);

		pb01 = (ProgressBar) headView.findViewById(R.id.pb01);
		pb02 = (ProgressBar) headView.findViewById(R.id.pb02);
		pb03 = (ProgressBar) headView.findViewById(R.id.pb03);
		pb04 = (ProgressBar) headView.findViewById(R.id.pb04);
		pb05 = (ProgressBar) headView.findViewById(R.id.pb05);

		tv_comment_rb01 = (TextView) headView.findViewById(R.id.tv_comment_rb01);
		tv_comment_rb02 = (TextView) headView.findViewById(R.id.tv_comment_rb02);
		tv_comment_rb03 = (TextView) headView.findViewById(R.id.tv_comment_rb03);
		tv_comment_rb04 = (TextView) headView.findViewById(R.id.tv_comment_rb04);
		tv_comment_rb05 = (TextView) headView.findViewById(R.id.tv_comment_rb05);

		return headView;
	}

	@Override
	protected void setHeadViewData(CommentListBean bean) {
		if (bean.getCount() != 0) {
			headView.setVisibility(View.VISIBLE);
			tv_comment_total.setText(String.format("共%d条评论", bean.getCount()));

			float allsc = 0.0f;
			try {
				// A missing or malformed score leaves the rating at 0 instead of failing the
				// update. The rounding below works like this: 4.7 gives floor(9.4)/2 = 4.5, and
				// 3.2 gives 3.0.
				allsc = Float.parseFloat(bean.getAllsc());
			} catch (Exception e) {
			}
			// 评分向下取整到0.5
			rb_comment_total.setRating((float) (Math.floor(2.0f * allsc) / 2.0));

			// Bars run from five stars (pb01) down to one star (pb05). Each bar shows its share of
			// the total as a whole percentage, truncated by integer division: 3 of 7 gives 300/7 =
			// 42. The count check above keeps the divisor non-zero.
			pb01.setProgress(bean.getScore5() * 100 / bean.getCount());
			pb02.setProgress(bean.getScore4() * 100 / bean.getCount());
			pb03.setProgress(bean.getScore3() * 100 / bean.getCount());
			pb04.setProgress(bean.getScore2() * 100 / bean.getCount());
			pb05.setProgress(bean.getScore1() * 100 / bean.getCount());

			// The text labels follow the same five-to-one order as the bars.
			tv_comment_rb01.setText("" + bean.getScore5());
			tv_comment_rb02.setText("" + bean.getScore4());
			tv_comment_rb03.setText("" + bean.getScore3());
			tv_comment_rb04.setText("" + bean.getScore2());
			tv_comment_rb05.setText("" + bean.getScore1());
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
