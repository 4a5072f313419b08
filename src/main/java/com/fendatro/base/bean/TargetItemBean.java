package com.fendatro.base.bean;

/**
 * 
 * 服务详情目标Bea Item
 *
 */
public class TargetItemBean extends BaseObjectBean
{
    /**
     * One target a service covers, listed in ServiceDetailBean.targets.
     */
    private static final long serialVersionUID = -2879819017385709869L;
    /**
     * 目标id
     */
    private String tg_id;

    /**
     * 目标名字
     */
    private String tg_name;

    /**
     * 包含此target的id
     */
    private String tg_byid;

    /**
     * Kept alongside tg_id as a separate value; the two are never linked here.
     */
    private String tgi_id;

    public String getTgi_id()
    {
        return tgi_id;
    }

    public void setTgi_id(String tgi_id)
    {
        this.tgi_id = tgi_id;
    }

    /**
     * @return the tg_id
     */
    public String getTg_id()
    {
        return tg_id;
    }

    /**
     * @param tg_id
     *            the tg_id to set
     */
    public void setTg_id(String tg_id)
    {
        this.tg_id = tg_id;
    }

    /**
     * @return the tg_byid
     */
    public String getTg_byid()
    {
        return tg_byid;
    }

    /**
     * @param tg_byid
     *            the tg_byid to set
     */
    public void setTg_byid(String tg_byid)
    {
        this.tg_byid = tg_byid;
    }

    /**
     * @return the tg_name
     */
    public String getTg_name()
    {
        return tg_name;
    }

    /**
     * @param tg_name
     *            the tg_name to set
     */
    public void setTg_name(String tg_name)
    {
        this.tg_name = tg_name;
    }

}
