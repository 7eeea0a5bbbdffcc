/*
 * Serializable bill request model made entirely of string fields, handed to BillQueryTask for the
 * bill query. Because it is Serializable, an instance can be carried in an Intent or Bundle extra
 * between screens.
 */
package com.vellarex.mobilepayment.ysh.request.model;

import com.edog.ELibrary;

import java.io.Serializable;

public class BillInfo
    implements Serializable
{

    public BillInfo()
    {
    }

    public void setBillNo(String s)
    {
        
    }

    public void setPeriod(String s)
    {
        
    }

    public String getBillNo()
    {
        return null;
        
    }

    public void setMonth(String s)
    {
        
    }

    public String getPeriod()
    {
        return null;
        
    }

    public void setBillAmount(String s)
    {
        
    }

    public String getMonth()
    {
        return null;
        
    }

    public void setFee(String s)
    {
        
    }

    public String getBillAmount()
    {
        return null;
        
    }

    public void setDue(String s)
    {
        
    }

    public String getFee()
    {
        return null;
        
    }

    public void setPenalty(String s)
    {
        
    }

    public String getDue()
    {
        return null;
        
    }

    public void setPayer(String s)
    {
        
    }

    public String getPenalty()
    {
        return null;
        
    }

    public void setAccount(String s)
    {
    	
    }

    public String getPayer()
    {
    	return null;
        
    }

    public void setBillRemark(String s)
    {
        
    }

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after compatible
     * changes to the class; change it only when old serialized forms must be rejected.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Every field is a String, including amounts, fees and penalties, so no numeric parsing or
     * rounding happens in this class; callers own any formatting.
     */
    private String account;
    private String billAmount;
    private String billNo;
    private String billRemark;
    private String due;
    private String fee;
    private String month;
    private String payer;
    private String penalty;
    private String period;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4OTQ5");
    }
}
