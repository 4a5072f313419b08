/*
 * Wraps three price requests, all reporting through an IDataCallback that may be null: fetch a
 * guide's per-type prices for an area, fetch an area's base prices, and save one type's markup and
 * status. A static lookup also maps a type code to the matching AreaPriceBean field, using the
 * same mapping as the detail screen's price sum. Only the area request reports onStart itself.
 * Each of the other two also reports getErrorBean() through onFinish once the request ends.
 */
package com.fendatro.base.price;

import android.content.Context;

import com.dalnotra.bean.NetErrorBean;
import com.dalnotra.listner.IDataCallback;
import com.dalnotra.util.L;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;

import org.apache.http.Header;

/**
 * 服务价格帮助类
 */
public class ServicePriceHelper {
    /**
     * 服务价格
     *
     * @param context
     * @param callback
     */
    public static void getServicePrice(final Context context, String userLoginId, String areaId, final IDataCallback callback) {
        // The URL is the full service-price path followed by userLoginId, then "/area_id/" and
        // areaId, each appended as given.
        HttpManager.get(context, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_SERVICE_GET_PRICE) + userLoginId + "/area_id/" + areaId, new FendatroHttpResponseHandler(context, false, false) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                super.onSuccess(statusCode, headers, responseBytes);
                // The parsed bean's getResult() holds the type items, while area_price sits on the
                // outer bean. Copying it across gives the caller one object that holds both.
                ServicePriceBean bean = FendatroParse.getParseBean(responseBytes, ServicePriceBean.class);
                if (bean == null || !bean.isSuccess()) {
                    if (callback != null) {
                        callback.onFinish(new NetErrorBean("数据解析错误"));
                    }
                } else {
                    if (callback != null) {
                        ServicePriceBean tempBean=bean.getResult();
                        tempBean.setArea_price(bean.getArea_price());
                        callback.onSuccess(tempBean);
                    }
                }

            }

            @Override
            public void onFinish() {
                // Runs after either the success or the failure handling. The callback therefore
                // gets onFinish after onSuccess as well, and twice after a parse error.
                super.onFinish();
                if (callback != null) {
                    callback.onFinish(getErrorBean());
                }
            }
        });
    }

    /**
     * 获取城市价格
     *
     * @param callback
     */
    public static void getAreaPrice(final Context context, final String area_id, final IDataCallback callback) {
        // Sends area_id as a form field. A plain AsyncHttpResponseHandler is used, so this method
        // raises onStart itself and passes the Throwable on failure.
        RequestParams params = new RequestParams();
        params.put("area_id", area_id);
        L.i("FendatroParmas - getAreaPrice:" + params.toString());
        HttpManager.post(context, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_PRICE_GET_PRICE), params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                AreaPriceBean bean = FendatroParse.getParseBean(bytes, AreaPriceBean.class);
                // If parsing returns null, the callback gets neither onSuccess nor onFinish.
                if (bean != null && callback != null) {
                    callback.onSuccess(bean.getResult());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (callback != null) {
                    callback.onFinish(new NetErrorBean(throwable));
                }
            }
        });
    }

    /**
     * 获取响应服务类型的城市价格
     *
     * @param bean
     * @param type
     * @return
     */
    public static int getAreaPrice(AreaPriceBean bean, int type) {
        // A null bean and an unknown code both return 0, which looks the same as a real zero
        // price. For example, type 7 returns pc_car7 and type 9 returns 0.
        int price = 0;
        if (bean != null) {
            switch (type) {
                case 1:
                    price = bean.getNv_walk();
                    break;
                case 2:
                    price = bean.getNv_car5();
                    break;
                case 3:
                    price = bean.getPc_walk();
                    break;
                case 4:
                    price = bean.getPc_car5();
                    break;
                case 5:
                    price = bean.getNv_car7();
                    break;
                case 6:
                    price = bean.getNv_car9();
                    break;
                case 7:
                    price = bean.getPc_car7();
                    break;
                case 8:
                    price = bean.getPc_car9();
                    break;
            }
        }
        return price;
    }

    /**
     * Sends the type code as pc_type, the markup added to the area price as pc_add and the status
     * as pc_status. The user id and token are read from FendatroBaseApp at call time.
     */
    public static void setPrice(final Context context, int type, int price, int status, final IDataCallback callback) {
        RequestParams params = new RequestParams();
        params.put("user_id", FendatroBaseApp.getUserLoginId());
        params.put("token", FendatroBaseApp.getUserToken());
        params.put("pc_type", type);
        params.put("pc_add", price);
        params.put("pc_status", status);
        HttpManager.post(context, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_SERVICE_SET_PRICE), params, new FendatroHttpResponseHandler(context, false, false) {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // On success, the ResultOnlyBean itself is passed to onSuccess, not a result field
                // inside it.
                ResultOnlyBean resultOnlyBean = FendatroParse.getParseObjectBean(bytes, ResultOnlyBean.class);
                if (resultOnlyBean == null || !resultOnlyBean.isSuccess()) {
                    if (callback != null) {
                        callback.onFinish(new NetErrorBean("数据解析错误"));
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(resultOnlyBean);
                    }
                }
            }

            @Override
            public void onFinish() {
                // This is the same trailing onFinish as in getServicePrice, so callers must allow
                // onFinish to follow onSuccess.
                super.onFinish();
                if (callback != null) {
                    callback.onFinish(getErrorBean());
                }
            }
        });
    }
}
