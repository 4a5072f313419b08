/*
 * Base screen where the user picks between writing a comment and filing a complaint for an order.
 * initData reads the order summary and the view-only and cancelable flags from the launching
 * Intent. Those values decide whether the back button and slide-to-finish are enabled, and whether
 * onBackPressed lets the user leave. initView binds the views; setViewData then fills the order
 * card or hides it, and hooks both image buttons to onClick. Subclasses supply the two button
 * images and the two navigation actions.
 */
package com.fendatro.base.comment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.view.layout.SildingFinishLayout;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.bean.OrderSummaryBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.order.OrderStatus;
import com.fendatro.lib.R;

/**
 * 去评论/投诉界面
 *
 */
public abstract class BaseStartCommentActivity extends FendatroBaseActivity implements View.OnClickListener{
    /**
     * Intent extra key for the serialized OrderSummaryBean. Without it, the order card is hidden
     * and leaving the screen is always allowed.
     */
    public static final String INTENT_KEY_ORDER_SUMMARY_BEAN="StartCommetActivity.INTENT_KEY_ORDER_SUMMARY_BEAN";
    /**
     * Intent extra key read into isViewOnly by initData; a missing extra gives false.
     */
    public static final String INTENT_KEY_VIEW_ONLY="StartCommetActivity.INTENT_KEY_VIEW_ONLY";
    /**key:是否可以退出的标志*/
    public static final String INTENT_KEY_ORDER_COMMENT_IS_CANCELABLE="StartCommetActivity.INTENT_KEY_ORDER_COMMENT_IS_CANCELABLE";
    /**只有查看，不能提交评论    默认false*/
    protected boolean isViewOnly=false;
    /**是否可以退出  默认false*/
    protected boolean isCancleable=false;
    /**
     * Read from the literal "user_id" extra rather than from one of the keys declared above, and
     * null when that extra is absent.
     */
    protected String userId;
    protected OrderSummaryBean orderSummaryBean;
    protected LinearLayout orderLayout;
    protected TextView areaTextView;
    protected TextView statusTextView;

    protected ImageView orderHeaderImageView;
    //导游name
    protected TextView nameTextView;

    protected TextView startDateTextView;

    protected TextView dateCountTextView;

    protected TextView orderNumTextView;
    /**进去评论界面*/
    protected ImageView commentImageView;
    /**进去投诉界面*/
    protected ImageView complainImageView;

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_start_comment);
        initTitle("评论与投诉");
    }

    /**
     * Reads the launch extras, then sets the navigation lock. With an order present and cancelable
     * false, the back button and slide-to-finish are turned off, and onBackPressed refuses to
     * finish.
     */
    @Override
    public void initData(Bundle savedInstanceState) {

        // Missing booleans default to false, so an Intent carrying only the order bean produces a
        // locked screen.
        if(getIntent()!=null){
            isViewOnly=getIntent().getBooleanExtra(INTENT_KEY_VIEW_ONLY,false);
            userId=getIntent().getStringExtra("user_id");
            orderSummaryBean = (OrderSummaryBean) getIntent().getSerializableExtra(INTENT_KEY_ORDER_SUMMARY_BEAN);
            isCancleable=getIntent().getBooleanExtra(INTENT_KEY_ORDER_COMMENT_IS_CANCELABLE,false);
        }
        //无订单或可取消时，可以通过返回按钮或手动退出
        if(orderSummaryBean==null || isCancleable){
            setBackBtnVisible(true);
            setSlidable(true);
        }else {
            setBackBtnVisible(false);
            setSlidable(false);
        }
    }

    /**
     * Follows the same rule as initData: the screen finishes only when there is no order or the
     * screen is cancelable.
     */
    @Override
    public void onBackPressed() {
        if(orderSummaryBean==null || isCancleable){
            finish();
        }else {
            // Calls cancelScroll on the container when it is a SildingFinishLayout, then asks the
            // user to finish the comment or complaint first.
            if(getContainer() instanceof SildingFinishLayout){
                ((SildingFinishLayout) getContainer()).cancelScroll();
            }
            showToast("请先完成评价或投诉");
        }
    }

    @Override
    public void initView() {

        orderLayout=(LinearLayout)findViewById(R.id.start_comment_activity_order_layout);
        areaTextView=(TextView)findViewById(R.id.start_comment_activity_order_area_tv);
        statusTextView=(TextView)findViewById(R.id.start_comment_activity_order_status_tv);

        orderHeaderImageView=(ImageView)findViewById(R.id.start_comment_activity_header_iv);
        nameTextView=(TextView)findViewById(R.id.start_comment_activity_name_textview);
        startDateTextView=(TextView)findViewById(R.id.start_comment_activity_start_date_tv);
        dateCountTextView=(TextView)findViewById(R.id.start_comment_activity_date_count_tv);
        orderNumTextView=(TextView)findViewById(R.id.start_comment_activity_order_num_tv);
        commentImageView=(ImageView)findViewById(R.id.start_comment_activity_start_comment_iv);
        complainImageView=(ImageView)findViewById(R.id.start_comment_activity_complain_iv);

    }

    /**
     * Needs initView to have bound the views and initData to have loaded orderSummaryBean. The two
     * icons come from the subclass hooks and are set whether or not an order exists.
     */
    @Override
    public void setViewData() {
        if(orderSummaryBean==null){
            orderLayout.setVisibility(View.GONE);
        }else {
            orderLayout.setVisibility(View.VISIBLE);
            setOrderViewData();
        }
        commentImageView.setImageResource(requestCommentImageResource());
        complainImageView.setImageResource(requestComplainImageResource());

        commentImageView.setOnClickListener(this);
        complainImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, so only the two registered image views trigger navigation; any
        // other id is ignored.
        int viewId = v.getId();
        if (viewId == R.id.start_comment_activity_start_comment_iv) {
            startCommentScreen();
        } else if (viewId == R.id.start_comment_activity_complain_iv) {
            startComplainScreen();
        }

    }

    /**
     * Called only when orderSummaryBean is non-null. The day count fills a format pattern, so
     * getDays() of 3 shows 行程共3天, and the order number is prefixed with 订单号：.
     */
    private void setOrderViewData() {
        areaTextView.setText(orderSummaryBean.getCity());
        statusTextView.setText(OrderStatus.getStatusOrderStr(orderSummaryBean.getStatus()));

        // The avatar field is turned into a full URL by FendatroBaseUrl and loaded with the shared
        // head image options.
        BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicHeaderUrl(orderSummaryBean.getAvatar()),orderHeaderImageView, BitmapHelper.headOptions);
        nameTextView.setText(orderSummaryBean.getGuide());
        startDateTextView.setText(getString(R.string.order_detail_activity_order_date, orderSummaryBean.getStart()));
        dateCountTextView.setText(String.format("行程共%1$d天", orderSummaryBean.getDays()));
        orderNumTextView.setText("订单号："+orderSummaryBean.getOrderId());
    }


    /**请求获取评论图片的资源id*/
    protected abstract int requestCommentImageResource();

    /**请求获取投诉图片的资源id*/
    protected abstract int requestComplainImageResource();

    /**跳转到评论界面*/
    protected abstract void startCommentScreen();

    /**跳转到投诉界面*/
    protected abstract void startComplainScreen();


}
