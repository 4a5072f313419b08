/*
 * Wraps a list of article beans as the result of a reply, and turns itself to and from JSON text
 * with Gson.
 */
package com.fendatro.base.bean;

import com.dalnotra.util.AbStrUtil;
import com.google.gson.Gson;

import java.util.List;

/**
 * <p>
 * Description: 目录中包含文章的实体
 * </p>
 */
public class ContentColumnBean extends BaseObjectBean {

    private static final long serialVersionUID = 700464181589845720L;

    private List<ContentDetailBean> result;

    /**
     * @return the result
     */
    public List<ContentDetailBean> getResult() {
        return result;
    }

    /**
     * @param result the result to set
     */
    public void setResult(List<ContentDetailBean> result) {
        this.result = result;
    }


    @Override
    public String toString() {
        // Serializes this object, result list included, so fromString can rebuild it from the same
        // text.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static ContentColumnBean fromString(String contentColumnBean) {
        // Empty input gives null, not an empty bean.
        if (AbStrUtil.isEmpty(contentColumnBean)) {
            return null;
        } else {
            Gson gson = new Gson();
            // Unlike BaseObjectBean.fromJson, Gson errors here are not caught and reach the
            // caller.
            return gson.fromJson(contentColumnBean, ContentColumnBean.class);
        }
    }

}
