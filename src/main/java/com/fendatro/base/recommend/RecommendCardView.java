/*
 * A LinearLayout card that shows one RecommendListItem: type label, a chosen tag, area name from
 * the local area database, cover picture, author avatar, name and job, a styled reason text and a
 * date. init inflates the layout, binds views, fills them from the item if one is set, applies
 * default visibility and routes the five clickable views to onClick. After that, the adapter calls
 * setRecommendItem and the three visibility setters for each row. Visibility depends on whether
 * the app is the guide app, checked by package name or by isGuideApp(). Edit, delete and collect
 * taps pass the current item to optional listeners. Share taps open a dialog that builds a WeChat
 * share.
 */
package com.fendatro.base.recommend;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.AbViewUtil;
import com.dalnotra.util.TimeUtil;
import com.dalnotra.view.util.ViewFinder;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.AreaItemBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.wechat.FendatroShareDialog;
import com.fendatro.base.wechat.WechatBaseManager;
import com.fendatro.base.wechat.WechatShareEntity;
import com.fendatro.lib.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 数据类型 {@link RecommendListItem}
 */
public class RecommendCardView extends LinearLayout implements View.OnClickListener {

    /**
     * Kept for building the share dialog and for the WeChat send, both of which run after
     * construction.
     */
    private Context mContext;
    private View mRootView;
    /*操作layout*/
    private LinearLayout mHandleLayout;
    private ImageButton mEditButton;
    private ImageButton mDeleteButton;
    /*显示layout*/
    private TextView mTypeTextView;
    private TextView mChosenTextView;
    private TextView mAreaTextView;
    private ImageView mMainImageView;
    private ImageView mShareImageView;
    private ImageView mCollectImageView;
    private ImageView mGdShareImageView;
    private ImageView mHeaderImageView;
    private TextView mNameTextView;
    private TextView mJobTextView;
    private TextView mContentTextView;
    private TextView mDateTextView;

    /**
     * Stays null until setRecommendItem is called, unless the card was built with the item
     * constructor. Listeners receive this reference, so it may be null.
     */
    private RecommendListItem recommendItem;
    /**
     * Both listeners are optional. When one is null, onClick ignores its buttons.
     */
    private RecommendCollectListener mCollectListener;
    private RecommendHandleListener mHandleListener;

    public interface RecommendHandleListener {
        public void onRecommendEditClick(RecommendListItem item);

        public void onRecommendDeleteClick(RecommendListItem item);
    }

    public interface RecommendCollectListener {
        public void onRecommendCollectClick(RecommendListItem item);
    }

    /**
     * The item is stored before init, so the first fill already shows its data.
     */
    public RecommendCardView(Context context, RecommendListItem recommendItem) {
        super(context);
        this.recommendItem = recommendItem;
        init(context);
    }

    /**
     * Without an item, the views keep their layout defaults until setRecommendItem is called.
     */
    public RecommendCardView(Context context) {
        super(context);
        init(context);
    }

    public RecommendCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 按照数据项目 {@link RecommendListItem} 更新View数据
     *
     * @param recommendItem
     */
    public void setRecommendItem(RecommendListItem recommendItem) {
        this.recommendItem = recommendItem;
        resetViewDataWithRecommendItem();
    }

    public void setOnRecommendCollectListener(RecommendCollectListener listener) {
        this.mCollectListener = listener;
    }

    public void setOnRecommendHandleListener(RecommendHandleListener listener) {
        this.mHandleListener = listener;
    }

    private void init(Context context) {
        this.mContext = context;
        // Inflating with this card as the root attaches the layout to the card, so mRootView can
        // be searched for the child views.
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_recommend_card, this);
        // initView must run before setViewData, because filling and wiring use the view fields it
        // sets.
        initView();
        setViewData();
    }

    /**
     * 显示操作 layout
     *
     * @param editable 是否允许操作，如{@code false}则地区与日期正常显示
     */
    public void setEditable(boolean editable) {
        if (editable && FendatroBaseApp.getInstance().getPackageName().contains("guide")) {
            mHandleLayout.setVisibility(View.VISIBLE);
            mAreaTextView.setVisibility(View.GONE);
            mGdShareImageView.setVisibility(View.VISIBLE);
            mShareImageView.setVisibility(View.GONE);
            mCollectImageView.setVisibility(View.GONE);
            mDateTextView.setVisibility(View.GONE);
        } else {
            mHandleLayout.setVisibility(View.GONE);
            mAreaTextView.setVisibility(View.VISIBLE);
            mDateTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示分享按钮
     *
     * @param shareable 是否允许显示
     */
    public void setShareable(boolean shareable) {

        // Uses isGuideApp() rather than the package-name test that setEditable and setCollectable
        // use. The two share icons are mutually exclusive, and false hides both.
        boolean isGuideApp = FendatroBaseApp.getInstance().isGuideApp();

        if (shareable) {
            if (isGuideApp) {
                mGdShareImageView.setVisibility(View.VISIBLE);
                mShareImageView.setVisibility(View.GONE);
            } else {
                mGdShareImageView.setVisibility(View.GONE);
                mShareImageView.setVisibility(View.VISIBLE);
            }
        } else {
            mGdShareImageView.setVisibility(View.GONE);
            mShareImageView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示收藏按钮
     *
     * @param collectable 是否显示
     */
    public void setCollectable(boolean collectable) {
        // Collect is shown only outside the guide package, so in the guide app this always hides
        // the icon, even when collectable is true.
        if (collectable && !FendatroBaseApp.getInstance().getPackageName().contains("guide")) {
            mCollectImageView.setVisibility(View.VISIBLE);
        } else {
            mCollectImageView.setVisibility(View.GONE);
        }
    }

    private void initView() {
        mTypeTextView = (TextView) mRootView.findViewById(R.id.recommend_card_view_type_tv);
        mChosenTextView = (TextView) mRootView.findViewById(R.id.recommend_card_view_chosen_tv);
        mAreaTextView = (TextView) mRootView.findViewById(R.id.recommend_card_view_area_tv);
        mHandleLayout = (LinearLayout) mRootView.findViewById(R.id.recommend_card_view_handle_layout);
        mEditButton = (ImageButton) ViewFinder.findViewById(mRootView, R.id.recommend_card_view_edit_btn);
        mDeleteButton = (ImageButton) ViewFinder.findViewById(mRootView, R.id.recommend_card_view_delete_btn);
        mMainImageView = (ImageView) mRootView.findViewById(R.id.recommend_card_view_main_pic_iv);
        mShareImageView = (ImageView) mRootView.findViewById(R.id.recommend_card_view_share_iv);
        mCollectImageView = (ImageView) mRootView.findViewById(R.id.recommend_card_view_collect_iv);
        mGdShareImageView = (ImageView) mRootView.findViewById(R.id.recommend_card_view_gd_share_iv);
        mHeaderImageView = (ImageView) mRootView.findViewById(R.id.recommend_card_view_header_photo_iv);
        mNameTextView = (TextView) mRootView.findViewById(R.id.recommend_card_view_name_tv);
        mJobTextView = (TextView) mRootView.findViewById(R.id.recommend_card_view_job_tv);
        mContentTextView = (TextView) mRootView.findViewById(R.id.recommend_card_view_content_tv);
        mDateTextView = (TextView) mRootView.findViewById(R.id.recommend_card_view_date_tv);
    }

    /**
     * This runs from init, where only the constructor taking an item has set one; the visibility
     * defaults below only hold until a setEditable, setShareable or setCollectable call.
     */
    private void setViewData() {
        // Called before the listeners are set. On a card built without an item, this does nothing.
        resetViewDataWithRecommendItem();
        // 初始化显示情况
        mHandleLayout.setVisibility(View.GONE);
        mAreaTextView.setVisibility(View.VISIBLE);
        mGdShareImageView.setVisibility(View.GONE);
        mShareImageView.setVisibility(View.GONE);
        mCollectImageView.setVisibility(View.GONE);
        mChosenTextView.setVisibility(View.GONE);
        // 初始化监听器
        mEditButton.setOnClickListener(this);
        mDeleteButton.setOnClickListener(this);
        mShareImageView.setOnClickListener(this);
        mCollectImageView.setOnClickListener(this);
        mGdShareImageView.setOnClickListener(this);
    }

    /**
     * A null item leaves all views unchanged. Because the adapter reuses cards, the area is cleared
     * first; cover and avatar are only overwritten when present, so a stale picture can stay.
     */
    private void resetViewDataWithRecommendItem() {
        if (recommendItem != null) {
            // A class code with no label gives an empty type text.
            mTypeTextView.setText(RecommendConstants.getRecommendTypeByClass(recommendItem.getPt_class()));

            // Only status 9, the hot status, can show the tag, and only in the guide package. Both
            // other branches set GONE explicitly, so a reused card does not keep the tag from an
            // earlier item.
            if (recommendItem.getPt_status() == RecommendConstants.RECOMMEND_STATUS_HOT) {
                // 只有导游端显示精选推荐的标签
                if (FendatroBaseApp.getInstance().getPackageName().contains("guide")) {
                    mChosenTextView.setVisibility(View.VISIBLE);
                } else {
                    mChosenTextView.setVisibility(View.GONE);
                }
            } else {
                mChosenTextView.setVisibility(View.GONE);
            }
            mAreaTextView.setText("");
            if (!AbStrUtil.isEmpty(recommendItem.getPt_area())) {
                // The area id is looked up in the local area database. If no row matches, the area
                // text stays empty instead of showing the id.
                AreaItemBean area = FendatroBaseApp.getInstance().getDB_Area().getAreaItem(recommendItem.getPt_area());
                mAreaTextView.setText(area == null ? "" : area.getArea_name());
            }
            if (!AbStrUtil.isEmpty(recommendItem.getPt_face())) {
                BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicUrl(recommendItem.getPt_face()), mMainImageView);
            }
            if (!AbStrUtil.isEmpty(recommendItem.getUser_avatar())) {
                BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicHeaderUrl(recommendItem.getUser_avatar()), mHeaderImageView, BitmapHelper.headOptions);
            }
            mNameTextView.setText(recommendItem.getUser_name());
            mJobTextView.setText(recommendItem.getGd_job());

            {
                // The span covers the five characters of the reason prefix, four characters plus
                // the full-width colon. So only that label gets 18sp and the black colour. If the
                // prefix text changes, endIndex must change to match.
                int startIndex = 0;
                int endIndex = startIndex + 5;
                SpannableStringBuilder span = new SpannableStringBuilder("推荐理由：" + recommendItem.getPt_content());
                span.setSpan(new AbsoluteSizeSpan(AbViewUtil.sp2px(getContext(), 18.0F)), startIndex, endIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置字体大小
                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_black)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mContentTextView.setText(span);
            }
            // The update time is shown in yyyy-MM-dd form, converted by TimeUtil from the item's
            // stored timestamp.
            mDateTextView.setText(TimeUtil.getDateStringFromPhpTime(recommendItem.getPt_utime(), "yyyy-MM-dd"));

        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Both share icons open the same dialog, and edit, delete and
        // collect do nothing when their listener is null.
        int viewId = v.getId();
        if (viewId == R.id.recommend_card_view_edit_btn) {
            if (mHandleListener != null) mHandleListener.onRecommendEditClick(recommendItem);
        } else if (viewId == R.id.recommend_card_view_delete_btn) {
            if (mHandleListener != null) mHandleListener.onRecommendDeleteClick(recommendItem);
        } else if (viewId == R.id.recommend_card_view_share_iv) {
            showShareDialog();
        } else if (viewId == R.id.recommend_card_view_collect_iv) {
            if (mCollectListener != null) mCollectListener.onRecommendCollectClick(recommendItem);
        } else if (viewId == R.id.recommend_card_view_gd_share_iv) {
            showShareDialog();//导游端直接弹出分享到微信二级界面
        }
    }

    private void showShareDialog() {
        // The dialog reports whether the share target is the friend option. Nothing further
        // happens unless WeChat is installed and supported.
        FendatroShareDialog fendatroShareDialog = new FendatroShareDialog(mContext, new FendatroShareDialog.FendatroShareListener() {

            @Override
            public void onShareClicked(boolean isShareFriend) {
                if (WechatBaseManager.getInstance().isInstalledAndSupported()) {
                    // The avatar that serves as the share thumbnail is loaded off the main thread;
                    // without it the share goes out with no thumbnail.
                    BitmapHelper.getInstance().loadImage(FendatroBaseUrl.getPicHeaderUrl(recommendItem.getUser_avatar()), new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // A failed avatar load goes through the same completion path, so text
                            // and target are built in one place whether or not there is a bitmap.
                            onLoadingComplete(imageUri, view, null);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap headBitmap) {
                            String areaStr = null;
                            // The area name is looked up again here rather than read from the area
                            // TextView, which may be hidden in edit mode.
                            if (!AbStrUtil.isEmpty(recommendItem.getPt_area())) {
                                AreaItemBean area = FendatroBaseApp.getInstance().getDB_Area().getAreaItem(recommendItem.getPt_area());
                                areaStr = area == null ? "" : area.getArea_name();
                            }
                            String recommendType = RecommendConstants.getRecommendTypeByClass(recommendItem.getPt_class());
                            WechatShareEntity shareEntity = null;
                            // In the guide app, both targets get the same text. In the other app,
                            // the friend text reads like name向您推荐了area的type景点, while the other
                            // target prefixes the author name with a colon.
                            if (FendatroBaseApp.getInstance().isGuideApp()) {
                                if (isShareFriend) {
                                    shareEntity = new WechatShareEntity("", areaStr + recommendType + "景点推荐,\n快来围观吧！", headBitmap);
                                } else {
                                    shareEntity = new WechatShareEntity("", areaStr + recommendType + "景点推荐,\n快来围观吧！", headBitmap);
                                }
                            } else {
                                if (isShareFriend) {
                                    shareEntity = new WechatShareEntity("", recommendItem.getUser_name() + "向您推荐了" + areaStr + "的" + recommendType + "景点", headBitmap);
                                } else {
                                    shareEntity = new WechatShareEntity("", recommendItem.getUser_name() + ":" + areaStr + recommendType + "景点推荐,\n快来围观吧！", headBitmap);
                                }
                            }
                            // The recommendation id and the friend flag go along with the entity,
                            // and the WeChat manager uses them for the actual send.
                            WechatBaseManager.getInstance().sendShareRecommend(mContext, isShareFriend, shareEntity, recommendItem.getPt_id());
                        }
                    });
                }
            }
        });
        fendatroShareDialog.show();
    }

}
