/*
 * Shows a swipeable, full-screen gallery of the album photos passed in through the intent, with
 * the current photo's position, name and description in a bottom bar. The pager adapter inflates
 * one zoomable page per photo and loads its image asynchronously, and each page change updates the
 * shared index and redraws the bar. In edit mode, tapping the name or description opens a dialog
 * whose confirmed text is posted to the server. On success the photo item is changed in place and
 * posted on the EventBus, which this activity receives to redraw the bar. Tapping a photo toggles
 * full-screen by animating the title and bottom bars out or back in.
 */
package com.fendatro.base.album;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.widget.viewpager.PhotoViewPager;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.GuidePhotoItemBean;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.dialog.FendatroCustomDialog;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.lib.R;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.apache.http.Header;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class AlbumPhotoEditActivity extends FendatroBaseActivity implements View.OnClickListener{
	
	/**
	 * Values of the "mode" intent extra. Only MODE_EDIT attaches click listeners to the name and
	 * description, so in the default MODE_VIEW they cannot be edited.
	 */
	public static final int MODE_VIEW = 0;
	public static final int MODE_EDIT = 1;
	
	private int mode = MODE_VIEW;
	
	private View view_title;
	private View view_bottom;
	
	private View btn_back;
	
	private TextView tv_photo_index;
	private TextView tv_photo_total;
	
	private TextView tv_photo_name;
	
	private TextView tv_photo_descripe;
	
	private PhotoViewPager mViewPager = null;
	
	/**
	 * Photos to show, taken from the "img" extra. A successful rename or description change
	 * mutates these same objects, so the bar and EventBus subscribers see the new text.
	 */
	private List<GuidePhotoItemBean> imgs = null;
	
	private DisplayImageOptions options;
	
	/**
	 * Zero-based page shown in the bar, first set from the "index" extra and then by each page
	 * selection. It must lie inside imgs, because refreshBottomViewData calls imgs.get(index)
	 * without a range check.
	 */
	private int index = 0;

	@Override
	public void loadXml() {
		// setTheme is called before setContentView so that the inflated layout uses the black
		// no-title theme.
		setTheme(android.R.style.Theme_Black_NoTitleBar);
		setContentView(R.layout.activity_fendatro_photo_edit);
	}

	@Override
	protected boolean needTranslucentStatus() {
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData(Bundle savedInstanceState) {
		// Reads the extras "index" (start page, default 0), "img" (a Serializable list of
		// GuidePhotoItemBean, cast unchecked) and "mode" (default MODE_VIEW).
		index = getIntent().getIntExtra("index", 0);
		imgs = (List<GuidePhotoItemBean>) getIntent().getSerializableExtra("img");
		mode = getIntent().getIntExtra("mode", MODE_VIEW);
		
		// Image options shared by every page: a placeholder drawable for empty URIs and failures,
		// memory and disk caching, EXIF-aware orientation, ARGB_8888 bitmaps and a 300 ms fade-in.
		options = new DisplayImageOptions.Builder().considerExifParams(true)
				.showImageForEmptyUri(R.drawable.image_loading_defult_discover)
				.showImageOnFail(R.drawable.image_loading_defult_discover).cacheInMemory(true)
				.cacheOnDisk(true).resetViewBeforeLoading(false)
				.bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new FadeInBitmapDisplayer(300))
				.build();
	}

	@Override
	public void initView() {
		mViewPager = (PhotoViewPager) findView(R.id.activity_fendatro_photo_viewpager);
		view_title = findView(R.id.activity_fendatro_photo_title_ll);
		btn_back = findView(R.id.activity_fendatro_photo_title_back_btn);
		btn_back.setOnClickListener(this);
		view_bottom = findView(R.id.activity_fendatro_photo_bottom_ll);
		tv_photo_name = (TextView) findView(R.id.activity_fendatro_photo_name_tv);
		tv_photo_index = (TextView) findView(R.id.activity_fendatro_photo_index_tv);
		tv_photo_total = (TextView) findView(R.id.activity_fendatro_photo_total_tv);
		tv_photo_descripe = (TextView )findView(R.id.activity_fendatro_photo_detail_tv);
	}

	@Override
	public void setViewData() {
		// With a null or empty list there is nothing to page through, so the activity closes; the
		// listeners and the EventBus registration below are then skipped.
		if(imgs != null && !imgs.isEmpty()){
			mViewPager.setAdapter(mPagerAdapter);
			mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					index = position;
					refreshBottomViewData();
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
					
				}
			});
			// The bar is filled explicitly here because starting on the pager's current page, for
			// example index 0 on a fresh pager, does not pass through onPageSelected.
			mViewPager.setCurrentItem(index);
			refreshBottomViewData();
			if(mode == MODE_EDIT){
				tv_photo_name.setOnClickListener(this);
				tv_photo_descripe.setOnClickListener(this);
				tv_photo_name.setHint("请输入图片名称");
				tv_photo_descripe.setHint("请输入图片描述");
			}
			// The total is shown with a leading slash beside the index; for example, 5 photos
			// viewed on the third page read "3" and "/5".
			tv_photo_total.setText("/" + imgs.size());
			// ScrollingMovementMethod lets a long description scroll inside its TextView.
			tv_photo_descripe.setMovementMethod(ScrollingMovementMethod.getInstance());
			// Registering lets onEventMainThread receive posted GuidePhotoItemBean objects,
			// including the ones this activity posts after a successful edit.
			EventBus.getDefault().register(this);
		}else{
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Redraws the bar from index: it shows the one-based position (index 2 shows "3") and the name
	 * and description of that photo.
	 */
	private void refreshBottomViewData(){
		tv_photo_index.setText(String.valueOf(index + 1));
		GuidePhotoItemBean item = imgs.get(index);
		tv_photo_name.setText(item.getPt_name());
		tv_photo_descripe.setText(item.getPt_detail());
	}
	
	/**
	 * Uses the pager's current item rather than index. This is the photo that each edit dialog
	 * captures when it opens.
	 */
	private GuidePhotoItemBean getCurPhotoItem(){
		return imgs.get(mViewPager.getCurrentItem());
	}
	
	/**
	 * EventBus calls this on the main thread for each posted GuidePhotoItemBean. The payload is
	 * ignored and the bar is redrawn from index, so the change appears when the edited photo is
	 * the current one.
	 */
	public void onEventMainThread(GuidePhotoItemBean item){
		refreshBottomViewData();
	}

	@Override
	public void onClick(View v) {
		if(v == btn_back){
			finish();
		}else if(v == tv_photo_name){
			showSetPhotoNameDialog();
		}else if(v == tv_photo_descripe){
			showSetPhotoDetailDialog();
		}
	}
	
	/**
	 * Opens a dialog prefilled with the current photo's name, with the cursor placed at the end.
	 * The item is captured at open time, so the later update applies to that photo. Empty or
	 * whitespace-only input only shows a toast, and this handler does not dismiss the dialog in
	 * that case.
	 */
	private void showSetPhotoNameDialog(){
		final FendatroCustomDialog fendatroCustomDialog = new FendatroCustomDialog(this);
		fendatroCustomDialog.setTitleText("图片名称");
		final EditText et = new EditText(this);
		final GuidePhotoItemBean item = getCurPhotoItem(); 
		et.setText(item.getPt_name());
		et.setSelection(et.getText().toString().length());
		// View.setBackground exists only from API 16 (Jelly Bean), so older versions use the
		// deprecated setBackgroundDrawable. Either way the edit box draws no background.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			et.setBackground(null);
		} else {
			et.setBackgroundDrawable(null);
		}
		fendatroCustomDialog.setCustomContent(et);
		fendatroCustomDialog.setPositiveButton("确认",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String photoName = et.getText().toString().trim();
				if(AbStrUtil.isEmpty(photoName)){
					showToast("图片名称不能为空哟！");
				}else{
					setPhotoNameHttp(item,fendatroCustomDialog,photoName);
					hideSoftInputView();
					dialog.dismiss();
				}
			}
		}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		fendatroCustomDialog.show();
	}
	
	/**
	 * Follows the same flow as the name dialog, but the trimmed description is sent without an
	 * emptiness check, so it can be cleared.
	 */
	private void showSetPhotoDetailDialog(){
		final FendatroCustomDialog fendatroCustomDialog = new FendatroCustomDialog(this);
		fendatroCustomDialog.setTitleText("图片描述");
		final EditText et = new EditText(this);
		final GuidePhotoItemBean item = getCurPhotoItem(); 
		et.setText(item.getPt_detail());
		et.setSelection(et.getText().toString().length());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			et.setBackground(null);
		} else {
			et.setBackgroundDrawable(null);
		}
		fendatroCustomDialog.setCustomContent(et);
		fendatroCustomDialog.setPositiveButton("确认",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setPhotoDetailHttp(item,fendatroCustomDialog,et.getText().toString().trim());
				dialog.dismiss();
			}
		}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		fendatroCustomDialog.show();
	}
	
	/**
	 * Builds one page per photo. Each page's view is also its key, which is why isViewFromObject
	 * compares by identity and destroyItem removes the key object as a view.
	 */
	private PagerAdapter mPagerAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return imgs.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			LayoutInflater mLi = LayoutInflater.from(AlbumPhotoEditActivity.this);
			View view = mLi.inflate(R.layout.item_gesture_image_view,container, false);
			final View childview1 = view.findViewById(R.id.pre_load);
			PhotoView childview2 = (PhotoView) view.findViewById(R.id.image);

			GuidePhotoItemBean item = imgs.get(position);
			// The photo's stored name is turned into a full picture URL, and the image view is
			// tagged with that URL.
			String url = FendatroBaseUrl.getPicUrl(item.getPhotoName());
			if (position < imgs.size()) {
				childview2.setTag(url);
				loadImag(childview1, childview2, url);
			}

			// Each tap on the photo flips full-screen mode.
			childview2.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					fullScreen();
				}
			});
			((ViewPager) container).addView(view, 0);
			
			return view;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		// Shows pb (the pre_load view) while url loads into iv, and disables the image view for
		// that time. Every end state hides pb and re-enables the view. Failure and cancellation
		// switch to CENTER so the held drawable is shown unscaled; start and completion use
		// FIT_CENTER.
		private void loadImag(final View pb, final ImageView iv, String url) {
			BitmapHelper.getInstance().displayImage(url, iv, options,new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					super.onLoadingStarted(imageUri, view);
					pb.setVisibility(View.VISIBLE);
					ImageView img = (ImageView) view;
					img.setScaleType(ImageView.ScaleType.FIT_CENTER);
					view.setEnabled(false);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					pb.setVisibility(View.GONE);
					ImageView img = (ImageView) view;
					img.setScaleType(ImageView.ScaleType.CENTER);
					view.setEnabled(true);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					super.onLoadingCancelled(imageUri, view);
					pb.setVisibility(View.GONE);
					ImageView img = (ImageView) view;
					img.setScaleType(ImageView.ScaleType.CENTER);
					view.setEnabled(true);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					pb.setVisibility(View.GONE);
					ImageView img = (ImageView) view;
					img.setScaleType(ImageView.ScaleType.FIT_CENTER);
					view.setEnabled(true);
				}
			});
		}
	};
	
	/**
	 * Sends the trimmed name together with the login id and token; pt_id is read from the pager's
	 * current page at the moment of the request. Only a success reply changes item and posts it,
	 * which redraws the bar, while a reply that cannot be parsed shows a toast. The dialog is
	 * dismissed here only if it is still showing.
	 */
	private void setPhotoNameHttp(final GuidePhotoItemBean item,
			final FendatroCustomDialog dialog, final String photoName) {
		RequestParams params = new RequestParams();
		params.put("user_id", FendatroBaseApp.getUserLoginId());
		params.put("token", FendatroBaseApp.getUserToken());
		params.put("pt_id", imgs.get(mViewPager.getCurrentItem()).getPt_id());
		params.put("pt_name", photoName);
		HttpManager
				.post(this,
						FendatroBaseUrl
								.getFullUrl(FendatroBaseUrl.URL_ALBUM_SET_NAME),
						params, new FendatroHttpResponseHandler(this, true, true) {
							@Override
							public void onSuccess(int statusCode,Header[] headers, byte[] responseBody) {
								super.onSuccess(statusCode, headers,responseBody);
								ResultOnlyBean bean = FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);
								if (bean != null) {
									bean.showMessageWithCode();
									if (bean.isSuccess()) {
										item.setPt_name(photoName);
										EventBus.getDefault().post(item);
										if (dialog != null && dialog.isShowing()) {
											dialog.dismiss();
										}
									}
								} else {
									showToast("解析错误");
								}
							}
						});
	}
	
	/**
	 * Mirrors setPhotoNameHttp for the description: it sends pt_detail to the set-detail endpoint
	 * and, on success, updates and posts item.
	 */
	private void setPhotoDetailHttp(final GuidePhotoItemBean item,
			final FendatroCustomDialog dialog, final String photoDetail) {
		RequestParams params = new RequestParams();
		params.put("user_id", FendatroBaseApp.getUserLoginId());
		params.put("token", FendatroBaseApp.getUserToken());
		params.put("pt_id", imgs.get(mViewPager.getCurrentItem()).getPt_id());
		params.put("pt_detail", photoDetail);
		HttpManager
				.post(this,
						FendatroBaseUrl
								.getFullUrl(FendatroBaseUrl.URL_ALBUM_SET_DETAIL),
						params, new FendatroHttpResponseHandler(this, true, true) {
							@Override
							public void onSuccess(int statusCode,Header[] headers, byte[] responseBody) {
								super.onSuccess(statusCode, headers,responseBody);
								ResultOnlyBean bean = FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);
								if (bean != null) {
									bean.showMessageWithCode();
									if (bean.isSuccess()) {
										item.setPt_detail(photoDetail);
										EventBus.getDefault().post(item);
										if (dialog != null && dialog.isShowing()) {
											dialog.dismiss();
										}
									}
								} else {
									showToast("解析错误");
								}
							}
						});
	}

	/**
	 * True while the title and bottom bars are hidden; each photo tap flips it.
	 */
	private boolean fullScreen = false;

	private void fullScreen() {
		fullScreen = !fullScreen;

		if (fullScreen) {
			hideToolbar();
		} else {
			showToolbar();
		}

	}
	
	/**
	 * Plays the exit animations on both bars; hideOnEnd makes each bar invisible once its
	 * animation ends.
	 */
	private void hideToolbar() {
		Animation anim_title = AnimationUtils.loadAnimation(this,R.anim.anim_media_chooser_top_title_out);
		// Fill-after keeps the bars at the animation's end state; once it ends they are made
		// invisible.
		anim_title.setFillAfter(true);
		hideOnEnd(view_title, anim_title);
		view_title.startAnimation(anim_title);
		
		Animation anim_bottom = AnimationUtils.loadAnimation(this,R.anim.anim_media_chooser_bottom_title_out);
		anim_bottom.setFillAfter(true);
		hideOnEnd(view_bottom, anim_bottom);
		view_bottom.startAnimation(anim_bottom);
	}
	
	/**
	 * fullScreen is checked again when the animation ends. If a second tap has already left
	 * full-screen, the bar is not hidden. clearAnimation drops the filled-after state before the
	 * view becomes INVISIBLE.
	 */
	private void hideOnEnd(final View v, Animation anim) {
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (fullScreen) {
					v.clearAnimation();
					v.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	
	/**
	 * Visibility is restored before the enter animations start, undoing the INVISIBLE set by
	 * hideOnEnd.
	 */
	private void showToolbar() {
		Animation anim_title = AnimationUtils.loadAnimation(this,R.anim.anim_media_chooser_top_title_in);
		anim_title.setFillAfter(true);
		view_title.setVisibility(View.VISIBLE);
		view_title.startAnimation(anim_title);
		
		Animation anim_bottom = AnimationUtils.loadAnimation(this,R.anim.anim_media_chooser_bottom_title_in);
		anim_bottom.setFillAfter(true);
		view_bottom.setVisibility(View.VISIBLE);
		view_bottom.startAnimation(anim_bottom);
	}
}
