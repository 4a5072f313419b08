/*
 * Three int codes mark a detail list entry as text, title or image; the class extends
 * BaseObjectBean.
 */
package com.fendatro.base.contants;

import com.fendatro.base.bean.BaseObjectBean;

public class DetailListType extends BaseObjectBean {
    /**
     * text类型
     */
    public final static int TYPE_TEXT = 1;
    /**
     * title类型
     */
    public final static int TYPE_TITLE = 2;
    /**
     * image类型
     */
    public final static int TYPE_IMAGE = 3;
}
