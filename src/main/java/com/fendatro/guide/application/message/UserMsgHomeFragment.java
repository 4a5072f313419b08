/*
 * Shows another user's profile page inside the message section. The page has a passport card, an
 * optional note, and a summary of the newest comment left about that user, with links to the full
 * comment lists. requestContentView inflates the layout and looks up every widget once.
 * setViewData then binds the card and click handlers, renders any comment data already held, and
 * posts a request. That request's success callback stores the response in guideLastComment and
 * renders again. resetViewData takes a serialized user bean from a bundle and fills the chat
 * header and the note.
 */
package com.fendatro.guide.application.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.TimeUtil;
import com.dalnotra.view.imageview.CircleImageView;
import com.fendatro.base.bean.CommentListBean;
import com.fendatro.base.bean.CommentListItemBean;
import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.base.comment.CommentListActivity;
import com.fendatro.base.comment.CommentOfTouristFragment;
import com.fendatro.base.comment.CommentToTouristFragment;
import com.fendatro.base.common.FendatroCardView;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.message.FendatroPersonCenterFragment;
import com.fendatro.base.message.client.UserProfileHelper;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.guide.R;
import com.fendatro.guide.constants.FendatroUrl;

import org.apache.http.Header;

/**
 * The suppression covers the constructor that takes parameters, which lint flags for fragments
 * because a fragment the system recreates is built through the no-argument constructor instead.
 */
@SuppressLint("ValidFragment")
public class UserMsgHomeFragment extends FendatroPersonCenterFragment implements View.OnClickListener {
    protected TextView userNoteTextView;
    protected FendatroCardView cardView;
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
     * Holds the last successful comment-list response and stays null until getLastComment
     * succeeds; setCommentViewsData leaves the comment views untouched while it is null.
     */
    protected CommentListBean guideLastComment;
    /**
     * Assigned only from the bundle in resetViewData; a null value makes setUserInfoViewData hide
     * the note view and skip the chat header.
     */
    private UserInfoBean userInfoBean;

    public UserMsgHomeFragment() {
        super();
    }

    /**
     * The no-argument constructor stays because Android recreates fragments through it; userId and
     * isFendatroService are not put in arguments here, so a recreated instance relies on the
     * superclass to restore them.
     */
    public UserMsgHomeFragment(String userId, boolean isFendatroService) {
        super(userId, isFendatroService);
    }

    @Override
    protected View requestContentView() {
        // The layout is inflated with a null parent, so the layout_ attributes on the XML root are
        // not resolved against any container.
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_user_msg_home, null);
        // Every widget field is assigned here; setViewData, onClick and the render methods all
        // dereference these fields, so they fail on null if this step is skipped.
        initContentView(contentView);

        return contentView;
    }

    /**
     * Looks up each widget by id and casts it to the declared field type; a cast fails at run time
     * if the layout gives an id a different view class.
     */
    private void initContentView(View rootView) {
        userNoteTextView = (TextView) rootView
                .findViewById(R.id.user_msg_home_fragment_user_note_tv);
        cardView = (FendatroCardView) rootView
                .findViewById(R.id.user_msg_home_fragment_fendatro_card_view);

        commentLayout = (LinearLayout) rootView
                .findViewById(R.id.user_msg_home_fragment_comment_layout);
        commentCountTextView = (TextView) rootView
                .findViewById(R.id.user_msg_home_fragment_comment_count_tv);
        commentHeaderImageView = (CircleImageView) rootView
                .findViewById(R.id.user_msg_home_fragment_comment_header_photo_iv);
        commentNameTextView = (TextView) rootView
                .findViewById(R.id.user_msg_home_fragment_comment_name_tv);
        commentTimeTextView = (TextView) rootView
                .findViewById(R.id.user_msg_home_fragment_comment_time_tv);
        commentContentTextView = (TextView) rootView
                .findViewById(R.id.user_msg_home_fragment_comment_content_tv);
        commentsButton = (TextView) rootView
                .findViewById(R.id.user_msg_home_fragment_all_comment_btn);

        myCommentLayout = (LinearLayout) rootView
                .findViewById(R.id.user_msg_home_fragment_my_comment_layout);
        myCommentCountTextView = (TextView) rootView
                .findViewById(R.id.user_msg_home_fragment_my_comment_count_tv);
        myCommentHeaderImageView = (CircleImageView) rootView
                .findViewById(R.id.user_msg_home_fragment_my_comment_header_photo_iv);
        myCommentNameTextView = (TextView) rootView
                .findViewById(R.id.user_msg_home_fragment_my_comment_name_tv);
        myCommentTimeTextView = (TextView) rootView
                .findViewById(R.id.user_msg_home_fragment_my_comment_time_tv);
        myCommentContentTextView = (TextView) rootView
                .findViewById(R.id.user_msg_home_fragment_my_comment_content_tv);
        myCommentsButton = (TextView) rootView
                .findViewById(R.id.user_msg_home_fragment_my_all_comment_btn);
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        // The superclass runs first so its own setup is done before this fragment binds its views.
        super.setViewData(savedInstanceState);
        // 设置卡片数据
        cardView.setFendatroPassportId(oppUserId);

        commentLayout.setOnClickListener(this);
        myCommentLayout.setOnClickListener(this);

        // Renders before asking the server for fresh data; on a first show guideLastComment is
        // null, so this call changes nothing and the block keeps its layout state.
        setCommentViewsData();
        // The request is asynchronous, and its success handler calls setCommentViewsData again
        // once data arrives.
        getLastComment();
    }

    @Override
    protected void resetViewData(Bundle bundle) {
        // getSerializable returns null for a missing key, which setUserInfoViewData handles as
        // having no user info.
        userInfoBean = (UserInfoBean) bundle.getSerializable("key_service_bean");
        setUserInfoViewData();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Both comment blocks open the same list activity and pass the name of the fragment class
        // to host, a title and oppUserId as extras; a click from any other view falls through with
        // no action.
        switch (v.getId()) {
            case R.id.user_msg_home_fragment_comment_layout:
                intent = new Intent(getActivity(), CommentListActivity.class);
                intent.putExtra("fragment_class",
                        CommentToTouristFragment.class.getName());
                // The title joins the comment label with the viewed user's display name, looked up
                // from oppUserId at click time.
                intent.putExtra("activity_title",
                        "点评" + UserProfileHelper.getUserName(oppUserId));
                intent.putExtra("user_id", oppUserId);
                startActivity(intent);
                break;
            case R.id.user_msg_home_fragment_my_comment_layout:
                intent = new Intent(getActivity(), CommentListActivity.class);
                intent.putExtra("fragment_class",
                        CommentOfTouristFragment.class.getName());
                intent.putExtra("activity_title", "评论");
                intent.putExtra("user_id", oppUserId);
                startActivity(intent);
                break;
        }
    }

    private void setUserInfoViewData() {
        if (userInfoBean == null) {
            userNoteTextView.setVisibility(View.GONE);
        } else {
            // Fills the chat header with the picture URL built from the bean's avatar, a fixed
            // string argument, and MessageChatActivity.curTime formatted as hours and minutes.
            msgScrollView.setViewData(
                    FendatroUrl.getPicUrl(userInfoBean
                            .getUser_avatar()),
                    "52c90c30512bc",
                    TimeUtil.getDateStringWithFormate(
                            MessageChatActivity.curTime,
                            8,
                            "HH:mm"));
            if (!AbStrUtil.isEmpty(userInfoBean
                    .getUser_note())) {
                userNoteTextView.setText(userInfoBean
                        .getUser_note());
                userNoteTextView.setVisibility(View.GONE);
            } else {
                userNoteTextView.setVisibility(View.GONE);
            }
        }
    }

    private void setCommentViewsData() {
        // Nothing changes while no response is held; a response whose count is zero or less hides
        // the whole block.
        if (guideLastComment != null) {
            if (guideLastComment.getCount() > 0) {
                commentLayout.setVisibility(View.VISIBLE);
                // The heading starts with the total count, so a count of 12 gives a text beginning
                // with 12, followed by the phrase and the viewed user's name.
                commentCountTextView.setText(String.format(
                        "%d条大家对%s的点评",
                        guideLastComment.getCount(),
                        UserProfileHelper
                                .getUserName(oppUserId)));
                // Only the first entry of the result list is shown in detail, while the heading
                // above reports the total count.
                CommentListItemBean tempCommentBean = guideLastComment.getResult().get(0);
                BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicHeaderUrl(tempCommentBean
                        .getUser_avatar()), commentHeaderImageView, BitmapHelper.headOptions);
                commentNameTextView.setText(tempCommentBean.getUser_name());
                // The comment time arrives as a PHP timestamp and is shown only to month
                // precision, year first and then month.
                commentTimeTextView
                        .setText(String.format("评论于%s", TimeUtil
                                .getDateStringFromPhpTime(tempCommentBean
                                        .getRm_ctime(), "yyyy年MM月")));
                commentContentTextView
                        .setText(tempCommentBean
                                .getRm_content());

            } else {
                commentLayout.setVisibility(View.GONE);
            }
        }
    }

    private void getLastComment() {
        // Posts the comment-list request for oppUserId; only the response's count and first entry
        // are used later, by setCommentViewsData.
        HttpManager.post(getActivity(), FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_COMMENT_GET_USER_LIST),
                FendatroBaseParams.getCommentListParams(oppUserId, 0, 1), new FendatroHttpResponseHandler(
                        getActivity(), true, false) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The superclass handler runs first on every successful HTTP response,
                        // before this fragment parses the body.
                        super.onSuccess(statusCode, headers, responseBody);
                        CommentListBean commentListBean = (CommentListBean) FendatroParse
                                .getParseObjectListBean(responseBody,
                                        CommentListBean.class);
                        // A null parse result or a response not marked successful leaves
                        // guideLastComment and the views as they were, so a failed refresh keeps
                        // earlier data on screen.
                        if ((commentListBean != null) && commentListBean.isSuccess()) {
                            guideLastComment = commentListBean;
                            // This callback runs after the first render in setViewData, so this
                            // call is the one that normally fills the comment block.
                            setCommentViewsData();
                        }
                    }
                });
    }
}
