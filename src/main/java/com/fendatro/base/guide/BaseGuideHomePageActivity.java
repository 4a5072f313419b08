/*
 * Drives the base guide home page, loading a guide's public profile into one scrolling screen.
 * initView must run before setViewData, because setViewData dereferences every view field that
 * initView fills. setViewData hides the optional sections, wires click listeners and calls
 * startGetData, which fires five independent requests keyed by guideId. The service-detail
 * response fills most sections through resetViewData, while the comment, like and recommendation
 * responses each store their own bean and redraw only their own section, so responses can arrive
 * in any order. Subclasses supply the album request, the share action, the back navigation and the
 * onClick handling for every view wired to this activity.
 */
package com.fendatro.base.guide;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnotra.listner.IDataCallback;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.dalnotra.util.TimeUtil;
import com.dalnotra.view.imageview.CircleImageView;
import com.dalnotra.view.textview.NumberTextView;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.ScreenManager;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.AreaItemBean;
import com.fendatro.base.bean.BaseBean;
import com.fendatro.base.bean.CommentListBean;
import com.fendatro.base.bean.CommentListItemBean;
import com.fendatro.base.bean.GuideAlbumItemBean;
import com.fendatro.base.bean.GuideAlbumListBean;
import com.fendatro.base.bean.LikeListBean;
import com.fendatro.base.bean.LikeListItemBean;
import com.fendatro.base.bean.ServiceContentListItemBean;
import com.fendatro.base.bean.ServiceDetailBean;
import com.fendatro.base.common.FendatroCardView;
import com.fendatro.base.contants.RefundType;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.dialog.FendatroLoadDialog;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.LikeHttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.recommend.RecommendListBean;
import com.fendatro.base.recommend.RecommendListItem;
import com.fendatro.base.wechat.FendatroShareDialog;
import com.fendatro.base.wechat.FendatroShareDialog.FendatroShareListener;
import com.fendatro.base.wechat.WechatBaseManager;
import com.fendatro.lib.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 游导主页
 * */
public abstract class BaseGuideHomePageActivity extends FendatroBaseActivity implements OnClickListener {
	// 下拉刷新
	private SwipeRefreshLayout swipeRefreshLayout = null;
	
	/**
	 * Must be non-empty before setViewData runs: an empty value makes the screen show a toast and
	 * finish. It is also the key for every request and for the card view.
	 */
	protected String guideId; // 游导wanzi Id
	
	/**
	 * These beans stay null until their request succeeds. Each refresh method below reads only the
	 * bean filled by its own request.
	 */
	protected GuideAlbumListBean guideAlbumListBean;
	protected ServiceDetailBean serviceDetailBean;
	protected CommentListBean guideComment;
	/**
	 * Starts at 0, is replaced by the like-list count, and is raised by one for each like event
	 * received through EventBus.
	 */
	protected int likeCount = 0;
	protected RecommendListBean recommendListBean;

	protected NumberTextView tv_remark_count; // 点评数量
	protected ImageView mainPicImageView; // 主图
	protected ImageButton likeButton; // 喜欢的按钮
	protected ImageView certifyImageView; // 认证图片

	protected TextView addressTextView; // 地址
	protected TextView localTimeTextView; // 当地时间

	protected CheckedTextView ctv_calander;
	protected CheckedTextView ctv_price_detail;

	protected LinearLayout commentLayout; // 点评
	protected RatingBar commentRatingBar; // 等级
	protected TextView commentCountTextView; // 评论总数
	protected CircleImageView commentHeaderImageView; // 头像
	protected TextView commentNameTextView; // 名字
	protected TextView commentTimeTextView; // 评论时间
	protected TextView commentContentTextView; // 评论内容
	protected TextView commentsButton; // 全部评论

	protected RelativeLayout certifyPhotoLayout; // 认证图片布局
	protected TextView certifyCheckedTextView; // 已认证

	/**
	 * The three album tiles reuse one item layout, so their image, name and count children share
	 * ids and are looked up inside each tile in initView.
	 */
	protected View view_album;
	protected View view_album_my_pthoto;
	protected View view_album_my_car;
	protected View view_album_my_tourist;
	protected View view_album_more;

	protected ImageView iv_album_my_photo_face;
	protected ImageView iv_album_my_car_face;
	protected ImageView iv_album_my_tourist_face;

	protected TextView tv_album_my_photo_name;
	protected TextView tv_album_my_car_name;
	protected TextView tv_album_my_tourist_name;

	protected TextView tv_album_my_photo_count;
	protected TextView tv_album_my_car_count;
	protected TextView tv_album_my_tourist_count;

	/**
	 * Set by refreshAlbumViewData from the album whose al_type is 1, 4 or 2 respectively. Each
	 * stays null if no album of that type has been received.
	 */
	protected GuideAlbumItemBean myPhotoAlbum;
	protected GuideAlbumItemBean myCarAlbum;
	protected GuideAlbumItemBean myTouristAlbum;

	protected TextView brifTitleTextView; // 简介标题
	protected CircleImageView selfIntroHeaderIv; // 简介的游导头像
	protected TextView introNameTextView; // 游导名称
	protected TextView jobTypeTextView; // 游导工种
	protected LinearLayout introductListLayout; // 简介列表布局
	protected TextView selfIntroductionButton; // 自我介绍
	protected LinearLayout selfIntroductionLayout; // 自我介绍布局

	protected LinearLayout mVideoLayout; // 视频布局
	protected ImageView mVideoImageView; // 视频的图片

	protected LinearLayout mRecommendLayout; // 游导推荐布局
	protected TextView mRecommendCountTextView; // 游导推荐总数
	protected LinearLayout mRecommendItemLayout; // 游导的推荐

	protected LinearLayout iLikeLayout; // 喜欢布局
	protected TextView iLikeTextView; // 喜欢人数

	protected TextView priorSerTextView; // 优先接待
	protected TextView notSerTextView; // 不接待
	protected LinearLayout itemRefundLayout; // 退款政策
	protected TextView refundTypeTextView; // 退款政策
	protected LinearLayout viewDetailLayout; // 查看全部
	protected LinearLayout tagsLayout; // 频道、语言等
	protected TextView acceptRateTextView; // 接单率
	protected TextView replyRateTextView; // 回复率
	protected TextView replyTimeTextView; // 回复时间
	protected FendatroCardView cardView; // 游紫卡

	// licence
	protected LinearLayout licenceLayout;
	protected ImageView licenceImageView;

	protected CircleImageView bottomHeaderPhotoImageView; // 底部导游头像
	protected Button contactButton; // 联系
	protected Button bookingButton; // 预定
	protected Button priceDetailButton; // 价格详情

	/**
	 * This class only dismisses this dialog, in onResume; it never creates or shows it.
	 */
	protected FendatroLoadDialog wechatLoadingDialog;

	/**
	 * Load activity XML
	 */
	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_guide_home_page);
		initTitle(R.string.home_page_activity_title);
		// The share button is built in code and added to the title bar rather than declared in the
		// layout.
		ImageView shareImageView = new ImageView(this);
		shareImageView.setImageResource(R.drawable.icon_sharing);
		shareImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareDialog();
			}
		});

		shareImageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		// setPadding takes pixels, so the horizontal spacing is 15 px on each side whatever the
		// screen density.
		shareImageView.setPadding(15, 0, 15, 0);
		// The title bar's right side is cleared first, so the share button ends up as its only
		// right-hand view.
		getAbTitleBar().clearRightView();
		getAbTitleBar().addRightView(shareImageView);
		this.setSlidable(false);
	}

	/**
	 * 显示分享dialog
	 */
	private void showShareDialog() {
		FendatroShareDialog dialog = new FendatroShareDialog(BaseGuideHomePageActivity.this, new FendatroShareListener() {

			@Override
			public void onShareClicked(boolean isToFriend) {
				// When this check fails, choosing a share option does nothing, and doWechatShare
				// is not reached.
				if (WechatBaseManager.getInstance().isInstalledAndSupported()) {
					doWechatShare(isToFriend);
				}
			}
		});
		dialog.show();
	}

	/**
	 * 微信分享
	 */
	protected abstract void doWechatShare(boolean isToFriend);

	/**
	 * Initialize activity view component
	 */
	@Override
	public void initView() {
		// 刷新
		swipeRefreshLayout = (SwipeRefreshLayout) this.findView(R.id.activity_guide_homepage_refresh_view);
		swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
		// A pull calls startGetData, which only sends the requests. setRefreshing(false) runs
		// straight after, so the spinner stops before any response returns, and each section
		// redraws later when its own callback fires.
		swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				startGetData();
				swipeRefreshLayout.setRefreshing(false);
			}
		});
		// 主图
		tv_remark_count = (NumberTextView) this.findView(R.id.tv_remark_count);
		mainPicImageView = (ImageView) findViewById(R.id.new_home_page_activity_main_picture_iv);
		likeButton = (ImageButton) findViewById(R.id.new_home_page_activity_btn_like);

		// 地址布局
		addressTextView = (TextView) findViewById(R.id.new_home_page_activity_address_tv);
		localTimeTextView = (TextView) findViewById(R.id.new_home_page_activity_local_time);

		ctv_calander = (CheckedTextView) this.findView(R.id.activity_homepage_calander_ctv);
		ctv_price_detail = (CheckedTextView) this.findView(R.id.activity_homepage_price_detail_ctv);

		// 游导点评
		commentLayout = (LinearLayout) findViewById(R.id.new_home_page_activity_comment_layout);
		commentRatingBar = (RatingBar) findViewById(R.id.new_home_page_activity_comment_ratingbar);
		commentCountTextView = (TextView) findViewById(R.id.new_home_page_activity_comment_count_tv);
		commentHeaderImageView = (CircleImageView) findViewById(R.id.new_home_page_activity_comment_header_photo_iv);
		commentNameTextView = (TextView) findViewById(R.id.new_home_page_activity_comment_name_tv);
		commentTimeTextView = (TextView) findViewById(R.id.new_home_page_activity_comment_time_tv);
		commentContentTextView = (TextView) findViewById(R.id.new_home_page_activity_comment_content_tv);
		commentsButton = (TextView) findViewById(R.id.new_home_page_activity_all_comment_btn);

		// 游导认证
		certifyPhotoLayout = (RelativeLayout) findViewById(R.id.new_home_page_activity_certify_photo_layout);
		certifyImageView = (ImageView) findViewById(R.id.new_home_page_activity_certify_iv);
		certifyCheckedTextView = (TextView) findViewById(R.id.new_home_page_activity_certify_checked_tv);

		// 相册
		view_album = (View) findView(R.id.activitu_guide_homepage_album_view);

		view_album_my_pthoto = (View) findView(R.id.activitu_guide_homepage_album_my_photo);
		// Scoped lookup inside view_album_my_pthoto: a plain findViewById would return the first
		// tile's child for every tile, because all three tiles share these ids.
		iv_album_my_photo_face = (ImageView) findView(view_album_my_pthoto, R.id.item_guide_homepage_album_iv);
		tv_album_my_photo_name = (TextView) findView(view_album_my_pthoto, R.id.item_guide_homepage_album_name_tv);
		// The fixed names and the "0" counts are placeholders until refreshAlbumViewData
		// overwrites them with server values.
		tv_album_my_photo_name.setText("我的照片");
		tv_album_my_photo_count = (TextView) findView(view_album_my_pthoto, R.id.item_guide_homepage_album_count_tv);
		tv_album_my_photo_count.setText("0");

		view_album_my_car = (View) findView(R.id.activitu_guide_homepage_album_my_car);
		iv_album_my_car_face = (ImageView) findView(view_album_my_car, R.id.item_guide_homepage_album_iv);
		tv_album_my_car_name = (TextView) findView(view_album_my_car, R.id.item_guide_homepage_album_name_tv);
		tv_album_my_car_name.setText("我的车");
		tv_album_my_car_count = (TextView) findView(view_album_my_car, R.id.item_guide_homepage_album_count_tv);
		tv_album_my_car_count.setText("0");

		view_album_my_tourist = (View) findView(R.id.activitu_guide_homepage_album_my_tourist);
		iv_album_my_tourist_face = (ImageView) findView(view_album_my_tourist, R.id.item_guide_homepage_album_iv);
		tv_album_my_tourist_name = (TextView) findView(view_album_my_tourist, R.id.item_guide_homepage_album_name_tv);
		tv_album_my_tourist_name.setText("我和旅行者");
		tv_album_my_tourist_count = (TextView) findView(view_album_my_tourist, R.id.item_guide_homepage_album_count_tv);
		tv_album_my_tourist_count.setText("0");

		view_album_more = (View) findView(R.id.activitu_guide_homepage_album_all);

		// 自我介绍
		selfIntroductionLayout = (LinearLayout) findViewById(R.id.new_home_page_activity_self_introduce_layout);
		brifTitleTextView = (TextView) findViewById(R.id.new_home_page_activity_brif_title_tv);
		selfIntroHeaderIv = (CircleImageView) findViewById(R.id.new_home_page_activity_header_photo_iv);
		introNameTextView = (TextView) findViewById(R.id.new_home_page_activity_intro_name_tv);
		jobTypeTextView = (TextView) findViewById(R.id.new_home_page_activity_job_type_tv);
		introductListLayout = (LinearLayout) findViewById(R.id.new_home_page_activity_introduce_list_layout);
		selfIntroductionButton = (TextView) findViewById(R.id.new_home_page_activity_self_introduction_btn);

		// 视频
		mVideoLayout = (LinearLayout) findViewById(R.id.new_home_page_activity_video_layout);
		mVideoImageView = (ImageView) this.findView(R.id.new_home_page_activity_videoview_iv);
		// 推荐列表
		mRecommendLayout = (LinearLayout) findView(R.id.new_home_page_activity_recommend_layout);
		mRecommendCountTextView = (TextView) findView(R.id.new_home_page_activity_recommend_count_tv);
		mRecommendItemLayout = (LinearLayout) findView(R.id.new_home_page_activity_recommend_item_layout);
		// 喜欢列表
		iLikeLayout = (LinearLayout) findViewById(R.id.new_home_page_activity_i_like_layout);
		iLikeTextView = (TextView) findViewById(R.id.new_home_page_activity_i_like_tv);

		// 接待信息
		priorSerTextView = (TextView) findViewById(R.id.new_home_page_activity_prior_ser_tv);
		notSerTextView = (TextView) findViewById(R.id.new_home_page_activity_not_ser_tv);
		itemRefundLayout = (LinearLayout) findViewById(R.id.new_home_page_activity_refund_item_layout);
		refundTypeTextView = (TextView) findViewById(R.id.new_home_page_activity_refund_item_tv);
		viewDetailLayout = (LinearLayout) findViewById(R.id.new_home_page_activity_view_detail_layout);
		tagsLayout = (LinearLayout) findViewById(R.id.new_home_page_activity_tags_layout);
		acceptRateTextView = (TextView) findViewById(R.id.new_home_page_activity_accept_rate);
		replyRateTextView = (TextView) findViewById(R.id.new_home_page_activity_reply_rate);
		replyTimeTextView = (TextView) findViewById(R.id.new_home_page_activity_reply_time);
		cardView = (FendatroCardView) findViewById(R.id.new_home_page_activity_fendatro_card_view);

		// licence
		licenceLayout = (LinearLayout) findViewById(R.id.new_home_page_activity_guide_licence_layout);
		licenceImageView = (ImageView) findViewById(R.id.new_home_page_activity_licence_iv);

		// 底部他他布局
		bottomHeaderPhotoImageView = (CircleImageView) findViewById(R.id.new_home_page_activity_bottom_header_photo_iv);
		contactButton = (Button) findViewById(R.id.new_home_page_activity_contact_btn);
		bookingButton = (Button) findViewById(R.id.new_home_page_activity_booking_btn);
		priceDetailButton = (Button) findViewById(R.id.new_home_page_activity_price_detail_btn);
	}

	/**
	 * Setting view data
	 */
	@Override
	public void setViewData() {
		// With no guide id the screen closes at once. Nothing below runs, including EventBus
		// registration.
		if (AbStrUtil.isEmpty(guideId)) {
			showToast("导游ID不能为空, 请退出重试");
			finish();
		} else {
			// Optional sections start hidden. Each becomes visible only when its refresh method
			// finds data for it.
			commentLayout.setVisibility(View.GONE);
			selfIntroductionLayout.setVisibility(View.GONE);
			mVideoLayout.setVisibility(View.GONE);
			mRecommendLayout.setVisibility(View.GONE);
			licenceLayout.setVisibility(View.GONE);

			// Every listener is this activity. The class is abstract and declares no onClick, so a
			// subclass decides what each of these views does.
			mainPicImageView.setOnClickListener(this);
			likeButton.setOnClickListener(this);
			ctv_calander.setOnClickListener(this);
			ctv_price_detail.setOnClickListener(this);
			commentLayout.setOnClickListener(this);

			view_album_my_pthoto.setOnClickListener(this);
			view_album_my_car.setOnClickListener(this);
			view_album_my_tourist.setOnClickListener(this);
			view_album_more.setOnClickListener(this);

			selfIntroductionLayout.setOnClickListener(this);
			mVideoImageView.setOnClickListener(this);

			mRecommendLayout.setOnClickListener(this);
			iLikeLayout.setOnClickListener(this);
			itemRefundLayout.setOnClickListener(this);
			viewDetailLayout.setOnClickListener(this);
			tagsLayout.setOnClickListener(this);
			contactButton.setOnClickListener(this);
			bookingButton.setOnClickListener(this);
			priceDetailButton.setOnClickListener(this);

			cardView.setFendatroPassportId(guideId);

			// startGetData only sends requests. resetViewData then draws from whatever
			// serviceDetailBean already holds; when the detail has not arrived it is null and the
			// call does nothing. The detail callback calls resetViewData again once data arrives.
			startGetData();
			resetViewData();

			// Registering only on this valid-id branch means like events are received only for a
			// screen that actually loaded. onDestroy performs the matching unregister.
			EventBus.getDefault().register(this); // 使用eventbus
		}
	}

	/**
	 * 开始请求
	 * */
	protected void startGetData() {
		// This guard is repeated here because pull-to-refresh calls startGetData directly, without
		// passing through setViewData's check.
		if (AbStrUtil.isEmpty(guideId)) {
			L.e("guideId is null, please retry");
		} else {
			// The five requests are independent. A failure in one leaves the other sections to
			// fill normally.
			getGuideServiceDetail();
			getAlbumList();
			getLastComment();
			getLikeCount();
			getPoitList();
		}
	}

	/**
	 * 赋值页面
	 * */
	protected void resetViewData() {
		// Every refresh method called below reads serviceDetailBean without its own null check.
		// Several, including refreshSelfIntroViewData, refreshVideoViewData and
		// refreshReceptionViewData, also call getGuide() unchecked, so they rely on this guard and
		// on the server sending a guide object.
		if (serviceDetailBean != null) {
			// A null getUsers() leaves an empty title, as refreshBottomAvatar also guards against
			// it being null.
			this.getAbTitleBar().getTitleTextButton().setText(serviceDetailBean.getUsers() == null ? "" : serviceDetailBean.getUsers().getUser_name());
			refreshHeadViewData();
			refreshBottomAvatar();
			refreshAreaInfoViewData();
			refreshCertifyViewData();
			refreshSelfIntroViewData();
			refreshVideoViewData();
			refreshReceptionViewData();
			refreshGuideBaseInfoViewData();

			// The licence section is hidden on every redraw, whatever the detail contains.
			licenceLayout.setVisibility(View.GONE);
		}
	}

	protected void refreshHeadViewData() {
		BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicUrl(serviceDetailBean.getSer_face()), mainPicImageView);
		// Passes the service's hot flag and remark count on to refreshRemarkCount, which picks the
		// badge style and label.
		refreshRemarkCount(serviceDetailBean.getSer_hot(), serviceDetailBean.getSer_rmkc());
	}

	/**
	 * Background and text are chosen separately. For example, ser_hot=1 with ser_rmkc=12 gives the
	 * golden badge showing "12" with the comment label. ser_hot=1 with ser_rmkc=0 gives the normal
	 * badge showing "New" with the newcomer label, because the golden style also requires a
	 * positive count.
	 */
	protected void refreshRemarkCount(int ser_hot, int ser_rmkc) {
		tv_remark_count.setVisibility(View.VISIBLE);
		if (ser_hot == 1 && ser_rmkc > 0) {
			tv_remark_count.setBackgroundResource(R.drawable.bg_remark_count_golden);
		} else {
			tv_remark_count.setBackgroundResource(R.drawable.bg_remark_count_normal);
		}

		if (ser_rmkc > 0) {
			tv_remark_count.setNumOnly(true);
			tv_remark_count.setLabel(getString(R.string.comment_label));
			tv_remark_count.setText(ser_rmkc + "");
		} else {
			tv_remark_count.setNumOnly(false);
			tv_remark_count.setLabel("新人");
			tv_remark_count.setText("New");
		}
	}

	protected void refreshBottomAvatar() {
		BitmapHelper.getInstance().displayImage((FendatroBaseUrl.getPicHeaderUrl(serviceDetailBean.getUsers() == null ? "" : serviceDetailBean
				.getUsers().getUser_avatar())), bottomHeaderPhotoImageView, BitmapHelper.headOptions);
	}

	/**
	 * 刷新地区信息
	 * */
	protected void refreshAreaInfoViewData() {
		// The area comes from the app's local area table, looked up by the service's area_id. A
		// missing entry leaves the address empty and the time label without a time.
		AreaItemBean areaItem = FendatroBaseApp.getInstance().getDB_Area().getAreaItem(serviceDetailBean.getArea_id());
		addressTextView.setText(areaItem == null ? "" : areaItem.getArea_name());
		// The stored timezone string is parsed as an integer and passed to TimeUtil to format the
		// current time as "HH:mm". It is parsed only when the area exists and the string is
		// non-empty.
		localTimeTextView
				.setText(areaItem == null || AbStrUtil.isEmpty(areaItem.getArea_timezone()) ? "当地时间：" : "当地时间："
						+ TimeUtil.getDateStringWithFormate(new Date(), Integer.valueOf(areaItem.getArea_timezone()), "HH:mm"));
	}

	/**
	 * 刷新 对游导的点评
	 * */
	protected void refreshCommentToGuideViewData() {
		// A positive count is taken to mean getResult() holds at least one item, since item 0 is
		// read below without a size check.
		if (guideComment != null && guideComment.getCount() > 0) {
			commentLayout.setVisibility(View.VISIBLE);
			// 这里设置等级
			float score = 0;
			// A missing or unparsable overall score leaves score at 0, so the rating bar shows
			// empty instead of failing.
			try {
				score = Float.parseFloat(guideComment.getAllsc());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Rounds down to the nearest half star. For example, a score of 4.7 becomes
			// floor(9.4)=9, then 9/2=4.5 stars; a score of 3.2 becomes floor(6.4)=6, which is 3.0
			// stars.
			commentRatingBar.setRating((float) (Math.floor(score * 2) / 2));
			commentCountTextView.setText(String.format("%d条评论", guideComment.getCount()));
			// 最新评论赋值
			CommentListItemBean lastComment = guideComment.getResult().get(0);
			BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicHeaderUrl(lastComment.getUser_avatar()), commentHeaderImageView,
					BitmapHelper.headOptions);
			commentNameTextView.setText(lastComment.getUser_name());
			commentTimeTextView.setText(String.format("评论于%s", TimeUtil.getDateStringFromPhpTime(lastComment.getRm_ctime(), "yyyy年MM月")));

			// Short comments are centred and longer ones left-aligned. A 6-character comment is
			// centred; a 10-character, empty or null comment is left-aligned.
			if (!AbStrUtil.isEmpty(lastComment.getRm_content()) && lastComment.getRm_content().length() < 10) {
				commentContentTextView.setGravity(Gravity.CENTER);
			} else {
				commentContentTextView.setGravity(Gravity.LEFT);
			}
			commentContentTextView.setText(lastComment.getRm_content());
		} else {
			commentLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新 游导认证
	 * */
	protected void refreshCertifyViewData() {
		BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicUrl(serviceDetailBean.getSer_avatar()), certifyImageView);
	}

	/**
	 * 刷新相册
	 * */
	protected void refreshAlbumViewData() {
		// A missing list hides the whole album row. A list that is present but has no matching
		// types still shows the row with its placeholder tiles.
		if (guideAlbumListBean == null || guideAlbumListBean.getResults() == null) {
			view_album.setVisibility(View.GONE);
		} else {
			view_album.setVisibility(View.VISIBLE);
			// Each al_type fills one tile. A later item of the same type overwrites an earlier
			// one, and items of other types are ignored.
			for (GuideAlbumItemBean albumItemBean : guideAlbumListBean.getResults()) {
				if (1 == albumItemBean.getAl_type()) {
					myPhotoAlbum = albumItemBean;
					tv_album_my_photo_name.setText(myPhotoAlbum.getAl_name());
					tv_album_my_photo_count.setText(myPhotoAlbum.getAl_count() + "");
					BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicUrl(myPhotoAlbum.getAl_face()), iv_album_my_photo_face);
				} else if (4 == albumItemBean.getAl_type()) {
					myCarAlbum = albumItemBean;
					tv_album_my_car_name.setText(myCarAlbum.getAl_name());
					tv_album_my_car_count.setText(myCarAlbum.getAl_count() + "");
					BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicUrl(myCarAlbum.getAl_face()), iv_album_my_car_face);
				} else if (2 == albumItemBean.getAl_type()) {
					myTouristAlbum = albumItemBean;
					tv_album_my_tourist_name.setText(myTouristAlbum.getAl_name());
					tv_album_my_tourist_count.setText(myTouristAlbum.getAl_count() + "");
					BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicUrl(myTouristAlbum.getAl_face()), iv_album_my_tourist_face);
				}
			}
		}
	}

	/**
	 * 刷新自我介绍
	 * */
	protected void refreshSelfIntroViewData() {
		// Gathers up to three content items whose note_type is not 1. For example, types
		// [1,2,1,3,3,3] yield the 2 and the first two 3s.
		if (serviceDetailBean.getContent() != null && serviceDetailBean.getContent().getCount() > 0) {
			List<ServiceContentListItemBean> shownList = new ArrayList<ServiceContentListItemBean>();
			// The loop is bounded by getCount(), not by the result list's size, so the two must
			// agree.
			for (int i = 0; i < serviceDetailBean.getContent().getCount(); i++) {
				ServiceContentListItemBean item = serviceDetailBean.getContent().getResult().get(i);
				if (1 != item.getNote_type()) {
					shownList.add(item);
					// 显示3个
					if (shownList.size() >= 3) {
						break;
					}
				}
			}
			if (shownList.size() > 0) {
				// 赋值
				selfIntroductionLayout.setVisibility(View.VISIBLE);

				// Old rows are cleared first, so a refresh replaces the list instead of adding to
				// it.
				introductListLayout.removeAllViews();
				for (int i = 0; i < shownList.size(); i++) {
					TextView child = new TextView(this);
					child.setTextColor(getResources().getColor(R.color.text_light_gray));
					// setTextSize(float) uses sp, so this is 12 sp. The extra line spacing below
					// is 2 px, with the line-height multiplier left at 1.
					child.setTextSize(12);
					child.setMaxLines(3);
					child.setLineSpacing(2f, 1f);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, 0, 0, 2);
					child.setLayoutParams(lp);
					child.setText(shownList.get(i).getNote_content());
					introductListLayout.addView(child);
				}
				// stringNotNull is used so a missing title shows as text instead of passing null
				// to setText.
				brifTitleTextView.setText(AbStrUtil.stringNotNull(serviceDetailBean.getSer_title()));
				introNameTextView.setText(serviceDetailBean.getUsers() == null ? "" : serviceDetailBean.getUsers().getUser_name());
				jobTypeTextView.setText(serviceDetailBean.getGuide().getGd_job());
				BitmapHelper.getInstance().displayImage((FendatroBaseUrl.getPicHeaderUrl(serviceDetailBean.getUsers() == null ? "" : serviceDetailBean
						.getUsers().getUser_avatar())), selfIntroHeaderIv, BitmapHelper.headOptions);
			} else {
				selfIntroductionLayout.setVisibility(View.GONE);
			}
		} else {
			selfIntroductionLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新视频
	 * */
	protected void refreshVideoViewData() {
		// An empty video name hides the whole video section.
		if (!AbStrUtil.isEmpty(serviceDetailBean.getGuide().getGd_vedio())) {
			mVideoLayout.setVisibility(View.VISIBLE);
			// The thumbnail name is the video name with ".mp4" replaced by ".jpg" wherever it
			// occurs. For example, "intro.mp4" becomes "intro.jpg", which is then appended to a
			// fixed media address.
			String picName = serviceDetailBean.getGuide().getGd_vedio().replace(".mp4", ".jpg");
			BitmapHelper.getInstance().displayImage("http://fs.media.example/videos/" + picName, mVideoImageView);
		} else {
			mVideoLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新推荐
	 * */
	protected void refreshRecommentViewData() {
		if (recommendListBean != null) {
			List<RecommendListItem> recommendListItems = recommendListBean.getResult();
			if (recommendListItems != null && recommendListItems.isEmpty() == false) {
				mRecommendLayout.setVisibility(View.VISIBLE);
				int count = recommendListBean.getCount();
				mRecommendCountTextView.setText(String.format("共%d个推荐", count));
				mRecommendItemLayout.removeAllViews();
				// When count is 4 or less, count tiles are drawn. When count is above 4, three
				// tiles plus a "more" tile are drawn, so the row never exceeds four cells. The
				// loop indexes the result list by count, so the list must hold at least that many
				// items.
				int temp = count > 4 ? 3 : count;
				for (int i = 0; i < temp; i++) {
					RecommendListItem recommendItem = recommendListItems.get(i);
					// Each cell is a square a quarter of the screen width less 50 px. For example,
					// a 1080 px screen gives (1080-50)/4 = 257 px per side.
					LinearLayout.LayoutParams icnLp = new LinearLayout.LayoutParams((ScreenManager.screenWidth - 50) / 4,
							(ScreenManager.screenWidth - 50) / 4);
					// The first cell gets a 10 px left margin, and cells 0 to 2 get a 10 px right
					// margin.
					if (i == 0) {
						icnLp.leftMargin = 10;
					}
					if (i < 3) {
						icnLp.rightMargin = 10;
					}
					ImageView itemImageView = new ImageView(this);
					itemImageView.setScaleType(ScaleType.CENTER_CROP);
					BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicSmallUrl(recommendItem.getPt_face()), itemImageView);
					itemImageView.setLayoutParams(icnLp);
					mRecommendItemLayout.addView(itemImageView);
				}

				// The "more" cell is added only in the over-4 case, taking the fourth slot left by
				// the three-tile cap.
				if (count > 4) {
					LinearLayout.LayoutParams ivLp = new LinearLayout.LayoutParams((ScreenManager.screenWidth - 50) / 4,
							(ScreenManager.screenWidth - 50) / 4);
					ImageView iv = new ImageView(this);
					iv.setScaleType(ScaleType.CENTER);
					iv.setImageResource(R.drawable.more_recommendations);
					iv.setLayoutParams(ivLp);
					mRecommendItemLayout.addView(iv);
				}
			} else {
				mRecommendLayout.setVisibility(View.GONE);
			}
		} else {
			mRecommendLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新喜欢\点赞
	 * */
	protected void refreshILikeViewData() {
		// A zero count shows the no-like text. A positive count is inserted into the formatted
		// like-count string.
		if (likeCount > 0) {
			iLikeTextView.setText(getString(R.string.home_page_activity_like_count, likeCount));
		} else {
			iLikeTextView.setText(R.string.home_page_activity_no_like);
		}
	}

	protected void refreshReceptionViewData() {
		// Empty accept or refuse text from the guide falls back to the fixed no-information label.
		String priorTxt = AbStrUtil.isEmpty(serviceDetailBean.getGuide().getGd_accept()) ? "暂无信息" : serviceDetailBean.getGuide().getGd_accept();
		priorSerTextView.setText(priorTxt);
		String s = AbStrUtil.isEmpty(serviceDetailBean.getGuide().getGd_refuse()) ? "暂无信息" : serviceDetailBean.getGuide().getGd_refuse();
		notSerTextView.setText(s);
	}

	protected void refreshGuideBaseInfoViewData() {
		// The tags row is only shown or hidden here. Its contents are not filled in this class.
		refundTypeTextView.setText(RefundType.getRefundStr(serviceDetailBean.getSer_refund()));
		if (serviceDetailBean.getTargets() != null && serviceDetailBean.getTargets().size() != 0) {
			tagsLayout.setVisibility(View.VISIBLE);
		} else {
			tagsLayout.setVisibility(View.GONE);
		}
		// 接单率
		int od_count = serviceDetailBean.getSer_accept() + serviceDetailBean.getSer_refuse();
		if (od_count > 0) {
			int rate = serviceDetailBean.getSer_accept() * 100 / od_count;
			acceptRateTextView.setText(rate + "%");
		} else {
			acceptRateTextView.setText("待统计");
		}
		// 回复率
		if (!AbStrUtil.isEmpty(serviceDetailBean.getSer_reply()) && (Float.valueOf(serviceDetailBean.getSer_reply()).intValue() > 0)) {
			replyRateTextView.setText(Float.valueOf(serviceDetailBean.getSer_reply()).intValue() + "%");
		} else {
			replyRateTextView.setText("待统计");
		}
		// 回复时间
		if (serviceDetailBean.getSer_avgrt() > 0) {
			// The average reply time is divided by 3600 with integer division and floored at 1.
			// For example, 7200 shows 2 hours and 1800 shows 1 hour, never 0.
			replyTimeTextView.setText(Math.max(serviceDetailBean.getSer_avgrt() / 3600, 1) + "小时内");
		} else {
			replyTimeTextView.setText("待统计");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Dismissed on every return to the foreground, so a loading dialog left showing while
		// another screen was in front does not stay up.
		if (wechatLoadingDialog != null && wechatLoadingDialog.isShowing()) {
			wechatLoadingDialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Unregisters before the superclass teardown, so no like event reaches a destroyed
		// activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back navigation is left entirely to the subclass; the default back behaviour is not
		// called.
		finishCurrentScreen();
	}

	protected abstract void finishCurrentScreen();

	/**
	 * 执行点赞
	 * */
	public void onEventMainThread(LikeListItemBean item) {
		likeCount++;
		refreshLikeNum();
	}

	/**
	 * Produces the same text as refreshILikeViewData from the current likeCount.
	 */
	protected void refreshLikeNum() {
		if (likeCount > 0) {
			iLikeTextView.setText(getString(R.string.home_page_activity_like_count, likeCount));
		} else {
			iLikeTextView.setText(R.string.home_page_activity_no_like);
		}
	}

	/**
	 * Implementations fetch the album data. This class itself never sets guideAlbumListBean or
	 * calls refreshAlbumViewData.
	 */
	protected abstract void getAlbumList();

	protected void getGuideServiceDetail() {
		// This handler is the only one built with true, true; the other requests here pass false,
		// false.
		HttpManager.get(this, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_SERVICE_GET_SERVICE_DETAIL_GROUP), guideId,
				new FendatroHttpResponseHandler(this, true, true) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);

						// A parse failure shows a toast. A server-side failure shows the server's
						// message. Either way the previous serviceDetailBean and views are left as
						// they were.
						BaseBean<ServiceDetailBean> baseBean = FendatroParse.getParseBean(responseBody, ServiceDetailBean.class);
						if (baseBean != null) {
							if (baseBean.isSuccess()) {
								serviceDetailBean = baseBean.getResult();
								resetViewData();
							} else {
								baseBean.showMessageWithCode();
							}
						} else {
							showToast("数据解析错误，请重试");
						}
					}
				});
	}

	protected void getLastComment() {
		// The request is built from guideId, 0 and 1. refreshCommentToGuideViewData uses the total
		// count and only the first result.
		HttpManager.post(this, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_COMMENT_GET_GUIDE_LIST),
				FendatroBaseParams.getCommentListParams(guideId, 0, 1), new FendatroHttpResponseHandler(this, false, false) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						CommentListBean baseBean = (CommentListBean) FendatroParse.getParseObjectListBean(responseBody,
								CommentListBean.class);
						// On any failure the comment section keeps its current state, which is
						// hidden on first load.
						if (baseBean != null && baseBean.isSuccess()) {
							guideComment = baseBean;
							refreshCommentToGuideViewData();
						}
					}
				});
	}

	/**
	 * 获取点赞数
	 * */
	protected void getLikeCount() {
		// The like list is requested with 1 and false; only the total count from the result is
		// used.
		LikeHttpManager.getLikeList(BaseGuideHomePageActivity.this, guideId, 1, false, new IDataCallback() {

			@Override
			public void onSuccess(Object... objects) {
				if (objects != null) {
					// Assumes a non-null callback array carries a LikeListBean at index 0.
					likeCount = ((LikeListBean) objects[0]).getCount();
					refreshILikeViewData();
				}
			}

		});
	}

	/**
	 * 获取推荐列表
	 * */
	private void getPoitList() {
		// Recommended points are requested for this guide. The section's layout rules live in
		// refreshRecommentViewData.
		RequestParams params = FendatroBaseParams.getRecommendPointListParams(0, 4, guideId, null, 0, 0);
		HttpManager.post(this, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_GET_GET_POINT_LIST), params, new FendatroHttpResponseHandler(this, false,
				false) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				RecommendListBean bean = (RecommendListBean) FendatroParse.getParseObjectListBean(responseBody, RecommendListBean.class);
				// On failure recommendListBean keeps its old value, and the section is not
				// redrawn.
				if (bean != null && bean.isSuccess()) {
					recommendListBean = bean;
					refreshRecommentViewData();
				}
			}
		});
	}
}
