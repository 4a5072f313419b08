/*
 * Toggles four notification preferences held in the shared FendatroBaseSharedPreference: receiving
 * messages, showing message detail, sound and shake. Each ImageButton uses its selected state as
 * its on/off flag. onClick flips the tapped button and writes the new state to preferences, and
 * refreshView then re-reads every flag and redraws. When receiving is off, the detail row and the
 * sound-and-shake group are hidden, but their stored values are left unchanged.
 */
package com.fendatro.base.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.FendatroBaseSharedPreference;
import com.fendatro.lib.R;

/**
 * 新消息提醒设置
 */
public class SettingNoticeActivity extends FendatroBaseActivity implements View.OnClickListener
{
	private View ll_msg_rev = null;
	private View ll_show_detail = null;
	/**
	 * Groups the sound and shake rows so that one visibility change hides or shows both.
	 */
	private View ll_sound_and_shake = null;
	private View ll_sound = null;
	private View ll_shake = null;

	private ImageButton cb_msg_rev = null;
	private ImageButton cb_show_detail = null;
	private ImageButton cb_sound = null;
	private ImageButton cb_shake = null;

	/**
	 * Set in initData; refreshView reads it, so it relies on initData running before setViewData.
	 */
	private FendatroBaseSharedPreference sharef = null;

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_setting_notify);
		initTitle("新消息提醒");
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		sharef = FendatroBaseApp.getFendatroSharef();
	}

	@Override
	public void initView() {
		ll_msg_rev = findView(R.id.activity_setting_notify_rev_msg_ll);
		ll_show_detail = findView(R.id.activity_setting_notify_show_msg_detail_ll);
		ll_sound_and_shake = findView(R.id.activity_setting_notify_sound_and_shake_ll);
		ll_sound = findView(R.id.activity_setting_notify_sound_ll);
		ll_shake = findView(R.id.activity_setting_notify_shake_ll);

		cb_msg_rev = (ImageButton) findView(R.id.activity_setting_notify_rev_msg_switch);
		cb_show_detail = (ImageButton) findView(R.id.activity_setting_notify_show_msg_detail_switch);
		cb_sound = (ImageButton) findView(R.id.activity_setting_notify_sound_switch);
		cb_shake = (ImageButton) findView(R.id.activity_setting_notify_shake_switch);

		cb_msg_rev.setOnClickListener(this);
		cb_show_detail.setOnClickListener(this);
		cb_sound.setOnClickListener(this);
		cb_shake.setOnClickListener(this);
	}

	@Override
	public void setViewData() {
		refreshView();
	}

	private void refreshView() {
		// The one receive flag drives both its own switch and the visibility of the dependent
		// rows.
		boolean visible = sharef.isRevMsgEnable();
		cb_msg_rev.setSelected(visible);
		cb_show_detail.setSelected(sharef.isShowNoticeDetail());
		cb_sound.setSelected(sharef.isPlaySound());
		cb_shake.setSelected(sharef.isPlayShake());

		if (visible) {
			ll_show_detail.setVisibility(View.VISIBLE);
			ll_sound_and_shake.setVisibility(View.VISIBLE);
		} else {
			ll_show_detail.setVisibility(View.GONE);
			ll_sound_and_shake.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Flip first so the isSelected() calls below read the new value, e.g. a selected button
		// becomes unselected and setRevMsgEnable(false) is stored.
		v.setSelected(!v.isSelected());

		// 选择状态更改
		if (v == cb_msg_rev) {
			sharef.setRevMsgEnable(cb_msg_rev.isSelected());
		} else if (v == cb_show_detail) {
			sharef.setShowNoticeDetail(cb_show_detail.isSelected());
		} else if (v == cb_sound) {
			sharef.setPlaySound(cb_sound.isSelected());
		} else if (v == cb_shake) {
			sharef.setPlayShake(cb_shake.isSelected());
		}

		// Redraws from preferences, so the dependent rows appear or vanish as soon as the receive
		// switch changes.
		refreshView();
	}

}
