/*
 * Shows a guide's profile page as an abstract base screen that subclasses finish by supplying
 * WeChat sharing and back handling. loadXml sets the layout and title bar, and initView binds
 * every widget from that layout. setViewData then hides the optional sections, routes clicks to
 * this activity and registers it on the default EventBus, which onDestroy undoes. A voice
 * recording plays through a shared VoicePlayUtil whose status callbacks drive the play icon. Like
 * events arriving through EventBus raise likeCount and refresh its label.
 */
package com.fendatro.base.guide;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnotra.util.AbFileUtil;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.AnimUtils;
import com.dalnotra.util.L;
import com.dalnotra.view.imageview.CircleImageView;
import com.dalnotra.view.textview.NumberTextView;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.bean.CommentListBean;
import com.fendatro.base.bean.GuideAlbumItemBean;
import com.fendatro.base.bean.GuideAlbumListBean;
import com.fendatro.base.bean.GuideDetailBean;
import com.fendatro.base.bean.LikeListItemBean;
import com.fendatro.base.bean.ServiceContentListBean;
import com.fendatro.base.bean.ServiceDetailBean;
import com.fendatro.base.common.FendatroCardView;
import com.fendatro.base.dialog.FendatroLoadDialog;
import com.fendatro.base.message.adapter.VoicePlayUtil;
import com.fendatro.base.message.adapter.onPlayRecordListener;
import com.fendatro.base.recommend.RecommendListBean;
import com.fendatro.base.wechat.FendatroShareDialog;
import com.fendatro.base.wechat.WechatBaseManager;
import com.fendatro.lib.R;

import de.greenrobot.event.EventBus;

/**
 *
 * @Description 导游的个人主页
 *
 */
public abstract class BaseGuideHomePageActivityOld extends FendatroBaseActivity implements View.OnClickListener
{

	/** 主图图片 */
	protected ImageView mainPicImageView;
	/** 喜欢按钮 */
	protected ImageButton likeButton;
	/** 播放录音布局 */
	protected FrameLayout recordLayout;
	/** 播放文本 */
	protected TextView recordTextView;
	/** 播放录音图片 */
	protected ImageView playRecordImg;
	/** 导游详细所在的城市 */
	protected TextView addressTextView;
	/** 导游当地时间 */
	protected TextView localTimeTextView;
	/** 评论布局 */
	protected LinearLayout commentLayout;
	/** 评论的RatingBar布局 */
	protected RatingBar commentRatingBar;
	/** 评论的数量 */
	protected TextView commentCountTextView;
	/** 评论用户头像 */
	protected CircleImageView commentHeaderImageView;
	/** 评论用户名 */
	protected TextView commentNameTextView;
	/** 评论时间 */
	protected TextView commentTimeTextView;
	/** 评论内容 */
	protected TextView commentContentTextView;
	/** 查看全部评论 */
	protected TextView commentsButton;
	/** 认证界面 */
	protected RelativeLayout certifyPhotoLayout;
	/** 认证图标 */
	protected ImageView certifyImageView;
	/** 导游认证的介绍 */
	protected TextView certifyCheckedTextView;
	/** 首页面下方的喜欢布局 */
	protected LinearLayout iLikeLayout;
	/** 导游被喜欢的次数 */
	protected TextView iLikeTextView;

	/** ----------自我推荐------------ */
	protected LinearLayout selfIntroductionLayout;
	/** 自己推荐的标题 */
	protected TextView brifTitleTextView;
	/** 自我推荐--导游头像 */
	protected CircleImageView headerPhotoImageView;
	/** 自我推荐--导游名称 */
	protected TextView introNameTextView;
	/** 自我推荐--导游职业 */
	protected TextView jobTypeTextView;
	/** 自我推荐中的底部的竖直的LinerLayout */
	protected LinearLayout introductListLayout;
	/** 自我推荐--查看更多 */
	protected TextView selfIntroductionButton;

	/** ----------推荐------------ */
	/**引导首页--推荐--导游(交通工具)推荐个数*/
	protected  TextView mRecommendCountTextView;
	protected LinearLayout mRecommendLayout;
	/**
	 * Held for the subclass; nothing in this class reads or assigns it.
	 */
	protected RecommendListBean recommendListBean;
	protected LinearLayout mRecommendItemLayout;

	/** ----------视频信息------------ */

	/**引导首页--导游视频信息主布局*/
	protected LinearLayout mVideoLayout;
	/**引导首页--导游视频封面*/
	protected ImageView mVideoImageView;




	/**引导首页--查看日历按钮*/
	protected TextView viewCalendarTextView;
	/**引导首页--导游详细项目说明接待布局*/
	protected TextView itemReceptionTextView;
	/**引导首页--导游详细项目说明：费用说明*/
	protected TextView itemTariffTextView;

	/**引导首页--导游详细项目说明：接待形式-步行接待--接待人数*/
	protected TextView walkReceptionCountTextView;
	/**引导首页--导游详细项目说明：接待形式-开车接待--接待人数*/
	protected TextView carReceptionCountTextView;
	/**引导首页--导游详细项目说明：接待形式-坐飞机接待--接待人数*/
	protected TextView planeReceptionCountTextView;
	/**引导首页--导游详细项目说明：接待上车使用*/
	protected TextView receptionCarTextView;
	/**引导首页--导游详细项目说明：预约过程中额外需要支持的服务*/
	protected TextView priorSerTextView;
	/**引导首页--导游详细项目说明：非预约过程中需要支持的服务*/
	protected TextView notSerTextView;
	/**引导首页--导游详细项目说明：退款规则布局*/
	protected LinearLayout itemRefundLayout;
	/**引导首页--导游详细项目说明：退款规则内容*/
	protected TextView refundTypeTextView;
	/**引导首页--导游详细项目说明：查看详细-布局*/
	protected LinearLayout viewDetailLayout;
	/**引导首页--标签容器布局*/
	protected LinearLayout tagsLayout;
	/**引导首页--导游信息-接单率*/
	protected TextView acceptRateTextView;
	/**引导首页--导游信息-回复率*/
	protected TextView replyRateTextView;
	/**引导首页--导游信息-回复时间*/
	protected TextView replyTimeTextView;
	/**引导首页--万字认证卡*/
	protected FendatroCardView cardView;
	/**引导首页--相册入口*/

	protected TextView itemAlbumLayout;
	/**
	 * Bound in initView but given no click listener here, unlike itemAlbumLayout.
	 */
	protected TextView itemAlbumTextView;
	/**引导首页--团队照片*/
	protected LinearLayout groupPhotoLayout;
	/**
	 * This image, not groupPhotoLayout, is the click target for the group photo section.
	 */
	protected ImageView groupPhotoImageView;

	/**引导首页--我的车辆界面*/
	protected LinearLayout carLayout;
	/**
	 * Clicks go to the image, while carLayout only controls whether the section is visible.
	 */
	protected ImageView carImageView;

	/**引导首页--导游证*/
	protected LinearLayout licenceLayout;
	/**
	 * Bound in initView, but setViewData registers no click listener for it.
	 */
	protected ImageView licenceImageView;


	/** ----------浮动底部按钮区------------ */
	protected CircleImageView bottomHeaderPhotoImageView;
	/**
	 * The three bottom buttons all report to this activity's onClick, registered in setViewData.
	 */
	protected Button contactButton;
	protected Button bookingButton;
	protected Button discussButton;

	/** 喜欢的数量 */
	protected int likeCount = 0;

	/** 引导导游详情 */
	protected GuideDetailBean guideDetailBean;
	/** 引导相册列表 */
	protected GuideAlbumListBean guideAlbumListBean;
	/** 引导评论列表 */
	protected CommentListBean guideComment;
	/** 引导车辆相册 */
	protected GuideAlbumItemBean carAlbum;
	/** 引导客户相册 */
	protected GuideAlbumItemBean customerAlbum;
	/** 引导自我推荐 */
	protected ServiceContentListBean selfIntroductionsBean;
	/** 服务内容列表 */
	protected ServiceDetailBean serviceDetailBean;
	/** 微信加载框 */
	protected FendatroLoadDialog wechatLoadingDialog;

	/** 录音文件存储路径 */
	protected String mRecordPath;
	/** 录音文件时长 */
	protected int mRecordLength;
	/** 播放录音 */
	protected VoicePlayUtil voicePlayUtil;

	/**导游id*/
	protected String guideId;
	/**列表评论总数*/
	protected NumberTextView tv_remark_count;

	/**
	 * Must run before initView, because every findViewById there looks up views in the layout set
	 * here.
	 */
	@Override
	public void loadXml()
	{
		setAbContentView(R.layout.activity_guide_home_page_old);

		// The title bar is configured only after setAbContentView, so the content layout exists
		// before its right view is replaced.
		initTitle(R.string.home_page_activity_title);

		// The share icon is built in code rather than in the layout, so it can be placed into the
		// base title bar's right slot.
		final ImageView share = new ImageView(this);
		share.setImageResource(R.drawable.icon_sharing);
		share.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				showShareDialog();
			}
		});
		// The icon is as wide as its image and as tall as the title bar; setPadding takes raw
		// pixels, so the 15 on each side is not scaled for screen density.
		share.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		share.setPadding(15, 0, 15, 0);
		// Any right view added earlier is removed first, so the share icon is the only one.
		getAbTitleBar().clearRightView();
		getAbTitleBar().addRightView(share);

		setSlidable(false);
	}
	
	/**
	 * 弹出分享框
	 */
	private void showShareDialog()
	{
		// The dialog reports which target was picked; when WeChat is missing or unsupported the
		// choice is dropped without any message.
		FendatroShareDialog fendatroShareDialog = new FendatroShareDialog(this, new FendatroShareDialog.FendatroShareListener()
		{
			@Override
			public void onShareClicked(boolean isShareToFriendCircle)
			{
				if (WechatBaseManager.getInstance().isInstalledAndSupported())
				{
					// A true flag means sharing to the friend circle, false means a single chat;
					// the subclass performs the share.
					doWechatShare(isShareToFriendCircle);
				}
			}
		});
		fendatroShareDialog.show();
	}

	/** 微信分享 */
	protected abstract void doWechatShare(boolean isShareToFriendCircle);
	
	/**返回按钮事件*/
	protected abstract void finishCurrentScreen();

	/**
	 * Some views are fetched with findView and others with findViewById, and each is cast to the
	 * widget type the layout declares.
	 */
	@Override
	public void initView()
	{
		// tv_remark_count holds the total comment count for the list, separate from
		// commentCountTextView.
		tv_remark_count = (NumberTextView) findView(R.id.tv_remark_count);
		mainPicImageView = (ImageView) findViewById(R.id.new_home_page_activity_main_picture_iv);
		likeButton = (ImageButton) findViewById(R.id.new_home_page_activity_btn_like);

		recordLayout = (FrameLayout) findViewById(R.id.new_home_page_activity_play_record_layout);
		recordTextView = (TextView) findViewById(R.id.new_home_page_activity_play_record_tv);
		playRecordImg = (ImageView) findViewById(R.id.new_home_page_activity_play_record_img);

		addressTextView = (TextView) findViewById(R.id.new_home_page_activity_address_tv);
		localTimeTextView = (TextView) findViewById(R.id.new_home_page_activity_local_time);

		commentLayout = (LinearLayout) findViewById(R.id.new_home_page_activity_comment_layout);
		commentRatingBar = (RatingBar) findViewById(R.id.new_home_page_activity_comment_ratingbar);
		commentCountTextView = (TextView) findViewById(R.id.new_home_page_activity_comment_count_tv);
		commentHeaderImageView = (CircleImageView) findViewById(R.id.new_home_page_activity_comment_header_photo_iv);
		commentNameTextView = (TextView) findViewById(R.id.new_home_page_activity_comment_name_tv);
		commentTimeTextView = (TextView) findViewById(R.id.new_home_page_activity_comment_time_tv);
		commentContentTextView = (TextView) findViewById(R.id.new_home_page_activity_comment_content_tv);
		commentsButton = (TextView) findViewById(R.id.new_home_page_activity_all_comment_btn);
		certifyPhotoLayout = (RelativeLayout) findViewById(R.id.new_home_page_activity_certify_photo_layout);
		certifyImageView = (ImageView) findViewById(R.id.new_home_page_activity_certify_iv);
		certifyCheckedTextView = (TextView) findViewById(R.id.new_home_page_activity_certify_checked_tv);
		iLikeLayout = (LinearLayout) findViewById(R.id.new_home_page_activity_i_like_layout);
		iLikeTextView = (TextView) findViewById(R.id.new_home_page_activity_i_like_tv);

		// ----------自我推荐------------//
		selfIntroductionLayout = (LinearLayout) findViewById(R.id.new_home_page_activity_self_introduce_layout);
		brifTitleTextView = (TextView) findViewById(R.id.new_home_page_activity_brif_title_tv);
		headerPhotoImageView = (CircleImageView) findViewById(R.id.new_home_page_activity_header_photo_iv);
		introNameTextView = (TextView) findViewById(R.id.new_home_page_activity_intro_name_tv);
		jobTypeTextView = (TextView) findViewById(R.id.new_home_page_activity_job_type_tv);
		introductListLayout = (LinearLayout) findViewById(R.id.new_home_page_activity_introduce_list_layout);
		selfIntroductionButton = (TextView) findViewById(R.id.new_home_page_activity_self_introduction_btn);
		// ----------推荐------------//
		/**引导首页--推荐--导游(交通工具)推荐层*/
		mRecommendLayout = (LinearLayout) findView(R.id.new_home_page_activity_recommend_layout);
		/**引导首页--推荐--导游(交通工具)推荐个数*/
		mRecommendCountTextView = (TextView) findView(R.id.new_home_page_activity_recommend_count_tv);
		/**引导首页--推荐--导游(交通工具)推荐内容*/
		mRecommendItemLayout = (LinearLayout) findView(R.id.new_home_page_activity_recommend_item_layout);
		// ----------视频信息------------//

		/**引导首页--导游视频信息主布局*/
		mVideoLayout = (LinearLayout) findViewById(R.id.new_home_page_activity_video_layout);
		/**引导首页--导游视频封面*/
		mVideoImageView = (ImageView) findView(R.id.new_home_page_activity_videoview_iv);
		/**引导首页--查看日历按钮*/
		viewCalendarTextView = (TextView) findViewById(R.id.new_home_page_activity_view_calendar_tv);
		/**引导首页--导游详细项目说明接待布局*/
		itemReceptionTextView = (TextView) findViewById(R.id.new_home_page_activity_reception_tv);
		/**引导首页--导游详细项目说明：费用说明*/
		itemTariffTextView = (TextView) findViewById(R.id.new_home_page_activity_tariff_detail_item_tv);

		/**引导首页--导游详细项目说明：接待形式-步行接待--接待人数*/
		walkReceptionCountTextView = (TextView) findViewById(R.id.new_home_page_activity_reception_count_walk_tv);
		/**引导首页--导游详细项目说明：接待形式-开车接待--接待人数*/
		carReceptionCountTextView = (TextView) findViewById(R.id.new_home_page_activity_reception_count_car_tv);
		/**引导首页--导游详细项目说明：接待形式-坐飞机接待--接待人数*/
		planeReceptionCountTextView = (TextView) findViewById(R.id.new_home_page_activity_reception_count_plane_tv);
		/**引导首页--导游详细项目说明：接待上车使用*/
		receptionCarTextView = (TextView) findViewById(R.id.new_home_page_activity_reception_car_tv);
		/**引导首页--导游详细项目说明：预约过程中额外需要支持的服务*/
		priorSerTextView = (TextView) findViewById(R.id.new_home_page_activity_prior_ser_tv);
		/**引导首页--导游详细项目说明：非预约过程中需要支持的服务*/
		notSerTextView = (TextView) findViewById(R.id.new_home_page_activity_not_ser_tv);
		/**引导首页--导游详细项目说明：退款规则布局*/
		itemRefundLayout = (LinearLayout) findViewById(R.id.new_home_page_activity_refund_item_layout);
		/**引导首页--导游详细项目说明：退款规则内容*/
		refundTypeTextView = (TextView) findViewById(R.id.new_home_page_activity_refund_item_tv);
		/**引导首页--导游详细项目说明：查看详细-布局*/
		viewDetailLayout = (LinearLayout) findViewById(R.id.new_home_page_activity_view_detail_layout);
		/**引导首页--标签容器布局*/
		tagsLayout = (LinearLayout) findViewById(R.id.new_home_page_activity_tags_layout);
		/**引导首页--导游信息-接单率*/
		acceptRateTextView = (TextView) findViewById(R.id.new_home_page_activity_accept_rate);
		/**引导首页--导游信息-回复率*/
		replyRateTextView = (TextView) findViewById(R.id.new_home_page_activity_reply_rate);
		/**引导首页--导游信息-回复时间*/
		replyTimeTextView = (TextView) findViewById(R.id.new_home_page_activity_reply_time);
		/**引导首页--万字认证卡*/
		cardView = (FendatroCardView) findViewById(R.id.new_home_page_activity_fendatro_card_view);
		/**引导首页--相册入口*/
		itemAlbumLayout = (TextView) findViewById(R.id.new_home_page_activity_album_item_layout);
		// itemAlbumLayout is the clickable entry row, and this text view carries its label.
		itemAlbumTextView = (TextView) findViewById(R.id.new_home_page_activity_album_item_tv);
		/**引导首页--团队照片*/
		groupPhotoLayout = (LinearLayout) findViewById(R.id.new_home_page_activity_group_photo_layout);
		groupPhotoImageView = (ImageView) findViewById(R.id.new_home_page_activity_group_photo_iv);
		/**引导首页--我的车辆界面*/
		carLayout = (LinearLayout) findViewById(R.id.new_home_page_activity_my_car_layout);
		carImageView = (ImageView) findViewById(R.id.new_home_page_activity_my_car_iv);

		/**引导首页--导游证*/
		licenceLayout = (LinearLayout) findViewById(R.id.new_home_page_activity_guide_licence_layout);
		licenceImageView = (ImageView) findViewById(R.id.new_home_page_activity_licence_iv);
		// ----------浮动底部按钮区------------//
		bottomHeaderPhotoImageView = (CircleImageView) findViewById(R.id.new_home_page_activity_bottom_header_photo_iv);
		contactButton = (Button) findViewById(R.id.new_home_page_activity_contact_btn);
		bookingButton = (Button) findViewById(R.id.new_home_page_activity_booking_btn);
		discussButton = (Button) findViewById(R.id.new_home_page_activity_discuss_btn);
	}

	/**
	 * Every optional section starts hidden, so a guide with no data in a section shows nothing
	 * there; the subclass must make a section visible once its data arrives.
	 */
	@Override
	public void setViewData()
	{
		// 数据为空就什么都不显示
		commentLayout.setVisibility(View.GONE);

		certifyPhotoLayout.setVisibility(View.GONE);
		selfIntroductionLayout.setVisibility(View.GONE);
		mRecommendLayout.setVisibility(View.GONE);
		// 导游没有视频也不显示
		mVideoLayout.setVisibility(View.GONE);

		/**引导首页--团队照片*/
		groupPhotoLayout.setVisibility(View.GONE);

		/**引导首页--我的车辆界面*/
		carLayout.setVisibility(View.GONE);
		/**引导首页--导游证*/
		licenceLayout.setVisibility(View.GONE);

		// Every listener here is this activity, so one onClick tells the views apart by id.
		likeButton.setOnClickListener(this);
		mainPicImageView.setOnClickListener(this);
		recordLayout.setOnClickListener(this);

		commentLayout.setOnClickListener(this);
		iLikeLayout.setOnClickListener(this);
		selfIntroductionLayout.setOnClickListener(this);
		viewCalendarTextView.setOnClickListener(this);
		itemReceptionTextView.setOnClickListener(this);
		itemTariffTextView.setOnClickListener(this);
		itemRefundLayout.setOnClickListener(this);
		viewDetailLayout.setOnClickListener(this);
		tagsLayout.setOnClickListener(this);
		itemAlbumLayout.setOnClickListener(this);
		groupPhotoImageView.setOnClickListener(this);
		carImageView.setOnClickListener(this);
		contactButton.setOnClickListener(this);
		bookingButton.setOnClickListener(this);
		discussButton.setOnClickListener(this);

		mRecommendLayout.setOnClickListener(this);
		mVideoImageView.setOnClickListener(this);

		// Registration happens here, not in onCreate, so it pairs with the unregister in
		// onDestroy; calling setViewData twice would register twice.
		EventBus.getDefault().register(this);
	}

	/**
	 * If the user returns from WeChat while the loading dialog is still up, it is closed here so
	 * it does not cover the page.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		// 关闭微信登陆提示框
		if (null != wechatLoadingDialog && wechatLoadingDialog.isShowing())
		{
			wechatLoadingDialog.dismiss();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// Playback is stopped before the activity goes away, so no callback later updates views of
		// a destroyed screen.
		if (voicePlayUtil != null)
			voicePlayUtil.stop();
		// Unregistering keeps the default EventBus from holding this activity and delivering like
		// events after it is gone.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}


	/**
	 * The back key does not simply finish; the subclass decides how to leave, through
	 * finishCurrentScreen.
	 */
	@Override
	public void onBackPressed()
	{
		finishCurrentScreen();
	}

	/**
	 * 播放录音
	 * 
	 * @param recordPath 录音文件路径
	 */
	protected void playRecord(String recordPath)
	{
		// An empty or missing path only logs an error, so the UI stays unchanged.
		if (AbStrUtil.isEmpty(recordPath))
		{
			L.e("播放路径不能为空");
			return;
		}

		// If the SD card is unavailable, a toast is shown and no player is created.
		if (!AbFileUtil.isCanUseSD())
		{
			showToast("SD卡不可用");
			return;
		}

		// Taps are blocked while loading to prevent a second start; refreshVoiceView or the stop
		// branch below enables the layout again.
		recordLayout.setEnabled(false);
		playRecordImg.setImageResource(R.drawable.icn_homepage_record_loading);
		// The loading icon spins one full turn every 1000 ms and repeats until a status callback
		// clears the animation.
		Animation rotate = AnimUtils.rotate(playRecordImg, 0f, 360f, 1000);
		rotate.setRepeatMode(Animation.RESTART);
		rotate.setRepeatCount(Animation.INFINITE);
		playRecordImg.setAnimation(rotate);

		// The player is built only on the first call, so it keeps the path from that call; later
		// paths passed in are not given to it.
		if (null == voicePlayUtil)
		{
			voicePlayUtil = new VoicePlayUtil(this, recordPath, new onPlayRecordListener()
			{

				@Override
				public void onStatusChange(View currentRecordView, boolean isSelf, String path, int currentStatus)
				{
					refreshVoiceView(currentStatus);
				}

				@Override
				public void onError(View currentRecordView, boolean isSelf, String path, String msg)
				{
					// 播放错误
					refreshVoiceView(4);
					L.d(msg);
				}
			});
		}

		// Tapping while audio plays stops it and resets the icon and enabled state here, without
		// waiting for a status callback.
		if (voicePlayUtil.isPlaying())
		{
			voicePlayUtil.stop();
			playRecordImg.clearAnimation();
			playRecordImg.setImageResource(R.drawable.icn_homepage_play);
			recordLayout.setEnabled(true);
		} else
		{
			voicePlayUtil.play();
		}
	}

	/**
	 * Maps player status codes to the icon: 1 means stopped, 2 started, 3 finished and 4 error;
	 * any other value changes nothing, so the loading spinner keeps running.
	 */
	private void refreshVoiceView(int playStatus)
	{
		switch (playStatus)
		{
			case 1: // 播放停止
				// 状态处于待机状态
				playRecordImg.clearAnimation();
				playRecordImg.setImageResource(R.drawable.icn_homepage_play);
				recordLayout.setEnabled(true);
				break;
			// The spinner is cleared before the frame animation starts, because the two would
			// otherwise run on the same ImageView.
			case 2: // 播放开始
				// 状态处于播放状态
				playRecordImg.clearAnimation();
				playRecordImg.setImageResource(R.drawable.record_playing_anim);
				// The cast only succeeds if record_playing_anim is a frame animation drawable; the
				// frames must be started by hand.
				AnimationDrawable drawable = (AnimationDrawable) playRecordImg.getDrawable();
				drawable.start();
				recordLayout.setEnabled(true);
				break;
			// A finished playback and an error fall through to the same idle state as a stop.
			case 3: // 播放完毕
			case 4: // 播放错误
				// 状态处于待机状态
				playRecordImg.clearAnimation();
				playRecordImg.setImageResource(R.drawable.icn_homepage_play);
				recordLayout.setEnabled(true);
				break;
		}
	}

	/**
	 * 刷新喜欢的数量
	 */
	public void onEventMainThread(LikeListItemBean bean)
	{
		// Every LikeListItemBean posted adds exactly one, whatever the bean contains; EventBus
		// runs this method on the main thread, so it can update the TextView directly.
		likeCount++;
		refreshLikeNum();
	}

	/**
	 * 刷新数喜欢的数量
	 */
	protected void refreshLikeNum()
	{
		// A positive count is formatted into the like label, for example likeCount 3 gives the
		// count string with 3; zero or less shows the no-likes text.
		if (likeCount > 0)
		{
			iLikeTextView.setText(getString(R.string.home_page_activity_like_count, likeCount));
		} else
		{
			iLikeTextView.setText(R.string.home_page_activity_no_like);
		}

	}

}
