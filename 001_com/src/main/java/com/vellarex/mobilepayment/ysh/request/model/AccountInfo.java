/*
 * Request model with code, name and value string fields, handed to AccountQueryTask for the
 * account query.
 */
package com.vellarex.mobilepayment.ysh.request.model;

import com.edog.ELibrary;

/**
 * Not Serializable, unlike BillInfo, so it cannot be placed in an Intent extra as it stands.
 */
public class AccountInfo
{

    public AccountInfo()
    {
    }

    public String getCode()
    {
        return null;
        
    }

    public void setCode(String s)
    {
        
    }

    public String getName()
    {
        return null;
        
    }

    public void setName(String s)
    {
        
    }

    public String getValue()
    {
    	return null;
        
    }

    public void setValue(String s)
    {
        
    }

    static {
        ELibrary.getLibrary().i1("MjY4NDM4OTQ3");
    }

    private String code;
    private String name;
    private String value;

}
