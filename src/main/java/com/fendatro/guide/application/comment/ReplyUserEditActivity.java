/*
 * Edits and submits the guide's reply to one comment. It receives the comment bean and any draft
 * text from the intent, prefills the input, and places the caret after the text. Confirm trims the
 * text, rejects it if empty, converts emoji, and posts it with the login id and token. On success
 * it posts EventReply and EventComment on the bus and shows a dialog; its positive button returns
 * RESULT_OK. Back returns the typed text as RESULT_CANCELED so the caller can keep it as a draft.
 */
package com.fendatro.guide.application.comment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.T;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.fendatro.base.bean.CommentListItemBean;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.event.EventComment;
import com.fendatro.base.event.EventReply;
import com.fendatro.base.message.emoji.EmojiParser;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.guide.R;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.constants.FendatroUrl;
import com.fendatro.guide.lib.view.BaseActivity;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class ReplyUserEditActivity extends BaseActivity implements View.OnClickListener {
    private CommentListItemBean commentItem = null;

    /**
     * Draft text passed in by the caller; it may be null or empty.
     */
    private String replyContent = null;
    private EditText et;

    @Override
    public void loadXml() {
        setContentView(R.layout.activity_reply_user_edit);
    }

    @Override
    protected boolean needTranslucentStatus() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            commentItem = (CommentListItemBean) getIntent().getSerializableExtra(
                    "remark_item_bean");
            replyContent = getIntent().getStringExtra("reply_content");
        }
    }

    @Override
    public void initView() {
        findView(R.id.activity_reply_user_edit_cancel_btn).setOnClickListener(this);
        findView(R.id.activity_reply_user_edit_confirm_btn).setOnClickListener(this);
        findView(R.id.activity_reply_user_edit_mainview).setOnClickListener(this);
        et = findView(R.id.activity_reply_user_edit_et);

        // Focus is requested half a second after the views are set up, through the base handler.
        baseHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                et.requestFocus();
            }
        }, 500);
    }

    @Override
    public void setViewData() {
        // Without a bean there is no comment id to reply to, so the screen closes right away.
        if (commentItem == null) {
            showToast("数据出错");
            finish();
        } else {
            et.setText(replyContent);
            // Puts the caret after the prefilled text. For example, the draft "hi" gives position
            // 2, and a null draft gives 0.
            et.setSelection(AbStrUtil.isEmpty(replyContent) ? 0 : replyContent.length());

        }
    }

    @Override
    public void onBackPressed() {
        // Sends back whatever is typed, even if it is empty, so the caller replaces its draft with
        // it.
        Intent data = new Intent();
        data.putExtra("reply_content", et.getText().toString());
        setResult(RESULT_CANCELED, data);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the background only hides the keyboard.
            case R.id.activity_reply_user_edit_mainview:
                hideSoftInputView();
                break;
            case R.id.activity_reply_user_edit_cancel_btn:
                hideSoftInputView();
                // Finishing without setResult yields RESULT_CANCELED with no data, so the caller
                // leaves its draft unchanged.
                finish();
                break;
            case R.id.activity_reply_user_edit_confirm_btn:
                // Trimming makes whitespace-only input count as empty.
                String reply = et.getText().toString().trim();
                if (AbStrUtil.isEmpty(reply)) {
                    showToast(String.format("亲，您还没有对%s的评论进行回复哟！", commentItem.getUser_name()));
                } else {
                    // Emoji are converted before the text is sent.
                    reply = EmojiParser.getInstance().parseEmoji(reply);
                    hideSoftInputView();
                    postGuideReply(v, reply);
                }
                break;
        }
    }

    private void postGuideReply(final View v, final String reply) {
        RequestParams params = new RequestParams();
        params.add("user_id", FendatroApp.getUserLoginId());
        params.add("token", FendatroApp.getUserToken());
        params.add("rm_id", commentItem.getRm_id());
        params.add("rm_reply", reply);
        MobclickAgent.onEvent(this, "reply_tourist", "start_reply");
        HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_COMMENT_REPLY), params,
                new FendatroHttpResponseHandler(this, false, true) {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The confirm button is disabled while the request runs and enabled again
                        // in onFinish.
                        v.setEnabled(false);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        ResultOnlyBean bean = FendatroParse.getParseObjectBean(responseBody,
                                ResultOnlyBean.class);

                        if (bean != null) {
                            if (bean.isSuccess()) {
                                MobclickAgent.onEvent(ReplyUserEditActivity.this, "reply_tourist",
                                        "reply_succeed");
                                // Only the first button sets RESULT_OK and closes the editor; the
                                // second just dismisses the dialog and keeps the user here.
                                showCustomDialog("提示：", "感谢您的回复！", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                // ReplyUserActivity subscribes to EventReply and shows this reply
                                // text when the comment id matches.
                                EventBus.getDefault().post(
                                        new EventReply(commentItem.getRm_id(), reply));
                                // Carries the comment's od_id together with its comment id.
                                EventBus.getDefault().post(
                                        new EventComment(commentItem.getOd_id(), commentItem
                                                .getRm_id()));
                            } else {
                                bean.showMessageWithCode();
                            }
                        } else {
                            // Reached when the response body cannot be parsed.
                            T.show(ReplyUserEditActivity.this, "回复失败");
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (v != null) {
                            v.setEnabled(true);
                        }
                    }


                });
    }

}
