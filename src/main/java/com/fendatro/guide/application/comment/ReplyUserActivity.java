/*
 * Shows one guest comment with its rating, photos and the guide's reply, and keeps a local draft
 * of the guide's own reply text. initData takes a comment id and an optional comment bean from the
 * intent. setViewData then fills the views from that bean, requests fresh details from the server,
 * and subscribes to the event bus. The draft sits in tv_pre_reply: it is read from shared
 * preferences under "key_reply_" plus the comment id, handed to ReplyUserEditActivity for editing,
 * updated from its result, and saved again in onDestroy.
 */
package com.fendatro.guide.application.comment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.TimeUtil;
import com.dalnotra.view.imageview.CircleImageView;
import com.umeng.analytics.MobclickAgent;
import com.fendatro.base.bean.CommentItemBean;
import com.fendatro.base.bean.CommentListItemBean;
import com.fendatro.base.bean.ImageItemBean;
import com.fendatro.base.comment.GridViewPicAdapter;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.dialog.FendatroScoreDialog;
import com.fendatro.base.event.EventReply;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.guide.R;
import com.fendatro.guide.FendatroSharedPreference;
import com.fendatro.guide.constants.FendatroUrl;
import com.fendatro.guide.lib.view.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ReplyUserActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Comment id used to build the detail URL; if it is still empty when setViewData runs, the
     * screen closes.
     */
    private String rm_id = null;
    /**
     * Starts as the bean passed in the intent and is replaced by the server copy once the detail
     * request succeeds; every use below is guarded against null.
     */
    private CommentListItemBean commentItem = null;

    private CircleImageView iv_head; // 游客头像
    private TextView tv_name, tv_time;
    private RatingBar rb_score;
    private TextView tv_content; // 评论内容
    private TextView tv_pre_reply, tv_reply; // 上次回复内容、丸子回复内容
    private GridView gv_pic;

    /**
     * Set in setViewData only when an id is present, so getContext returns null before that.
     */
    private static ReplyUserActivity activity;


    public static ReplyUserActivity getContext() {
        return activity;
    }

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_reply_user);
        initTitle(R.string.reply_fragment_title);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            rm_id = getIntent().getStringExtra("rm_id");
            commentItem = (CommentListItemBean) getIntent().getSerializableExtra("remark_item_bean");
            // When both extras are present, the bean's id wins over the plain "rm_id" extra.
            if (commentItem != null) {
                rm_id = commentItem.getRm_id();
            }

        }
    }

    @Override
    public void initView() {

        iv_head = findView(R.id.activity_reply_user_head_iv);
        tv_name = findView(R.id.activity_reply_user_name_tv);
        tv_time = findView(R.id.activity_reply_user_time_tv);

        findView(R.id.activity_reply_user_rating_ll).setOnClickListener(this);
        rb_score = findView(R.id.activity_reply_user_comment_rb);
        tv_content = findView(R.id.activity_reply_user_content_tv);
        gv_pic = findView(R.id.activity_reply_user_image_gv);

        tv_reply = findView(R.id.activity_reply_user_guide_reply_tv);
        tv_pre_reply = findView(R.id.activity_reply_user_guide_pre_reply_tv);
        tv_pre_reply.setOnClickListener(this);


    }

    @Override
    public void setViewData() {
        if (AbStrUtil.isEmpty(rm_id)) {
            finish();
        } else {
            activity = this;
            resetView();
            getCommentDetail();
            // Priority 10 is passed to the EventBus registration, so this subscriber is served
            // before lower-priority subscribers of the same event.
            EventBus.getDefault().register(this, 10);
            MobclickAgent.onEvent(this, "reply_tourist", "into_activity");
        }
    }

    /**
     * Called twice: once with the intent bean and again after the server reply. Each call also
     * reloads the saved draft from preferences.
     */
    private void resetView() {
        if (commentItem != null) {
            // 设置头像
            BitmapHelper.getInstance().displayImage(FendatroUrl.getPicHeaderUrl(commentItem.getUser_avatar()), iv_head, BitmapHelper.headOptions);
            tv_name.setText(commentItem.getUser_name());
            tv_time.setText(TimeUtil.getDateStringFromPhpTime(commentItem.getRm_ctime(), "yyyy-MM-dd"));
            // 设置星星数
            float score = 0;
            // A score that fails to parse leaves zero stars. For example, "4.5" gives 4.5 stars,
            // while null or "abc" throws, is caught, and gives 0.
            try {
                score = Float.parseFloat(commentItem.getRm_allsc());
            } catch (Exception e) {
            }
            rb_score.setRating(score);
            // 设置评论内容
            tv_content.setText(commentItem.getRm_content());
            // 设置评论图片
            initGvImg();
            // 尝试设置丸子回复
            refreshReply();
            // 尝试读取本地保存的回复数据
            String reply = FendatroSharedPreference.getInstance().readString("key_reply_" + commentItem.getRm_id());
            tv_pre_reply.setText(reply);
        }

    }

    private void getCommentDetail() {
        // The comment id is appended straight onto the end of the detail URL.
        HttpManager.get(this, FendatroUrl.getFullUrl(FendatroUrl.URL_COMMENT_GET_COMMENT) + rm_id, new FendatroHttpResponseHandler(this, true, true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                CommentItemBean bean = FendatroParse.getParseObjectBean(responseBody, CommentItemBean.class);
                if (bean != null) {
                    if (bean.isSuccess()) {
                        commentItem = bean.getResult();

                        // The refreshed bean is posted on the bus only when the server already
                        // holds a reply, so subscribers to its type can update their copy.
                        if (!AbStrUtil.isEmpty(commentItem.getRm_reply())) {
                            // 发布广播更新评论
                            EventBus.getDefault().post(commentItem);
                        }
                        resetView();
                    } else {
                        bean.showMessageWithCode();
                    }
                } else {
                    showToast("数据解析错误");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A draft cleared after a successful reply is saved as an empty string, so reopening the
        // same comment shows no stale text.
        if (commentItem != null) {
            FendatroSharedPreference.getInstance().saveData("key_reply_" + commentItem.getRm_id(), tv_pre_reply.getText().toString());
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 填充图片
     */
    private void initGvImg() {

        String photoStr = commentItem.getRm_photo();
        if (AbStrUtil.isEmpty(photoStr)) {
            gv_pic.setVisibility(View.GONE);
        } else {
            // Photo names are joined with "-". For example, "a-b" yields two grid items, each with
            // a small and a big image URL.
            String[] strs = photoStr.split("-");

            List<ImageItemBean> imgItems = new ArrayList<>();
            for (int i = 0; i < strs.length; i++) {
                ImageItemBean picItem = new ImageItemBean();
                picItem.setSmallImageUrl(FendatroBaseUrl.getPicHeaderUrl(strs[i]));
                picItem.setBigImageUrl(FendatroBaseUrl.getPicUrl(strs[i]));
                imgItems.add(picItem);
            }
            if (imgItems != null && imgItems.size() > 0) {
                gv_pic.setVisibility(View.VISIBLE);
                GridViewPicAdapter adapter_img = new GridViewPicAdapter(this, imgItems);
                gv_pic.setAdapter(adapter_img);
            } else {
                gv_pic.setVisibility(View.GONE);
            }

        }
    }

    private void refreshReply() {
        // The reply line appears with a fixed prefix when the server or a bus event supplies a
        // reply, and is hidden otherwise.
        if (!AbStrUtil.isEmpty(commentItem.getRm_reply())) {
            tv_reply.setVisibility(View.VISIBLE);
            tv_reply.setText("[丸子对评论的回复]:" + commentItem.getRm_reply());
        } else {
            tv_reply.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // Clicks do nothing until a comment bean is available.
        if (commentItem != null) {
            switch (v.getId()) {
                // 查看评分详情框
                case R.id.activity_reply_user_rating_ll:
                    FendatroScoreDialog dialog = new FendatroScoreDialog(this, commentItem);
                    dialog.show();
                    break;

                // 编辑或刚回复的内容
                case R.id.activity_reply_user_guide_pre_reply_tv:
                    // The editor gets the bean and the current draft. Its result is handled in
                    // onActivityResult by result code only.
                    Intent intent = new Intent(this, ReplyUserEditActivity.class);
                    intent.putExtra("remark_item_bean", commentItem);
                    intent.putExtra("reply_content", tv_pre_reply.getText().toString());
                    startActivityForResult(intent, 1);
                    break;
            }
        }
    }


    /**
     * 获取回复广播
     */
    public void onEventMainThread(EventReply event) {
        // Ignored while commentItem is null; events can only arrive after registration, which needs
        // an id, but a bean may still be missing if the detail request has not succeeded.
        if (commentItem != null && commentItem.getRm_id().equals(event.getRm_id())) {
            // 回复内容是本条评论
            commentItem.setRm_reply(event.getReplyContent());
            // Only the reply line is redrawn; the rest of the view keeps its contents.
            refreshReply();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor's back key returns RESULT_CANCELED with the edited text, which becomes the
        // new draft. Its cancel button returns no data, so the draft stays as it was. RESULT_OK
        // means the reply was posted, so the draft is cleared and hidden.
        if (resultCode == RESULT_CANCELED && data != null) {
            // 返回键返回
            tv_pre_reply.setText(data.getStringExtra("reply_content"));
        } else if (resultCode == RESULT_OK) {
            // 丸子回复完成
            tv_pre_reply.setText(null);
            tv_pre_reply.setVisibility(View.GONE);
        }

    }
}
