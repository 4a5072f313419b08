/*
 * Previews the contact-guide screen for the user's own profile. It shows a static layout with a
 * styled tips text, and its calendar and chat actions only show toasts because a guide cannot use
 * them on themselves.
 */
package com.fendatro.guide.application.setting;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.dalnotra.view.util.ViewFinder;
import com.fendatro.guide.R;
import com.fendatro.guide.lib.view.BaseActivity;

/**
 * 拥抱丸子
 * 
 * 
 */
public class PreContactGuideActivity extends BaseActivity {

	@Override
	public void loadXml() {
		this.setContentView(R.layout.activity_pre_contactguide);
	}

	@Override
	protected int requestStatusbarColorId() {
		return R.color.bg_full_screen_color;
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void initView() {

	}

	@Override
	public void setViewData() {
		TextView tv_pre_contactguide_tips = (TextView) ViewFinder.findViewById(this, R.id.tv_pre_contactguide_tips);
		SpannableStringBuilder ssbText = new SpannableStringBuilder(getResources().getText(
				R.string.pre_contactguide_tips_01_2));
		// The red color and large size both cover characters 48 to 50 (the end index 51 is
		// exclusive). The string resource must be at least 51 characters long or setSpan throws
		// IndexOutOfBoundsException, and editing the text means moving these offsets.
		ssbText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 48, 51,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssbText.setSpan(new AbsoluteSizeSpan(((int) getResources().getDimension(R.dimen.text_big_size))), 48, 51,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_pre_contactguide_tips.setText(ssbText);
	}

	/**
	 * 回退
	 */
	public void OnClickBack(View v) {
		// Back is delegated to the system back handling.
		onBackPressed();
	}

	/**
	 * 我的丸子日历
	 */
	public void OnClickViewCalendar(View v) {
		showToast("您不能在这里查看自己的日历哟！");
	}

	/**
	 * 聊天
	 */
	public void OnClickGo(View v) {
		showToast("您不能和自己聊天哟！");
	}

}
