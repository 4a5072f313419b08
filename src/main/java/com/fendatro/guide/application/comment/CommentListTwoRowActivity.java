/*
 * Supplies the screen title, the two tab titles and the fragment for each tab of a two-tab comment
 * list built on FendatroCommentListTwoRowActivity, and opens the reply screen for a chosen
 * comment.
 */
package com.fendatro.guide.application.comment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fendatro.base.bean.CommentListItemBean;
import com.fendatro.base.comment.CommentOfGuideFragment;
import com.fendatro.base.comment.CommentToGuideFragment;
import com.fendatro.base.comment.FendatroCommentListTwoRowActivity;
import com.fendatro.base.contants.FendatroIntent;
import com.fendatro.guide.FendatroApp;

/** 各种评价 */
public class CommentListTwoRowActivity extends FendatroCommentListTwoRowActivity {

    @Override
    public String requestActivityTitle() {
        return "评论";
    }

    @Override
    public String[] requestPageTitle() {
        // Tab order matters: index 0 and 1 here pair with the fragments that getItem builds for
        // the same positions.
        return new String[]{"旅行者对我的评论", "我对旅行者的评论"};
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 and 1 return null; only the two titles above give valid
        // positions.
        Fragment f = null;
        if (position == 0) {
            f = new CommentToGuideFragment();
            Bundle bundle = new Bundle();
            bundle.putString("user_id", FendatroApp.getUserLoginId());
            // The first tab passes the logged-in user's id with replying allowed; the second
            // passes the same id with replying turned off.
            bundle.putBoolean("coment_can_reply", true);
            f.setArguments(bundle);
        } else if (position == 1) {
            f = new CommentOfGuideFragment();
            Bundle bundle = new Bundle();
            bundle.putString("user_id", FendatroApp.getUserLoginId());
            bundle.putBoolean("coment_can_reply", false);
            f.setArguments(bundle);
        }
        return f;
    }

    @Override
    public void turnToReplyUserActivity(CommentListItemBean item) {
        startActivity(FendatroIntent.getGuideReplyActivityIntent(null, item));
    }

}
