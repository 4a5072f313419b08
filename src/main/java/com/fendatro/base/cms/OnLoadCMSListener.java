/*
 * Callback for CMS column loads; every hook has an empty default body, so subclasses override only
 * the stages they need.
 */
package com.fendatro.base.cms;

import com.dalnotra.bean.NetErrorBean;
import com.fendatro.base.bean.ContentDetailBean;

import java.util.List;

public abstract class OnLoadCMSListener {

	/**
	 * 加载开始
	 */
	public void onStart() {
	}

	/**
	 * 加载成功
	 */
	public void onSuccess(List<ContentDetailBean> contetList) {
	}

	/**
	 * 加载失败
	 */
	public void onFailure(Throwable e) {
	}

	/**
	 * 加载完成
	 */
	public void onFinish(NetErrorBean errBean) {
	}
}
