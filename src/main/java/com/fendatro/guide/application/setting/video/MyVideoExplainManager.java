/*
 * Keeps cost-explanation content items in a static map keyed by ct_id. getExplainHttpContent posts
 * a fixed channel id, parses the reply and caches the column bean on FendatroBaseApp.
 * initExplainMap rebuilds the map from that cached bean, so it must run after a successful fetch
 * for explainMap and isHasData to show new data.
 */
package com.fendatro.guide.application.setting.video;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.ContentColumnBean;
import com.fendatro.base.bean.ContentDetailBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.guide.constants.FendatroUrl;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class MyVideoExplainManager {
	protected static final String CONTENT_FIELD_KEY = "content";// 项目内容
	protected static final String IMAGE_FIELD_KEY = "image";// 图片链接标志
	protected static final String TITLE_FIELD_KEY = "title";// 内容名称
	protected static final String ORDER_FIELD_KEY = "order";// 内容排序

	/**
	 * Callback for getExplainHttpContent: onSuccess fires only after the parsed bean is cached,
	 * onFailed only on HTTP failure.
	 */
	public interface CostExplainContentListener {
		public void onSuccess();

		public void onFailed();
	}

	/**
	 * 费用说明
	 */
	public static Map<String, ContentDetailBean> explainMap = new HashMap<String, ContentDetailBean>();

	/**
	 * Stays false until initExplainMap has loaded at least one item.
	 */
	public static boolean isHasData() {
		if (explainMap == null || explainMap.isEmpty()) {
			return false;
		}
		return true;
	}

	public static void initExplainMap() {
		// Clearing first means a missing cached bean leaves the map empty rather than holding old
		// entries.
		explainMap.clear();
		ContentColumnBean bean = FendatroBaseApp.getContentCostExplainBean();
		if (bean != null) {
			for (ContentDetailBean item : bean.getResult()) {
				// Items sharing a ct_id overwrite each other, so the last one in the result list
				// wins.
				explainMap.put(item.getCt_id(), item);
			}
		}
	}

	/**
	 * 费用说明
	 * 
	 * @param context
	 * @param isShowDialog
	 * @param listener
	 */
	public static void getExplainHttpContent(Context context,
			boolean isShowDialog, CostExplainContentListener listener) {
		RequestParams params = new RequestParams();
		params.put("cn_id", "55a5cf56452a8");
		HttpManager.post(context, FendatroUrl
				.getFullUrl(FendatroBaseUrl.URL_CONTENT_GET_CHANNEL), params,
				new FendatroHttpResponseHandler(context, true, isShowDialog) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);

						ContentColumnBean baseBean = FendatroParse
								.getParseObjectBean(responseBody,
										ContentColumnBean.class);
						// A reply that parses to null or reports no success calls neither listener
						// method.
						if (baseBean != null && baseBean.isSuccess()) {
							FendatroBaseApp
									.setContentCostExplainBean(baseBean);
							if (listener != null) {
								listener.onSuccess();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						if (listener != null) {
							listener.onFailed();
						}
					}

				});
	}
}
