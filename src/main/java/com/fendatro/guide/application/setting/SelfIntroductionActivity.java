/*
 * Lists the logged-in user's self-introduction items. initData seeds the list from the FendatroApp
 * cache and clears isNeedRequest when a cache exists. getServiceContentList fetches the items for
 * the login id, replaces the cache and the list contents, and pushes them to the adapter.
 * initAllImages turns the image-type items into the ImageItemBean sequence used for viewing
 * pictures.
 */
package com.fendatro.guide.application.setting;

import android.os.Bundle;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.fendatro.base.bean.ImageItemBean;
import com.fendatro.base.bean.ServiceContentListBean;
import com.fendatro.base.bean.ServiceContentListItemBean;
import com.fendatro.base.guide.BaseSelfIntroductionActivity;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.application.setting.adapter.SelfIntroduceListAdapter;
import com.fendatro.guide.constants.FendatroUrl;

import java.util.ArrayList;

import org.apache.http.Header;

public class SelfIntroductionActivity extends BaseSelfIntroductionActivity {

	@Override
	public void initData(Bundle savedInstanceState) {
		// 初始化头部导航栏
		initTitle(FendatroApp.getUserName());
		// The adapter is built on this same list instance, so later clear and addAll calls change
		// the list the adapter holds.
		datas = new ArrayList<ServiceContentListItemBean>();
		if (null != FendatroApp.getSelfIntroductionListBean()) {
			datas.addAll(FendatroApp.getSelfIntroductionListBean().getResult());
			// The flag is cleared only when cached items exist; with no cache it keeps the base
			// class value.
			isNeedRequest = false;
		}
		adapter = new SelfIntroduceListAdapter(this, datas);
	}

	/**
	 * 初始化图片序列
	 */
	@Override
	protected void initAllImages() {
		imageList = new ArrayList<ImageItemBean>();
		// An empty or null list leaves imageList empty but not null.
		if (datas != null && datas.size() > 0) {
			for (int i = 0; i < datas.size(); i++) {
				ServiceContentListItemBean serviceContentItem = datas.get(i);
				// 类型 1 为图片
				if (1 == serviceContentItem.getNote_type()) {
					ImageItemBean imageItem = new ImageItemBean();
					imageItem.setImageName(serviceContentItem.getNote_content());
					// stringNotNull keeps a null content from reaching the URL builder.
					imageItem.setBigImageUrl(FendatroUrl.getPicUrl(AbStrUtil.stringNotNull(serviceContentItem
							.getNote_content())));
					imageList.add(imageItem);
				}
			}
		}

	}

	/**
	 * 获取服务项目列表
	 */
	@Override
	protected void getServiceContentList() {
		// The login id is passed as the request parameter, so the user's own items are fetched.
		HttpManager.get(this, FendatroUrl.getFullUrl(FendatroUrl.URL_SERVICE_GET_ITEM_LIST), FendatroApp.getUserLoginId(),
				new FendatroHttpResponseHandler(this, true, true) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						ServiceContentListBean baseBean = (ServiceContentListBean) FendatroParse
								.getParseObjectListBean(responseBody, ServiceContentListBean.class);
						// Every failure branch leaves datas and the cache as they were, so any
						// cached items stay visible.
						if (baseBean == null) {
							SelfIntroductionActivity.this.showToast("数据异常，请重试");
						} else {
							if (!baseBean.isSuccess()) {
								// Code 1005 means the user has no self-introduction and gets its
								// own toast; other errors show the server's message.
								if (1005 == baseBean.getCode()) {
									SelfIntroductionActivity.this.showToast("无自我介绍");
								} else {
									baseBean.showMessageWithCode();
								}
							} else {
								L.i("获取自我介绍成功");
								// The cache is updated first, so the next initData can skip the
								// request.
								FendatroApp.setSelfIntroductionListBean(baseBean);
								// Clearing before addAll replaces the items instead of appending
								// duplicates.
								SelfIntroductionActivity.this.datas.clear();
								SelfIntroductionActivity.this.datas.addAll(baseBean.getResult());
								SelfIntroductionActivity.this.adapter.setList(SelfIntroductionActivity.this.datas);
							}
						}
					}
				});
	}

}
