/*
 * Fetches the passport record for a user id and reports back through an IDataCallback. A
 * successful parse with a success flag passes the result to callback.onSuccess. A server error or
 * unparseable body is recorded on the handler instead. The handler's onFinish hands the recorded
 * error to callback.onFinish.
 */
package com.fendatro.base.identification;

import android.content.Context;

import com.dalnotra.listner.IDataCallback;
import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.bean.BaseBean;
import com.fendatro.base.bean.FendatroPassportBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;

import org.apache.http.Header;

public class IdentifyHelper {

    /**
     * 获取护照信息
     */
    public static void getFendatroPassport(Context context, String userId, final IDataCallback callback) {
        // An empty id returns without any request, so neither callback method is ever called and a
        // caller waiting for onFinish gets nothing.
        if (AbStrUtil.isEmpty(userId)) {
            return;
        }
        // The user id is passed as the request parameters of the GET.
        HttpManager.get(context,
                FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_PASSPORT_GET_PASSPORT),
                userId,
                new FendatroHttpResponseHandler(context,false, false) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        BaseBean<FendatroPassportBean> baseBean = FendatroParse.getParseBean(responseBody, FendatroPassportBean.class);
                        if (baseBean != null) {
                            if (baseBean.isSuccess()) {
                                if (callback != null) {
                                    callback.onSuccess(baseBean.getResult());
                                }
                            } else {
                                // The server's error is kept on the handler rather than passed on
                                // here; the caller only sees it through onFinish.
                                setErrorBean(baseBean.getError());
                            }
                        } else {
                            setErrorBean("数据解析错误");
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        // Passes whatever error this handler recorded, so callers should check it
                        // here rather than rely on onSuccess being called.
                        if (callback != null) {
                            callback.onFinish(getErrorBean());
                        }
                    }

                });
    }
}
