/*
 * Shows a read-only reception summary for a guide's service: avatar, name, and cards for the
 * service types, the accept and refuse lists, and the car. initData takes two beans from the
 * intent and only logs an error when one is missing. In that case setViewData shows a toast and
 * finishes the screen instead of drawing anything. Otherwise setCardViewData shows or hides each
 * service card from flag fields equal to 1 and reads the car field as bits.
 */
package com.fendatro.base.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.bean.GuideDetailBean;
import com.fendatro.base.bean.ServiceDetailBean;
import com.fendatro.base.common.CustomCardView;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.lib.R;

public class ReceptionExplanActivity extends FendatroBaseActivity{
	
	public static final String INTENT_KEY_SERVICE_DETAIL_BEAN = "ReceptionExplanActivity.INTENT_KEY_SERVICE_DETAIL_BEAN";
	public static final String INTENT_KEY_GUIDE_DETAIL_BEAN = "ReceptionExplanActivity.INTENT_KEY_GUIDE_DETAIL_BEAN";
	
	private ImageView headerImageView;
	private TextView nameTextView;
	private CustomCardView walkSerCardView, carSerCardView, receiveSerCardView,
		priorSerCardView, notSerCardView, myCarCardView;
	
	private ServiceDetailBean serviceDetailBean;
	private GuideDetailBean guideDetailBean;
	
	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_reception_explan);
		initTitle("接待说明");
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		if(getIntent() != null) {
			guideDetailBean = (GuideDetailBean) getIntent().getSerializableExtra(INTENT_KEY_GUIDE_DETAIL_BEAN);
			serviceDetailBean = (ServiceDetailBean) getIntent().getSerializableExtra(INTENT_KEY_SERVICE_DETAIL_BEAN);
		}
		if(serviceDetailBean == null || guideDetailBean == null) {
			L.e("Can not get the refund with a given null serviceDetailBean or guideDetailBean.");
		}
	}

	@Override
	public void initView() {
		this.headerImageView = (ImageView)findViewById(R.id.reception_explan_activity_header_iv);
		this.nameTextView = (TextView)findViewById(R.id.reception_explan_activity_name_tv);
		this.walkSerCardView = (CustomCardView)findViewById(R.id.reception_explan_activity_walk_card_view);
		this.carSerCardView = (CustomCardView)findViewById(R.id.reception_explan_activity_car_card_view);
		this.receiveSerCardView = (CustomCardView)findViewById(R.id.reception_explan_activity_receive_card_view);
		this.priorSerCardView = (CustomCardView)findViewById(R.id.reception_explan_activity_prior_ser_card_view);
		this.notSerCardView = (CustomCardView)findViewById(R.id.reception_explan_activity_not_ser_card_view);
		this.myCarCardView = (CustomCardView)findViewById(R.id.reception_explan_activity_my_car_card_view);
	}

	@Override
	public void setViewData() {
		if(serviceDetailBean == null || guideDetailBean == null) {
			showToast("数据异常");
			finish();
		}else {
			// The avatar comes from the service bean itself, or else from its nested users bean.
			// Nothing is loaded when both are empty, so the header view keeps its layout image.
			if(!AbStrUtil.isEmpty(serviceDetailBean.getUser_avatar())
					|| !AbStrUtil.isEmpty(serviceDetailBean.getUsers().getUser_avatar())) {
				BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicHeaderUrl(
						AbStrUtil.isEmpty(serviceDetailBean.getUser_avatar()) ? serviceDetailBean.getUsers().getUser_avatar() : serviceDetailBean.getUser_avatar()),
						headerImageView, BitmapHelper.getInstance().headOptions);
			}
			// Uses the same fallback as the avatar. The nested users name is used only when the
			// service bean's own name is empty.
			this.nameTextView.setText(AbStrUtil.isEmpty(serviceDetailBean.getUser_name()) ?
					serviceDetailBean.getUsers().getUser_name() : serviceDetailBean.getUser_name());
			setCardViewData();
		}
	}

	private void setCardViewData() {
		// Each service-type card is visible only when its flag equals exactly 1. Any other value
		// hides it.
		if(serviceDetailBean.getSer_tpn() == 1) {
			this.walkSerCardView.setVisibility(View.VISIBLE);
			this.walkSerCardView.setCardViewData(R.drawable.ser_type_walk, "徒步导游",
					serviceDetailBean.getSer_nmax() == 0 ? "每天9小时" : "每天9小时", true, serviceDetailBean.getSerNorTxt());
		}else {
			this.walkSerCardView.setVisibility(View.GONE);
		}
		if(serviceDetailBean.getSer_tpc() == 1) {
			this.carSerCardView.setVisibility(View.VISIBLE);
			this.carSerCardView.setCardViewData(R.drawable.ser_type_car, "带车导游",
					"每天9小时", true, serviceDetailBean.getSerCarTxt());
		}else {
			this.carSerCardView.setVisibility(View.GONE);
		}
		// The pickup card shows when either pickup flag is 1. Example: ser_ppn 0 and ser_ppc 1
		// give the car pickup text as the second row and false for the boolean argument. Both
		// flags at 1 give the walking text and true.
		if(serviceDetailBean.getSer_ppn() != 1 && serviceDetailBean.getSer_ppc() != 1) {
			this.receiveSerCardView.setVisibility(View.GONE);
		}else {
			this.receiveSerCardView.setVisibility(View.VISIBLE);
			String secondRow = "可以带车接送机";
			this.receiveSerCardView.setCardViewData(R.drawable.ser_type_pick, "单独接送机",
					serviceDetailBean.getSer_ppn() == 1 ? "可以步行接送机" : secondRow,
					serviceDetailBean.getSer_ppn() == 1 && serviceDetailBean.getSer_ppc() == 1 ? true : false, secondRow);
		}
		// An empty accept or refuse text is replaced by a fixed placeholder, so these two cards
		// always get content.
		this.priorSerCardView.setCardViewData(R.drawable.priority_reception, "优先接待",
				"我愿意优先接待的人",
				AbStrUtil.isEmpty(guideDetailBean.getGd_accept()) ? "无" : guideDetailBean.getGd_accept());
		this.notSerCardView.setCardViewData(R.drawable.not_receiving, "暂不接待",
				"我暂时不接待的人",
				AbStrUtil.isEmpty(guideDetailBean.getGd_refuse()) ? "无" : guideDetailBean.getGd_refuse());
		// ser_car is read as two bits, and bit value 2 wins over 1. Examples: 3 gives the car_7p
		// string and myCarLine true; 2 gives car_7p and false; 1 gives car_7 and false; 0 keeps
		// the default text and false.
		String myCarContent = "无";
		String carContent = getString(R.string.my_service_activity_car_7);
		boolean myCarLine = (serviceDetailBean.getSer_car() & 3) == 3;
		if((serviceDetailBean.getSer_car() & 2) == 2) {
			myCarContent = getString(R.string.my_service_activity_car_7p);;
		}else if((serviceDetailBean.getSer_car() & 1) == 1){
			myCarContent = carContent;
		}
		this.myCarCardView.setCardViewData(R.drawable.ser_type_car, "我的车",
				myCarContent, myCarLine, carContent);
	}

}
