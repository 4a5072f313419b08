/*
 * Fetches content-management data for one content group by posting its ID as cn_id to the channel
 * endpoint, either directly through HttpManager or through HttpCacheUtil with cache options.
 * Progress is relayed to an IDataCallback in the order onStart, then onSuccess with the parsed
 * result, then onFinish. The splitting methods turn each parsed ContentDetailBean's list of
 * field/value items into a flat map. Nested static classes hold fixed group ID strings, grouped by
 * feature.
 */
package com.fendatro.base.cms;

import android.content.Context;

import com.dalnotra.bean.NetErrorBean;
import com.dalnotra.listner.IDataCallback;
import com.dalnotra.listner.OnLoadDataListner;
import com.dalnotra.util.HttpCacheUtil;
import com.loopj.android.http.RequestParams;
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
 * 内容管理（CMS）数据的获取与拆分，以及业务中使用的内容组ID常量
 */
public class CMSHelper {

    /**
     * Content type labels and FIELD_KEY_* field names, kept here as plain shared strings.
     */
    public static final String TYPE_TEXT                    = "text";               // 纯文本
    public static final String TYPE_IMG                     = "img";                // 带图片
    public static final String TYPE_MUTI_IMG                = "muti-img";           // 带多张图片
    public static final String FIELD_KEY_DESCRIPTION        = "description";        // 正文
    public static final String FIELD_KEY_SHORT_CONTENT      = "short_content";      // 简短内容

    /**
     * Builds the only request parameter that both fetch variants send: the group ID under the key
     * cn_id.
     */
    private static RequestParams getRequestParams(String cn_id){
        RequestParams params = new RequestParams();
        params.put("cn_id", cn_id);
        return params;
    }

    /**
     * 获取CMS数据
     *
     * @param context
     * @param cn_id 内容组ID
     * @param callback
     */
    public static void getContentData(Context context, String cn_id, final IDataCallback callback) {
        // The response handler holds the error state. A failure recorded during onSuccess reaches
        // the caller only later, when onFinish hands getErrorBean() to the callback.
        HttpManager.post(context, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_CONTENT_GET_CHANNEL), getRequestParams(cn_id), new FendatroHttpResponseHandler(context) {
            @Override
            public void onStart() {
                super.onStart();
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] datas) {
                super.onSuccess(statusCode, headers, datas);
                // There are three outcomes. A parsed, successful bean passes getResult() to the
                // callback. A parsed but unsuccessful bean records the server's error. Unparseable
                // bytes record a parse-error message. Only the first outcome reaches
                // callback.onSuccess.
                ContentColumnBean baseBean = FendatroParse.getParseObjectBean(datas, ContentColumnBean.class);
                if (baseBean != null) {
                    if (baseBean.isSuccess()) {
                        if (callback != null) {
                            callback.onSuccess(baseBean.getResult());
                        }
                    } else
                        setErrorBean(baseBean.getError());
                } else {
                    setErrorBean("数据解析错误");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Forwards getErrorBean(), which carries any error recorded in onSuccess, so
                // callers learn of a failure only through this call.
                if (callback != null) {
                    callback.onFinish(getErrorBean());
                }
            }
        });
    }

    /**
     * Sends the same request as the overload above but routes it through HttpCacheUtil. setCache
     * and cacheFirst are passed straight through, and the error bean comes from the listener
     * rather than from this code.
     */
    public static void getContentData(Context context, String cn_id, boolean setCache, boolean cacheFirst, final IDataCallback callback) {
        HttpCacheUtil httpCacheUtil = new HttpCacheUtil(context);
        httpCacheUtil.post(FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_CONTENT_GET_CHANNEL),getRequestParams(cn_id), setCache, cacheFirst, new OnLoadDataListner() {

            @Override
            public void onStart() {
                super.onStart();
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(int resultCode, byte[] datas) {
                super.onSuccess(resultCode, datas);
                ContentColumnBean baseBean = FendatroParse.getParseObjectBean(datas, ContentColumnBean.class);
                // A response that fails to parse or reports failure is dropped here without
                // touching the callback. The caller then sees only onFinish, with whatever errBean
                // the listener supplies.
                if (baseBean != null && baseBean.isSuccess()) {
                    if (callback != null) {
                        callback.onSuccess(baseBean.getResult());
                    }
                }

            }

            @Override
            public void onFinish(NetErrorBean errBean) {
                super.onFinish(errBean);
                if (callback != null) {
                    callback.onFinish(errBean);
                }
            }
        });

    }

    /**
     * 将ContentDetailBean列表的内容拆分成一个个单独的Map
     *
     * @param detailItemList
     * @return
     */
    public static List<Map<String, String>> splitContentDetailItem(List<ContentDetailBean> detailItemList) {
        // A null input gives an empty, non-null list. Otherwise the result holds one map per bean,
        // in input order.
        List<Map<String, String>> fileContentList = new ArrayList<Map<String, String>>();
        if (detailItemList != null) {
            for (ContentDetailBean detailItemBean : detailItemList) {
                fileContentList.add(splitContentDetailItem(detailItemBean));
            }
        }
        return fileContentList;
    }

    /**
     * 将ContentDetailBean中的内容拆分成一个单独的Map
     *
     * @param detailItemBean
     * @return
     */
    public static Map<String, String> splitContentDetailItem(ContentDetailBean detailItemBean) {
        // Each item adds field -> value. If two items share a field name, the later one overwrites
        // the earlier: items (title,A) and (title,B) give {title=B}.
        Map<String, String> itemMap = new HashMap<String, String>();
        for (ContentDetailItemBean itemBean : detailItemBean.getFile_content()) {
            itemMap.put(itemBean.getField(), itemBean.getValue());
        }
        return itemMap;
    }

    /**
     * 以下是业务中的内容管理使用对象
     */

    public static class DiscoverArea {

        /**
         * Group ID meant for use as cn_id. The CONTENT_FIELD_* constants beside it name item
         * fields within that group.
         */
        public static final String CONTENT_ID = "559214260814a";

        public static final String CONTENT_FIELD_AREA_ID        = "area_id";
        public static final String CONTENT_FIELD_AREA_NAME      = "area_name";
        public static final String CONTENT_FIELD_AREA_PHOTO     = "area_photo";
        public static final String CONTENT_FIELD_ORDER          = "order";

    }

    /**
     * Each nesting level declares its own CONTENT_ID. The CONTENT_ID_* constants next to it are
     * further ID strings of the same form.
     */
    public static class PolicyGeneral {

        public static final String CONTENT_ID                   = "559213eae414a";

        public static final String CONTENT_FIELD_TITLE          = "title";
        public static final String CONTENT_FIELD_IMAGE          = "image";
        public static final String CONTENT_FIELD_CONTENT        = "content";
        public static final String CONTENT_FIELD_ORDER          = "order";

        public static class BookingProcess {

            public static final String CONTENT_ID = "55e424f000419";

            public static final String CONTENT_ID_WHO_CAN_BE_FENDATRO = "55e4272f44735";
            public static final String CONTENT_ID_BOOING_PROCESS = "55e4271020541";
            public static final String CONTENT_ID_WHAT_IS_FENDATRO_EARTH = "55e4273a07386";
            public static final String CONTENT_ID_WHO_MAKE_PROCESS = "55e427222b335";

        }

        public static class VideoExpalin {

            public static final String CONTENT_ID                   = "55a5cf56452a8";
            public static final String CONTENT_ID_VIDEO_EXPALIN_1   = "55a5cfd977c91";
            public static final String CONTENT_ID_VIDEO_EXPALIN_2   = "55a5cffe850c8";
            public static final String CONTENT_ID_VIDEO_EXPALIN_3   = "55a5d015a1467";
            public static final String CONTENT_ID_VIDEO_EXPALIN_4   = "55a5d02434ac0";

        }

        public static class RefundPolicy {

            public static final String CONTENT_ID   = "559214402d61c";

            /**
             * The tourist and guide refund policies each carry strict, middle and flexible IDs
             * under separate parent IDs. The same constant name therefore resolves to a different
             * ID depending on the enclosing class.
             */
            public static class RefundPolicyTourist {
                public static final String CONTENT_ID               = "559395bd50501";

                public static final String CONTENT_ID_POLICY_STRICT     = "559396a6885b4";
                public static final String CONTENT_ID_POLICY_MIDDLE     = "559396e101df0";
                public static final String CONTENT_ID_POLICY_FLEXIBLE   = "5593979618cd4";
            }

            public static class RefundPolicyGuide {
                public static final String CONTENT_ID               = "559395cd25873";

                public static final String CONTENT_ID_POLICY_STRICT     = "55939827764c5";
                public static final String CONTENT_ID_POLICY_MIDDLE     = "5593980a685e8";
                public static final String CONTENT_ID_POLICY_FLEXIBLE   = "559397f622ed5";
            }

        }

    }

}
