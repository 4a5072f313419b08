/*
 * A card that binds to one price item, draws its switch, its markup and the resulting price, and
 * reports each user edit to the page. Every edit goes through commit, which first snapshots the
 * old markup and status into lastPcAdd/lastPcStatus, then changes the shared item in place and
 * fires the callback. The page submits the change and, on failure, calls reset, which writes the
 * snapshot back and redraws. refreshView is the only place that draws, and it raises isBinding
 * around setChecked so that drawing never counts as a user edit.
 */
package com.fendatro.guide.application.setting.service;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dalnotra.listner.IDataCallback;
import com.fendatro.base.contants.ServiceConstants;
import com.fendatro.base.dialog.FendatroCustomDialog;
import com.fendatro.base.price.AreaPriceBean;
import com.fendatro.base.price.ServicePriceHelper;
import com.fendatro.base.price.ServicePriceItemBean;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.R;

/**
 * @description 收费设置中一种服务类型的卡片：开启/关闭该服务，设置在城市基础价上的加价。
 *              每次修改都通过回调 onSuccess(卡片, 修改后的价格项) 交给页面提交；提交失败时页面调用
 *              reset() 恢复到修改前的值。
 */
public class ServiceSettingCardView extends LinearLayout {

	private TextView typeTextView;
	private Switch statusSwitch;
	private View priceLayout;
	private TextView basePriceTextView;
	private View addLayout;
	private TextView addTextView;
	private TextView totalPriceTextView;

	private ServicePriceItemBean priceItemBean;
	private IDataCallback callBack;

	// 修改前的值，reset() 时恢复
	private int lastPcAdd;
	private int lastPcStatus;

	// 代码设置开关状态时不触发提交
	private boolean isBinding = false;

	public ServiceSettingCardView(Context context) {
		super(context);
		init(context);
	}

	public ServiceSettingCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		LayoutInflater.from(context).inflate(R.layout.view_service_setting_card, this, true);
		typeTextView = (TextView) findViewById(R.id.view_service_setting_card_type_tv);
		statusSwitch = (Switch) findViewById(R.id.view_service_setting_card_status_switch);
		priceLayout = findViewById(R.id.view_service_setting_card_price_layout);
		basePriceTextView = (TextView) findViewById(R.id.view_service_setting_card_base_price_tv);
		addLayout = findViewById(R.id.view_service_setting_card_add_layout);
		addTextView = (TextView) findViewById(R.id.view_service_setting_card_add_tv);
		totalPriceTextView = (TextView) findViewById(R.id.view_service_setting_card_total_price_tv);

		statusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Ignores switch changes made while drawing and changes that arrive before any
				// item is bound.
				if (isBinding || priceItemBean == null) {
					return;
				}
				int status = isChecked ? ServiceConstants.Status.STATUS_OPEN : ServiceConstants.Status.STATUS_CLOSE;
				// Only the status changes here; the current markup is passed through unchanged.
				commit(priceItemBean.getPc_add(), status);
			}
		});
		addLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a bound item there is no markup to edit, so the click does nothing.
				if (priceItemBean != null) {
					showAddPriceDialog();
				}
			}
		});
	}

	/**
	 * 显示一种服务类型的价格项
	 */
	public void setViewData(ServicePriceItemBean servicePriceItemBean) {
		this.priceItemBean = servicePriceItemBean;
		if (servicePriceItemBean != null) {
			// Seeds the snapshot with the bound values, so a reset before any commit restores
			// exactly what was shown. A null item skips this, and refreshView then leaves the old
			// text in place.
			lastPcAdd = servicePriceItemBean.getPc_add();
			lastPcStatus = servicePriceItemBean.getPc_status();
		}
		refreshView();
	}

	public ServicePriceItemBean getViewData() {
		return priceItemBean;
	}

	/**
	 * The callback's onSuccess receives this card and the edited item, so the page can call reset
	 * on the same card if the submit fails.
	 */
	public void setCallBack(IDataCallback callBack) {
		this.callBack = callBack;
	}

	/**
	 * 提交失败后恢复到修改前的值
	 */
	public void reset() {
		if (priceItemBean == null) {
			return;
		}
		// Only the most recent commit can be undone: each commit overwrites the snapshot taken by
		// the one before it.
		priceItemBean.setPc_add(lastPcAdd);
		priceItemBean.setPc_status(lastPcStatus);
		refreshView();
	}

	/**
	 * 记下修改前的值，改动价格项并交给页面提交
	 */
	private void commit(int pcAdd, int pcStatus) {
		// The snapshot must be taken before the setters run, because the item is the same object
		// the page will submit.
		lastPcAdd = priceItemBean.getPc_add();
		lastPcStatus = priceItemBean.getPc_status();
		priceItemBean.setPc_add(pcAdd);
		priceItemBean.setPc_status(pcStatus);
		refreshView();
		if (callBack != null) {
			callBack.onSuccess(this, priceItemBean);
		}
	}

	private void showAddPriceDialog() {
		final EditText editText = new EditText(getContext());
		// Signed number input lets the markup be negative, which lowers the total below the city
		// base price.
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
		editText.setText(String.valueOf(priceItemBean.getPc_add()));
		editText.setSelection(editText.getText().length());
		editText.setTextColor(getResources().getColor(R.color.text_black));

		final FendatroCustomDialog dialog = new FendatroCustomDialog(getContext());
		dialog.setTitleText(ServiceConstants.getServiceTypeStr(priceItemBean.getPc_type()) + " 加价");
		dialog.setCustomContent(editText);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				int pcAdd;
				try {
					// Empty text or a number outside the int range throws here; the toast is
					// shown, and the early return skips dismiss, so the dialog stays open for
					// another try.
					pcAdd = Integer.parseInt(editText.getText().toString().trim());
				} catch (NumberFormatException e) {
					FendatroApp.showToast("请输入整数金额");
					return;
				}
				// FinalCustomDialog leaves closing to the positive button's listener
				d.dismiss();
				// Confirming an unchanged amount closes the dialog without a commit, so nothing is
				// sent.
				if (pcAdd != priceItemBean.getPc_add()) {
					commit(pcAdd, priceItemBean.getPc_status());
				}
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
			}
		});
		dialog.show();
	}

	private void refreshView() {
		if (priceItemBean == null) {
			return;
		}
		int type = priceItemBean.getPc_type();
		String unit = ServiceConstants.getServiceTypeUnitStr(type);
		boolean isOpen = ServiceConstants.isOpen(priceItemBean.getPc_status());

		typeTextView.setText(ServiceConstants.getServiceTypeStr(type));
		// setChecked fires the listener when the value differs, for example during reset; without
		// this flag, drawing the restored status would commit and submit it again.
		isBinding = true;
		statusSwitch.setChecked(isOpen);
		isBinding = false;
		priceLayout.setVisibility(isOpen ? View.VISIBLE : View.GONE);

		// 城市基础价来自丸子服务信息中的城市价格
		AreaPriceBean areaPriceBean = FendatroApp.getServiceDetailBean() == null ? null
				: FendatroApp.getServiceDetailBean().getArea_price();
		// When no service detail is cached, null is passed and the helper decides the base price.
		int basePrice = ServicePriceHelper.getAreaPrice(areaPriceBean, type);
		int pcAdd = priceItemBean.getPc_add();
		basePriceTextView.setText(String.format("城市基础价：%d%s", basePrice, unit));
		// The plus sign is added only for positive values: 20 shows "+20", -10 shows "-10" and 0
		// shows "0", each followed by the unit.
		addTextView.setText(String.format("%s%d%s", pcAdd > 0 ? "+" : "", pcAdd, unit));
		// The total is the base price plus the markup; with a base price of 200 and a markup of
		// -10, "190" is shown.
		totalPriceTextView.setText(String.format("游客支付：%d%s", basePrice + pcAdd, unit));
	}
}
