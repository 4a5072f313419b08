/*
 * Fetches order lists and single-order details from the server, keeps the local order database in
 * step with them, and records how far the device clock is from the server clock. The two list
 * methods resolve to the offset/limit overload. It picks the endpoint by app type, builds the
 * parameters in getOrderListRequestParams and relays the handler's start, success and finish
 * stages to the caller's IDataCallback. The detail methods share one parse-and-save sequence; one
 * posts through HttpManager and the other through HttpCacheUtil. serverTimeDiff and
 * isGetServerTimeDiff are static and are rewritten by every successful list response.
 */
package com.fendatro.base.order;

import android.content.Context;

import com.dalnotra.bean.NetErrorBean;
import com.dalnotra.listner.IDataCallback;
import com.dalnotra.listner.OnLoadDataListner;
import com.dalnotra.util.HttpCacheUtil;
import com.dalnotra.util.L;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.OrderBean;
import com.fendatro.base.bean.OrderListBean;
import com.fendatro.base.bean.OrderListItemBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class OrderHelper {
    /**
     * Lazily created shared instance; the helper holds no per-instance state, so every caller
     * works through this one object.
     */
    private static OrderHelper unique = null;

    public static final int ORDER_PAGE_SIZE = 10;

    // 获取单例
    public static OrderHelper getInstance() {
        // The first call creates the instance and later calls return that same object.
        if (unique == null) {
            unique = new OrderHelper();
        }
        return unique;
    }

    /**
     *各方时间戳与服务器时间差(currentTime - serverTimestamp)
     */
    public static long serverTimeDiff = 0L;
    /**
     *是否获取到服务器时间戳
     */
    public static boolean isGetServerTimeDiff = false;

    /**
     * Selects the list endpoint: true sends list requests to the user order list URL, false to the
     * guide order list URL.
     */
    private boolean isTourist() {
        return FendatroBaseApp.getInstance().isTouristApp();
    }

    /**
     * Requests every order from offset 0 with limit Integer.MAX_VALUE and status -1. The callbacks
     * are empty, so the only effect is the database save and the clock update done inside the
     * handler.
     */
    public void getAllOrderList(Context context) {
        getOrderList(context, 0, Integer.MAX_VALUE, -1, new IDataCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object... objs) {
            }

            @Override
            public void onFinish(NetErrorBean errBean) {
            }
        });
    }

    /**
     * 分页获取订单
     *
     * @param context
     * @param pageIndex
     * @param orderStatus
     * @param callback
     */
    public void getOrderList(Context context, int pageIndex, int orderStatus, final IDataCallback callback) {
        // Turns a page number into an offset of ORDER_PAGE_SIZE rows; page 2 becomes offset 20,
        // limit 10.
        getOrderList(context, pageIndex * ORDER_PAGE_SIZE, ORDER_PAGE_SIZE, orderStatus, callback);
    }

    public void getOrderList(final Context context, int offset, int limit, int orderStatus, final IDataCallback callback) {
        String url;
        if (isTourist()) {
            url = FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_ORDER_GET_USER_ORDER_LIST);
        } else {
            url = FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_ORDER_GET_GUIDE_ORDER_LIST);
        }
        RequestParams params = getOrderListRequestParams(offset, limit, orderStatus, "");
        HttpManager.post(context, url, params, new FendatroHttpResponseHandler(context) {

            @Override
            public void onStart() {
                super.onStart();
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A null parse result or a failed response shows a message and returns early. In
                // that case the caller's onSuccess never runs and only onFinish reports the
                // outcome.
                OrderListBean orderListBean = (OrderListBean) FendatroParse.getParseObjectListBean(responseBody, OrderListBean.class);
                if (orderListBean == null) {
                    FendatroBaseApp.showToast("数据异常，请重试");
                    return;
                }
                if (!orderListBean.isSuccess()) {
                    orderListBean.showMessageWithCode();
                    return;
                }

                //计算时间戳差
                if (orderListBean.getTimestamp() != 0l) {
                    // The server sends seconds, so it is scaled by 1000 before it is subtracted
                    // from the local milliseconds.
                    OrderHelper.serverTimeDiff = new Date().getTime() - orderListBean.getTimestamp() * 1000;
                    OrderHelper.isGetServerTimeDiff = true;
                } else {
                    // A zero timestamp clears the flag but leaves the previous serverTimeDiff
                    // value in place.
                    OrderHelper.isGetServerTimeDiff = false;
                }

                // The list is stored under the logged-in user's id before the caller is told. The
                // callback receives the total count first and the page list second, and
                // OrderListFragment reads them in that order.
                FendatroBaseApp.getInstance().getDb_Order().saveList(FendatroBaseApp.getUserLoginId(), orderListBean.getOrderList());
                if (callback != null) {
                    callback.onSuccess(orderListBean.getCount(), orderListBean.getOrderList());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (callback != null) {
                    // Receives whatever error the base handler recorded for this request.
                    callback.onFinish(getErrorBean());
                }
            }
        });
    }

    private RequestParams getOrderListRequestParams(int offset, int limit, int orderStatus, String odGuid) {
        String status;
        // Some statuses are sent as a group: 4, 6 or 7 all become "4-6-7", and 8 or 9 become
        // "8-9". Any other value is sent as is, so -1 becomes "-1".
        if (orderStatus == 4 ||
                orderStatus == 6 ||
                orderStatus == 7) {
            status = String.valueOf(4) + "-" +
                    String.valueOf(6) + "-" +
                    String.valueOf(7);
        } else if (orderStatus == 8 ||
                orderStatus == 9) {
            status = String.valueOf(8) + "-" +
                    String.valueOf(9);
        } else {
            status = String.valueOf(orderStatus);
        }

        RequestParams rp = new RequestParams();
        rp.put("user_id", FendatroBaseApp.getUserLoginId());
        rp.put("token", FendatroBaseApp.getUserToken());
        rp.put("offset", String.valueOf(offset));
        rp.put("limit", String.valueOf(limit));
        // getOrderList passes an empty string here, so list requests send an empty od_guide.
        rp.put("od_guide", odGuid);
        rp.put("od_status", status);
        L.i("FendatroParams", "用户获取订单列表params：" + rp.toString());
        return rp;
    }

    public List<OrderListItemBean> getOrderDatasByStatus(int orderStatus) {
        return new ArrayList<OrderListItemBean>();
    }

    /**
     * 获取订单详细信息
     *
     * @param context
     * @param orderId
     * @param callback
     */
    public void getOrderBean(final Context context, String orderId, final IDataCallback callback) {
        HttpManager.post(context, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_ORDER_GET_DETAIL), FendatroBaseParams.getOrderDetailParams(orderId),
                new FendatroHttpResponseHandler(context) {
                    // Each request builds its own handler, so an error stored here belongs only to
                    // this request and is reported once from onFinish.
                    private NetErrorBean resultError = null;

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        String response = null;
                        try {
                            // If decoding throws, response stays null and reaches the parser as
                            // null.
                            response = new String(responseBody, "UTF8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        OrderBean netOrderBean = FendatroParse.getParseBean(response, OrderBean.class);

                        if (netOrderBean == null) {
                            // The error is kept here and reported once through onFinish below.
                            resultError = getErrorBean("数据解析错误");
                            return;
                        }
                        if (!netOrderBean.isSuccess()) {
                            resultError = getErrorBean(netOrderBean.getError());
                            return;
                        }

                        // The whole raw response is stored on the item as its detail JSON before
                        // the item is saved, so the database row keeps the full detail text.
                        OrderListItemBean orderBean = netOrderBean.getResult().getOrderItem();
                        orderBean.setOrderDetailJson(response);
                        FendatroBaseApp.getInstance().getDb_Order().save(FendatroBaseApp.getUserLoginId(), orderBean);

                        if (callback != null) {
                            callback.onSuccess(netOrderBean.getResult());
                        }

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (callback != null) {
                            // A parse or business error recorded in onSuccess is reported in place
                            // of the handler's own error.
                            callback.onFinish(resultError != null ? resultError : getErrorBean());
                        }
                    }
                });
    }

    /**
     * 获取订单详细信息
     *
     * @param context
     * @param orderId
     * @param callback
     */
    public void getOrderBeanWithCache(final Context context, String orderId, final IDataCallback callback) {
        HttpCacheUtil hc = new HttpCacheUtil(context);
        // The same detail request as getOrderBean, sent through HttpCacheUtil instead. Errors are
        // built here by wrapping a message in an Exception rather than through getErrorBean.
        hc.post(FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_ORDER_GET_DETAIL), FendatroBaseParams.getOrderDetailParams(orderId), true, false,
                new OnLoadDataListner() {
                    private NetErrorBean resultError = null;

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, byte[] data) {
                        super.onSuccess(statusCode, data);
                        String response = null;
                        try {
                            response = new String(data, "UTF8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        OrderBean netOrderBean = FendatroParse.getParseBean(response, OrderBean.class);

                        if (netOrderBean == null) {
                            // The error is kept here and reported once through onFinish below.
                            resultError = new NetErrorBean(new Exception("数据解析错误"));
                            return;
                        }
                        if (!netOrderBean.isSuccess()) {
                            resultError = new NetErrorBean(new Exception(netOrderBean.getError()));
                            return;
                        }

                        OrderListItemBean orderBean = netOrderBean.getResult().getOrderItem();
                        orderBean.setOrderDetailJson(response);
                        FendatroBaseApp.getInstance().getDb_Order().save(FendatroBaseApp.getUserLoginId(), orderBean);

                        if (callback != null) {
                            callback.onSuccess(netOrderBean.getResult());
                        }

                    }

                    @Override
                    public void onFinish(NetErrorBean errBean) {
                        super.onFinish(errBean);
                        if (callback != null) {
                            // Reports the error stored in onSuccess first; when none was stored,
                            // it passes on the error that HttpCacheUtil supplied.
                            callback.onFinish(resultError != null ? resultError : errBean);
                        }
                    }
                });
    }

    /**
     * 判断有没有新订单
     *
     * @return
     */
    public boolean hasNewOrder() {
        return false;
    }

}
