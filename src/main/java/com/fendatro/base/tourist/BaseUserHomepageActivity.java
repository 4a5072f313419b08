/*
 * Shared base for a user's homepage screen: it shows profile info, the latest comment others left
 * about the user, and the user's own latest comment. Subclasses supply the user id and optionally
 * a preloaded UserInfoBean. Loading runs as a chain of asynchronous posts: user info (only when no
 * bean was preloaded), then the comments about the user, then the user's own comments. Each step
 * starts the next only on success. One loading dialog, shown in initData, is dismissed when any
 * step fails or when the last step finishes. Tapping either comment section opens
 * CommentListActivity with a fragment class name, title and user id as extras.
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
import com.fendatro.base.dialog.FendatroLoadDialog;
import com.fendatro.base.view.CustomScalingImageView;
import com.fendatro.lib.R;

import java.util.Date;

import org.apache.http.Header;

public abstract class BaseUserHomepageActivity extends FendatroBaseActivity implements View.OnClickListener {
    private FendatroLoadDialog loadingDialog;
    protected String userId;
    protected CustomScalingImageView headerImageView;
    protected TextView nameTextView;
    protected TextView areaTextView;
    protected TextView timeTextView;
    protected TextView userNoteTextView;

    protected FendatroCardView cardView;

    protected UserInfoBean userInfoBean;
    protected LinearLayout commentLayout;
    protected TextView commentCountTextView;
    protected CircleImageView commentHeaderImageView;
    protected TextView commentNameTextView;
    protected TextView commentTimeTextView;
    protected TextView commentContentTextView;
    protected TextView commentsButton;

    protected LinearLayout myCommentLayout;
    protected TextView myCommentCountTextView;
    protected CircleImageView myCommentHeaderImageView;
    protected TextView myCommentNameTextView;
    protected TextView myCommentTimeTextView;
    protected TextView myCommentContentTextView;
    protected TextView myCommentsButton;
    /**
     * Holds the parsed result of the comments-about-the-user request. It stays null until that
     * request succeeds, and setCommentViewsData hides the section while it is null.
     */
    protected CommentListBean guideLastComment;
    /**
     * Holds the result of the user's-own-comments request, which is only issued after the first
     * comment request succeeds. It stays null otherwise, which keeps its section hidden.
     */
    protected CommentListBean myLastComment;
    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_user_homepage);
        initTitle(R.string.home_page_activity_title);
    }
    public void initData(Bundle savedInstanceState) {
        if(getIntent() != null){

        }
        initUserId();
        initUserInfoBean();
        // A preloaded bean skips the user-info request and goes straight to the comment requests.
        // Otherwise the info request runs first and triggers the comment requests itself on
        // success.
        if(userInfoBean == null){
            getUserInfo();
        }else {

            getLastComment();//顺便拿评论
        }
        // The loading dialog is created and shown after the request is issued. The response
        // callbacks check it for null before dismissing it, so they do not depend on this
        // ordering.
        loadingDialog = new FendatroLoadDialog(this);
        loadingDialog.show();
    }
    public void initView() {
        headerImageView = (CustomScalingImageView)findViewById(R.id.user_homepage_activity_header_iv);
        nameTextView = (TextView)findViewById(R.id.user_homepage_activity_name_tv);
        areaTextView = (TextView)findViewById(R.id.user_homepage_activity_area_tv);
        timeTextView = (TextView)findViewById(R.id.user_homepage_activity_time_tv);
        userNoteTextView = (TextView)findViewById(R.id.user_homepage_activity_user_note_tv);
        cardView = (FendatroCardView)findViewById(R.id.user_homepage_activity_fendatro_card_view);
        commentLayout = (LinearLayout)findViewById(R.id.user_homepage_activity_comment_layout);
        commentCountTextView = (TextView)findViewById(R.id.user_homepage_activity_comment_count_tv);
        commentHeaderImageView = (CircleImageView)findViewById(R.id.user_homepage_activity_comment_header_photo_iv);
        commentNameTextView = (TextView)findViewById(R.id.user_homepage_activity_comment_name_tv);
        commentTimeTextView = (TextView)findViewById(R.id.user_homepage_activity_comment_time_tv);
        commentContentTextView = (TextView) findViewById(R.id.user_homepage_activity_comment_content_tv);
        commentsButton = (TextView)findViewById(R.id.user_homepage_activity_all_comment_btn);
        myCommentLayout = (LinearLayout)findViewById(R.id.user_homepage_activity_my_comment_layout);
        myCommentCountTextView = (TextView)findViewById(R.id.user_homepage_activity_my_comment_count_tv);
        myCommentHeaderImageView = (CircleImageView)findViewById(R.id.user_homepage_activity_my_comment_header_photo_iv);
        myCommentNameTextView = (TextView)findViewById(R.id.user_homepage_activity_my_comment_name_tv);
        myCommentTimeTextView = (TextView)findViewById(R.id.user_homepage_activity_my_comment_time_tv);
        myCommentContentTextView = (TextView) findViewById(R.id.user_homepage_activity_my_comment_content_tv);
        myCommentsButton = (TextView)findViewById(R.id.user_homepage_activity_my_all_comment_btn);

    }
    /**
     * Subclasses must set userId here. getUserInfo refuses an empty id, and both comment requests
     * send it as their parameter.
     */
    protected abstract void initUserId();
    /**
     * May set userInfoBean from data already at hand. Leaving it null makes initData fetch the
     * info from the server.
     */
    protected abstract void initUserInfoBean();
    /**
     * Relies on the views found in initView. It renders whatever beans are present at this point,
     * and later responses redraw their own sections through the same helpers.
     */
    public void setViewData() {
        resetInfoViewData();
        // The time label shows the current device time formatted as "HH:mm" at the moment this
        // runs; it is not updated afterwards.
        timeTextView.setText(TimeUtil.getDateStringWithFormate(new Date(), 8, "HH:mm"));
        cardView.setFendatroPassportId(userId);
        commentLayout.setOnClickListener(this);
        myCommentLayout.setOnClickListener(this);
        setCommentViewsData();
        setMyCommentViewsData();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        int viewId = view.getId();
        if (viewId == R.id.user_homepage_activity_comment_layout) {
            intent = new Intent(this, CommentListActivity.class);
            intent.putExtra("fragment_class", CommentToTouristFragment.class.getName());
            // This reads guideLastComment, which is loaded whenever this section is visible.
            intent.putExtra("activity_title","点评" + (guideLastComment.getResult().isEmpty()?"":guideLastComment.getResult().get(0).getUser_name()));
            intent.putExtra("user_id",userId);
            startActivity(intent);
        } else if (viewId == R.id.user_homepage_activity_my_comment_layout) {
            intent = new Intent(this, CommentListActivity.class);
            intent.putExtra("fragment_class", CommentOfTouristFragment.class.getName());
            intent.putExtra("activity_title","评论");
            intent.putExtra("user_id",userId);
            startActivity(intent);
        }

    }

    /**
     * Called both from setViewData and after the user-info response, so it must tolerate a null
     * userInfoBean; in that case it leaves name and avatar untouched.
     */
    private void resetInfoViewData(){
        userNoteTextView.setVisibility(View.GONE);
        if(userInfoBean != null){
            nameTextView.setText(userInfoBean.getUser_name());
            BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicUrl(userInfoBean.getUser_avatar()), headerImageView);
            if(!AbStrUtil.isEmpty(userInfoBean.getUser_note())){
                userNoteTextView.setText(userInfoBean.getUser_note());
                userNoteTextView.setVisibility(View.GONE);
            }else{
                userNoteTextView.setVisibility(View.GONE);
            }
        }
    }
    private void setCommentViewsData(){
        if(guideLastComment != null){
            // Both a positive count and a non-empty result list are required before reading
            // get(0). For example, count 5 with one item shows "5条大家对我的点评" followed by that single
            // item.
            if (guideLastComment.getCount() > 0 && guideLastComment.getResult().size() > 0) {
                commentLayout.setVisibility(View.VISIBLE);
                commentCountTextView.setText(String.format("%d条大家对我的点评", guideLastComment.getCount()));
                CommentListItemBean lastComment = guideLastComment.getResult().get(0);
                BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicHeaderUrl(lastComment.getUser_avatar()), commentHeaderImageView, BitmapHelper.headOptions);
                commentNameTextView.setText(lastComment.getUser_name());
                // getRm_ctime is formatted through TimeUtil.getDateStringFromPhpTime to year and
                // month only, prefixed with "评论于".
                commentTimeTextView.setText(String.format("评论于%s", TimeUtil.getDateStringFromPhpTime(lastComment.getRm_ctime(), "yyyy年MM月")));
                commentContentTextView.setText(lastComment.getRm_content());
            } else {
                commentLayout.setVisibility(View.GONE);
            }
        } else{
            commentLayout.setVisibility(View.GONE);
        }
    }
    private void setMyCommentViewsData(){
        if(myLastComment != null){
            if (myLastComment.getCount() > 0 && myLastComment.getResult().size() > 0) {
                myCommentLayout.setVisibility(View.VISIBLE);
                myCommentCountTextView.setText(String.format("%d条我的点评", myLastComment.getCount()));
                CommentListItemBean lastComment = myLastComment.getResult().get(0);
                BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicHeaderUrl(lastComment.getUser_avatar()), myCommentHeaderImageView, BitmapHelper.headOptions);
                myCommentNameTextView.setText(lastComment.getUser_name());
                myCommentTimeTextView.setText(String.format("评论于%s", TimeUtil.getDateStringFromPhpTime(lastComment.getRm_ctime(), "yyyy年MM月")));
                myCommentContentTextView.setText(lastComment.getRm_content());
            } else {
                myCommentLayout.setVisibility(View.GONE);
            }
        } else{
            myCommentLayout.setVisibility(View.GONE);
        }
    }

    private void  getUserInfo(){
        // An empty id stops the chain here with a toast, so no later request is made.
        if(AbStrUtil.isEmpty(userId)){
            showToast("数据异常");
            return ;
        }
        HttpManager.post(this, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_USER_GET_USER),
                FendatroBaseParams.getUserInfoParams(userId),
                new FendatroHttpResponseHandler(this,false,"获取信息中"){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        // A null bean means the body could not be parsed. Both this case and a
                        // server-side failure end the chain and close the loading dialog.
                        BaseBean<UserInfoBean> baseBean = FendatroParse.getParseBean(responseBody, UserInfoBean.class);
                        if(baseBean == null){
                            showToast("数据异常，请重试");
                            if(loadingDialog != null && loadingDialog.isShowing()){
                                loadingDialog.dismiss();
                            }
                        } else if(!baseBean.isSuccess()){
                            baseBean.showMessageWithCode();
                            if(loadingDialog != null && loadingDialog.isShowing()){
                                loadingDialog.dismiss();
                            }
                        }else {
                            // The info is stored before the views are refreshed, so
                            // resetInfoViewData reads the new bean.
                            userInfoBean = baseBean.getResult();
                            resetInfoViewData();

                            getLastComment();//顺便拿评论

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if(loadingDialog != null && loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                    }
                });
    }
    private void getLastComment(){
        // Both comment requests pass userId with 0 and 1 to the params builders, and only the
        // first element of each result is displayed.
        HttpManager.post(this, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_COMMENT_GET_USER_LIST),
                FendatroBaseParams.getCommentListParams(userId,0,1),
                new FendatroHttpResponseHandler(this,false,"获取评论信息中"){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        CommentListBean baseBean = FendatroParse.getParseObjectListBean(responseBody,CommentListBean.class );
                        if(baseBean == null){
                            if(loadingDialog != null && loadingDialog.isShowing()){
                                loadingDialog.dismiss();
                            }
                        } else if(!baseBean.isSuccess()){
                            baseBean.showMessageWithCode();
                            if(loadingDialog != null && loadingDialog.isShowing()){
                                loadingDialog.dismiss();
                            }
                        }else {
                            // The about-the-user section is drawn as soon as its data arrives.
                            // Only then is the own-comments request started, so the loading dialog
                            // stays up across both.
                            guideLastComment = baseBean;
                            setCommentViewsData();
                            getMyLastComment();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if(loadingDialog != null && loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * As the last link of the chain, this is the only request that closes the loading dialog on
     * success.
     */
    private void getMyLastComment(){
        HttpManager.post(this, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_COMMENT_TOURIST_GET_MY_LIST),
                FendatroBaseParams.getSelfCommentListParams(userId,0,1),
                new FendatroHttpResponseHandler(this,false,"获取评论信息中"){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        CommentListBean baseBean = FendatroParse.getParseObjectListBean(responseBody,CommentListBean.class );
                        // Unlike the earlier steps, the parse-failure and error branches here do
                        // not dismiss anything themselves; that is left to onFinish.
                        if(baseBean == null){

                        } else if(!baseBean.isSuccess()){
                            baseBean.showMessageWithCode();

                        }else {
                            myLastComment = baseBean;
                            setMyCommentViewsData();

                        }
                    }
                    // Dismissal is placed in onFinish rather than in each branch, so it does not
                    // depend on which onSuccess branch ran or on whether onFailure was called.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if(loadingDialog != null && loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                    }
                });
    }
}
