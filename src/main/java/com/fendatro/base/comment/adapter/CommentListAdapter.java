/*
 * Binds each comment record to a list row: avatar, name, date, optional star rating, text, photo
 * grid and any existing reply. The comment type given to the constructor decides whether ratings
 * show and where an avatar tap leads. canReply, together with an empty reply, decides whether a
 * reply button appears. Row views come from a recycled holder, so each optional part is explicitly
 * shown or hidden on every bind.
 */
package com.fendatro.base.comment.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalnotra.adapter.ViewHolder;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.TimeUtil;
import com.dalnotra.view.gridview.NoScrollGridView;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.CommentListItemBean;
import com.fendatro.base.bean.ImageItemBean;
import com.fendatro.base.comment.BaseCommentListActivity;
import com.fendatro.base.comment.GridViewPicAdapter;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.contants.FendatroIntent;
import com.fendatro.base.dialog.FendatroScoreDialog;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.lib.R;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseListAdapter<CommentListItemBean> {
	private CommentType commentType;
	/**
	 * 是否显示评分条
	 */
	private boolean showScore = false;
	/**
	 * 是否可以回复点评
	 */
	private boolean canReply = false;

	public CommentListAdapter(Context context, List<CommentListItemBean> datas, CommentType commentType, boolean canReply) {
		super(context, datas, R.layout.item_comment_list);
		this.commentType = commentType;
		// Only comments addressed to a guide or written by a tourist carry a score; the other two
		// types hide the rating row.
		this.showScore = commentType == CommentType.COMMENT_TO_GUIDE || commentType == CommentType.COMMENT_OF_TOURIST;
		this.canReply = canReply;
	}

	@Override
	public void convert(ViewHolder holder, final CommentListItemBean item) {
		// 显示头像
		ImageView iv_head = (ImageView) holder.getView(R.id.comment_list_head_iv);
		// The stored avatar value is turned into a full picture URL before loading, using the
		// head-image display options.
		BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicHeaderUrl(item.getUser_avatar()), iv_head,
				BitmapHelper.headOptions);
		iv_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onHeadClick(item);
			}
		});
		// 显示用户名
		holder.setText(R.id.comment_list_name_tv, item.getUser_name());
		// 显示评论时间
		holder.setText(R.id.comment_list_time_tv, TimeUtil.getDateStringFromPhpTime(item.getRm_ctime(), "yyyy-MM-dd"));
		// 显示评分
		if (showScore) {
			holder.getView(R.id.comment_list_rating_ll).setVisibility(View.VISIBLE);
			RatingBar rb = (RatingBar) holder.getView(R.id.comment_list_comment_rb);
			float score = 0;
			// A null or non-numeric score leaves the bar at 0 stars instead of failing the bind;
			// for example "4.5" shows four and a half stars.
			try {
				score = Float.parseFloat(item.getRm_allsc());
			} catch (Exception e) {
			}
			rb.setRating(score);
			// Tapping the rating row opens the score dialog for this comment.
			holder.getView(R.id.comment_list_rating_ll).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showScoreDialog(item);
				}
			});
		} else {
			holder.getView(R.id.comment_list_rating_ll).setVisibility(View.GONE);
		}
		// 回复按钮的显示
		final Button btn_reply = (Button) holder.getView(R.id.comment_list_reply_btn);
		// The button appears only when replies are allowed and the comment has no reply yet. The
		// GONE branch matters because a recycled row may have shown it for another item.
		if (canReply && AbStrUtil.isEmpty(item.getRm_reply())) {
			btn_reply.setVisibility(View.VISIBLE);
			btn_reply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Replying is handed to the hosting activity; in any other context the tap
					// does nothing.
					if (mContext instanceof BaseCommentListActivity) {
						((BaseCommentListActivity) mContext).turnToReplyUserActivity(item);
					}
				}
			});
		} else {
			btn_reply.setVisibility(View.GONE);
		}

		// 显示内容
		holder.setText(R.id.comment_list_content_tv, item.getRm_content());
		// 显示图片
		initGvImg((NoScrollGridView) holder.getView(R.id.comment_list_image_gv), item);
		// 显示回复
		TextView tv_reply = (TextView) holder.getView(R.id.comment_list_reply_tv);
		// An empty reply hides the reply text; otherwise the reply is shown after a fixed
		// bracketed prefix.
		if (AbStrUtil.isEmpty(item.getRm_reply())) {
			tv_reply.setVisibility(View.GONE);
		} else {
			tv_reply.setVisibility(View.VISIBLE);
			holder.setText(R.id.comment_list_reply_tv, "[丸子对评论的回复]:" + item.getRm_reply());
		}
	}

	private void onHeadClick(CommentListItemBean item) {
		// Comments to a guide and comments of a guide open the commenter's home page by user id.
		// The two tourist types open the guide's home page by service id, but only inside the
		// tourist app; otherwise the tap is ignored.
		if (commentType == CommentType.COMMENT_TO_GUIDE) {
			mContext.startActivity(FendatroIntent.getUserHomePageActivityIntent(item.getUser_id()));
		} else if (commentType == CommentType.COMMENT_TO_TOURIST) {
			if (FendatroBaseApp.getInstance().isTouristApp()) {
				mContext.startActivity(FendatroIntent.getGuideHomePageActivityIntent(item.getSer_id()));
			}
		} else if (commentType == CommentType.COMMENT_OF_GUIDE) {
			mContext.startActivity(FendatroIntent.getUserHomePageActivityIntent(item.getUser_id()));
		} else if (commentType == CommentType.COMMENT_OF_TOURIST) {
			if (FendatroBaseApp.getInstance().isTouristApp()) {
				mContext.startActivity(FendatroIntent.getGuideHomePageActivityIntent(item.getSer_id()));
			}
		}
	}

	/**
	 * 显示评分对话框
	 * 
	 * @param dto
	 */
	private void showScoreDialog(CommentListItemBean dto) {
		// The dialog receives the whole comment record.
		FendatroScoreDialog dialog = new FendatroScoreDialog(mContext, dto);
		dialog.show();
	}

	/**
	 * 显示评论中的图片
	 * 
	 * @param gv
	 * @param item
	 */
	private void initGvImg(NoScrollGridView gv, CommentListItemBean item) {
		String photoStr = item.getRm_photo();
		// A missing photo string hides the grid.
		if (AbStrUtil.isEmpty(photoStr)) {
			gv.setVisibility(View.GONE);
		} else {
			// The photo field holds image keys joined by '-'. For example "a-b" yields two items,
			// each with a small thumbnail URL and a large URL built from the same key. A string of
			// only separators such as "-" splits to no elements, which the size check below turns
			// into a hidden grid.
			String[] strs = photoStr.split("-");
			List<ImageItemBean> imgItems = new ArrayList<ImageItemBean>();
			for (int i = 0; i < strs.length; i++) {
				ImageItemBean picItem = new ImageItemBean();
				picItem.setSmallImageUrl(FendatroBaseUrl.getPicSmallUrl(strs[i]));
				picItem.setBigImageUrl(FendatroBaseUrl.getPicUrl(strs[i]));
				imgItems.add(picItem);
			}

			if (imgItems != null && imgItems.size() > 0) {
				gv.setVisibility(View.VISIBLE);
				// A fresh picture adapter is set on every bind, so the grid never keeps images
				// from the recycled row's previous item.
				GridViewPicAdapter adapter_img = new GridViewPicAdapter(mContext, imgItems);
				gv.setAdapter(adapter_img);
			} else {
				gv.setVisibility(View.GONE);
			}
		}
	}
}
