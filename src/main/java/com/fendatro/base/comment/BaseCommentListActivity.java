/*
 * Base activity for comment lists; each subclass must open a reply screen for a chosen comment
 * item.
 */
package com.fendatro.base.comment;

import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.bean.CommentListItemBean;

public abstract class BaseCommentListActivity extends FendatroBaseActivity {

    /**
     * 点击跳转至回复用户的页面
     *
     * @param bean
     */
    public abstract void turnToReplyUserActivity(CommentListItemBean bean);

}
