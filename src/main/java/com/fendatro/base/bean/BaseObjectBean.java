/*
 * Maps server JSON onto the common base of the response beans and reports the result to the user.
 * A reply carries code, error and path beside an optional result; fromJson2Object maps the result
 * (or, if it is absent, the whole reply) onto the given class and then copies the three envelope
 * fields onto it. isSuccess reads code, and showMessageWithCode uses that to choose what to show.
 * type builds generic types at runtime for Gson.
 */
package com.fendatro.base.bean;

import android.content.Context;

import com.dalnotra.bean.FinalBean;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.dalnotra.util.T;
import com.google.gson.Gson;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.lib.R;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Description: 顶层json
 * </p>
 */
public abstract class BaseObjectBean extends FinalBean {

    private static final long serialVersionUID = 598219724595226254L;

    /**
     * Defaults to 0, so a bean that never received a code does not count as a success.
     */
    private int code = 0;
    private String error;
    private String path;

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

    public boolean isSuccess() {
        // Only code 1000 counts as success; any other value, including the default 0, counts as
        // failure.
        return 1000 == code;
    }

    /**
     * Json转化为自定义类对象
     *
     * @param json
     * @param clazz
     * @return
     */
    public static BaseObjectBean fromJson(String json, Class clazz) {
        Gson gson = new Gson();
        BaseObjectBean object = null;
        try {
            // Gson builds an instance of the runtime class given; the cast holds only if that
            // class extends this one.
            object = (BaseObjectBean) gson.fromJson(json, clazz);
        } catch (Exception e) {
            // Parse errors are logged with the raw JSON and null is returned, so callers must
            // check for null.
            L.e("Gson parser error: " + json + "   " + e.toString());
        }
        return object;
    }

    /**
     * 服务器返回的Json包含以下几项： result:真正返回的值，可能是实体、列表等，可有可无 code:返回码 error:错误信息
     * path:路径
     *
     * @param json
     * @param clazz
     * @return
     */
    public static BaseObjectBean fromJson2Object(String json, Class clazz) {
        BaseObjectBean object = null;
        try {

            JSONObject jsonObject = new JSONObject(json);
            String resultStr = null;

            // A missing or JSON-null "result" leaves resultStr null, and the whole reply is then
            // mapped instead.
            if (!jsonObject.isNull("result")) {
                resultStr = jsonObject.getString("result");
            }
            Gson gson = new Gson();
            // For {"code":1000,"result":{...}} only the inner object's text is mapped onto clazz,
            // so clazz must match the shape of that result.
            object = (BaseObjectBean) gson.fromJson(resultStr == null ? jsonObject.toString() : resultStr, clazz);

            // These run after Gson and overwrite whatever it set, so the envelope values always
            // win; keys that are missing or null leave the parsed values unchanged.
            if (!jsonObject.isNull("code")) {
                object.code = jsonObject.getInt("code");
            }
            if (!jsonObject.isNull("error")) {
                object.error = jsonObject.getString("error");
            }
            if (!jsonObject.isNull("path")) {
                object.path = jsonObject.getString("path");
            }
        } catch (JSONException e) {
            // Malformed JSON is only printed here, and the method returns null.
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Serializes with the runtime class, so subclass fields are kept.
     */
    public String toJson(Class clazz) {
        Gson gson = new Gson();
        return gson.toJson(this, getClass());
    }

    public void showMessageWithCode() {
        Context context = FendatroBaseApp.getInstance();
        // Success shows a fixed string resource; failure shows the server's error text, and
        // stringNotNull guards against a null error.
        if (this.isSuccess()) {
            String str = context.getString(R.string.request_success_text);
            T.show(FendatroBaseApp.getInstance(), str);
        } else {
            T.show(context, AbStrUtil.stringNotNull(getError()));
        }
    }

    static ParameterizedType type(final Class raw, final java.lang.reflect.Type... args) {
        // Gson needs a Type object to map generic targets; for example, type(List.class,
        // AreaItemBean.class) describes List<AreaItemBean>.
        return new ParameterizedType() {
            @Override
            public java.lang.reflect.Type getRawType() {
                return raw;
            }

            @Override
            public java.lang.reflect.Type[] getActualTypeArguments() {
                return args;
            }

            @Override
            public java.lang.reflect.Type getOwnerType() {
                // A null owner marks a top-level type and not one nested in another class.
                return null;
            }
        };
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
