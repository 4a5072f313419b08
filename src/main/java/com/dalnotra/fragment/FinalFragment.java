/*
 * Base fragment that inflates a layout whose id the subclass supplies, then calls initView with
 * the inflated root and setViewData with the saved state, in that order. It also offers child-view
 * lookup against that root, toast helpers and a one-second guard against repeated clicks.
 */
package com.dalnotra.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnotra.util.L;
import com.dalnotra.view.util.ViewFinder;
import com.fendatro.base.contants.LoadMode;

public abstract class FinalFragment extends Fragment {

	protected View rootView;

	protected LoadMode curLoadDataMode = LoadMode.Normal;

	private int layoutId = -1;

	/** 上次有效点击的时间 */
	private long lastClickTime = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// A zero or negative id stops creation and returns no view, so rootView stays null.
		layoutId = requestLayoutId();
		if (layoutId <= 0) {
			L.e("the fragment layoutid is illegal");
			return null;
		}
		rootView = inflater.inflate(layoutId, null);
		if (rootView == null) {
			L.e("the fragment view inflater error");
			return null;
		}
		// initView runs before setViewData, so views are found before data is put into them.
		initView(rootView);
		setViewData(savedInstanceState);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * 返回每一个新的根目录
	 * 
	 * @return
	 */
	public View getRootView() {
		return rootView;
	}

	/**
	 * 通过父类View的id查找view
	 * 
	 * @param id
	 * @return
	 */
	protected <T extends View> T findView(int id) {
		// Searches within rootView, which is set only after onCreateView has inflated the layout.
		return ViewFinder.findViewById(rootView, id);
	}

	/****
	 * 通过自己定义的view，进行查找子类中的id
	 * 
	 * @param view
	 * @param id
	 * @return
	 */
	protected <T extends View> T findView(View view, int id) {
		return ViewFinder.findViewById(view, id);
	}

	protected void showToast(int resId) {
		com.dalnotra.util.T.show(getActivity(), getString(resId));
	}

	protected void showToast(String text) {
		com.dalnotra.util.T.show(getActivity(), text);
	}

	/**
	 * 多次快速点击控制
	 * 
	 * @return true ==> 点击可用。false ==> 防止多次重复操作
	 */
	protected boolean isClickAvalible() {
		boolean availible = true;
		// 判断两次点击的间隔，如果小于1秒，则认为是多次无效点击
		if ((Math.abs(lastClickTime - System.currentTimeMillis()) < 1000)) {
			// Example: clicks at 5000 ms and 5400 ms. The first stores 5000 and passes. The second
			// is 400 ms later, so it is refused and the stamp resets to 0, which lets a third
			// click at 5600 ms pass.
			lastClickTime = 0;
			availible = false;
		} else {
			lastClickTime = System.currentTimeMillis();
			availible = true;
		}
		return availible;
	}

	/**
	 * 请求可用的layout的id
	 * 
	 * @return
	 */
	protected abstract int requestLayoutId();

	/**
	 * 加载界面的view信息
	 */
	protected abstract void initView(View mainView);

	/**
	 * 设置加载界面的数据
	 */
	protected abstract void setViewData(Bundle savedInstanceState);

}
