/*
 * Shows the logged-in user's own guide homepage as a read-only preview, since guideId is set to
 * the login id and every screen it opens gets INTENT_KEY_IS_EDITABLE set to false. Service detail,
 * album beans and likeCount live in fields of the base class. When a tap needs data that is still
 * missing, the tap triggers a network fetch instead of opening a screen, and the user must tap
 * again once the data has arrived. Every child screen is started under one request code, so a
 * RESULT_OK from any of them reloads the cached beans. The WeChat share waits for an avatar load
 * and then hands the entity to WechatManager.
 */
package com.fendatro.guide.application.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.bean.BaseBean;
import com.fendatro.base.bean.GuideAlbumListBean;
import com.fendatro.base.bean.GuideDetailBean;
import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.base.comment.CommentListActivity;
import com.fendatro.base.comment.CommentToGuideFragment;
import com.fendatro.base.common.CommonHeadTipActivity;
import com.fendatro.base.common.ViewGuideVideoActivity;
import com.fendatro.base.dialog.FendatroLoadDialog;
import com.fendatro.base.guide.BaseGuideHomePageActivity;
import com.fendatro.base.guide.GuideDetailActivity;
import com.fendatro.base.guide.ShareActivity;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.price.ServicePriceDetailActivity;
import com.fendatro.base.wechat.WechatShareEntity;
import com.fendatro.guide.R;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.application.calendar.ViewCalendarActivity;
import com.fendatro.guide.application.recommend.MyRecommendActivity;
import com.fendatro.guide.application.setting.album.AlbumListActivity;
import com.fendatro.guide.application.setting.album.AlbumPhotoActivity;
import com.fendatro.guide.constants.FendatroUrl;
import com.fendatro.guide.net.FendatroParams;
import com.fendatro.guide.wxapi.WechatManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;

import org.apache.http.Header;

/**
 * 向导主页
 * 
 */
public class NewHomepageActivity extends BaseGuideHomePageActivity {

	/**
	 * Intent extra key read by the child screens; this class always puts false under it.
	 */
	public static final String INTENT_KEY_IS_EDITABLE = "NewHomepageActivity.INTENT_KEY_IS_EDITABLE";

	/**
	 * One request code shared by every screen launched from onClick.
	 */
	private static final int REQUEST_CODE_DETAIL_ACTIVITY = 11;

	@Override
	public void initData(Bundle savedInstanceState) {
		// The homepage shown is the current user's, because the guide id is taken from the login
		// id rather than from the intent.
		guideId = FendatroApp.getUserLoginId();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child screen that returns RESULT_OK makes this screen reload the service detail and
		// album list from FendatroApp, because all of them share REQUEST_CODE_DETAIL_ACTIVITY.
		if (REQUEST_CODE_DETAIL_ACTIVITY == requestCode && RESULT_OK == resultCode) {
			serviceDetailBean = FendatroApp.getServiceDetailBean();
			guideAlbumListBean = FendatroApp.getUserAlbumListBean();
			resetViewData();
		}
	}

	@Override
	public void onClick(View v) {
		// Stays null for taps that should open nothing, such as the video tile with no video or an
		// unknown id, so the launch at the end is skipped.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.activity_homepage_calander_ctv:
			intent = new Intent(this, ViewCalendarActivity.class);
			break;
		case R.id.activity_homepage_price_detail_ctv:
		case R.id.new_home_page_activity_price_detail_btn:
			intent = new Intent(this, ServicePriceDetailActivity.class);
			intent.putExtra("guide_service_detail_bean", serviceDetailBean);
			break;
		case R.id.new_home_page_activity_comment_layout:
			intent = new Intent(this, CommentListActivity.class);
			intent.putExtra("fragment_class", CommentToGuideFragment.class.getName());
			intent.putExtra("activity_title", "评论");
			intent.putExtra("user_id", FendatroApp.getUserLoginId());
			intent.putExtra("coment_can_reply", true);
			break;
		case R.id.new_home_page_activity_videoview_iv:
			// Both the bean and a non-empty video name are required; otherwise the tap opens
			// nothing.
			if (serviceDetailBean != null && !AbStrUtil.isEmpty(serviceDetailBean.getGuide().getGd_vedio())) {
				intent = new Intent(this, ViewGuideVideoActivity.class);
				intent.putExtra("ViewGuideVideoActivity.INTENT_KEY_VIDEO_NAME", serviceDetailBean.getGuide()
						.getGd_vedio());
			}
			break;

		case R.id.new_home_page_activity_main_picture_iv:
		case R.id.new_home_page_activity_self_introduce_layout:
			intent = new Intent(this, SelfIntroductionActivity.class);
			break;
		// Each album tile needs its album bean. If the bean is null, the tap only requests the
		// album list and returns, so no screen opens until a later tap.
		case R.id.activitu_guide_homepage_album_my_photo:
			// 生活照
			if (myPhotoAlbum != null) {
				intent = new Intent(this, AlbumPhotoActivity.class);
				intent.putExtra("AlbumPhotoActivity.INTENT_KEY_ALBUM_ITEM_BEAN", myPhotoAlbum);
				intent.putExtra("activity_title", myPhotoAlbum.getAl_name());
			} else {
				getAlbumList();
				return;
			}

			break;
		case R.id.activitu_guide_homepage_album_my_car:
			if (myCarAlbum != null) {
				intent = new Intent(this, AlbumPhotoActivity.class);
				intent.putExtra("AlbumPhotoActivity.INTENT_KEY_ALBUM_ITEM_BEAN", myCarAlbum);
				intent.putExtra("activity_title", myCarAlbum.getAl_name());
			} else {
				getAlbumList();
				return;
			}
			break;
		case R.id.activitu_guide_homepage_album_my_tourist:
			if (myTouristAlbum != null) {
				intent = new Intent(this, AlbumPhotoActivity.class);
				intent.putExtra("AlbumPhotoActivity.INTENT_KEY_ALBUM_ITEM_BEAN", myTouristAlbum);
				intent.putExtra("activity_title", myTouristAlbum.getAl_name());
			} else {
				getAlbumList();
				return;
			}
			break;
		case R.id.activitu_guide_homepage_album_all:
			// AlbumListActivity gets no album extras, only the editable flag added at the end.
			if (guideAlbumListBean != null) {
				intent = new Intent(this, AlbumListActivity.class);
			} else {
				getAlbumList();
				return;
			}
			break;

		case R.id.new_home_page_activity_recommend_layout:
			intent = new Intent(this, MyRecommendActivity.class);
			break;
		case R.id.new_home_page_activity_i_like_layout:
			if (serviceDetailBean != null) {
				intent = new Intent(this, ShareActivity.class);
				// The share screen receives the like count and the service's avatar and title,
				// plus the user's own name and avatar from FendatroApp.
				intent.putExtra("ShareActivity.INTENT_KEY_LIKE_COUNT", likeCount);
				intent.putExtra("ShareActivity.INTENT_KEY_GUIDE_ID", FendatroApp.getUserLoginId());
				intent.putExtra("ShareActivity.INTENT_KEY_GUIDE_SER_FACE", serviceDetailBean.getSer_avatar());
				intent.putExtra("ShareActivity.INTENT_KEY_GUIDE_NAME", FendatroApp.getUserName());
				intent.putExtra("ShareActivity.INTENT_KEY_GUIDE_AVATAR", FendatroApp.getUserAvatar());
				intent.putExtra("ShareActivity.INTENT_KEY_SER_TITLE", serviceDetailBean.getSer_title());
			} else {
				return;
			}
			break;
		case R.id.new_home_page_activity_refund_item_layout:
			// Without the service bean there is nothing to show, so the tap is ignored silently.
			if (serviceDetailBean != null) {
				intent = new Intent(this, CommonHeadTipActivity.class);
				intent.putExtra("CommonHeadTipActivity.INTENT_KEY_FRAGMENT_TYPE", 4134);
				intent.putExtra("RefundFragment.INTENT_KEY_REFUND_TYPE", serviceDetailBean.getSer_refund());
				intent.putExtra("RefundFragment.INTENT_KEY_USER_HEADER", FendatroApp.getUserAvatar());
				intent.putExtra("RefundFragment.INTENT_KEY_USER_NAME", FendatroApp.getUserName());
			} else {
				return;
			}
			break;
		case R.id.new_home_page_activity_view_detail_layout:
			// This is a chain of taps. The first tap with no user info fetches it, the next tap
			// with no guide detail fetches that, and only a tap after both are cached opens
			// GuideDetailActivity.
			if (FendatroApp.getUserInfoBean() == null) {
				getUserDetail();
				return;
			} else if (FendatroApp.getUserDetailBean() == null) {
				// 获取向导详情
				getGuideDetail(v);
				return;
			} else {
				intent = new Intent(this, GuideDetailActivity.class);
				// Both beans come from the FendatroApp cache, not from this screen's fields. The
				// extra keys carry the GuideDetailEditActivity prefix as they stand.
				intent.putExtra("GuideDetailEditActivity.INTENT_KEY_GUIDE_DETAIL_BEAN", FendatroApp.getUserDetailBean());
				intent.putExtra("GuideDetailEditActivity.INTENT_KEY_GUIDE_INFO_BEAN", FendatroApp.getServiceDetailBean());
				intent.putExtra("GuideDetailEditActivity.INTENT_KEY_GUIDE_USER_BEAN", FendatroApp.getUserInfoBean());
			}
			break;
		case R.id.new_home_page_activity_tags_layout:
			if (serviceDetailBean != null) {
				intent = new Intent(this, ViewGuideTargetsActivity.class);
				intent.putExtra("ViewGuideTargetsActivity.INTENT_KEY_TARGETS_LIST",
						(Serializable) serviceDetailBean.getTargets());
			} else {
				// Unlike the other missing-data cases, this one tells the user.
				showToast("获取丸子服务失败,请刷新重试");
				return;
			}
			break;
		// 联系向导
		case R.id.new_home_page_activity_contact_btn:
			// The contact and booking previews only show toasts for their actions, because a guide
			// cannot contact or book themselves.
			intent = new Intent(this, PreContactGuideActivity.class);
			break;

		// 询问档期
		case R.id.new_home_page_activity_booking_btn:
			intent = new Intent(this, PreBookingActivity.class);
			break;

		default:
			break;
		}
		// This is the single launch point. Every opened screen is forced read-only and uses the
		// shared request code, so onActivityResult can refresh on return.
		if (intent != null) {
			intent.putExtra(INTENT_KEY_IS_EDITABLE, false);
			startActivityForResult(intent, REQUEST_CODE_DETAIL_ACTIVITY);
		}
	}

	/**
	 * 结束当前界面
	 */
	@Override
	protected void finishCurrentScreen() {
		// Leaving the preview just closes this activity.
		finish();
	}

	/**
	 * 获取用户详情
	 */
	private void getUserDetail() {
		// On success the result is only cached in FendatroApp and nothing on screen changes.
		// Failures leave the cache null, so the next tap tries again.
		HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_USER_GET_USER), FendatroParams.getUserDetailParams(),
				new FendatroHttpResponseHandler(this, false, false) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						BaseBean<UserInfoBean> baseInfoBean = FendatroParse.getParseBean(responseBody, UserInfoBean.class);
						if (null != baseInfoBean && baseInfoBean.isSuccess()) {
							FendatroApp.setUserInfoBean(baseInfoBean.getResult());
						}
					}
				});
	}

	/**
	 * 获取向导详情
	 */
	private void getGuideDetail(final View view) {
		HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_GUIDE_SERVICE_GET_GUIDE_DETAIL),
				FendatroParams.getGuideDetailParams(), new FendatroHttpResponseHandler(this, true, null != view) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						BaseBean<GuideDetailBean> baseInfoBean = FendatroParse.getParseBean(responseBody,
								GuideDetailBean.class);
						if (null != baseInfoBean && baseInfoBean.isSuccess()) {
							FendatroApp.setUserDetailBean(baseInfoBean.getResult());
						}
					}
				});
	}

	/**
	 * 获取相册列表
	 */
	@Override
	protected void getAlbumList() {
		HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_GET_ALBUM_LIST), FendatroParams.getAlbumListParams(),
				new FendatroHttpResponseHandler(this, false, false) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						// The parsed list bean is cast to GuideAlbumListBean, and a null or failed
						// result leaves the current albums untouched.
						GuideAlbumListBean albumListBean = (GuideAlbumListBean) FendatroParse.getParseObjectListBean(
								responseBody, GuideAlbumListBean.class);
						if (albumListBean != null && albumListBean.isSuccess()) {
							// The field is assigned first so that it is already in place when
							// refreshAlbumViewData runs below.
							NewHomepageActivity.this.guideAlbumListBean = albumListBean;
							// The album list is cached in FendatroApp only when running as the guide
							// app. In any other app it stays local to this screen.
							if (FendatroApp.getInstance().isGuideApp()) {
								// 如果是向导端,保存数据
								FendatroApp.setUserAlbumListBean(albumListBean);
							}
							NewHomepageActivity.this.refreshAlbumViewData();
						}
					}
				});
	}

	/**
	 * 微信分享主页
	 */
	@Override
	protected void doWechatShare(boolean isShareSession) {
		// With no service detail there is no title to share, so only a toast appears and no dialog
		// is shown.
		if (serviceDetailBean == null) {
			showToast("获取丸子服务失败，请刷新重试！");
		} else {
			// The avatar that serves as the share thumbnail is loaded off the main thread;
			// without it the share goes out with no thumbnail.
			BitmapHelper.getInstance().loadImage(FendatroUrl.getPicHeaderUrl(serviceDetailBean.getUser_avatar()),
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							// A failed load is routed into the completion path with a null bitmap,
							// so both outcomes reach the same share call.
							onLoadingComplete(imageUri, view, null);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap bmp) {
							// The entity is built from the user's name, the service title and the
							// loaded bitmap, which may be null.
							WechatShareEntity entity = new WechatShareEntity(FendatroApp.getUserName(),
									serviceDetailBean.getSer_title(), bmp);
							// The page shared belongs to the login id, and isShareSession is
							// passed through unchanged.
							WechatManager.getInstance().shareGuidePage(NewHomepageActivity.this, isShareSession,
									FendatroApp.getUserLoginId(), entity);
						}
					});
			// The loading dialog is shown while the share is prepared and sent, and nothing here
			// closes it.
			wechatLoadingDialog = new FendatroLoadDialog(this);
			// The dialog is shown right after the asynchronous load is requested.
			wechatLoadingDialog.show();
		}
	}

}
