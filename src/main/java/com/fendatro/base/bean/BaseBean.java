package com.fendatro.base.bean;

import android.content.Context;

import com.dalnotra.bean.FinalBean;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.google.gson.Gson;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.lib.R;

/**
 * <p>
 * Description: 带结果对象的顶层json
 * </p>
 * The server's envelope: code (1000 = success), error, path and result. A bean X that extends
 * BaseBean&lt;X&gt; is parsed from the whole envelope: Gson fills code, error and path, puts the
 * object under "result" into result (an X), and fills X's own fields from any keys that sit beside
 * code at the top level (for example im_pwd of UserLoginBean or area_price of ServicePriceBean).
 */
public class BaseBean<T> extends FinalBean {

	private static final long serialVersionUID = -3416602816213406351L;

	/**
	 * Starts at 0, so an envelope without a code never counts as success.
	 */
	private int code = 0;
	private String error;
	private String path;
	/**
	 * Gson resolves T from the subclass declaration (X extends BaseBean<X>). Parsing into raw
	 * BaseBean leaves result as a map.
	 */
	private T result;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}

	/**
	 * Only code 1000 counts as success, as in BaseObjectBean.
	 */
	public boolean isSuccess() {
		return 1000 == code;
	}

	/**
	 * Json转化为clazz对象（clazz须为BaseBean的子类）
	 * 
	 * @param json
	 * @param clazz
	 * @return 解析失败时返回null
	 */
	public static BaseBean fromJson(String json, Class clazz) {
		BaseBean object = null;
		try {
			// A clazz that is not a BaseBean gives a ClassCastException, which is caught and
			// logged, and the method returns null. A null or empty json also yields null.
			object = (BaseBean) new Gson().fromJson(json, clazz);
		} catch (Exception e) {
			L.e("Gson parser error: " + json + "   " + e.toString());
		}
		return object;
	}

	/**
	 * Shows the success text or the server's error message as a toast, through the application
	 * context. (The toast class is named in full: T is this class's type parameter.)
	 */
	public void showMessageWithCode() {
		// The application context lets the toast show even if the requesting screen has closed.
		Context context = FendatroBaseApp.getInstance();
		if (this.isSuccess()) {
			com.dalnotra.util.T.show(context, context.getString(R.string.request_success_text));
		} else {
			com.dalnotra.util.T.show(context, AbStrUtil.stringNotNull(getError()));
		}
	}

	@Override
	public String toString() {
		// result is left out; only the envelope fields are printed.
		return "BaseBean [code=" + code + ", error=" + error + ", path=" + path + "]";
	}
}
