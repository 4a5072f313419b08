package com.fendatro.base.common;

import android.content.Context;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.FendatroBaseSharedPreference;
import com.fendatro.base.bean.ContentColumnBean;
import com.fendatro.base.bean.ContentDetailBean;
import com.fendatro.base.bean.ContentDetailItemBean;
import com.fendatro.base.cms.CMSHelper;
import com.fendatro.base.cms.CMSHelper.PolicyGeneral.RefundPolicy.RefundPolicyGuide;
import com.fendatro.base.cms.CMSHelper.PolicyGeneral.RefundPolicy.RefundPolicyTourist;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.contants.RefundType;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.net.HttpManager;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * <p>
 * Description: 退订政策（退款规则）管理
 * </p>
 * The rules are a CMS column (RefundPolicyGuide in the guide app, RefundPolicyTourist in the
 * tourist app) with one article per policy: STRICT is RefundType.REFUND_TYPE_HIGH, MIDDLE is
 * REFUND_TYPE_MID, FLEXIBLE is REFUND_TYPE_WEAK. Each article's file_content holds the fields
 * "content" (the policy text; when missing, the first item's value is shown), "date" (day
 * thresholds before the trip starts, ascending, comma separated, e.g. "1,3,7") and "percent" (the
 * refund rates for each tier, from 0 to 1, one more than the thresholds, e.g. "0,0.5,0.8,1";
 * RefundType.refundRate reads them). The column is kept through
 * FendatroBaseApp.setContentRefundBean, which caches it and calls initRefundMap.
 */
public class RefundManager {

	/** 政策文字字段 */
	public static final String FIELD_CONTENT = CMSHelper.PolicyGeneral.CONTENT_FIELD_CONTENT;
	/** 天数分段字段 */
	public static final String FIELD_DATE = "date";
	/** 退款比例字段 */
	public static final String FIELD_PERCENT = "percent";

	/**
	 * 获取退订政策的回调
	 */
	public interface RefundContentListener {
		void onSuccess();

		void onFailed();
	}

	/** 退订类型 -> 政策文章 */
	private static final Map<Integer, ContentDetailBean> refundMap = new HashMap<Integer, ContentDetailBean>();

	/**
	 * 由缓存的退订政策重建规则表。It reads the preference cache, not
	 * FendatroBaseApp.getContentRefundBean, because that getter calls this method itself.
	 */
	public static synchronized void initRefundMap() {
		// Cleared first so a policy missing from the new column does not keep its old article.
		refundMap.clear();
		ContentColumnBean columnBean = null;
		// A damaged cache is logged and treated as no data, leaving the map empty.
		try {
			columnBean = ContentColumnBean.fromString(new FendatroBaseSharedPreference(FendatroBaseApp.getInstance()).getContentRefundCache());
		} catch (Exception e) {
			L.e("RefundManager: bad refund cache " + e.toString());
		}
		if (columnBean == null || columnBean.getResult() == null) {
			return;
		}
		for (ContentDetailBean detailBean : columnBean.getResult()) {
			int refundType = getRefundTypeByContentId(detailBean.getCt_id());
			// 0 marks an article that is none of the three policies; it is skipped.
			if (refundType != 0) {
				// A later article of the same type replaces an earlier one.
				refundMap.put(refundType, detailBean);
			}
		}
	}

	/**
	 * 是否已有退订政策数据（内存中没有时先从缓存读取）
	 */
	public static synchronized boolean isHasData() {
		// An empty map is rebuilt from the cache on every call, so with no cache each call reads
		// the preferences again.
		if (refundMap.isEmpty()) {
			initRefundMap();
		}
		return !refundMap.isEmpty();
	}

	/**
	 * 从服务器获取退订政策并保存
	 * 
	 * @param isShowDialog 请求时是否显示加载框
	 */
	public static void getRefundHttpContent(Context context, boolean isShowDialog, final RefundContentListener listener) {
		RequestParams params = new RequestParams();
		// The column id depends on which app this is; initRefundMap knows both apps' article ids.
		params.put("cn_id", FendatroBaseApp.getInstance().isGuideApp() ? RefundPolicyGuide.CONTENT_ID : RefundPolicyTourist.CONTENT_ID);
		HttpManager.post(context, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_CONTENT_GET_CHANNEL), params,
				new FendatroHttpResponseHandler(context, true, isShowDialog) {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						ContentColumnBean columnBean = FendatroParse.getParseObjectBean(responseBody, ContentColumnBean.class);
						// A parsed response that is not a success counts as failure and leaves the
						// cache as it was.
						if (columnBean != null && columnBean.isSuccess()) {
							// Caches the column and rebuilds the rules through initRefundMap.
							FendatroBaseApp.setContentRefundBean(columnBean);
							if (listener != null) {
								listener.onSuccess();
							}
						} else if (listener != null) {
							listener.onFailed();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						if (listener != null) {
							listener.onFailed();
						}
					}
				});
	}

	/**
	 * 退订政策的文字；没有数据时返回""
	 */
	public static String getRefundContent(int refundType) {
		ContentDetailBean detailBean = getRefundDetail(refundType);
		// An article without fields gives "" instead of failing get(0).
		if (detailBean == null || detailBean.getFile_content() == null || detailBean.getFile_content().isEmpty()) {
			return "";
		}
		String content = getFieldValue(detailBean, FIELD_CONTENT);
		// With no "content" field the first field's value is shown, whatever field it is.
		if (content == null) {
			content = detailBean.getFile_content().get(0).getValue();
		}
		return AbStrUtil.stringNotNull(content);
	}

	/**
	 * 天数分段，如 {"1","3","7"}；没有数据时返回null
	 */
	public static String[] getRefundDate(int refundType) {
		// A missing article or field, or an empty value, gives null.
		return splitValues(getFieldValue(getRefundDetail(refundType), FIELD_DATE));
	}

	/**
	 * 各分段的退款比例（0到1），如 {"0","0.5","0.8","1"}；没有数据时返回null
	 */
	public static String[] getRefundPercent(int refundType) {
		return splitValues(getFieldValue(getRefundDetail(refundType), FIELD_PERCENT));
	}

	private static synchronized ContentDetailBean getRefundDetail(int refundType) {
		// Rebuilds from the cache when the static map is empty, e.g. in a new process.
		if (refundMap.isEmpty()) {
			initRefundMap();
		}
		return refundMap.get(refundType);
	}

	private static String getFieldValue(ContentDetailBean detailBean, String field) {
		if (detailBean == null || detailBean.getFile_content() == null) {
			return null;
		}
		for (ContentDetailItemBean itemBean : detailBean.getFile_content()) {
			// Called as field.equals, so an item with a null field name does not match and does
			// not throw.
			if (field.equals(itemBean.getField())) {
				return itemBean.getValue();
			}
		}
		return null;
	}

	private static String[] splitValues(String value) {
		if (AbStrUtil.isEmpty(value)) {
			return null;
		}
		// split drops trailing empty strings: "1,3," gives {"1","3"}, while "1,,3" keeps an empty
		// "" in the middle.
		String[] values = value.split(",");
		for (int i = 0; i < values.length; i++) {
			values[i] = values[i].trim();
		}
		return values;
	}

	/**
	 * 政策文章id对应的退订类型，不是退订政策时返回0
	 */
	private static int getRefundTypeByContentId(String ct_id) {
		// Both apps' ids are checked, so a column from either app maps to the same types.
		if (RefundPolicyGuide.CONTENT_ID_POLICY_STRICT.equals(ct_id) || RefundPolicyTourist.CONTENT_ID_POLICY_STRICT.equals(ct_id)) {
			return RefundType.REFUND_TYPE_HIGH;
		} else if (RefundPolicyGuide.CONTENT_ID_POLICY_MIDDLE.equals(ct_id) || RefundPolicyTourist.CONTENT_ID_POLICY_MIDDLE.equals(ct_id)) {
			return RefundType.REFUND_TYPE_MID;
		} else if (RefundPolicyGuide.CONTENT_ID_POLICY_FLEXIBLE.equals(ct_id) || RefundPolicyTourist.CONTENT_ID_POLICY_FLEXIBLE.equals(ct_id)) {
			return RefundType.REFUND_TYPE_WEAK;
		}
		// 0 means not a policy; initRefundMap skips it.
		return 0;
	}
}
