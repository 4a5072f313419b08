/*
 * Shows one refund policy level with the user's avatar and name. The type, avatar path and name
 * come from the fragment arguments, and the level title and content come from RefundType. When
 * RefundManager has no data yet, initData requests it. On success it refills the content text, and
 * on failure it shows a toast.
 */
package com.fendatro.base.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseFragment;
import com.fendatro.base.common.RefundManager;
import com.fendatro.base.contants.RefundType;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.lib.R;

public class RefundFragment extends FendatroBaseFragment{

	public static final String INTENT_KEY_REFUND_TYPE = "RefundFragment.INTENT_KEY_REFUND_TYPE";
	public static final String INTENT_KEY_USER_HEADER = "RefundFragment.INTENT_KEY_USER_HEADER";
	public static final String INTENT_KEY_USER_NAME = "RefundFragment.INTENT_KEY_USER_NAME";
	
	private TextView levelTextView, nameTextView, levelContentTextView;
	private ImageView headerImageView;
	
	private int refundType;
	private String userHeader, userName;
	
	public static RefundFragment newInstance(Bundle args) {
		RefundFragment refundFragment = new RefundFragment();
		refundFragment.setArguments(args);
		return refundFragment;
	}
	
	@Override
	protected int requestLayoutId() {
		return R.layout.fragment_refund;
	}

	@Override
	protected void initView(View rootView) {
		this.levelTextView = (TextView)findView(R.id.refund_activity_level_tv);
		this.headerImageView = (ImageView)findView(R.id.refund_activity_header_iv);
		this.nameTextView = (TextView)findView(R.id.refund_activity_name_tv);
		this.levelContentTextView = (TextView)findView(R.id.refund_activity_level_content_tv);
		initData();
	}

	private void initData() {
		if(getArguments() != null) {
			// With no type argument the type is 0. Without any arguments at all, the three fields
			// keep their defaults of 0 and null.
			refundType = getArguments().getInt(INTENT_KEY_REFUND_TYPE, 0);
			userHeader = getArguments().getString(INTENT_KEY_USER_HEADER);
			userName = getArguments().getString(INTENT_KEY_USER_NAME);
		}
		if(!RefundManager.isHasData()) {
			RefundManager.getRefundHttpContent(getActivity(), true, new RefundManager.RefundContentListener() {
				@Override
				public void onSuccess() {
					// setViewData also sets this text. The callback sets it again once the refund
					// data has arrived, so the content reflects the loaded policy.
					levelContentTextView.setText(RefundType.getRefundContent(refundType));
				}
				@Override
				public void onFailed() {
					showToast("获取退订政策失败，请重试");
				}
			});
		}
	}
	
	@Override
	protected void setViewData(Bundle savedInstanceState) {
		// The image loads only for a non-empty avatar path. Otherwise the header view keeps its
		// layout image.
		if(!AbStrUtil.isEmpty(userHeader)) {
			BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicHeaderUrl(userHeader), headerImageView, BitmapHelper.headOptions);
		}
		nameTextView.setText(AbStrUtil.stringNotNull(userName));
		levelTextView.setText(RefundType.getRefundStr(refundType));
		levelContentTextView.setText(RefundType.getRefundContent(refundType));
	}
	
}
