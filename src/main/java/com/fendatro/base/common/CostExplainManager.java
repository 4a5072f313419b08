/*
 * Keeps an in-memory cache of cost explanation entries fetched through CMSHelper and answers
 * lookups from it. initExplainMap fills the static explainMap on a successful fetch, keyed by each
 * entry's ct_id, and forwards start, success and finish to the caller's callback. The getters read
 * only the map, so before the fetch succeeds they return an empty string, or null for the bean,
 * for any non-empty id.
 */
package com.fendatro.base.common;

import android.content.Context;

import com.dalnotra.bean.NetErrorBean;
import com.dalnotra.listner.IDataCallback;
import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.bean.ContentDetailBean;
import com.fendatro.base.bean.ContentDetailItemBean;
import com.fendatro.base.cms.CMSHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Description:
 * 				费用说明保存管理类
 */
public class CostExplainManager {
	/**
	 * Content id handed to CMSHelper.getContentData. The entries it returns are stored under their
	 * own ct_id, not under this value.
	 */
	public static final String CONTENT_ID = "571dadf801afb";
	
	/** 儿童费用不含 */
	public static final String children_id = "571ee421cd30f";
	public static final String timeout_id = "571ee44e01d8d";
	public static final String walk_id = "571ee400e23b5";
	/** 定制长线团 */
	public static final String longdistance_id = "571ee42d6ff76";
	/** 地接费用不含 */
	public static final String pick_id = "571ee41721c24";
	/** 加油费不含 */
	public static final String oil_id = "571ee438cc1d6";
	/** 门票非优惠不含 */
	public static final String ticket_id = "571ee4736e16c";
	public static final String car_id = "571ee40a6fa09";
	/** 餐费 */
	public static final String food_id = "571ee44346ce0";
	/** 房费 */
	public static final String house_id = "571ee459dfd60";
	/** 停车费 */
	public static final String park_id = "571ee4665ffa3";
	/** 小费 */
	public static final String tip_id = "571ee47b67288";
	
	/**
	 * Shared by all callers and filled only from the fetch callback. Nothing in this class removes
	 * entries.
	 */
	public static Map<String, ContentDetailBean> explainMap = new HashMap<String, ContentDetailBean>();
	
	/**
	 * 初始化 费用说明数据
	 * @param context
	 */
	public static void initExplainMap(Context context, final IDataCallback callback) {
		// Emptiness is the only check, so a call made while an earlier request is still pending
		// starts another request. A filled map skips the fetch and reports success at once.
		if(explainMap.isEmpty()) {
			CMSHelper.getContentData(context, CONTENT_ID, true, true, new IDataCallback() {

				@Override
				public void onStart() {
					super.onStart();
					if(callback != null) {
						callback.onStart();
					}
				}

				@Override
				public void onSuccess(Object... values) {
					// values[0] is cast to the entry list. If two entries share a ct_id, the later
					// one replaces the earlier in the map.
					List<ContentDetailBean> valueList = (List<ContentDetailBean>) values[0];
					for(ContentDetailBean item : valueList) {
						explainMap.put(item.getCt_id(), item);
					}
					if(callback != null) {
						// Success is reported with no values, so callers read the results through
						// the getters.
						callback.onSuccess();
					}
				}

				@Override
				public void onFinish(NetErrorBean errorBean) {
					super.onFinish(errorBean);
					if(callback != null) {
						callback.onFinish(errorBean);
					}
				}
			});
		} else {
			if(callback != null) {
				callback.onSuccess();
			}
		}
	}
	
	/**
	 * Returns null for an empty id and an empty string for an id not in the map, so callers can
	 * tell the two cases apart.
	 */
	public static String getCostExplainTitle(String id) {
		if(AbStrUtil.isEmpty(id)) {
			return null;
		}
		ContentDetailBean bean = explainMap.get(id);
		if(bean == null) {
			return "";
		} else {
			return bean.getCt_title();
		}
	}
	
	public static String getCostExplainShortContent(String id) {
		if(AbStrUtil.isEmpty(id)) {
			return null;
		}
		ContentDetailBean bean = explainMap.get(id);
		if(bean == null) {
			return "";
		}
		// Scans the entry's field list and returns the value of the first item whose field is
		// "short_content". An entry without such an item yields an empty string.
		if(bean.getFile_content() != null) {
			for(ContentDetailItemBean item : bean.getFile_content()) {
				if("short_content".equals(item.getField())) {
					return item.getValue();
				}
			}
		}
		return "";
	}
	
	/**
	 * Same lookup as getCostExplainShortContent, but matches the "description" field.
	 */
	public static String getCostExplainDescription(String id) {
		if(AbStrUtil.isEmpty(id)) {
			return null;
		}
		ContentDetailBean bean = explainMap.get(id);
		if(bean == null) {
			return "";
		}
		if(bean.getFile_content() != null) {
			for(ContentDetailItemBean item : bean.getFile_content()) {
				if("description".equals(item.getField())) {
					return item.getValue();
				}
			}
		}
		return "";
	}
	
	public static ContentDetailBean getCostExplainBean(String id) {
		if(AbStrUtil.isEmpty(id)) {
			return null;
		}
		return explainMap.get(id);
	}
}
