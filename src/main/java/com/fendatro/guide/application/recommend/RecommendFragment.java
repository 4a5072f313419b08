/*
 * Tab page with two entry buttons: the photo button starts a new recommendation in
 * RecommendEditPhotoActivity, and the video button opens MyVideoActivity. initView wires both
 * clicks and sets the title text.
 */
package com.fendatro.guide.application.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fendatro.base.FendatroTabFragment;
import com.fendatro.guide.R;
import com.fendatro.guide.application.setting.video.MyVideoActivity;

public class RecommendFragment extends FendatroTabFragment implements View.OnClickListener {


	/**
	 * 创建Fragment实例的工厂方法
	 * 
	 * @return
	 */
	public static final RecommendFragment newInstance() {
		// Takes no arguments, so the fragment needs no Bundle set up.
		RecommendFragment newFragment = new RecommendFragment();
		return newFragment;
	}


	@Override
	protected int requestLayoutId() {
		return R.layout.fragment_recommend;
	}

	@Override
	protected void initView(View rootView) {
		findView(R.id.fragment_recommend_take_photo).setOnClickListener(this);
		findView(R.id.fragment_recommend_take_vedio).setOnClickListener(this);
		((TextView) findView(R.id.tv_title_middle)).setText("推荐");
	}

	@Override
	protected void setViewData(Bundle savedInstanceState) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fragment_recommend_take_photo:
				// No item extra is passed, so the photo screen builds a new item from the user's
				// info and the final step adds it rather than updating.
				startActivity(new Intent(getActivity(), RecommendEditPhotoActivity.class));
				break;
			case R.id.fragment_recommend_take_vedio:
				startActivity(new Intent(getActivity(), MyVideoActivity.class));
				break;
			default:
				break;
		}
	}


}
