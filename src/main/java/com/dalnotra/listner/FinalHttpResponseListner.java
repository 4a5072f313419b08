/*
 * Collects the outcome of a loopj async HTTP request in one NetErrorBean and shows its message as
 * a toast when the request ends. onStart clears the bean. onSuccess records an error for any
 * status other than 200 or 1000. onFailure logs any body and then stores the thrown error.
 * onFinish shows the stored message if toasts are on and a context was given. Callers can read or
 * replace the bean through the getters and setters.
 */
package com.dalnotra.listner;

import android.content.Context;

import com.dalnotra.bean.NetErrorBean;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.dalnotra.util.T;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class FinalHttpResponseListner extends AsyncHttpResponseHandler {
	protected final boolean DefaultShowToast = true;
	protected boolean mShowToast = DefaultShowToast;// 是否显示Toast提示信息，默认显示.
	protected Context context = null;
	private NetErrorBean errorBean = null;

	public FinalHttpResponseListner(Context context) {
		super();
		this.context = context;
		errorBean = new NetErrorBean();
	}

	

	@Override
	public void onStart() {
		super.onStart();
		errorBean.clear();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		
		// Status 1000 counts as success like 200. For example, 404 falls to the last branch and
		// records "Http err code: 404".
		if (statusCode != 200 && statusCode != 1000) {
			
            if (statusCode == 400) {
            	errorBean.setThrowable(new Exception("客户端错误"));
            } else if (statusCode == 500) {
            	errorBean.setThrowable(new Exception("服务器错误"));
            } else {
            	errorBean.setThrowable(new Exception("Http err code: " + statusCode));
            }

        } 
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		
		if(responseBody!=null){
			L.i(new String(responseBody));
		} 
		
		errorBean.setThrowable(error);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		
		if (mShowToast && context != null) {
			
			// loopj calls onFinish after success as well as failure, so the toast appears only
			// when the bean holds a non-empty message.
			if(!AbStrUtil.isEmpty(errorBean.getErrMessge())){
				T.show(context, errorBean.getErrMessge());
			}
		 
		}
	}

	public NetErrorBean getErrorBean() {
		return errorBean;
	}

	public NetErrorBean getErrorBean(String errMessage) { 
		
		errorBean.setThrowable(new Exception(errMessage));

		return errorBean;
	}
	
	public NetErrorBean setErrorBean(String errMessage) { 
		
		errorBean.setThrowable(new Exception(errMessage));
	 
		
		return errorBean;
	}
	
	public NetErrorBean setErrorBean(NetErrorBean errorBean) {
		// Replaces the shared bean object, so the next onStart clears the new one rather than the
		// one built in the constructor.
		this.errorBean = errorBean;
	 
		return errorBean;
	}

}
