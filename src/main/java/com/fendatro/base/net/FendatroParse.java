/*
 * Turns HTTP response bodies, given as raw bytes or as strings, into bean objects. Each method
 * logs the text under the target class's simple name and hands it to the static JSON factory on
 * BaseBean or BaseObjectBean. The byte-array overloads decode the bytes as UTF-8 first and return
 * null if that charset name is rejected. Only the String overload of getParseObjectBean checks for
 * empty input.
 */
package com.fendatro.base.net;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.google.gson.Gson;
import com.fendatro.base.bean.BaseBean;
import com.fendatro.base.bean.BaseObjectBean;

import java.io.UnsupportedEncodingException;

public class FendatroParse {
    private static final String TAG = "FendatroParse"; 
    
    private static Gson gson=new Gson();
    /**
     * This overload has no empty check, so the string goes straight to BaseBean.fromJson and the
     * caller gets whatever that returns.
     */
    public static <T extends BaseBean> T getParseBean(String result,Class<T> className){
    	T bean;
        L.i(TAG+":"+className.getSimpleName()+"    "+result);
        bean = (T) BaseBean.fromJson(result,className);

    	return bean;
    }
    
    public static <T extends BaseBean> T getParseBean(byte[] responseBody,Class<T> className){
    	T bean=null;
    	try {
	        // "UTF8" is a charset alias; if it were rejected, the catch just prints the trace and
	        // the method returns null.
	        String result = new String(responseBody, "UTF8");
	        L.i(TAG+":"+className.getSimpleName()+"    "+result);
	        bean = (T) BaseBean.fromJson(result,className);
        } catch (UnsupportedEncodingException e) {
	        e.printStackTrace();
        }
    	return bean;
    }
    
    public static <T extends BaseObjectBean> T getParseObjectBean(byte[] responseBody,Class<T> className){
    	T bean=null;
    	try {
	        String result = new String(responseBody, "UTF8");
	        L.i(TAG+":"+className.getSimpleName()+"    "+result);
	        bean = (T) BaseObjectBean.fromJson(result,className);
        } catch (UnsupportedEncodingException e) {
	        e.printStackTrace();
        }
    	return bean;
    }
    
    public static <T extends BaseObjectBean> T getParseObjectBean(String responseBody,Class<T> className){
    	T bean=null;
    	// When AbStrUtil.isEmpty reports the body empty, nothing is logged or parsed and null
    	// comes back.
    	if(!AbStrUtil.isEmpty(responseBody)){
	        L.i(TAG+":"+className.getSimpleName()+"    "+responseBody);
	        bean = (T) BaseObjectBean.fromJson(responseBody,className);
        }
    	return bean;
    }
    
    public static <T extends BaseObjectBean> T getParseObjectListBean(byte[] responseBody,Class<T> className){
    	T bean = null;
    	try {
	        String result = new String(responseBody, "UTF8");
	        L.i(TAG+":"+className.getSimpleName()+"    "+result);
	        // The only difference from the byte-array getParseObjectBean is the fromJson2Object
	        // factory.
	        bean = (T) BaseObjectBean.fromJson2Object(result,className);
        } catch (UnsupportedEncodingException e) {
	        e.printStackTrace();
        }
    	return bean;
    }
}
