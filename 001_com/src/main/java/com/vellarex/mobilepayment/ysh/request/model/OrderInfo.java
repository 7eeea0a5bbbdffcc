/*
 * Order request model with seven string fields, each with a getter and setter pair, handed to
 * OrderQueryTask for the order query.
 */
package com.vellarex.mobilepayment.ysh.request.model;

import com.edog.ELibrary;

/**
 * Not Serializable, so it cannot go into an Intent extra directly; pass its fields separately or
 * wrap it.
 */
public class OrderInfo
{

    public OrderInfo()
    {   
    }

    public String getOrderNo()
    {
        return null;
        
    }

    public void setOrderNo(String s)
    {
        
    }

    public String getAmount()
    {
        return null;
        
    }

    public void setAmount(String s)
    {
        
    }

    public String getStatus()
    {
        return null;
        
    }

    public void setStatus(String s)
    {
        
    }

    public String getDate()
    {
        return null;
        
    }

    public void setDate(String s)
    {
        
    }

    public String getPayee()
    {
        return null;
        
    }

    public void setPayee(String s)
    {
        
    }

    public String getRemark()
    {
        return null;
        
    }

    public void setRemark(String s)
    {
        
    }

    public String getChannel()
    {
        return null;
        
    }

    public void setChannel(String s)
    {
        
    }

    static {
        ELibrary.getLibrary().i1("MjY4NDM4OTQ4");
    }

    /**
     * Amount, date and status are plain strings; nothing here parses or checks them.
     */
    private String channel;
    private String amount;
    private String payee;
    private String status;
    private String date;
    private String orderNo;
    private String remark;

}
