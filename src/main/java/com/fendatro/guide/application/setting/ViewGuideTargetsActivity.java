/*
 * Shows a guide's tags as rows, each with an icon and a name, taken from a serializable list
 * passed in the launching Intent. initData fills targets, and falls back to an empty list with a
 * toast when the extra is absent. initView looks up the layouts. setViewData wires the touch and
 * back handlers, then builds one row per tag inside icnLayout. setViewData needs both earlier
 * steps, since it reads targets and the views they set.
 */
package com.fendatro.guide.application.setting;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.fendatro.base.bean.TargetItemBean;
import com.fendatro.base.common.TargetsManager;
import com.fendatro.guide.R;
import com.fendatro.guide.lib.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示导游的标签列表
 */
public class ViewGuideTargetsActivity extends BaseActivity {

	/**
	 * Intent extra key. Its value must be a Serializable List of TargetItemBean, because initData
	 * casts it without a check.
	 */
	public static final String INTENT_KEY_TARGETS_LIST = "ViewGuideTargetsActivity.INTENT_KEY_TARGETS_LIST";

	// UI
	private RelativeLayout backView;
	private LinearLayout mainLayout;
	private LinearLayout icnLayout;// 标签icn和文字列表

	private List<TargetItemBean> targets; // 标签列表

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_view_guide_targets, false);
		setTitleVisible(false);
	}

	@Override
	protected boolean needTranslucentStatus() {
		return false;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		if (getIntent() != null) {
			targets = (List<TargetItemBean>) getIntent().getSerializableExtra(INTENT_KEY_TARGETS_LIST);
		}
		// After this block targets is non-null, so a missing extra gives a screen with no rows.
		if (targets == null) {
			L.e("Guide has no targets or something error.");
			showToast("该丸子暂无标签");
			targets = new ArrayList<TargetItemBean>();
		}
	}

	@Override
	public void initView() {
		backView = (RelativeLayout) findViewById(R.id.back_layout);

		mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		icnLayout = (LinearLayout) findViewById(R.id.view_guide_targets_activity_icn_layout);
	}

	@Override
	public void setViewData() {
		// Returning true on ACTION_DOWN claims the gesture for mainLayout, so a touch inside it is
		// not handled by its parent views. Every other action returns false.
		mainLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					result = true;
					break;
				default:
					break;
				}
				return result;
			}
		});
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		if (targets != null && targets.size() > 0) {
			for (int i = 0; i < targets.size(); i++) {
				TargetItemBean target = targets.get(i);
				int icnRes = TargetsManager.getTargetResById(target.getTg_id());
				String icnName = target.getTg_name();
				// A tag is skipped when TargetsManager returns 0 for its id or its name is empty.
				// For example, a list of 5 tags with one unknown id shows 4 rows.
				if (icnRes != 0 && !AbStrUtil.isEmpty(icnName)) { // 防错处理
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					RelativeLayout horizontalLayout = new RelativeLayout(this);
					horizontalLayout.setLayoutParams(lp);
					horizontalLayout.setPadding(0, 0, 0, 30); // 内边距, 每个item间有间距

					// The icon has no rules, so it sits at the row's top-left, while the name is
					// pinned to the right edge.
					RelativeLayout.LayoutParams icnLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					ImageView icn = new ImageView(this);
					icn.setImageResource(icnRes);
					icn.setLayoutParams(icnLp);

					// A fixed 200-pixel width keeps every name in a column of equal width.
					// Together with single-line mode, longer names stay on one line.
					RelativeLayout.LayoutParams nameLp = new RelativeLayout.LayoutParams(200, RelativeLayout.LayoutParams.WRAP_CONTENT);
					nameLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
					TextView name = new TextView(this);
					name.setText(icnName);
					name.setLayoutParams(nameLp);
					// 15 is in sp, the default unit of setTextSize.
					name.setTextSize(15);
					name.setTextColor(getResources().getColor(R.color.text_gray));
					name.setSingleLine(true);

					// layout
					horizontalLayout.addView(icn);
					horizontalLayout.addView(name);

					// root layout
					icnLayout.addView(horizontalLayout);
				} // end if non null
			} // end for loop
		} // end if non null
	}

}
