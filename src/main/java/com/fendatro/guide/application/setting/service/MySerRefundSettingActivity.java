/*
 * Lets the guide pick exactly one of three refund policies, strong, middle and weak, which are
 * sent to the server as 3, 2 and 1. The current policy comes from the ser_refund field of the
 * app-wide service detail bean and decides which button and label are highlighted. When the view
 * data is set, the description under each option is loaded from the CMS by a fixed content id. A
 * click on an unselected button posts the new policy. Only a successful reply updates the shared
 * bean, the local refundType and the highlight, and marks the screen as changed so back press
 * returns RESULT_OK.
 */
package com.fendatro.guide.application.setting.service;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalnotra.bean.NetErrorBean;
import com.dalnotra.listner.IDataCallback;
import com.fendatro.base.bean.ContentDetailBean;
import com.fendatro.base.bean.ContentDetailItemBean;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.cms.CMSHelper;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.guide.R;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.constants.FendatroUrl;
import com.fendatro.guide.lib.view.BaseActivity;
import com.fendatro.guide.net.FendatroParams;

import java.util.List;

import org.apache.http.Header;

/*
 * 服务费退订
 */
public class MySerRefundSettingActivity extends BaseActivity implements View.OnClickListener {

	private TextView strongTextView,middleTextView,weakTextView;
	private ImageButton strongButton,middleButton,weakButton;
	private TextView tv_strongContent, tv_middleContent, tv_weakContent;
	/**
	 * The default of 2 (middle) is replaced by the shared bean's value in initData.
	 */
	private int refundType = 2;
	private boolean isChanged = false;
	
	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_my_ser_refund_setting);
		initTitle(R.string.my_service_activity_unsubscribe_setting);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		refundType = FendatroApp.getServiceDetailBean().getSer_refund();
	}

	@Override
	public void initView() {
		strongTextView = (TextView)findViewById(R.id.my_ser_refund_setting_activity_strong_tv);
		strongButton = (ImageButton)findView(R.id.my_ser_refund_setting_activity_strong_btn);
		tv_strongContent = (TextView) findView(R.id.my_ser_refund_setting_activity_strong_content_tv);
		
		middleTextView = (TextView)findViewById(R.id.my_ser_refund_setting_activity_middle_tv);
		middleButton = (ImageButton)findView(R.id.my_ser_refund_setting_activity_middle_btn);
		tv_middleContent = (TextView) findView(R.id.my_ser_refund_setting_activity_middle_content_tv);
		
		weakTextView = (TextView)findViewById(R.id.my_ser_refund_setting_activity_weak_tv);
		weakButton = (ImageButton)findView(R.id.my_ser_refund_setting_activity_weak_btn);
		tv_weakContent = (TextView) findView(R.id.my_ser_refund_setting_activity_weak_content_tv);
	}

	@Override
	public void setViewData() {
		setButtonStatus(refundType);
		strongButton.setOnClickListener(this);
		middleButton.setOnClickListener(this);
		weakButton.setOnClickListener(this);
		//设置退款策略内容
		getData();
	}
	
	/**
	 * Each CMS entry with a non-empty file_content is matched on ct_id against three fixed ids,
	 * one per policy, and the first item of its content fills the matching description. Entries
	 * with other ids are ignored, and a null or empty list leaves all three texts as they are.
	 */
	private void resetViewData(List<ContentDetailBean> contetList) {
		if (contetList == null || contetList.isEmpty()) {
			return;
		}
		for (ContentDetailBean itemBean : contetList) {
			if (itemBean.getFile_content() == null || itemBean.getFile_content().isEmpty()) {
				continue;
			}
			if (itemBean.getCt_id().equals("55939827764c5")) {
				tv_strongContent.setText(((ContentDetailItemBean) itemBean.getFile_content().get(0)).getValue());
			} else if(itemBean.getCt_id().equals("5593980a685e8")){
				tv_middleContent.setText(((ContentDetailItemBean) itemBean.getFile_content().get(0)).getValue());
			} else if (itemBean.getCt_id().equals("559397f622ed5")) {
				tv_weakContent.setText(((ContentDetailItemBean) itemBean.getFile_content().get(0)).getValue());
			}
		}
	}

	private void getData() {
		// The loading dialog is shown in onStart and hidden in onFinish; value[0] is expected to
		// be the list of content beans under the given content id.
		CMSHelper.getContentData(this, "559395cd25873", true, true, new IDataCallback() {
			
			@Override
			public void onSuccess(Object... value) {
				resetViewData((List<ContentDetailBean>) value[0]);
			}
			
			@Override
			public void onStart() {
				super.onStart();
				showLoadDialog();
			}
			
			public void onFinish(NetErrorBean errBean) {
				super.onFinish(errBean);
				hideLoadDialog();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Clicking the policy that is already selected is rejected with a toast and sends no
		// request, which keeps one policy always chosen.
		if (v.isSelected()) {
			showToast("至少应选择一种退订政策");
			return;
		}
		// Maps the clicked button to the value the server expects; for example, the weak button
		// posts 1.
		int setRefundType = 2;
		switch (v.getId()) {
		case R.id.my_ser_refund_setting_activity_strong_btn:
			setRefundType = 3;
			break;
		case R.id.my_ser_refund_setting_activity_middle_btn:
			setRefundType = 2;
			break;
		case R.id.my_ser_refund_setting_activity_weak_btn:
			setRefundType = 1;
			break;
		default:
			break;
		}
		setRefund(setRefundType);
	}
	
	@Override
	public void onBackPressed() {
		finishScreen();
	}
	
	private void finishScreen() {
		if(isChanged){
			setResult(RESULT_OK);
		}
		finish();
	}
	
	/**
	 * Clears all three labels to gray and unselects all buttons before highlighting one, so at
	 * most one stays selected. Any value outside 1 to 3 falls back to middle; for example, a
	 * stored ser_refund of 0 highlights the middle option.
	 */
	private void setButtonStatus(int refundType) {	
		strongTextView.setTextColor(getResources().getColor(R.color.text_gray));
		middleTextView.setTextColor(getResources().getColor(R.color.text_gray));
		weakTextView.setTextColor(getResources().getColor(R.color.text_gray));
		strongButton.setSelected(false);
		middleButton.setSelected(false);
		weakButton.setSelected(false);
		switch (refundType) {
		case 3:
			strongTextView.setTextColor(getResources().getColor(R.color.text_theme_color));
			strongButton.setSelected(true);
			break;
		case 2:
			middleTextView.setTextColor(getResources().getColor(R.color.text_theme_color));
			middleButton.setSelected(true);
			break;
		case 1:
			weakTextView.setTextColor(getResources().getColor(R.color.text_theme_color));
			weakButton.setSelected(true);
			break;
		default:
			middleTextView.setTextColor(getResources().getColor(R.color.text_theme_color));
			middleButton.setSelected(true);
			break;
		}
	}
	
	/**
	 * On success the shared bean and refundType are both updated before the redraw, keeping them
	 * in step with the server. A null parse result shows a retry toast and a failure reply shows
	 * the server message with its code; both leave the highlight unchanged.
	 */
	private void setRefund(final int setRefundType) {
		HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_SERVICE_SET_REFUND), FendatroParams.setGuideRefundParams(setRefundType), new FendatroHttpResponseHandler(this, true, true) {

			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				ResultOnlyBean resultOnlyBean = FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);
				if (resultOnlyBean != null && resultOnlyBean.isSuccess()) {
					FendatroApp.getServiceDetailBean().setSer_refund(setRefundType);
					refundType = setRefundType;
					isChanged = true;
					setButtonStatus(setRefundType);
				} else if (resultOnlyBean != null) {
					resultOnlyBean.showMessageWithCode();
				} else {
					showToast("操作失败，请重试");
				}
			}
		});
	}
}
