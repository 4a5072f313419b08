/*
 * Reads the user id and an optional serialized user info bean from the launch intent for the
 * shared user homepage screen.
 */
package com.fendatro.guide.application.comment;

import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.base.tourist.BaseUserHomepageActivity;

public class UserHomepageActivity extends BaseUserHomepageActivity {

	public static final String INTENT_KEY_USER_ID = "BaseUserHomepageActivity.INTENT_KEY_USER_ID";
	public static final String INTENT_KEY_USER_INFO_BEAN = "BaseUserHomepageActivity.INTENT_KEY_USER_INFO_BEAN";
	
	@Override
	protected void initUserId() {
		// With no intent, the field keeps its previous value.
		if(getIntent()!=null)
			userId = getIntent().getStringExtra(INTENT_KEY_USER_ID);
	}
	
	@Override
	protected void initUserInfoBean() {
		if(getIntent()!=null)
			userInfoBean = (UserInfoBean) getIntent().getSerializableExtra(INTENT_KEY_USER_INFO_BEAN);
	}


}
