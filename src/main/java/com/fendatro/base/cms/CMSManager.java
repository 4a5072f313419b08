/*
 * Fetches the contents of a CMS column by posting its cn_id to the channel endpoint, either
 * directly through HttpManager or through HttpCacheUtil with cache options, and relays each
 * request stage to an optional OnLoadCMSListener. Both getContentData overloads build the same
 * request with getRequestParams and parse the response bytes into a ContentColumnBean, passing its
 * result list on only when a bean is parsed and reports success. The splitContentDetailItem
 * helpers then flatten each returned ContentDetailBean into a field-to-value map, and the nested
 * classes hold the column ids and field-name keys callers use with these calls.
 */
package com.fendatro.base.cms;

import android.content.Context;

import com.dalnotra.bean.NetErrorBean;
import com.dalnotra.listner.OnLoadDataListner;
import com.dalnotra.util.HttpCacheUtil;
import com.dalnotra.util.T;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.ContentColumnBean;
import com.fendatro.base.bean.ContentDetailBean;
import com.fendatro.base.bean.ContentDetailItemBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Holds no state: every member is static, so callers use it without creating an instance.
 */
public class CMSManager {

	/**
	 * 文字
	 */
	public static final String TYPE_TEXT = "text";
	/**
	 * 图片
	 */
	public static final String TYPE_IMG = "img";
	/**
	 * 多张图片
	 */
	public static final String TYPE_MUTI_IMG = "muti-img";

	/**
	 * Builds the one-parameter body shared by both fetch overloads, so the cached and uncached
	 * paths send identical requests.
	 */
	private static  RequestParams  getRequestParams(String cn_id){


		RequestParams params = new RequestParams();
		params.put("cn_id", cn_id);
		return params;
	}

	/**
	 * 获取CMS栏目内容---不缓存
	 */
	public static void getContentData(Context context,String cn_id,final OnLoadCMSListener listener) {

		// Each callback first runs the FendatroHttpResponseHandler behaviour through super and
		// then forwards to the listener only when one was given, so a null listener still sends
		// the request but reports nothing.
		HttpManager.post(context,FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_CONTENT_GET_CHANNEL),getRequestParams(cn_id),new FendatroHttpResponseHandler(context){
			@Override
			public void onStart() {
				super.onStart();
				if(listener  != null){
					listener.onStart();;
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);

				// Only a non-null bean whose isSuccess is true reaches the listener's onSuccess,
				// carrying getResult; any other parse outcome passes nothing to the listener here.
				ContentColumnBean baseBean = FendatroParse.getParseObjectBean(responseBody, ContentColumnBean.class);

				if(baseBean!=null && baseBean.isSuccess()){
					if(listener != null){
						listener.onSuccess(baseBean.getResult());
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				if(listener != null){
					listener.onFailure(error);
				}
			}


			@Override
			public void onFinish() {
				super.onFinish();
				if(listener != null){
					// Hands the listener the NetErrorBean that the base handler returns from
					// getErrorBean.
					listener.onFinish(getErrorBean());
				}
			}
		});
	}


	/**
	 * 获取CMS栏目内容---可设置缓存
	 */
	public static void getContentData(Context context,String cn_id,boolean  setCache,boolean  cacheFirst,final OnLoadCMSListener listener) {

		// A fresh HttpCacheUtil is made for each call from the given context; setCache and
		// cacheFirst go to its post unchanged, and their effect is decided there.
		HttpCacheUtil httpCacheUtil = new HttpCacheUtil(context);

		// Same URL and cn_id parameters as the uncached overload, so both paths reach one
		// endpoint.
		httpCacheUtil.post(FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_CONTENT_GET_CHANNEL), getRequestParams(cn_id),setCache,cacheFirst,new OnLoadDataListner() {

			@Override
			public void onStart() {
				super.onStart();
				if(listener  != null){
					listener.onStart();;
				}
			}

			@Override
			public void onSuccess(int resultCode, byte[] data) {
				super.onSuccess(resultCode, data);
				// Unlike the uncached overload, a null or unsuccessful parse result shows a
				// parse-failure toast instead of calling onSuccess.
				ContentColumnBean baseBean = FendatroParse.getParseObjectBean(data, ContentColumnBean.class);

				if(baseBean!=null && baseBean.isSuccess()){
					if(listener != null){
						listener.onSuccess(baseBean.getResult());
					}
				}else{
					// The toast uses the application instance, not the caller's context.
					T.show(FendatroBaseApp.getInstance(), "数据解析失败");
				}
			}

			@Override
			public void onFailure(Throwable e) {
				super.onFailure(e);
				if(listener != null){
					listener.onFailure(e);
				}
			}
			@Override
			public void onFinish(NetErrorBean errBean) {
				super.onFinish(errBean);
				if(listener != null){
					// Forwards the NetErrorBean supplied by HttpCacheUtil as it is.
					listener.onFinish(errBean);
				}
			}

		});
	}
	/**
	 * Converts each bean in order, so the output has the same length and order as the input; a
	 * null list yields an empty list, not null.
	 */
	public static List<Map<String, String>> splitContentDetailItem( List<ContentDetailBean> list){
		List<Map<String,String>> maps = new ArrayList<Map<String,String>>();
		if(list!=null){
			for(ContentDetailBean bean :list){
				maps.add(splitContentDetailItem(bean));
			}
		}
		return maps;
	}

	/**
	 * Puts each ContentDetailItemBean of getFile_content into a HashMap keyed by getField, so a
	 * repeated field name keeps its last value. Example: items (title, A), (order, 2), (title, B)
	 * give {title=B, order=2}. A null bean or null item list throws NullPointerException at the
	 * loop.
	 */
	public static Map<String,String> splitContentDetailItem( ContentDetailBean bean){
		Map<String,String> map = new HashMap<String,String>();
		for(ContentDetailItemBean itemBean:bean.getFile_content()){
			map.put(itemBean.getField(), itemBean.getValue());
		}
		return map;
	}


	/**
	 * 区域位置
	 */
	public static class DiscoverArea{

		/**
		 * Opaque column id; the CONTENT_FIELD_* constants beside it are field names, the same kind
		 * of key splitContentDetailItem puts into its maps.
		 */
		public static final String CONTENT_ID = "559214260814a";

		/**
		 * 区域名称
		 */
		public static final String CONTENT_FIELD_AREA_NAME = "area_name";
		/**
		 * 区域ID
		 */
		public static final String CONTENT_FIELD_AREA_ID = "area_id";
		/**
		 * 区域图片
		 */
		public static final String CONTENT_FIELD_AREA_PHOTO = "area_photo";

		/**
		 * 排序权重
		 */
		public static final String CONTENT_FIELD_ORDER = "order";

	}

	/**
	 * 政策和订制指南
	 */
	public static class PolicyGeneral{

		/**
		 * Parent id for the policy and guide columns; each nested class groups a child column id
		 * with the ids of its own entries.
		 */
		public static final String CONTENT_ID = "559213eae414a";

		/**
		 * 退款政策
		 */
		public static class RefundPolicy{

			public static final String CONTENT_ID = "559214402d61c";

			/**
			 * 游客退款政策
			 */
			public static class RefundPolicyTourist{

				/**
				 * Tourist refund column id, followed by one id for each policy level: strict,
				 * middle and flexible.
				 */
				public static final String CONTENT_ID = "559395bd50501";

				public static final String CONTENT_ID_POLICY_STRICT="559396a6885b4";

				public static final String CONTENT_ID_POLICY_MIDDLE="559396e101df0";

				public static final String CONTENT_ID_POLICY_FLEXIBLE="5593979618cd4";

			}

			/**
			 * 导游退款政策
			 */
			public static class RefundPolicyGuide{

				/**
				 * Guide refund column with the same three levels as the tourist set but different
				 * ids, so the two sets cannot be swapped.
				 */
				public static final String CONTENT_ID = "559395cd25873";

				public static final String CONTENT_ID_POLICY_STRICT="55939827764c5";

				public static final String CONTENT_ID_POLICY_MIDDLE="5593980a685e8";

				public static final String CONTENT_ID_POLICY_FLEXIBLE="559397f622ed5";

			}

		}

		/**
		 * 预定流程
		 */
		public static class BookingProcess{

			/**
			 * Booking process column id; the four ids below name its individual entries.
			 */
			public static final String CONTENT_ID = "55e424f000419";

			/**
			 * 谁可以成为万子
			 */
			public static final String  CONTENT_ID_WHO_CAN_BE_FENDATRO="55e4272f44735";

			/**
			 *预定流程
			 */
			public static final String  CONTENT_ID_BOOING_PROCESS="55e4271020541";

			/**
			 *  谁制定了预定流程
			 */
			public static final String  CONTENT_ID_WHO_MAKE_PROCESS="55e427222b335";

			/**
			 *什么是万子，地球
			 */
			public static final String  CONTENT_ID_WHAT_IS_FENDATRO_EARTH="55e4273a07386";

		}

		/**
		 * 内容字段
		 */
		public static final String CONTENT_FIELD_TITLE = "title";

		/**
		 * Body-text field key; together with title, image and order these are the field names read
		 * from PolicyGeneral item maps.
		 */
		public static final String CONTENT_FIELD_CONTENT = "content";

		/**
		 * 图片
		 */
		public static final String CONTENT_FIELD_IMAGE = "image";

		/**
		 * 排序权重
		 */
		public static final String CONTENT_FIELD_ORDER = "order";



		/**
		 * 费用说明
		 */
		public static class CostExplain{

			/**
			 * Cost explanation column id; each id below names one fee or subsidy entry.
			 */
			public static final String CONTENT_ID = "55925863def20";

			/**
			 * 门票相关费用
			 */
			public static final String CONTENT_ID_ABOUT_TICKET = "55bb10467e390";

			/**
			 * 常规步行行程费用
			 */
			public static final String CONTENT_ID_COMMON_WITH_FOOT = "5593433aab672";

			/**
			 * 常规车辆行程费用
			 */
			public static final String CONTENT_ID_COMMON_WITH_CAR = "5593434951bcb";

			/**
			 * 步行接送费用
			 */
			public static final String CONTENT_ID_PICKUP_WITH_FOOT = "55934356741fc";


			/**
			 * 车辆接送费用
			 */
			public static final String CONTENT_ID_PICKUP_WITH_CAR = "55934360647dd";


			/**
			 * 儿童费用
			 */
			public static final String CONTENT_ID_COST_FOR_CHILD = "5593438fec1a3";


			/**
			 * 停车费、过路费
			 */
			public static final String CONTENT_ID_COST_FOR_PARKING_AND_THROUGH = "55925973c2442";

			/**
			 * 餐补
			 */
			public static final String CONTENT_ID_SUBSIDY_FOR_EAT = "559259364c386";

			/**
			 * 油补
			 */
			public static final String CONTENT_ID_SUBSIDY_FOR_OIL = "559259256c6b8";

			/**
			 * 住宿补贴
			 */
			public static final String CONTENT_ID_SUBSIDY_FOR_ACCOMMODATION = "5592595e24528";


			/**
			 * 超时费
			 */
			public static final String CONTENT_ID_FEE_FOR_TIMEOUT = "5592594982111";

			/**
			 * 驾车长途费用
			 */
			public static final String CONTENT_ID_DRIVE_CAR_LONG_WAY = "55a380cf0641e";

		}

		/**
		 * 视频讲解
		 */
		public static class VideoExpalin{

			/**
			 * Video explanation column id, followed by four numbered entry ids.
			 */
			public static final String CONTENT_ID = "55a5cf56452a8";

			public static final String CONTENT_ID_VIDEO_EXPALIN_1 = "55a5cfd977c91";

			public static final String CONTENT_ID_VIDEO_EXPALIN_2 = "55a5cffe850c8";

			public static final String CONTENT_ID_VIDEO_EXPALIN_3 = "55a5d015a1467";

			public static final String CONTENT_ID_VIDEO_EXPALIN_4 = "55a5d02434ac0";


		}

	}
}
