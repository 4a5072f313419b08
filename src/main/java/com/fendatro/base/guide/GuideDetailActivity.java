/*
 * Shows a guide's details read-only on top of the fields of BaseGuideDetailActivity. initData
 * takes the beans from the intent. setViewData turns the car and language choices into plain value
 * texts, and setSubViewsEditable then disables the inputs and hides the editing controls.
 */
package com.fendatro.base.guide;

import android.os.Bundle;
import android.view.View;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.bean.GuideDetailBean;
import com.fendatro.base.bean.ServiceDetailBean;
import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.lib.R;

public class GuideDetailActivity extends BaseGuideDetailActivity {
	
	public static final String INTENT_KEY_SERVICE_DETAIL_BEAN = "GuideDetailEditActivity.INTENT_KEY_GUIDE_INFO_BEAN";
	public static final String INTENT_KEY_GUIDE_DETAIL_BEAN = "GuideDetailEditActivity.INTENT_KEY_GUIDE_DETAIL_BEAN";
	public static final String INTENT_KEY_USER_INFO_BEAN = "GuideDetailEditActivity.INTENT_KEY_GUIDE_USER_BEAN";

	@Override
	public void onResultWithPicSelected(String imgPath) {
		
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		if(getIntent() != null) {
			serviceDetailBean = (ServiceDetailBean) getIntent().getSerializableExtra(INTENT_KEY_SERVICE_DETAIL_BEAN);
			userDetailBean = (GuideDetailBean) getIntent().getSerializableExtra(INTENT_KEY_GUIDE_DETAIL_BEAN);
			userInfoBean = (UserInfoBean) getIntent().getSerializableExtra(INTENT_KEY_USER_INFO_BEAN);
			// When no user info extra is sent, the user attached to the service bean is used
			// instead. If neither bean is present, userInfoBean stays null.
			if(userInfoBean == null && serviceDetailBean != null) {
				userInfoBean = serviceDetailBean.getUsers();
			}
		}
	}

	@Override
	protected void initListeners() {
	}

	@Override
	public void setViewData() {
		super.setViewData();
		// An empty or absent car value hides the car-type row and produces a plain value text
		// instead of the radio choices.
		if(AbStrUtil.isEmpty(userDetailBean.getGd_car())) {
			this.rlCarType.setVisibility(View.GONE);
			this.tvHaveCarValue = getValueTextView("无");
		}else{
			this.rlCarType.setVisibility(View.VISIBLE);
			this.tvHaveCarValue = getValueTextView("有");
		}
		// Literal-first equals means a null or unknown level falls through to the last branch
		// instead of throwing.
		if("1".equals(userDetailBean.getGd_local())){
			this.tvLanguageValue = getValueTextView(getResources().getString(R.string.shengshu));
		}else if("2".equals(userDetailBean.getGd_local())){
			this.tvLanguageValue = getValueTextView(getResources().getString(R.string.yiban));
		}else{
			this.tvLanguageValue = getValueTextView(getResources().getString(R.string.feichangshulian));
		}
		// Must run after both value texts are assigned, because it adds them into the radio
		// groups.
		setSubViewsEditable();
	}
	
	protected void setSubViewsEditable() {
		unableViews(etFullName, etCountry, etCity, etStay, etHome, etEdu, etSchool,
				etMajor, etLength, etExperience, etLanguage, etCar, etJob);
		this.rgTypy.setVisibility(View.GONE);
		this.btnSave.setVisibility(View.GONE);
		// Clearing each group first removes its radio buttons, so the group shows only the single
		// value text.
		this.rgLanguage.removeAllViews();
		this.rgLanguage.addView(tvLanguageValue);
		this.rgCar.removeAllViews();
		this.rgCar.addView(tvHaveCarValue);
		this.tvFullNamePrompt.setVisibility(View.GONE);
		this.tvSexPrompt.setVisibility(View.GONE);
	}
	
	/**
	 * Clears both enabled and focusable, so the fields neither accept input nor take focus.
	 */
	private void unableViews(View... view) {
		for(int i=0; i<view.length; i++) {
			view[i].setEnabled(false);
			view[i].setFocusable(false);
		}
	}

}
