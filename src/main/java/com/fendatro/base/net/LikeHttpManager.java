/*
 * Sends the request that likes a guide and the request that lists who liked it, through
 * HttpManager's Context overloads, and passes the parsed result to an IDataCallback. Each
 * anonymous handler first runs the base onSuccess, which does the re-login check, then parses the
 * body. A successful bean goes to callback.onSuccess; a server error or an unparsable body goes to
 * callback.onFinish with a NetErrorBean. The handler's onFinish, reached on offline requests as
 * well, dismisses any dialog and then passes getErrorBean() to callback.onFinish.
 */
package com.fendatro.base.net;

import android.content.Context;

import com.dalnotra.bean.NetErrorBean;
import com.dalnotra.listner.IDataCallback;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.LikeListBean;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.contants.FendatroBaseUrl;

import org.apache.http.Header;

public class LikeHttpManager {
    
    /**
     * 给某个游记点赞
     * 
     * @param context
     * @param guideId
     * @param isShowDialog 是否显示加载框
     * @param callback
     */
    public static void doLike(Context context, String guideId, boolean isShowDialog, final IDataCallback callback) {
        // Liking sends the logged-in user's id and token along with the guide id; the list request
        // below sends neither.
        RequestParams params = new RequestParams();
        params.put("user_id", FendatroBaseApp.getUserLoginId());
        params.put("token", FendatroBaseApp.getUserToken());
        params.put("guide_id", guideId);
        // showToast is true, and isShowDialog decides whether a loading dialog is shown while this
        // request runs.
        HttpManager.post(context, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_GREAT_ADD_GREAT), params, new FendatroHttpResponseHandler(context, true, isShowDialog) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                
                // A null bean means the body could not be parsed as a ResultOnlyBean; otherwise
                // isSuccess picks the callback's success path or its error path.
                ResultOnlyBean baseBean = FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);
                if (null != baseBean) {
                    if (baseBean.isSuccess()) {
                        if (null != callback) {
                            callback.onSuccess(baseBean);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFinish(new NetErrorBean(baseBean.getError()));
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFinish(new NetErrorBean("数据解析失败"));
                    }
                }
            }
            
            @Override
            public void onFinish() {
                // super.onFinish runs first, so the loading dialog is gone before the callback
                // reacts.
                super.onFinish();
                if (callback != null) {
                    callback.onFinish(getErrorBean());
                }
            }
        });
    }
    
    /**
     * 获取某个游记下的点赞人列表
     * 
     * @param context
     * @param guideId
     * @param limit
     * @param callback
     */
    public static void getLikeList(Context context, String guideId, int limit, boolean isShowDialog, final IDataCallback callback) {
        // Starts from the first entry: offset 0 with the given limit.
        getLikeList(context, guideId, 0, limit, isShowDialog, callback);
    }
    
    /**
     * 获取某个游记下的点赞人列表
     * 
     * @param context
     * @param guideId
     * @param offset
     * @param limit
     * @param callback
     */
    public static void getLikeList(Context context, String guideId, int offset, int limit, boolean isShowDialog, final IDataCallback callback) {
        RequestParams params = new RequestParams();
        params.put("guide_id", guideId);
        // offset and limit are sent exactly as given; nothing here checks their range.
        params.put("offset", offset);
        params.put("limit", limit);
        HttpManager.post(context, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_GREAT_GET_LIST), params, new FendatroHttpResponseHandler(context, true, isShowDialog) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                
                // The list parser's result is cast to LikeListBean, so for this class it must
                // return that type or the cast fails.
                LikeListBean baseBean = (LikeListBean) FendatroParse.getParseObjectListBean(responseBody, LikeListBean.class);
                if (null != baseBean) {
                    if (baseBean.isSuccess()) {
                        if (null != callback) {
                            callback.onSuccess(baseBean);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFinish(new NetErrorBean(baseBean.getError()));
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFinish(new NetErrorBean("数据解析失败"));
                    }
                }
            }
            
            @Override
            public void onFinish() {
                super.onFinish();
                if (callback != null) {
                    callback.onFinish(getErrorBean());
                }
            }
        });
    }
    
}
