/*
 * Holds one change-of-state record for an order: its own id, the order's id and bill number, an
 * amount with a currency code, a type flag, a status, a note, and creation and update times. Every
 * member is a plain getter or setter that stores or returns its field as given. There is no
 * validation, so null strings and zero numbers pass through unchanged.
 */
package com.fendatro.base.bean;

/**
 * 
 * <订单状态变化信息 Bean>
 */
public class OrderItemFlowBean extends BaseObjectBean
{
    /**
     * Fixed serialization version id; changing it stops instances serialized under the old id from
     * being read back.
     */
    private static final long serialVersionUID = 3914183230883317030L;

    /**
     * 记录id
     */
    private String of_id;

    /**
     * 订单id
     */
    private String od_id;

    /**
     * 订单账单号
     */
    private String od_billno;

    /**
     * 订单金额
     */
    private float of_price;

    /**
     * 金额类型
     */
    private String of_currency;

    /**
     * 状态标志
     */
    private int of_type;

    /**
     * 该记录创建时间
     */
    private long of_ctime;

    /**
     * 该记录最后修改时间
     */
    private long of_utime;

    /**
     * 订单状态描述
     */
    private String of_note;

    /**
     * 状态
     */
    private int of_status;

    public String getOf_id()
    {
        return of_id;
    }

    public void setOf_id(String of_id)
    {
        this.of_id = of_id;
    }

    public String getOd_id()
    {
        return od_id;
    }

    public void setOd_id(String od_id)
    {
        this.od_id = od_id;
    }

    public String getOd_billno()
    {
        return od_billno;
    }

    public void setOd_billno(String od_billno)
    {
        this.od_billno = od_billno;
    }

    /**
     * The amount is a float, so decimal prices are held approximately; 0.1, for instance, has no
     * exact binary form.
     */
    public float getOf_price()
    {
        return of_price;
    }

    public void setOf_price(float of_price)
    {
        this.of_price = of_price;
    }

    public String getOf_currency()
    {
        return of_currency;
    }

    public void setOf_currency(String of_currency)
    {
        this.of_currency = of_currency;
    }

    /**
     * Type and status are separate ints with no named constants here, and the setters accept any
     * int.
     */
    public int getOf_type()
    {
        return of_type;
    }

    public void setOf_type(int of_type)
    {
        this.of_type = of_type;
    }

    public long getOf_ctime()
    {
        return of_ctime;
    }

    public void setOf_ctime(long of_ctime)
    {
        this.of_ctime = of_ctime;
    }

    public long getOf_utime()
    {
        return of_utime;
    }

    public void setOf_utime(long of_utime)
    {
        this.of_utime = of_utime;
    }

    public String getOf_note()
    {
        return of_note;
    }

    public void setOf_note(String of_note)
    {
        this.of_note = of_note;
    }

    public int getOf_status()
    {
        return of_status;
    }

    public void setOf_status(int of_status)
    {
        this.of_status = of_status;
    }
}
