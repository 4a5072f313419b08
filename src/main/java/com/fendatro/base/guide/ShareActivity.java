/*
 * Shows a guide's service picture, avatar and name, lets the user share the guide page to WeChat,
 * like the guide, and lists up to ten likers in a grid. initData reads the guide fields from
 * intent extras and starts a first like request whose reply replaces count and fills the datas
 * list that the grid adapter reads. setViewData closes the screen when no guide id arrived;
 * otherwise it binds the images and wires the click listeners. Both that request and a newly
 * accepted like rewrite count and call resetZanViewsData, which decides whether the total row
 * opens ShareLikeActivity. A like made here is reported back through the activity result and an
 * EventBus post.
 */
package com.fendatro.base.guide;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.listner.IDataCallback;
import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.LikeListBean;
import com.fendatro.base.bean.LikeListItemBean;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.net.LikeHttpManager;
import com.fendatro.base.wechat.WechatBaseManager;
import com.fendatro.base.wechat.WechatShareEntity;
import com.fendatro.lib.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends FendatroBaseActivity implements
		View.OnClickListener {
	/**
	 * Extra keys the launcher sets; ShareLikeActivity declares its id and count keys with these
	 * same two string values.
	 */
	public static final String INTENT_KEY_LIKE_COUNT = "ShareActivity.INTENT_KEY_LIKE_COUNT";
	public static final String INTENT_KEY_GUIDE_ID = "ShareActivity.INTENT_KEY_GUIDE_ID";
	public static final String INTENT_KEY_GUIDE_SER_FACE = "ShareActivity.INTENT_KEY_GUIDE_SER_FACE";
	public static final String INTENT_KEY_GUIDE_NAME = "ShareActivity.INTENT_KEY_GUIDE_NAME";
	public static final String INTENT_KEY_GUIDE_AVATAR = "ShareActivity.INTENT_KEY_GUIDE_AVATAR";
	public static final String INTENT_KEY_SER_TITLE = "ShareActivity.INTENT_KEY_SER_TITLE";
	/**
	 * Page size of the like request, cap on the grid's list, and the count from which the total
	 * row becomes a link to the full list.
	 */
	private static final int GET_COUNT_LIMIT = 10;
	private ImageView mainImageView;
	private ImageView guideHeaderImageView;
	private TextView guideNameTextView;
	private TextView friendsCircleTextView;
	private TextView friendTextView;
	private TextView iLikeTextView;
	private GridView likeGridView;

	private LinearLayout zanTotalLayout;
	private TextView zanTotalTextView;
	private TextView viewZanTotalTextView;

	/**
	 * Built over the datas list below, so changing that list and then calling notifyDataSetChanged
	 * is how the grid updates.
	 */
	private ShareLikeGridviewAdapter adapter;
	// 点赞信息
	private List<LikeListItemBean> datas = new ArrayList<LikeListItemBean>();
	private ImageView headerImageView;
	private TextView nameTextView;
	private EditText inputEditText;
	private Button sendMsgButton;
	private LinearLayout msgTotalLayout;
	private TextView msgTotalTextView;

	/**
	 * Starts as the passed extra, is overwritten by the server total, and is incremented locally
	 * after a new like.
	 */
	private int count;// 点赞人数
	private String guideId;
	private String guideSerFace;
	private String guideName;
	private String guideAvatar;
	private String serTitle;
	// 是否点过赞
	private boolean isDoLiked = false;

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_share);
		initTitle("我喜欢");
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		if (getIntent() != null) {
			// getIntExtra falls back to 0 when the extra is missing, which renders the no-likes
			// prompt until the server answers.
			count = getIntent().getIntExtra(INTENT_KEY_LIKE_COUNT, 0);
			guideId = getIntent().getStringExtra(INTENT_KEY_GUIDE_ID);
			guideSerFace = getIntent().getStringExtra(INTENT_KEY_GUIDE_SER_FACE);
			guideName = getIntent().getStringExtra(INTENT_KEY_GUIDE_NAME);
			guideAvatar = getIntent().getStringExtra(INTENT_KEY_GUIDE_AVATAR);
			serTitle = getIntent().getStringExtra(INTENT_KEY_SER_TITLE);
		}
		// Falls back to the default title when the name is null or empty.
		initTitle(AbStrUtil.isEmpty(guideName)?"我喜欢":guideName);
		adapter = new ShareLikeGridviewAdapter(this, datas);
		// 查看点赞信息
		if (!AbStrUtil.isEmpty(guideId)) {
			// The server total in the reply replaces the count taken from the extras, so the label
			// follows the server even if the caller's number was stale.
			LikeHttpManager.getLikeList(this, guideId, GET_COUNT_LIMIT, true, new IDataCallback() {

				@Override
				public void onSuccess(Object... args) {
					if (args != null) {
						LikeListBean bean = (LikeListBean) args[0];
						count = bean.getCount();
						resetZanViewsData();
						// Appends into the list the adapter already holds instead of replacing it.
						datas.addAll(bean.getResult());
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	@Override
	public void initView() {
		mainImageView = (ImageView) findViewById(R.id.share_activity_main_picture_iv);
		guideHeaderImageView = (ImageView) findViewById(R.id.share_activity_guide_header_im);
		guideNameTextView = (TextView) findViewById(R.id.share_activity_guide_header_name_tv);
		friendsCircleTextView = (TextView) findViewById(R.id.share_activity_wechat_friends_circle_tv);
		friendTextView = (TextView) findViewById(R.id.share_activity_wechat_friend_tv);
		iLikeTextView = (TextView) findViewById(R.id.share_activity_i_like_tv);
		likeGridView = (GridView) findViewById(R.id.share_activity_like_gridview);
		zanTotalLayout = (LinearLayout) findViewById(R.id.share_activity_zan_total_layout);
		zanTotalTextView = (TextView) findViewById(R.id.share_activity_zan_total_tv);
		viewZanTotalTextView = (TextView) findViewById(R.id.share_activity_view_zan_total_tv);
		headerImageView = (ImageView) findViewById(R.id.share_activity_header_im);
		nameTextView = (TextView) findViewById(R.id.share_activity_header_name_tv);
		inputEditText = (EditText) findViewById(R.id.share_activity_input_et);
		sendMsgButton = (Button) findViewById(R.id.share_activity_send_msg_btn);
		msgTotalLayout = (LinearLayout) findViewById(R.id.share_activity_msg_total_layout);
		msgTotalTextView = (TextView) findViewById(R.id.share_activity_msg_total_tv);
	}

	@Override
	public void setViewData() {
		// Runs before any image or listener is bound, so a screen without a guide id closes with
		// nothing wired up.
		if (AbStrUtil.isEmpty(guideId)) {	//	没有导游id,直接退出
			showToast("数据异常");
			finish();
			return;
		}
		// 设置主图像
		if (!AbStrUtil.isEmpty(guideSerFace)) {
			BitmapHelper.getInstance().displayImage(
					FendatroBaseUrl.getPicUrl(guideSerFace), mainImageView);
		}
		// 设置导游数据
		if (!AbStrUtil.isEmpty(guideAvatar)) {
			BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicHeaderUrl(guideAvatar),
					guideHeaderImageView, BitmapHelper.headOptions);
		}
		guideNameTextView.setText(AbStrUtil.stringNotNull(guideName));

		likeGridView.setAdapter(adapter);

		// Renders the total from the extra count; the request callback renders it again with the
		// server's total.
		resetZanViewsData();

		friendsCircleTextView.setOnClickListener(this);
		friendTextView.setOnClickListener(this);
		iLikeTextView.setOnClickListener(this);
	}
	
	@Override
	public void onBackPressed() {
		// isDoLiked is set only after a like the server accepted as new, so the caller gets
		// RESULT_OK only when the like total changed on this visit.
		if (isDoLiked) {
			setResult(RESULT_OK);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		// Dispatch by view id; the two share labels differ only in the flag passed to
		// doWechatShare.
		if (v.getId() == R.id.share_activity_wechat_friends_circle_tv) {
			doWechatShare(false);
		} else if (v.getId() == R.id.share_activity_wechat_friend_tv) {
			doWechatShare(true);
		} else if (v.getId() == R.id.share_activity_i_like_tv) {//	点赞
			// Liking needs a logged-in user; otherwise the login screen opens and no request is
			// sent.
			if (!FendatroBaseApp.isLogin()) {
				FendatroBaseApp.getInstance().gotoLoginScreen(this);
			} else {
				LikeHttpManager.doLike(this, guideId, true, new IDataCallback() {
					
					@Override
					public void onSuccess(Object... args) {
						if (args != null) {
							// Result code 1101 is handled as an earlier like by this user, leaving
							// count and the grid unchanged.
							if (1101==((ResultOnlyBean)(args[0])).getCode()) {
								showToast("已赞过");
							} else {
								isDoLiked = true;	//	已点赞
								showToast("点赞成功");
								//	更新点赞数
								count ++;
								// Incrementing locally keeps the label current without refetching;
								// for example 9 becomes 10, which also makes the total row a link.
								resetZanViewsData();
								//	在GridView添加点赞信息
								LikeListItemBean bean = new LikeListItemBean();
								bean.setUser_id(FendatroBaseApp.getUserLoginId());
								bean.setGuide_id(guideId);
								bean.setUser_name(FendatroBaseApp.getUserName());
								// Uses an empty avatar when no user info bean is available; the
								// adapter then skips loading an image.
								bean.setUser_avatar(null==FendatroBaseApp.getUserInfoBean()?"":FendatroBaseApp.getUserInfoBean().getUser_avatar());
								// Inserted at index 0 so the newest like shows first in the grid.
								datas.add(0, bean);
								// Keeps the list at the limit: ten entries plus the new one give a
								// size of 11, and removing index 9 brings it back to 10.
								if (datas.size()>GET_COUNT_LIMIT) {
									datas.remove(GET_COUNT_LIMIT-1);
								}
								adapter.notifyDataSetChanged();
								
								// Posts the new entry on the default EventBus so subscribers
								// elsewhere can reflect the like.
								EventBus.getDefault().post((LikeListItemBean)(bean));
							}
						}
					}
				});
			}
		} else if (v.getId() == R.id.share_activity_zan_total_layout) {
			// Reachable only while resetZanViewsData has this listener registered, that is while
			// count is at least GET_COUNT_LIMIT; the current count is passed so the next screen
			// can show it before its own request returns.
			Intent intent = new Intent(this,ShareLikeActivity.class);
			intent.putExtra(ShareLikeActivity.INTENT_KEY_GUIDE_ID, guideId);
			intent.putExtra(ShareLikeActivity.INTENT_KEY_LIKE_COUNT, count);
			startActivity(intent);
		}
	}

	/**
	 * Example: count 0 shows the prompt text; count 7 shows the total with the view-all label
	 * hidden; count 12 shows the label and makes the row clickable. The listener is cleared in the
	 * other branches so a row made clickable earlier is switched off again when a server reply
	 * lowers count.
	 */
	private void resetZanViewsData() {
		if (count>0) {
			zanTotalTextView.setText(String.format("共%d人点赞", count));
			if (count<GET_COUNT_LIMIT) {
				viewZanTotalTextView.setVisibility(View.GONE);
				zanTotalLayout.setOnClickListener(null);
			} else {
				viewZanTotalTextView.setVisibility(View.VISIBLE);
				zanTotalLayout.setOnClickListener(this);
			}
		} else {
			zanTotalTextView.setText("暂时还没有人点赞，先点个赞吧！");
			viewZanTotalTextView.setVisibility(View.GONE);
			zanTotalLayout.setOnClickListener(null);
		}
	}

	/**
	 * 分享
	 * 
	 * @param toSpecified
	 *            true分享给好友
	 */
	private void doWechatShare(boolean toSpecified) {
		// When WeChat is not installed or supported nothing happens, not even a toast.
		if (WechatBaseManager.getInstance().isInstalledAndSupported()) {
			if (WechatBaseManager.getInstance() != null) {
				// The avatar that serves as the share thumbnail is loaded off the main thread;
				// without it the share goes out with no thumbnail.
				BitmapHelper.getInstance().loadImage(FendatroBaseUrl.getPicHeaderUrl(guideAvatar), new SimpleImageLoadingListener() {

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// Routes failure into the completion path with a null bitmap, so the share
						// is still sent.
						onLoadingComplete(imageUri, view, null);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap bmp) {
						// Built from the guide name, the service title and the loaded bitmap; the
						// bitmap is null when loading failed.
						WechatShareEntity mWechatShare = new WechatShareEntity(guideName,
								serTitle, bmp);
						// toSpecified picks a single friend when true and the moments feed when
						// false.
						WechatBaseManager.getInstance().shareGuidePage(ShareActivity.this,
								toSpecified, guideId, mWechatShare);
					}
				});
			} else {
				showToast("数据异常");
			}
		}
	}
}
