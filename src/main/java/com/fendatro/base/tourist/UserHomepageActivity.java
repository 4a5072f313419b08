/*
 * Shows a user's homepage for the id passed in the "user_id" extra: avatar, name, a card panel,
 * the current time and a preview of the newest comment about the user. setViewData reads userId
 * and the view fields, so initData and initView must have run before it. The page first draws with
 * empty data. getUserInfo then posts a request, and its success handler stores userInfoBean,
 * redraws the info and chains into getLastComment. getLastComment stores guideLastComment and
 * redraws the comment preview, so the comment request starts only after user info has loaded.
 * Tapping either comment block opens CommentListActivity, and a fragment class name in the intent
 * picks which list it shows.
 */
package com.fendatro.base.tourist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.TimeUtil;
import com.dalnotra.view.imageview.CircleImageView;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.bean.BaseBean;
import com.fendatro.base.bean.CommentListBean;
import com.fendatro.base.bean.CommentListItemBean;
import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.base.comment.CommentListActivity;
import com.fendatro.base.comment.CommentOfTouristFragment;
import com.fendatro.base.comment.CommentToTouristFragment;
import com.fendatro.base.common.FendatroCardView;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.view.CustomScalingImageView;
import com.fendatro.lib.R;

import java.util.Date;

import org.apache.http.Header;

/** 
 * 用户主页
 */
public class UserHomepageActivity extends FendatroBaseActivity implements View.OnClickListener {
	
	//统计内容
	protected TextView userNoteTextView;
	
	//卡包
	protected FendatroCardView cardView;
	
	//评论入口
	//向游客点评内容
	protected LinearLayout commentLayout;
	protected TextView commentCountTextView;
	protected CircleImageView commentHeaderImageView;
	protected TextView commentNameTextView;
	protected TextView commentTimeTextView;
	protected TextView commentContentTextView;
	protected TextView commentsButton;
	
	//别人向我点评
	protected LinearLayout myCommentLayout;
	protected TextView myCommentCountTextView;
	protected CircleImageView myCommentHeaderImageView;
	protected TextView myCommentNameTextView;
	protected TextView myCommentTimeTextView;
	protected TextView myCommentContentTextView;
	protected TextView myCommentsButton;
	
	//用户基本信息
	protected TextView nameTextView;
	protected TextView areaTextView;
	protected TextView timeTextView;
	protected CustomScalingImageView headerImageView;
	
	
	/**
	 * Id of the profile shown. It comes only from the intent and is passed to every request and to
	 * both comment lists.
	 */
	protected String userId;
	/**
	 * Null until the user-info request succeeds. resetInfoViewData and onClick both allow for the
	 * null case.
	 */
	protected UserInfoBean userInfoBean;
	
	/**
	 * Null until the comment request succeeds. While it is null, setCommentViewsData keeps the
	 * comment block hidden.
	 */
	protected CommentListBean guideLastComment;
	protected CommentListBean myLastComment;
	
	//*********************************************导游信息***************************************************************//

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_user_homepage);
		
		initTitle(R.string.home_page_activity_title);
	}

	@Override
	public void initData(Bundle bundle) {
		// Null when the extra is absent. setViewData then ends the activity before any request is
		// sent.
		userId = getIntent().getStringExtra("user_id");
	}

	@Override
	public void initView() {
		headerImageView = (CustomScalingImageView) findViewById(R.id.user_homepage_activity_header_iv);
		nameTextView = (TextView) findViewById(R.id.user_homepage_activity_name_tv);
		areaTextView = (TextView) findViewById(R.id.user_homepage_activity_area_tv);
		timeTextView = (TextView) findViewById(R.id.user_homepage_activity_time_tv);
		userNoteTextView = (TextView) findViewById(R.id.user_homepage_activity_user_note_tv);
		
		
		cardView = (FendatroCardView) findViewById(R.id.user_homepage_activity_fendatro_card_view);
		
		//向游客点评
		commentLayout = (LinearLayout) findViewById(R.id.user_homepage_activity_comment_layout);
		commentCountTextView = (TextView) findViewById(R.id.user_homepage_activity_comment_count_tv);
		commentHeaderImageView = (CircleImageView) findViewById(R.id.user_homepage_activity_comment_header_photo_iv);
		commentNameTextView = (TextView) findViewById(R.id.user_homepage_activity_comment_name_tv);
		commentTimeTextView = (TextView) findViewById(R.id.user_homepage_activity_comment_time_tv);
		commentContentTextView = (TextView) findViewById(R.id.user_homepage_activity_comment_content_tv);
		commentsButton = (TextView) findViewById(R.id.user_homepage_activity_all_comment_btn);
		
		//别人向我点评
		myCommentLayout = (LinearLayout) findViewById(R.id.user_homepage_activity_my_comment_layout);
		myCommentCountTextView = (TextView) findViewById(R.id.user_homepage_activity_my_comment_count_tv);
		myCommentHeaderImageView = (CircleImageView) findViewById(R.id.user_homepage_activity_my_comment_header_photo_iv);
		myCommentNameTextView = (TextView) findViewById(R.id.user_homepage_activity_my_comment_name_tv);
		myCommentTimeTextView = (TextView) findViewById(R.id.user_homepage_activity_my_comment_time_tv);
		myCommentContentTextView = (TextView) findViewById(R.id.user_homepage_activity_my_comment_content_tv);
		myCommentsButton = (TextView) findViewById(R.id.user_homepage_activity_my_all_comment_btn);
	}

	@Override
	public void setViewData() {
		// A missing or empty id shows an error toast and closes the page, so none of the setup
		// below runs.
		if (AbStrUtil.isEmpty(userId)) {
			showToast("数据出错！");
			finish();
		} else {
			// On this first call userInfoBean is still null, so only the note line is hidden. The
			// success handler of getUserInfo calls it again with real data.
			resetInfoViewData();
			// Shows the device's current time formatted as "HH:mm", not a value from the server.
			timeTextView.setText(TimeUtil.getDateStringWithFormate(new Date(), 8, "HH:mm"));
			
			//加载背景背包面板
			cardView.setFendatroPassportId(userId);
			
			//向游客点评
			commentLayout.setOnClickListener(this);
			//别人向我点评
			myCommentLayout.setOnClickListener(this);
			
			// guideLastComment is still null here, so this call hides the comment block until
			// getLastComment fills it.
			setCommentViewsData();
			
			//获取导游信息
			getUserInfo();
		}
	}

	@Override
	public void onClick(View v) {
		// Both blocks open the same list activity. They differ only in the fragment class name and
		// the title extra.
		int viewId = v.getId();
		if (viewId == R.id.user_homepage_activity_comment_layout) {
			Intent intent = new Intent(this, CommentListActivity.class);
			intent.putExtra("fragment_class", CommentToTouristFragment.class.getName());
			// Before user info arrives, the title is just "点评" with no name after it.
			intent.putExtra("activity_title", "点评" + (userInfoBean == null ? "" : userInfoBean.getUser_name()));
			intent.putExtra("user_id", userId);
			startActivity(intent);
		} else if (viewId == R.id.user_homepage_activity_my_comment_layout) {
			Intent intent = new Intent(this, CommentListActivity.class);
			intent.putExtra("fragment_class", CommentOfTouristFragment.class.getName());
			intent.putExtra("activity_title", "评论");
			intent.putExtra("user_id", userId);
			startActivity(intent);
		}
	}

	/**
	 * Can run before any data has loaded: with userInfoBean null it only hides the note line. The
	 * avatar URL is built with getPicUrl, unlike the comment avatar, which uses getPicHeaderUrl.
	 */
	private void resetInfoViewData() {
		userNoteTextView.setVisibility(View.GONE);
		if (userInfoBean != null) {
			nameTextView.setText(userInfoBean.getUser_name());
			BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicUrl(userInfoBean.getUser_avatar()), headerImageView);
			
			if (!AbStrUtil.isEmpty(userInfoBean.getUser_note())) {
				userNoteTextView.setText(userInfoBean.getUser_note());
				userNoteTextView.setVisibility(View.GONE);
			} else {
				userNoteTextView.setVisibility(View.GONE);
			}
		}
	}

	private void setCommentViewsData() {
		if (guideLastComment != null) {
			// Both the total count and the returned list must be non-empty. A positive count with
			// an empty list would make get(0) below throw.
			if (guideLastComment.getCount() > 0 && guideLastComment.getResult().size() > 0) {
				commentLayout.setVisibility(View.VISIBLE);
				// The number comes from the server's total, not from the list size. A count of 12
				// with the single fetched item reads "12条大家对我的点评".
				commentCountTextView.setText(String.format("%d条大家对我的点评", guideLastComment.getCount()));
				CommentListItemBean lastComment = guideLastComment.getResult().get(0);
				BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicHeaderUrl(lastComment.getUser_avatar()), commentHeaderImageView, BitmapHelper.headOptions);
				commentNameTextView.setText(lastComment.getUser_name());
				// The timestamp goes through getDateStringFromPhpTime with the pattern "yyyy年MM月",
				// so only year and month are shown.
				commentTimeTextView.setText(String.format("评论于%s", TimeUtil.getDateStringFromPhpTime(lastComment.getRm_ctime(), "yyyy年MM月")));
				commentContentTextView.setText(lastComment.getRm_content());
			} else {
				commentLayout.setVisibility(View.GONE);
			}
		} else {
			commentLayout.setVisibility(View.GONE);
		}
	}
	
	private void getUserInfo() {
		if (AbStrUtil.isEmpty(userId)) {
			showToast("数据异常");
			return;
		}
		HttpManager.post(this,
				FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_USER_GET_USER),
				FendatroBaseParams.getUserInfoParams(userId),
				new FendatroHttpResponseHandler(this,true,true) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						BaseBean<UserInfoBean> locBaseBean = (BaseBean<UserInfoBean>) FendatroParse
								.getParseBean(responseBody,	UserInfoBean.class);
						// A failed parse or an unsuccessful result returns early. In that case
						// userInfoBean stays null and the comment request is never sent.
						if (locBaseBean == null) {
							showToast("数据异常，请重试");
							return;
						} else if (!locBaseBean.isSuccess()) {
							locBaseBean.showMessageWithCode();
							return;
						}
						// The bean is stored before resetInfoViewData, which reads it, and the
						// comment chain starts only after this point.
						userInfoBean = locBaseBean.getResult();
						resetInfoViewData();
						getLastComment();
					}
				});
	}
	
	/**
	 * 获取游客最后一条对导游的点评
	 */
	private void getLastComment() {
		HttpManager.post(this,
				FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_COMMENT_GET_USER_LIST),
				FendatroBaseParams.getCommentListParams(userId, 0, 1),
				new FendatroHttpResponseHandler(this,true,true) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);

						CommentListBean locBaseBean = (CommentListBean) FendatroParse
								.getParseObjectListBean(responseBody,
										CommentListBean.class);
						if (locBaseBean == null) {
							
						} else if (!locBaseBean.isSuccess()) {
							locBaseBean.showMessageWithCode();
						} else {
							// The bean is stored first because setCommentViewsData reads the
							// field, not a parameter.
							guideLastComment = locBaseBean;
							setCommentViewsData();
							
							getMyLastComment();
						}
					}
				});
	
	}
	
	private void getMyLastComment() {
	}

}
