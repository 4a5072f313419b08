/*
 * Hosts one comment list fragment whose class name arrives in the fragment_class extra, and titles
 * the screen from activity_title. setViewData instantiates that class and passes user_id and
 * coment_can_reply to it in a Bundle, under the same keys BaseCommentListFragment reads in
 * onCreate.
 */
package com.fendatro.base.comment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.lib.R;

/**
 * 评论列表fragment的容器，所用的fragment类由Intent传入
 */
public class CommentListActivity extends FendatroBaseActivity {

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_comment_list);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initTitle(getIntent().getStringExtra("activity_title"));
    }

    @Override
    public void initView() {

    }

    @Override
    public void setViewData() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = Fragment.instantiate(this,
                getIntent().getStringExtra("fragment_class"),
                createFragmentBundle());
        ft.replace(R.id.comment_list_activity_container, fragment);
        // Commits even after state has been saved, accepting that the transaction may be lost
        // rather than throwing.
        ft.commitAllowingStateLoss();
    }

    private Bundle createFragmentBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", getIntent().getStringExtra("user_id"));
        bundle.putBoolean("coment_can_reply", getIntent().getBooleanExtra("coment_can_reply", false));
        return bundle;
    }
}
